/*
 * Hosts the floating menu's info pages in one activity and keeps a back stack of page numbers in
 * mPages. show, setCurFragment and backFragment change the stack, and showPage renders its top.
 * showPage sends user-centre pages and the red-packet page to their dialogs and makes the fragment
 * container invisible. Web pages go into the container as fragments tagged by page number, which
 * are hidden and shown rather than replaced. The stack survives recreation through the saved
 * instance state, and both dialogs are dismissed in onDestroy.
 */
package com.obteria.sdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.YSApplication;
import com.obteria.sdk.bean.InitBean;
import com.obteria.sdk.dialog.FloatWebDialog;
import com.obteria.sdk.dialog.UserCenterDialog;
import com.obteria.sdk.dialog.WebDialog;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.view.WebDownLoadListener;
import com.obteria.sdk.view.WebJsObject;

import java.util.ArrayList;

/**
 * 悬浮菜单打开的信息页。按页面编号显示（编号取自调用者）：
 * 0 账户（用户中心），2 绑定手机、9 解绑手机（网页jsObject调用），3 礼包，4 活动，6 新游，
 * 10 消息中心，11 客服中心，15 红包。
 * 0、2、9、3是用户中心弹框UserCenterDialog的页面，15是红包弹框FloatWebDialog，两者显示时页面容器隐藏；
 * 其余是网页，放在页面容器里。
 * 打开过的页面记在栈里，backFragment回到上一页，没有上一页时关闭。
 */
public class InfoActivity extends FragmentActivity {

    /**
     * Intent extra that carries the requested page number. A missing extra means PAGE_ACCOUNT.
     */
    private static final String EXTRA_PAGE = "page";
    /**
     * Bundle key for the saved page stack.
     */
    private static final String STATE_PAGES = "wan3456_info_pages";
    /**
     * A fragment's tag is this prefix plus the page number, so page 10 is tagged
     * wan3456_info_page_10. showPage uses the tag to find a fragment that was already added.
     */
    private static final String TAG_PREFIX = "wan3456_info_page_";

    public static final int PAGE_ACCOUNT = 0;
    public static final int PAGE_BIND_PHONE = 2;
    public static final int PAGE_GIFT = 3;
    public static final int PAGE_NEWS = 4;
    public static final int PAGE_NEW_GAME = 6;
    public static final int PAGE_UNBIND_PHONE = 9;
    public static final int PAGE_MESSAGE = 10;
    public static final int PAGE_SERVICE = 11;
    public static final int PAGE_RED_PACKET = 15;

    /**
     * 页面栈，最后一个是当前页
     */
    private ArrayList<Integer> mPages = new ArrayList<>();
    /**
     * Created for the first user-centre page and reused for later ones, so its cancel listener is
     * set only once.
     */
    private UserCenterDialog mUserCenterDialog;
    /**
     * Fetched again each time the red-packet page is shown.
     */
    private FloatWebDialog mRedPacketDialog;
    /**
     * Container for web fragments. Its id is kept separately because fragment transactions add by
     * id.
     */
    private View mContainer;
    private int mContainerId;

    /**
     * 打开信息页
     *
     * @param context 游戏界面
     * @param page    页面编号
     */
    public static void show(Context context, int page) {
        Intent intent = new Intent(context, InfoActivity.class);
        intent.putExtra(EXTRA_PAGE, page);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Helper.getLayoutId(this, "wan3456_activity_info"));
        mContainerId = Helper.getResId(this, "wan3456_info_container");
        mContainer = findViewById(mContainerId);

        // After a recreation the fragments come back by themselves; the stack says which one is on top.
        if (savedInstanceState != null) {
            ArrayList<Integer> pages = savedInstanceState.getIntegerArrayList(STATE_PAGES);
            // A missing or empty saved stack falls through to the intent's page, as on a fresh
            // start.
            if (pages != null && !pages.isEmpty()) {
                mPages.addAll(pages);
                // Only the top page is rendered. Lower pages are shown again as the user steps
                // back.
                showPage(mPages.get(mPages.size() - 1));
                return;
            }
        }
        setCurFragment(getIntent().getIntExtra(EXTRA_PAGE, PAGE_ACCOUNT));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the whole stack so that onCreate can rebuild it.
        outState.putIntegerArrayList(STATE_PAGES, mPages);
    }

    /**
     * 切换到某页。该页已在栈里时回到它（其上的页出栈），否则入栈。
     * 网页里的jsObject从JS线程调用，所以切到主线程执行。
     */
    public void setCurFragment(final int page) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With stack [0, 4, 10], page 4 gives index 1, so 10 is popped and the stack
                // becomes [0, 4]. Page 11 is not in the stack, so it is pushed, giving [0, 4, 10,
                // 11]. This method never adds a page that is already in the stack.
                int index = mPages.indexOf(page);
                if (index >= 0) {
                    while (mPages.size() > index + 1) {
                        mPages.remove(mPages.size() - 1);
                    }
                } else {
                    mPages.add(page);
                }
                showPage(page);
            }
        });
    }

    /**
     * 回到上一页，没有上一页时关闭
     */
    public void backFragment() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pops the current page. [0, 4] becomes [0] and the account page is shown; [0]
                // becomes empty and the activity finishes.
                if (!mPages.isEmpty()) {
                    mPages.remove(mPages.size() - 1);
                }
                if (mPages.isEmpty()) {
                    finish();
                    return;
                }
                showPage(mPages.get(mPages.size() - 1));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key walks the page stack instead of closing the activity at once.
        backFragment();
    }

    @Override
    protected void onDestroy() {
        // Dismisses both dialogs before the activity goes away, so neither stays attached to a
        // finishing window.
        dismissDialogs();
        super.onDestroy();
    }

    /**
     * dismiss, not cancel: the dialogs' cancel listeners mean "back".
     */
    private void dismissDialogs() {
        if (mUserCenterDialog != null && mUserCenterDialog.isShowing()) {
            mUserCenterDialog.dismiss();
        }
        if (mRedPacketDialog != null && mRedPacketDialog.isShowing()) {
            mRedPacketDialog.dismiss();
        }
    }

    private void showPage(int page) {
        // Pages 0, 2, 9 and 3 go to the user-centre dialog, and 15 goes to the red-packet dialog.
        // Neither path touches the fragments, which stay behind the invisible container.
        if (page == PAGE_ACCOUNT || page == PAGE_BIND_PHONE || page == PAGE_UNBIND_PHONE
                || page == PAGE_GIFT) {
            showUserCenter(page);
            return;
        }
        if (page == PAGE_RED_PACKET) {
            showRedPacket();
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        String tag = TAG_PREFIX + page;
        Fragment target = fm.findFragmentByTag(tag);
        if (target == null) {
            // createFragment builds only pages 4, 6, 10 and 11. Any other number returns null.
            target = createFragment(page);
            if (target == null) {
                LogUtils.d("InfoActivity unknown page:" + page);
                // An unknown page is removed from the stack by value, not by index. The activity
                // closes only if nothing is left; otherwise the screen stays as it was.
                mPages.remove(Integer.valueOf(page));
                if (mPages.isEmpty()) {
                    finish();
                }
                return;
            }
        }
        // A web page takes the place of any open dialog, so the container is not covered.
        dismissDialogs();
        mContainer.setVisibility(View.VISIBLE);
        // Pages are kept and only hidden, so a page shown again keeps its state and gets
        // onHiddenChanged(false).
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment fragment : fm.getFragments()) {
            if (fragment != target && !fragment.isHidden()) {
                ft.hide(fragment);
            }
        }
        if (target.isAdded()) {
            ft.show(target);
        } else {
            ft.add(mContainerId, target, tag);
        }
        // commitAllowingStateLoss lets the transaction run even after onSaveInstanceState, where
        // commit would throw. showPage may run from runnables posted by setCurFragment and
        // backFragment.
        ft.commitAllowingStateLoss();
    }

    /**
     * 账户、绑定/解绑手机、礼包由用户中心弹框显示，页面容器隐藏。
     * 弹框被关闭（返回游戏、礼包页的返回、返回键）时回到上一页。
     */
    private void showUserCenter(int page) {
        // INVISIBLE hides any web page under the dialog while keeping the container's layout
        // space.
        mContainer.setVisibility(View.INVISIBLE);
        // Only one dialog is shown at a time. Dismissing rather than cancelling keeps the red
        // packet's back listener from firing.
        if (mRedPacketDialog != null && mRedPacketDialog.isShowing()) {
            mRedPacketDialog.dismiss();
        }
        if (mUserCenterDialog == null) {
            // The dialog shows itself when built.
            mUserCenterDialog = new UserCenterDialog(this);
            mUserCenterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    backFragment();
                }
            });
        }
        // Pages 2 and 9 open the same bind-phone view, page 3 opens the gift view, and page 0
        // opens the user view.
        if (page == PAGE_BIND_PHONE || page == PAGE_UNBIND_PHONE) {
            // The page binds when the user has no phone and unbinds when there is one.
            mUserCenterDialog.openBindPhone();
        } else if (page == PAGE_GIFT) {
            mUserCenterDialog.openGift();
        } else {
            mUserCenterDialog.openUser();
        }
    }

    /**
     * 红包：悬浮红包弹框（网页），页面容器隐藏；网页的jsObject以本页为宿主，可转到绑定手机页。
     * 弹框被关闭（点外面、返回键、网页里切换账号）时回到上一页。
     */
    private void showRedPacket() {
        mContainer.setVisibility(View.INVISIBLE);
        if (mUserCenterDialog != null && mUserCenterDialog.isShowing()) {
            mUserCenterDialog.dismiss();
        }
        // The dialog shows itself when built.
        mRedPacketDialog = FloatWebDialog.getInstance(this);
        // The cancel listener is set again on every show, so whichever instance getInstance
        // returns steps back in this activity's stack.
        mRedPacketDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                backFragment();
            }
        });
        mRedPacketDialog.showDialog();
    }

    private Fragment createFragment(int page) {
        // URLs are read from the init data when a page is first built. A page that is already
        // added keeps the URL it was built with.
        InitBean.InitData initData = Wan3456.getInstance().getInitData();
        switch (page) {
            case PAGE_NEWS:
                return WebFragment.newInstance("活动", initData.getActivity_url());
            case PAGE_NEW_GAME:
                return WebFragment.newInstance("新游推荐", initData.getRecommend_game_url());
            case PAGE_MESSAGE:
                return WebFragment.newInstance("消息中心", initData.getMessage_center_url());
            case PAGE_SERVICE:
                return WebFragment.newInstance("客服中心", initData.getService_center_url());
            default:
                return null;
        }
    }

    /**
     * 网页页：标题栏（返回、关闭）+ 进度条 + 网页，网页可调用jsObject（WebJsObject）。
     */
    public static class WebFragment extends Fragment implements View.OnClickListener {
        /**
         * Title and URL travel in the fragment arguments, so a fragment that the system recreates
         * gets them back.
         */
        private static final String ARG_TITLE = "title";
        private static final String ARG_URL = "url";

        private ProgressBar mBar;

        static WebFragment newInstance(String title, String url) {
            WebFragment fragment = new WebFragment();
            Bundle args = new Bundle();
            args.putString(ARG_TITLE, title);
            args.putString(ARG_URL, url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Activity activity = getActivity();
            View view = inflater.inflate(Helper.getLayoutId(activity, "wan3456_info_web"), container, false);
            ((TextView) view.findViewById(Helper.getResId(activity, "wan3456_info_web_title")))
                    .setText(getArguments().getString(ARG_TITLE));
            view.findViewById(Helper.getResId(activity, "wan3456_info_web_back")).setOnClickListener(this);
            view.findViewById(Helper.getResId(activity, "wan3456_info_web_close")).setOnClickListener(this);
            mBar = (ProgressBar) view.findViewById(Helper.getResId(activity, "wan3456_info_web_bar"));

            WebView webView = (WebView) view.findViewById(Helper.getResId(activity, "wan3456_info_web_webview"));
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setTextZoom(100);
            webView.setWebViewClient(new InfoWebClient());
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The bar hides once progress reaches 100 and shows again for any later load
                    // that reports less.
                    mBar.setVisibility(newProgress > 99 ? View.GONE : View.VISIBLE);
                    mBar.setProgress(newProgress);
                    super.onProgressChanged(view, newProgress);
                }
            });
            webView.setDownloadListener(new WebDownLoadListener());
            // The bridge is exposed to page scripts as jsObject and is given the hosting activity.
            webView.addJavascriptInterface(new WebJsObject(activity), "jsObject");
            // The stored URL goes through Helper.getWebUrl with the application context before
            // loading.
            webView.loadUrl(Helper.getWebUrl(YSApplication.mContext, getArguments().getString(ARG_URL)));
            return view;
        }

        @Override
        public void onClick(View v) {
            // Back steps one page down the stack. Close finishes the whole activity, however deep
            // the stack is.
            if (v.getId() == Helper.getResId(getActivity(), "wan3456_info_web_back")) {
                ((InfoActivity) getActivity()).backFragment();
            } else if (v.getId() == Helper.getResId(getActivity(), "wan3456_info_web_close")) {
                getActivity().finish();
            }
        }

        class InfoWebClient extends WebViewClient {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // Only http or https URLs accepted by WebDialog.isPlatformUrl stay in this
                // WebView; returning false lets the WebView load them itself.
                if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                        && WebDialog.isPlatformUrl(url)) {
                    return false;
                }
                // Other sites go to the browser, out of reach of jsObject; other schemes (QQ, WeChat,
                // tel) go to the app that handles them.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    LogUtils.d("InfoActivity no app for:" + url);
                }
                // Returning true means the WebView never loads the URL itself, even when no app
                // could open it.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }
        }
    }
}
