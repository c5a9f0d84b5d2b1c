/*
 * Shows the coupon page as three tabs over one list. The adapter starts on the dialog's
 * unused-coupon list. A tab click greys all three labels, turns the chosen one black and gives the
 * matching list from UserCenterDialog to the same adapter through updata. The page shows whatever
 * those dialog lists hold at the moment a tab is chosen.
 */
package com.obteria.sdk.center;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obteria.sdk.adapter.CouponFragmentAdapter;
import com.obteria.sdk.dialog.UserCenterDialog;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.Utils;

public class CouponView implements View.OnClickListener {
  private UserCenterDialog mUserCenterDialog;

  public CouponView(UserCenterDialog mUserCenterDialog) {
    this.mUserCenterDialog = mUserCenterDialog;
  }

  private TextView unUseText;
  private TextView useText;
  private TextView outTimeText;
  private ListView listView;
  private CouponFragmentAdapter adapter;

  public View initView() {
    View view = LayoutInflater.from(Utils.getApp()).inflate(Helper.getLayoutId("wan3456_fragment_coupon"), null, false);
    TextView titleText = (TextView) view.findViewById(Helper.getResId("wan3456_center_title"));
    titleText.setText("代金券");
    LinearLayout back = (LinearLayout) view.findViewById(Helper.getResId("wan3456_center_back"));
    back.setOnClickListener(this);
    unUseText = (TextView) view.findViewById(Helper.getResId("wan3456_fragment_coupon_unuse"));
    useText = (TextView) view.findViewById(Helper.getResId("wan3456_fragment_coupon_use"));
    outTimeText = (TextView) view.findViewById(Helper.getResId("wan3456_fragment_coupon_outtime"));
    unUseText.setOnClickListener(this);
    useText.setOnClickListener(this);
    outTimeText.setOnClickListener(this);

    listView = (ListView) view.findViewById(Helper.getResId("wan3456_fragment_coupon_listview"));
    // The unused list is shown first; label colors stay as the layout sets them until the first
    // tab click.
    adapter = new CouponFragmentAdapter(mUserCenterDialog.unUseCouponItemList);
    listView.setAdapter(adapter);
    return view;

  }

  @Override
  public void onClick(View view) {
    // Returns before the color reset, so leaving the page does not change the tabs.
    if (view.getId() == Helper.getResId("wan3456_center_back")) {
      mUserCenterDialog.openUser();
      return;
    }
    // All three labels are greyed first, so exactly one is black after any tab click.
    unUseText.setTextColor(Utils.getApp().getResources().getColor(Helper.getResCol("wan3456_828282")));
    useText.setTextColor(Utils.getApp().getResources().getColor(Helper.getResCol("wan3456_828282")));
    outTimeText.setTextColor(Utils.getApp().getResources().getColor(Helper.getResCol("wan3456_828282")));
    if (view.getId() == Helper.getResId("wan3456_fragment_coupon_unuse")) {
      unUseText.setTextColor(Utils.getApp().getResources().getColor(Helper.getResCol("wan3456_black")));
      // The same adapter is kept and given a new list instead of being rebuilt, so the list view
      // never needs a new adapter.
      adapter.updata(mUserCenterDialog.unUseCouponItemList);
    } else if (view.getId() == Helper.getResId("wan3456_fragment_coupon_use")) {
      useText.setTextColor(Utils.getApp().getResources().getColor(Helper.getResCol("wan3456_black")));
      adapter.updata(mUserCenterDialog.useCouponItemList);
    } else if (view.getId() == Helper.getResId("wan3456_fragment_coupon_outtime")) {
      outTimeText.setTextColor(Utils.getApp().getResources().getColor(Helper.getResCol("wan3456_black")));
      adapter.updata(mUserCenterDialog.outTimeCouponItemList);
    }
  }
}
