/*
 * Wraps the remote calls of an Android SDK. Each public method checks its inputs and the network,
 * then builds an HttpParam whose URL comes from createParam and whose form fields come mostly from
 * a DeviceInfoModule. It sends that through one lazily created HttpManager and either returns the
 * raw reply text or parses its JSON into a small result object. Callers share one instance from
 * getInstance, which keeps the application context used for every connectivity check. A null
 * result can mean null device info, no network or a failed parse, and only some methods turn a
 * failed request into null.
 */
package com.dalvorio.http;

import android.content.Context;
import android.net.Uri;

import com.dalvorio.Utils.PrintLog;
import com.dalvorio.Utils.Utils;
import com.dalvorio.module.AccountInfo;
import com.dalvorio.module.DeviceInfoModule;
import com.dalvorio.module.LoginModule;
import com.dalvorio.module.PayInfoModule;
import com.dalvorio.module.VivoPayModule;

import org.json.JSONObject;

/**
 * 调用相关的服务
 * 
 */
public class ApiManager {

	/**
	 * Single shared instance, created on the first getInstance call and returned unchanged by
	 * every later call.
	 */
	private static ApiManager instance;
	/**
	 * Application context written by the constructor and read by every Utils.isNetworkConnected
	 * check; being the application context, it is not tied to the lifetime of the activity or
	 * service that was passed in.
	 */
	private static Context appContext;
	/**
	 * Built by the first request through getHttpManager and then reused by every later request of
	 * this instance.
	 */
	private HttpManager httpManager;
	
	
	private ApiManager(Context context) {
		// getApplicationContext is taken so the stored context outlives whichever component was
		// handed to getInstance.
		this.appContext = context.getApplicationContext();
	}
	
	/**
	 * 获取实例对象
	 * @param context
	 * @return
	 */
	public static ApiManager getInstance(Context context) {
		// Only the first call constructs the object; a later call with a different context still
		// gets the instance bound to the first call's application context.
		if (instance == null) {
			instance = new ApiManager(context);
		}
		return instance;
	}
	
	private HttpManager getHttpManager() {
		// The HttpManager is created on first use rather than in the constructor, so getting the
		// instance sends nothing and builds no client.
		if (httpManager == null) {
			httpManager = new HttpManager();
		}
		return httpManager;
	}
	
	/**
	 * 创建请求参数<p><p>
	 * <b>Note:</b> <font color='red'>请注意,您只设置了URL参数</font>
	 * @param url
	 * @return
	 */
	private HttpParam createParam(String url) {
		// Only the URL is set here; each caller adds its own form fields afterwards with addParam,
		// and any query string already in the URL stays part of it.
		HttpParam param = new HttpParam();
		param.setUrl(url);
		return param;
	}
	
	
	/**
	 * 获取客服信息
	 * @param deviceInfoModule - 设备信息模型
	 * @return {@link AccountInfo}对象
	 * @throws HttpRequestException
	 */
    public AccountInfo getCustomerInfo(DeviceInfoModule deviceInfoModule) throws HttpRequestException {
    	final String TAG = "ApiManager";
    	AccountInfo accountInfo = null;
    	PrintLog.i(TAG, "getCustomerInfo >>> start");
    	PrintLog.d(TAG, "parameter >>> deviceInfoModule:" + deviceInfoModule);
		
    	// Every field below is read from the device info, so a null one makes the method return
    	// null before any request is built.
    	if(deviceInfoModule == null) {
    		PrintLog.i(TAG, "getCustomerInfo >>> end error[deviceInfoModule is null]");
    		return accountInfo;
    	}
    	
    	// With no connection the method returns null without building a request; the caller can
    	// tell this apart from the null-input case only through the log.
    	if(!Utils.isNetworkConnected(appContext)) {
    		PrintLog.i(TAG, "getCustomerInfo >>> end error[not network connected]");
    		return accountInfo;
    	}
		
		// The fixed endpoint already carries source=m in its query, and the eight identifying
		// fields below are added as form fields of the same request.
		HttpParam param = createParam("http://sdk.example/ab_api/customerui.php?source=m");
		param.addParam("sdk_version", deviceInfoModule.getSdkVersion());//SDK版本号
		param.addParam("apk_key", deviceInfoModule.getApkKey());//游戏KEY（manifest）
		param.addParam("package_name", deviceInfoModule.getPackgeName());//游戏包名（manifest）
		param.addParam("android_id", deviceInfoModule.getAndroidId());//MEI设备唯一码
		param.addParam("imei", deviceInfoModule.getImei());//IMEI设备国际移动设备识别码标识
		param.addParam("imsi", deviceInfoModule.getImsi());//IMSI手机识别码
		param.addParam("sim", deviceInfoModule.getSimNumber());//SIM卡序列号
		param.addParam("apk_signature", deviceInfoModule.getAppSign());//游戏的签名值
		
		// The post sits outside the try below, so an HttpRequestException from it propagates to
		// the caller instead of becoming a null result.
		String response = getHttpManager().post(param);
		PrintLog.i(TAG, "getCustomerInfo >>> response: " + response);
		
		// The reply must be a JSON object with "account" and "phone"; a non-JSON reply or a
		// missing key is caught and the method returns null. For example, a reply holding only
		// "account" throws at the phone lookup and yields null.
		try {
			JSONObject jsonObject = new JSONObject(response);
			String account = jsonObject.getString("account");
			String phone = jsonObject.getString("phone");
			PrintLog.i(TAG, "getCustomerInfo >>> end");
			// accountInfo is assigned only after both fields were read, so the result is either
			// complete or null.
			accountInfo = new AccountInfo(account, phone);
		} catch (Exception e) {
			e.printStackTrace();
			PrintLog.i(TAG, "getCustomerInfo >>> end error");
		}
		
		return accountInfo;
	}
    
    
    /**
     * 提交日志数据
     * @param account - 账号
     * @param data - 数据
     * @param deviceInfoModule - 设备信息模型
     * @return String类型
     * @throws HttpRequestException
     */
    public String submitLogData(String account, String data, DeviceInfoModule deviceInfoModule) throws HttpRequestException {
    	final String TAG = "ApiManager";
    	String response = null;
    	PrintLog.i(TAG, "submitLogData >>> start");
    	PrintLog.d(TAG, "submitLogData >>> account:" + account+ ", data:" + data + ", deviceInfoModule:" + deviceInfoModule);
    	
    	// As in the other calls, null device info or no network gives a null response and sends
    	// nothing.
    	if(deviceInfoModule == null) {
    		PrintLog.e(TAG, "submitLogData >>> end error[deviceInfo is null]");
			return response;
		}
    	
    	if(!Utils.isNetworkConnected(appContext)) {
    		PrintLog.i(TAG, "submitLogData >>> end error[not network connected]");
    		return response;
    	}
    	
		// The account is percent-encoded with Uri.encode before it joins the query, so an account
		// such as "a b&c" arrives as one value. The Android ID is appended as returned, and the
		// log data travels as a form field rather than in the URL.
		HttpParam param = createParam("http://log.example/game/log.php?account=" + Uri.encode(account) + "&android_id=" + deviceInfoModule.getAndroidId());
		param.addParam("data", data);
		param.addParam("channel", deviceInfoModule.getApkKey());
		
		// The raw reply is returned unparsed for the caller to interpret, and a failed post
		// propagates as HttpRequestException.
		response = getHttpManager().post(param);
		PrintLog.i(TAG, "submitLogData >>> response: " + response);
		PrintLog.i(TAG, "submitLogData >>> end");
		return response;
	}
    
    
    /**
     * 获取vivo支付参数
     * @param url - 请求地址
     * @param productName - 商品名称
     * @param productPrice - 商品价格
     * @param deviceInfoModule - 设备信息模型
     * @return {@link VivoPayModule}对象
     * @throws HttpRequestException
     */
    public VivoPayModule getVivoPayParameter(String url, String productName, String productPrice, DeviceInfoModule deviceInfoModule) throws HttpRequestException {
    	final String TAG = "ApiManager";
		VivoPayModule vivoPayModule = null;
		PrintLog.i(TAG, "getVivoPayParameter >>> start");
    	PrintLog.d(TAG, "getVivoPayParameter >>> productName:" + productName + ", productPrice:" + productPrice + ", deviceInfoModule:" + deviceInfoModule);
		
    	if(deviceInfoModule == null) {
    		PrintLog.i(TAG, "getVivoPayParameter >>> end error[deviceInfoModule is null]");
    		return vivoPayModule;
    	}
    	
    	if(!Utils.isNetworkConnected(appContext)) {
    		PrintLog.i(TAG, "getVivoPayParameter >>> end error[not network connected]");
    		return vivoPayModule;
    	}
    	
		// Unlike getCustomerInfo, this try also wraps the request, so a failed post,
		// HttpRequestException included, is caught along with JSON errors and the method returns
		// null instead of throwing.
		try {
			// The endpoint is the caller's url argument rather than a fixed address, and
			// createParam adds nothing to it.
			HttpParam param = createParam(url);
			param.addParam("apk_key", deviceInfoModule.getApkKey());//游戏KEY（manifest）
			param.addParam("android_id", deviceInfoModule.getAndroidId());//MEI设备唯一码
			param.addParam("imei", deviceInfoModule.getImei());//IMEI设备国际移动设备识别码标识
			param.addParam("imsi", deviceInfoModule.getImsi());//IMSI手机识别码
			param.addParam("sim", deviceInfoModule.getSimNumber());//SIM卡序列号
			param.addParam("item_price", productPrice);//商品单价
			param.addParam("item_name", productName);//商品名称
			
			// This logs the outgoing parameters, not a response, before the request is sent.
			PrintLog.i(TAG, "getVivoPayParameter >>> response: " + param.toString());
			
			String response = getHttpManager().post(param);
			PrintLog.i(TAG, "getVivoPayParameter >>> response: " + response);
			
			// The reply must carry "transNo" and "signature"; if either is missing, the catch
			// below leaves vivoPayModule null.
			JSONObject jsonObject = new JSONObject(response);
			String transNo = jsonObject.getString("transNo");
			String signature = jsonObject.getString("signature");
			PrintLog.i(TAG, "getVivoPayParameter >>> end");
			vivoPayModule = new VivoPayModule(transNo, signature);
		} catch (Exception e) {
			e.printStackTrace();
			PrintLog.e(TAG, e.getMessage() + " Json 解析错误");
			PrintLog.i(TAG, "getVivoPayParameter >>> end error");
		}
		
		return vivoPayModule;
	}
    
    /**
     * 调用登录接口
     * @param deviceInfoModule - 设备信息模型
     * @return LoginModule对象
     * @throws HttpRequestException
     */
    public LoginModule login(DeviceInfoModule deviceInfoModule) throws HttpRequestException {
    	final String TAG = "ApiManager";
    	LoginModule loginModule = null;
    	PrintLog.i(TAG, "login >>> start");
    	PrintLog.d(TAG, "login >>> deviceInfoModule:" + deviceInfoModule);
		if(deviceInfoModule == null) {
			PrintLog.i(TAG, "login >>> end error[deviceInfoModule is null]");
			return loginModule;
		}

		if(!Utils.isNetworkConnected(appContext)) {
			PrintLog.e(TAG, "login >>> end error[not network connected]");
			return loginModule;
		}
		
		// The SDK version goes in the query string here, whereas the other sdk endpoints send it
		// as a form field.
		HttpParam param = createParam("http://sdk.example/ab_api/login.php?source=m&sdk_version=" + deviceInfoModule.getSdkVersion());
		param.addParam("version_code", deviceInfoModule.getVersionCode());//APK版本号
		param.addParam("version_name", deviceInfoModule.getVersionName());//APK版本号
		param.addParam("apk_signature", deviceInfoModule.getAppSign());//游戏签名值
		param.addParam("package_name", deviceInfoModule.getPackgeName());//游戏包名
		param.addParam("apk_key", deviceInfoModule.getApkKey());//游戏KEY
		param.addParam("android_id", deviceInfoModule.getAndroidId());//MEI设备唯一码
		param.addParam("imei", deviceInfoModule.getImei());//IMEI设备国际移动设备识别码标识
		param.addParam("imsi", deviceInfoModule.getImsi());//IMSI手机识别码
		param.addParam("sim", deviceInfoModule.getSimNumber());//SIM卡序列号
		/**添加设备参数*/
		param.addParam("device_manufacturer", deviceInfoModule.getDeviceManufacturer());//设备制造商
		param.addParam("device_model", deviceInfoModule.getDeviceModel());//设备型号
		param.addParam("device_os", deviceInfoModule.getDeviceOs());//设备类别（android，ios）
		param.addParam("device_version", deviceInfoModule.getDeviceVersion());//设备版本号
		param.addParam("account_id", deviceInfoModule.getAccountId());//移动账号
		param.addParam("sim_state", deviceInfoModule.getSimState());//SIM状态
		param.addParam("network_operator", deviceInfoModule.getNetworkOperator());//移动运营商和移动网络国家代码的运营商
		
		param.addParam("device_brand", deviceInfoModule.getDeviceBrand());//设备品牌
		param.addParam("device_board", deviceInfoModule.getDeviceBoard());//设备主板
		param.addParam("network_mac", deviceInfoModule.getNetworkMac());//设备Mac地址
		param.addParam("network_ip", deviceInfoModule.getNetworkIp());//设备IP地址
		param.addParam("phone_type", deviceInfoModule.getPhoneType());//移动电话 Phone 类型
		param.addParam("local_country", deviceInfoModule.getLocalCountry());//国家
		param.addParam("local_language", deviceInfoModule.getLocalLanguage());//使用语言
		param.addParam("local_timezone", deviceInfoModule.getLocalTimezone());//时区
		param.addParam("network_type", deviceInfoModule.getNetworkType());//电话网络类型
		param.addParam("network_country_iso", deviceInfoModule.getNetworkCountryIso());//网络ISO国家代码
		param.addParam("network_operator_name", deviceInfoModule.getNetworkOperatorName());//电话网络运营商
		param.addParam("sim_country_iso", deviceInfoModule.getSimCountryIso());//SIM卡国家ISO代码
		param.addParam("sim_operator", deviceInfoModule.getSimOperator());//SIM卡运营商代码
		param.addParam("sim_operator_name", deviceInfoModule.getSimOperatorName());// 运营商SIM手机名称
		param.addParam("screen_width", deviceInfoModule.getScreenWidth());//屏幕宽度
		param.addParam("screen_height", deviceInfoModule.getScreenHeight());//屏幕高度
		param.addParam("screen_density", deviceInfoModule.getScreenDensity());//屏幕密度
		param.addParam("mobile", deviceInfoModule.getMobile());//手机号码
		param.addParam("nickname", deviceInfoModule.getNickname());//昵称
		
		// As in getCustomerInfo, the post sits outside the try, so transport failures propagate
		// while parse failures give null.
		String response = getHttpManager().post(param);
		PrintLog.i(TAG, "login >>> response: " + response);
		
		// Expected reply: a top-level "game" and a nested object "sdk" holding "adpop", "down",
		// "plugint" and "plugin". If "sdk" is absent or not an object, getJSONObject throws and
		// the result is null.
		try {
			JSONObject jsonObject = new JSONObject(response);
			String game = jsonObject.getString("game");
			JSONObject sdkObj = jsonObject.getJSONObject("sdk");
			String adPop = sdkObj.getString("adpop");
			String down = sdkObj.getString("down");
			// getInt throws when the value is missing or cannot be read as a number, for example
			// "plugint":"x", which also ends in a null result.
			int pluginT = sdkObj.getInt("plugint");
			int plugin = sdkObj.getInt("plugin");
			PrintLog.i(TAG, "login >>> end");
			// Values are passed in the order game, adpop, down, plugint, plugin, and this order
			// has to match the LoginModule constructor.
			loginModule = new LoginModule(game, adPop, down, pluginT, plugin);
		} catch (Exception e) {
			e.printStackTrace();
			PrintLog.e(TAG, "login >>> end error");
		}
		return loginModule;
	}
    
    /**
     * 发送测试数据
     * @param logType - 日志类型
     * @param logValue - 日志值
     * @param deviceInfoModule - 设备信息模型
     * @throws HttpRequestException
     */
    public void logTest(String logType, String logValue, DeviceInfoModule deviceInfoModule) throws HttpRequestException {
    	final String TAG = "ApiManager";
    	PrintLog.i(TAG, "logTest >>> start");
    	PrintLog.d(TAG, "logTest >>> type:" + logType + ", value" + logValue + ", deviceInfoModule:" + deviceInfoModule);
    	// The method returns void, so these early returns leave the caller only a log entry.
    	if(deviceInfoModule == null) {
			PrintLog.e(TAG, "logTest >>> end error[deviceInfoModule is null]");
			return;
		}
    	if(!Utils.isNetworkConnected(appContext)) {
    		PrintLog.e(TAG, "logTest >>> end error[not network connected]");
    		return;
    	}
    	
		// The log type and value are sent with the same eight identifying fields that
		// getCustomerInfo sends.
		HttpParam param = createParam("http://sdk.example/ab_api/log_test.php?source=m");
		param.addParam("sdk_version", deviceInfoModule.getSdkVersion());//SDK版本号
		param.addParam("apk_key", deviceInfoModule.getApkKey());//游戏KEY（manifest）
		param.addParam("package_name", deviceInfoModule.getPackgeName());//游戏包名（manifest）
		param.addParam("android_id", deviceInfoModule.getAndroidId());//MEI设备唯一码
		param.addParam("imei", deviceInfoModule.getImei());//IMEI设备国际移动设备识别码标识
		param.addParam("imsi", deviceInfoModule.getImsi());//IMSI手机识别码
		param.addParam("sim", deviceInfoModule.getSimNumber());//SIM卡序列号
		param.addParam("apk_signature", deviceInfoModule.getAppSign());//游戏的签名值
		param.addParam("log_type", logType);//日志类型
		param.addParam("log_value", logValue);//日志值
		
		String response = getHttpManager().post(param);
		PrintLog.i(TAG, "logTest >>> response: " + response);
		
		// equals is called on the literal, so a null response just counts as not "ok"; in every
		// case the method ends normally and returns nothing.
		if("ok".equals(response)) {
			PrintLog.i(TAG, "logTest success");
		}
		PrintLog.i(TAG, "logTest >>> end");
	}
    
    /**
     * 获取支付信息
     * @param itemName - 自定义计费点名称
     * @param itemPrice - 自定义计费点价格
     * @param itemBilling - 自定义计费点代码
     * @param itemCode - 游戏中的商品的代码
     * @param commodityName - 商品名称
     * @param commodityPrice - 商品价格
     * @param deviceInfoModule - 设备信息模型
     * @return PayInfoModule对象
     * @throws HttpRequestException
     */
    public PayInfoModule getPayInfo(String itemName, String itemPrice, String itemBilling, String itemCode, String commodityName, String commodityPrice, DeviceInfoModule deviceInfoModule) throws HttpRequestException {
    	final String TAG = "ApiManager";
    	PayInfoModule payInfoModule = null;
    	PrintLog.i(TAG, "getPayInfo >>> start");
    	PrintLog.d(TAG, "getPayInfo >>> item_name:" + itemName + ", item_price:" + itemPrice + ", item_billing:" + itemBilling + ", item_code:" + itemCode + ", commodtyName:" + commodityName + ", commodtyPrice:" + commodityPrice + ", deviceInfoModule:" + deviceInfoModule);
		if(deviceInfoModule == null) {
			PrintLog.e(TAG, "getPayInfo >>> end error[deviceInfo is null]");
			return payInfoModule;
		}
		
		if(!Utils.isNetworkConnected(appContext)) {
			PrintLog.e(TAG, "getPayInfo >>> end error[not network connected]");
			return payInfoModule;
		}
		
		
		// The order request sends device identifiers first, then the billing fields, then the
		// version and signature fields.
		HttpParam param = createParam("http://sdk.example/ab_api/order.php?source=m");
		/**分析数据*/
		param.addParam("sdk_version", deviceInfoModule.getSdkVersion());//SDK版本号
		param.addParam("apk_key", deviceInfoModule.getApkKey());//游戏KEY（manifest）
		param.addParam("package_name", deviceInfoModule.getPackgeName());//游戏包名（manifest）
		param.addParam("android_id", deviceInfoModule.getAndroidId());//MEI设备唯一码
		param.addParam("imei", deviceInfoModule.getImei());//IMEI设备国际移动设备识别码标识
		param.addParam("imsi", deviceInfoModule.getImsi());//IMSI手机识别码
		param.addParam("sim", deviceInfoModule.getSimNumber());//SIM卡序列号
		
		/**计费点*/
		param.addParam("item_name", commodityName);//商品名称
		// The item_name and item_price fields carry commodityName and commodityPrice, and
		// item_billing and item_code carry the arguments of the same name.
		param.addParam("item_price", commodityPrice);//商品价格
		param.addParam("item_billing", itemBilling);//自定义计费点代码
		param.addParam("item_code", itemCode);//游戏中的商品的代码
		
		param.addParam("version_code", deviceInfoModule.getVersionCode());//版本号
		param.addParam("version_name", deviceInfoModule.getVersionName());//版本名称
		param.addParam("apk_signature", deviceInfoModule.getAppSign());//游戏签名值
		
		// "other" is always sent as an empty string.
		param.addParam("other", "");//其他交易参数
		
		String response = getHttpManager().post(param);
		PrintLog.i(TAG, "getPayInfo >>> response:" + response);
		
		try {
			JSONObject jsonObject = new JSONObject(response);
			String game = jsonObject.getString("game");//游戏配置
			String type = jsonObject.getString("type");//计费方式
			
			//JSON嵌套
			JSONObject sdkObj = new JSONObject(jsonObject.getString("sdk"));
			String orderId = sdkObj.getString("oid");//订单Id
			
			
			// The same "sdk" member, read directly as an object, supplies the remaining fields,
			// and both reads must succeed for a result.
			JSONObject sdkObj1 = jsonObject.getJSONObject("sdk");
			String simType = sdkObj1.getString("sim_type");//计费点代码
			// pay_level must be numeric; a missing or non-numeric value throws and the method
			// returns null.
			int payLevel = sdkObj1.getInt("pay_level");//支付配置等级
			String sdkConfirm = sdkObj1.getString("sdk_confirm");//SDK是否确认接入
			PrintLog.i(TAG, "getPayInfo >>> end");
			// Arguments go in the order game, type, oid, sim_type, pay_level, sdk_confirm, which
			// has to match the PayInfoModule constructor.
			payInfoModule = new PayInfoModule(game, type, orderId, simType, payLevel, sdkConfirm);
		} catch (Exception e) {
			e.printStackTrace();
			PrintLog.e(TAG, "getPayInfo >>> end error");
		}
		
		return payInfoModule;
	}
    
    /**
     * 发送支付成功消息
     * @param itemName - 自定义计费点名称
     * @param itemPrice - 自定义计费点价格
     * @param itemBilling - 自定义计费点代码
     * @param itemCode - 游戏中的商品的代码
     * @param payChannel - 支付渠道
     * @param deviceInfoModule - 设备信息模型
     * @throws HttpRequestException
     */
    public void paySuccess(String itemName, String itemPrice, String itemBilling, String itemCode, String payChannel, DeviceInfoModule deviceInfoModule) throws HttpRequestException {
    	final String TAG = "ApiManager";
    	PrintLog.i(TAG, "paySuccess >>> start");
    	PrintLog.d(TAG, "paySuccess >>> item_name:" + itemName + ", item_price:" + itemPrice + ", item_billing:" + itemBilling + ", item_code:" + itemCode + ", sdkid:" + payChannel + ", deviceInfoModule:" + deviceInfoModule);
		
    	// This method returns void, so null device info or no network simply ends the call with
    	// only a log entry.
    	if(deviceInfoModule == null) {
    		PrintLog.e(TAG, "paySuccess >>> end error[deviceInfo is null]");
    		return;
    	}
    	
    	if(!Utils.isNetworkConnected(appContext)) {
    		PrintLog.e(TAG, "paySuccess >>> end error[not network connected]");
    		return;
    	}
    	
		HttpParam param = createParam("http://sdk.example/ab_api/orderok.php?source=m");
		/**分析数据*/
		param.addParam("sdk_version", deviceInfoModule.getSdkVersion());//SDK版本号
		param.addParam("apk_key", deviceInfoModule.getApkKey());//游戏KEY（manifest）
		param.addParam("package_name", deviceInfoModule.getPackgeName());//游戏包名（manifest）
		param.addParam("android_id", deviceInfoModule.getAndroidId());//MEI设备唯一码
		param.addParam("imei", deviceInfoModule.getImei());//IMEI设备国际移动设备识别码标识
		param.addParam("imsi", deviceInfoModule.getImsi());//IMSI手机识别码
		param.addParam("sim", deviceInfoModule.getSimNumber());//SIM卡序列号
		
		/**计费点*/
		param.addParam("item_name", itemName);//自定义计费点名称
		param.addParam("item_price", itemPrice);//自定义计费点价格
		param.addParam("item_billing", itemBilling);//自定义计费点代码
		param.addParam("item_code", itemCode);//游戏中的商品的代码
		
		param.addParam("version_code", deviceInfoModule.getVersionCode());//版本号
		param.addParam("version_name", deviceInfoModule.getVersionName());//版本名称
		param.addParam("apk_signature", deviceInfoModule.getAppSign());//游戏签名值
		
		// pay_channel is the one field this request adds to the set sent by getPayInfo, and here
		// item_name and item_price carry itemName and itemPrice.
		param.addParam("pay_channel", payChannel);//渠道
		param.addParam("other", "");//其他参数
		
		// The reply is only logged, never parsed or returned, so the caller cannot see how the
		// server answered; an HttpRequestException from the post still propagates.
		String response = getHttpManager().post(param);
		PrintLog.i(TAG, "paySuccess >>> response: " + response);
		PrintLog.i(TAG, "paySuccess >>> end");
	}
    
    /**
     * 上传已测试的APK
     * @param configId - 配置Id
     * @param deviceInfoModule - 设备信息模型
     * @return String类型
     * @throws HttpRequestException
     */
    public String uploadApkTested(String configId, DeviceInfoModule deviceInfoModule) throws HttpRequestException {
    	final String TAG = "ApiManager";
    	String response = null;
    	PrintLog.i(TAG, "uploadApkTested >>> start");
    	PrintLog.d(TAG, "uploadApkTested >>> configId:" + configId + ", deviceInfoModule:" + deviceInfoModule);
    	
    	if(deviceInfoModule == null) {
    		PrintLog.e(TAG, "uploadApkTested >>> end error[deviceInfo is null]");
			return response;
		}
    	
    	
    	if(!Utils.isNetworkConnected(appContext)) {
    		PrintLog.e(TAG, "uploadApkTested >>> end error[not network connected]");
			return response;
		}
		
		// This endpoint URL carries no query string, and the request sends five fields: config_id
		// plus four device identifiers.
		HttpParam param = createParam("http://sdk.example/ab_api/apk_tested.php");
		param.addParam("config_id", configId);//配置ID
		param.addParam("apk_key", deviceInfoModule.getApkKey());//游戏KEY（manifest）
		param.addParam("android_id", deviceInfoModule.getAndroidId());//MEI设备唯一码
		param.addParam("imei", deviceInfoModule.getImei());//IMEI设备国际移动设备识别码标识
		param.addParam("imsi", deviceInfoModule.getImsi());//IMSI手机识别码
		
		// The raw reply is returned as is, or HttpRequestException propagates if the post fails.
		response = getHttpManager().post(param);
		PrintLog.i(TAG, "uploadApkTested >>> response: " + response);
		PrintLog.i(TAG, "uploadApkTested >>> end");
		
		return response;
	}
    
    /**
     * 获取测试信息
     * @param deviceInfoModule - 设备信息模型
     * @return String类型
     * @throws HttpRequestException
     */
    public String getTestInfo(DeviceInfoModule deviceInfoModule) throws HttpRequestException {
    	final String TAG = "ApiManager";
    	String response = null;
    	PrintLog.i(TAG, "getTestInfo >>> start");
    	PrintLog.d(TAG, "getTestInfo >>> deviceInfoModule:" + deviceInfoModule);
		if(deviceInfoModule == null) {
			PrintLog.e(TAG, "getTestInfo >>> end error[deviceInfo is null]");
			return response;
		}
		
		if(!Utils.isNetworkConnected(appContext)) {
			PrintLog.e(TAG, "getTestInfo >>> end error[not network connected]");
			return response;
		}
		
		// The same identifying fields as getCustomerInfo are sent except the APK signature, and
		// the reply comes back as text for the caller to interpret.
		HttpParam param = createParam("http://sdk.example/ab_api/apk_test.php?source=m");
		param.addParam("sdk_version", deviceInfoModule.getSdkVersion());//SDK 版本号
		param.addParam("apk_key", deviceInfoModule.getApkKey());//游戏KEY
		param.addParam("package_name", deviceInfoModule.getPackgeName());//游戏包名
		param.addParam("android_id", deviceInfoModule.getAndroidId());//MEI设备唯一码
		param.addParam("imei", deviceInfoModule.getImei());//移动设备标识符
		param.addParam("imsi", deviceInfoModule.getImsi());//IMSI手机识别码
		param.addParam("sim", deviceInfoModule.getSimNumber());//SIM卡序列号
		
		response = getHttpManager().post(param);
		PrintLog.i(TAG, "getTestInfo >>> response: " + response);
		PrintLog.i(TAG, "getTestInfo >>> end");
		
		return response;
	}
    
    
	/**
	 * 后台游戏数据加载
	 * @param apkKey - 游戏apkey
	 * @param account - 账号
	 * @param day - 日期
	 * @return String类型的返回值
	 * @throws HttpRequestException
	 */
	public String backgroundGameReload(String apkKey, String account, String day) throws HttpRequestException {
		final String TAG = "ApiManager";
		PrintLog.i(TAG, "backgroundGameReload >>> start");
		PrintLog.d(TAG, "backgroundGameReload >>> apkKey" + apkKey + ", account:" + account + ", day:" + day);
		// This method takes no DeviceInfoModule, so connectivity is the only precondition checked,
		// and the three arguments are sent as given.
		if(!Utils.isNetworkConnected(appContext)) {
			PrintLog.e(TAG, "backgroundGameReload >>> end error[not network connected]");
			return null;
		}
		
		// Unlike the other calls, this endpoint uses a fixed numeric host on port 8080 instead of
		// a named host.
		HttpParam param = createParam("http://203.0.113.49:8080/gameReload.jsp");
		param.addParam("apk_key", apkKey);//游戏KEY
		param.addParam("account", account);//账号
		param.addParam("day", day);//日期
		
		String result = getHttpManager().post(param);
		PrintLog.i(TAG, "backgroundGameReload >>> response: " + result);
		PrintLog.i(TAG, "backgroundGameReload >>> end");
		// Leading and trailing whitespace is stripped from the reply, so " ok\n" comes back as
		// "ok"; trim needs post to have returned a non-null string.
		return result.trim();
	}
	
	
	/**
	 * 提交后台初始数据
	 * @param day - 日期
	 * @param time - 时长
	 * @param isBackgroundInit - 是否后台触发
	 * @param deviceInfoModule - 设备信息模型
	 * @return String类型
	 * @throws HttpRequestException
	 */
	public String postBackgroundInitData(String day, String time, String isBackgroundInit, DeviceInfoModule deviceInfoModule) throws HttpRequestException {
		final String TAG = "ApiManager";
		String response = null;
		PrintLog.i(TAG, "postBackgroundInitData >>> start");
		PrintLog.d(TAG, "postBackgroundInitData >>> day:" + day + ", time:" + time + ", isBackgroundInit:" + isBackgroundInit + ", deviceInfo:"+deviceInfoModule);
		if(deviceInfoModule == null) {
			PrintLog.e(TAG, "postBackgroundInitData >>> end error[deviceInfo is null]");
			return response;
		}
		if(!Utils.isNetworkConnected(appContext)) {
			PrintLog.e(TAG, "postBackgroundInitData >>> end error[not network connected]");
			return response;
		}
		
		// Field names here are camelCase and the Android ID is sent under "deviceId", unlike the
		// snake_case names used by the other endpoints.
		HttpParam param = createParam("http://api.example/platServlet/keepUserData");
		// accountId and the version and device fields come from the device info, while day, time
		// and isBackgroundInit come from the arguments unchanged.
		param.addParam("accountId", deviceInfoModule.getAccountId());//账号Id
		param.addParam("appKey", deviceInfoModule.getApkKey());//游戏的唯一标识
		param.addParam("versionName", deviceInfoModule.getVersionName());//版本号
		param.addParam("time", time);//时长
		param.addParam("day", day);//日期
		param.addParam("deviceBrand", deviceInfoModule.getDeviceBrand());//设备品牌
		param.addParam("deviceModel", deviceInfoModule.getDeviceModel());//设备机型
		param.addParam("deviceVersion", deviceInfoModule.getDeviceVersion());//系统版本号
		param.addParam("deviceId", deviceInfoModule.getAndroidId());//设备Id
		param.addParam("isBackgroundInit", isBackgroundInit);//是否后台触发
		
		response = getHttpManager().post(param);
		PrintLog.i(TAG, "postBackgroundInitData >>> response:" + response);
		PrintLog.i(TAG, "postBackgroundInitData >>> end");
		return response;
	}
	
	
	/**
	 * 获取策略参数
	 * @param deviceInfoModule - 设备信息模型
	 * @return String类型
	 * @throws HttpRequestException
	 */
	public String fetchTactics(DeviceInfoModule deviceInfoModule) throws HttpRequestException {
		// Nothing is logged here; null device info and no network both return null silently.
		String response = null;
		if(deviceInfoModule == null) {
			return response;
		}

		if(!Utils.isNetworkConnected(appContext)) {
			return response;
		}
		
		HttpParam httpParam = createParam("http://api.example/platServlet/getTacticsParam");
		httpParam.addParam("gameKey", deviceInfoModule.getApkKey());
		
		// This is the only request sent with get instead of post, and HttpManager.get decides how
		// the gameKey field is put into the request.
		response = getHttpManager().get(httpParam);
		return response;
	}
}
