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

public class DriverFragment extends BaseFragment {

    private int currentPage = 1;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mActualListView;
    private ContactListAdapter mAdapter;
    private List<ContactsView> mContactsViews;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_listview, container, false);
        mPullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.plv_content);
        // Set a listener to be invoked when the list should be refreshed.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Do Your Pulling or Refreshing Work Here
                new GetDataTask().execute();
            }
        });
        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (isVisible()) {
                    // Load the next page
                    currentPage++;
                    getData(currentPage);
                }
            }
        });
        return rootView;
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup,
     *                           Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mActualListView = mPullToRefreshListView.getRefreshableView();
        registerForContextMenu(mActualListView);
        showProgressdialog();
        if (mContactsViews == null) {
            mContactsViews = new ArrayList<>();
        }
        mAdapter = new ContactListAdapter(mActivity, mContactsViews, 3);
        mActualListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        currentPage = 1;
        getData(currentPage);
        Log.d("司机", "onResume");
    }

    /**
     * Called when the hidden state (as returned by {@link #isHidden()}) of
     * the fragment has changed.  Fragments start out not hidden; this will
     * be called whenever the fragment changes state from that.
     *
     * @param hidden True if the fragment is now hidden, false if it is not
     *               visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reload the first page whenever the fragment is shown again
            showProgressdialog();
            currentPage = 1;
            getData(currentPage);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        currentPage = 1;
        mContactsViews.clear();
        mAdapter.notifyDataSetChanged();
        Log.d("司机", "onStop");
    }

    private void getData(final int pageNo) {
        String url = "http://trucking-api.example//trucking/contactsCtrl/addressBookList.rest?paramet="
                + ContactRequest.toJson(getToken(), pageNo, 3);
        FinalHttp fh = new FinalHttp();
        fh.post(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try {
                    BaseResult<List<ContactsView>> item = gson.fromJson(BASE64Util.decodeStr(data),
                            new TypeToken<BaseResult<List<ContactsView>>>(

                            ) {
                            }.getType());
                    dismissProgressDialog();
                    if (checkResultIsNull(item)) {
                        return;
                    }
                    switch (Integer.valueOf(item.getData().getRs())) {
                        case ResquestCodeConstants.RESULT_CODE_0:
                            List<ContactsView> mContacts = item.getData().getTrkGroupList();
                            if (1 == pageNo) {
                                mContactsViews.clear();
                            }
                            if (mContacts != null && mContacts.size() > 0) {
                                mContactsViews.addAll(mContacts);
                            } else if (1 != pageNo && currentPage == pageNo) {
                                // 没有更多数据：页码退回，下次仍取这一页
                                currentPage = pageNo - 1;
                            }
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
                if (1 != pageNo && currentPage == pageNo) {
                    currentPage = pageNo - 1;
                }
                handleErrorCode(t, errorNo, strMsg);
            }
        });
    }

    private class GetDataTask extends AsyncTask<Void, Void, List<ContactsView>> {
        @Override
        protected List<ContactsView> doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return mContactsViews;
        }

        @Override
        protected void onPostExecute(List<ContactsView> result) {
            mPullToRefreshListView.onRefreshComplete();
            // Call onRefreshComplete when the list has been refreshed.
            currentPage = 1;
            getData(currentPage);
            super.onPostExecute(result);
        }
    }

}
