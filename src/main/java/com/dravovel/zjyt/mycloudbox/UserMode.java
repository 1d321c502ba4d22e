/*
 * Read-only holder for one phone user. With no setters, the fields are set only by reflective
 * deserialisation and stay null when the reply lacks them.
 */
package com.dravovel.zjyt.mycloudbox;

/**
 * 手机用户，Gson 按服务器的字段名填充
 */
public class UserMode {

	private String id;
	private String phone;
	private String nickName;
	private String icon;
	private String sex;
	private String birthday;
	private String address;
	/**
	 * RecodeUserInfoActivity treats a non-empty value here as VIP status.
	 */
	private String xvipId;

	public String getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public String getNickName() {
		return nickName;
	}

	public String getIcon() {
		return icon;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getAddress() {
		return address;
	}

	public String getXvipId() {
		return xvipId;
	}
}
