/*
 * Builds the backend's request URLs and sends HTTP requests. Most getters join the static
 * BaseAddr, a path constant and any caller-supplied segments, reading BaseAddr fresh on each call.
 * Requests go out two ways: asynchronously through afinal's FinalHttp, where results reach an
 * AjaxCallBack, or synchronously through onLinkNet, which posts a form with an Apache HttpClient
 * made by getHttpClient. Callers reach the instance methods through the lazily created singleton
 * from getInstants. All shared state is in public static fields.
 */
package com.dravovel.zjyt.http;

import android.util.Log;

import com.dravovel.zjyt.mode.RequestParam;
import com.dravovel.zjyt.util.StringUtils;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Holds no per-instance fields; every instance method reads only static members, so the singleton
 * exists only as a target for the calls.
 */
public class HttpClentLinkNet {

    /**
     * Stays null until the first getInstants call creates the shared instance.
     */
    private static HttpClentLinkNet instance = null;
    /**
     * The one charset used to encode form parameters, to decode response bodies, and as the
     * client's default content charset.
     */
    private static String UTF = "UTF-8";

    public static String BusinessmanID = "13769617961070";
    /**
     * Prefix for almost every URL getter below. The getters join strings at call time, so
     * assigning a new value here changes every URL built afterward.
     */
    public static String BaseAddr = "http://api.radiobox.example/zjlhsrv/srv";
    /**
     * Read only while the class initializes, to build the WEI_XING_* constants. Assigning it later
     * does not change those constants.
     */
    public static String wx_ip = "http://admin.radiobox.example/cloudSound/cloudtb/";

    public static String _curColumnId = "12010";
    public static boolean isOpenTestSetting = true; // 是否配置测试环境

    // 微信专辑的定义
    public static final String WEI_XING_TEXT = "http://203.0.113.231:9000/admin/cloudtb/playerMusicWeiXin.action?providerCode=109&columnId=13929469456470&musicId=13929470806640";

    public static String WX_Share_ip = "http://act.radiobox.example/";
    /**
     * Computed once, when the class initializes, from the WX_Share_ip value at that moment. Static
     * fields initialize in textual order, so WX_Share_ip must stay declared above this line.
     */
    public static String WX_Share_Http = WX_Share_ip + "xjActivity/srv/";

    /**
     * These share URLs are fixed when the class loads and keep their values even if wx_ip is
     * reassigned.
     */
    public final static String WEI_XING_ONLINE = wx_ip + "playerMusicWeiXin.action";
    public final static String WEI_XING_WEB_SHARE = wx_ip + "control.action?"; // 专辑分享
    public final static String WEI_XING_SINGLE_WEB_SHARE = wx_ip + "albumDetail.action?"; // 单曲分享

    /**
     * Used by getHomePagePath, which always adds a "/" and then either the tag or the literal
     * segment "devId".
     */
    public static String MAIN_DATA = "/wifimusicbox/sparkling_index";

    ////////////////////////////////////
    //                                //
    //           实例化类             //
    //                                //
    ////////////////////////////////////
    private HttpClentLinkNet() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static HttpClentLinkNet getInstants() {
        if (instance == null)
            instance = new HttpClentLinkNet();
        return instance;
    }

    /**
     * Makes a new FinalHttp with a 30000 ms timeout for each request. The call returns at once,
     * and the response or failure goes to callBack, not to the caller.
     */
    public void sendReqFinalHttp_Get(String url, AjaxCallBack callBack) {
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(30000);
        fh.get(url, callBack);
    }

    /**
     * Same as the GET variant, but params are sent as the POST body. Each call again gets its own
     * FinalHttp with a 30000 ms timeout.
     */
    public void sendReqFinalHttp_Post(String url, AjaxParams params, AjaxCallBack callBack) {
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(30000);
        fh.post(url, params, callBack);
    }

    /**
     * Lets the caller choose the timeout, in milliseconds as configTimeout takes it, instead of
     * the fixed 30000.
     */
    public void sendReqFinalHttp_Get1(String url, AjaxCallBack callBack, int timeout) {
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(timeout);
        fh.get(url, callBack);
    }

    /**
     * POST form of the caller-timeout variant. Apart from the timeout it behaves like
     * sendReqFinalHttp_Post.
     */
    public void sendReqFinalHttp_Post1(String url, AjaxParams params, AjaxCallBack callBack, int timeout) {
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(timeout);
        fh.post(url, params, callBack);
    }

    ////////////////////////////////////
    //                                //
    //*/ 数据库设置                   //
    //                                //
    ////////////////////////////////////
    public final static int DATABASE_VERSION = 201;//DataBase的版本信息
    public final static String SHAREPREFERENCE_FILENAME = "framekelmssp_scyt_200";//分享保存数据的文件名

    ////////////////////////////////////
    //                                //
    //*/ 接口地址                     //
    //                                //
    ////////////////////////////////////
    public static final String NEWS_LIST = "/radio/news_list/"; //新闻列表
    public static final String RADIO_COAMPAIGN_LIST = "/radio/coampaign_list_hit/"; // 电台

    public static final String UPDATE = "/wifimusicbox/demand/version";//版本更新
    /**
     * Ends with "/", but getUpdateDevicePath adds nothing after it, so the URL it returns also
     * ends with a slash.
     */
    public static final String UPDATE_DEVICE = "/wifimusicbox/box/version/";//设备版本更新
    public static final String JINGCAI = "/sparkling/list";//精彩音乐列表
    public static final String JINGCAITYPE = "/sparkling/category/";//精彩音乐类别
    public static final String REMOVE_FAVORITE_SONG = "/collect/remove";
    // 《直播》
    public static final String ZhiBoPinDao = "/wifimusicbox/live/list";
    public static final String PINGDAO_ADD = "/subscribe/add";
    public static final String PINGDAO_CANCEL = "/subscribe/remove/";
    public static final String PINGDAO_EDIT = "/subscribe/sort";
    /**
     * Shared by getQueryPingDaoPath and getPingDaoPath. Both insert "/" and then a device id, so
     * the same id gives the same URL from either method.
     */
    public static final String PINGDAO_QUERY = "/subscribe/list";
    // 《点播》
    // 智能歌曲
    public static final String TT_REQ = "/ttdt/index";
    /**
     * These four paths end with "/" so the getTianTian* methods can add an int flag directly. For
     * example, getTianTianHotSong(2) yields BaseAddr + "/wifimusicbox/demand/search/26001/1/2".
     */
    public static final String TT_CLASSIFY = "/wifimusicbox/demand/search/26004/-1/";
    public static final String TT_HOTRANK = "/wifimusicbox/demand/search/26003/1/";
    public static final String TT_HOTSONG = "/wifimusicbox/demand/search/26001/1/";
    public static final String TT_SINGER = "/wifimusicbox/demand/search/26005/-1/";
    public static final String CONTENT_CLASSIFY = "/classification/channelType";// 获取内容分类
    public static final String CLASSIFY_CONTENT_URL = "/classification/channelIndex/";// 获取分类内容
    public static final String CLASSIFY_ZHUANJI_LIST = "/classification/channelAlbumDetail/list/";// 获取分类内专辑列表
    public static final String HISTORY_URL = "/play/hotAblum/";//房主播放历史专辑
    public static final String TAG_TAB_HOMEPAGE = "/cloudtb/channel/channelIndex/";
    public static final String TAG_TAB_SECOND_COLUMN_LIST = "/cloudtb/channel/channelAlbum/list/";
    public static final String TAG_MENU_CONTENT = "/cloudtb/channel/channelType";//标签的栏目和标签分类接口
    public static final String TAB_TAB_ZHANJI_LIST = "/cloudtb/channel/channelAlbumDetail/list/";


    public static final String PLAY_HISTORY = "/play/playHisAblum";//获取这个房主播放历史

    public static final String RandomPlay = "/wifimusicbox/random";

    public static final String ContentSearch = "/wifimusicbox/search";//搜索

    public static final String GAME_DETAIL = "radio/game_detail";//游戏
    public static final String VOTE_DETAIL = "radio/vote_detail";//投票

    public static final String HOT_KEY = "/wifimusicbox/search/hotkey"; //热词
    public static final String FEEDBACK = "/wifimusicbox/proposal/add"; //意见反馈
    public static final String USER_INFOMATION = "/phoneUser/getConByPhone"; //用户信息
    public static final String ADVERTISEMENT = "/wifimusicbox/getAllTrans"; //广告信息
    public static final String SHOW_DEMO = "/wifimusicbox/show_index"; //显示例子

    public final static String POINTS_LIMIT = "/integral/upLimit"; //积分上限


    /**
     * Used by both getMusicListPath and getZhuanJiPath, which add three "/"-separated segments;
     * the last one is a page in the first and a flag in the second.
     */
    public static final String DianBoList1 = "/wifimusicbox/demand/list"; // 最新的点播列表接口
    public static final String DianBoXiangQing = "/wifimusicbox/demand/detail"; // 点播详情
    /**
     * Used as-is by getSongList, so that URL ends in "/0/" with nothing after it.
     */
    public static final String SongList = "/radio/program/list/0/"; // 歌曲列表
    public static final String QingTingZhiBo = "/qt/radio/category"; // 第一步获取电台分类
    public static final String QingTingZhiBoList = "/qt/radio/item"; // 第二步获取分类下的电台列表

    public static final String BoxCurDianBoInfo = "/wifimusicbox/demand/current"; // 机顶盒当前点播信息
    public static final String BoxCurZhiBoInfo = "/qt/radio/live/current"; // 机顶盒的电台最新接口

    public static final String CHOICE_URL = "/radio/index"; //精选
    public static final String MY_MESSAGE = "/message/list/"; //我的消息
    public static final String MY_POINTS = "/integral/totalScore/";//我的积分
    public static final String MY_MSG_INFO = "/phoneUser/login"; //个人信息 登录
    public static final String MY_MSG_INFO_COMMIT = "/phoneUser/updateInfo"; //个人信息 编辑
    public static final String CHECK_NUM = "/phoneUser/valiCode"; //验证验证码
    public static final String CHECK_PHONE = "/phoneUser/sendSMS"; //验证手机号码
    public static final String REG_USER_INFO = "/phoneUser/register"; //注册
    public static final String RESET_PASSWORD = "/phoneUser/resetPassword";//重置密码
    /**
     * Same text as LIVE_LIST, so getZhiBoListUrl(n) and getLiveList(n) return identical URLs for
     * the same page index.
     */
    public static final String ZHIBO_LIST = "/radio/live/list"; //直播列表
    public static final String LIVE_LIST = "/radio/live/list";
    /**
     * getLiveProgramList writes this path out literally with a trailing "/" and adds the id
     * directly, rather than reading this constant.
     */
    public static final String LIVE_PROGRAM_LIST = "/radio/program/list"; //直播节目单列表
    public static final String SubscribeList = "/radio/userSubscribeList"; // 用户专辑订阅列表
    public static final String AddUserSubscribe = "/radio/addUserSubscribe";  // 添加用户订阅专辑
    /**
     * getLocalCloumnURL adds aTypeId straight after the trailing slash, then "/" and the page
     * index.
     */
    public final static String LOCAL_CLOUMN_URL = "/radio/channelAlbumDetail/list/"; // 本地电台
    public final static String PHOTONEWS_ADDRESS = "/radio/news_detail/"; // 图文新闻
    public final static String EVENT_ADDRESS = "/radio/coampaign_detail/"; // 活动详情
    public final static String EVENT_LIST = "/radio/coampaign_list/"; // 活动列表
    public final static String TOPIC_COMMENT = "/radio/topic"; //发布话题
    public final static String TOPIC_LIST = "/radio/topic_list"; //话题列表
    public final static String COMMENT_LIST = "/radio/comment_list"; //评论列表
    public final static String CUSTOM_SELF_URL = "/radio/custom_oneself_rate";
    public final static String PS_BEAN = "/radio/init/loadPage";

    public static final String MY_EVENT_LIST = "/campaign/user/list"; //我的活动列表
    public static final String PLAY_ALBUM_TIME = "/choice/album/";  //定时播放专辑

    public static final String CREATE_TIMING_PLAY_LIST = "/bespoke/recommend/list";
    public static final String ADD_PERSONAL_RADIO = "/bespoke/save";
    /**
     * The caller's ids string is added directly after the slash, in whatever form the caller
     * passes it.
     */
    public static final String DELETE_PERSONAL_RADIO = "/bespoke/delete/";
    public static final String PERSONAL_RADIO_LIST = "/bespoke/list/"; // 个性电台列表
    public final static String RADIO_LIVE_LIST_NEW = "/radio/liveList_new"; //新版电台接口
    public static final String ALBUM_FAVORITE = "/collect/addAlbum";//专辑收藏
    public static final String CANCEL_ALBUM_FAVORITE = "/collect/deleteAlbum";//取消专辑收藏
    public static final String CANCEL_ALBUM_FAVORITE_LIST = "/collect/editList";//取消专辑收藏
    public static final String PHONE_USER_ACTION = "/phoneUser/record";//用户行为记录
    public static final String UPLOAD_IMG = "/phoneUser/icon";//上传头像
    public final static String RADIO_ADDSTARUSER = "/radio/addStarUser/"; // 添加微信用户


    public static final String ADD_FAVORITE_SONG = "/collect/add"; /**添加一个收藏**/
    public static final String ADD_FAVORITE_ZHIBO = "/collect/addBroadcasting"; /**添加直播收藏**/
    public static final String IS_FAVORITE = "/collect/isCollect";/**判断一个歌曲是否被添加收藏**/
    /**
     * Ends with "/", but getFavoriteListUrl adds no segment, so that URL ends with a slash;
     * FAVORITE_LIST_ALBUM behaves the same way.
     */
    public static final String FAVORITE_LIST_SONG = "/collect/songList/";/**收藏列表**/


    public static final String FAVORITE_LIST_ALBUM = "/collect/albumList/";/**专辑收藏列表**/
    public static final String SORT_FAVORITE_LIST = "/collect/sort";/**收藏排序**/

    public static final String CHECK_FAVORITE = "/collect/check";/** 收藏检查**/

    //    手机用户评论列表	hitFm/starWare/list
//    明星微评列表	hitFm/recommendMessage/list
    public final static String HITFM_STARWARE_LIST = "/hitFm/starWare/list";// 手机用户评论列表
    public static final String HITFM_RECOMMEND_MESSAGE = "/hitFm/recommendMessage/list";//明星微评列表


    public static final String SONG_LRC = "/wifimusicbox/song/lrc";/** 歌词**/
    public static final String COLLECT_ZHIBO_LIST = "/collect/broadcastingList"; //直播收藏列表
    public static final String COLLECT_EDIT_ZHIBO_LIST = "/collect/editBroadcasting"; //编辑收藏直播

    public static final String SMART_URL = "/smartKey/plist"; // 智能曲库


    public static final String TAG_LIST_URL = "/tag/list"; // 标签列表
    public static final String TAG_ADD_URL = "/tag/add"; // 标签添加
    public static final String TAG_REMOVE_URL = "/tag/remove"; // 标签删除

    public static final String SEND_OR_REPLY = "/commentary/speak"; // 评论接口

    public static final String PRAISE_COMMENT = "/commentary/praise"; //点赞
    public static final String COMMEND_HEAD_PORTRAIT = "/radio/praise_user"; //点赞头像接口

    public static final String CHECK_COMMENT_NUMBER = "/commentary/vsPraise"; //检查评论数目

    public static final String WECHAT_YES_INFO = "/phoneUser/vsWechat"; //是否有绑定
    public static final String WECHAT_NO_INFO = "/phoneUser/reWechat"; //是否有绑定
    public static final String SAVE_USER_PASSWORD = "";

    public static final String ACTIVATION = "/activation/message";//激活接口
    public static final String ACTIVATION_CHECK = "/activation/verification"; //激活检测接口

    public static final String ACTIVATION_CMD = "/activation/command";//设置密码接口
    public static final String ACTIVATION_CANCEL = "/activation/empty"; //取消密码接口

    ////////////////////////////////////
    //                                //
    //*/ 连接设备                     //
    //                                //
    ////////////////////////////////////
    //是否更改apk
    public final static boolean isTestVersion = false;
    //通用版本设置
    public final static String helpUrl = "http://help.radiobox.example/help/ynyt/andr/index.html";

    public final static String connectDevUrl = "http://www.soundplayer.example/help/soundplayer/";

    //通用版本设置
    public final static String firmware_version = "2014-11-21 12:05"; //固件版本号
    public final static String firmware_url = "http://www.soundplayer.example/download_test/cloudsoundplayer.gz"; //固件下载地址

    public final static String software_version = "2.3.0";
    public final static String software_url = "http://www.soundplayer.example/download_test/cloudsoundplayer.apk"; //软件包下载地址

    //是否跳转到口袋通
    public final static String gonAndSeeUrl = "https://wap.koudaitong.com/v2/goods/2olbxsrrntizk";//口袋通界面跳转

    public String getAdvertisementUrl() {
        return BaseAddr + ADVERTISEMENT;

    }


    public String getShowDemo() {
        return BaseAddr + SHOW_DEMO;
    }


    /**
     * PLAY_HISTORY has no trailing slash, so "/" is inserted before the device id. For example,
     * "abc" yields BaseAddr + "/play/playHisAblum/abc".
     */
    public String getPlayHistoryUrl(String deviceid) {
        return BaseAddr + PLAY_HISTORY + "/" + deviceid;
    }


    /**
     * 获取智能曲库
     *
     * @return
     */
    public String getSmartUrl(String deviceId) {
        // Inserts "/" because SMART_URL has no trailing slash; getTagList follows the same pattern
        // with TAG_LIST_URL.
        return BaseAddr + SMART_URL + "/" + deviceId;
    }

    public String getTagList(String deviceId) {
        return BaseAddr + TAG_LIST_URL + "/" + deviceId;
    }


    public String getAddTagUrl() {
        return BaseAddr + TAG_ADD_URL;
    }

    public String getRemoveTagUrl() {
        return BaseAddr + TAG_REMOVE_URL;
    }


    /**
     * 获取热词
     *
     * @return
     */
    public String getHotKeyUrl() {
        return BaseAddr + HOT_KEY;
    }

    /**
     * 获取内容分类
     *
     * @return
     */
    public String getClassifyContentUrl(String channelId) {
        // CLASSIFY_CONTENT_URL already ends with "/", so channelId is added directly.
        return BaseAddr + CLASSIFY_CONTENT_URL + channelId;
    }

    /**
     * 获取精选数据接口
     *
     * @return
     */
    public String getChoicenessDataUrl() {
        return BaseAddr + CHOICE_URL;
    }

    public String getCustomSelfUrl() {
        return BaseAddr + CUSTOM_SELF_URL;
    }

    /**
     * 获取历史播放专辑
     *
     * @return
     */
    public String getHotAlbum(String playerId) {
        // When StringUtils.isNotEmpty rejects playerId, the literal segment "devid" is used
        // instead, so the URL always has a final segment, e.g. BaseAddr + "/play/hotAblum/devid".
        String url;
        if (StringUtils.isNotEmpty(playerId)) {
            url = BaseAddr + HISTORY_URL + playerId;
        } else {
            url = BaseAddr + HISTORY_URL + "devid";
        }
        return url;
    }



    /**
     * 获取分类内的专辑列表
     *
     * @return
     */
    public String getClassifyZhuanjiList(String atypeId, String pageIdx) {

        // Gives atypeId and then pageIdx, e.g. ("5", "2") yields BaseAddr +
        // "/classification/channelAlbumDetail/list/5/2".
        return BaseAddr + CLASSIFY_ZHUANJI_LIST + atypeId + "/" + pageIdx;
    }

    /**
     * 我的信息
     *
     * @return
     */
    public String getMyMsgInfo() {
        return BaseAddr + MY_MSG_INFO;
    }

    /**
     * 提交我的信息
     *
     * @return
     */
    public String getMyMsgInfoCommitURL() {
        return BaseAddr + MY_MSG_INFO_COMMIT;
    }

    /**
     * 检查手机号码
     *
     * @return
     */
    public String getCheckPhoneURL() {
        return BaseAddr + CHECK_PHONE;
    }

    /**
     * 检查验证码
     *
     * @return
     */
    public String getCheckNumURL() {
        return BaseAddr + CHECK_NUM;
    }

    /**
     * 注册新用户
     *
     * @return
     */
    public String getRegUserInfoURL() {
        return BaseAddr + REG_USER_INFO;
    }

    /**
     * 获取个人信息
     */
    public String getXVipInfo() {
        return BaseAddr + USER_INFOMATION;
    }

    public String getWeChatBean() {
        return BaseAddr + WECHAT_YES_INFO;
    }

    public String getWeChatNoInfo() {
        return BaseAddr + WECHAT_NO_INFO;
    }

    /**
     * 保存用户密码
     *
     * @return
     */
    public String getSaveUserPasswordURL() {
        return BaseAddr + SAVE_USER_PASSWORD;
    }

    /**
     * 重置密码
     *
     * @return
     */
    public String getResetPasswordURL() {
        return BaseAddr + RESET_PASSWORD;
    }

    /**
     * MY_MESSAGE ends with "/", so lastId is added directly. When lastId is rejected as empty, the
     * URL ends at that slash with no id.
     */
    public String getMyMessageUrl(String lastId) {
        String url;
        if (StringUtils.isNotEmpty(lastId))
            url = BaseAddr + MY_MESSAGE + lastId;
        else
            url = BaseAddr + MY_MESSAGE;
        return url;
    }

    /**
     * 我的活动
     *
     * @return
     */
    public String getMyEventListUrl() {
        return BaseAddr + MY_EVENT_LIST;
    }

    /**
     * 我的积分
     *
     * @return
     */
    public String getMyPoints(String phone) {
        // Same shape as getMyMessageUrl: phone is added after the trailing slash, or left off,
        // leaving the URL ending in "/".
        String url;
        if (StringUtils.isNotEmpty(phone))
            url = BaseAddr + MY_POINTS + phone;
        else
            url = BaseAddr + MY_POINTS;
        return url;
    }

    /**
     * 登录
     *
     * @return
     */
    public String getLoginUrl() {
        return BaseAddr + MY_MSG_INFO;
    }

    /**
     * 定时播放专辑
     *
     * @param : columnId
     * @param : plugin
     * @param : playerId
     */
    public String getAlbumTimePlay(String columnId, String plugin, String playerId) {
        // The segment order is columnId, plugin, playerId, e.g. ("c", "p", "d") yields BaseAddr +
        // "/choice/album/c/p/d".
        return BaseAddr + PLAY_ALBUM_TIME + columnId + "/" + plugin + "/" + playerId;
    }

    /**
     * 获取个性电台列表
     *
     * @param devid
     * @return
     */
    public String getPersonalRadioListUrl(String devid) {
        // PERSONAL_RADIO_LIST ends with "/", so devid is added without a separator.
        return BaseAddr + PERSONAL_RADIO_LIST + devid;
    }

    /**
     * 创建定时播放
     *
     * @return
     */
    public String getCreateTimingPlayListUrl() {
        return BaseAddr + CREATE_TIMING_PLAY_LIST;
    }

    /**
     * 添加个性电台
     *
     * @return
     */
    public String getAddPersonalRadioUrl() {
        return BaseAddr + ADD_PERSONAL_RADIO;
    }

    /**
     * 删除个性电台
     *
     * @return
     */
    public String getDeletePersonalRadioUrl(String ids) {
        // ids is added directly after the trailing slash of DELETE_PERSONAL_RADIO.
        return BaseAddr + DELETE_PERSONAL_RADIO + ids;
    }

    /**
     * 添加收藏
     *
     * @return
     */
    public String getAddFavoriteUrl() {
        return BaseAddr + ADD_FAVORITE_SONG;
    }

    /**
     * 添加直播收藏
     *
     * @return
     */
    public String getFavoriteZhiBoUrl() {
        return BaseAddr + ADD_FAVORITE_ZHIBO;
    }

    /**
     * 这个歌曲是否收藏了
     *
     * @return
     */
    public String getIsFavoriteUrl() {
        return BaseAddr + IS_FAVORITE;
    }

    /**
     * 删除收藏
     *
     * @return
     */
    public String getCancelFavoriteUrl() {
        return BaseAddr + REMOVE_FAVORITE_SONG;
    }

    /**
     * 获取收藏列表
     * */
    public String getFavoriteListUrl() {
        return BaseAddr + FAVORITE_LIST_SONG;
    }

    /**
     * 获取专辑收藏列表
     *
     * @return
     */
    public String getFavoriteAlbumListUrl() {
        return BaseAddr + FAVORITE_LIST_ALBUM;
    }

    /**
     * 排序
     *
     * @return
     */
    public String getSortFavoriteUrl() {
        return BaseAddr + SORT_FAVORITE_LIST;
    }

    /**
     * 积分上限
     *
     * @return
     */
    public String getPointsLimitUrl() {
        return BaseAddr + POINTS_LIMIT;
    }


    /**
     * 检查是否收藏
     *
     * @return
     */
    public String getCheckFavoriteUrl() {
        return BaseAddr + CHECK_FAVORITE;
    }

    /**
     * 获取歌词
     *
     * @return
     */
    public String getSongLrcUrl(String providerCode, String songId) {
        // Gives two segments after the lyric path: providerCode first, then songId.
        return BaseAddr + SONG_LRC + "/" + providerCode + "/" + songId;
    }

    /**
     * 获取订阅专辑
     *
     * @return
     */
    public String getSubscribeList() {
        return BaseAddr + SubscribeList;
    }

    /**
     * 添加订阅专辑
     *
     * @return
     */
    public String getAddUserSubscribePath() {
        return BaseAddr + AddUserSubscribe;
    }


    public String getSongList() {
        return BaseAddr + SongList;
    }

    public String getOnWifiDian() {
        return BaseAddr + BoxCurDianBoInfo;
    }

    public String getOnWifiZhiPath() {
        return BaseAddr + BoxCurZhiBoInfo;
    }

    /***
     * 获取直播节目单列表
     *
     * @param id
     * @return
     */
    public String getLiveProgramList(String id) {
        // The literal path ends with "/", so id is added directly, e.g. "9" yields BaseAddr +
        // "/radio/program/list/9".
        return BaseAddr + "/radio/program/list/" + id;
    }

    /**
     * 获取直播列表
     *
     * @param pageIndex
     * @return
     */
    public String getLiveList(int pageIndex) {
        // pageIndex is an int converted by string concatenation, e.g. 3 gives BaseAddr +
        // "/radio/live/list/3".
        return BaseAddr + LIVE_LIST + "/" + pageIndex;
    }

    public String getAddPingDaoPath() {
        return BaseAddr + PINGDAO_ADD;
    }

    /**
     * 获取频道列表
     *
     * @return
     */

    public String getQueryPingDaoPath(RequestParam mRequestParam) {
        // Reads only getDevId from mRequestParam, so a null argument throws NullPointerException
        // here.
        return BaseAddr + PINGDAO_QUERY + "/" + mRequestParam.getDevId();
    }


    /**
     * Falls back to the literal segment "devId" when the tag is rejected as empty, so the path
     * always has one segment after MAIN_DATA.
     */
    public String getHomePagePath(String wifiMusicTag) {
        String url;
        if (StringUtils.isNotEmpty(wifiMusicTag))
            url = BaseAddr + MAIN_DATA + "/" + wifiMusicTag;
        else
            url = BaseAddr + MAIN_DATA + "/devId";
        return url;
    }


    /**
     * 检验是否激活
     * */
    public String getCheckActivationPath() {
        return BaseAddr + ACTIVATION_CHECK;
    }

    /**
     * 设置密码
     * */
    public String getSettingPwdUrl() {
        return BaseAddr + ACTIVATION_CMD;
    }

    /**
     * 取消密码
     * */
    public String getPwdCancelUrl() {
        return BaseAddr + ACTIVATION_CANCEL;
    }

    /**
     * 精彩音乐 下面的分类
     * */
    public String getJingCaiTypePath(String columnId, String page) {
        // JINGCAITYPE ends with "/", so columnId follows directly, then "/" and the page.
        return BaseAddr + JINGCAITYPE + columnId + "/" + page;
    }

    /**
     * 精彩音乐
     * */
    public String getJingCaiPath() {
        return BaseAddr + JINGCAI;
    }

    public String getTabMenuContentPath() {
        return BaseAddr + TAG_MENU_CONTENT;
    }

    public String getTabHomepagePath(String columnId) {
        return BaseAddr + TAG_TAB_HOMEPAGE + columnId;
    }

    /**
     * Shape is columnId "/" pageIndex after the path, which already ends with a slash;
     * getTabZhanjiList works the same way with aTypeId.
     */
    public String getTabSecondColumnListPath(String columnId, String pageIndex) {
        return BaseAddr + TAG_TAB_SECOND_COLUMN_LIST + columnId + "/" + pageIndex;
    }

    public String getTabZhanjiList(String aTypeId, String pageIndex) {
        return BaseAddr + TAB_TAB_ZHANJI_LIST + aTypeId + "/" + pageIndex;
    }


    public String getClassifyPath() {
        return BaseAddr + CONTENT_CLASSIFY;
    }

    /**
     * 获取点播列表
     */
    public String getMusicListPath(String providerCode, String columnid, String page) {
        // For example, ("1", "20", "0") yields BaseAddr + "/wifimusicbox/demand/list/1/20/0".
        return BaseAddr + DianBoList1 + "/" + providerCode + "/" + columnid + "/" + page;
    }

    /**
     * 电台接口(入口)
     *
     * @return
     */
    public String getZhiBoPath(String page) {
        // page is placed after "/" as given, with no check for empty values.
        return BaseAddr + ZhiBoPinDao + "/" + page;
    }

    /**
     * 获取对应频道下面的电台
     *
     * @param id
     * @return
     */
    public String getNewZhiBoPath(String id) {
        return BaseAddr + QingTingZhiBo + "/" + id;
    }

    /**
     * 获取对应频道下面的电台列表
     *
     * @param deviceId
     * @param id
     * @return
     */
    public String getZhiBoListPath(String deviceId, String id, int pageIndex) {
        // The test is reversed from the other fallbacks: an empty deviceId leads to the literal
        // segment "deviceId". For example, (empty, "4", 1) yields BaseAddr +
        // "/qt/radio/item/deviceId/4/1".
        String url;
        if (StringUtils.isEmpty(deviceId)) {
            url = BaseAddr + QingTingZhiBoList + "/deviceId/" + id + "/" + pageIndex;
        } else {
            url = BaseAddr + QingTingZhiBoList + "/" + deviceId + "/" + id + "/" + pageIndex;
        }

        return url;
    }

    /**
     * 获取随机专辑的列表
     * */
    public String getRandomZhuanjiPath(String providerCode, String aTypeId, String playerId) {
        // Segment order is providerCode, aTypeId, playerId, each preceded by "/".
        return BaseAddr + RandomPlay + "/" + providerCode + "/" + aTypeId + "/" + playerId;
    }

    /**
     * 获取频道列表
     *
     * @return
     */
    public String getPingDaoPath(String devid) {
        // Builds the same URL as getQueryPingDaoPath when devid equals that request's device id.
        return BaseAddr + PINGDAO_QUERY + "/" + devid;
    }

    public String getCancelPingDaoPath() {
        return BaseAddr + PINGDAO_CANCEL;
    }


    public String getEditPintDaoPath() {
        return BaseAddr + PINGDAO_EDIT;
    }

    /**
     * 获取搜索关键字
     * */
    public String getOnSearchKeyPath(String providerCode, String searchKey) {
        // searchKey is inserted into the path exactly as passed; this method applies no encoding
        // to it.
        return BaseAddr + ContentSearch + "/" + providerCode + "/" + searchKey;
    }

    public String getOnXiangqingPath(RequestParam mRequestParam) {
        return BaseAddr + DianBoXiangQing;
    }

    /**
     * 根据条码激活
     * */
    public String getActivationPath() {
        return BaseAddr + ACTIVATION;
    }

    /**
     * 获取对应分类id 下的所有专辑
     *
     * @param : providerCode
     * @param : id
     */
    public String getZhuanJiPath(String providerCode, String id, String flag) {
        // Same shape as getMusicListPath, with flag in the position that method uses for the page.
        return BaseAddr + DianBoList1 + "/" + providerCode + "/" + id + "/" + flag;
    }

    public String getUpdateUrlPath() {
        return BaseAddr + UPDATE;
    }

    public String getUpdateDevicePath() {
        // Returns the constant unchanged, so the URL ends with UPDATE_DEVICE's trailing "/".
        return BaseAddr + UPDATE_DEVICE;
    }


    /**
     * 发送一个意见反馈
     * */
    public String getFeedBackPath() {
        return BaseAddr + FEEDBACK;
    }


//	//////////////////////////////////////////////
//	////                                //
//	////*/        天天动听                      //
//	////                                //
//	//////////////////////////////////////////////

    /**
     * 天天动听默认请求
     * */
    public String getTianTianReqPath() {
        return BaseAddr + TT_REQ;
    }

    /**
     * 天天动听热歌
     * */
    public String getTianTianHotSong(int flag) {
        // The int flag becomes the last path segment; the other getTianTian* methods apply the
        // same rule to their own paths.
        return BaseAddr + TT_HOTSONG + flag;
    }

    public String getTianTianHotRank(int flag) {
        return BaseAddr + TT_HOTRANK + flag;
    }

    public String getTianTianSinger(int flag) {
        return BaseAddr + TT_SINGER + flag;
    }

    /**
     * 天天动听分类
     */
    public String getTianTianClassify(int flag) {
        return BaseAddr + TT_CLASSIFY + flag;
    }


    /**
     * Sends param as a UTF-8 form POST to href and returns the response body text. It returns ""
     * on null or empty input, on a non-200 status, or on any exception. It blocks the calling
     * thread until the response arrives or a timeout from getHttpClient fires.
     */
    public String onLinkNet(String href, List<NameValuePair> param) {
        String httpRe = "";
        try {
            // Either a null URL or a null parameter list stops the request before any network
            // work.
            if ((param == null) || (href == null)) {
                return "";
            }
            // An empty parameter list also sends nothing and returns the initial "" value.
            if (param.size() <= 0) {
                return httpRe;
            }
            HttpPost httppost = new HttpPost(href);
            // The form body is encoded with the same UTF-8 charset that is later used to decode
            // the reply.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param, UTF);
            httppost.setEntity(entity);
            // Each call gets a new client and connection manager from getHttpClient, so no
            // connection is reused between calls.
            HttpClient httpclient = HttpClentLinkNet.getHttpClient();
            HttpResponse response = httpclient.execute(httppost);
            // Only an HTTP 200 response is read; any other status leaves httpRe as "" and so
            // returns "".
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity het = response.getEntity();
                // A 200 response with no entity sets httpRe to null, and the StringUtils.isEmpty
                // check below decides what is returned.
                if (null == het)
                    httpRe = null;
                else
                    httpRe = EntityUtils.toString(het, UTF);
            }
            // Makes sure the caller gets either the body text or "" on this path.
            if (StringUtils.isEmpty(httpRe))
                return "";
            else
                return httpRe;
        } catch (Exception e) {
            // Every exception, including timeouts and I/O errors, is logged under tag "error" and
            // turned into "", so callers cannot tell a failure from an empty reply.
            Log.e("error", "---> onLinkNet1() 发送错误 : " + e.getMessage());
            return "";
        }

    }


    /**
     * Builds a DefaultHttpClient for HTTP/1.1 with UTF-8 content charset and a 2000 ms limit on
     * each wait. A thread-safe connection manager serves the "http" scheme on port 80 and "https"
     * on port 443.
     */
    public static HttpClient getHttpClient() {

        HttpParams param = new BasicHttpParams();
        HttpProtocolParams.setVersion(param, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(param, UTF);
        // Enables the Expect: 100-continue handshake, so POST bodies are held back until the
        // server answers the headers.
        HttpProtocolParams.setUseExpectContinue(param, true);
        // The same 2000 ms is applied three times: waiting for a pooled connection, opening the
        // socket, and waiting for data on it.
        final int TIMEOUT_2Sec = 2000;
        ConnManagerParams.setTimeout(param, TIMEOUT_2Sec);
        HttpConnectionParams.setConnectionTimeout(param, TIMEOUT_2Sec);
        HttpConnectionParams.setSoTimeout(param, TIMEOUT_2Sec);
        SchemeRegistry schReg = new SchemeRegistry();
        // Only these two schemes are registered; a URL with any other scheme has no socket factory
        // in this client.
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // The thread-safe manager lets one returned client be shared between threads, though
        // onLinkNet makes a new one per call.
        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(param, schReg);
        return new DefaultHttpClient(conMgr, param);
    }

    /**
     * 微信的地址
     *
     * @return
     */
    public String getWeiXingWebUrl(String columnId, String musicId) {
        // WEI_XING_WEB_SHARE already ends with "?", so the query starts directly. ("12", "34")
        // yields that prefix + "providerCode=12&pid=34"; note that columnId fills providerCode.
        return WEI_XING_WEB_SHARE + "providerCode=" + columnId + "&pid=" + musicId;
    }

    /**
     * Same query layout as getWeiXingWebUrl, but on the single-item share prefix.
     */
    public String getWeiXingSingleWebUrl(String columnId, String musicId) {
        return WEI_XING_SINGLE_WEB_SHARE + "providerCode=" + columnId + "&pid=" + musicId;
    }



    // ===========================================================================
    // ===========================================================================
    // ===========================================================================

    public String getPhoneUserActionUrl() {
        return BaseAddr + PHONE_USER_ACTION;
    }


    public String getRadioCoampaignList(String useId) {
        return BaseAddr + RADIO_COAMPAIGN_LIST + useId;
    }

    public String getHitFmStarwareList() {
        return BaseAddr + HITFM_STARWARE_LIST;
    }
    public String getRadioAddstaruser(String mobileId) {
        return BaseAddr + RADIO_ADDSTARUSER + mobileId;
    }

    public String getHitFMRecommendMessageList() {
        return BaseAddr + HITFM_RECOMMEND_MESSAGE;
    }


    /**
     * For example, ("8", 2, "1") yields BaseAddr + "/radio/liveList_new/8/2/1"; the int page is
     * converted by concatenation.
     */
    public String getLiveListUrl(String mLive_id, int page_Index, String flag) {
        return BaseAddr + RADIO_LIVE_LIST_NEW + "/" + mLive_id + "/" + page_Index + "/" + flag;
    }

    public String getPS_BEAN() {
        return BaseAddr + PS_BEAN;
    }

    public String getNewsListUrl(String categoryId) {
        return BaseAddr + NEWS_LIST + categoryId;
    }

    public String getEventListUrl(String categoryId) {
        return BaseAddr + EVENT_LIST + categoryId;
    }

    public String getTopicUrl() {
        return BaseAddr + TOPIC_COMMENT;
    }

    /**
     * ch_id, pageNum and pageSize follow in that order, e.g. ("c", 1, 20) yields BaseAddr +
     * "/radio/topic_list/c/1/20".
     */
    public String getTopicListUrl(String ch_id, int pageNum, int pageSize) {
        return BaseAddr + TOPIC_LIST + "/" + ch_id + "/" + pageNum + "/" + pageSize;
    }

    public String getCommentListUrl() {
        return BaseAddr + COMMENT_LIST;
    }

    /**
     * Uses a literal path rather than a constant; getSecondCommentURL and
     * sendOrReplySecondCommentURL do the same.
     */
    public String getNewCommentListUrl() {
        return BaseAddr + "/radio/newcomment_list";
    }




    public String getZhiBoListUrl(int page_Index) {
        return BaseAddr + ZHIBO_LIST + "/" + page_Index;
    }

    public String getCollectZhiBo() {
        return BaseAddr + COLLECT_ZHIBO_LIST;
    }

    public String getCOLLECT_EDIT_ZHIBO_LIST() {
        return BaseAddr + COLLECT_EDIT_ZHIBO_LIST;
    }

    /**
     * LOCAL_CLOUMN_URL ends with "/", so aTypeId follows directly, then "/" and pageIndex.
     */
    public String getLocalCloumnURL(String aTypeId, String pageIndex) {
        return BaseAddr + LOCAL_CLOUMN_URL + aTypeId + "/" + pageIndex;
    }


    // 二级评论接口
    public String getSecondCommentURL() {
        // Returns a fixed URL with no parameters; any identifiers must be sent in the request
        // itself.
        return BaseAddr + "/radio/secondComment_list";
    }

    // 回复评论
    public String sendOrReplySecondCommentURL() {
        return BaseAddr + "/radio/commentsReply";
    }

    public String sendOrReplyCommentURL() {
        return BaseAddr + SEND_OR_REPLY;
    }

    public String praiseCommentURL() {
        return BaseAddr + PRAISE_COMMENT;
    }

    public String getCheckCommentNumURL() {
        return BaseAddr + CHECK_COMMENT_NUMBER;
    }

    public String getCommendHeadPortraitURL() {
        return BaseAddr + COMMEND_HEAD_PORTRAIT;
    }


    public String getAlbumFavoriteUrl() {
        return BaseAddr + ALBUM_FAVORITE;
    }

    public String getCancelAlbumFavoriteUrl() {
        return BaseAddr + CANCEL_ALBUM_FAVORITE;
    }

    public String getCancelAlbumFavoriteListUrl() {
        return BaseAddr + CANCEL_ALBUM_FAVORITE_LIST;
    }


    public String getUploadImg() {
        return BaseAddr + UPLOAD_IMG;
    }
}
