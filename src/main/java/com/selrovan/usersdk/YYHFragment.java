/*
 * Base fragment that gives subclasses a shared HttpService, a handler for its replies and two
 * reusable loading dialogs. Subclasses pass mHttpHandler to HttpService calls. Each reply closes
 * both dialogs and is routed to handleErrorMessage for what 0 or to handleSuccessMessage for what
 * 1, which subclasses override.
 */
package com.selrovan.usersdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * 带网络请求处理的 Fragment 基类
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public abstract class YYHFragment extends Fragment {

    /**
     * Both dialogs are created on first use and then reused; the top variant sits near the top of
     * the screen.
     */
    private LoadingDialog loadingDialog;
    private LoadingDialog topLoadingDialog;

    protected Activity mActivity;
    protected FragmentHandler mHttpHandler;
    protected HttpService mHttpService;

    // 关闭等待框
    private void dismissLoadingDialogs() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (topLoadingDialog != null && topLoadingDialog.isShowing()) {
            topLoadingDialog.dismiss();
        }
    }

    /**
     * Needs mActivity, so it works only after onCreate; an empty message falls back to
     * "loading...".
     */
    void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mActivity);
        }
        loadingDialog.setMessage(TextUtils.isEmpty(msg) ? "loading..." : msg);
        loadingDialog.show();
    }

    void showTopLoading(String msg) {
        if (topLoadingDialog == null) {
            topLoadingDialog = new LoadingDialog(mActivity);
            Window window = topLoadingDialog.getWindow();
            assert window != null;
            WindowManager.LayoutParams params = window.getAttributes();
            // Centres the dialog horizontally with its top 80 dp down; these window settings are
            // applied only once, when the dialog is first built.
            window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            params.y = GlobalUtils.dpToPx(mActivity, 80);
            window.setAttributes(params);
        }
        topLoadingDialog.setMessage(TextUtils.isEmpty(msg) ? "loading..." : msg);
        topLoadingDialog.show();
    }

    protected void handleErrorMessage(Message msg) {

    }

    protected void handleSuccessMessage(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses must call super.onCreate before using mActivity, mHttpService or
        // mHttpHandler, because they are only set here.
        mActivity = getActivity();
        mHttpService = HttpService.getInstance(mActivity);
        mHttpHandler = new FragmentHandler(this);
    }

    /**
     * Holds the fragment weakly so queued replies do not keep it alive; replies for a collected
     * fragment are ignored.
     */
    private static class FragmentHandler extends Handler {

        WeakReference<YYHFragment> fragmentRef;

        FragmentHandler(YYHFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            YYHFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // 关闭
                fragment.dismissLoadingDialogs();

                switch (msg.what) {
                    case 0:
                        // 网络异常
                        fragment.handleErrorMessage(msg);
                        break;

                    case 1:
                        fragment.handleSuccessMessage(msg);
                        break;

                    default:
                        GlobalUtils.showToast(fragment.getActivity(), "网络错误");
                }
            }
        }
    }
}
