/*
 * Drives the logged-in main screen against a local backend and checks several things: the start-up
 * sync into preferences and the place tables, the pending-request badge, and the task lists of
 * three accounts. For those lists it covers dated sections, pull-to-refresh, paging and copying a
 * row by long press. It also checks the detail screen's fields and role- and status-dependent
 * buttons, and the change history, and ends with direct round trips through the two place managers
 * and the Base64 helper. List rows become plain text through rowText and collect, and become
 * opened detail screens through tap. tap waits on the inherited main activity, so it must follow
 * the call that opened the list it taps.
 */
package com.pellenix.mp.trucking.android.jobs;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.pellenix.mp.trucking.android.AppTestBase;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.activity.MainActivity;
import com.pellenix.mp.trucking.android.activity.TaskInfoActivity;
import com.pellenix.mp.trucking.android.activity.UpInfoRecordActivity;
import com.pellenix.mp.trucking.android.manager.TrkTakeupPlaceManager;
import com.pellenix.mp.trucking.android.manager.YardAndPortManager;
import com.pellenix.mp.trucking.android.net.bean.TruckDetail;
import com.pellenix.mp.trucking.android.net.bean.TrkTakeupPlace;
import com.pellenix.mp.trucking.android.net.bean.Yard;
import com.pellenix.mp.trucking.android.util.BASE64Util;
import com.synolix.jikatong.widget.PinnedSectionListView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the main screen's start-up and of the task lists and task detail. */
public class TaskListJobsTest extends AppTestBase {


    @Test
    public void startUpSyncSavesConfigAndPlaces() throws Exception {
        // Both tables are emptied first, so the exact counts awaited after login can only come
        // from the start-up sync of this test and not from an earlier one.
        TrkTakeupPlaceManager places = TrkTakeupPlaceManager.getInstance(context());
        YardAndPortManager yardsPorts = YardAndPortManager.getInstance(context());
        places.delAll();
        // The two place kinds share one store, keyed by type: 1 for yards and 2 for ports. The
        // port-name assertion below reads type 2 that way.
        yardsPorts.delAll(1);
        yardsPorts.delAll(2);
        login("13800000001");
        // The sync runs after login without blocking, so the counts are polled. They are exact (3
        // take-up places, 2 yards, 3 ports), so a duplicated sync would never satisfy the wait.
        waitUntil(() -> places.getCount("1=1") == 3 && yardsPorts.getCount("ctype = 1") == 2
                && yardsPorts.getCount("ctype = 2") == 3);
        // The sync also stores the newest version and its feature list here. The features are one
        // pipe-joined string, which the version screen in the tools tests shows split into lines.
        SharedPreferences config = context().getSharedPreferences("share_name_config", Context.MODE_PRIVATE);
        assertEquals("v1.0.1", config.getString("key_version", ""));
        assertEquals("增加联系人昵称|增加提箱信息修改记录", config.getString("key_function", ""));
        assertEquals("外高桥一期堆场", places.getAllPlaceList().get(0).getTakeupPlaceName());
        assertEquals("北仑码头", yardsPorts.getAllPlaceList(2).get(2).getPortName());
    }

    @Test
    public void driverSeesPendingRequestBadge() throws Exception {
        // This account's seed data holds one pending contact request, so the badge must be visible
        // and read "1".
        main = login("13800000003");
        TextView badge = (TextView) main.findViewById(R.id.tv_main_contact_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void driverTaskListByDateRefreshesAndPages() throws Exception {
        // The adapter holds one item more than the number given to openTaskList: opening with 3
        // yields the count of 4 asserted below. Position 1 is today's date section and positions 2
        // and 3 are the two containers.
        ListView list = openTaskList("13800000003", 3);
        assertEquals(LocalDate.now().toString(), rowText(list, 1));
        assertTrue(rowText(list, 2).contains("40HQ") && rowText(list, 2).contains("待装箱"));
        assertTrue(rowText(list, 3).contains("20GP") && rowText(list, 3).contains("已装箱"));

        // 详情返回的状态只改了本地的行；下拉松手（列表调用它的刷新监听）后重新取回 stand-in 的状态
        list.performItemClick(null, 2, list.getAdapter().getItemId(2));
        // The result is sent for the intent the list itself started, so it reaches the list's
        // result handling. Status "30" makes row 2 read as loaded without asking the server.
        shadowOf(main).receiveResult(waitForStarted(main), Activity.RESULT_OK, new Intent().putExtra("EXTRA_STATUS", "30"));
        assertTrue(rowText(list, 2).contains("已装箱"));
        PullToRefreshPinnedSectionListView ptr = (PullToRefreshPinnedSectionListView) main.findViewById(R.id.lv_task_list);
        // The refresh listener is a private field of the pull-to-refresh widget. Reading it by
        // reflection lets the test call exactly what a release of the pull would call, without
        // simulating touches.
        PullToRefreshBase.OnRefreshListener<PinnedSectionListView> refresh = ReflectionHelpers.getField(ptr, "mOnRefreshListener");
        refresh.onRefresh(ptr);
        // After the refetch, the server's status replaces the local edit. The count staying at 4
        // shows that the rows were replaced rather than appended.
        waitUntil(() -> rowText(list, 2).contains("待装箱"));
        assertEquals(4, list.getAdapter().getCount());

        // 滚到底：下一页
        ptr.onScroll(list, 0, 4, 4);
        // onScroll reports first visible 0, 4 visible and 4 in total, so the last item is on
        // screen. The switch to idle then asks for the next page.
        ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The server has nothing past the first page, so the app shows the no-more toast and the
        // row count stays 4.
        waitForToast(main.getString(R.string.toast_no_more));
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void brokenDetailAnswerIsToasted() throws Exception {
        ListView list = openTaskList("13800000003", 3);
        // 详情的回答不是 JSON：关掉加载框并提示
        answerEveryCallWith(BASE64Util.encodeStr("not json"));
        // Every reply now decodes to text that is not JSON. The tap asks for the detail, and the
        // parse failure must both toast an error and dismiss the loading dialog.
        list.performItemClick(null, 2, list.getAdapter().getItemId(2));
        waitForToast(main.getString(R.string.toast_error));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void forwarderOrderListCopiesRowByLongPress() throws Exception {
        // For this account, rows 1 and 4 are section rows that carry both a date and an order
        // number: today's order first, then tomorrow's.
        ListView list = openTaskList("13800000001", 5);
        assertTrue(rowText(list, 1).contains(LocalDate.now().toString()) && rowText(list, 1).contains("SHA2026121800001"));
        assertTrue(rowText(list, 4).contains(LocalDate.now().plusDays(1).toString()) && rowText(list, 4).contains("SHA2026121900002"));
        // getView inflates a fresh view for position 3 without needing the list laid out. A long
        // press on its second zone copies type, place, container number and seal, each ended by a
        // newline, and then toasts.
        View row = list.getAdapter().getView(3, null, list);
        row.findViewById(R.id.llyt_zone_2).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("20GP\n昆山华美电子厂\n箱号：CSQU3054383\n铅封号：SH260001\n", clipboard.getText().toString());
        assertEquals(main.getString(R.string.toast_copy_succ), ShadowToast.getTextOfLatestToast());

        // 第一单再加 14 箱（都在今天）：第一页是它的 15 箱，第二页接着同一天同一单，再是明天的单
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // The first order's first container is deep-copied 14 times, so editing an id never
        // touches the original or the other copies.
        JsonArray ctns = seed.getAsJsonArray("orders").get(0).getAsJsonObject().getAsJsonArray("ctns");
        for (int i = 0; i < 14; i++) {
            JsonObject ctn = ctns.get(0).getAsJsonObject().deepCopy();
            // The ids come out as "100" to "109" and then "1010" to "1013". All 14 are distinct
            // for i from 0 to 13.
            ctn.addProperty("ctnId", "10" + i);
            ctns.add(ctn);
        }
        // The temp file is removed at JVM exit. The property points the restarted server at the
        // enlarged seed and is cleared right after the restart, so it does not leak into later
        // restarts.
        Path file = Files.createTempFile("seed", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.seed", file.toString());
        stopServer();
        startServer();
        System.clearProperty("backend.seed");
        // With 16 given, the first page's adapter holds 17 items, which is why the scroll below
        // reports 17 visible of 17.
        ListView paged = openTaskList("13800000001", 16);
        PullToRefreshPinnedSectionListView ptr = (PullToRefreshPinnedSectionListView) main.findViewById(R.id.lv_task_list);
        ptr.onScroll(paged, 0, 17, 17);
        ptr.onScrollStateChanged(paged, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The wait ends on any change from 17, and the exact 20 is asserted afterwards. That way a
        // wrong page size fails the assertion instead of hanging the wait.
        waitUntil(() -> paged.getAdapter().getCount() != 17);
        assertEquals(20, paged.getAdapter().getCount());
        // Row 1 is still the first order after paging, so the second page was appended. Row 18 is
        // where tomorrow's order section lands.
        assertTrue(rowText(paged, 1).contains(LocalDate.now().toString()) && rowText(paged, 1).contains("SHA2026121800001"));
        assertTrue(rowText(paged, 18).contains(LocalDate.now().plusDays(1).toString()) && rowText(paged, 18).contains("SHA2026121900002"));
    }

    @Test
    public void tappingTaskOpensDetail() throws Exception {
        // Row 2 is the driver's first container. The package date is the seed's today followed by
        // " 09:00".
        TaskInfoActivity info = tap(openTaskList("13800000003", 3), 2);
        assertEquals("SHA2026121800001", text(info, R.id.tv_task_info_order_no));
        assertEquals("40HQ", text(info, R.id.tv_task_info_container_type));
        assertEquals("鹿特丹", text(info, R.id.tv_task_info_dest_port));
        assertEquals("昆山华美电子厂", text(info, R.id.tv_task_package_location));
        assertEquals(LocalDate.now() + " 09:00", text(info, R.id.tv_task_package_date));
    }

    @Test
    public void detailWithoutPhoneNumbersOpens() throws Exception {
        // 车队、货代、司机各看到不同的联系人栏
        for (String mobile : new String[]{"13800000002", "13800000001", "13800000003"}) {
            // The driver account (number ending in 3) has 3 rows and the other two have 5, so the
            // ternary picks the expected count.
            ListView list = openTaskList(mobile, mobile.endsWith("3") ? 3 : 5);
            list.performItemClick(null, 2, list.getAdapter().getItemId(2));
            Intent detail = waitForStarted(main);
            // The detail arrives as a Serializable TruckDetail in the intent. Every phone field,
            // including the first plan's mobile, is nulled before relaunching with the same
            // intent.
            TruckDetail noPhones = (TruckDetail) detail.getSerializableExtra("EXTRA_TRUCK_DATA");
            noPhones.setOrderPhone(null);
            noPhones.setOrderUserMobile(null);
            noPhones.setTruckingUserMobile(null);
            noPhones.getTrkPlanList().get(0).setMobile(null);
            TaskInfoActivity info = launch(detail.putExtra("EXTRA_TRUCK_DATA", noPhones));
            assertEquals("SHA2026121800001", text(info, R.id.tv_task_info_order_no));
            assertEquals(View.GONE, info.findViewById(R.id.tv_task_package_contract).getVisibility());
            View orderPhone = info.findViewById(R.id.tv_task_package_pickup_order_mobile);   // 司机没有提货单一栏
            // null is accepted because the driver's layout has no such view, while the other roles
            // must hide it.
            assertTrue(orderPhone == null || orderPhone.getVisibility() == View.GONE);
        }
    }

    @Test
    public void modificationHistoryListsTheChange() throws Exception {
        TaskInfoActivity info = tap(openTaskList("13800000003", 3), 3);
        // Clicking the edit row starts the editor. Its result is injected directly, as if the
        // editor had returned the new number, and the app then saves it to the server and toasts
        // success.
        click(info, R.id.rl_task_package_container_no_edit);
        Intent edit = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("EXTRA_STR", "TGHU1234567"));
        waitForToast(info.getString(R.string.toast_succ));
        click(info, R.id.iv_add);
        UpInfoRecordActivity record = launch(waitForStarted(info));
        assertEquals("TGHU1234567", text(record, R.id.tv_task_package_container_no));
        ListView history = (ListView) record.findViewById(R.id.lv_up_info_record);
        // Exactly one history entry: the new container number together with the seal number the
        // row already had.
        assertEquals(1, history.getAdapter().getCount());
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("TGHU1234567", ((TextView) row.findViewById(R.id.tv_up_info_container_no)).getText().toString());
        assertEquals("SH260001", ((TextView) row.findViewById(R.id.tv_up_info_container_lock)).getText().toString());
    }

    @Test
    public void forwarderChecksTruckLocation() throws Exception {
        // For the forwarder, the status button turns into an enabled truck-location button. The
        // location screen it opens lists the two seeded coordinates.
        TaskInfoActivity info = tap(openTaskList("13800000001", 5), 2);
        assertEquals(info.getString(R.string.btn_txt_task_car_location), text(info, R.id.btn_update_status));
        assertTrue(info.findViewById(R.id.btn_update_status).isEnabled());
        click(info, R.id.btn_update_status);
        Activity location = launch(waitForStarted(info));
        ListView coords = (ListView) location.findViewById(R.id.lv_location);
        assertEquals(2, coords.getAdapter().getCount());
        assertTrue(rowText(coords, 0).contains("121.5712"));
        assertTrue(rowText(coords, 1).contains("121.589"));
    }

    @Test
    public void detailButtonsDependOnRoleAndStatus() throws Exception {
        ListView fleetList = openTaskList("13800000002", 5);
        // Fleet row 5 is at status 10: only the dispatch button shows. Row 2 also keeps dispatch
        // visible.
        TaskInfoActivity fleetAt10 = tap(fleetList, 5);
        assertEquals(View.VISIBLE, fleetAt10.findViewById(R.id.btn_update_schedul).getVisibility());
        assertEquals(View.GONE, fleetAt10.findViewById(R.id.btn_update_status).getVisibility());
        assertEquals(View.VISIBLE, tap(fleetList, 2).findViewById(R.id.btn_update_schedul).getVisibility());
        // The forwarder never gets dispatch. For the driver, the status button's label follows the
        // status: at 20 it reports loading done, at 30 it reports arrival at port, and dispatch is
        // hidden.
        TaskInfoActivity forwarderAt20 = tap(openTaskList("13800000001", 5), 2);
        assertEquals(View.GONE, forwarderAt20.findViewById(R.id.btn_update_schedul).getVisibility());
        ListView driverList = openTaskList("13800000003", 3);
        TaskInfoActivity driverAt20 = tap(driverList, 2);
        assertEquals(driverAt20.getString(R.string.btn_txt_task_truck_complete), text(driverAt20, R.id.btn_update_status));
        TaskInfoActivity driverAt30 = tap(driverList, 3);
        assertEquals(driverAt30.getString(R.string.btn_txt_task_truck_port_complete), text(driverAt30, R.id.btn_update_status));
        assertEquals(View.GONE, driverAt30.findViewById(R.id.btn_update_schedul).getVisibility());
    }

    @Test
    public void managersRoundTripThroughSqliteTemplate() throws Exception {
        TrkTakeupPlaceManager places = TrkTakeupPlaceManager.getInstance(context());
        YardAndPortManager yardsPorts = YardAndPortManager.getInstance(context());
        places.delAll();
        yardsPorts.delAll(1);
        yardsPorts.delAll(2);
        TrkTakeupPlace place = new TrkTakeupPlace();
        place.setTakeupPlaceId("9");
        place.setTakeupPlaceName("太仓港堆场");
        place.setCity("苏州");
        // saveAllPlace returns how many rows it stored, and getCount takes a bare where clause.
        assertEquals(1, places.saveAllPlace(Arrays.asList(place)));
        assertEquals(1, places.getCount("city = '苏州'"));
        // getAllPlaceListToWhere takes a fragment starting with "and", so the fragment is appended
        // to a condition the manager writes itself.
        assertEquals("太仓港堆场", places.getAllPlaceListToWhere("and city = '苏州'").get(0).getTakeupPlaceName());

        Yard yard = new Yard();
        yard.setYardName("堆场甲");
        Yard port = new Yard();
        port.setYardName("码头乙");
        // A yard and a port are saved under types 1 and 2 of the same store. delAll(1) must then
        // remove only the yard and leave the port readable.
        yardsPorts.saveAllPlace(Arrays.asList(yard), 1);
        yardsPorts.saveAllPlace(Arrays.asList(port), 2);
        yardsPorts.delAll(1);
        assertEquals(0, yardsPorts.getCount("ctype = 1"));
        assertEquals("码头乙", yardsPorts.getAllPlaceList(2).get(0).getYardName());
        places.delAll();
        assertEquals(0, places.getCount("1=1"));
    }

    @Test
    public void base64BothWaysWithChinese() {
        // The Chinese text checks the UTF-8 handling. The helper's output must have no line breaks
        // and must equal java.util.Base64's encoding, and decoding must give the exact text back.
        String json = "{\"userName\":\"张司机\",\"companyName\":\"上海通达集卡车队\"}";
        String encoded = BASE64Util.encodeStr(json);
        assertFalse(encoded.contains("\n"));
        assertEquals(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)), encoded);
        assertEquals(json, BASE64Util.decodeStr(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8))));
    }

    /** Taps a row of the task list the way the list does and opens the detail it starts. */
    private TaskInfoActivity tap(ListView list, int position) throws Exception {
        // A null view is enough to run the list's item-click listener. The id is taken from the
        // adapter, so listeners that use the id get the right row.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        // The intent is taken from main, the activity whose list started the detail. launch builds
        // the detail activity from it.
        return launch(waitForStarted(main));
    }

    /** The texts a row shows, joined by spaces. */
    private static String rowText(ListView list, int position) {
        // rowText renders position's view freshly from the adapter instead of reading an on-screen
        // child, so it also works for rows that are not laid out.
        StringBuilder sb = new StringBuilder();
        collect(list.getAdapter().getView(position, null, list), sb);
        return sb.toString().trim();
    }

    /**
     * Any view that is not VISIBLE is skipped together with its whole subtree. Each visible
     * TextView adds its text and a space. For example, visible "40HQ" and "待装箱" with a hidden
     * label yield "40HQ 待装箱" after the trim in rowText.
     */
    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
