/*
 * Compound Android form that inflates one layout of phone, password and captcha inputs and,
 * through setUseType, shows only the fields one task needs. The tasks are binding a phone,
 * rebinding to a new phone, verifying the old phone, changing a password or setting one. The mode
 * lives in useType, and both checkInputContents and onGetInputAccountFromCaptcha branch on it.
 * setUseType must therefore run after construction before either gives a useful answer. The form
 * registers itself as the captcha input's callback, so that field can ask it for the current
 * mode's phone number.
 */
package com.selrovan.usersdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

@SuppressLint("HandlerLeak")
public class WidgetYYHFormView extends LinearLayout implements
		CaptchaEditText.Callback {

	/**
	 * Modes accepted by setUseType; any other value, including the initial 0, makes
	 * checkInputContents return false and onGetInputAccountFromCaptcha return null.
	 */
	public static final int USE_TYPE_BINDING_PHONE = 3;
	public static final int USE_TYPE_REBINDING_PHONE = 4;

	public static final int USE_TYPE_CHANGE_PWD = 5;
	public static final int USE_TYPE_VERIFY_PHONE = 7;
	public static final int USE_TYPE_SET_PASSWORD = 8;

	public WidgetYYHFormView(Context context) {
		super(context);
		initViews(context);
	}

	@SuppressLint("NewApi")
	public WidgetYYHFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In a layout-editor preview initViews is skipped, so every field stays null and
		// setUseType must not be called there.
		if (!isInEditMode()) {
			initViews(context);
		}
	}

	private EditText phoneInput;
	private EditText oldPhoneInput;
	private EditText newPhoneInput;

	private CaptchaEditText captchaInput;
	private EditText passwordInput;
	private EditText oldPasswordInput;
	private EditText newPasswordInput;

	private YYHVoiceCaptchaView voiceCaptchaView;

	private int useType = 0;

	/**
	 * Inflates the layout with this view as its parent, looks up each field by resource name and
	 * then wires the captcha input to the voice captcha view and to this form. An id absent from
	 * the layout leaves its field null.
	 */
	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(
				ResourceHelper.getLayoutId(context, "yyh_widget_form"), this);

		phoneInput = (EditText) findViewById(ResourceHelper.getId(context,
				"edit_form_phone"));
		oldPhoneInput = (EditText) findViewById(ResourceHelper.getId(context,
				"edit_form_oldPhone"));
		newPhoneInput = (EditText) findViewById(ResourceHelper.getId(context,
				"edit_form_newPhone"));
		captchaInput = (CaptchaEditText) findViewById(ResourceHelper.getId(context,
				"edit_form_captcha"));
		passwordInput = (EditText) findViewById(ResourceHelper.getId(context,
				"edit_form_password"));
		oldPasswordInput = (EditText) findViewById(ResourceHelper.getId(context,
				"edit_form_oldPassword"));
		newPasswordInput = (EditText) findViewById(ResourceHelper.getId(context,
				"edit_form_newPassword"));

		voiceCaptchaView = (YYHVoiceCaptchaView) findViewById(ResourceHelper.getId(
				context, "edit_form_voiceCaptcha"));

		// The phone send channel is fixed here; setUseType later changes only the captcha usage.
		captchaInput.setSendChannel(CaptchaEditText.SEND_CHANNEL_PHONE);
		captchaInput.setVoiceCaptchaView(voiceCaptchaView);
		captchaInput.setCallback(this);
	}

	/**
	 * Each can* check treats a null from InputUtils as a field not filled in and checks only the
	 * fields visible in its mode.
	 */
	private boolean canChangePassword() {
		return getOldPassword() != null && getNewPassword() != null;
	}

	private boolean canBindPhone() {
		return getPhone() != null && getCaptcha() != null;
	}

	private boolean canVerifyOldPhone() {
		return getOldPhone() != null && getCaptcha() != null;
	}

	private boolean canRebindPhone() {
		return getNewPhone() != null && getCaptcha() != null;
	}

	private boolean canSetPassword() {
		return getPassword() != null;
	}

	/**
	 * In rebinding mode, for example, only the new phone and the captcha need values, and the old
	 * phone field is ignored.
	 */
	public boolean checkInputContents() {
		if (USE_TYPE_VERIFY_PHONE == useType) {
			return canVerifyOldPhone();
		} else if (USE_TYPE_REBINDING_PHONE == useType) {
			return canRebindPhone();
		} else if (USE_TYPE_BINDING_PHONE == useType) {
			return canBindPhone();
		} else if (USE_TYPE_CHANGE_PWD == useType) {
			return canChangePassword();
		} else if (USE_TYPE_SET_PASSWORD == useType) {
			return canSetPassword();
		}
		return false;
	}

	public String getCaptcha() {
		return InputUtils.getCaptcha(captchaInput);
	}

	public String getNewPassword() {
		return InputUtils.getPassword(newPasswordInput);
	}

	public String getNewPhone() {
		return InputUtils.getPhone(newPhoneInput);
	}

	public String getOldPassword() {
		return InputUtils.getPassword(oldPasswordInput);
	}

	public String getOldPhone() {
		return InputUtils.getPhone(oldPhoneInput);
	}

	public String getPassword() {
		return InputUtils.getPassword(passwordInput);
	}

	public String getPhone() {
		return InputUtils.getPhone(phoneInput);
	}

	/**
	 * Returns the phone field shown in the current mode: phone for binding, new phone for
	 * rebinding, old phone for verifying. Password modes return null.
	 */
	@Override
	public String onGetInputAccountFromCaptcha() {
		if (USE_TYPE_BINDING_PHONE == useType) {
			return getPhone();
		} else if (USE_TYPE_REBINDING_PHONE == useType) {
			return getNewPhone();
		} else if (USE_TYPE_VERIFY_PHONE == useType) {
			return getOldPhone();
		}
		return null;
	}

	/**
	 * Shows only the chosen mode's fields and sets the captcha usage: bind for binding and
	 * rebinding, unbind for verifying. Password modes leave the usage unchanged, and an unknown
	 * mode changes no visibility.
	 */
	@SuppressLint("NewApi")
	public void setUseType(int useType) {
		this.useType = useType;
		if (USE_TYPE_BINDING_PHONE == this.useType) {
			phoneInput.setVisibility(View.VISIBLE);
			oldPhoneInput.setVisibility(View.GONE);
			newPhoneInput.setVisibility(View.GONE);
			captchaInput.setVisibility(View.VISIBLE);
			passwordInput.setVisibility(View.GONE);
			oldPasswordInput.setVisibility(View.GONE);
			newPasswordInput.setVisibility(View.GONE);
			voiceCaptchaView.setVisibility(View.VISIBLE);
			captchaInput.setUsage(CaptchaEditText.USAGE_BIND_PHONE);
		} else if (USE_TYPE_REBINDING_PHONE == this.useType) {
			phoneInput.setVisibility(View.GONE);
			oldPhoneInput.setVisibility(View.GONE);
			newPhoneInput.setVisibility(View.VISIBLE);
			captchaInput.setVisibility(View.VISIBLE);
			passwordInput.setVisibility(View.GONE);
			oldPasswordInput.setVisibility(View.GONE);
			newPasswordInput.setVisibility(View.GONE);
			voiceCaptchaView.setVisibility(View.VISIBLE);
			captchaInput.setUsage(CaptchaEditText.USAGE_BIND_PHONE);
		} else if (USE_TYPE_CHANGE_PWD == this.useType) {
			phoneInput.setVisibility(View.GONE);
			oldPhoneInput.setVisibility(View.GONE);
			newPhoneInput.setVisibility(View.GONE);
			captchaInput.setVisibility(View.GONE);
			passwordInput.setVisibility(View.GONE);
			oldPasswordInput.setVisibility(View.VISIBLE);
			newPasswordInput.setVisibility(View.VISIBLE);
			voiceCaptchaView.setVisibility(View.GONE);
		} else if (USE_TYPE_VERIFY_PHONE == this.useType) {
			phoneInput.setVisibility(View.GONE);
			oldPhoneInput.setVisibility(View.VISIBLE);
			newPhoneInput.setVisibility(View.GONE);
			captchaInput.setVisibility(View.VISIBLE);
			passwordInput.setVisibility(View.GONE);
			oldPasswordInput.setVisibility(View.GONE);
			newPasswordInput.setVisibility(View.GONE);
			voiceCaptchaView.setVisibility(View.VISIBLE);
			captchaInput.setUsage(CaptchaEditText.USAGE_UNBIND_PHONE);
		} else if (USE_TYPE_SET_PASSWORD == this.useType) {
			phoneInput.setVisibility(View.GONE);
			oldPhoneInput.setVisibility(View.GONE);
			newPhoneInput.setVisibility(View.GONE);
			captchaInput.setVisibility(View.GONE);
			passwordInput.setVisibility(View.VISIBLE);
			oldPasswordInput.setVisibility(View.GONE);
			newPasswordInput.setVisibility(View.GONE);
			voiceCaptchaView.setVisibility(View.GONE);
		}
		// Every input is cleared on each call, even for an unknown mode, so no text from an
		// earlier mode reaches checkInputContents.
		phoneInput.setText("");
		oldPhoneInput.setText("");
		newPhoneInput.setText("");
		captchaInput.setText("");
		passwordInput.setText("");
		oldPasswordInput.setText("");
		newPasswordInput.setText("");
	}
}
