package com.dalvorio.sdk;

public class ParamBundle {
	public String iconUrl;
	public String name;
	public String description;
	public String tag;
}
