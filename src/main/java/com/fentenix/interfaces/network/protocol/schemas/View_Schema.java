package com.fentenix.interfaces.network.protocol.schemas;

import java.io.Serializable;

/**
 * 收银台界面信息, 随支付信息传递
 */
public class View_Schema implements Serializable {
	private static final long serialVersionUID = 1L;
}
