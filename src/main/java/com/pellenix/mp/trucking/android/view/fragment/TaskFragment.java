/*
 * Shows the driver's paged to-do task list, grouped under date headers, in a pull-to-refresh
 * pinned-section list. getData posts a page request and decodes the Base64 reply with gson. It
 * hands the date groups to generateDataset, which flattens them into mTaskPinnedList as header and
 * item rows and tells the adapter to redraw. Pulling down restarts from page 1, reaching the last
 * row fetches the next page, and an empty or failed later page rolls currentPage back. Tapping an
 * item row fetches its detail and opens TaskInfoActivity; that screen's result, and a local status
 * broadcast, rewrite the status of the tapped row through selectPostion.
 */
package com.pellenix.mp.trucking.android.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.synolix.jikatong.widget.PinnedSectionListView;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.activity.TaskInfoActivity;
import com.pellenix.mp.trucking.android.adapter.TaskListAdapter;
import com.pellenix.mp.trucking.android.constants.ResquestCodeConstants;
import com.pellenix.mp.trucking.android.constants.ResultCodeConstants;
import com.pellenix.mp.trucking.android.net.BaseResult;
import com.pellenix.mp.trucking.android.net.bean.TaskItem;
import com.pellenix.mp.trucking.android.net.bean.TaskList;
import com.pellenix.mp.trucking.android.net.bean.TruckDetail;
import com.pellenix.mp.trucking.android.pojo.TaskPinned;
import com.pellenix.mp.trucking.android.request.bean.TaskRequest;
import com.pellenix.mp.trucking.android.request.bean.TruckDetailRequest;
import com.pellenix.mp.trucking.android.util.BASE64Util;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class TaskFragment extends BaseFragment {

    private static final String LOG_TAG = TaskFragment.class.getSimpleName();
    private PullToRefreshPinnedSectionListView mPullToRefreshPinnedSectionListView;
    private PinnedSectionListView mActualPinnedSectionListView;
    private TaskListAdapter mListAdapter;
    private List<TaskPinned> mTaskPinnedList;
    private LinearLayout mLinearLayoutPrompt;
    /**
     * Page number used for the next load. Page 1 replaces the list, while any higher page appends
     * to it.
     */
    private int currentPage = 1;
    /**
     * Running counters for generateDataset. A header is stamped with sectionPosition before the
     * value is incremented, so the items under it carry the value one higher. listPosition is the
     * flat row index across all loaded pages, and it is reset only when the list is cleared.
     */
    private int sectionPosition = 0;
    private int listPosition = 0;
    /**
     * Index in mTaskPinnedList of the last tapped item row. onActivityResult and GetDataReceiver
     * write the new status into this row.
     */
    private int selectPostion;
    private TextView mTargetManual;

    /**
     * Date of the last group added. A following group with the same date, even one from the next
     * page, adds no new header, so a date split across two pages stays under one header.
     */
    private String lastSection = "";
    private GetDataReceiver mReceiver;

    //变更运输状态广播
    private static final String BOARDCAST_CHANGE_STATUS = "BOARDCAST_CHANGE_STATUS";

    /**
     * The receiver is registered with the local broadcast manager, so it only gets
     * BOARDCAST_CHANGE_STATUS intents sent inside this app.
     */
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReceiver = new GetDataReceiver();
        IntentFilter filter = new IntentFilter(BOARDCAST_CHANGE_STATUS);
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver, filter);
    }

    ;

    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the fragment.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
    }

    ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        setTitle(view, R.string.txt_title_mytask);
        // Reset so that a recreated view loads again from the first page.
        currentPage = 1;
        mLinearLayoutPrompt = (LinearLayout) view.findViewById(R.id.ll_prompt);
        mTargetManual = (TextView) view.findViewById(R.id.tv_target_manual);
        // Html.fromHtml renders the font tag, so the manual name inside the sentence is drawn in
        // blue.
        mTargetManual.setText(Html.fromHtml("欢迎下载集时运，您可在工具" + "<font color='#2F88E2'>使用手册</font>中查看集时运使用说明"));
        mPullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) view.findViewById(R.id.lv_task_list);

        // Set a listener to be invoked when the list
        // should be refreshed.
        mPullToRefreshPinnedSectionListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshPinnedSectionListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedSectionListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
                        String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                        // Do work to refresh the list here.
                        new GetDataTask().execute();
                    }
                });

        mPullToRefreshPinnedSectionListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {
                        // Only loads more while the fragment is visible. The page number is raised
                        // before the request, and getData steps it back if that page comes back
                        // empty or fails.
                        if (isVisible()) {
                            showProgressdialog();
                            currentPage++;
                            getData(currentPage);
                        }
                    }
                });


        mPullToRefreshPinnedSectionListView.setOnItemClickListener(new
                                                                           AdapterView.OnItemClickListener() {
                                                                               @Override
                                                                               public void onItemClick(AdapterView<?> parent, View view, int position,
                                                                                                       long id) {
                                                                                   // Positions from this listener are one ahead of the
                                                                                   // indices in mTaskPinnedList, so tapping position 1
                                                                                   // selects element 0.
                                                                                   TaskPinned item = mTaskPinnedList.get(position - 1);
                                                                                   // Header rows are ignored; only item rows open a
                                                                                   // detail.
                                                                                   if (TaskPinned.SECTION != item.viewType) {
                                                                                       selectPostion = position - 1;
                                                                                       requestTaskDetail(item.taskItem.getCtnId(), item.taskItem.getTrkCtn(), item.taskItem.getChechanDate());
                                                                                   }
                                                                               }
                                                                           }
        );
        return view;
    }

    ;

    /**
     * Fetches the detail for one container and opens TaskInfoActivity with it. The status and
     * chechanDate come from the tapped list row rather than from the reply, and they are copied
     * onto the detail object.
     */
    private void requestTaskDetail(String ctnId, String status, String chechanDate) {
        showProgressdialog();
        // The token and ctnId are serialized into the paramet query value.
        String url = "http://portal.example//trucking/delegationOrderCtrl/truckingOrderDetail.rest?paramet="
                + TruckDetailRequest.toJson(getToken(), ctnId);

        FinalHttp fh = new FinalHttp();

        fh.post(url, new AjaxCallBack<String>() {

            /**
             * 返回错误代码
             */
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                     super.onFailure(t, errorNo, strMsg);
		        handleErrorCode(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                BaseResult<TruckDetail> item;
                try {
                    // The reply body is Base64 text, which is decoded to JSON before gson parses
                    // it.
                    item = gson.fromJson(BASE64Util.decodeStr(t),
                            new TypeToken<BaseResult<TruckDetail>>() {
                            }.getType());
                } catch (JsonSyntaxException e) {
                    // A parse failure goes to the same handler as a network failure, with errorNo
                    // 0, and the method returns at once.
                    handleErrorCode(e, 0, e.getMessage());
                    return;
                }
                dismissProgressDialog();
                if (checkResultIsNull(item)) {
                    return;
                }
                // An rs of 0 means success; any other value is passed to handleRsCode.
                switch (Integer.valueOf(item.getData().getRs())) {
                    case ResquestCodeConstants.RESULT_CODE_0:
                        TruckDetail detail = item.getData().getTruckingOrder();
                        detail.setStatus(status);
                        detail.setChechanDate(chechanDate);
                        // When the row's status equals TRUCK_DETAIL_STATUS_DEL, the detail's count
                        // is set to 1 before it is passed on.
                        if (Integer.parseInt(status) == ResultCodeConstants.TRUCK_DETAIL_STATUS_DEL) {
                            detail.setCount(1);
                        }
                        Intent intent = new Intent(mActivity, TaskInfoActivity.class);
                        intent.putExtra("EXTRA_TRUCK_DATA", detail);
                        // The result comes back in onActivityResult under REQUEST_TASK_INFO.
                        startActivityForResult(intent, ResquestCodeConstants.REQUEST_TASK_INFO);
                        break;
                    default:
                        handleRsCode(item.getData().getRs());
                        break;
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("生命周期", "onViewCreated");
        // The inner list view holds the adapter; the pull wrapper only supplies the refresh
        // gesture.
        mActualPinnedSectionListView = mPullToRefreshPinnedSectionListView.getRefreshableView();
        registerForContextMenu(mActualPinnedSectionListView);
        showProgressdialog();
        // The existing list is kept when the view is recreated, so the old rows show until getData
        // returns.
        if (null == mTaskPinnedList) {
            mTaskPinnedList = new ArrayList<TaskPinned>();
        }

        mListAdapter = new TaskListAdapter(mActivity, mTaskPinnedList);
        mActualPinnedSectionListView.setAdapter(mListAdapter);
        // Loads currentPage, which onCreateView has just reset to 1.
        getData(currentPage);
        if (null != mListAdapter) {
            mListAdapter.updateListView(mTaskPinnedList);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("生命周期", "onResume");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("生命周期", "onActivityResult");
        switch (requestCode) {
            case ResquestCodeConstants.REQUEST_TASK_INFO:
                // Only RESULT_OK is acted on. The new status is read from EXTRA_STATUS and written
                // into the row at selectPostion. Any exception, such as null data or an index out
                // of range, is logged and skipped before the redraw.
                if (Activity.RESULT_OK == resultCode) {
                    try {
                    /* 改变运单状态信息*/
                        mTaskPinnedList.get(selectPostion).taskItem.setTrkCtn(data.getStringExtra("EXTRA_STATUS"));
                    } catch (Exception e) {
                        Log.e("TaskFragment", "", e);
                    }
                    if (null != mListAdapter) {
                        mListAdapter.updateListView(mTaskPinnedList);
                    }
                }
                break;
            default:
                break;
        }
    }



    /**
     * Builds three date groups of ten generated TaskItems each. trkCtn cycles through 10, 20, 30
     * and 40 as (j % 4 + 1) * 10; for example, j = 5 gives 20.
     */
    private List<TaskList> fakeTaskList() {
        List<TaskList> fakeData = new ArrayList<TaskList>();
        String[] date = {"明天", "今天", "2014-12-21"};
        for (int i = 0; i < date.length; i++) {
            TaskList taskList = new TaskList();
            taskList.setBinningDate(date[i]);
            List<TaskItem> list = new ArrayList<TaskItem>();
            for (int j = 0; j < 10; j++) {
                TaskItem taskItem = new TaskItem();
                taskItem.setBinningTime("0" + j + ":00");
                taskItem.setCpackingAddress("台州玉环大麦屿");
                taskItem.setCtnId("ctnId" + j);
                taskItem.setTrkCtn(String.valueOf((j % 4 + 1) * 10));
                taskItem.setType("20GP");
                list.add(taskItem);
            }
            taskList.setCtns(list);
            fakeData.add(taskList);
        }
        return fakeData;
    }


    /**
     * Flattens date groups into one SECTION row per new date, each followed by one ITEM row per
     * container. With clear set, it empties the list and resets the counters first; otherwise it
     * appends. Example starting from empty: groups A with 2 items and B with 1 item give header A
     * (section 0, list 0), items (1,1) and (1,2), header B (1,3), then its item (2,4).
     */
    private void generateDataset(List<TaskList> taskList, boolean clear) {

        if (mTaskPinnedList == null) {
            mTaskPinnedList = new ArrayList<TaskPinned>();
        }
        if (clear) {
            mTaskPinnedList.clear();
            sectionPosition = 0;
            listPosition = 0;
            lastSection = "";
        }

        for (TaskList tasklistItem : taskList) {
            if (!lastSection.equals(tasklistItem.getBinningDate())) {
                TaskPinned taskPinned = new TaskPinned(TaskPinned.SECTION, tasklistItem.getBinningDate());
                taskPinned.sectionPosition = sectionPosition;
                taskPinned.listPosition = listPosition++;
                sectionPosition++;
                Log.i(LOG_TAG, "Viewtype:" + taskPinned.viewType);
                mTaskPinnedList.add(taskPinned);
            }

            for (TaskItem taskItem : tasklistItem.getCtns()) {
                TaskPinned taskPinned = new TaskPinned(TaskPinned.ITEM, taskItem);
                taskPinned.sectionPosition = sectionPosition;
                taskPinned.listPosition = listPosition++;
                Log.i(LOG_TAG, "Viewtype:" + taskPinned.viewType);
                mTaskPinnedList.add(taskPinned);
            }
            lastSection = tasklistItem.getBinningDate();
        }
        // Updates the prompt's visibility before the redraw.
        isShowInstru();
        mListAdapter.updateListView(mTaskPinnedList);
    }

    /**
     * pageNo is final because the callbacks compare it with currentPage after the reply arrives.
     */
    private void getData(final int pageNo) {
        String url = "http://portal.example//trucking/delegationOrderCtrl/driverTodoList.rest?paramet="
                + TaskRequest.toJson(getToken(), pageNo);

        FinalHttp fh = new FinalHttp();

        fh.post(url, new AjaxCallBack<String>() {

            /**
             * 请求成功返回字符串
             */
            public void onSuccess(String obj) {
                super.onSuccess(obj);
                try {
                    BaseResult<List<TaskList>> item = gson.fromJson(BASE64Util.decodeStr(obj),
                            new TypeToken<BaseResult<List<TaskList>>>() {
                            }.getType());
                    dismissProgressDialog();
                    if (checkResultIsNull(item)) {
                        return;
                    }
                    switch (Integer.valueOf(item.getData().getRs())) {
                        case ResquestCodeConstants.RESULT_CODE_0:
                            List<TaskList> taskL = item.getData().getTodoList();
                            // A non-empty page 1 replaces the list; any later page appends to it.
                            if (null != taskL && taskL.size() > 0) {

                                if (1 == pageNo) {
                                    generateDataset(taskL, true);
                                } else {
                                    generateDataset(taskL, false);
                                }
                            } else {
                                // An empty page 1 empties the list. An empty later page steps
                                // currentPage back only if no newer request has moved it since, so
                                // the next scroll retries the same page number.
                                if (1 == pageNo) {
                                    mTaskPinnedList.clear();
                                    mListAdapter.updateListView(mTaskPinnedList);
                                } else if (currentPage == pageNo) {
                                    // 没有更多数据：页码退回，下次仍取这一页
                                    currentPage = pageNo - 1;
                                }
                                showCenterToast(R.string.toast_no_more);
                                //现实提示
                                isShowInstru();
                            }
                            break;
                        default:
                            // A non-zero rs still updates the prompt before the code is handled.
                            isShowInstru();
                            handleRsCode(item.getData().getRs());
                            break;
                    }
                } catch (JsonSyntaxException e) {
                    //现实提示
                    isShowInstru();
                    e.printStackTrace();
                    handleErrorCode(e, 0, e.getMessage());
                }
            }

            /**
             * 返回错误代码
             */
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                    super.onFailure(t, errorNo, strMsg);
                // The same rollback happens on a network failure; page 1 is never rolled back.
                if (1 != pageNo && currentPage == pageNo) {
                    currentPage = pageNo - 1;
                }
                // 显示list 外的提示
                isShowInstru();
                handleErrorCode(t, errorNo, strMsg);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redraws when the fragment is shown again, so it picks up status changes made to rows
        // while it was hidden.
        if (!hidden && null != mListAdapter) {
            mListAdapter.updateListView(mTaskPinnedList);
        }
    }

    /**
     * Shows the prompt layout when the list is null or empty and hides it otherwise. In the empty
     * case it also replaces mTaskPinnedList with a new ArrayList.
     */
    private void isShowInstru() {
        if (null == mTaskPinnedList || mTaskPinnedList.size() == 0) {
            mTaskPinnedList = new ArrayList<TaskPinned>();
            mLinearLayoutPrompt.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutPrompt.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after a pull-down: it sleeps off the UI thread, then the reload happens on the UI
     * thread in onPostExecute.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<TaskPinned>> {

        @Override
        protected List<TaskPinned> doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }

            return mTaskPinnedList;
        }

        @Override
        protected void onPostExecute(List<TaskPinned> result) {
            // Call onRefreshComplete when the list has been refreshed.
            mPullToRefreshPinnedSectionListView.onRefreshComplete();
            // A refresh always restarts from page 1, so a successful reply clears the list in
            // generateDataset.
            currentPage = 1;
            getData(currentPage);
            super.onPostExecute(result);
        }
    }

    /**
     * When a status-change broadcast carries EXTRA_TRK_CTN, writes it as the status of the last
     * tapped row. Nothing is redrawn here.
     */
    private class GetDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && null != intent.getStringExtra("EXTRA_TRK_CTN")) {
                mTaskPinnedList.get(selectPostion).taskItem.setTrkCtn(intent.getStringExtra("EXTRA_TRK_CTN"));
            }
        }
    }
}
