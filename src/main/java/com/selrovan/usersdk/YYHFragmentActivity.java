/*
 * Base activity that offers a shared HttpService and reply handler, two loading dialogs and window
 * helpers. Unlike the fragment base, the service and handler exist only after a subclass calls
 * initHttpHandler. Each reply closes both dialogs and is routed to handleErrorMessage for what 0
 * or to handleSuccessMessage for what 1. A down touch outside the window is consumed, so it never
 * reaches the default Activity handling.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;

public abstract class YYHFragmentActivity extends FragmentActivity {

    protected LoadingDialog mNetworkDialog;
    protected ActivityHandler mHttpHandler;
    protected HttpService mHttpService;
    protected LoadingDialog mLoginDialog;

    /**
     * 判断触摸点是否在窗口之外（含触摸容差）
     */
    private boolean isTouchOutside(Activity activity, MotionEvent event) {
        // Coordinates are relative to the window, so a point counts as outside only when it lies
        // more than the touch slop beyond an edge; with a 600 px wide decor view and a slop of 16,
        // x = 610 is inside and x = 617 is outside.
        int x = (int) event.getX();
        int y = (int) event.getY();
        int touchSlop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decorView = activity.getWindow().getDecorView();
        boolean isOutsideLeft = x < -touchSlop;
        boolean isOutsideTop = y < -touchSlop;
        boolean isOutsideRight = x > (decorView.getWidth() + touchSlop);
        boolean isOutsideBottom = y > (decorView.getHeight() + touchSlop);
        return isOutsideLeft || isOutsideTop || isOutsideRight || isOutsideBottom;
    }

    /**
     * 消除等待进度框
     */
    protected void dismissDialog() {

        if (mNetworkDialog != null && mNetworkDialog.isShowing()) {
            mNetworkDialog.dismiss();
        }

        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
    }

    /**
     * 全屏显示
     */
    protected void fullScreen() {
        /* !!!!!!!!!!必须在setContentView之前调用!!!!!!!!!!! */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar as well as the title; requestWindowFeature throws once content has
        // been set, which is why the call order matters.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 处理错误消息
     */
    protected void handleErrorMessage(Message msg) {
    }

    /**
     * 处理服务器返回结果
     */
    protected void handleSuccessMessage(Message msg) {
    }

    /**
     * 初始化HttpService和Handler
     */
    protected void initHttpHandler() {
        // Must run before any request uses mHttpService or mHttpHandler, since both stay null
        // until then.
        mHttpService = HttpService.getInstance(this);
        mHttpHandler = new ActivityHandler(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for an outside down event keeps it from Activity.onTouchEvent, whose
        // close-on-outside-touch handling could otherwise finish a dialog-styled activity.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(this, event)) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    protected void showDialog(String msg) {

        if (mNetworkDialog == null) {
            mNetworkDialog = new LoadingDialog(this);
            Window window = mNetworkDialog.getWindow();
            assert window != null;
            WindowManager.LayoutParams lp = window.getAttributes();
            // dialog中心稍微偏上点
            window.setGravity(Gravity.CENTER);
            // A negative offset of 20 dp moves the centred dialog upward; window settings are
            // applied only when the dialog is first built, and later calls just update the
            // message.
            lp.y = GlobalUtils.dpToPx(getBaseContext(), -20);
            window.setAttributes(lp);
        }
        mNetworkDialog.setMessage(TextUtils.isEmpty(msg) ? "loading..." : msg);
        mNetworkDialog.show();
    }

    protected void showLoginDialog(String msg) {
        if (mLoginDialog == null) {
            mLoginDialog = new LoadingDialog(this);
            Window window = mLoginDialog.getWindow();
            assert window != null;
            WindowManager.LayoutParams lp = window.getAttributes();
            // The login dialog leaves the screen behind undimmed and sits 80 dp below the top
            // edge, centred horizontally.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp.y = GlobalUtils.dpToPx(getBaseContext(), 80);
            window.setAttributes(lp);
        }

        mLoginDialog.setMessage(TextUtils.isEmpty(msg) ? "loading..." : msg);
        mLoginDialog.show();
    }

    /**
     * Holds only a weak reference so pending replies do not keep a finished activity alive;
     * replies for a collected activity are dropped.
     */
    private static class ActivityHandler extends Handler {

        private WeakReference<YYHFragmentActivity> activityRef;

        ActivityHandler(YYHFragmentActivity activity) {
            super();
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            YYHFragmentActivity activity = activityRef.get();
            if (activity != null) {

                // Both loading dialogs are closed before any dispatch, including for unknown
                // codes.
                activity.dismissDialog();

                switch (msg.what) {
                    case 0:
                        // 网络错误
                        activity.handleErrorMessage(msg);
                        break;

                    case 1:
                        // 网络返回
                        activity.handleSuccessMessage(msg);
                        break;

                    default:
                        GlobalUtils.showToast(activity.getBaseContext(), "网络错误");
                        break;
                }
            }
        }
    }
}
