package com.selrovan.usersdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析帐号服务器返回的JSON
 */
public class ResponseParser {

    /**
     * {"code":0,"status":0,"message":"...","data":{帐号字段..., "ticket":"...", "phone":"..."}}
     *
     * @return 无法解析时返回null
     */
    public static ApiResponse parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            ApiResponse response = new ApiResponse();
            response.code = json.optInt("code", -1);
            response.status = json.optInt("status", response.code);
            response.message = json.optString("message", null);
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                response.data = new ApiResponse.Data();
                response.data.phone = data.optString("phone", null);
                response.data.ticket = data.optString("ticket", null);
                if (data.has("userName")) {
                    response.account = parseAccount(data);
                }
            }
            return response;
        } catch (JSONException e) {
            LogUtils.e("ResponseParser", "parse error: " + text);
            return null;
        }
    }

    /**
     * ticket登录的返回
     */
    public static ApiResponse parseAccountResponse(String text) {
        return parse(text);
    }

    /**
     * 帐号列表：data.accounts
     */
    public static ApiResponse parseAccounts(List<Account> accounts, String text) {
        ApiResponse response = parse(text);
        if (response != null && response.code == 0) {
            try {
                JSONArray array = new JSONObject(text).getJSONObject("data").getJSONArray("accounts");
                for (int i = 0; i < array.length(); i++) {
                    accounts.add(parseAccount(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                return null;
            }
        }
        return response;
    }

    static Account parseAccount(JSONObject json) {
        Account account = new Account();
        account.userName = json.optString("userName", null);
        account.userId = json.optInt("userId");
        account.openName = json.optString("openName", account.userName);
        account.nickName = json.optString("nickName", null);
        account.ticket = json.optString("ticket", null);
        account.ticketExtra = json.optString("ticketExtra", null);
        account.phone = json.optString("phone", null);
        account.name = json.optString("name", null);
        account.idcard = json.optString("idcard", null);
        account.avatarUrl = json.optString("avatarUrl", null);
        account.accountType = json.optString("accountType", null);
        account.accountProperty = json.optString("accountProperty", null);
        account.state = json.optInt("state");
        account.actived = json.optBoolean("actived");
        account.activeExtra = json.optString("activeExtra", null);
        account.loginTime = System.currentTimeMillis();
        return account;
    }

    /**
     * {"status":1,"balance":1.5}
     */
    public static BalanceResult parseBalance(String text) {
        BalanceResult result = new BalanceResult();
        try {
            JSONObject json = new JSONObject(text);
            result.status = json.optInt("status");
            result.balance = json.optDouble("balance", 0);
        } catch (JSONException e) {
            LogUtils.e("ResponseParser", "parse error: " + text);
        }
        return result;
    }

    /**
     * {"status":0,"count":2,"gifts":[{礼包字段}]}
     *
     * @return 无法解析时返回null
     */
    public static GiftListResult parseGiftList(String text) {
        try {
            JSONObject json = new JSONObject(text);
            GiftListResult result = new GiftListResult();
            result.count = json.optInt("count");
            JSONArray array = json.optJSONArray("gifts");
            if (array != null) {
                result.gifts = new ArrayList<GiftItem>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    GiftItem gift = new GiftItem();
                    gift.id = item.optInt("id");
                    gift.code = item.optString("code", null);
                    gift.codeInfo = item.optString("codeInfo", null);
                    gift.claimTime = item.optLong("claimTime");
                    gift.claimInfo = item.optString("claimInfo", null);
                    gift.claimNote = item.optString("claimNote", null);
                    gift.status = item.optInt("status");
                    gift.remaining = item.optInt("remaining");
                    result.gifts.add(gift);
                }
            }
            return result;
        } catch (JSONException e) {
            LogUtils.e("ResponseParser", "parse error: " + text);
            return null;
        }
    }

    /**
     * {"status":0,"state":1,"giftId":1,"code":"...","codeInfo":"...","claimTime":1,...}, state -1 为领取失败
     *
     * @return 无法解析时返回null
     */
    public static GiftResult parseGiftCode(String text) {
        try {
            JSONObject json = new JSONObject(text);
            GiftResult result = new GiftResult();
            result.status = json.optInt("status", -1);
            result.state = json.optInt("state");
            result.message = json.optString("message", null);
            result.giftId = json.optInt("giftId");
            result.code = json.optString("code", null);
            result.codeInfo = json.optString("codeInfo", null);
            result.claimTime = json.optLong("claimTime");
            result.claimInfo = json.optString("claimInfo", null);
            result.claimNote = json.optString("claimNote", null);
            return result;
        } catch (JSONException e) {
            LogUtils.e("ResponseParser", "parse error: " + text);
            return null;
        }
    }
}
