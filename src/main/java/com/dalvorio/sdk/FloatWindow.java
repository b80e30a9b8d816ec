/*
 * Base for a single overlay view added through the WindowManager on top of an activity. floatView
 * is static, so all instances share one window: showOnActivity adds it only while it is null, and
 * removeFloat nulls it so it can be added again. Positions are pixels measured from the left or
 * right and top or bottom edge that gravity names, and updatePosition writes them into the window
 * parameters. state is -1 before showing, 1 once shown and 0 after hideFloat.
 */
package com.dalvorio.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dalvorio.Utils.Utils;

/**
 * 抽象悬浮窗
 */
public abstract class FloatWindow {

	protected static View floatView;

	public WindowManager windowManager;
	public WindowManager.LayoutParams windowParams;
	public PopupWindow popupWindow;
	public Context activity;
	public FloatMenu.FadeTimerTask fadeTask;

	protected int posX = 10, posY = 10;
	int gravity;
	public int state = -1;
	public Context globalContext;
	/**
	 * Taken from the SDK's current activity. It is set before the constructor body, which scales x
	 * and y by it, so x = 10 at density 2.0 gives posX = 20.
	 */
	protected float density = Utils.getDisplayMetrics(ZQSDK.getInstance().getAct()).density;
	public FloatWindow(int x, int y, int gravity) {
		this.posX = (int) (x * density);
		this.posY = (int) (y * density);
		this.gravity = gravity;
		globalContext = ZQSDK.getInstance().getGlobalApplicationContext();

	}
	public abstract View createView();

	/**
	 * Stores x, y and gravity even before the view exists; the window itself changes only once
	 * floatView is attached. The second gravity assignment combines both axes, so a horizontal
	 * value other than LEFT is treated as RIGHT.
	 */
	public void updatePosition(int x, int y, int gravity) {

		posX = x;
		posY = y;
		this.gravity = gravity;
		if (floatView != null) {
			int verticalGravity = (((this.gravity & Gravity.TOP) == Gravity.TOP) ? Gravity.TOP : Gravity.BOTTOM);
			if ((this.gravity & Gravity.LEFT) == Gravity.LEFT) {
				posX = x;
				windowParams.gravity = (verticalGravity | Gravity.LEFT);
				windowParams.x = posX;
			} else {
				posX = x;
				windowParams.gravity = (verticalGravity | Gravity.RIGHT);
				windowParams.x = posX;
			}

			int horizontalGravity = (((this.gravity & Gravity.LEFT) == Gravity.LEFT) ? Gravity.LEFT : Gravity.RIGHT);
			if ((this.gravity & Gravity.TOP) == Gravity.TOP) {
				posY = y;
				windowParams.gravity = (horizontalGravity | Gravity.TOP);
				windowParams.y = posY;
			} else {
				posY = y;
				windowParams.gravity = (horizontalGravity | Gravity.BOTTOM);
				windowParams.y = posY;
			}
			windowManager.updateViewLayout(floatView, windowParams);
		}
	}
	

	/**
	 * 显示在界面上
	 */
	public synchronized void showOnActivity(Activity activity) {
		// Does nothing for a finishing activity or while the shared view is already shown;
		// windowManager and windowParams exist only after the first call that gets past these
		// checks.
		if(!activity.isFinishing()){
			this.activity = activity;
			if (floatView == null) {
				windowManager = (WindowManager) globalContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
				windowParams = new WindowManager.LayoutParams();
				windowParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
				// 悬浮窗无法获取焦点,悬浮窗外可点击
				windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				// The window is a square sized by a dimension resource.
				float logoSize = activity.getResources().getDimension(Utils.getResourseIdByName(activity, "dimen", "dw_sdk_floatmenu_btn_logo"));
				windowParams.height = (int) logoSize;
				windowParams.width = (int) logoSize;
				windowParams.format = PixelFormat.RGBA_8888;
				floatView = createView();
				windowManager.addView(floatView, windowParams);
				// createView must come before addView, and updatePosition after it, because
				// updatePosition changes the window only when floatView is set.
				updatePosition(posX, posY, gravity);
				floatView.setVisibility(View.VISIBLE);
				state = 1;
			}
		}
	}

	
	
	
	public void dismissPopup() {
		if (popupWindow != null)
			popupWindow.dismiss();
	}

	public synchronized void hideFloat() {
		removeFloat();
		state = 0;
	}

	/**
	 * Any Throwable during removal is printed and swallowed, so callers never see a failure;
	 * floatView is nulled before the timer task is cancelled.
	 */
	public synchronized void removeFloat() {
		try {
			dismissPopup();
			if (floatView != null)
				windowManager.removeView(floatView);
			floatView = null;
			fadeTask.cancel();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}
}
