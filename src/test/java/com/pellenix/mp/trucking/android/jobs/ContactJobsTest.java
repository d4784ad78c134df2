/*
 * Drives the contacts tab of the app end to end under Robolectric. Each test logs in through the
 * inherited login helper, opens the contacts tab and one sub-tab, and waits for rows fetched from
 * the test server. It then taps, swipes or types into the views and checks both the screen and the
 * contacts the server stores for each mobile. openContacts and openTab wait through shown until
 * the fragment has its view, so a tab must be opened before row or view can search its list.
 * phoneBook swaps the system contacts provider for a fixed cursor and must run before the screen
 * that reads the phone book starts, while post sends calls as a second user straight over HTTP.
 */
package com.pellenix.mp.trucking.android.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.pellenix.mp.trucking.android.AppTestBase;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.activity.AddContactsActivity;
import com.pellenix.mp.trucking.android.activity.MainActivity;
import com.pellenix.mp.trucking.android.net.bean.AddContact;
import com.pellenix.mp.trucking.android.request.bean.LoginRequestBean;
import com.pellenix.mp.trucking.android.request.bean.RemoveFriendRequest;
import com.pellenix.mp.trucking.android.util.BASE64Util;
import com.pellenix.mp.trucking.android.view.fragment.CarGroupFragment;
import com.pellenix.mp.trucking.android.view.fragment.ContractFragment;
import com.pellenix.mp.trucking.android.view.fragment.DriverFragment;
import com.pellenix.mp.trucking.android.view.fragment.InvitationFragment;
import com.pellenix.mp.trucking.android.view.fragment.PackageProxyFragment;
import com.pellenix.mp.trucking.android.widget.CharacterParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the contacts tab: lists, detail, adding contacts, friend requests. */
public class ContactJobsTest extends AppTestBase {

    /**
     * Each role list must hold only its own kind of row, and the call icon must open the dialer
     * with an ACTION_DIAL intent carrying a tel: URI of the row's number, not place the call
     * itself.
     */
    @Test
    public void listsContactsByRoleAndDials() throws Exception {
        MainActivity main = login("13800000002");
        ContractFragment contacts = openContacts(main);
        ListView forwarders = openTab(contacts, R.id.rb_agent, PackageProxyFragment.class);
        // Rows are filled only after the server answers, so waitUntil polls first; row searches
        // only the list's attached child views, so a row scrolled out of view also reads as null.
        waitUntil(() -> row(forwarders, "王货代") != null);
        assertNotNull(view(row(forwarders, "王货代"), "上海远航货运代理有限公司"));
        // A contact of another role must not leak into the forwarder list.
        assertEquals(null, row(forwarders, "张司机"));

        ListView drivers = openTab(contacts, R.id.rb_driver, DriverFragment.class);
        waitUntil(() -> row(drivers, "张司机") != null);
        assertNotNull(view(row(drivers, "张司机"), "13800000003"));   // 司机一行显示手机号
        row(drivers, "张司机").findViewById(R.id.iv_contact_call).performClick();
        // getNextStartedActivity pops the intent Robolectric recorded for the click, or gives null
        // if nothing was started.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000003", dial.getDataString());

        // 车队列表：司机的联系人是车队
        ListView fleets = openTab(openContacts(login("13800000003")), R.id.rb_car_group, CarGroupFragment.class);
        waitUntil(() -> row(fleets, "李车队") != null);
        assertNotNull(view(row(fleets, "李车队"), "上海通达集卡车队"));
    }

    /**
     * Follows one contact from the list into its detail screen, renames it through the edit
     * screen, then deletes it and checks that the list and both sides on the server change.
     */
    @Test
    public void contactDetailNicknameAndRemoval() throws Exception {
        MainActivity main = login("13800000002");
        ContractFragment contacts = openContacts(main);
        ListView drivers = openTab(contacts, R.id.rb_driver, DriverFragment.class);
        waitUntil(() -> row(drivers, "张司机") != null);
        row(drivers, "张司机").findViewById(R.id.ll_contact_go_to_detail).performClick();
        // waitForStarted yields the intent the click started, and launch builds that activity so
        // the test can drive it.
        Activity detail = launch(waitForStarted(main));
        assertEquals("张司机", text(detail, R.id.tv_contact_detail_name));
        assertEquals("13800000003", text(detail, R.id.tv_contact_detail_phone));
        // The company line is hidden for this contact rather than shown empty.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_contact_detail_companyname).getVisibility());

        click(detail, R.id.tv_contact_detail_nickname);
        Intent editIntent = waitForStarted(detail);
        Activity edit = launch(editIntent);
        type(edit, R.id.et_task_new_info_no, "老张");
        click(edit, R.id.btn_confirm);
        waitUntil(edit::isFinishing);
        // Robolectric does not pass results between activities by itself, so the edit screen's
        // result intent is fed back by hand; without it the detail screen never sees the new
        // nickname.
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("老张", text(detail, R.id.tv_contact_detail_nickname));
        // The nickname must also be saved on the server under the caller's contact entry, not only
        // shown on screen.
        assertEquals("老张", server.contacts("13800000002").get("1003"));

        click(detail, R.id.tv_contact_detail_delete);
        waitUntil(detail::isFinishing);
        // Removal must drop the link from both users' contact maps, not just the caller's.
        assertFalse(server.contacts("13800000002").containsKey("1003"));
        assertFalse(server.contacts("13800000003").containsKey("1002"));
        // 切回司机页时重新取列表
        openTab(contacts, R.id.rb_agent, PackageProxyFragment.class);
        // drivers is still the same ListView object; leaving the tab and coming back makes the
        // fragment fetch again, and only that refetch removes the row.
        openTab(contacts, R.id.rb_driver, DriverFragment.class);
        waitUntil(() -> row(drivers, "张司机") == null);
    }

    @Test
    public void addsContactFromPhoneBookAndByNumber() throws Exception {
        MainActivity main = login("13800000002");
        ContractFragment contacts = openContacts(main);
        // The provider is swapped before the add screen opens, so its query reads these three
        // rows; the five-digit entry must be left out, which the wait for exactly two rows below
        // checks, while the +86 number with dashes is kept.
        phoneBook(new String[]{"陈调度", "+86 138-0000-0005"}, new String[]{"Alice", "13900000001"},
                new String[]{"短号", "12345"});
        click(main, R.id.tv_add);
        Intent addIntent = waitForStarted(main);
        Activity add = launch(addIntent);
        ListView book = (ListView) add.findViewById(R.id.lv_contract);
        waitUntil(() -> book.getChildCount() == 2);
        // Rows are ordered by catalog letter, so Alice (A) comes before the pinyin-sorted 陈调度 (C).
        assertEquals("A", text(book.getChildAt(0).findViewById(R.id.tv_catalog)));
        assertEquals("C", text(book.getChildAt(1).findViewById(R.id.tv_catalog)));
        assertEquals("陈调度", text(book.getChildAt(1).findViewById(R.id.tv_name)));
        // 触摸侧边栏的 C：中间显示该字母
        View sideBar = add.findViewById(R.id.sidrbar_contact);
        // The side bar is split into 27 equal bands, and 2.5 bands down is the middle of the third
        // band, which must map to C; for example, a height of 270 gives y = 25.
        float y = sideBar.getHeight() * 2.5f / 27;
        // obtain(downTime, eventTime, action, x, y, metaState): a single press at x = 10 is enough
        // to make the side bar show its letter.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        assertEquals("C", text(add, R.id.dialog_contact));
        assertEquals(View.VISIBLE, add.findViewById(R.id.dialog_contact).getVisibility());

        // performItemClick passes the row view, its position and its adapter id, just as a real
        // tap on the list item would.
        book.performItemClick(book.getChildAt(1), 1, book.getAdapter().getItemId(1));
        confirmDialog("确定添加 陈调度 为联系人吗？");
        waitUntil(add::isFinishing);
        // The add screen finishes with RESULT_OK and no data, which is fed back so the main screen
        // can show its sent notice.
        shadowOf(main).receiveResult(addIntent, Activity.RESULT_OK, null);
        waitUntil(() -> "好友请求已发送，等待对方确认".equals(dialogText()));

        // 输入号码添加
        click(main, R.id.tv_add);
        Activity byNumber = launch(waitForStarted(main));
        // The second path adds by typed number, so the confirm text names the number instead of a
        // name.
        type(byNumber, R.id.tv_contacts, "13800000004");
        click(byNumber, R.id.btn_confirm);
        confirmDialog("确定添加 13800000004 为联系人吗？");
        waitUntil(byNumber::isFinishing);

        // stand-in 里发出的两条请求都在自己的好友请求页上等待验证
        ListView requests = openTab(contacts, R.id.rb_invitation, InvitationFragment.class);
        // Each of the two requests sent above must show up as a row on the sender's own request
        // list.
        waitUntil(() -> row(requests, "陈调度") != null && row(requests, "赵师傅") != null);
        assertNotNull(view(row(requests, "陈调度"), "等待验证"));
    }

    /**
     * Accepting a request must add the contact on both sides on the server, and deleting it by
     * swipe must remove it from the server so that a reload brings nothing back.
     */
    @Test
    public void acceptsAndRemovesFriendRequests() throws Exception {
        MainActivity main = login("13800000003");
        ContractFragment contacts = openContacts(main);
        ListView requests = openTab(contacts, R.id.rb_invitation, InvitationFragment.class);
        waitUntil(() -> row(requests, "陈调度") != null);
        row(requests, "陈调度").findViewById(R.id.btn_add_friend).performClick();
        waitUntil(() -> view(row(requests, "陈调度"), "已添加") != null);
        assertTrue(server.contacts("13800000003").containsKey("1005"));
        assertTrue(server.contacts("13800000005").containsKey("1003"));

        swipeDelete(requests, "陈调度");
        waitUntil(() -> row(requests, "陈调度") == null);
        // Clearing toasts makes the waitForToast below match only a toast raised by the reload.
        ShadowToast.reset();
        // Going to another tab and back triggers a new fetch; the server's "no more data" toast
        // shows that the request was deleted on its side and not just from the list.
        openTab(contacts, R.id.rb_agent, PackageProxyFragment.class);
        openTab(contacts, R.id.rb_invitation, InvitationFragment.class);
        waitForToast("没有更多数据了");   // stand-in 里已没有这条请求
        assertEquals(null, row(requests, "陈调度"));
    }

    /**
     * The sender withdraws the request while it is still on screen, so both accept and delete fail
     * with code 1, and the row and its button stay in place.
     */
    @Test
    public void requestWithdrawnMeanwhileIsToastedAndKept() throws Exception {
        MainActivity main = login("13800000003");
        ListView requests = openTab(openContacts(main), R.id.rb_invitation, InvitationFragment.class);
        waitUntil(() -> row(requests, "陈调度") != null);
        // 对方（陈调度）撤回了请求
        String login = post("http://api.example//system/systemCtrl/userLogin.rest?paramet="
                + LoginRequestBean.toJson("13800000005", "123456", null, "m", "15", "1.0", null, null));
        // Takes the tokenCode value out of the decoded login reply; if the pattern does not match,
        // replaceAll returns the text unchanged.
        String token = login.replaceAll(".*\"tokenCode\":\"(\\w+)\".*", "$1");
        post("http://trucking.example//trucking/contactsCtrl/removeContactReq.rest?paramet="
                + RemoveFriendRequest.toJson(token, "1"));

        row(requests, "陈调度").findViewById(R.id.btn_add_friend).performClick();
        waitForToast("操作失败（代码 1）");
        // After a failed accept, the add button stays visible and no contact is created on the
        // server.
        assertEquals(View.VISIBLE, row(requests, "陈调度").findViewById(R.id.btn_add_friend).getVisibility());
        assertFalse(server.contacts("13800000003").containsKey("1005"));

        // Clears the toast from the failed accept so the wait below needs a second, fresh failure
        // toast from the delete.
        ShadowToast.reset();
        swipeDelete(requests, "陈调度");
        waitForToast("操作失败（代码 1）");
        assertNotNull(row(requests, "陈调度"));
    }

    /**
     * answerEveryCallWith makes the test server send the same body for every call: an empty body
     * must give the "no data" toast, and a body that decodes but is not JSON must give the generic
     * error toast and leave no loading dialog showing.
     */
    @Test
    public void contactListsTakeEmptyAndBrokenAnswers() throws Exception {
        ContractFragment contacts = openContacts(login("13800000002"));
        answerEveryCallWith("");
        openTab(contacts, R.id.rb_driver, DriverFragment.class);
        waitForToast("服务器没有返回数据");
        ShadowToast.reset();
        openTab(contacts, R.id.rb_invitation, InvitationFragment.class);
        waitForToast("服务器没有返回数据");

        // The body is wrapped with BASE64Util, as replies are (post decodes them the same way), so
        // decoding succeeds and only the JSON parsing fails.
        answerEveryCallWith(BASE64Util.encodeStr("not json"));
        openTab(contacts, R.id.rb_car_group, CarGroupFragment.class);
        waitForToast("请求出错，请稍后再试");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * getSelling turns Chinese characters into pinyin and leaves Latin letters, digits and spaces
     * as they are, as the second case shows.
     */
    @Test
    public void pinyinSortLetters() throws Exception {
        CharacterParser parser = CharacterParser.getInstance();
        assertEquals("zhangsan", parser.getSelling("张三"));
        assertEquals("Bob 2hao", parser.getSelling("Bob 2号"));

        // 没有名字的一行不挡住后面的人：空名字归入 #，null 名字不列出
        phoneBook(new String[]{"", "13900000007"}, new String[]{null, "13900000008"},
                new String[]{"张三", "13900000001"}, new String[]{"bob", "13900000002"},
                new String[]{"王五", "13900000003"}, new String[]{"8号", "13900000004"},
                new String[]{"@home", "13900000005"}, new String[]{"Amy", "13900000006"});
        // setup runs the activity through create, start and resume, so it queries the fake phone
        // book without any click.
        Activity add = Robolectric.buildActivity(AddContactsActivity.class).setup().get();
        ListView book = (ListView) add.findViewById(R.id.lv_contract);
        waitUntil(() -> book.getAdapter() != null);
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < book.getAdapter().getCount(); i++) {
            AddContact c = (AddContact) book.getAdapter().getItem(i);
            // Each entry becomes its sort letter followed by its name, so one list comparison
            // checks both grouping and order.
            letters.add(c.getSortLetters() + c.getName());
        }
        // The empty name yields the lone "#", names that start with a digit or symbol also go
        // under #, and the # group comes first; lowercase bob files under B, and the row with a
        // null name is absent.
        assertEquals(Arrays.asList("#", "#8号", "#@home", "AAmy", "Bbob", "W王五", "Z张三"), letters);
    }

    // ---------------------------------------------------------------- helpers

    private static ContractFragment openContacts(MainActivity main) throws Exception {
        ((RadioButton) main.findViewById(R.id.rb_contact)).performClick();
        // Clicking the radio button switches fragments asynchronously, so shown waits until the
        // contacts fragment has a view.
        return shown(main.getSupportFragmentManager(), ContractFragment.class);
    }

    /** Taps a sub-tab of the contacts tab and returns the list of the fragment it shows. */
    private static ListView openTab(ContractFragment contacts, int tab, Class<? extends Fragment> type) throws Exception {
        ((RadioButton) contacts.getView().findViewById(tab)).performClick();
        // plv_content is a pull-to-refresh wrapper; the rows live in the ListView it returns from
        // getRefreshableView.
        View list = shown(contacts.getChildFragmentManager(), type).getView().findViewById(R.id.plv_content);
        return (ListView) ((PullToRefreshAdapterViewBase<?>) list).getRefreshableView();
    }

    /** Waits until the manager holds a fragment of the type with its view, and returns it. */
    private static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) throws Exception {
        // found carries the match out of the lambda, and it also stands in as an empty list to
        // loop over while getFragments() is still null.
        List<Fragment> found = new ArrayList<>();
        waitUntil(() -> {
            for (Fragment f : manager.getFragments() == null ? found : manager.getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    // add always returns true, which ends the wait with exactly one fragment in
                    // found.
                    return found.add(f);
                }
            }
            return false;
        });
        return type.cast(found.get(0));
    }

    /**
     * Returns the first attached row that holds a visible TextView with exactly this text, or null
     * if there is none.
     */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (view(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The visible TextView under root showing the text, or null (row: the list's row holding one). */
    private static View view(View root, String text) {
        // Only an exact match on a VISIBLE TextView counts, so a hidden label such as a GONE
        // status text is never found.
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The instanceof check in the loop condition skips leaf views; the search goes depth first
        // and stops at the first match.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = view(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Swipes the row left to open its menu and taps 删除. */
    private static void swipeDelete(ListView list, String name) {
        View row = row(list, name);
        // The touch points use y at the row's middle in the list's coordinates, so the events land
        // on this row.
        int y = row.getTop() + row.getHeight() / 2;
        // Each pair is an action and an x value: press at 300, drag left to 250 and then 150, and
        // release there, a 150 px left swipe in two steps.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 150},
                {MotionEvent.ACTION_UP, 150}};
        for (int[] m : moves) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], m[1], y, 0));
        }
        View delete = view(row, "删除");
        // The row's scrollX equal to the delete button's width means the menu has slid fully into
        // view.
        assertEquals(delete.getWidth(), row.getScrollX());   // 菜单已露出
        delete.performClick();
    }

    /** Puts rows of {name, number} into the phone book (ContactsContract) the app reads. */
    private static void phoneBook(String[]... rows) {
        // The display name also serves as the sort key, the contact id is the row's 1-based index,
        // and DATA1 holds the number.
        MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.SORT_KEY_PRIMARY, Phone.CONTACT_ID, Phone.DATA1});
        for (int i = 0; i < rows.length; i++) {
            // A null name goes into both name columns as null, which the pinyin test relies on.
            cursor.addRow(new Object[]{rows[i][0], rows[i][0], i + 1, rows[i][1]});
        }
        // Every query on the contacts authority, whatever its URI or selection, gets back this
        // same cursor object.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return cursor;
            }

            // Only query is used; the write methods do nothing and return null or 0.
            public boolean onCreate() { return true; }

            public String getType(Uri uri) { return null; }

            public Uri insert(Uri uri, ContentValues values) { return null; }

            public int delete(Uri uri, String selection, String[] args) { return 0; }

            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }

    /** Waits for the latest dialog to show the text and taps its confirm button. */
    private static void confirmDialog(String text) throws Exception {
        // Polls until the latest dialog is showing this exact message, then taps its btn_confirm.
        waitUntil(() -> text.equals(dialogText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null while no dialog exists or the latest one is dismissed, so callers keep
        // waiting.
        return dialog == null || !dialog.isShowing() ? null : text(dialog.findViewById(R.id.tv_dialog_msg));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Posts a call to the stand-in as another user of the app would. */
    private static String post(String url) throws Exception {
        // Every parameter travels in the URL query string; the POST has no body.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        // The "\\A" delimiter matches only at the start of input, so next() returns the whole
        // reply, which is then Base64-decoded; an empty reply makes next() throw.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return BASE64Util.decodeStr(in.useDelimiter("\\A").next());
        }
    }
}
