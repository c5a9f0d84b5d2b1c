/*
 * Shows the user's coupons in one list with three tabs: unused, used and expired. When the view is
 * created, it asks CouponPresent for the list, passing this fragment as the CouponListener. The
 * callback sorts the items into three lists and shows the unused ones. Tab clicks then change
 * which of those lists the adapter displays, and the title bar's back button returns through the
 * host InfoActivity.
 */
package com.obteria.sdk.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obteria.sdk.activity.InfoActivity;
import com.obteria.sdk.adapter.CouponFragmentAdapter;
import com.obteria.sdk.bean.CouponListBean;
import com.obteria.sdk.inter.CouponListener;
import com.obteria.sdk.present.CouponPresent;
import com.obteria.sdk.tools.DateUtil;
import com.obteria.sdk.tools.Helper;

import java.util.ArrayList;
import java.util.List;

public class CouponFragment extends Fragment implements View.OnClickListener, CouponListener {

    private ListView listView;
    private CouponFragmentAdapter adapter;

    private CouponPresent couponPresent;

    /**
     * These lists are filled only by getCouponItemList, which never clears them, so each callback
     * appends to the items already held.
     */
    public List<CouponListBean.CouponItem> unUseCouponItemList = new ArrayList<>();
    public List<CouponListBean.CouponItem> useCouponItemList = new ArrayList<>();
    public List<CouponListBean.CouponItem> outTimeCouponItemList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(Helper.getLayoutId("wan3456_fragment_coupon"), null, false);
        TitleView mTitleView = contentView.findViewById(Helper.getResId("wan3456_fragment_coupon_titleview"));
        mTitleView.setTitle("优惠券");
        mTitleView.setBackButtonVisibility(View.VISIBLE);
        mTitleView.setBackButtonOnClickListener(this);
        mTitleView.setCloseButtonVisibility(View.GONE);

        TextView coupon_unuse = contentView.findViewById(Helper.getResId("wan3456_fragment_coupon_unuse"));
        TextView coupon_use = contentView.findViewById(Helper.getResId("wan3456_fragment_coupon_use"));
        TextView coupon_out_of_date = contentView.findViewById(Helper.getResId("wan3456_fragment_coupon_outtime"));

        coupon_unuse.setOnClickListener(this);
        coupon_use.setOnClickListener(this);
        coupon_out_of_date.setOnClickListener(this);

        listView = contentView.findViewById(Helper.getResId("wan3456_fragment_coupon_listview"));

        // The adapter starts on the unused list, which stays empty until the presenter calls back.
        adapter = new CouponFragmentAdapter(unUseCouponItemList);

        listView.setAdapter(adapter);

        couponPresent = new CouponPresent();
        couponPresent.getCouponList("",this);


        return contentView;
    }
    @Override
    public void onClick(View v) {
        // The cast below requires the host activity to be an InfoActivity; any other host throws
        // ClassCastException.
        if(v.getId() == Helper.getResId("wan3456_titleview_back")){
            ((InfoActivity)getActivity()).backFragment();
        }else if(v.getId() == Helper.getResId("wan3456_fragment_coupon_unuse")){
            adapter.updata(unUseCouponItemList);
        }else if(v.getId() == Helper.getResId("wan3456_fragment_coupon_use")){
            adapter.updata(useCouponItemList);
        }else if(v.getId() == Helper.getResId("wan3456_fragment_coupon_outtime")){
            adapter.updata(outTimeCouponItemList);
        }
    }

    @Override
    public void updateListView(List<CouponListBean.CouponItem> dataList) {
        getCouponItemList(dataList);
        // After sorting, the unused list is shown whichever tab was selected before.
        adapter.updata(unUseCouponItemList);
    }

    private void getCouponItemList(List<CouponListBean.CouponItem> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            int status = dataList.get(i).getUseStatus();
            // Status 1 is unused and 2 or 3 is used; an item with any other status goes into none
            // of the three lists.
            if (1 == status) {
                //没有使用的优惠券
                long curData = DateUtil.getCurTimeLong();
                // The expiry string is read as seconds and scaled to milliseconds, so "120"
                // becomes 120000; a non-numeric value makes Long.parseLong throw
                // NumberFormatException.
                long expiredTime = Long.parseLong(dataList.get(i).getExpiredTime()) * 1000;
                if (expiredTime < curData) {
                    CouponListBean.CouponItem dateItem = dataList.get(i);
                    // An unused coupon already past its expiry is relabelled in place with status
                    // 5 before it joins the expired list.
                    dateItem.setUseStatus(5);
                    outTimeCouponItemList.add(dateItem);
                } else {
                    unUseCouponItemList.add(dataList.get(i));
                }
            } else if (2 == status || 3 == status) {
                //已使用的优惠券
                useCouponItemList.add(dataList.get(i));
            }
        }
    }
}
