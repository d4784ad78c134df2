/*
 * Drives the login, registration, forgotten-password, account-upgrade and identity screens under
 * Robolectric, following each click to the next activity through waitForStarted and launch.
 * Registration and password recovery are stacks of child fragments: child waits for the next
 * step's view, and enterCode polls the test server for the SMS code recorded for the mobile and
 * code type before typing it. Tests seed or read the "token", "SHARED_INVITE_CTN" and "user_type"
 * entries through prefs() to check what login stores and how it reacts to them.
 */
package com.pellenix.mp.trucking.android.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.pellenix.mp.trucking.android.AppTestBase;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.activity.AccountUpdateActivity;
import com.pellenix.mp.trucking.android.activity.IdentityImproveActivity;
import com.pellenix.mp.trucking.android.activity.LeagelActivity;
import com.pellenix.mp.trucking.android.activity.LoginActivity;
import com.pellenix.mp.trucking.android.activity.MainActivity;
import com.pellenix.mp.trucking.android.activity.RegSuccessActivity;
import com.pellenix.mp.trucking.android.util.StringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the login screen. */
public class LoginJobsTest extends AppTestBase {

    /**
     * Used only for fresh registrations in this class, never passed to the login helper.
     */
    private static final String NEW_MOBILE = "13900000009";

    @Test
    public void forwarderLogsInToOrdersTab() throws Exception {
        MainActivity main = login("13800000001");
        // This login must land with the forwarder tab checked and the task tab hidden.
        assertTrue(((RadioButton) main.findViewById(R.id.rb_forwarder)).isChecked());
        assertEquals(View.GONE, main.findViewById(R.id.rb_task).getVisibility());
    }

    @Test
    public void emptyFieldsAreToasted() throws Exception {
        // start builds a fresh LoginActivity each time it is called, without going through the
        // saved-state helper.
        Activity login = start();
        click(login, R.id.btn_login_login);
        // The empty mobile is reported first; the password check is reached only once a mobile is
        // typed.
        waitForToast(login.getString(R.string.hint_login_mobile_null));
        type(login, R.id.et_login_phone, "13800000001");
        click(login, R.id.btn_login_login);
        waitForToast(login.getString(R.string.hint_login_pwd_null));
        // Neither failed attempt may open any screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void savedTokenLogsDriverInToTaskTab() throws Exception {
        login("13800000003");
        String token = prefs().getString("token", "");
        assertFalse(token.isEmpty());
        // With a token saved by the first login, a new login screen skips the form and opens the
        // main screen straight away.
        MainActivity main = launch(waitForStarted(start()));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_task)).isChecked());
        assertEquals(View.GONE, main.findViewById(R.id.rb_forwarder).getVisibility());
        // Auto-login must keep the stored token rather than replace or clear it.
        assertEquals(token, prefs().getString("token", ""));
    }

    @Test
    public void registerThenEnterToLogin() throws Exception {
        RegSuccessActivity success = register(NEW_MOBILE, "abc123");
        assertEquals(NEW_MOBILE, text(success, R.id.tv_id));
        assertEquals("abc123", text(success, R.id.tv_pwd));
        // Entering from the success screen leads back to login; the new account has no identity
        // yet, so login opens IdentityImproveActivity instead of the main screen.
        click(success, R.id.btn_enter_system);
        // 新用户可以登录，尚无身份，进入完善身份
        assertTrue(logIn(launch(waitForStarted(success)), NEW_MOBILE, "abc123") instanceof IdentityImproveActivity);
    }

    @Test
    public void findPasswordThenLogInWithIt() throws Exception {
        Activity login = start();
        click(login, R.id.tv_login_forget_pwd);
        FragmentActivity forget = launch(waitForStarted(login));
        // The recovery activity's first fragment is the phone step; each later step is a child of
        // the one before.
        Fragment phone = forget.getSupportFragmentManager().getFragments().get(0);
        type(phone.getView(), R.id.et_login_phone, "13800000001");
        phone.getView().findViewById(R.id.btn_register).performClick();
        // Recovery asks for SMS code type "2", while registration uses "1" in toPasswordStep.
        Fragment pwd = enterCode(child(phone), "13800000001", "2");
        type(pwd.getView(), R.id.et_pwd, "new456");
        pwd.getView().findViewById(R.id.btn_register).performClick();
        Activity again = launch(waitForStarted(forget));
        // The success toast is raised before the login screen opens, so it is read from the latest
        // toast rather than waited for.
        assertEquals(forget.getString(R.string.dialog_change_pwd_succ), ShadowToast.getTextOfLatestToast());
        assertTrue(logIn(again, "13800000001", "new456") instanceof MainActivity);
    }

    @Test
    public void olderAccountUpgradesToMain() throws Exception {
        prefs().edit().putString("SHARED_INVITE_CTN", "1").commit();   // 上一个账号有一条好友请求
        // For this mobile the login helper returns AccountUpdateActivity, which asks for a
        // password before upgrading.
        AccountUpdateActivity update = login("13800000004");
        type(update, R.id.et_pwd, "123456");
        click(update, R.id.btn_update);
        MainActivity main = launch(waitForStarted(update));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_task)).isChecked());
        assertEquals(View.GONE, main.findViewById(R.id.tv_main_contact_num).getVisibility());
        // 已升级：凭 token 再次登录直接进入主页
        assertTrue(launch(waitForStarted(start())) instanceof MainActivity);
    }

    @Test
    public void newUserCompletesIdentityAsFleet() throws Exception {
        register(NEW_MOBILE, "abc123");
        prefs().edit().putString("SHARED_INVITE_CTN", "1").commit();   // 上一个账号有一条好友请求
        // logIn returns whatever screen opens next, so the cast also checks that this new account
        // goes to identity completion.
        IdentityImproveActivity identity = (IdentityImproveActivity) logIn(start(), NEW_MOBILE, "abc123");
        ((Spinner) identity.findViewById(R.id.sp_identity)).setSelection(1);
        // Choosing spinner item 1 hides the company address field; the wait is needed because the
        // spinner's selection callback runs after setSelection returns.
        waitUntil(() -> identity.findViewById(R.id.et_company_address).getVisibility() == View.GONE);
        type(identity, R.id.et_company_name, "新车队");
        type(identity, R.id.et_username, "周队长");
        click(identity, R.id.btn_confirm);
        // Tapping confirm shows a dialog first, and only its confirm button sends the identity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        MainActivity main = launch(waitForStarted(identity));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_forwarder)).isChecked());
        assertEquals(View.GONE, main.findViewById(R.id.rb_task).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_main_contact_num).getVisibility());
        // 身份已存下：凭 token 再次登录直接进入主页，答回的用户类型为车队
        assertTrue(launch(waitForStarted(start())) instanceof MainActivity);
        // The user type is written from the auto-login reply, so it can be read only after the
        // relaunch above.
        assertEquals(2, prefs().getInt("user_type", 0));
    }

    @Test
    public void userAgreementOpensFromRegister() throws Exception {
        Activity login = start();
        click(login, R.id.tv_login_register);
        Activity register = launch(waitForStarted(login));
        click(register, R.id.tv_protocol);
        LeagelActivity legal = launch(waitForStarted(register));
        assertEquals(legal.getString(R.string.txt_leagel_title), text(legal, R.id.tv_title));
        // The agreement is a bundled asset loaded into the WebView by file URL.
        assertEquals("file:///android_asset/legal.htm", shadowOf((WebView) legal.findViewById(R.id.wv_web)).getLastLoadedUrl());
        // Opening the asset throws an IOException if legal.htm is not packaged, so the loaded URL
        // is checked to point at a real file.
        legal.getAssets().open("legal.htm").close();
    }

    @Test
    public void passwordRules() throws Exception {
        // Length must be 6 to 12 characters inclusive: 5 and 13 fail, while 6 and 12 pass.
        assertFalse(StringUtil.checkPwdLength("abc12"));
        assertTrue(StringUtil.checkPwdLength("abc123"));
        assertTrue(StringUtil.checkPwdLength("abc123abc123"));
        assertFalse(StringUtil.checkPwdLength("abc123abc1234"));
        // Digits alone and anything with a space fail; letters of two cases, or digits with a
        // symbol, pass.
        assertFalse(StringUtil.checkPwdType("123456"));
        assertFalse(StringUtil.checkPwdType("abc 123"));
        assertTrue(StringUtil.checkPwdType("Abcdef"));
        assertTrue(StringUtil.checkPwdType("12345&"));
        assertTrue(StringUtil.isConfirmPassword("abc123", "abc123"));
        assertFalse(StringUtil.isConfirmPassword("abc123", "abc124"));
        // 注册设置密码时：过短不能提交，只有一种字符则提示格式
        Fragment pwd = toPasswordStep(NEW_MOBILE);
        EditText et = (EditText) pwd.getView().findViewById(R.id.et_pwd);
        View done = pwd.getView().findViewById(R.id.btn_register);
        et.setText("abc12");
        // A too-short password disables the button at once, without any click.
        assertFalse(done.isEnabled());
        et.setText("123456");
        done.performClick();
        // A six-digit password passes the length rule but fails the type rule, so the error shows
        // on the field and no screen opens.
        assertEquals(pwd.getString(R.string.error_pwd_fomat_wrong), String.valueOf(et.getError()));
        assertNull(shadowOf(pwd.getActivity()).getNextStartedActivity());
    }

    @Test
    public void unknownTokenSendsBackToLogin() throws Exception {
        // A well-formed token the server does not know must be rejected.
        prefs().edit().putString("token", "0123456789abcdef0123456789abcdef").commit();
        Activity login = start();
        // The rejected token sends the user back to a new login screen with a toast, and the
        // stored token is reset to an empty string, not removed.
        assertTrue(launch(waitForStarted(login)) instanceof LoginActivity);
        assertEquals(login.getString(R.string.toast_rs_2), ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("token", null));
    }

    // ---------------------------------------------------------------- helpers

    private static Activity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** 在登录页输入手机号与密码登录，返回打开的下一个界面 */
    private static Activity logIn(Activity login, String mobile, String pwd) throws Exception {
        type(login, R.id.et_login_phone, mobile);
        type(login, R.id.et_login_pwd, pwd);
        click(login, R.id.btn_login_login);
        return launch(waitForStarted(login));
    }

    /** 下一步的子 Fragment（每一步叠在上一步的 fragment_mainLayout 里） */
    private static Fragment child(Fragment parent) throws Exception {
        // getFragments() is null until the first child is added, so both conditions are needed
        // before get(0) can be read.
        waitUntil(() -> parent.getChildFragmentManager().getFragments() != null
                && parent.getChildFragmentManager().getFragments().get(0).getView() != null);
        return parent.getChildFragmentManager().getFragments().get(0);
    }

    /** 填写站点打印的验证码，返回设置密码那一步 */
    private Fragment enterCode(Fragment code, String mobile, String type) throws Exception {
        // The server records the SMS code only after the send request arrives, so the test polls
        // until it exists.
        waitUntil(() -> server.smsCode(mobile, type) != null);
        type(code.getView(), R.id.et_verify_code, server.smsCode(mobile, type));
        code.getView().findViewById(R.id.btn_register).performClick();
        return child(code);
    }

    /** 从登录页点注册，输入手机号与验证码，返回设置密码那一步 */
    private Fragment toPasswordStep(String mobile) throws Exception {
        Activity login = start();
        click(login, R.id.tv_login_register);
        FragmentActivity register = launch(waitForStarted(login));
        Fragment phone = register.getSupportFragmentManager().getFragments().get(0);
        type(phone.getView(), R.id.et_login_phone, mobile);
        phone.getView().findViewById(R.id.btn_register).performClick();
        return enterCode(child(phone), mobile, "1");
    }

    private RegSuccessActivity register(String mobile, String pwd) throws Exception {
        Fragment step = toPasswordStep(mobile);
        type(step.getView(), R.id.et_pwd, pwd);
        step.getView().findViewById(R.id.btn_register).performClick();
        // Completing the password step opens RegSuccessActivity, which is returned to the caller.
        return launch(waitForStarted(step.getActivity()));
    }
}
