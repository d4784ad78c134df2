/*
 * Shows a paged contact list, sending type 1 in the request and to the adapter, with
 * pull-to-refresh and load-more when the last item becomes visible. One list instance,
 * mContactsViews, is shared with ContactListAdapter. getData either replaces it (page 1) or
 * appends to it and then notifies the adapter. currentPage holds the last page asked for. It is
 * reset to 1 on resume, on being shown again, on stop and after a refresh, and it is stepped back
 * when a later page comes back empty or fails. onStop empties the list, so the reload on resume
 * starts from nothing.
 */
package com.pellenix.mp.trucking.android.view.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.adapter.ContactListAdapter;
import com.pellenix.mp.trucking.android.constants.ResquestCodeConstants;
import com.pellenix.mp.trucking.android.net.BaseResult;
import com.pellenix.mp.trucking.android.net.bean.ContactsView;
import com.pellenix.mp.trucking.android.request.bean.ContactRequest;
import com.pellenix.mp.trucking.android.util.BASE64Util;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 联系人中的加载货代的fragment
 *
 */
public class PackageProxyFragment extends BaseFragment {

    private PullToRefreshListView mPullToRefreshListView;
    private ContactListAdapter mAdapter;
    /**
     * Changed only in place with clear and addAll, so the adapter built on this same instance sees
     * each update after notifyDataSetChanged.
     */
    private List<ContactsView> mContactsViews;
    /**
     * Page number of the most recent request, starting at 1.
     */
    private int currentPage = 1;

    private ListView mActualListView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_listview, container, false);
        mPullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.plv_content);
        // Pulling from the end is not enabled; further pages come from the last-item listener
        // instead.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Label for the current date and time in abbreviated form, shown as the
                // last-updated text.
                String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                new GetDataTask().execute();
            }
        });

        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Each trigger while visible moves to the next page, e.g. currentPage 1 becomes 2
                // and page 2 is requested.
                if(isVisible()){
                    currentPage += 1;
                    getData(currentPage);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The context menu is registered on the inner ListView, not on the pull-to-refresh
        // wrapper.
        mActualListView = mPullToRefreshListView.getRefreshableView();
        registerForContextMenu(mActualListView);
        showProgressdialog();

        // An existing list is kept when the view is rebuilt, and a new adapter is wrapped around
        // it.
        if(null == mContactsViews){
            mContactsViews = new ArrayList<ContactsView>();
        }

        // The 1 here matches the type value sent by getData.
        mAdapter = new ContactListAdapter(mActivity,mContactsViews,1);
        mActualListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to 1 makes the reply replace the list instead of appending to it.
        currentPage = 1;
        getData(currentPage);
        Log.d("货代","onResume");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            showProgressdialog();
            currentPage = 1;
            getData(currentPage);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The list is emptied and the adapter notified, so the next resume starts from an empty
        // list before page 1 arrives.
        currentPage = 1;
        mContactsViews.clear();
        mAdapter.notifyDataSetChanged();
        Log.d("货代","onStop");
    }

    // fake data for test
   private void fakeList(){
        if(null == mContactsViews){
            mContactsViews = new ArrayList<ContactsView>();
        }
        // Appends 20 entries; the mobile suffix is i%10, so i=13 gives a number ending in 3.
        for(int i = 0;i < 20;i++){
            ContactsView item = new ContactsView();
            item.setContactName("货代"+i);
            item.setContactMobile("1234567347" + i%10);
            mContactsViews.add(item);
         }
   }

    /**
     * pageNo is final so the callbacks can compare the page they asked for with currentPage once
     * the reply arrives.
     */
    private void getData(final int pageNo){
        final String url = "http://api.example//trucking/contactsCtrl/addressBookList.rest?paramet=" + ContactRequest.toJson(getToken(), pageNo, 1);
        FinalHttp fh = new FinalHttp();
        fh.post(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String obj) {
                super.onSuccess(obj);
                try {
                    // The reply is Base64-decoded, then parsed into a BaseResult wrapping a list
                    // of ContactsView.
                    BaseResult<List<ContactsView>> item= gson.fromJson(BASE64Util.decodeStr(obj), new TypeToken<BaseResult<List<ContactsView>>>() {}.getType());
                    dismissProgressDialog();
                    if (checkResultIsNull(item)) {
                        return;
                    }
                    switch (Integer.valueOf(item.getData().getRs())) {
                        case ResquestCodeConstants.RESULT_CODE_0:
                            List<ContactsView> mContacts = item.getData().getTrkGroupList();
                            // Page 1 clears the list before adding, and later pages append.
                            if(1 == pageNo){
                                mContactsViews.clear();
                            }
                            // A null or empty page leaves the list as it is. For a later page, the
                            // rollback happens only while currentPage still equals that page. For
                            // example, with currentPage 3 and an empty page 3, currentPage becomes
                            // 2 and the next scroll asks for 3 again.
                            if(null != mContacts && mContacts.size() > 0){
                                mContactsViews.addAll(mContacts);
                            } else if (1 != pageNo && currentPage == pageNo) {
                                // 没有更多数据：页码退回，下次仍取这一页
                                currentPage = pageNo - 1;
                            }
                            // The adapter is notified even when nothing was added, which also
                            // redraws after page 1 cleared the list.
                            mAdapter.notifyDataSetChanged();
                            break;
                        default:
                            handleRsCode(item.getData().getRs());
                            break;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    handleErrorCode(e, 0, e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Same rollback as an empty page. The equality check stops a late failure from
                // undoing a newer request: a failed page 2 leaves currentPage at 3 if page 3 was
                // already requested.
                if (1 != pageNo && currentPage == pageNo) {
                    currentPage = pageNo - 1;
                }
                handleErrorCode(t, errorNo, strMsg);
            }
        });
    }

    /**
     * AsyncTask for refresh data
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<ContactsView>> {
        /**
         * Only waits on a background thread; the real reload is done afterwards in onPostExecute.
         */
        @Override
        protected List<ContactsView> doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // An interruption only ends the wait early and is otherwise ignored.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return mContactsViews;
        }

        @Override
        protected void onPostExecute(List<ContactsView> result) {
            // The refresh indicator stops before page 1 is requested, so it does not wait for the
            // network reply.
            mPullToRefreshListView.onRefreshComplete();
            currentPage = 1;
            getData(currentPage);

            super.onPostExecute(result);
        }
    }
}
