/*
 * Names the provider, boxs and message tables and their columns, with strings that match the
 * create statements in CloudBoxDatabaseUtil, so other code can build queries from them.
 */
package com.dravovel.zjyt.db;

public class TableConstants {

	public static String TABLE_PROVIDER = "provider";

	/**
	 * The provider table's autoincrement row key; the provider's own identifier is in the pid
	 * column.
	 */
	public static String PROVIDER_ID = "_id";
	
	public static String P_ID = "pid";

	public static String PROVIDER_NAME = "name";

	public static String PROVIDER_TYPE = "type";

	public static String PROVIDER_CODE = "code";

	public static String PROVIDER_LOGO = "logoUrl";

	public static String PROVIDER_COLUMNID = "columnId";

	public static String PROVIDER_ISRECOMMEND = "isRecommend";

	public static String PROVIDER_COLUMNTYPE = "columnType";

	public static String PROVIDER_ISFIXED = "isFixed";

	public static String PROVIDER_REMARK = "remark";

	public static String PROVIDER_ANDROIDLOGOMINURL = "androidLogoMinUrl";

	public static String PROVIDER_ANDROIDLOGOURL = "androidLogoUrl";

	public static String PROVIDER_ANDROIDLOGOMAXURL = "androidLogoMaxUrl";

	public static String PROVIDER_LOGOH = "logoH";

	public static String PROVIDER_ANDROIDLOGOH = "androidLogoH";

	public static String PROVIDER_ANDROIDLOGOMINH = "androidLogoMinH";

	public static String PROVIDER_ANDROIDLOGOMAXH = "androidLogoMaxH";

	public static String PROVIDER_SERIALNUM = "serialNum";

	/**
	 * Stored as the devmac column of the provider table.
	 */
	public static String DEVICE_MAC = "devmac";

	public static String TABLE_BOXS = "boxs";

	public static String BOXS_ID = "_id";

	public static String BOXS_DEVID = "devid";

	public static String BOXS_DEVNAME = "devname";

	public static String BOXS_OFFLINE = "offline";

	public static String TABLE_MESSAGE = "message";

	/**
	 * Maps to mid, an integer that defaults to 0, and not to the message table's _id key.
	 */
	public static String MESSAGE_ID = "mid";

	public static String MESSAGE_TITLE = "title";

	/**
	 * Same column name as PROVIDER_TYPE, but this column is VARCHAR while the provider's type
	 * column is INTEGER.
	 */
	public static String MESSAGE_TYPE = "type";

	public static String MESSAGE_CONTENT = "content";

	public static String MESSAGE_STATUS = "status";

	public static String MESSAGE_CREATETIME = "createTime";

	public static String MESSAGE_UPDATETIME = "updateTime";
}
