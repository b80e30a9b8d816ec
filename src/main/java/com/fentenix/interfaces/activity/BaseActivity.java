package com.fentenix.interfaces.activity;

import android.app.Activity;

/**
 * 支付界面的基类
 */
public class BaseActivity extends Activity {
}
