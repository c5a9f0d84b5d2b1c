/*
 * Acts as one shared user-center window whose content is swapped among panel views by the open
 * methods. Each open method builds its panel around this dialog and shows the window if it is
 * hidden. getInstance keeps one instance per context. Construction sizes the window and requests
 * the coupon list. The CouponListener callback splits coupons into the three public lists by use
 * status and expiry, and refreshes the user panel if it is open. getUnUserCouponAmout sums
 * deductions of the usable reach-type coupons.
 */
package com.obteria.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obteria.sdk.YSApplication;
import com.obteria.sdk.bean.CouponListBean;
import com.obteria.sdk.center.BindPhoneViews;
import com.obteria.sdk.center.ChangePas;
import com.obteria.sdk.center.ChangePasIndex;
import com.obteria.sdk.center.ChangePassPhone;
import com.obteria.sdk.center.ContactCustomer;
import com.obteria.sdk.center.CouponView;
import com.obteria.sdk.center.GiftView;
import com.obteria.sdk.center.RealNameView;
import com.obteria.sdk.center.SelfService;
import com.obteria.sdk.center.UserCenter;
import com.obteria.sdk.inter.CouponListener;
import com.obteria.sdk.present.CouponPresent;
import com.obteria.sdk.tools.DateUtil;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 用户操作界面窗口
 */
public class UserCenterDialog extends BaseDialog implements CouponListener {
    /**
     * Cached instance tied to the context it was created with. getInstance replaces it when a
     * different context asks.
     */
    private static UserCenterDialog userCenterDialog;
    private UserCenter userCenter;
    private View view;
    /**
     * The three lists are filled only by sortCouponItemList and are appended to on each callback.
     * Nothing in this class clears them.
     */
    public List<CouponListBean.CouponItem> unUseCouponItemList = new ArrayList<>();//可使用的优惠券
    public List<CouponListBean.CouponItem> useCouponItemList = new ArrayList<>();//已使用的优惠券
    public List<CouponListBean.CouponItem> outTimeCouponItemList = new ArrayList<>();//不可使用的优惠券
    private int width;
    private int height;
    private CouponPresent couponPresent;

    public static UserCenterDialog getInstance(Context context) {
        // 换了界面（原来的已结束或重建）就按新的界面重建，不再用绑在旧界面上的窗口
        if (userCenterDialog == null || userCenterDialog.mContext != context) {
            synchronized (UserCenterDialog.class) {
                if (userCenterDialog == null || userCenterDialog.mContext != context) {
                    userCenterDialog = new UserCenterDialog(context);
                }
            }
        }
        return userCenterDialog;
    }

    public UserCenterDialog(Context context) {
        super(context);
        // With stored orientation 4 the window takes 60% of width and 90% of height. Otherwise it
        // takes 90% and 50%: a 1920x1080 px screen gives 1152x972 in the first case.
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            width = (int) (ScreenUtils.getScreenWidth() * 0.6);
            height = (int) (ScreenUtils.getScreenHeight() * 0.9);
        } else {
            width = (int) (ScreenUtils.getScreenWidth() * 0.9);
            height = (int) (ScreenUtils.getScreenHeight() * 0.5);
        }
        getWindow().setLayout(width, height);
        couponPresent = new CouponPresent();
        // Requests coupons as soon as the dialog exists, with an empty first argument. Results
        // arrive through updateListView.
        couponPresent.getCouponList("", UserCenterDialog.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void show() {
        super.show();
    }

    public void openUser() {
        // Unlike the other panels, the UserCenter is kept in a field so that updateListView can
        // refresh it once coupons arrive.
        userCenter = new UserCenter(this);
        view = userCenter.initView();
        setContentView(view);
        // setContentView swaps the panel in place. show is called only when the window is hidden,
        // so switching panels does not show the window again.
        if (!isShowing()) {
            show();
        }
    }

    public void openCoupon() {
        CouponView couponView = new CouponView(this);
        setContentView(couponView.initView());
        if (!isShowing()) {
            show();
        }
    }

    public void openBindPhone() {
        BindPhoneViews bindPhoneViews = new BindPhoneViews(this);
        setContentView(bindPhoneViews.initView());
        if (!isShowing()) {
            show();
        }
    }

    public void openPasIndex() {
        ChangePasIndex changePasIndex = new ChangePasIndex(this);
        setContentView(changePasIndex.initView());
        if (!isShowing()) {
            show();
        }
    }

    public void openPas() {
        ChangePas changePas = new ChangePas(this);
        setContentView(changePas.initView());
        if (!isShowing()) {
            show();
        }
    }

    public void openPasPhone() {
        ChangePassPhone changePassPhone = new ChangePassPhone(this);
        setContentView(changePassPhone.initView());
        if (!isShowing()) {
            show();
        }
    }

    public void openContact() {
        ContactCustomer contactCustomer = new ContactCustomer(this);
        setContentView(contactCustomer.initView());
        if (!isShowing()) {
            show();
        }
    }

    public void openSelfService() {
        SelfService selfService = new SelfService(this);
        setContentView(selfService.initView());
        if (!isShowing()) {
            show();
        }
    }

    public void openGift() {
        GiftView giftView = new GiftView(this);
        // The gift URL is read from YSApplication.initData, which has to be populated before this
        // is called.
        giftView.setUrl(YSApplication.initData.getGift_url());
        setContentView(giftView.initView());
        if (!isShowing()) {
            show();
        }
    }

    public void openRealName() {
        RealNameView realNameView = new RealNameView(this);
        setContentView(realNameView.initView());
        if (!isShowing()) {
            show();
        }
    }

    public void closeDialog() {
        // The cancel is skipped when the window is hidden, so repeated calls do nothing extra.
        if (isShowing()) {
            cancel();
        }
    }

    @Override
    public void updateListView(List<CouponListBean.CouponItem> couponItemList) {
        // Sorting runs first so the user panel reads the updated lists. If the user panel was
        // never opened, only the lists change.
        sortCouponItemList(couponItemList);
        if (userCenter != null) {
            userCenter.updataView();
        }
    }

    private void sortCouponItemList(List<CouponListBean.CouponItem> couponItemList){
        // Status 1 goes to unUse, or to outTime if expired, with its status rewritten to 5.
        // Statuses 2 and 3 go to use. Any other status, such as 4, joins no list.
        for (int i=0;i<couponItemList.size();i++){
            switch (couponItemList.get(i).getUseStatus()){//使用状态，1-未使用，2-使用中，3-已使用，4-失效
                case 1:
                    long time = DateUtil.getCurTimeLong();
                    // The expiry string is parsed as a long and multiplied by 1000 before
                    // comparing with DateUtil's current time: "1700000000" becomes 1700000000000.
                    // A non-numeric value throws NumberFormatException.
                    if ((Long.parseLong(couponItemList.get(i).getExpiredTime()) * 1000L)<time){//判断该可用优惠卷是否时间过期，是就变成不可用
                        CouponListBean.CouponItem couponItem = couponItemList.get(i);
                        // The item object itself is changed, so any other holder of it sees status
                        // 5.
                        couponItem.setUseStatus(5);
                        outTimeCouponItemList.add(couponItem);
                    }else {
                        unUseCouponItemList.add(couponItemList.get(i));
                    }
                    break;
                case 2:
                case 3:
                    useCouponItemList.add(couponItemList.get(i));
                    break;
            }
        }
    }

    public float getUnUserCouponAmout(){
        float unUserCouponAmout = 0;
        for (CouponListBean.CouponItem unUseCouponItem : unUseCouponItemList){
            // Only reach-type coupons count: two usable ones deducting "5" and "10" give 15.0.
            // Each deduction string must parse as a float.
            if (unUseCouponItem.getCouponType() == CouponDialog.COUPON_TYPE_REACH){
                unUserCouponAmout = unUserCouponAmout + Float.valueOf(unUseCouponItem.getUseCondition().getDeductionMoney());
            }
        }
        return unUserCouponAmout;
    }
}
