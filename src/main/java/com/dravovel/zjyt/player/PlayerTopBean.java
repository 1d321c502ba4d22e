/*
 * Plain mutable holder of strings, flags and one int, each with a paired getter and setter. No
 * method checks or converts its input, so a getter returns exactly the last value set, or the
 * field's default until then.
 */
package com.dravovel.zjyt.player;

public class PlayerTopBean {
	/**
	 * Has no initializer, so getPic returns null until setPic is called, unlike now_pic and the
	 * text fields, which start as "".
	 */
	private String pic;
	public String getNow_pic() {
		return now_pic;
	}

	public void setNow_pic(String now_pic) {
		this.now_pic = now_pic;
	}

	private String now_pic = "";

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
	private String title_name_ = "";   //標題名（听过）
	private String title_name_l_ = "";//作者（听过）
	private String praise_all = "0"; //点赞總数
	private boolean is_collect = false;//收藏
	private boolean is_praise = false;//点赞
	/**
	 * Independent of is_play below: each has its own getter and setter, and nothing here keeps the
	 * two flags in step.
	 */
	private boolean is_now_play = false;
	private boolean is_play = false;//播放
	private boolean is_zhibo = true;//直播，点播 默认为直播
	
	private boolean is_single = false;//true一首歌的时候，false多首歌
	
	/**
	 * Starts at 0; setVal accepts any int, negative included, with no range check.
	 */
	private int val = 0;
	/**
	 * Both times default to "00:00:00", an hours:minutes:seconds text; the setters store any
	 * string without checking that it follows this pattern.
	 */
	private String current_time = "00:00:00";
	private String total_time = "00:00:00";
	
	public String getTitle_name_() {
		return title_name_;
	}

	public void setTitle_name_(String title_name_) {
		this.title_name_ = title_name_;
	}

	public String getTitle_name_l_() {
		return title_name_l_;
	}

	public void setTitle_name_l_(String title_name_l_) {
		this.title_name_l_ = title_name_l_;
	}

	public String getPraise_all() {
		return praise_all;
	}

	public void setPraise_all(String praise_all) {
		this.praise_all = praise_all;
	}

	public boolean isIs_collect() {
		return is_collect;
	}

	public void setIs_collect(boolean is_collect) {
		this.is_collect = is_collect;
	}

	public boolean isIs_praise() {
		return is_praise;
	}

	public void setIs_praise(boolean is_praise) {
		this.is_praise = is_praise;
	}

	public boolean isIs_play() {
		return is_play;
	}

	public void setIs_play(boolean is_play) {
		this.is_play = is_play;
	}

	public boolean isIs_zhibo() {
		return is_zhibo;
	}

	public void setIs_zhibo(boolean is_zhibo) {
		this.is_zhibo = is_zhibo;
	}

	public int getVal() {
		return val;
	}

	public void setVal(int val) {
		this.val = val;
	}

	public String getCurrent_time() {
		return current_time;
	}

	public void setCurrent_time(String current_time) {
		this.current_time = current_time;
	}

	public String getTotal_time() {
		return total_time;
	}

	public void setTotal_time(String total_time) {
		this.total_time = total_time;
	}

	public boolean isIs_single() {
		return is_single;
	}

	public void setIs_single(boolean is_single) {
		this.is_single = is_single;
	}

	public boolean isIs_now_play() {
		return is_now_play;
	}

	public void setIs_now_play(boolean is_now_play) {
		this.is_now_play = is_now_play;
	}
}
