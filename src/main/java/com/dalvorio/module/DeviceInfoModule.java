/*
 * Mutable holder for app, device, SIM, network, locale, screen and account details, filled through
 * chained setters and read through getters. Every setter stores its argument unchanged and returns
 * this, so many values can be set in one expression. Besides getAccountId's null check, the only
 * logic is provideAccountId, which picks the first usable identifier among accountId, imei,
 * simNumber and androidId and falls back to "unknown". toString prints every field except plugint
 * and plugin.
 */
package com.dalvorio.module;

import android.text.TextUtils;

public class DeviceInfoModule {

	/**
	 * String fields start as empty strings, not null, so they can be tested with TextUtils.isEmpty
	 * or equals without a null check until a setter stores null; a few start with the text "null",
	 * "unknown" or "0" instead.
	 */
	private String versionCode = "";
	private String versionName = "";
	private String appSign = "";
	private String appName = "";
	private String packgeName = "";
	private String apkKey = "";
	private String androidId = "";
	private String imei = "";
	private String imsi = "";
	private String iccid = "";
	private String simNumber = "";
	private String deviceManufacturer = "";
	private String deviceModel = "";
	private String deviceOs = "";
	private String deviceVersion = "";
	/**
	 * Starts as the four-letter text "null" rather than a null reference; provideAccountId treats
	 * that text, null and an empty value alike as no account and moves on to device identifiers.
	 */
	private String accountId = "null";
	private String simState = "";
	private String networkOperator = "";
	private String deviceBrand = "";
	private String deviceBoard = "";
	private String networkMac = "";
	private String networkIp = "";
	private String phoneType = "";
	private String phoneImsi = "";
	private String localCountry = "";
	private String localLanguage = "";
	private String localTimezone = "";
	private String networkType = "";
	private String networkCountryIso = "";
	private String networkOperatorName = "";
	private String simCountryIso = "";
	private String simOperator = "";
	private String simOperatorName = "";
	private String screenWidth = "";
	private String screenHeight = "";
	private String screenDensity = "";
	private String mobile = "";
	private String nickname = "";
	private String sdkVersion = "";
	/**
	 * Defaults to "unknown" rather than empty; setMac replaces it with whatever is passed,
	 * including an empty string or null.
	 */
	private String mac = "unknown";
	private String providersName = "";
	/**
	 * The only numeric field besides plugint and plugin; defaults to 0 and is printed by toString
	 * as a number.
	 */
	private int providerId = 0;
	private String CID = "";
	private String LAC = "";
	/**
	 * These fields start as the text "null" and gameLog as "0"; unlike accountId, nothing here
	 * interprets those texts, so the getters simply return them.
	 */
	private String paycode = "null";
	private String uiPack = "null";
	private String gameLog = "0";
	private String testCkpoint = "null";
	/**
	 * Starts with a fixed non-empty default, unlike most fields; setDownGameUrl replaces it with
	 * no format check.
	 */
	private String downGameUrl = "http://g.10086.cn/game/760000130445";
	private String game = "null";
	/**
	 * Integer defaults 1 and 9, the same initial values as the matching LoginModule fields;
	 * toString omits both, so its output never shows them.
	 */
	private int plugint = 1;
	private int plugin = 9;
	
	
	
	public String getVersionCode() {
		return versionCode;
	}
	/**
	 * Setters assign the argument unchanged and return this, e.g. new
	 * DeviceInfoModule().setVersionCode("3").setVersionName("1.2") sets both fields in one chain.
	 */
	public DeviceInfoModule setVersionCode(String versionCode) {
		this.versionCode = versionCode;
		return this;
	}
	public String getVersionName() {
		return versionName;
	}
	public DeviceInfoModule setVersionName(String versionName) {
		this.versionName = versionName;
		return this;
	}
	public String getAppSign() {
		return appSign;
	}
	public DeviceInfoModule setAppSign(String appSign) {
		this.appSign = appSign;
		return this;
	}
	public String getPackgeName() {
		return packgeName;
	}
	public DeviceInfoModule setPackgeName(String packgeName) {
		this.packgeName = packgeName;
		return this;
	}
	public String getApkKey() {
		return apkKey;
	}
	public DeviceInfoModule setApkKey(String apkKey) {
		this.apkKey = apkKey;
		return this;
	}
	public String getImei() {
		return imei;
	}
	/**
	 * imei is the first fallback provideAccountId uses when accountId is null, empty or "null".
	 */
	public DeviceInfoModule setImei(String imei) {
		this.imei = imei;
		return this;
	}
	public String getImsi() {
		return imsi;
	}
	public DeviceInfoModule setImsi(String imsi) {
		this.imsi = imsi;
		return this;
	}
	
	public String getSimNumber() {
		return simNumber;
	}
	/**
	 * simNumber is tried by provideAccountId only when imei is empty, and before androidId.
	 */
	public DeviceInfoModule setSimNumber(String simNumber) {
		this.simNumber = simNumber;
		return this;
	}
	public String getDeviceManufacturer() {
		return deviceManufacturer;
	}
	public DeviceInfoModule setDeviceManufacturer(String deviceManufacturer) {
		this.deviceManufacturer = deviceManufacturer;
		return this;
	}
	
	public String getDeviceModel() {
		return deviceModel;
	}
	public DeviceInfoModule setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
		return this;
	}
	public String getDeviceOs() {
		return deviceOs;
	}
	public DeviceInfoModule setDeviceOs(String deviceOs) {
		this.deviceOs = deviceOs;
		return this;
	}
	public String getDeviceVersion() {
		return deviceVersion;
	}
	public DeviceInfoModule setDeviceVersion(String deviceVersion) {
		this.deviceVersion = deviceVersion;
		return this;
	}

	/**
	 * Replaces a stored null with the text "null" and writes it back to the field, so after the
	 * first call the field itself holds the text and toString prints the same.
	 */
	public String getAccountId() {
		// 在此过滤null
		if (accountId==null){
			accountId = "null";
		}
		return accountId;
	}
	/**
	 * Stores null if given; the next getAccountId call turns it into "null", while
	 * provideAccountId treats null, empty and "null" alike.
	 */
	public DeviceInfoModule setAccountId(String accountId) {
		this.accountId = accountId;
		return this;
	}
	public String getSimState() {
		return simState;
	}
	public DeviceInfoModule setSimState(String simState) {
		this.simState = simState;
		return this;
	}
	public String getNetworkOperator() {
		return networkOperator;
	}
	public DeviceInfoModule setNetworkOperator(String networkOperator) {
		this.networkOperator = networkOperator;
		return this;
	}
	public String getDeviceBrand() {
		return deviceBrand;
	}
	public DeviceInfoModule setDeviceBrand(String deviceBrand) {
		this.deviceBrand = deviceBrand;
		return this;
	}
	public String getDeviceBoard() {
		return deviceBoard;
	}
	public DeviceInfoModule setDeviceBoard(String deviceBoard) {
		this.deviceBoard = deviceBoard;
		return this;
	}
	public String getNetworkMac() {
		return networkMac;
	}
	public DeviceInfoModule setNetworkMac(String networkMac) {
		this.networkMac = networkMac;
		return this;
	}
	public String getNetworkIp() {
		return networkIp;
	}
	public DeviceInfoModule setNetworkIp(String networkIp) {
		this.networkIp = networkIp;
		return this;
	}
	public String getPhoneType() {
		return phoneType;
	}
	public DeviceInfoModule setPhoneType(String phoneType) {
		this.phoneType = phoneType;
		return this;
	}
	
	public String getLocalCountry() {
		return localCountry;
	}
	public DeviceInfoModule setLocalCountry(String localCountry) {
		this.localCountry = localCountry;
		return this;
	}
	public String getLocalLanguage() {
		return localLanguage;
	}
	public DeviceInfoModule setLocalLanguage(String localLanguage) {
		this.localLanguage = localLanguage;
		return this;
	}
	public String getLocalTimezone() {
		return localTimezone;
	}
	public DeviceInfoModule setLocalTimezone(String localTimezone) {
		this.localTimezone = localTimezone;
		return this;
	}
	public String getNetworkType() {
		return networkType;
	}
	public DeviceInfoModule setNetworkType(String networkType) {
		this.networkType = networkType;
		return this;
	}
	public String getNetworkCountryIso() {
		return networkCountryIso;
	}
	public DeviceInfoModule setNetworkCountryIso(String networkCountryIso) {
		this.networkCountryIso = networkCountryIso;
		return this;
	}
	public String getNetworkOperatorName() {
		return networkOperatorName;
	}
	public DeviceInfoModule setNetworkOperatorName(String networkOperatorName) {
		this.networkOperatorName = networkOperatorName;
		return this;
	}
	public String getSimCountryIso() {
		return simCountryIso;
	}
	public DeviceInfoModule setSimCountryIso(String simCountryIso) {
		this.simCountryIso = simCountryIso;
		return this;
	}
	
	
	public String getSimOperatorName() {
		return simOperatorName;
	}
	public DeviceInfoModule setSimOperatorName(String simOperatorName) {
		this.simOperatorName = simOperatorName;
		return this;
	}
	/**
	 * Screen width, height and density are kept as strings, so callers convert them before any
	 * arithmetic; an unset value is "" and would not parse as a number.
	 */
	public String getScreenWidth() {
		return screenWidth;
	}
	public DeviceInfoModule setScreenWidth(String screenWidth) {
		this.screenWidth = screenWidth;
		return this;
	}
	public String getScreenHeight() {
		return screenHeight;
	}
	public DeviceInfoModule setScreenHeight(String screenHeight) {
		this.screenHeight = screenHeight;
		return this;
	}
	public String getScreenDensity() {
		return screenDensity;
	}
	public DeviceInfoModule setScreenDensity(String screenDensity) {
		this.screenDensity = screenDensity;
		return this;
	}
	public String getMobile() {
		return mobile;
	}
	public DeviceInfoModule setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}
	public String getNickname() {
		return nickname;
	}
	public DeviceInfoModule setNickname(String nickname) {
		this.nickname = nickname;
		return this;
	}
	/**
	 * androidId is the last identifier provideAccountId tries before settling on "unknown".
	 */
	public String getAndroidId() {
		return androidId;
	}
	public DeviceInfoModule setAndroidId(String androidId) {
		this.androidId = androidId;
		return this;
	}
	
	
	public String getSimOperator() {
		return simOperator;
	}
	public DeviceInfoModule setSimOperator(String simOperator) {
		this.simOperator = simOperator;
		return this;
	}
	public String getSdkVersion() {
		return sdkVersion;
	}
	public DeviceInfoModule setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
		return this;
	}
	
	
	public String getMac() {
		return mac;
	}
	/**
	 * Accepts any value, so the "unknown" default can be replaced by an empty string or null.
	 */
	public DeviceInfoModule setMac(String mac) {
		this.mac = mac;
		return this;
	}
	public String getPhoneImsi() {
		return phoneImsi;
	}
	public DeviceInfoModule setPhoneImsi(String phoneImsi) {
		this.phoneImsi = phoneImsi;
		return this;
	}
	
	
	public String getProvidersName() {
		return providersName;
	}
	public DeviceInfoModule setProvidersName(String providersName) {
		this.providersName = providersName;
		return this;
	}
	public int getProviderId() {
		return providerId;
	}
	/**
	 * Takes a primitive int, so unlike the string setters it cannot store null.
	 */
	public DeviceInfoModule setProviderId(int providerId) {
		this.providerId = providerId;
		return this;
	}
	public String getCID() {
		return CID;
	}
	/**
	 * The parameter differs from the field only in case, so the bare assignment reaches the field
	 * without this; setLAC below works the same way.
	 */
	public DeviceInfoModule setCID(String cID) {
		CID = cID;
		return this;
	}
	public String getLAC() {
		return LAC;
	}
	public DeviceInfoModule setLAC(String lAC) {
		LAC = lAC;
		return this;
	}
	
	public String getPaycode() {
		return paycode;
	}
	public DeviceInfoModule setPaycode(String paycode) {
		this.paycode = paycode;
		return this;
	}
	
	public String getUiPack() {
		return uiPack;
	}
	public DeviceInfoModule setUiPack(String uiPack) {
		this.uiPack = uiPack;
		return this;
	}
	public String getGameLog() {
		return gameLog;
	}
	/**
	 * gameLog is a string, so a value such as "1" is stored as text and never parsed.
	 */
	public DeviceInfoModule setGameLog(String gameLog) {
		this.gameLog = gameLog;
		return this;
	}
	public String getTestCkpoint() {
		return testCkpoint;
	}
	public DeviceInfoModule setTestCkpoint(String testCkpoint) {
		this.testCkpoint = testCkpoint;
		return this;
	}
	public String getDownGameUrl() {
		return downGameUrl;
	}
	public DeviceInfoModule setDownGameUrl(String downGameUrl) {
		this.downGameUrl = downGameUrl;
		return this;
	}
	public String getGame() {
		return game;
	}
	public DeviceInfoModule setGame(String game) {
		this.game = game;
		return this;
	}
	public String getAppName() {
		return appName;
	}
	public DeviceInfoModule setAppName(String appName) {
		this.appName = appName;
		return this;
	}
	
	
	public int getPlugint() {
		return plugint;
	}
	public DeviceInfoModule setPlugint(int plugint) {
		this.plugint = plugint;
		return this;
	}
	public int getPlugin() {
		return plugin;
	}
	public DeviceInfoModule setPlugin(int plugin) {
		this.plugin = plugin;
		return this;
	}
	
	/**
	 * iccid is stored here but provideAccountId never falls back to it; only imei, simNumber and
	 * androidId are tried.
	 */
	public String getIccid() {
		return iccid;
	}
	public DeviceInfoModule setIccid(String iccid) {
		this.iccid = iccid;
		return this;
	}
	
	
	/**
	 * Picks an account identifier without changing any field, reading accountId directly rather
	 * than through getAccountId: accountId if it holds real text, else the first non-empty of
	 * imei, simNumber and androidId, else "unknown". For example accountId "null", imei "",
	 * simNumber "" and androidId "a1" gives "a1"; with androidId also empty the result is
	 * "unknown".
	 */
	public String provideAccountId(){
		String aId = accountId;
		try {
			// TextUtils.isEmpty is true for null or length zero, so a null, empty or literal
			// "null" accountId all fall through to the device identifiers, while a value of only
			// spaces counts as present.
			if (TextUtils.isEmpty(aId) || "null".equals(aId)){
				aId = imei;//imei
				if (TextUtils.isEmpty(aId)){
					aId = simNumber;//simNumber
					if (TextUtils.isEmpty(aId)){
						aId = androidId;//androidId
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Catches a chain that ended on an empty or null androidId, so the method never returns
		// null or an empty string.
		if (TextUtils.isEmpty(aId)){
			aId = "unknown";
		}
		return aId;
	}
	
	/**
	 * Lists fields as name=value pairs, reading accountId directly so a null prints as null
	 * without the getter's write-back; plugint and plugin are left out.
	 */
	@Override
	public String toString() {
		return "DeviceInfoModule [versionCode=" + versionCode + ", versionName="
				+ versionName + ", appSign=" + appSign + ", appName=" + appName
				+ ", packgeName=" + packgeName + ", apkKey=" + apkKey
				+ ", androidId=" + androidId + ", imei=" + imei + ", imsi=" + imsi
				+ ", simNumber=" + simNumber + ", deviceManufacturer="
				+ deviceManufacturer + ", deviceModel=" + deviceModel
				+ ", deviceOs=" + deviceOs + ", deviceVersion=" + deviceVersion
				+ ", accountId=" + accountId + ", simState=" + simState
				+ ", networkOperator=" + networkOperator + ", deviceBrand="
				+ deviceBrand + ", deviceBoard=" + deviceBoard + ", networkMac="
				+ networkMac + ", networkIp=" + networkIp + ", phoneType="
				+ phoneType + ", phoneImsi=" + phoneImsi + ", localCountry="
				+ localCountry + ", localLanguage=" + localLanguage
				+ ", localTimezone=" + localTimezone + ", networkType="
				+ networkType + ", networkCountryIso=" + networkCountryIso
				+ ", networkOperatorName=" + networkOperatorName
				+ ", simCountryIso=" + simCountryIso + ", simOperator="
				+ simOperator + ", simOperatorName=" + simOperatorName
				+ ", screenWidth=" + screenWidth + ", screenHeight="
				+ screenHeight + ", screenDensity=" + screenDensity
				+ ", mobile=" + mobile + ", nickname=" + nickname
				+ ", sdkVersion=" + sdkVersion + ", mac=" + mac
				+ ", providersName=" + providersName + ", providerId="
				+ providerId + ", CID=" + CID + ", LAC=" + LAC + ", paycode="
				+ paycode + ", uiPack=" + uiPack + ", gameLog=" + gameLog
				+ ", testCkpoint=" + testCkpoint + ", downGameUrl="
				+ downGameUrl + ", game=" + game + ", iccid=" + iccid + "]";
	}

}
