/*
 * Drives an account-center screen. It reads the current account from AccountManager, fills the
 * password, phone-binding and real-name rows, and turns row clicks into form dialogs, web pages or
 * the account switcher. Form submits start HTTP calls tagged with request ids 260 to 265, and
 * handleSuccessMessage routes each reply by that id, updates the shared Account object and redraws
 * the affected row. The fields formDialog, switchDialog and newPassword carry state from a click
 * to its later reply. The host activity must implement AccountCallback, and a local broadcast
 * receiver registered with the view redraws the real-name tip.
 */
package com.selrovan.usersdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class YYHAccountAccountFragment extends YYHFragment implements View.OnClickListener{
	
	private View pwdRow;
	private View pwdDivider;
	private TextView bindingTitle;
	private TextView pwdTitle, pwdTip;
	private TextView authTip;
	private View bindingRow;
	private TextView bindingPhoneText;
	/**
	 * Kept so the reply handlers can close the open form after a successful request; it is
	 * replaced each time showFormDialog runs.
	 */
	private AccountFormDialog formDialog;
	
	/**
	 * New password from the last change-password submit, held until the 261 reply so it can be
	 * saved for quick-login accounts.
	 */
	private String newPassword;
	/**
	 * Created once in onCreate, registered in onViewCreated and unregistered in onDestroyView, so
	 * it follows the lifetime of each view.
	 */
	private AuthenticationReceiver authReceiver;
	
	static class AuthenticationReceiver extends BroadcastReceiver {
	    /**
	     * Held weakly so a pending broadcast does not keep a finished fragment alive; once the
	     * fragment is collected, onReceive does nothing.
	     */
	    private WeakReference<YYHAccountAccountFragment> fragmentRef;
	    
	    public AuthenticationReceiver(YYHAccountAccountFragment fragment) {
	        fragmentRef = new WeakReference<YYHAccountAccountFragment>(fragment);
	    }
	    
	    void register(Context context) {
	        IntentFilter filter = new IntentFilter();
	        filter.addAction("ACTION_AUTHENTICATION_SUCCESS");
	        // Only intents sent through LocalBroadcastManager in this process reach this receiver,
	        // not system-wide broadcasts.
	        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
	    }
	    
	    void unregister(Context context) {
	        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
	    }

        @Override
        public void onReceive(Context context, Intent intent) {
            YYHAccountAccountFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            String action = intent.getAction();
            if ("ACTION_AUTHENTICATION_SUCCESS".equals(action)) {
                // Reads the current user at delivery time rather than an account captured when the
                // receiver was registered.
                fragment.updateAuthenticationTip(AccountManager.getCurrentUser());
            }
        }
	    
	}
	
	/*------------------------------------------------START=显示 绑定,解绑 对话框=START-------------------------------------------*/
	/**
	 * 显示 绑定,解绑, 设置密码, 修改密码 对话框
	 */
	private void showFormDialog(final int type) {
		// The dialog type decides which form fields are read on submit and which request starts;
		// the dialog stays open until a reply handler dismisses it on success.
		formDialog = new AccountFormDialog(mActivity, type).setFormActionListener(new AccountFormDialog.FormActionListener() {
			@Override
			public void onSubmit(View v, WidgetYYHFormView form) {
				if (type == WidgetYYHFormView.USE_TYPE_VERIFY_PHONE) { // 输入原手机号, 验证验证码
					verifyOldPhone(form.getOldPhone(), form.getCaptcha());
				} else if (type == WidgetYYHFormView.USE_TYPE_BINDING_PHONE) { // 输入新手机
					// Binding and rebinding both end in the same bind request, id 260; only the
					// form field holding the phone differs.
					bindPhone(form.getPhone(), form.getCaptcha());
				} else if (type == WidgetYYHFormView.USE_TYPE_REBINDING_PHONE) { // 输入新手机, 修改绑定
					bindPhone(form.getNewPhone(), form.getCaptcha());
				} else if (type == WidgetYYHFormView.USE_TYPE_CHANGE_PWD) { // 修改密码
					// Stored before sending because the 261 handler needs the plain new password
					// and has no access to the form.
					newPassword = form.getNewPassword();
					changePassword(form.getOldPassword(), form.getNewPassword());
				} else if (type == WidgetYYHFormView.USE_TYPE_SET_PASSWORD) { // 设置密码
					setPassword(form.getPassword());
				}
			}
		});
		formDialog.show();
	}
	
    /**
     * Set by openAccountSwitcher and used by the 262 and 263 replies, which fill it and close it.
     */
    private AccountSwitchDialog switchDialog;
	
	private void openAccountSwitcher() {
	    switchDialog = new AccountSwitchDialog(mActivity);
	    switchDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Loading stays up until the 263 reply, which dismisses it in every branch.
                GlobalUtils.showLoading("切换中...", mActivity);
                Account account = switchDialog.getAccount(position);
                mHttpService.loginByTicket(account.ticket, mHttpHandler, 263);
            }
        });
	    switchDialog.show();
	    // The list request, id 262, is sent after the dialog is shown, so the dialog opens empty
	    // and is filled when the reply arrives; no loading indicator is shown for it.
	    mHttpService.requestAccountList(mHttpHandler, AccountManager.getSavedTickets(getActivity()), 262);
	}
	
	@Override
	protected void handleSuccessMessage(Message msg) {
		// Every reply carries its QueuedRequest; requestId is the id passed when the call was
		// made, and result is read as the raw response string.
		HttpManager.QueuedRequest request = (HttpManager.QueuedRequest) msg.obj;
		ApiResponse apiResponse;
		switch (request.requestId) {
		case 260: { // 绑定手机
			GlobalUtils.dismissLoading();
			apiResponse = ResponseParser.parse((String) request.result);
			if (apiResponse == null) {
				GlobalUtils.showToast(mActivity, "服务器返回数据出错");
				return;
			}
			if (apiResponse.code == 0) { // 绑定成功, 并更新手机绑定
				GlobalUtils.showToast(mActivity, "绑定成功");
				// Updates the shared current Account in place before redrawing the phone row from
				// it.
				AccountManager.getCurrentUser().phone = apiResponse.data.phone;
				AccountManager.getCurrentUser().actived = true;
				updatePhoneText(AccountManager.getCurrentUser());
				if (formDialog != null) {
					formDialog.dismiss();
				}
			} else {
				GlobalUtils.showToast(mActivity, apiResponse.message);
			}
			break;
		}
		case 264: // 验证原手机验证码
			GlobalUtils.dismissLoading();
			apiResponse = ResponseParser.parse((String) request.result);
			if (apiResponse != null && apiResponse.code == 0) {
				LogUtils.e("YYHAccountAccountFragment", "verify captcha success...");
				if (formDialog != null) {
					formDialog.dismiss();
				}
				// This is the second step of changing a bound phone. After the old number's
				// captcha passes, the verify dialog closes and a rebinding form opens, whose
				// submit sends request 260.
				showFormDialog(WidgetYYHFormView.USE_TYPE_REBINDING_PHONE);
			} else {
				// Here a null parse is reported as a wrong captcha rather than as a server error.
				GlobalUtils.showToast(mActivity, apiResponse == null ? "验证码不正确" : apiResponse.message);
			}
			break;
		case 265: {// 设置密码
			GlobalUtils.dismissLoading();
			apiResponse = ResponseParser.parse((String) request.result);
			if (apiResponse == null) {
				GlobalUtils.showToast(mActivity, "服务器返回出错");
				return;
			}
			if (apiResponse.code == 0) { // 设置成功
				GlobalUtils.showToast(mActivity, "设置成功");
				Account currentUser = AccountManager.getCurrentUser();
				// Marks the shared account first, then redraws the password row from it.
				currentUser.markPasswordSet();
				updatePasswordEntry(currentUser);
				if (formDialog != null) {
					formDialog.dismiss();
				}
			} else {
				GlobalUtils.showToast(mActivity, apiResponse.message);
			}
			break;
		}
		case 261:
			GlobalUtils.dismissLoading();
			apiResponse = ResponseParser.parse((String) request.result);
			if (apiResponse == null) {
				GlobalUtils.showToast(mActivity, "服务器返回出错");
				return;
			}
			if (apiResponse.code == 0) {
				GlobalUtils.showToast(mActivity, "修改成功");
				// A new ticket in the reply replaces the stored one, and quick-login accounts also
				// save the new plain password under yyh_quick_login_password. Without a ticket,
				// only the dialog is closed.
				if (!TextUtils.isEmpty(apiResponse.data.ticket)) {
					if (AccountManager.getCurrentUser().loginWay.equals("way_quicklogin")) {
						PreferenceHelper.putString(getActivity(), "yyh_quick_login_password", newPassword);
					} 
					AccountManager.updateTicket(getActivity(), apiResponse.data.ticket);
				}
				if (formDialog != null) {
					formDialog.dismiss();
				}
			} else {
				GlobalUtils.showToast(mActivity, apiResponse.message);
			}
			break;
		case 262:
			// parseAccounts fills this list and returns the response status separately.
			ArrayList<Account> accounts = new ArrayList<Account>();
			apiResponse = ResponseParser.parseAccounts(accounts, (String) request.result);
			// A null parse leaves the switcher empty and shows no message.
			if (apiResponse != null) {
			    if (apiResponse.code == 0) {
                    switchDialog.setAccounts(accounts);
                } else {
                    GlobalUtils.showToast(mActivity, apiResponse.message);
                }
			}
			break;
		case 263:
			apiResponse = ResponseParser.parse((String) request.result);
			if (apiResponse == null) {
				GlobalUtils.showToast(mActivity, "登录失败");
			} else if (apiResponse.code == 0) {
				// The switched-to account is built from the reply and marked as a ticket login.
				// openName is copied from userName, so later password changes send that name.
				Account tmpAccount = GlobalUtils.buildAccount(apiResponse, null);
				tmpAccount.openName = tmpAccount.userName;
				tmpAccount.loginWay = "way_ticket";
				tmpAccount.ticket = apiResponse.data.ticket;
				// Captured before setCurrentUser so the switch callback receives both the previous
				// and the new account.
				Account oldAccount = AccountManager.getCurrentUser();
				AccountManager.setCurrentUser(getActivity(), tmpAccount);
				if (AccountManager.getCurrentUser() != null && AccountManager.getCallback() != null) {
				    AccountManager.getCallback().onSwitchAccount(oldAccount, tmpAccount);
				}
				GlobalUtils.showToast(mActivity, "切换成功");
				notifyAccountUpdate();
			} else {
				// A rejected ticket logs the user out; a fresh login starts only when the host is
				// YYHLoginActivity.
				AccountManager.logout(getActivity());
			    if (mActivity instanceof YYHLoginActivity) {
			    	YYHLoginActivity yyhLoginActivity = (YYHLoginActivity) mActivity;
			    	yyhLoginActivity.dispatchLogin();
			    }
			}
			// Runs after every 263 outcome, so the loading indicator and the switcher close
			// whether the switch worked or not.
			GlobalUtils.dismissLoading();
			switchDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleErrorMessage(Message msg) {
		LogUtils.e("YYHAccountAccountFragment", "handleErrorMessage...");
		GlobalUtils.dismissLoading();
		GlobalUtils.showToast(mActivity, "网络错误");
	}
	/*------------------------------------------------END=显示 绑定,解绑 对话框=END-------------------------------------------*/
	private void hideBindingIfNeeded (View rootView, Account account) {
		// The row and its divider are hidden only for non-YYH_ACCOUNT accounts with no phone. The
		// type comes from the argument, but the phone is read from the current user.
		if (!account.accountType.equals("YYH_ACCOUNT") 
				&& TextUtils.isEmpty(AccountManager.getCurrentUser().phone)) {
			bindingRow.setVisibility(View.GONE);
			rootView.findViewById(ResourceHelper.getId(getActivity(), "yyh_center_line_binding")).setVisibility(View.GONE);
		}
	}
	
	private void updateAuthenticationTip(Account account) {
	    if (account.isRealNameAuthentication()) {
	        authTip.setText(ResourceHelper.getString(getActivity(), "yyh_text_authentication_tips"));
	    } else {
	        authTip.setText(ResourceHelper.getString(getActivity(), "yyh_text_no_authentication_tips"));
	    }
	}
	
	private void updatePhoneText(Account account) {
		String tip = null;
		String bindTitle = null;
		// Null, empty and the literal text "null" all count as unbound.
		if (account.phone == null || account.phone.equals("") || account.phone.equals("null")) { // 还未绑定手机
			tip = "绑定后更安全";
            bindTitle = "绑定手机";
		} else {
			// Keeps the first three and the last four characters, so 13812345678 becomes
			// 138****5678. The phone must have at least four characters or substring throws.
			String phone = account.phone;
			tip = "手机号：" +
					phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
			bindTitle = "修改手机号";
		}
		bindingPhoneText.setText(tip);
		bindingTitle.setText(bindTitle);
	}
	
	private void updatePasswordEntry (Account account) {
		// The row appears only when the account can manage its password and is a YYH_ACCOUNT.
		// Otherwise the row and divider are hidden and no text is set.
		final boolean isSimpleAccount = "YYH_ACCOUNT".equals(account.accountType);
		if (!account.canManagePassword() || !isSimpleAccount) {
			pwdRow.setVisibility(View.GONE);
			pwdDivider.setVisibility(View.GONE);
			return;
		}
		if (account.isPasswordUnset()) {
			pwdTitle.setText("设置密码");
            pwdTip.setText("为了账户安全，建议设置密码");
		} else {
			pwdTitle.setText(ResourceHelper.getString(getActivity(), "yyh_tv_pwd"));
			pwdTip.setText(ResourceHelper.getString(getActivity(), "yyh_tv_change_the_pwd"));
		}
		// Made visible explicitly because an earlier call, for example for the account before a
		// switch, may have hidden them.
		pwdRow.setVisibility(View.VISIBLE);
		pwdDivider.setVisibility(View.VISIBLE);
	}
    
    /**
     * Called after an account switch: it informs the host activity, then redraws the password row
     * only; the phone and real-name rows are not redrawn here.
     */
    private void notifyAccountUpdate() {
        AccountCallback callback = getAccountCallback();
        if (callback != null) {
            callback.onAccountUpdate();
        }
        updatePasswordEntry(AccountManager.getCurrentUser());
    }
	
	/*------------------------------------------------START=修改密码=START-------------------------------------------*/
	private void changePassword(String oldPassword, String newPassword) {
		Account account = AccountManager.getCurrentUser();
		// Prefers openName, which ticket logins set to the userName, and falls back to userName
		// when it is empty.
		String username = !TextUtils.isEmpty(account.openName) 
				? account.openName : account.userName;
		GlobalUtils.showLoading("修改中...", mActivity);
		// Both passwords go through PasswordEncryptor before sending; the 261 reply handler
		// finishes the flow.
		String encryptOldPwd = PasswordEncryptor.encrypt(oldPassword);
		String encryptNewPwd = PasswordEncryptor.encrypt(newPassword);
		mHttpService.requestChangePassword(mHttpHandler, 261, 
				encryptOldPwd, encryptNewPwd, username);
	}
	/*------------------------------------------------END=修改密码=END-------------------------------------------*/
	
	/*------------------------------------------------START=绑定手机号=START-------------------------------------------*/
	private void bindPhone(String phone, String captcha) {
		GlobalUtils.showLoading("绑定手机中...", mActivity);
		Account currentUser = AccountManager.getCurrentUser();
		// The account is identified by its ticket; the reply arrives as id 260.
		mHttpService.bindPhone(mHttpHandler, 260, currentUser.ticket, phone, captcha);
	}
	/*------------------------------------------------END=绑定手机号=END-------------------------------------------*/



	/*------------------------------------------------START=设置密码=START-------------------------------------------*/
	private void setPassword(String password) {
		Account account = AccountManager.getCurrentUser();
		GlobalUtils.showLoading("设置密码中...", mActivity);
		// The reply arrives as id 265, whose handler marks the account and redraws the password
		// row.
		mHttpService.requestSetPassword(mHttpHandler, 265, account.ticket, password);
	}
	/*------------------------------------------------END=设置密码=END-------------------------------------------*/
	
	/*------------------------------------------------START=验证原手机号=START-------------------------------------------*/
	private void verifyOldPhone(String phone, String verifyCode) {
		GlobalUtils.showLoading("原手机号验证中...", mActivity);
		int type = 5;
		// The reply arrives as id 264; on success the rebinding form follows.
		mHttpService.verifyCaptcha(mHttpHandler, 264, phone, type, verifyCode);
	}
	/*------------------------------------------------END=验证原手机号=END-------------------------------------------*/
	
	private AccountCallback getAccountCallback() {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return null;
		}
		if (!(activity instanceof AccountCallback)) {
			return null;
		}
		return (AccountCallback) activity;
	}
	
	/**
	 * Implemented by the host activity. onAccountUpdate follows a successful switch, and
	 * onAccountExit comes from the logout row.
	 */
	interface AccountCallback{
		public void onAccountUpdate();
		public void onAccountExit();
	}
	
	/*------------------------------------------------START=生命周期=START-------------------------------------------*/
	/*----------------------------START=onCreate=START-----------------------*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws at creation if the host does not implement AccountCallback, so the later lookups
		// return null only after detaching.
		checkCallback();
		// Built here rather than in onViewCreated, so one receiver outlives view recreation and is
		// registered and unregistered with each view.
		authReceiver = new AuthenticationReceiver(this);
	}
	
	private void checkCallback() {
		AccountCallback activity = getAccountCallback();
		if (null == activity) {
			throw new RuntimeException("Activity must be implements AccountCallback");
		}
	}
	/*----------------------------END=onCreate=END-----------------------*/
	
	/*----------------------------START=onCreateView=START-----------------------*/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(ResourceHelper.getLayoutId(getActivity(), "yyh_fragment_user_account"), container,
				false);
		return contentView;
	}
	/*----------------------------END=onCreateView=END-----------------------*/
	
	/*----------------------------START=onViewCreated=START-----------------------*/
	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		pwdRow = rootView.findViewById(ResourceHelper.getId(getActivity(), "yyh_center_rl_pwd"));
		pwdDivider = rootView.findViewById(ResourceHelper.getId(getActivity(), "yyh_center_line_pwd"));
		bindingRow = rootView.findViewById(ResourceHelper.getId(getActivity(), "yyh_center_rl_binding"));
		bindingTitle = (TextView) rootView.findViewById(ResourceHelper.getId(getActivity(), "yyh_center_tv_bingding_title"));
		bindingPhoneText = (TextView) rootView.findViewById(ResourceHelper.getId(getActivity(), "yyh_center_tv_bingding"));
		pwdTitle = (TextView) rootView.findViewById(ResourceHelper.getId(getActivity(), "yyh_text_userAccount_password"));
		pwdTip = (TextView) rootView.findViewById(ResourceHelper.getId(getActivity(), "yyh_text_userAccount_passwordTips"));
		authTip = (TextView) rootView.findViewById(ResourceHelper.getId(getActivity(), "yyh_text_userAccount_authenticationTips"));
		
		rootView.findViewById(ResourceHelper.getId(getActivity(), "yyh_center_rl_return")).setOnClickListener(this);
		rootView.findViewById(ResourceHelper.getId(getActivity(), "yyh_center_rl_dj")).setOnClickListener(this);
		rootView.findViewById(ResourceHelper.getId(getActivity(), "yyh_center_rl_cz")).setOnClickListener(this);
		rootView.findViewById(ResourceHelper.getId(getActivity(), "yyh_center_logout")).setOnClickListener(this);
		rootView.findViewById(ResourceHelper.getId(getActivity(), "yyh_center_rl_authentication")).setOnClickListener(this);
		pwdRow.setOnClickListener(this);
		bindingRow.setOnClickListener(this);
		Account account = AccountManager.getCurrentUser();
		// These helpers write to the views looked up above, so they must run after those lookups.
		hideBindingIfNeeded(rootView, account);
		updatePhoneText(account);
		updatePasswordEntry(account);
		updateAuthenticationTip(account);
		// Registered after the tip is first drawn; later authentication broadcasts redraw it.
		authReceiver.register(getActivity());
	}
	/*----------------------------END=onViewCreated=END-----------------------*/
	
	@Override
    public void onDestroyView() {
        // Paired with the registration in onViewCreated, since onReceive writes to authTip, a view
        // of this layout.
        authReceiver.unregister(getActivity());
        super.onDestroyView();
    }
	
	/*------------------------------------------------END=生命周期=END-------------------------------------------*/
	@Override
	public void onClick(View v) {
		// Each branch compares the clicked id against an id looked up by resource name at click
		// time.
		if (v.getId() == ResourceHelper.getId(getActivity(), "yyh_center_rl_cz")) {
			Account currentUser = AccountManager.getCurrentUser();
			String username = currentUser.userName;
			// The signature is PasswordEncryptor's output over "username=<name>&key=<key>", sent
			// as secret_key next to the username.
			String origin = "username=" + username + "&key=" + "YOUR_SIGN_KEY";
			String sign = PasswordEncryptor.encrypt(origin);
			String url = "http://pay.example/income_list?username=" + username + "&secret_key=" + sign;
			YYHWebActivity.launch(mActivity, url, "查看记录");
		} else if (v.getId() == ResourceHelper.getId(getActivity(), "yyh_center_logout")) {
			AccountCallback callback = getAccountCallback();
			if (callback != null) {
				callback.onAccountExit();
			}
		} else if (v.getId() == ResourceHelper.getId(getActivity(), "yyh_center_rl_binding")) {
			// Without a phone, the bind form opens directly; with one, the old number is verified
			// first.
			if (TextUtils.isEmpty(AccountManager.getCurrentUser().phone)) {
				showFormDialog(WidgetYYHFormView.USE_TYPE_BINDING_PHONE);
			} else {
				showFormDialog(WidgetYYHFormView.USE_TYPE_VERIFY_PHONE);
			}
		} else if (v.getId() == ResourceHelper.getId(getActivity(), "yyh_center_rl_dj")) {
			String userName = AccountManager.getCurrentUser().userName;
			// The token is PasswordEncryptor's output over the username followed by a fixed salt,
			// placed in the query string.
			String keyOrigin = userName + "YOUR_TOKEN_SALT";
			String token = PasswordEncryptor.encrypt(keyOrigin);
			String url = "http://api.example/ticket/yyh_client/" + userName + "?token=" + token;
			YYHWebActivity.launch(mActivity, url, "豆券兑换");
		} else if (v.getId() == ResourceHelper.getId(getActivity(), "yyh_center_rl_pwd")) {
			Account account = AccountManager.getCurrentUser();
			// Opens the set-password or the change-password form, chosen by whether the account's
			// password is still unset.
			if (account != null) {
				if (account.isPasswordUnset()) {
					showFormDialog(WidgetYYHFormView.USE_TYPE_SET_PASSWORD);
				} else {
					showFormDialog(WidgetYYHFormView.USE_TYPE_CHANGE_PWD);
				}
			}
		} else if (v.getId() == ResourceHelper.getId(getActivity(), "yyh_center_rl_return")) {
			openAccountSwitcher();
		} else if (v.getId() == ResourceHelper.getId(getActivity(), "yyh_center_rl_authentication")) {
			new YYHAuthenticationDialog(getActivity()).show();
		}
	}
}
