/*
 * Holds app-wide constants and mutable shared state as public static fields: WeChat identifiers,
 * play-mode strings, SharedPreferences key names, search and column type codes, and the current
 * sound box, user, song, live stream, playlists and channel details. Constants are final, while
 * the state fields have no accessors, so any class can read or overwrite them directly. Their
 * values last for the life of the process and are never persisted here, so after a restart they
 * fall back to the initial values below.
 */
package com.dravovel.zjyt.constant;

import com.hzlh.cloudbox.model.SoundBoxInfo;
import com.dravovel.zjyt.common.PsBean;
import com.dravovel.zjyt.mode.SingleSong;
import com.dravovel.zjyt.mode.ZhiBo;
import com.dravovel.zjyt.mycloudbox.UserMode;
import com.dravovel.zjyt.topic.TopicCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Initial values follow one rule: lists and the sound box start as empty objects, text fields
 * start empty, and the remaining objects (user, song, live stream, playlist bean, topic) start
 * null. Callers must null-check those objects before use.
 */
public class Constants {

	/* 微信分享与登录相关 */
	public static final String APPID = "WECHAT_APP_ID_PLACEHOLDER";
	public static final String APP_SECRET = "WECHAT_APP_SECRET_PLACEHOLDER";

	/**
	 * The two play-mode values are distinct strings, so an equals comparison tells list repeat
	 * ("repeat") apart from single-track repeat ("repeat-single").
	 */
	public static final String MODE_LIST_PLAY = "repeat";
	/**
	 * Both mode strings are lowercase and hyphenated, so a comparison must match them exactly,
	 * without trimming or changing case.
	 */
	public static final String MODE_SINGLE_LOOP = "repeat-single";

	public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	/* 播放开始提示语 */
	public static final String PLAY_HINT_STR = "加载中...";

	/* 播放失败提示 */
	public static final String PLAY_FAIL_STR = "播放失败";

	public static final String banner_judge = "BANNER_JUDGE_PLACEHOLDER";

	/* 登录弹框提示 */
	public static final String KEY_PWD = "pwd";
	/**
	 * "pwd" and "telnet" are plain key names grouped under the login-dialog heading; they differ
	 * from the stored login preference keys "loginpassword" and "loginphone" below.
	 */
	public static final String KEY_TELNET = "telnet";

	/**
	 * The two counter keys are separate strings, so the personal and system counts never overwrite
	 * each other wherever they are stored.
	 */
	public static final String MY_NEWS_COUNT = "myNewsCount";
	public static final String SYS_NEWS_COUNT = "sysNewsCount";

	/* Preference的一些key */
	// 用于保存app的搜索关键字记录
	public static final String SHARE_PREFERENCE_KEY_SEARCH_KEY = "searchkey";
	// 本地音乐消息列表的删除标记
	public static final String SHARE_PREFERENCE_LOCAL_KEY = "localnumkey";
	// 保存用户是否是自动登陆 true-自动登陆
	public static final String SHARE_PREFERENCE_IS_AUTO_LOGIN = "isautologin";
	// 保存用户是否是提示标记 true-提示
	public static final String SHARE_PREFERENCE_TIPS = "istips";
	// 保存用户是否是离线提示 true-提示
	public static final String SHARE_PREFERENCE_KEY_OFFLINE = "offline";
	// 保存用户是否是离线提示(当从"设置->WIFI"返回使用) true-提示
	public static final String SHARE_PREFERENCE_KEY_WIFI_SET = "wifiset";
	// 保存登陆名
	public static final String SHARE_PREFERENCE_LOGIN_PHONE = "loginphone";
	// 保存密码
	public static final String SHARE_PREFERENCE_LOGIN_PWD = "loginpassword";
	// 保存app的标记(设备id)
	public static final String SHARE_PREFERENCE_KEY_DEVID = "devid";
	// 保存是否有新消息的标记 true-有新消息 false-没有消息
	public static final String SHARE_PREFERENCE_NEW_MSG = "isnewmsg";
	// 保存设置云盒的密码
	public static final String SHARE_PREFERENCE_KEY_SETPWD = "setpwd";
	// 保存是否弹出(用户第一次设置我的云盒时) true-弹出
	public static final String SHARE_PREFERENCE_SETTING_TIPS = "issettingtips";

	// 当前正在使用的云盒对象
	public static SoundBoxInfo curSoundBox = new SoundBoxInfo();

	// 是否已登录标记
	public static boolean isLogin = false;

	// 用户登录状态改变后调用刷新我的云盒
	public static boolean login_state_ischange = false;

	// 用户已登录基本属性
	public static UserMode userMode = null;

	// 判断用户是否是VIP
	public static boolean user_is_vip = false;

	// 本地音乐数量
	public static int localMusicCount = 0;

	// 本地收藏的数量
	public static int favoriteMusicCount = 0;

	// 一些初始化播放时的共享变量
	public static SingleSong curSong = null;

	// 直播对象
	public static ZhiBo curZhiBo = null;

	// 提供一个全局的list变量用于判断相关操作
	public static List<SingleSong> curSongList = new ArrayList<SingleSong>();
	// 当前的自定义编辑播放列表
	public static PsBean psBean = null;

	/* 当前频道号码 */
	public static String curColumnId = "";
	/* 当前频道的名称 */
	public static String curColumnName = "";
	/* 当前专辑号码 */
	public static String curProCode = "";
	/* 当前专辑 */
	public static String curProName = "";
	// 当前播放地址
	public static String curSongUrl = "";
	// 当前播放的logo
	public static String curPlayLogo = "";
	// 当前播放歌曲名称
	public static String curSongName = "";
	// 搜索结果专辑分类
	public static final String SEARCH_ITEM_TYPE_ZHANJI = "3";
	// 搜索结果歌曲分类
	public static final String SEARCH_ITEM_TYPE_MUSIC = "4";
	// 分类里的分类为特殊标记的typeId
	public static final String PROVIDER_TYPE_TAB = "-2";
	// 类型
	public static final String PLATFORMTYPE = "1";
	// 个性化推荐(作专辑列表样式传递的参数)
	public static final String COLUMNTYPE_XINAGNQING = "3";
	// 列表列(做专辑列表样式传递的参数)
	public static final String COLUMNTYPE_LIST = "1";
	// 表格列(做专辑列表样式传递的参数)
	public static final String COLUMNTYPE_GRID = "2";
	/* 当前频道用户号 */
	public static String LocalUserId = "";
	/* 当前直播 Id */
	public static String luboType = "";
	/* 当前直播的url */
	public static String luboPlayUrl = "";

	/* 话题点击临时保存model */
	public static TopicCollection topicCon = null;

	/* 第一次搜索Ytb */
	public static boolean IS_FIRST_SEARCH_YTB = true;

	/* 取消收藏(用于刷新数据使用) */
	public static boolean CANCEL_FAVORITE = false;
	/* 本地播放标示 */
	public static String LOCAL_PLAY_FLAG = "";
	/* 当前播放的本地音乐名称 */
	public static String curLocalMusic = "";
	/* 当前设备的mac */
	public static String MAC = "";
	/* 我的云盒更新标记 true-更新 */
	public static boolean refresh_mycloub = false;

	/* 当前批量插放对象 */
	public static List<SingleSong> curSongLists = new ArrayList<SingleSong>();
	
	/* 我的云盒批量插放后,使用这个对象判断是否成功 */
	public static SingleSong curSongs = null;

}
