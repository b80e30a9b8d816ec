package com.dalvorio.module;

/**
 * vivo 支付参数: 交易流水号和签名
 */
public class VivoPayModule {
	private String transNo, signature;

	public VivoPayModule(String transNo, String signature) {
		this.transNo = transNo;
		this.signature = signature;
	}

	public String getTransNo() {
		return transNo;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return "VivoPayModule [transNo=" + transNo + ", signature=" + signature + "]";
	}
}
