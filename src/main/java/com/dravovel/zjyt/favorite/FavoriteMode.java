/*
 * Holds one favourite song with its album, provider, subscription and play details, every value
 * kept as text, plus two boolean flags. It implements Serializable so a whole record can travel as
 * an Intent extra, which FavoriteOperationDialog reads back under the key "favorite".
 */
package com.dravovel.zjyt.favorite;

import java.io.Serializable;

/**
 * 收藏的一首歌
 */
public class FavoriteMode implements Serializable {

	/**
	 * Fixed, so a record written into an Intent still reads back as long as later field changes
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The favourite record's own id, separate from songId: FavoriteOperationDialog posts it as
	 * "ids" to cancel the favourite and closes without any request when it is empty.
	 */
	private String id;
	private String index;
	private String logo;
	private String mobileId;
	private String playUrl;
	private String providerCode;
	private String providerName;
	private String songId;
	private String songName;
	/**
	 * albumId, albumName, logo, providerCode and providerName are what FavoriteOperationDialog
	 * passes to SingleActivity to open the song's album; albumId goes there twice, as zjId and as
	 * clumnId.
	 */
	private String albumId;
	private String albumName;
	private String virtualAlbumName;
	private String virtualProviderCode;
	private String virtualProviderName;
	private String subscribeId;
	private String isSubscribe;
	/**
	 * select and playing change only through their setters; nothing in this class ties them to
	 * each other or to the text fields.
	 */
	private boolean select;
	private boolean playing;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getMobileId() {
		return mobileId;
	}

	public void setMobileId(String mobileId) {
		this.mobileId = mobileId;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public String getSongId() {
		return songId;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getVirtualAlbumName() {
		return virtualAlbumName;
	}

	public void setVirtualAlbumName(String virtualAlbumName) {
		this.virtualAlbumName = virtualAlbumName;
	}

	public String getVirtualProviderCode() {
		return virtualProviderCode;
	}

	public void setVirtualProviderCode(String virtualProviderCode) {
		this.virtualProviderCode = virtualProviderCode;
	}

	public String getVirtualProviderName() {
		return virtualProviderName;
	}

	public void setVirtualProviderName(String virtualProviderName) {
		this.virtualProviderName = virtualProviderName;
	}

	public void setSubscribeId(String subscribeId) {
		this.subscribeId = subscribeId;
	}

	public String getIsSubscribe() {
		return isSubscribe;
	}

	public void setIsSubscribe(String isSubscribe) {
		this.isSubscribe = isSubscribe;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}
}
