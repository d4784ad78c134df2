/*
 * Shows the tools screen: a titled page of text entries, each of which opens another activity when
 * tapped. initView runs from onCreateView; it finds the entries and sends all their clicks to
 * onClick. onClick maps the view id to YardActivity, PortActivity or GasStationActivity, or to
 * LeagelActivity with a title and an address. After the switch it also calls the base class
 * onClick.
 */
package com.pellenix.mp.trucking.android.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.activity.GasStationActivity;
import com.pellenix.mp.trucking.android.activity.LeagelActivity;
import com.pellenix.mp.trucking.android.activity.PortActivity;
import com.pellenix.mp.trucking.android.activity.YardActivity;

public class ToolsFragment extends BaseFragment implements View.OnClickListener {

    private TextView mTvYard;
    private TextView mTvDock;
    private TextView mTvGasStation;
    private TextView mTvManual;
    private TextView mtvWebsite;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_tools, container, false);
        initView();
        return mView;
    }

    private void initView() {
        setTitle(mView, R.string.txt_title_tools);
        mTvYard = (TextView) mView.findViewById(R.id.tv_tools_yard);
        mTvDock = (TextView) mView.findViewById(R.id.tv_tools_port);
        mTvGasStation = (TextView) mView.findViewById(R.id.tv_tools_gas_station);
        mTvManual = (TextView) mView.findViewById(R.id.tv_tools_manual);
        mtvWebsite = (TextView) mView.findViewById(R.id.tv_tools_website);

        // fromHtml draws the address part of the sentence in blue.
        mtvWebsite.setText(Html.fromHtml("货代、车队用户更多功能请登录集时运网站" + "<font color='#2F88E7'>http://portal.example</font>"));

        mTvYard.setOnClickListener(this);
        mTvDock.setOnClickListener(this);
        mTvGasStation.setOnClickListener(this);
        mTvManual.setOnClickListener(this);
        // All five entries share this fragment as their listener, and onClick tells them apart by
        // view id.
        mtvWebsite.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intentYard, intentPort, intentGasStation, intentMaunal, intentWebsite;
        switch (v.getId()) {
            case R.id.tv_tools_yard:
                intentYard = new Intent(getActivity(), YardActivity.class);
                getActivity().startActivity(intentYard);
                break;
            case R.id.tv_tools_port:
                intentPort = new Intent(getActivity(), PortActivity.class);
                getActivity().startActivity(intentPort);
                break;
            case R.id.tv_tools_gas_station:
                intentGasStation = new Intent(getActivity(), GasStationActivity.class);
                getActivity().startActivity(intentGasStation);
                break;
            // The manual and website entries both open LeagelActivity with the same title and
            // address extras. titleName carries the string resource id as an int, not the text
            // itself.
            case R.id.tv_tools_manual:
                intentMaunal = new Intent(mActivity, LeagelActivity.class);
                intentMaunal.putExtra("titleName", R.string.txt_manual_title);
                intentMaunal.putExtra("Addurl", "http://portal.example//trucking/downLoad/modifyOperation.rest");
                getActivity().startActivity(intentMaunal);
                break;
            case R.id.tv_tools_website:
                intentWebsite = new Intent(mActivity, LeagelActivity.class);
                intentWebsite.putExtra("titleName", R.string.txt_manual_title);
                intentWebsite.putExtra("Addurl", "http://portal.example//trucking/downLoad/modifyOperation.rest");
                getActivity().startActivity(intentWebsite);
                break;
            default:
                break;
        }
        // The base onClick runs for every click after the switch, including ids not handled above.
        super.onClick(v);
    }
}
