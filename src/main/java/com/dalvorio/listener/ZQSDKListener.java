/*
 * Holds five nested one-method callback interfaces, so a caller implements only the single hook it
 * needs.
 */
package com.dalvorio.listener;

import android.app.Activity;

public interface ZQSDKListener{
	
	public interface moreGameListener{
		public void onMoreGame(Activity activity);
	}
	
	public interface gamePauseListener{
		public void onGamePause(Activity activity);
	}
	
	//插件回调
	public interface pluginListener{
		public void isUserPlugin(boolean isPlugin);
	}
	
	public interface xiaomiListener{
		public void onSubscribe(String code);
	}
	
	//计费档次修改接口
	public interface payLevelListener{
		/**
		 * Boxed Integer in and out, so null can be passed and returned.
		 */
		public Integer changePayLevel(Integer payLevel);
	}
}
