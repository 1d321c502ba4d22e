/*
 * Holds the fields of a WeChat login token reply as Strings set through setters. expires_in is
 * text, so a caller that needs a duration parses it first and must handle null.
 */
package com.dravovel.zjyt.mycloudbox;

/**
 * 微信登录换来的 access_token
 */
public class AccessTokenBean {

	private String access_token;
	private String expires_in;
	private String refresh_token;
	private String openid;
	private String scope;
	private String unionid;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}
}
