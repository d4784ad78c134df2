package com.pellenix.mp.trucking.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.pellenix.mp.trucking.android.activity.MainActivity;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app on Robolectric against a fresh backend stand-in (stubs/backend), reached through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.ShadowResultAtFinish.class)
public abstract class AppTestBase {

    protected BackendServer server;
    protected MainActivity main;
    private HttpServer broken;
    private volatile String brokenBody;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(0);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** Each test has a new application: its in-app broadcasts start without the receivers of the test before. */
    @Before
    public void newLocalBroadcasts() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @After
    public void stopServer() {
        server.stop();
        if (broken != null) {
            broken.stop(0);
            broken = null;
        }
    }

    /** From now on the app's calls reach a backend that answers each of them with this body (as it stands, not Base64). */
    protected void answerEveryCallWith(String body) throws IOException {
        brokenBody = body;
        if (broken == null) {
            broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            broken.createContext("/", exchange -> {
                byte[] bytes = brokenBody.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            broken.start();
        }
        System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences("jikatong.xml", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds (the app's network answers arrive on it). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent waitForStarted(Activity activity) throws Exception {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void waitForToast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the activity an intent names, the way the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Logs in from the launcher as a seed user (password 123456) and opens the screen it lands on. The user before has
     * logged out (no saved token), so the launcher does not log in by the token on its own.
     */
    protected <T extends Activity> T login(String mobile) throws Exception {
        prefs().edit().putString("token", "").commit();
        Activity login = Robolectric.buildActivity(
                com.pellenix.mp.trucking.android.activity.LoginActivity.class).setup().get();
        type(login, R.id.et_login_phone, mobile);
        type(login, R.id.et_login_pwd, "123456");
        login.findViewById(R.id.btn_login_login).performClick();
        return launch(waitForStarted(login));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in and waits for the task list (the driver's tasks or the orders) to hold the rows given plus its header. */
    protected ListView openTaskList(String mobile, int rows) throws Exception {
        main = login(mobile);
        ListView list = ((PullToRefreshPinnedSectionListView) main.findViewById(R.id.lv_task_list)).getRefreshableView();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 1);
        return list;
    }

    /** Waits for the child to finish and hands its result back to the parent that started it. */
    protected static void returnResult(Activity parent, Intent started, Activity child) throws Exception {
        waitUntil(child::isFinishing);
        ShadowResultAtFinish result = Shadow.extract(child);
        shadowOf(parent).receiveResult(started, result.code, result.data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Keeps the result an activity had when it first finished: that is the one the system hands back. */
    @Implements(Activity.class)
    public static class ShadowResultAtFinish extends ShadowActivity {
        private boolean finished;
        private int code;
        private Intent data;

        @Implementation
        @Override
        protected void finish() {
            if (!finished) {
                finished = true;
                code = getResultCode();
                data = getResultIntent();
            }
            super.finish();
        }
    }
}
