/*
 * Drives the actions that change a task, chaining the screens by hand. Each started intent is read
 * with waitForStarted and launched, and the child's result is handed back to the starter through
 * returnResult. The tests cover the driver's load and delivery reports and later edits, the
 * fleet's dispatch to a driver, and the alarm-started location upload seen by the forwarder. They
 * also cover the container-number check, the input checks before a report, and the server's
 * refusals of edits on stale or unknown containers. openDetail stores each detail intent in
 * detailIntent, so a detail's result can later be returned to the main screen. The tall h1000dp
 * screen keeps the rows laid out for shownStatus, which only reads on-screen children.
 */
package com.pellenix.mp.trucking.android.jobs;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.pellenix.mp.trucking.android.AppTestBase;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.activity.EnterPackageInfoActivity;
import com.pellenix.mp.trucking.android.activity.MainActivity;
import com.pellenix.mp.trucking.android.activity.TaskInfoActivity;
import com.pellenix.mp.trucking.android.net.BaseResultData;
import com.pellenix.mp.trucking.android.net.bean.TruckDetail;
import com.pellenix.mp.trucking.android.net.bean.UpDateHis;
import com.pellenix.mp.trucking.android.service.GetLocationService;
import com.pellenix.mp.trucking.android.util.StringUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The driver's status reports and edits, the fleet's dispatch and the driver's location upload. */
@Config(qualifiers = "h1000dp")
public class TaskReportJobsTest extends AppTestBase {

    /**
     * This is the intent of the last opened detail. Returning a detail's result to main needs it,
     * so openDetail must run before that returnResult, and each new openDetail overwrites it.
     */
    private Intent detailIntent;

    @Test
    public void driverReportsLoadedWithNumbersAndPickedPlace() throws Exception {
        ListView list = openTaskList("13800000003", 3);
        TaskInfoActivity info = openDetail(list, 2);
        click(info, R.id.btn_update_status);
        Intent enterIntent = waitForStarted(info);
        EnterPackageInfoActivity enter = launch(enterIntent);
        type(enter, R.id.et_enter_package_no, "CSQU3054384");
        type(enter, R.id.et_enter_package_lock_no, "SH260099");
        click(enter, R.id.btn_pick_up_place);
        Intent pickIntent = waitForStarted(enter);
        Activity pick = launch(pickIntent);
        ListView places = (ListView) pick.findViewById(R.id.lv_station);
        // Picks place row 1 directly by position and id 1. The pick screen's result then flows
        // back into the report screen.
        places.performItemClick(null, 1, 1);
        returnResult(enter, pickIntent, pick);
        assertEquals("洋山深水港堆场", text(enter, R.id.et_enter_package_lock_place));

        // "CSQU3054384" fails the check digit (see containerNumberCheck), so confirming shows the
        // wrong-number dialog. Confirming the dialog sends the report anyway.
        click(enter, R.id.btn_confirm);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(enter.getString(R.string.dialog_wrong_ctn_no), ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        // The report screen's result reaches the detail first, which posts the new status and
        // toasts. The detail's result then reaches main, whose 40HQ row turns to loaded.
        returnResult(info, enterIntent, enter);
        waitForToast(info.getString(R.string.btn_txt_task_truck_ok));
        returnResult(main, detailIntent, info);
        waitUntil(() -> "已装箱".equals(shownStatus(list, "40HQ")));

        // Opening the row again fetches a fresh detail, so the three values shown prove that the
        // server stored them.
        TaskInfoActivity again = openDetail(list, 2);
        assertEquals("CSQU3054384", text(again, R.id.tv_task_package_container_no));
        assertEquals("SH260099", text(again, R.id.tv_task_package_container_lock));
        assertEquals("洋山深水港堆场", text(again, R.id.tv_task_package_container_address));
    }

    @Test
    public void driverReportsDelivered() throws Exception {
        ListView list = openTaskList("13800000003", 3);
        // Row 3 is at status 30. One click reports arrival without any further screen.
        TaskInfoActivity info = openDetail(list, 3);
        click(info, R.id.btn_update_status);
        waitForToast(info.getString(R.string.btn_txt_task_truck_port_complete));
        returnResult(main, detailIntent, info);
        waitUntil(() -> "已进港".equals(shownStatus(list, "20GP")));

        // A newly opened list, read from the server rather than patched locally, must also show
        // the arrival.
        ListView fresh = openTaskList("13800000003", 3);
        waitUntil(() -> "已进港".equals(shownStatus(fresh, "20GP")));
    }

    @Test
    public void driverEditsNumbersAndPlaceAt30() throws Exception {
        TaskInfoActivity info = openDetail(openTaskList("13800000003", 3), 3);
        edit(info, R.id.rl_task_package_container_no_edit, "TGHU1234567");
        assertEquals("TGHU1234567", text(info, R.id.tv_task_package_container_no));
        edit(info, R.id.rl_task_package_container_lock_edit, "SH260100");
        assertEquals("SH260100", text(info, R.id.tv_task_package_container_lock));
        edit(info, R.id.rl_task_package_container_address_edit, "北仑港区堆场");
        assertEquals("北仑港区堆场", text(info, R.id.tv_task_package_container_address));

        click(info, R.id.iv_add);
        // The unchecked cast matches how the history list is passed as a Serializable extra.
        BaseResultData<List<UpDateHis>> his = (BaseResultData<List<UpDateHis>>) waitForStarted(info).getSerializableExtra("EXTRA_UPDATE_HIS");
        // Three edits give three entries. Entry 0 is the newest and already holds all three new
        // values.
        assertEquals(3, his.getUpdateHis().size());
        UpDateHis last = his.getUpdateHis().get(0);
        assertEquals("TGHU1234567 SH260100 北仑港区堆场", last.getCtnNo() + " " + last.getSealNo() + " " + last.getTakeupPlace());
    }

    @Test
    public void fleetDispatchesContainerToDriver() throws Exception {
        ListView list = openTaskList("13800000002", 5);
        // Fleet row 5 is the 40GP container at status 10, the only status whose detail offers
        // dispatch.
        TaskInfoActivity info = openDetail(list, 5);
        click(info, R.id.btn_update_schedul);
        Intent schedulIntent = waitForStarted(info);
        Activity schedul = launch(schedulIntent);
        ListView drivers = ((PullToRefreshListView) schedul.findViewById(R.id.lv_schedul_driver)).getRefreshableView();
        // The driver list loads from the server, so the test waits for all 3 drivers before
        // picking row 1.
        waitUntil(() -> drivers.getAdapter().getCount() == 3);
        drivers.getAdapter().getView(1, null, drivers).findViewById(R.id.ll_schedul_onclick).performClick();
        click(schedul, R.id.btn_shcedul_ok);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认排车给司机张司机？", shadowOf(confirm).getTitle().toString());
        // The confirm dialog's title names the chosen driver. The positive button sends the
        // dispatch, and the schedule screen's result then updates the detail's driver field to
        // name, two spaces, and mobile.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        returnResult(info, schedulIntent, schedul);
        assertEquals("调度成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("张司机  13800000003", text(info, R.id.tv_task_package_container_driver));

        click(info, R.id.tv_title_back);
        returnResult(main, detailIntent, info);
        waitUntil(() -> "已派车".equals(shownStatus(list, "40GP")));

        // The same container appears in the driver's own list as waiting to be loaded.
        ListView driverList = openTaskList("13800000003", 5);
        waitUntil(() -> "待装箱".equals(shownStatus(driverList, "40GP")));
    }

    @Test
    public void driverLocationIsUploadedByTheAlarmService() throws Exception {
        login("13800000003");
        AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        // Logging in as the driver schedules an alarm. The intent saved in its pending intent is
        // what starts GetLocationService.
        Intent collect = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        LocationManager locations = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        GetLocationService service = Robolectric.buildService(GetLocationService.class, collect).create().get();
        // The service registers for network updates on its own, so the test waits until a listener
        // exists before simulating a fix.
        waitUntil(() -> !shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLongitude(121.4737);
        here.setLatitude(31.2304);
        shadowOf(locations).simulateLocation(here);
        // After one location the service uploads it and stops itself. The forwarder's location
        // screen then has 3 entries, with this fix first.
        waitUntil(() -> shadowOf(service).isStoppedBySelf());

        TaskInfoActivity info = openDetail(openTaskList("13800000001", 5), 2);
        click(info, R.id.btn_update_status);
        Activity track = launch(waitForStarted(info));
        ListView coords = (ListView) track.findViewById(R.id.lv_location);
        assertEquals(3, coords.getAdapter().getCount());
        assertTrue(coords.getAdapter().getItem(0).toString().contains("经度：121.4737  纬度：31.2304"));
    }

    @Test
    public void containerNumberCheck() {
        // Only the exact valid number passes. A changed check digit, a three-letter owner code,
        // another fourth letter and lower case are all rejected.
        assertTrue(StringUtil.VerifyContainerNo("CSQU3054383"));
        assertFalse(StringUtil.VerifyContainerNo("CSQU3054384"));
        assertFalse(StringUtil.VerifyContainerNo("CSQ3054383"));
        assertFalse(StringUtil.VerifyContainerNo("CSQX3054383"));
        assertFalse(StringUtil.VerifyContainerNo("csqu3054383"));
    }

    @Test
    public void reportIsCheckedBeforeItIsSent() throws Exception {
        // The screen is built directly without extras. Confirm is enabled only while both the
        // container and seal fields are non-empty.
        EnterPackageInfoActivity enter = Robolectric.buildActivity(EnterPackageInfoActivity.class).setup().get();
        View confirm = enter.findViewById(R.id.btn_confirm);
        type(enter, R.id.et_enter_package_no, "CSQU3054383");
        assertFalse(confirm.isEnabled());
        type(enter, R.id.et_enter_package_lock_no, "SH260099");
        assertTrue(confirm.isEnabled());
        type(enter, R.id.et_enter_package_no, "");
        assertFalse(confirm.isEnabled());
        type(enter, R.id.et_enter_package_no, "CSQU3054383");
        type(enter, R.id.et_enter_package_lock_place, "外高桥一期堆场东区3号门");
        click(enter, R.id.btn_confirm);
        // The place has 12 characters against a limit of 10, so the formatted too-long toast shows
        // and the screen stays open.
        assertEquals(String.format(enter.getString(R.string.toast_too_long), 10), ShadowToast.getTextOfLatestToast());
        assertFalse(enter.isFinishing());

        // 30 时缺箱号/铅封号：不发请求，只提示
        ListView list = openTaskList("13800000003", 3);
        list.performItemClick(null, 2, list.getAdapter().getItemId(2));
        Intent detail = waitForStarted(main);
        TruckDetail noNumbers = (TruckDetail) detail.getSerializableExtra("EXTRA_TRUCK_DATA");
        // Row 2 has no container or seal number yet. Forcing status 30 makes the status button
        // check for them locally and toast instead of sending.
        noNumbers.setStatus("30");
        TaskInfoActivity info = launch(detail.putExtra("EXTRA_TRUCK_DATA", noNumbers));
        click(info, R.id.btn_update_status);
        assertEquals(info.getString(R.string.dialog_ctnno_sealno_not_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editAnsweredRs8Or9IsToasted() throws Exception {
        ListView list = openTaskList("13800000003", 3);
        // Two detail screens hold row 3. After the second one reports arrival, an edit from the
        // first is refused with the rs_8 toast and the seal keeps its old value.
        TaskInfoActivity stale = openDetail(list, 3);
        TaskInfoActivity other = openDetail(list, 3);
        click(other, R.id.btn_update_status);
        waitForToast(other.getString(R.string.btn_txt_task_truck_port_complete));
        click(stale, R.id.rl_task_package_container_lock_edit);
        shadowOf(stale).receiveResult(waitForStarted(stale), Activity.RESULT_OK, new Intent().putExtra("EXTRA_STR", "SH260100"));
        waitForToast(stale.getString(R.string.toast_rs_8));
        assertEquals("SH260001", text(stale, R.id.tv_task_package_container_lock));

        list.performItemClick(null, 3, list.getAdapter().getItemId(3));
        Intent detail = waitForStarted(main);
        TruckDetail gone = (TruckDetail) detail.getSerializableExtra("EXTRA_TRUCK_DATA");
        // Id "99" matches no seeded container, so the same edit is refused with the rs_9 toast.
        gone.setCtnId("99");
        gone.setStatus("30");
        TaskInfoActivity missing = launch(detail.putExtra("EXTRA_TRUCK_DATA", gone));
        click(missing, R.id.rl_task_package_container_lock_edit);
        shadowOf(missing).receiveResult(waitForStarted(missing), Activity.RESULT_OK, new Intent().putExtra("EXTRA_STR", "SH260100"));
        waitForToast(missing.getString(R.string.toast_rs_9));
    }

    private TaskInfoActivity openDetail(ListView list, int position) throws Exception {
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        detailIntent = waitForStarted(main);
        return launch(detailIntent);
    }

    /** Edits one of the numbers in EditPackageInfoActivity and waits for the app's success toast. */
    private static void edit(TaskInfoActivity info, int row, String value) throws Exception {
        // Clearing earlier toasts keeps the wait below from matching the success toast of a
        // previous edit.
        ShadowToast.reset();
        click(info, row);
        Intent started = waitForStarted(info);
        Activity edit = launch(started);
        // The address row's editor uses a place field, while both number rows share one number
        // field.
        type(edit, row == R.id.rl_task_package_container_address_edit ? R.id.et_task_new_info_place : R.id.et_task_new_info_no, value);
        click(edit, R.id.btn_confirm);
        returnResult(info, started, edit);
        waitForToast(info.getString(R.string.toast_succ));
    }

    /** The status a shown row of the task list displays, found by its container type. */
    private static String shownStatus(ListView list, String type) {
        // Only laid-out children are searched, so rows off screen are not found. Hidden type views
        // are ignored, and a miss returns null, which the callers' waits treat as not yet.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.tv_task_container_type);
            if (t != null && t.isShown() && type.equals(t.getText().toString())) {
                return ((TextView) list.getChildAt(i).findViewById(R.id.tv_task_status)).getText().toString();
            }
        }
        return null;
    }
}
