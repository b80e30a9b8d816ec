/*
 * Plain holder of four public strings, with no behaviour or checks.
 */
package com.dalvorio.sdk;

public class ParamBundle {
	public String configId;
	public String id;
	public String name;
	public String action;
}
