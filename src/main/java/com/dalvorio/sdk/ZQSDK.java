/*
 * Holds the SDK's process-wide state in one eagerly created singleton: the host Application and
 * current Activity, exit and splash settings, and the listeners the game registers through setters
 * that return the same instance for chaining. init must be called with the Application first, and
 * only SdkListeners registered before it receive onApplicationCreate. Lifecycle calls start and
 * stop background services through a Handler: onStop schedules a start one minute later, onResume
 * cancels it and stops them, and onDestroy and exit start them at once. All service start and stop
 * calls are skipped unless setBackgroundInitEnable(true) was called. Payment outcomes go back to
 * the game through Pay.backToGame with status "1" (success), "0" (cancel) or "2" (failure).
 */
package com.dalvorio.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.widget.Toast;

import com.dalvorio.Utils.Pay;
import com.dalvorio.Utils.PrintLog;
import com.dalvorio.background.BackgroundHelper;
import com.dalvorio.background.service.GameJobService;
import com.dalvorio.background.service.GameProcessService;
import com.dalvorio.background.service.GameService;
import com.dalvorio.http.ApiManager;
import com.dalvorio.http.HttpRequestException;
import com.dalvorio.listener.ExpandOther;
import com.dalvorio.listener.SdkListener;
import com.dalvorio.listener.ZQSDKListener;
import com.dalvorio.module.DeviceInfoModule;
import com.dalvorio.module.VivoPayModule;
import com.dalvorio.thread.ThreadManager;

/**
 * 
 * 描述: SDK的核心使用类(单例)<br>
 * 使用说明：<br>
 * 1、根据接口指引使用即可
 *
 */
public class ZQSDK {
	private static final String TAG = "ZQSDK";
	/**
	 * Built when the class loads, and it is never set to null, so the null branch in getInstance
	 * does not run. Building it also creates mHandler, which binds to the Looper of the thread
	 * that first loads this class.
	 */
	private static ZQSDK mZQSDK = new ZQSDK();

	private Application mApplication;
	private Activity mActivity;
	private boolean mIsShowZhuqueSplash = true;
	/**
	 * Exit mode read through getExitType: "0" from setUseGameExit (the default), "1" from
	 * setUseDirectExit and "2" from setUseSDKExit.
	 */
	private String mExitType = "0";
	/**
	 * Gates service start and stop and the background setup in zqLogin; it is off until
	 * setBackgroundInitEnable(true).
	 */
	private boolean mBackgroundInitEnable = false;
	public boolean isHandlerBackEvent = true;
	private boolean isAutoToMainPath = true;
	/**
	 * Default main activity class name, returned by getMainActivityName unless setMainActivityName
	 * replaces it.
	 */
	private String mMainActivityName="org.cocos2dx.lua.AppActivity";

	private ZQSDK() {
	}

	public static ZQSDK getInstance() {
		if (mZQSDK == null) {
			mZQSDK = new ZQSDK();
		}
		return mZQSDK;
	}

	/**
	 * 初始化方法</br> 需在<Application>的子类中做调用</br>
	 * 
	 * @param application
	 */
	public ZQSDK init(Application application) {
		// Stored before the listeners run so that later service calls have a context. The loop
		// visits the SparseArray in ascending key order, so listeners are notified in KEY_TYPE_*
		// order.
		mApplication = application;
		PrintLog.i(TAG, "examplesdk init");
		for (int i = 0; i < mSdkListeners.size(); i++) {
			PrintLog.i(TAG, mSdkListeners.valueAt(i) + "");
			mSdkListeners.valueAt(i).onApplicationCreate(mApplication);
		}
		return mZQSDK;
	}

	/**
	 * Stops the services and removes any start that onStop queued. Example: onStop at 0 s and
	 * onResume at 30 s means the delayed start never runs.
	 */
	public void onResume() {
		PrintLog.i(TAG, "onResume");
		if (null != mHandler) {
			mHandler.sendEmptyMessage(KEY_HANDLER_STOP_SERVICE);
			mHandler.removeMessages(KEY_HANDLER_START_SERVICE);
		} else {
			stopService(mApplication);
		}
	}

	public void onStop() {
		PrintLog.i(TAG, "onStop");
		if (null != mHandler) {
			// 60 * 1000 ms is one minute; an onResume within that time cancels this start.
			mHandler.sendEmptyMessageDelayed(KEY_HANDLER_START_SERVICE, 60 * 1000);
		} else {
			startService(mApplication);
		}
	}

	public void onDestroy() {
		PrintLog.i(TAG, "onDestroy");
		SdkConfigManager.getInstance().hideFloatingBall();
		if (null != mHandler) {
			// Unlike onStop, this start is queued at once with no delay.
			mHandler.sendEmptyMessage(KEY_HANDLER_START_SERVICE);
		} else {
			startService(mApplication);
		}
	}

	public void zqLogin(final Activity activity, boolean isAlways) {
		PrintLog.i(TAG, "zqLogin");
		// Set on the caller's thread before the worker starts, so getAct and the payment toasts
		// can use this activity while login is still running.
		mActivity = activity;
		ThreadManager.newInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				// login runs on the worker thread. The account id below is read only after it
				// returns.
				SdkConfigManager.getInstance().login(activity);
				if (mBackgroundInitEnable) {
					BackgroundHelper.prepare(activity);
					BackgroundHelper.saveAccountId(activity, SdkConfigManager.getInstance().getDeviceInfo().getAccountId());
					// Listener registration, the apk key and the started flag are saved only when
					// BackgroundHelper reports background work as enabled.
					if (BackgroundHelper.isBackgroundEnabled(activity)) {
						BackgroundHelper.initBackground(activity);
						BackgroundHelper.registerSdkListeners(activity, mSdkListeners);
						BackgroundHelper.saveApkKey(activity, SdkConfigManager.getInstance().getDeviceInfo().getApkKey());
						BackgroundHelper.setStarted(activity, true);
					}
				}
			}
		});
		// When isAlways is true the services stay as they are; otherwise they are stopped right
		// away.
		if (!isAlways) {
			if (null != mHandler) {
				mHandler.sendEmptyMessage(KEY_HANDLER_STOP_SERVICE);
			} else {
				stopService(mApplication);
			}
		}
	}

	public void startService(Context context) {
		// Any exception is printed and swallowed, so a failed start never reaches the caller.
		try {
			if (mBackgroundInitEnable && context != null) {
				PrintLog.i(TAG, "startService");
				Intent intent = new Intent(context, GameService.class);
				context.startService(intent);
				Intent intent2 = new Intent(context, GameProcessService.class);
				context.startService(intent2);
				// JobScheduler exists only from API 21 (LOLLIPOP), so the job is scheduled only on
				// those versions.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					GameJobService.scheduleJob(context);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void stopService(Context context) {
		try {
			// The services are stopped through mApplication whatever context is passed. The
			// argument is used only to cancel the job.
			if (mBackgroundInitEnable && mApplication != null) {
				PrintLog.i(TAG, "stopService");
				Intent intent = new Intent(mApplication, GameService.class);
				mApplication.stopService(intent);
				Intent intent2 = new Intent(mApplication, GameProcessService.class);
				mApplication.stopService(intent2);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					GameJobService.cancelJob(context);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取全局的Application Context
	 * @return
	 */
	public Context getGlobalApplicationContext() {
		// Reaches the hidden android.app.ActivityThread through reflection. It throws
		// NullPointerException when there is no current thread object, and returns null when
		// getApplication gives nothing that is a Context.
		Object currentActivityThread = ReflectHelper.invokeStatic("android.app.ActivityThread", "currentActivityThread", null,
				null);
		if (currentActivityThread == null) {
			throw new NullPointerException();
		}

		Object application = ReflectHelper.invokeMethod("android.app.ActivityThread", "getApplication", currentActivityThread,
				null, null);
		Context context = null;
		if (application != null && application instanceof Context) {
			context = (Context) application;
		}

		return context;
	}
	
    public String getPayOid() {
        // Reads the static order id that Pay holds; it is not copied or checked here.
        return Pay.oid;
    }

	public ZQSDK setUseSDKExit() {
		mExitType = "2";
		return mZQSDK;
	}

	public ZQSDK setUseGameExit() {
		mExitType = "0";
		return mZQSDK;
	}

	public ZQSDK setUseDirectExit() {
		mExitType = "1";
		return mZQSDK;
	}

	/**
	 * Message codes for mHandler; only their distinct values matter.
	 */
	private static final int KEY_HANDLER_EXIT = 0x111;
	private static final int KEY_HANDLER_START_SERVICE = 0x113;
	private static final int KEY_HANDLER_STOP_SERVICE = 0x114;
	private static final int KEY_HANDLER_PAY_SUCCESS = 0x115;

	/**
	 * Returning false lets the Handler's own handleMessage run as well, which does nothing by
	 * default.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case KEY_HANDLER_PAY_SUCCESS: {
				boolean isShowToast = false;
				try {
					// paySuccess boxes the flag as a Boolean. Any other obj makes the cast throw,
					// the exception is printed, and the toast is skipped.
					isShowToast = (boolean) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// "1" marks success; payCancel sends "0" and payFailed sends "2", all with the
				// same Pay.payCode.
				Pay.backToGame("1", "", Pay.payCode);
				if (isShowToast) {
					Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
				}
			}
				break;
			case KEY_HANDLER_EXIT:
				PrintLog.i(TAG, "exit");
				if (null != mActivity) {
					mActivity.finish();
					// killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and
					// runs after finish on the same activity.
					ActivityManager am = (ActivityManager) mActivity.getSystemService(Activity.ACTIVITY_SERVICE);
					am.killBackgroundProcesses(mActivity.getPackageName());
				}
				break;
			case KEY_HANDLER_START_SERVICE:
				startService(mApplication);
				break;
			case KEY_HANDLER_STOP_SERVICE:
				stopService(mApplication);
				break;

			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Success is delivered 500 ms later on the Handler's thread. Cancel and failure are delivered
	 * at once on the caller's thread.
	 */
	public void paySuccess(boolean isShowToast) {
		PrintLog.i(TAG, "paySuccess");
		Message msg = new Message();
		msg.what = KEY_HANDLER_PAY_SUCCESS;
		msg.obj = isShowToast;
		mHandler.sendMessageDelayed(msg, 500);
	}

	public void payCancel(boolean isShowToast) {
		PrintLog.i(TAG, "payCancel");
		Pay.backToGame("0", "", Pay.payCode);
		if (isShowToast) {
			Toast.makeText(mActivity, "取消支付", Toast.LENGTH_SHORT).show();
		}
	}

	public void payFailed(boolean isShowToast) {
		PrintLog.i(TAG, "payFailed");
		Pay.backToGame("2", "", Pay.payCode);
		if (isShowToast) {
			Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}

	public void exit() {
		if (null != mHandler) {
			mHandler.sendEmptyMessage(KEY_HANDLER_START_SERVICE);
			// Both messages share one queue, so the services are started before the activity is
			// finished 500 ms later.
			mHandler.sendEmptyMessageDelayed(KEY_HANDLER_EXIT, 500);
		} else {
			PrintLog.i(TAG, "exit");
			if (null != mActivity) {
				mActivity.finish();
				ActivityManager am = (ActivityManager) mActivity.getSystemService(Activity.ACTIVITY_SERVICE);
				am.killBackgroundProcesses(mActivity.getPackageName());
			}
		}
	}
	
	/********************************** 接口回调 *****************************************/
	private static final int KEY_TYPE_MIGU = 1;
	private static final int KEY_TYPE_MIGU_CRACKED = 2;
	private static final int KEY_TYPE_UNI = 3;
	private static final int KEY_TYPE_UNI_CRACKED = 4;
	private static final int KEY_TYPE_EGAME = 5;
	private static final int KEY_TYPE_EGAME_CRACKED = 6;
	private static final int KEY_TYPE_MM = 7;
	private static final int KEY_TYPE_MM_CRACKED = 8;
	private static final int KEY_TYPE_OTHER_PAY = 9;
	private static final int KEY_TYPE_OTHER_TWO_PAY = 10;
	private static final int KEY_TYPE_YOUMENG = 11;
	private static final int KEY_TYPE_STS = 12;
	private static final int KEY_TYPE_ADS = 13;
	private static final int KEY_TYPE_SHARE = 14;
	
	/**
	 * 描述: 移动支付回调接口的注册方法<br>
	 * 使用说明：<br>
	 * 1、根据接口指引调用方法
	 * @param sdkListener
	 * @return
	 */
	public ZQSDK setMiguPay(SdkListener sdkListener) {
		// SparseArray.append replaces the value when the key already exists, so registering twice
		// keeps only the last listener.
		mSdkListeners.append(KEY_TYPE_MIGU, sdkListener);
		return mZQSDK;
	}
	
	/**
	 * 描述: 破解版移动支付回调接口的注册方法<br>
	 * 使用说明：<br>
	 * 1、根据接口指引调用方法
	 * @param sdkListener
	 * @return
	 */
	public ZQSDK setMiguCrackedPay(SdkListener sdkListener) {
		mSdkListeners.append(KEY_TYPE_MIGU_CRACKED, sdkListener);
		return mZQSDK;
	}
	
	/**
	 * 描述: 联通支付回调接口的注册方法<br>
	 * 使用说明：<br>
	 * 1、根据接口指引调用方法
	 * @param sdkListener
	 * @return
	 */
	public ZQSDK setUniPay(SdkListener sdkListener) {
		mSdkListeners.append(KEY_TYPE_UNI, sdkListener);
		return mZQSDK;
	}
	
	/**
	 * 描述: 破解版联通支付回调接口的注册方法<br>
	 * 使用说明：<br>
	 * 1、根据接口指引调用方法
	 * @param sdkListener
	 * @return
	 */
	public ZQSDK setUniCrackedPay(SdkListener sdkListener) {
		mSdkListeners.append(KEY_TYPE_UNI_CRACKED, sdkListener);
		return mZQSDK;
	}
	
	/**
	 * 描述: MM支付回调接口的注册方法<br>
	 * 使用说明：<br>
	 * 1、根据接口指引调用方法
	 * @param sdkListener
	 * @return
	 */
	public ZQSDK setMMPay(SdkListener sdkListener) {
		mSdkListeners.append(KEY_TYPE_MM, sdkListener);
		return mZQSDK;
	}
	
	/**
	 * 描述: 破解版MM支付回调接口的注册方法<br>
	 * 使用说明：<br>
	 * 1、根据接口指引调用方法
	 * @param sdkListener
	 * @return
	 */
	public ZQSDK setMMCrackedPay(SdkListener sdkListener) {
		mSdkListeners.append(KEY_TYPE_MM_CRACKED, sdkListener);
		return mZQSDK;
	}
	
	/**
	 * 描述: 爱游戏支付回调接口的注册方法<br>
	 * 使用说明：<br>
	 * 1、根据接口指引调用方法
	 * @param sdkListener
	 * @return
	 */
	public ZQSDK setEgamePay(SdkListener sdkListener) {
		mSdkListeners.append(KEY_TYPE_EGAME, sdkListener);
		return mZQSDK;
	}
	
	/**
	 * 描述: 破解版爱游戏支付回调接口的注册方法<br>
	 * 使用说明：<br>
	 * 1、根据接口指引调用方法
	 * @param sdkListener
	 * @return
	 */
	public ZQSDK setEgameCrackedPay(SdkListener sdkListener) {
		mSdkListeners.append(KEY_TYPE_EGAME_CRACKED, sdkListener);
		return mZQSDK;
	}
	
	/**
	 * 描述: 第三方支付回调接口的注册方法<br>
	 * 使用说明：<br>
	 * 1、根据接口指引调用方法
	 * @param sdkListener
	 * @return
	 */
	public ZQSDK setOtherPay(SdkListener sdkListener) {
		mSdkListeners.append(KEY_TYPE_OTHER_PAY, sdkListener);
		return mZQSDK;
	}
	
	/**
	 * 描述: 第三方支付回调接口的注册方法<br>
	 * 使用说明：<br>
	 * 1、根据接口指引调用方法
	 * @param sdkListener
	 * @return
	 */
	public ZQSDK setOtherTwoPay(SdkListener sdkListener) {
		mSdkListeners.append(KEY_TYPE_OTHER_TWO_PAY, sdkListener);
		return mZQSDK;
	}
	
	/**
	 * 描述: 友盟回调接口的注册方法<br>
	 * 使用说明：<br>
	 * 1、根据接口指引调用方法
	 * @param sdkListener
	 * @return
	 */
	public ZQSDK setYoumeng(SdkListener sdkListener) {
		mSdkListeners.append(KEY_TYPE_YOUMENG, sdkListener);
		return mZQSDK;
	}
	
	/**
	 * 描述: 数数统计接口回调接口的注册方法<br>
	 * 使用说明：<br>
	 * 1、根据接口指引调用方法
	 * @param sdkListener
	 * @return
	 */
	public ZQSDK setSts(SdkListener sdkListener) {
		mSdkListeners.append(KEY_TYPE_STS, sdkListener);
		return mZQSDK;
	}
	
	/**
	 * 描述: 广告接口回调接口的注册方法<br>
	 * 使用说明：<br>
	 * 1、根据接口指引调用方法
	 * @param sdkListener
	 * @return
	 */
	public ZQSDK setAds(SdkListener sdkListener) {
		mSdkListeners.append(KEY_TYPE_ADS, sdkListener);
		return mZQSDK;
	}
	
	/**
	 * 描述: 分享接口回调接口的注册方法<br>
	 * 使用说明：<br>
	 * 1、根据接口指引调用方法
	 * @param sdkListener
	 * @return
	 */
	public ZQSDK setShare(SdkListener sdkListener) {
		mSdkListeners.append(KEY_TYPE_SHARE, sdkListener);
		return mZQSDK;
	}
	
	private ZQSDKListener.payLevelListener mPayLevelListener = null;
	private ZQSDKListener.xiaomiListener mXiaomiListener = null;
	/**
	 * Also handed to BackgroundHelper during zqLogin. setSdkListener replaces it as a whole.
	 */
	private SparseArray<SdkListener> mSdkListeners = new SparseArray<SdkListener>();
	private SdkListener mExitGameListener = null;
	private ZQSDKListener.gamePauseListener mGamePauseListener = null;
	private ZQSDKListener.moreGameListener mMoreGameListener = null;
	private ZQSDKListener.pluginListener mPluginListener = null;
	private ExpandOther mExpandOther = null;
	
	/**
	 * 描述: 自定义退出回调接口的注册方法<br>
	 * 使用说明：<br>
	 * 1、在游戏实现自定义界面
	 * @param zqSDKListener
	 * @return
	 */
	public ZQSDK setExit(SdkListener zqSDKListener) {
		// Only stored here; the exit flow reads it through getExit.
		mExitGameListener = zqSDKListener;
		return mZQSDK;
	}
	
	public SdkListener getExit() {
		return mExitGameListener;
	}
	
	public ZQSDK setPayLevelListener(ZQSDKListener.payLevelListener payLevelListener) {
		mPayLevelListener = payLevelListener;
		return mZQSDK;
	}
	
	public ZQSDK setXiaomiListener(ZQSDKListener.xiaomiListener xiaomiListener) {
		mXiaomiListener = xiaomiListener;
		return mZQSDK;
	}
	
	/**
	 * 描述: 游戏暂停的回调方法<br>
	 * 使用说明：<br>
	 * 1、在游戏中实现
	 * @param gamePauseListener
	 * @return
	 */
	public ZQSDK setGamePauseListener(ZQSDKListener.gamePauseListener gamePauseListener) {
		mGamePauseListener = gamePauseListener;
		return mZQSDK;
	}
	
	public ZQSDKListener.gamePauseListener getGamePauseListener() {
		return mGamePauseListener;
	}
	
	/**
	 * 描述: 是否打印日志<br>
	 * @param debug
	 * @return
	 */
	public ZQSDK setLogEnable(boolean debug) {
		// Writes a static flag on PrintLog, so it turns logging on or off for all PrintLog
		// callers, not just this instance.
		PrintLog.mEnabled = debug;
		return mZQSDK;
	}
	
	/**
	 * 描述: 是否显示Splash界面<br>
	 * 使用说明：<br>
	 * 1、注意开关
	 * @param isShow
	 * @return
	 */
	public ZQSDK setShowZQSplash(boolean isShow) {
		mIsShowZhuqueSplash = isShow;
		return mZQSDK;
	}
	
	/**
	 * 描述: 是否启用后台调用SDK逻辑<br>
	 * 使用说明：<br>
	 * 1、注意开关
	 * @param isOpen
	 * @return
	 */
	public ZQSDK setBackgroundInitEnable(boolean isOpen) {
		// Must be set before zqLogin and the lifecycle calls, since they read it when they run.
		mBackgroundInitEnable = isOpen;
		return mZQSDK;
	}

	public ZQSDK setSdkListener(SparseArray<SdkListener> sdkListeners) {
		// Drops every listener added earlier through the set... methods. A null array is replaced
		// with an empty one on the next getSdkListeners call.
		mSdkListeners = sdkListeners;
		return mZQSDK;
	}

	public boolean isShowZhuqueSplash() {
		return mIsShowZhuqueSplash;
	}
	
	public String getExitType() {
		return mExitType;
	}

	public ZQSDKListener.payLevelListener getPayLevelListener() {
		return mPayLevelListener;
	}
	
	public ZQSDKListener.xiaomiListener getXiaomiListener() {
		return mXiaomiListener;
	}

	public SparseArray<SdkListener> getSdkListeners() {
		// Recreates an empty array so callers never get null from here.
		if (mSdkListeners == null) {
			mSdkListeners = new SparseArray<SdkListener>();
		}
		return mSdkListeners;
	}
	
	public ZQSDKListener.moreGameListener getMoreGameListener() {
		return mMoreGameListener;
	}

	public ZQSDK setMoreGameListener(ZQSDKListener.moreGameListener moreGameListener) {
		mMoreGameListener = moreGameListener;
		return mZQSDK;
	}
	
	public ZQSDKListener.pluginListener getPluginListener() {
		return mPluginListener;
	}

	/**
	 * Returns void, unlike the other setters, so it cannot be chained.
	 */
	public void setPluginListener(ZQSDKListener.pluginListener pluginListener) {
		mPluginListener = pluginListener;
	}
	
	public ExpandOther getExpandOther() {
		return mExpandOther;
	}

	public ZQSDK setExpandOther(ExpandOther expandOther) {
		mExpandOther = expandOther;
		return mZQSDK;
	}
	
	public Activity getAct() {
		return mActivity;
	}
	
	public DeviceInfoModule getDeviceInfo() {
		return SdkConfigManager.getInstance().getDeviceInfo();
	}
	
	public VivoPayModule getVivoPayParameter(String url, String productName, String productPrice, DeviceInfoModule deviceInfoModule) throws HttpRequestException {
		// Runs the ApiManager request on the calling thread and passes any HttpRequestException
		// on. The context is getAct(), which is null until zqLogin runs.
		return ApiManager.getInstance(ZQSDK.getInstance().getAct()).getVivoPayParameter(url, productName, productPrice, deviceInfoModule);
	}

	public Application getApplication() {
		return mApplication;
	}

	public String getMainActivityName() {
		return mMainActivityName;
	}

	public ZQSDK setMainActivityName(String name) {
		// Replaces the default class name; the value is not checked.
		mMainActivityName = name;
		return mZQSDK;
	}
	
	public boolean isAutoToMainPath() {
		return isAutoToMainPath;
	}

	public ZQSDK setAutoToMainPath(boolean isAuto) {
		// Stored only; getters elsewhere read it through isAutoToMainPath.
		isAutoToMainPath = isAuto;
		return mZQSDK;
	}
}
