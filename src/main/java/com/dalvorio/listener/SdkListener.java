/*
 * Callback contract through which the SDK hands events outward: a generic onCallSdk hook carrying
 * a function name and five string arguments, the Application's creation, each Activity lifecycle
 * step, and game-level events for initialisation, login and exit. Every method except
 * onApplicationCreate takes the Activity it concerns as its first argument.
 */
package com.dalvorio.listener;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * 
 * *******************************************
 * <p/>
 * sdk与社区通信类 *******************************************
 */

public interface SdkListener {

	/** called in sdk api */
	public void onCallSdk(final Activity activity, String fun, String p0, String p1, String p2, String p3, String p4);

	public void onApplicationCreate(Application application);

	/** SDK将Activity周期传递出去 */
	public void onCreate(final Activity activity, Bundle savedInstanceState);

	public void onStart(final Activity activity);

	public void onResume(final Activity activity);

	public void onRestart(final Activity activity);

	public void onPause(final Activity activity);

	public void onStop(final Activity activity);

	/**
	 * Mirrors Activity.onActivityResult, with the Activity added in front.
	 */
	public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data);

	public void onSaveInstanceState(final Activity activity, Bundle outState);

	public void onNewIntent(final Activity activity, Intent intent);

	public void onDestroy(final Activity activity);

	public void onGameInited(final Activity activity);

	public void onZqLogined(final Activity activity);

	public void onExitGame(final Activity activity);

}
