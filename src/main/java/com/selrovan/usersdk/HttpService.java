package com.selrovan.usersdk;

import android.content.Context;
import android.os.Handler;

import com.dalvorio.http.HttpParam;

/**
 * 帐号服务器接口，每个请求的结果交给传入的Handler
 */
public class HttpService {

    static final String SERVER = "http://account.example/user/";

    private static HttpService instance;

    private final HttpManager httpManager = new HttpManager();
    private final Context context;

    private HttpService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized HttpService getInstance(Context context) {
        if (instance == null) {
            instance = new HttpService(context);
        }
        return instance;
    }

    /**
     * 帐号服务器上的一个动作
     */
    HttpParam createParam(String action) {
        HttpParam param = new HttpParam();
        param.setUrl(SERVER + action);
        param.addParam("appid", GlobalUtils.getAppid());
        param.addParam("loginId", GlobalUtils.getLoginId());
        param.addParam("packageName", context.getPackageName());
        return param;
    }

    void post(HttpParam param, Handler handler, int requestId) {
        httpManager.post(param, handler, requestId);
    }

    /**
     * 帐号密码登录
     */
    public void login(String userName, String password, Handler handler, int requestId) {
        HttpParam param = createParam("login");
        param.addParam("userName", userName);
        param.addParam("password", password);
        post(param, handler, requestId);
    }

    /**
     * 使用ticket登录
     */
    public void loginByTicket(String ticket, Handler handler, int requestId) {
        HttpParam param = createParam("ticketLogin");
        param.addParam("ticket", ticket);
        post(param, handler, requestId);
    }

    /**
     * 创建极速登录帐号
     */
    public void createGsouAccount(Handler handler, int requestId) {
        post(createParam("createGsouAccount"), handler, requestId);
    }

    /**
     * 重置极速登录帐号的密码（初始密码为帐号本身）
     */
    public void resetGsouPassword(Handler handler, int requestId, String oldPassword, String newPassword, String userName) {
        HttpParam param = createParam("resetGsouPassword");
        param.addParam("userName", userName);
        param.addParam("oldPassword", oldPassword);
        param.addParam("password", newPassword);
        post(param, handler, requestId);
    }

    public void registerAccount(String userName, String password, Handler handler, int requestId) {
        HttpParam param = createParam("register");
        param.addParam("userName", userName);
        param.addParam("password", password);
        post(param, handler, requestId);
    }

    /**
     * 发送验证码
     *
     * @param type  验证码用途：0 注册，1 找回密码，2 绑定，5 解绑，9 极速登录
     * @param voice 语音验证码
     */
    public void sendCaptcha(Handler handler, int requestId, int type, String account, boolean voice) {
        HttpParam param = createParam("sendCaptcha");
        param.addParam("type", type);
        param.addParam("account", account);
        param.addParam("voice", voice ? 1 : 0);
        post(param, handler, requestId);
    }

    /**
     * 校验验证码
     */
    public void verifyCaptcha(Handler handler, int requestId, String account, int type, String captcha) {
        HttpParam param = createParam("verifyCaptcha");
        param.addParam("account", account);
        param.addParam("type", type);
        param.addParam("captcha", captcha);
        post(param, handler, requestId);
    }

    /**
     * 通过手机号或邮箱找回密码
     */
    public void retrievePassword(Handler handler, int requestId, String account, String password, String captcha) {
        HttpParam param = createParam("retrievePassword");
        param.addParam("account", account);
        param.addParam("password", password);
        param.addParam("captcha", captcha);
        post(param, handler, requestId);
    }

    public void bindPhone(Handler handler, int requestId, String ticket, String phone, String captcha) {
        HttpParam param = createParam("bindPhone");
        param.addParam("ticket", ticket);
        param.addParam("phone", phone);
        param.addParam("captcha", captcha);
        post(param, handler, requestId);
    }

    public void bindEmail(Handler handler, int requestId, String ticket, String email, String captcha) {
        HttpParam param = createParam("bindEmail");
        param.addParam("ticket", ticket);
        param.addParam("email", email);
        param.addParam("captcha", captcha);
        post(param, handler, requestId);
    }

    /**
     * 本机登录过的帐号列表
     *
     * @param tickets 以逗号分隔的ticket
     */
    public void requestAccountList(Handler handler, String tickets, int requestId) {
        HttpParam param = createParam("accountList");
        param.addParam("tickets", tickets);
        post(param, handler, requestId);
    }

    /**
     * 查询帐号余额
     */
    public void requestBalance(Handler handler, String userName, int requestId) {
        HttpParam param = createParam("balance");
        param.addParam("userName", userName);
        post(param, handler, requestId);
    }

    /**
     * 游戏的礼包列表
     */
    public void requestGiftList(Handler handler, int requestId, String ticket, String packageName, int start, int count) {
        HttpParam param = createParam("giftList");
        param.addParam("ticket", ticket);
        param.addParam("game", packageName);
        param.addParam("start", start);
        param.addParam("count", count);
        post(param, handler, requestId);
    }

    /**
     * 领取礼包码
     */
    public void requestGiftCode(Handler handler, int requestId, String ticket, String packageName, int giftId) {
        HttpParam param = createParam("giftCode");
        param.addParam("ticket", ticket);
        param.addParam("game", packageName);
        param.addParam("giftId", giftId);
        post(param, handler, requestId);
    }

    /**
     * 修改密码（密码已加密）
     */
    public void requestChangePassword(Handler handler, int requestId, String oldPassword, String newPassword, String userName) {
        HttpParam param = createParam("changePassword");
        param.addParam("userName", userName);
        param.addParam("oldPassword", oldPassword);
        param.addParam("password", newPassword);
        post(param, handler, requestId);
    }

    /**
     * 未设置密码的帐号设置密码
     */
    public void requestSetPassword(Handler handler, int requestId, String ticket, String password) {
        HttpParam param = createParam("setPassword");
        param.addParam("ticket", ticket);
        param.addParam("password", password);
        post(param, handler, requestId);
    }

    /**
     * 实名认证
     */
    public void realNameAuthenticate(Handler handler, int requestId, String ticket, String phone, String name, String idcard) {
        HttpParam param = createParam("realName");
        param.addParam("ticket", ticket);
        param.addParam("phone", phone);
        param.addParam("name", name);
        param.addParam("idcard", idcard);
        post(param, handler, requestId);
    }

    /**
     * 活动通知
     */
    public void requestActivityNotification(Handler handler, int requestId, String ticket) {
        HttpParam param = createParam("notifications");
        param.addParam("ticket", ticket);
        post(param, handler, requestId);
    }

    /**
     * 站内信
     */
    public void requestPrivateLetterNotification(Handler handler, int requestId, String ticket) {
        HttpParam param = createParam("letters");
        param.addParam("ticket", ticket);
        post(param, handler, requestId);
    }
}
