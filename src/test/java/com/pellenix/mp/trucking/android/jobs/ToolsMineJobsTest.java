/*
 * Exercises the tools and mine tabs of a logged-in main screen. On the tools side it checks the
 * synced yard and port lists, gas stations with only a title, and the manual page opened by two
 * entries. On the mine side it covers profile display and edits, password rules and the login with
 * a changed password, the version screen, sharing and logout. It also checks that a restarted
 * backend, which no longer knows the token, sends the user back to login. The helpers chain
 * screens the same way each time: click, read the started intent, launch it, and feed results back
 * where the app expects them. loginAndSync empties the place tables first so the sync has to
 * refill them.
 */
package com.pellenix.mp.trucking.android.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.BackendServer;

import com.pellenix.mp.trucking.android.AppTestBase;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.activity.ChangePwdActivity;
import com.pellenix.mp.trucking.android.activity.LoginActivity;
import com.pellenix.mp.trucking.android.activity.MainActivity;
import com.pellenix.mp.trucking.android.activity.VersionActivity;
import com.pellenix.mp.trucking.android.manager.YardAndPortManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the tools tab and the mine tab. */
public class ToolsMineJobsTest extends AppTestBase {

    /**
     * Six letters and digits: it passes the rules that "a1" (too short) and "abcdefg" (no digit)
     * fail in changePasswordRules.
     */
    private static final String NEW_PWD = "abc123";

    @Test
    public void yardsAndPortsListTheSyncedRows() throws Exception {
        MainActivity main = loginAndSync();
        Activity yards = openTool(main, R.id.tv_tools_yard);
        assertEquals("堆场", text(yards, R.id.tv_title));
        // row joins the two lines of a place row. The second line is the city, two spaces, and the
        // phone.
        assertEquals("外高桥集装箱堆场|上海  021-58660001", String.join("|", row(yards, 0)));
        Activity ports = openTool(main, R.id.tv_tools_port);
        assertEquals("码头", text(ports, R.id.tv_title));
        assertEquals(3, ((ListView) ports.findViewById(R.id.lv_place)).getAdapter().getCount());
        assertEquals("北仑码头|宁波  0574-86880030", String.join("|", row(ports, 2)));
    }

    @Test
    public void gasStationsOpenWithTitleOnly() throws Exception {
        Activity gas = openTool(login("13800000003"), R.id.tv_tools_gas_station);
        assertEquals("加油站", text(gas, R.id.tv_title));
        // The gas-station screen shows its title but never sets an adapter.
        assertNull(((ListView) gas.findViewById(R.id.lv_place)).getAdapter());
    }

    @Test
    public void manualAndWebsiteOpenTheManualPage() throws Exception {
        MainActivity main = login("13800000001");
        // Both entries open the same manual page. The loaded URL keeps the double slash that comes
        // from joining its parts.
        for (int id : new int[]{R.id.tv_tools_manual, R.id.tv_tools_website}) {
            Activity page = openTool(main, id);
            assertEquals("使用手册", text(page, R.id.tv_title));
            String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl();
            assertEquals("http://portal.example//trucking/downLoad/modifyOperation.rest", url);
        }
    }

    @Test
    public void myInfoShowsForwarderWithCompany() throws Exception {
        MainActivity main = openMine("13800000001");
        assertEquals("13800000001", text(main, R.id.tv_mine_login_name));
        assertEquals("王货代", text(main, R.id.tv_mine_user_name));
        assertEquals("13800000001", text(main, R.id.tv_mine_mobile));
        assertEquals("货代", text(main, R.id.tv_mine_usertype));
        assertEquals("上海远航货运代理有限公司", text(main, R.id.tv_mine_company_name));
        assertEquals("上海市浦东新区张杨路100号", text(main, R.id.tv_mine_company_address));
        // Only the forwarder's profile shows the company address row. The driver's profile hides
        // the company rows, as editMyNameAndMobile checks.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llyt_company_address).getVisibility());
    }

    @Test
    public void editMyNameAndMobile() throws Exception {
        MainActivity main = openMine("13800000003");
        assertEquals("司机", text(main, R.id.tv_mine_usertype));
        assertEquals(View.GONE, main.findViewById(R.id.llyt_company_name).getVisibility());
        editMine(main, R.id.ll_mine_user_name, "张师傅");
        // The saved name shows after the result returns, and the success dialog stays as the
        // latest dialog.
        waitUntil(() -> "张师傅".equals(text(main, R.id.tv_mine_user_name)));
        assertEquals("操作成功", dialogMsg());
        editMine(main, R.id.ll_mine_mobile, "13900000003");
        waitUntil(() -> "13900000003".equals(text(main, R.id.tv_mine_mobile)));
        // Changing the mobile also changes the login name, and the earlier name change is kept.
        assertEquals("13900000003", text(main, R.id.tv_mine_login_name));
        assertEquals("张师傅", text(main, R.id.tv_mine_user_name));
    }

    @Test
    public void changePasswordThenLogInWithIt() throws Exception {
        ChangePwdActivity pwd = openChangePwd();
        confirmPwd(pwd, "123456", NEW_PWD);
        waitUntil(() -> "密码修改成功".equals(dialogMsg()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(pwd.isFinishing());
        // An empty token keeps the login attempts below from resuming the old session.
        prefs().edit().putString("token", "").commit();
        Activity old = loginWith("123456");
        waitForToast(old.getString(R.string.toast_rs_1));
        // The old password is refused with the rs_1 toast, and the new one reaches MainActivity.
        assertEquals(MainActivity.class.getName(), waitForStarted(loginWith(NEW_PWD)).getComponent().getClassName());
    }

    @Test
    public void versionShowsSavedConfig() throws Exception {
        MainActivity main = openMine("13800000002");
        // getConVer stays empty until the sync has saved the version config, and the version
        // screen reads that saved config.
        waitUntil(() -> !main.getConVer().isEmpty());
        click(main, R.id.llyt_mine_version);
        VersionActivity version = launch(waitForStarted(main));
        assertEquals("当前版本v1.0.0", text(version, R.id.tv_now_version));
        assertEquals("最新版本v1.0.1功能介绍", text(version, R.id.tv_new_version));
        // texts keeps only the "-" lines: the feature list of the newest version and, separately,
        // the release notes.
        assertEquals("-增加联系人昵称|-增加提箱信息修改记录", texts(version, R.id.ll_version_fun));
        assertEquals("-增加车辆位置描述信息|-增加加油站查询", texts(version, R.id.ll_version_rel));
    }

    @Test
    public void shareOpensChooserWithTextAndLink() throws Exception {
        MainActivity main = openMine("13800000003");
        click(main, R.id.llyt_mine_share);
        Intent chooser = waitForStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the share string resource, one space, and the download URL.
        assertEquals(main.getString(R.string.share_txt_content) + " http://api.example//trucking/downLoad/shareApp.rest",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void logOutClearsTokenAndOpensLogin() throws Exception {
        MainActivity main = openMine("13800000003");
        click(main, R.id.tv_mine_logout);
        assertEquals("确定退出登录吗？", dialogMsg());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        // Logout writes an empty token rather than removing the key, so the read gets "" and not
        // the default null.
        assertEquals("", prefs().getString("token", null));
        assertTrue(main.isFinishing());
    }

    @Test
    public void forgottenTokenSendsMineToLogin() throws Exception {
        MainActivity main = loginAndSync();
        // Port 0 lets the new server take a free port, and the proxy setting sends the app's HTTP
        // traffic to it. The new server does not know the old token, so opening the mine tab gets
        // the rs_2 refusal, clears the token and returns to login.
        server.stop();                                              // 后台重启：旧 token 不再有效
        server = new BackendServer(0);
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        ((RadioButton) main.findViewById(R.id.rb_mine)).performClick();
        waitForToast(main.getString(R.string.toast_rs_2));
        assertEquals(LoginActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        assertEquals("", prefs().getString("token", null));
    }

    @Test
    public void changePasswordRules() throws Exception {
        ChangePwdActivity pwd = openChangePwd();
        type(pwd, R.id.cet_change_pwd_oldpwd, "123456");
        // With only the old password typed, confirm stays disabled.
        assertFalse(pwd.findViewById(R.id.btn_confirm).isEnabled());
        confirmPwd(pwd, "123456", "a1");
        assertEquals(pwd.getString(R.string.toast_input_lenght_error), text(pwd, R.id.tv_error_hint));
        confirmPwd(pwd, "123456", "abcdefg");
        assertEquals(pwd.getString(R.string.error_pwd_fomat_wrong), text(pwd, R.id.tv_error_hint));
        confirmPwd(pwd, NEW_PWD, NEW_PWD);
        assertEquals(pwd.getString(R.string.toast_pwd_same), text(pwd, R.id.tv_error_hint));
        // Valid input hides the error hint. The wrong old password is refused by the server with
        // the rs_205 toast, and the screen stays open.
        confirmPwd(pwd, "654321", NEW_PWD);
        assertEquals(View.GONE, pwd.findViewById(R.id.tv_error_hint).getVisibility());
        waitForToast(pwd.getString(R.string.toast_rs_205));
        assertFalse(pwd.isFinishing());
    }

    @Test
    public void editInfoRules() throws Exception {
        MainActivity main = openMine("13800000003");
        click(main, R.id.ll_mine_user_name);
        Activity edit = launch(waitForStarted(main));
        // Spaces alone count as an empty name. Longer names are cut to 10 characters.
        type(edit, R.id.et_task_new_info_no, "   ");
        click(edit, R.id.btn_confirm);
        waitForToast("姓名不能为空");
        type(edit, R.id.et_task_new_info_no, "一二三四五六七八九十十一");
        assertEquals("一二三四五六七八九十", text(edit, R.id.et_task_new_info_no));
        click(main, R.id.ll_mine_mobile);
        Activity mobile = launch(waitForStarted(main));
        // Ten digits keep confirm disabled. Thirteen digits are cut to 11, which enables it.
        type(mobile, R.id.et_task_new_info_no, "1390000000");
        assertFalse(mobile.findViewById(R.id.btn_confirm).isEnabled());
        type(mobile, R.id.et_task_new_info_no, "1390000000345");
        assertEquals("13900000003", text(mobile, R.id.et_task_new_info_no));
        assertTrue(mobile.findViewById(R.id.btn_confirm).isEnabled());
    }

    private Activity openTool(MainActivity main, int id) throws Exception {
        click(main, R.id.rb_tools);
        click(main, id);
        return launch(waitForStarted(main));
    }

    /** 清空本地堆场、码头表后登录，等启动同步把它们重新存好 */
    private MainActivity loginAndSync() throws Exception {
        YardAndPortManager places = YardAndPortManager.getInstance(context());
        places.delAll(YardAndPortManager.YARD_TYPE);
        places.delAll(YardAndPortManager.PORT_TYPE);
        MainActivity main = login("13800000003");
        // The wait is for exactly 2 yards and 3 ports, the seeded counts.
        waitUntil(() -> places.getCount("ctype = 1") == 2 && places.getCount("ctype = 2") == 3);
        return main;
    }

    private MainActivity openMine(String mobile) throws Exception {
        MainActivity main = login(mobile);
        ((RadioButton) main.findViewById(R.id.rb_mine)).performClick();
        // The tab fills after a request, so the test waits until the login name shows the
        // account's number.
        waitUntil(() -> mobile.equals(text(main, R.id.tv_mine_login_name)));
        return main;
    }

    private ChangePwdActivity openChangePwd() throws Exception {
        MainActivity main = openMine("13800000003");
        click(main, R.id.llyt_mine_edit_pwd);
        return launch(waitForStarted(main));
    }

    /** 在 EditInfoActivity 里改一项，确认后把结果交回“我的” */
    private void editMine(MainActivity main, int rowId, String value) throws Exception {
        click(main, rowId);
        Intent request = waitForStarted(main);
        Activity edit = launch(request);
        type(edit, R.id.et_task_new_info_no, value);
        click(edit, R.id.btn_confirm);
        // The editor finishes only after its own confirm handling. Its result code and intent are
        // then handed to main, as the framework would do.
        waitUntil(edit::isFinishing);
        shadowOf(main).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    private static void confirmPwd(Activity pwd, String oldPwd, String newPwd) {
        type(pwd, R.id.cet_change_pwd_oldpwd, oldPwd);
        type(pwd, R.id.cet_change_pwd_newpwd, newPwd);
        click(pwd, R.id.btn_confirm);
    }

    private static Activity loginWith(String pwd) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_phone, "13800000003");
        type(login, R.id.et_login_pwd, pwd);
        login.findViewById(R.id.btn_login_login).performClick();
        return login;
    }

    /** 最近弹出的提示框的文字 */
    private static String dialogMsg() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown or the dialog has no message view.
        TextView msg = dialog == null ? null : (TextView) dialog.findViewById(R.id.tv_dialog_msg);
        return msg == null ? null : msg.getText().toString();
    }

    /** 列表第 position 行显示的两行文字 */
    private static String[] row(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.lv_place);
        View row = list.getAdapter().getView(position, null, list);
        return new String[]{((TextView) row.findViewById(android.R.id.text1)).getText().toString(),
                ((TextView) row.findViewById(android.R.id.text2)).getText().toString()};
    }

    private static String texts(Activity activity, int layoutId) {
        ViewGroup layout = (ViewGroup) activity.findViewById(layoutId);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Only TextView children whose text starts with "-" are kept, joined by "|". For
            // example, two feature lines give "-a|-b", and any heading is skipped.
            if (layout.getChildAt(i) instanceof TextView && ((TextView) layout.getChildAt(i)).getText().toString().startsWith("-")) {
                sb.append(sb.length() > 0 ? "|" : "").append(((TextView) layout.getChildAt(i)).getText());
            }
        }
        return sb.toString();
    }
}
