package com.dalvorio.module;

/**
 * 客服信息: 客服账号和电话
 */
public class AccountInfo {
	private String account, phone;

	public AccountInfo(String account, String phone) {
		this.account = account;
		this.phone = phone;
	}

	public String getAccount() {
		return account;
	}

	public String getPhone() {
		return phone;
	}

	@Override
	public String toString() {
		return "AccountInfo [account=" + account + ", phone=" + phone + "]";
	}
}
