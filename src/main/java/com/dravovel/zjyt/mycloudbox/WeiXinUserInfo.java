/*
 * Mutable holder for a WeChat profile. Every field has a setter, but only openid, nickname, sex
 * and headimgurl can be read back.
 */
package com.dravovel.zjyt.mycloudbox;

/**
 * 微信用户信息
 */
public class WeiXinUserInfo {

	private String openid;
	private String nickname;
	/**
	 * Stored as an int. In RecodeUserInfoActivity's mapping of the "strSex" extra, 2 means female
	 * and any other value means male.
	 */
	private int sex;
	private String language;
	private String province;
	private String country;
	private String headimgurl;
	private String privilege;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}
}
