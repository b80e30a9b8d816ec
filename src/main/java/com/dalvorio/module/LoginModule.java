/*
 * Holds five values set once by the constructor; there are no setters, though the fields are
 * package-private, so code in the same package can still assign them.
 */
package com.dalvorio.module;

public class LoginModule {
	String game ,isShow ,downGameUrl; 
	/**
	 * The 1 and 9 initialisers are always overwritten by the constructor, the class's only one.
	 */
	int plugint = 1,  plugin = 9;

	public LoginModule(String game, String isShow,
			String downGameUrl,int plugint, int plugin) {
		super();
		this.game = game;
		this.isShow = isShow;
		this.downGameUrl = downGameUrl;
		this.plugint = plugint;
		this.plugin = plugin;
	}

	public String getGame() {
		return game;
	}

	public String getIsShow() {
		return isShow;
	}

	public String getDownGameUrl() {
		return downGameUrl;
	}

	public int getPlugint() {
		return plugint;
	}

	public int getPlugin() {
		return plugin;
	}

	@Override
	public String toString() {
		return "LoginModule [game=" + game + ", isShow=" + isShow
				+ ", downGameUrl=" + downGameUrl + ", plugint=" + plugint
				+ ", plugin=" + plugin + "]";
	}

	
}
