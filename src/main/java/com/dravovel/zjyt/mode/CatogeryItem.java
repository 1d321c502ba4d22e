/*
 * Holds one content provider record as private fields behind getters and setters, with no logic,
 * so whatever a setter stores is returned unchanged by its getter. Flags such as isRecommend,
 * isFixed and nineSpaceFlag are Strings, so callers compare them as text. The heights and
 * serialNum are ints that read 0 until set, and every String reads null until set.
 */
package com.dravovel.zjyt.mode;

/**
 * 内容供应商（分类）一项，亦存于本地数据库
 */
public class CatogeryItem {

	/**
	 * Provider identity fields; none is checked here for format, emptiness or uniqueness.
	 */
	private String providerId;
	private String providerName;
	private String providerCode;
	private String providerType;
	private String providerLogoUrl;
	/**
	 * Column id and column type are free text, stored exactly as given.
	 */
	private String providerColumnId;
	/**
	 * A null flag means no value was supplied, and callers must handle that apart from any text
	 * value.
	 */
	private String isRecommend;
	private String columnType;
	private String isFixed;
	private String remark;
	/**
	 * Three logo URLs whose Min, plain and Max naming matches the three height ints below; nothing
	 * here keeps a URL and its height in step.
	 */
	private String androidLogoMinUrl;
	private String androidLogoUrl;
	private String androidLogoMaxUrl;
	/**
	 * Heights accept any int, negatives included; an unset height reads 0, the same as an explicit
	 * 0.
	 */
	private int logoH;
	private int androidLogoMinH;
	private int androidLogoH;
	private int androidLogoMaxH;
	/**
	 * serialNum has no range check, and two items can hold the same number.
	 */
	private int serialNum;
	/**
	 * A second logo set with its own flag, URLs and heights. The names are used exactly as
	 * written, and any filling of these fields by name depends on that exact match.
	 */
	private String nineSpaceFlag;
	private String nineSpaceSndroidLogoMin;
	private String nineSpaceSndroidLogo;
	private String nineSpaceSndroidLogoMax;
	private String nineSpaceIosLogo;
	private int nineSpaceIosLogoH;
	private int nineSpaceSndroidLogoMinH;
	private int nineSpaceAndroidLogoH;
	private int nineSpaceAndroidLogoMaxH;

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}

	public String getProviderType() {
		return providerType;
	}

	public void setProviderType(String providerType) {
		this.providerType = providerType;
	}

	public String getProviderLogoUrl() {
		return providerLogoUrl;
	}

	public void setProviderLogoUrl(String providerLogoUrl) {
		this.providerLogoUrl = providerLogoUrl;
	}

	public String getProviderColumnId() {
		return providerColumnId;
	}

	public void setProviderColumnId(String providerColumnId) {
		this.providerColumnId = providerColumnId;
	}

	public String getIsRecommend() {
		return isRecommend;
	}

	/**
	 * Stored as given, with no trimming or normalisation.
	 */
	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	public String getIsFixed() {
		return isFixed;
	}

	public void setIsFixed(String isFixed) {
		this.isFixed = isFixed;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAndroidLogoMinUrl() {
		return androidLogoMinUrl;
	}

	public void setAndroidLogoMinUrl(String androidLogoMinUrl) {
		this.androidLogoMinUrl = androidLogoMinUrl;
	}

	public String getAndroidLogoUrl() {
		return androidLogoUrl;
	}

	public void setAndroidLogoUrl(String androidLogoUrl) {
		this.androidLogoUrl = androidLogoUrl;
	}

	public String getAndroidLogoMaxUrl() {
		return androidLogoMaxUrl;
	}

	public void setAndroidLogoMaxUrl(String androidLogoMaxUrl) {
		this.androidLogoMaxUrl = androidLogoMaxUrl;
	}

	public int getLogoH() {
		return logoH;
	}

	public void setLogoH(int logoH) {
		this.logoH = logoH;
	}

	public int getAndroidLogoMinH() {
		return androidLogoMinH;
	}

	public void setAndroidLogoMinH(int androidLogoMinH) {
		this.androidLogoMinH = androidLogoMinH;
	}

	public int getAndroidLogoH() {
		return androidLogoH;
	}

	public void setAndroidLogoH(int androidLogoH) {
		this.androidLogoH = androidLogoH;
	}

	public int getAndroidLogoMaxH() {
		return androidLogoMaxH;
	}

	public void setAndroidLogoMaxH(int androidLogoMaxH) {
		this.androidLogoMaxH = androidLogoMaxH;
	}

	public int getSerialNum() {
		return serialNum;
	}

	/**
	 * Any int is accepted, including 0 or a number another item already holds.
	 */
	public void setSerialNum(int serialNum) {
		this.serialNum = serialNum;
	}

	public void setNineSpaceFlag(String nineSpaceFlag) {
		this.nineSpaceFlag = nineSpaceFlag;
	}

	public void setNineSpaceSndroidLogoMin(String nineSpaceSndroidLogoMin) {
		this.nineSpaceSndroidLogoMin = nineSpaceSndroidLogoMin;
	}

	public void setNineSpaceSndroidLogo(String nineSpaceSndroidLogo) {
		this.nineSpaceSndroidLogo = nineSpaceSndroidLogo;
	}

	public void setNineSpaceSndroidLogoMax(String nineSpaceSndroidLogoMax) {
		this.nineSpaceSndroidLogoMax = nineSpaceSndroidLogoMax;
	}

	public void setNineSpaceIosLogo(String nineSpaceIosLogo) {
		this.nineSpaceIosLogo = nineSpaceIosLogo;
	}

	public void setNineSpaceIosLogoH(int nineSpaceIosLogoH) {
		this.nineSpaceIosLogoH = nineSpaceIosLogoH;
	}

	public void setNineSpaceSndroidLogoMinH(int nineSpaceSndroidLogoMinH) {
		this.nineSpaceSndroidLogoMinH = nineSpaceSndroidLogoMinH;
	}

	public void setNineSpaceAndroidLogoH(int nineSpaceAndroidLogoH) {
		this.nineSpaceAndroidLogoH = nineSpaceAndroidLogoH;
	}

	public void setNineSpaceAndroidLogoMaxH(int nineSpaceAndroidLogoMaxH) {
		this.nineSpaceAndroidLogoMaxH = nineSpaceAndroidLogoMaxH;
	}
}
