/*
 * Shows a drop-down list of account names in a PopupWindow and reports the choice through the
 * PopupWindowView callback. The constructor only stores its arguments. initView must then be
 * called with a width to build the content, set the size and attach listeners before the window is
 * shown. Picking a row calls onClickItem and dismisses the window. Every dismissal, whether by a
 * pick or by an outside touch, calls setMoreBtn.
 */
package com.obteria.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obteria.sdk.adapter.AccountListAdapter;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ScreenUtils;

import java.util.List;

public class AccountPopupWindow extends PopupWindow {

    private Context mContext;
    private List<String> mList;
    private PopupWindowView mPopupWindowView;

    public AccountPopupWindow(Context context, List<String> mList,PopupWindowView mpopupWindowView) {
        this.mContext = context;
        this.mList = mList;
        this.mPopupWindowView = mpopupWindowView;
    }

    public void initView(int width) {

        // 加载弹出窗的布局
        View view = LayoutInflater.from(mContext).inflate(Helper.getLayoutId(mContext, "wan3456_pop_login_more"), null, false);
        view.setBackgroundColor(mContext.getResources().getColor(Helper.getResCol(mContext, "wan3456_white")));
        int screenHeight = ScreenUtils.getScreenHeight();
        this.setWidth(width);

        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // Together with the outside-touch and focus settings below, this lets a touch outside the
        // window dismiss it.
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        final ListView  listView = view.findViewById(Helper.getResId(mContext, "wan3456_account_listview"));
        listView.setAdapter(new AccountListAdapter(mContext, mList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String itemAtPosition = (String) listView.getItemAtPosition(position);

                mPopupWindowView.onClickItem(itemAtPosition);

                // Dismissing here also fires the dismiss listener set below, so setMoreBtn always
                // follows onClickItem.
                dismiss();
            }
        });

        // Four or more accounts get a fixed height of three eighths of the screen, for example 720
        // px on a 1920 px screen, and the list scrolls inside it. Fewer accounts get exactly the
        // height of their rows. mList must be non-null.
        if(mList.size()>=4){
            this.setHeight(screenHeight * 3 / 8);
        }else{
            this.setHeight(getTotalHeightofListView(listView));
        }

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupWindowView.setMoreBtn();

            }
        });
        this.setContentView(view);
    }

    /**
     * 安内容自动计算高度
     * @param myListView
     * @return
     */
    private int getTotalHeightofListView(ListView myListView) {
        ListAdapter mAdapter = myListView.getAdapter();

        if (mAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Each row is built and measured with UNSPECIFIED specs, so it reports its natural
            // height regardless of the list's width.
            View mView = mAdapter.getView(i, null, myListView);
            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            totalHeight += mView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // Row heights plus one divider between each pair of rows: three 100 px rows with a 2 px
        // divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight
                + (myListView.getDividerHeight() * (mAdapter.getCount() - 1));
        // The height is also written into the ListView's own layout params, so the list matches
        // the window height.
        myListView.setLayoutParams(params);
        myListView.requestLayout();
        return params.height;
    }

    /**
     * Implemented by the caller to receive the chosen account name and to learn when the popup
     * closes.
     */
    public interface PopupWindowView {
        void setMoreBtn();
        void onClickItem(String item);
    }
}
