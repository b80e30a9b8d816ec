package com.fentenix.common;

import android.os.Environment;

import java.io.File;

/**
 * 应用环境
 */
public final class AppEnv {

	/** SDK 在存储卡上的目录 */
	public static File getInternalDir() {
		return new File(Environment.getExternalStorageDirectory(), "fentenix");
	}
}
