/*
 * Shows a draggable floating logo that, when tapped, opens a row of menu buttons in a popup beside
 * it. Touches on the logo drag the window, snap it to the nearer screen edge on release and
 * restart a 3-second timer. When that timer fires, a message to fadeHandler dims the logo, and the
 * next touch restores it. Menu buttons play a grow-and-fade animation and then act by view id. One
 * button gathers the app's manifest metadata into a PackageInfoDialog; another fetches test items
 * on a worker thread, fills the static testItems map and sends message 103 so a TestListDialog is
 * shown. createView must run before the menu is used, because it inflates the views and builds the
 * popup.
 */
package com.dalvorio.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;

import com.dalvorio.Utils.PrintLog;
import com.dalvorio.Utils.Utils;
import com.dalvorio.http.ApiManager;
import com.dalvorio.thread.ThreadManager;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜单悬浮窗
 */
public class FloatMenu extends FloatWindow {
	/**
	 * Test items parsed from the server reply, keyed by their 1-based position in it; entries are
	 * replaced per key and this class never clears the map, so a shorter reply leaves older
	 * higher-numbered entries in place.
	 */
	public static HashMap<Integer,ParamBundle> testItems=new HashMap<>();
	/**
	 * Created without an explicit Looper, so it delivers on the looper of the thread that
	 * initializes this class; message 103 is sent only after parseTestItems has filled testItems.
	 */
	private static Handler testListHandler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 103:// 客服数据已返回
				TestListDialog testListDialog=new TestListDialog(ZQSDK.getInstance().getAct());
				testListDialog.show();
				break;

			default:
				break;
			}
			return false;
		}
	});
	public Context appContext;
	public View menuView;
	/**
	 * Field initializers, including hideTimer, run before this body, so restartHideTimer can
	 * schedule the first fade 3000 ms after construction; the FadeTimerTask created just above is
	 * cancelled and replaced there.
	 */
	public FloatMenu(int x, int y, int gravity) {
		super(x, y, gravity);
		appContext = ZQSDK.getInstance().getGlobalApplicationContext();
		fadeTask = new FadeTimerTask();
		restartHideTimer();
		uiHandler = new Handler();
	}
	/**
	 * The request runs on a ThreadManager worker rather than the calling thread; any exception
	 * from the request or from JSON parsing is only printed, and then no dialog appears.
	 */
	private void showTestList() {
		Log.i("floatball","openCustormerService---openCustormerService");
		
		ThreadManager.newInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				try{
					ApiManager apiManager=ApiManager.getInstance(ZQSDK.getInstance().getAct());
					String testInfo=apiManager.getTestInfo(SdkConfigManager.getInstance().getDeviceInfo());
					parseTestItems(new JSONObject(testInfo));
					Message msg=new Message();
					msg.what=103;
					testListHandler.sendMessage(msg);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Reads entries named "1" through n, where n is the number of keys in the object, so keys
	 * outside that numbered run are never read. Each value is itself a JSON string holding name,
	 * id and a nested data string with action and config_id. A JSONException is printed and the
	 * loop moves on, so one bad entry skips only its own index.
	 */
	private static void parseTestItems(JSONObject testInfo) {
		for(int i=1;i<=testInfo.length();i++){
			try {
				System.out.println(testInfo.length()+"+------------++");
				String tempStr=testInfo.getString(i+"");
				if(!tempStr.equals(null)){
					System.out.println(i+"++++++");
					JSONObject tempJson=new JSONObject(tempStr);
					ParamBundle paramBundle=new ParamBundle();
					
					paramBundle.name=tempJson.getString("name");
					paramBundle.id=tempJson.getString("id");
					JSONObject dataJSONObject=new JSONObject(tempJson.getString("data"));
					paramBundle.action=dataJSONObject.getString("action");
					paramBundle.configId=dataJSONObject.getString("config_id");
					testItems.put(i, paramBundle);
					System.out.println(testItems.get(i)+"-----"+testItems.get(i).id);
				}else{
					Log.i("tempData","tempData is null");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 显示应用元数据信息对话框
	 */
	private void showMetaDataDialog() throws PackageManager.NameNotFoundException {

		Bundle metaData = Utils.getMetaData(appContext);

		HashMap<String, String> items = new HashMap<String, String>();
		// With no metadata bundle nothing is shown.
		if(metaData!=null){
			for (Object key:metaData.keySet()) {
				String keyStr = key.toString();
				PrintLog.i(keyStr, keyStr);
				String valueStr =  Utils.getMetaDataOfStringValue(appContext, keyStr);
				// A null string reading falls back to the int reading, stored as decimal text, so
				// every map value is a String.
				if(valueStr==null){
					items.put(keyStr,  Utils.getMetaDataOfIntValue(appContext, keyStr)+"");
				}else{
					items.put(keyStr, valueStr);
				}
				
			}
			// The dialog numbers these keys into PackageInfoDialog.indexedKeys, which the list
			// adapter reads back by position.
			new PackageInfoDialog(ZQSDK.getInstance().getAct(), items).show();
		}
	}
	
	
	
	/**
	 * 帮助按钮的点击处理，目前为空
	 */
	private void showHelp() {
	}


	/**
	 * packages按钮的点击处理，目前为空
	 */
	public void showPackages() {}

	/**
	 * activities按钮的点击处理，目前为空
	 */
	public void showActivities() {}

	/**
	 * 策略按钮的点击处理，目前为空
	 */
	private void showStrategy() {}
	

	/** 初始化菜单view */
	private void initMenuView() {
		// Needs floatView to hold the inflated logo layout, as createView arranges, because the
		// logo is looked up through it.
		restartHideTimer();
		LayoutInflater inflater = LayoutInflater.from(appContext);
		// Inflated with no parent; this view becomes the popup's content in initPopupWindow and
		// again in arrangeButtons.
		menuView = inflater.inflate(Utils.getLayoutID(appContext, "zq_sdk_floatmenu_container"), null);
		
		View accountButton = menuView.findViewById(Utils.getViewID(appContext, "account"));
		View packagesButton = menuView.findViewById(Utils.getViewID(appContext, "packages"));
		View activitiesButton = menuView.findViewById(Utils.getViewID(appContext, "activities"));
		View strategyButton = menuView.findViewById(Utils.getViewID(appContext, "strategy"));
		View helpButton = menuView.findViewById(Utils.getViewID(appContext, "help"));
		View customerButton=menuView.findViewById(Utils.getViewID(appContext, "customer"));
		// All six buttons share menuClickListener, which tells them apart by view id once the
		// click animation ends.
		accountButton.setOnClickListener(menuClickListener);
		packagesButton.setOnClickListener(menuClickListener);
		helpButton.setOnClickListener(menuClickListener);
		strategyButton.setOnClickListener(menuClickListener);
		activitiesButton.setOnClickListener(menuClickListener);
		customerButton.setOnClickListener(menuClickListener);
		// logo
		logoView = (ImageView) floatView.findViewById(Utils.getViewID(appContext, "btn_logo"));
		// 设置焦点，以便接受点击事件
		logoView.setFocusable(true);
		logoView.requestFocus();
		// The popup is built only after menuView exists, since initPopupWindow uses it as content
		// and builds only once.
		initPopupWindow();// 初始化
		// Tapping the logo toggles the popup: closing it restarts the fade timer and spins the
		// logo from 0 to 720 degrees, while opening it cancels any pending fade so the logo stays
		// bright while the menu is open.
		logoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					dismissPopup();
					restartHideTimer();
					v.startAnimation(createRotateAnimation(false));
				} else {
					if (fadeTask != null)
						fadeTask.cancel();
					showMenu();
				}
			}
		});
		// The drag listener returns false, so this click listener still gets taps that did not
		// move far enough to turn clickability off.
		logoView.setOnTouchListener(dragListener);
		// Makes the account and customer buttons visible; the others keep whatever visibility the
		// layout gives them.
		showView(accountButton, 1);
		showView(customerButton, 4);
	}

	ImageView logoView;

	/** 显示menu菜单 */
	public void showMenu() {
		LinearLayout containerView = (LinearLayout) menuView.findViewById(Utils.getViewID(appContext, "btn_container"));
		Button accountButton = (Button) menuView.findViewById(Utils.getViewID(appContext, "account"));
		Button packagesButton = (Button) menuView.findViewById(Utils.getViewID(appContext, "packages"));
		Button activitiesButton = (Button) menuView.findViewById(Utils.getViewID(appContext, "activities"));
		Button strategyButton = (Button) menuView.findViewById(Utils.getViewID(appContext, "strategy"));
		Button helpButton = (Button) menuView.findViewById(Utils.getViewID(appContext, "help"));
		Button customerButton = (Button) menuView.findViewById(Utils.getViewID(appContext, "customer"));
		// The side is chosen by comparing posX with half the screen width; screenWidth is set only
		// on a drag's ACTION_DOWN, so before any touch it is 0 and the else branch is taken.
		if (posX < screenWidth / 2) {
			containerView.setBackgroundResource(Utils.getDrawbleID(appContext, "zq_choice_frame_r"));
			// Logo on the left half: account comes first, next to the logo, and the popup starts 3
			// dp inside the logo's right edge; with density 2 and getRight() 120, x is 120 - 6 =
			// 114.
			arrangeButtons(containerView, accountButton, packagesButton, activitiesButton, strategyButton, helpButton, customerButton);
			popupWindow.showAtLocation(logoView, Gravity.NO_GRAVITY, (int) (logoView.getRight() - 3.0f * density), logoView.getTop());
			
		} else {
			containerView.setBackgroundResource(Utils.getDrawbleID(appContext, "zq_choice_frame_l"));
			// Logo on the right half: the order is reversed so account still sits next to the
			// logo, and x is minus the popup width plus 3 dp; a 500 px popup at density 2 gives x
			// = -500 + 6 = -494.
			arrangeButtons(containerView, customerButton, helpButton, strategyButton, activitiesButton, packagesButton, accountButton);
			popupWindow.showAtLocation(logoView, Gravity.NO_GRAVITY, (int)(-popupWindow.getWidth()+3.0f * density), logoView.getTop());
		}
	}
	/**
	 * 更新每个按钮的位置
	 */
	private void arrangeButtons(LinearLayout containerView, Button accountButton, Button packagesButton, Button activitiesButton, Button strategyButton, Button helpButton, Button customerButton) {
		// Rebuilds only when the container already has children: it empties it, re-adds the six
		// buttons in argument order so the caller's order becomes the left-to-right row, then
		// reattaches menuView as the popup content.
		if (containerView.getChildCount() > 0) {
			containerView.removeAllViews();
			containerView.addView(accountButton);
			containerView.addView(packagesButton);
			containerView.addView(activitiesButton);
			containerView.addView(strategyButton);
			containerView.addView(helpButton);
			containerView.addView(customerButton);
			popupWindow.setContentView(menuView);
		}
	}

	private void initPopupWindow() {
		// Built once; later calls keep the existing popup. Width is 250 dp using the density field
		// and height 48 dp through dp2px, so at density 2 the popup is 500 px wide.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(appContext);
			popupWindow.setContentView(menuView);
			popupWindow.setWidth((int) (250.0f * density));
			float height = Utils.dp2px(appContext, 48.0f);
			popupWindow.setHeight((int) height);
			popupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
			// With a background set and both outside-touch and focus off, the popup takes no key
			// focus and is not closed by touches outside it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(false);
			popupWindow.setFocusable(false);
		}
	}

	
	private void showView(View view, int index) {
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Drags the logo while the popup is closed; every event first restores the full-opacity logo,
	 * and every case returns false so the view's own click handling still runs.
	 */
	private OnTouchListener dragListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			resetLogo();
			int action = event.getAction();
			// While the menu is open, touches do not move the window.
			if (popupWindow != null && popupWindow.isShowing())
				return false;
			View parent = (View) v.getParent();
			switch (action) {
			// Records the start point and refreshes screen size and density on each press, since
			// the move and release branches and showMenu read them.
			case MotionEvent.ACTION_DOWN:
				touchDownX = (int) event.getRawX();
				touchDownY = (int) event.getRawY();
				viewWidth = parent.getWidth();
				viewHeight = parent.getHeight();
				DisplayMetrics dm = Utils.getDisplayMetrics(appContext);
				screenWidth = dm.widthPixels;
				screenHeight = dm.heightPixels;
				density = dm.density;
				Log.d("FloatView", "mScreenWidth:" + screenWidth + ", mScreenHeight:" + screenHeight + ", mDensity:" + density);
				break;
			case MotionEvent.ACTION_MOVE:
				int nowX = (int) event.getRawX();
				int nowY = (int) event.getRawY();
				int movedX = nowX - touchDownX;
				int movedY = nowY - touchDownY;
				// posX is measured from the edge that gravity names, so with right gravity moving
				// the finger right makes posX smaller; the vertical axis works the same way with
				// top and bottom.
				if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
					posX = posX + movedX;
				} else {
					posX = posX - movedX;
				}

				if ((gravity & Gravity.TOP) == Gravity.TOP) {
					posY = posY + movedY;
				} else {
					posY = posY - movedY;
				}

				// Clamps x to [margin, screenWidth - viewWidth - margin] and y to [0, screenHeight
				// - viewHeight]; with a 1080 px screen, a 120 px view and margin 0, posX stays
				// within 0..960.
				posX = Math.max(posX, margin);
				posX = Math.min(posX, screenWidth - viewWidth - margin);
				posY = Math.max(posY, 0);
				posY = Math.min(posY, screenHeight - viewHeight);
				updatePosition(posX, posY, gravity);
				// The reference point moves with every event, so movedX and movedY are per-event
				// deltas, not totals since the press.
				touchDownX = (int) event.getRawX();
				touchDownY = (int) event.getRawY();
				// One move of more than 8 px in |dx| + |dy| marks the gesture as a drag; with
				// clickable off, the release does not fire the logo's click listener.
				if (Math.abs(movedX) + Math.abs(movedY) > 8)
					v.setClickable(false);
				break;
			case MotionEvent.ACTION_UP:
				restartHideTimer();
				if (v.isClickable()) {
					v.startAnimation(createRotateAnimation(true));
				}
				// Clickability comes back through a posted runnable, after this release and the
				// view's own click handling are done, so the next tap works again.
				v.post(new Runnable() {
					@Override
					public void run() {
						v.setClickable(true);
					}
				});
				// Snaps to the nearer edge: left of the midpoint goes to x = 0, otherwise to
				// screenWidth - viewWidth - margin, e.g. 1080 - 120 - 0 = 960, measured from the
				// edge gravity names.
				if (posX < screenWidth / 2) {
					updatePosition(0, posY, gravity);
				} else {
					updatePosition(screenWidth - viewWidth - margin, posY, gravity);
				}
				break;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * 创建旋转动画
	 * 
	 * @param clockwise
	 *            为true时从720度转回0度，否则从0度转到720度
	 */
	private static Animation createRotateAnimation(boolean clockwise) {
		// Turns two full circles about the view's centre in 400 ms, slowing towards the end, and
		// holds the final angle.
		RotateAnimation animation = new RotateAnimation(clockwise ? 720f : 0f, clockwise ? 0f : 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setStartOffset(0);
		animation.setDuration(400);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setFillAfter(true);
		return animation;
	}

	/**
	 * Attaches the animation without starting it; the caller adds a listener and then starts it.
	 */
	private Animation startClickAnimation(View view, boolean zoomIn, long duration) {
		Animation animation = createScaleFadeAnimation(duration, zoomIn);
		view.setAnimation(animation);
		return animation;
	}

	/**
	 * 创建背景缩放动画
	 * 
	 * @param duration
	 *            动画播放时间
	 * @param zoomIn
	 *            放大
	 **/
	private static Animation createScaleFadeAnimation(long duration, boolean zoomIn) {
		AnimationSet aniSet = new AnimationSet(true);
		// zoomIn grows to 1.5x, otherwise shrinks to 0, about the centre, while alpha fades from 1
		// to 0; fill-after keeps the view faded once the animation ends.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, zoomIn ? 1.5f : 0.0f, 1.0f, zoomIn ? 1.5f : 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		aniSet.addAnimation(scaleAnimation);
		aniSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
		aniSet.setDuration(duration);
		aniSet.setInterpolator(new DecelerateInterpolator());
		aniSet.setFillAfter(true);
		return aniSet;
	}

	/**
	 * 菜单按钮对应的事件监听
	 */
	private OnClickListener menuClickListener = new OnClickListener() {	
		@Override
		public void onClick(final View v) {
			Log.i("mBtnClickListener","mBtnClickListener---mBtnClickListener");

			final int viewId = v.getId();
			/** 缩放动画监听 **/
			AnimationListener animationListener = new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					new Handler().post(new Runnable() {
						public void run() {
							if (viewId == Utils.getViewID(appContext, "account")) {
								try {
									showMetaDataDialog();
								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
								}
								
							} else if (viewId == Utils.getViewID(appContext, "packages")) {
								showPackages();
							} else if (viewId == Utils.getViewID(appContext, "activities")) {
								showActivities();
							} else if (viewId == Utils.getViewID(appContext, "strategy")) {
								showStrategy();
							}else if(viewId==Utils.getViewID(appContext, "customer")){
								showTestList();
							}
							 else if (viewId == Utils.getViewID(appContext, "help")) {
								showHelp();
							}
							dismissPopup();
						}
					});
				}

			};
			Animation animation = startClickAnimation(v, true, 300);
			animation.setAnimationListener(animationListener);
			v.startAnimation(animation);
			
		}
	};

	/**
	 * Shows the logo drawable at full opacity again and clears isLogoDimmed; the drag listener
	 * calls this on every touch.
	 */
	protected void resetLogo() {
		logoView.setImageResource(Utils.getDrawbleID(appContext, "zq_sdk_float_logo"));
		logoView.setAlpha(255);
		isLogoDimmed = false;
	}

	/**
	 * A cancelled TimerTask cannot be scheduled again, so each restart cancels the pending task
	 * and schedules a new one 3000 ms out; when it fires, the task sends message 100 to
	 * fadeHandler.
	 */
	protected void restartHideTimer() {
		if(hideTimer!=null){
		if (fadeTask != null)
			fadeTask.cancel();
		fadeTask = new FadeTimerTask();
		hideTimer.schedule(fadeTask, 3000);
		}
	}

	Boolean isLogoDimmed = false;

	/** 自动隐藏Logo */
	private Handler fadeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The null check holds the same lock as the synchronized showOnActivity and
			// removeFloat.
			synchronized (FloatMenu.this) {
				if (floatView == null)
					return;
			}
			ImageView btnLogo = (ImageView) floatView.findViewById(Utils.getViewID(appContext, "btn_logo"));
			logoView = btnLogo;
			switch (msg.what) {
			// Message 100 is what FadeTimerTask sends: alpha 100 out of 255.
			case 100:// 变暗
				btnLogo.setImageResource(Utils.getDrawbleID(appContext, "zq_sdk_float_logo"));
				btnLogo.setAlpha(100);
				break;

			case 2:// 半透明
				btnLogo.setImageResource(Utils.getDrawbleID(appContext, "zq_sdk_float_logo"));
				btnLogo.setAlpha(150);
				floatView.invalidate();
			    break;
			// XOR with LEFT (0x03) and then RIGHT (0x05) swaps the horizontal side: LEFT|TOP,
			// 0x33, becomes 0x30 and then 0x35, which is RIGHT|TOP. arg1 is the new x from that
			// edge.
			case 1:// 切换左右停靠
				gravity ^= Gravity.LEFT;
				gravity ^= Gravity.RIGHT;
				System.out.println("mGravity:" + gravity);
				updatePosition(msg.arg1, posY, gravity);
			    break;
			case 4:// 完全显示
				btnLogo.setImageResource(Utils.getDrawbleID(appContext, "zq_sdk_float_logo"));
				btnLogo.setAlpha(255);
				floatView.invalidate();
				break;
			// Any other code only moves the window to x = arg1, keeping posY and gravity.
			default:
				updatePosition(msg.arg1, posY, gravity);
				break;
			}
		};
	};

	RelativeLayout.LayoutParams popupParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

	Handler uiHandler;

	/**
	 * Runs on the timer thread and only sends message 100; fadeHandler does the view work on its
	 * own looper.
	 */
	class FadeTimerTask extends TimerTask {
		@Override
		public void run() {
			fadeHandler.obtainMessage(100).sendToTarget();
		}
	}

	/** logo可见边缘的宽度 **/
	private int margin;

	private int touchDownX;
	private int touchDownY;
	private int viewWidth = 0;
	private int viewHeight = 0;
	/**
	 * Screen size in pixels, refreshed on each drag press.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * A daemon timer, so it does not keep the process alive; every FadeTimerTask runs on it.
	 */
	private Timer hideTimer = new Timer(true);

	@Override
	public View createView() {
		LayoutInflater inflater = LayoutInflater.from(appContext);
		View view = inflater.inflate(Utils.getLayoutID(appContext, "zq_sdk_floatmenu_logo"), null);
		floatView = view.findViewById(Utils.getViewID(appContext, "relativeLayout"));
		initMenuView();
		return view;
	}
	
}
