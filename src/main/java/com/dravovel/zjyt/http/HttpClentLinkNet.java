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

public class HttpClentLinkNet {

    private static HttpClentLinkNet instance = null;
    private static String UTF = "UTF-8";

    public static String BusinessmanID = "13769617961070";
    public static String BaseAddr = "http://api.radiobox.example/zjlhsrv/srv";
    public static String wx_ip = "http://admin.radiobox.example/cloudSound/cloudtb/";

    public static String _curColumnId = "12010";
    public static boolean isOpenTestSetting = true; // 是否配置测试环境

    // 微信专辑的定义
    public static final String WEI_XING_TEXT = "http://203.0.113.231:9000/admin/cloudtb/playerMusicWeiXin.action?providerCode=109&columnId=13929469456470&musicId=13929470806640";

    public static String WX_Share_ip = "http://act.radiobox.example/";
    public static String WX_Share_Http = WX_Share_ip + "xjActivity/srv/";

    public final static String WEI_XING_ONLINE = wx_ip + "playerMusicWeiXin.action";
    public final static String WEI_XING_WEB_SHARE = wx_ip + "control.action?"; // 专辑分享
    public final static String WEI_XING_SINGLE_WEB_SHARE = wx_ip + "albumDetail.action?"; // 单曲分享

    public static String MAIN_DATA = "/wifimusicbox/sparkling_index";

    ////////////////////////////////////
    //                                //
    //           实例化类             //
    //                                //
    ////////////////////////////////////
    private HttpClentLinkNet() {
    }

    public static HttpClentLinkNet getInstants() {
        if (instance == null)
            instance = new HttpClentLinkNet();
        return instance;
    }

    public void sendReqFinalHttp_Get(String url, AjaxCallBack callBack) {
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(30000);
        fh.get(url, callBack);
    }

    public void sendReqFinalHttp_Post(String url, AjaxParams params, AjaxCallBack callBack) {
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(30000);
        fh.post(url, params, callBack);
    }

    public void sendReqFinalHttp_Get1(String url, AjaxCallBack callBack, int timeout) {
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(timeout);
        fh.get(url, callBack);
    }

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
    public static final String UPDATE_DEVICE = "/wifimusicbox/box/version/";//设备版本更新
    public static final String JINGCAI = "/sparkling/list";//精彩音乐列表
    public static final String JINGCAITYPE = "/sparkling/category/";//精彩音乐类别
    public static final String REMOVE_FAVORITE_SONG = "/collect/remove";
    // 《直播》
    public static final String ZhiBoPinDao = "/wifimusicbox/live/list";
    public static final String PINGDAO_ADD = "/subscribe/add";
    public static final String PINGDAO_CANCEL = "/subscribe/remove/";
    public static final String PINGDAO_EDIT = "/subscribe/sort";
    public static final String PINGDAO_QUERY = "/subscribe/list";
    // 《点播》
    // 智能歌曲
    public static final String TT_REQ = "/ttdt/index";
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


    public static final String DianBoList1 = "/wifimusicbox/demand/list"; // 最新的点播列表接口
    public static final String DianBoXiangQing = "/wifimusicbox/demand/detail"; // 点播详情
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
    public static final String ZHIBO_LIST = "/radio/live/list"; //直播列表
    public static final String LIVE_LIST = "/radio/live/list";
    public static final String LIVE_PROGRAM_LIST = "/radio/program/list"; //直播节目单列表
    public static final String SubscribeList = "/radio/userSubscribeList"; // 用户专辑订阅列表
    public static final String AddUserSubscribe = "/radio/addUserSubscribe";  // 添加用户订阅专辑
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
        String url = BaseAddr + ADVERTISEMENT;
        return url;

    }


    public String getShowDemo() {
        String url = BaseAddr + SHOW_DEMO;
        return url;
    }


    public String getPlayHistoryUrl(String deviceid) {
        String url = BaseAddr + PLAY_HISTORY + "/" + deviceid;
        return url;
    }


    /**
     * 获取智能曲库
     *
     * @return
     */
    public String getSmartUrl(String deviceId) {
        String url = BaseAddr + SMART_URL + "/" + deviceId;
        return url;
    }

    public String getTagList(String deviceId) {
        String url = BaseAddr + TAG_LIST_URL + "/" + deviceId;
        return url;
    }


    public String getAddTagUrl() {
        String url = BaseAddr + TAG_ADD_URL;
        return url;
    }

    public String getRemoveTagUrl() {
        String url = BaseAddr + TAG_REMOVE_URL;
        return url;
    }


    /**
     * 获取热词
     *
     * @return
     */
    public String getHotKeyUrl() {
        String url = BaseAddr + HOT_KEY;
        return url;
    }

    /**
     * 获取内容分类
     *
     * @return
     */
    public String getClassifyContentUrl(String channelId) {
        String url = BaseAddr + CLASSIFY_CONTENT_URL + channelId;
        return url;
    }

    /**
     * 获取精选数据接口
     *
     * @return
     */
    public String getChoicenessDataUrl() {
        String url = BaseAddr + CHOICE_URL;
        return url;
    }

    public String getCustomSelfUrl() {
        String url = BaseAddr + CUSTOM_SELF_URL;
        return url;
    }

    /**
     * 获取历史播放专辑
     *
     * @return
     */
    public String getHotAlbum(String playerId) {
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

        String url = BaseAddr + CLASSIFY_ZHUANJI_LIST + atypeId + "/" + pageIdx;
        return url;
    }

    /**
     * 我的信息
     *
     * @return
     */
    public String getMyMsgInfo() {
        String url = BaseAddr + MY_MSG_INFO;
        return url;
    }

    /**
     * 提交我的信息
     *
     * @return
     */
    public String getMyMsgInfoCommitURL() {
        String url = BaseAddr + MY_MSG_INFO_COMMIT;
        return url;
    }

    /**
     * 检查手机号码
     *
     * @return
     */
    public String getCheckPhoneURL() {
        String url = BaseAddr + CHECK_PHONE;
        return url;
    }

    /**
     * 检查验证码
     *
     * @return
     */
    public String getCheckNumURL() {
        String url = BaseAddr + CHECK_NUM;
        return url;
    }

    /**
     * 注册新用户
     *
     * @return
     */
    public String getRegUserInfoURL() {
        String url = BaseAddr + REG_USER_INFO;
        return url;
    }

    /**
     * 获取个人信息
     */
    public String getXVipInfo() {
        String url = BaseAddr + USER_INFOMATION;


        return url;
    }

    public String getWeChatBean() {
        String url = BaseAddr + WECHAT_YES_INFO;
        return url;
    }

    public String getWeChatNoInfo() {
        String url = BaseAddr + WECHAT_NO_INFO;
        return url;
    }

    /**
     * 保存用户密码
     *
     * @return
     */
    public String getSaveUserPasswordURL() {
        String url = BaseAddr + SAVE_USER_PASSWORD;
        return url;
    }

    /**
     * 重置密码
     *
     * @return
     */
    public String getResetPasswordURL() {
        String url = BaseAddr + RESET_PASSWORD;
        return url;
    }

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
        String url = BaseAddr + MY_EVENT_LIST;
        return url;
    }

    /**
     * 我的积分
     *
     * @return
     */
    public String getMyPoints(String phone) {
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
        String url = BaseAddr + MY_MSG_INFO;
        return url;
    }

    /**
     * 定时播放专辑
     *
     * @param : columnId
     * @param : plugin
     * @param : playerId
     */
    public String getAlbumTimePlay(String columnId, String plugin, String playerId) {
        String url = BaseAddr + PLAY_ALBUM_TIME + columnId + "/" + plugin + "/" + playerId;
        return url;
    }

    /**
     * 获取个性电台列表
     *
     * @param devid
     * @return
     */
    public String getPersonalRadioListUrl(String devid) {
        String url = BaseAddr + PERSONAL_RADIO_LIST + devid;
        return url;
    }

    /**
     * 创建定时播放
     *
     * @return
     */
    public String getCreateTimingPlayListUrl() {
        String url = BaseAddr + CREATE_TIMING_PLAY_LIST;
        return url;
    }

    /**
     * 添加个性电台
     *
     * @return
     */
    public String getAddPersonalRadioUrl() {
        String url = BaseAddr + ADD_PERSONAL_RADIO;
        return url;
    }

    /**
     * 删除个性电台
     *
     * @return
     */
    public String getDeletePersonalRadioUrl(String ids) {
        String url = BaseAddr + DELETE_PERSONAL_RADIO + ids;
        return url;
    }

    /**
     * 添加收藏
     *
     * @return
     */
    public String getAddFavoriteUrl() {
        String url = BaseAddr + ADD_FAVORITE_SONG;
        return url;
    }

    /**
     * 添加直播收藏
     *
     * @return
     */
    public String getFavoriteZhiBoUrl() {
        String url = BaseAddr + ADD_FAVORITE_ZHIBO;
        return url;
    }

    /**
     * 这个歌曲是否收藏了
     *
     * @return
     */
    public String getIsFavoriteUrl() {
        String url = BaseAddr + IS_FAVORITE;
        return url;
    }

    /**
     * 删除收藏
     *
     * @return
     */
    public String getCancelFavoriteUrl() {
        String url = BaseAddr + REMOVE_FAVORITE_SONG;
        return url;
    }

    /**
     * 获取收藏列表
     * */
    public String getFavoriteListUrl() {
        String url = BaseAddr + FAVORITE_LIST_SONG;
        return url;
    }

    /**
     * 获取专辑收藏列表
     *
     * @return
     */
    public String getFavoriteAlbumListUrl() {
        String url = BaseAddr + FAVORITE_LIST_ALBUM;
        return url;
    }

    /**
     * 排序
     *
     * @return
     */
    public String getSortFavoriteUrl() {
        String url = BaseAddr + SORT_FAVORITE_LIST;
        return url;
    }

    /**
     * 积分上限
     *
     * @return
     */
    public String getPointsLimitUrl() {
        String url = BaseAddr + POINTS_LIMIT;
        return url;
    }


    /**
     * 检查是否收藏
     *
     * @return
     */
    public String getCheckFavoriteUrl() {
        String url = BaseAddr + CHECK_FAVORITE;
        return url;
    }

    /**
     * 获取歌词
     *
     * @return
     */
    public String getSongLrcUrl(String providerCode, String songId) {
        String url = BaseAddr + SONG_LRC + "/" + providerCode + "/" + songId;
        return url;
    }

    /**
     * 获取订阅专辑
     *
     * @return
     */
    public String getSubscribeList() {
        String url = BaseAddr + SubscribeList;
        return url;
    }

    /**
     * 添加订阅专辑
     *
     * @return
     */
    public String getAddUserSubscribePath() {
        String url = BaseAddr + AddUserSubscribe;
        return url;
    }


    public String getSongList() {
        String url = BaseAddr + SongList;
        return url;
    }

    public String getOnWifiDian() {
        String url = BaseAddr + BoxCurDianBoInfo;
        return url;
    }

    public String getOnWifiZhiPath() {
        String url = BaseAddr + BoxCurZhiBoInfo;
        return url;
    }

    /***
     * 获取直播节目单列表
     *
     * @param id
     * @return
     */
    public String getLiveProgramList(String id) {
        String url = BaseAddr + "/radio/program/list/" + id;
        return url;
    }

    /**
     * 获取直播列表
     *
     * @param pageIndex
     * @return
     */
    public String getLiveList(int pageIndex) {
        String url = BaseAddr + LIVE_LIST + "/" + pageIndex;
        return url;
    }

    public String getAddPingDaoPath() {
        String url = BaseAddr + PINGDAO_ADD;
        return url;
    }

    /**
     * 获取频道列表
     *
     * @return
     */

    public String getQueryPingDaoPath(RequestParam mRequestParam) {
        String url = BaseAddr + PINGDAO_QUERY + "/" + mRequestParam.getDevId();
        return url;
    }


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
        String url = BaseAddr + ACTIVATION_CHECK;
        return url;
    }

    /**
     * 设置密码
     * */
    public String getSettingPwdUrl() {
        String url = BaseAddr + ACTIVATION_CMD;
        return url;
    }

    /**
     * 取消密码
     * */
    public String getPwdCancelUrl() {
        String url = BaseAddr + ACTIVATION_CANCEL;
        return url;
    }

    /**
     * 精彩音乐 下面的分类
     * */
    public String getJingCaiTypePath(String columnId, String page) {
        String url = BaseAddr + JINGCAITYPE + columnId + "/" + page;
        return url;
    }

    /**
     * 精彩音乐
     * */
    public String getJingCaiPath() {
        String url = BaseAddr + JINGCAI;
        return url;
    }

    public String getTabMenuContentPath() {
        String url = BaseAddr + TAG_MENU_CONTENT;
        return url;
    }

    public String getTabHomepagePath(String columnId) {
        String url = BaseAddr + TAG_TAB_HOMEPAGE + columnId;
        return url;
    }

    public String getTabSecondColumnListPath(String columnId, String pageIndex) {
        String url = BaseAddr + TAG_TAB_SECOND_COLUMN_LIST + columnId + "/" + pageIndex;
        return url;
    }

    public String getTabZhanjiList(String aTypeId, String pageIndex) {
        String url = BaseAddr + TAB_TAB_ZHANJI_LIST + aTypeId + "/" + pageIndex;
        return url;
    }


    public String getClassifyPath() {
        String url = BaseAddr + CONTENT_CLASSIFY;
        return url;
    }

    /**
     * 获取点播列表
     */
    public String getMusicListPath(String providerCode, String columnid, String page) {
        String url = BaseAddr + DianBoList1 + "/" + providerCode + "/" + columnid + "/" + page;
        return url;
    }

    /**
     * 电台接口(入口)
     *
     * @return
     */
    public String getZhiBoPath(String page) {
        String url = BaseAddr + ZhiBoPinDao + "/" + page;
        return url;
    }

    /**
     * 获取对应频道下面的电台
     *
     * @param id
     * @return
     */
    public String getNewZhiBoPath(String id) {
        String url = BaseAddr + QingTingZhiBo + "/" + id;
        return url;
    }

    /**
     * 获取对应频道下面的电台列表
     *
     * @param deviceId
     * @param id
     * @return
     */
    public String getZhiBoListPath(String deviceId, String id, int pageIndex) {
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
        String url = BaseAddr + RandomPlay + "/" + providerCode + "/" + aTypeId + "/" + playerId;
        return url;
    }

    /**
     * 获取频道列表
     *
     * @return
     */
    public String getPingDaoPath(String devid) {
        String url = BaseAddr + PINGDAO_QUERY + "/" + devid;
        return url;
    }

    public String getCancelPingDaoPath() {
        String url = BaseAddr + PINGDAO_CANCEL;
        return url;
    }


    public String getEditPintDaoPath() {
        String url = BaseAddr + PINGDAO_EDIT;
        return url;
    }

    /**
     * 获取搜索关键字
     * */
    public String getOnSearchKeyPath(String providerCode, String searchKey) {
        String url = BaseAddr + ContentSearch + "/" + providerCode + "/" + searchKey;
        return url;
    }

    public String getOnXiangqingPath(RequestParam mRequestParam) {
        String url = BaseAddr + DianBoXiangQing;
        return url;
    }

    /**
     * 根据条码激活
     * */
    public String getActivationPath() {
        String url = BaseAddr + ACTIVATION;
        return url;
    }

    /**
     * 获取对应分类id 下的所有专辑
     *
     * @param : providerCode
     * @param : id
     */
    public String getZhuanJiPath(String providerCode, String id, String flag) {
        String url = BaseAddr + DianBoList1 + "/" + providerCode + "/" + id + "/" + flag;
        return url;
    }

    public String getUpdateUrlPath() {
        String url = BaseAddr + UPDATE;
        return url;
    }

    public String getUpdateDevicePath() {
        String url = BaseAddr + UPDATE_DEVICE;
        return url;
    }


    /**
     * 发送一个意见反馈
     * */
    public String getFeedBackPath() {
        String url = BaseAddr + FEEDBACK;
        return url;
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
        String url = BaseAddr + TT_REQ;
        return url;
    }

    /**
     * 天天动听热歌
     * */
    public String getTianTianHotSong(int flag) {
        String url = BaseAddr + TT_HOTSONG + flag;
        return url;
    }

    public String getTianTianHotRank(int flag) {
        String url = BaseAddr + TT_HOTRANK + flag;
        return url;
    }

    public String getTianTianSinger(int flag) {
        String url = BaseAddr + TT_SINGER + flag;
        return url;
    }

    /**
     * 天天动听分类
     */
    public String getTianTianClassify(int flag) {
        String url = BaseAddr + TT_CLASSIFY + flag;
        return url;
    }


    public String onLinkNet(String href, List<NameValuePair> param) {
        String httpRe = "";
        try {
            if ((param == null) || (href == null)) {
                return "";
            }
            if (param.size() <= 0) {
                return httpRe;
            }
            HttpPost httppost = new HttpPost(href);
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param, UTF);
            httppost.setEntity(entity);
            HttpClient httpclient = HttpClentLinkNet.getHttpClient();
            HttpResponse response = httpclient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity het = response.getEntity();
                if (null == het)
                    httpRe = null;
                else
                    httpRe = EntityUtils.toString(het, UTF);
            }
            if (StringUtils.isEmpty(httpRe))
                return "";
            else
                return httpRe;
        } catch (Exception e) {
            Log.e("error", "---> onLinkNet1() 发送错误 : " + e.getMessage());
            return "";
        }

    }


    public static HttpClient getHttpClient() {

        HttpParams param = new BasicHttpParams();
        HttpProtocolParams.setVersion(param, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(param, UTF);
        HttpProtocolParams.setUseExpectContinue(param, true);
        final int TIMEOUT_2Sec = 2000;
        ConnManagerParams.setTimeout(param, TIMEOUT_2Sec);
        HttpConnectionParams.setConnectionTimeout(param, TIMEOUT_2Sec);
        HttpConnectionParams.setSoTimeout(param, TIMEOUT_2Sec);
        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(param, schReg);
        return new DefaultHttpClient(conMgr, param);
    }

    /**
     * 微信的地址
     *
     * @return
     */
    public String getWeiXingWebUrl(String columnId, String musicId) {
        String WEI_XING_WEB = WEI_XING_WEB_SHARE + "providerCode=" + columnId + "&pid=" + musicId;
        return WEI_XING_WEB;
    }

    public String getWeiXingSingleWebUrl(String columnId, String musicId) {
        String WEI_XING_SINGLE_WEB = WEI_XING_SINGLE_WEB_SHARE + "providerCode=" + columnId + "&pid=" + musicId;
        return WEI_XING_SINGLE_WEB;
    }



    // ===========================================================================
    // ===========================================================================
    // ===========================================================================

    public String getPhoneUserActionUrl() {
        String url = BaseAddr + PHONE_USER_ACTION;
        return url;
    }


    public String getRadioCoampaignList(String useId) {
        String url = BaseAddr + RADIO_COAMPAIGN_LIST + useId;
        return url;
    }

    public String getHitFmStarwareList() {
        String url = BaseAddr + HITFM_STARWARE_LIST;
        return url;
    }
    public String getRadioAddstaruser(String mobileId) {
        String url = BaseAddr + RADIO_ADDSTARUSER + mobileId;
        return url;
    }

    public String getHitFMRecommendMessageList() {
        String url = BaseAddr + HITFM_RECOMMEND_MESSAGE;
        return url;
    }


    public String getLiveListUrl(String mLive_id, int page_Index, String flag) {
        String url = BaseAddr + RADIO_LIVE_LIST_NEW + "/" + mLive_id + "/" + page_Index + "/" + flag;
        return url;
    }

    public String getPS_BEAN() {
        String url = BaseAddr + PS_BEAN;
        return url;
    }

    public String getNewsListUrl(String categoryId) {
        String url = BaseAddr + NEWS_LIST + categoryId;
        return url;
    }

    public String getEventListUrl(String categoryId) {
        String url = BaseAddr + EVENT_LIST + categoryId;
        return url;
    }

    public String getTopicUrl() {
        String url = BaseAddr + TOPIC_COMMENT;
        return url;
    }

    public String getTopicListUrl(String ch_id, int pageNum, int pageSize) {
        String url = BaseAddr + TOPIC_LIST + "/" + ch_id + "/" + pageNum + "/" + pageSize;
        return url;
    }

    public String getCommentListUrl() {
        String url = BaseAddr + COMMENT_LIST;
        return url;
    }

    public String getNewCommentListUrl() {
        String url = BaseAddr + "/radio/newcomment_list";
        return url;
    }




    public String getZhiBoListUrl(int page_Index) {
        String url = BaseAddr + ZHIBO_LIST + "/" + page_Index;
        return url;
    }

    public String getCollectZhiBo() {
        String url = BaseAddr + COLLECT_ZHIBO_LIST;
        return url;
    }

    public String getCOLLECT_EDIT_ZHIBO_LIST() {
        String url = BaseAddr + COLLECT_EDIT_ZHIBO_LIST;
        return url;
    }

    public String getLocalCloumnURL(String aTypeId, String pageIndex) {
        String url = BaseAddr + LOCAL_CLOUMN_URL + aTypeId + "/" + pageIndex;
        return url;
    }


    // 二级评论接口
    public String getSecondCommentURL() {
        String url = BaseAddr + "/radio/secondComment_list";
        return url;
    }

    // 回复评论
    public String sendOrReplySecondCommentURL() {
        String url = BaseAddr + "/radio/commentsReply";
        return url;
    }

    public String sendOrReplyCommentURL() {
        String url = BaseAddr + SEND_OR_REPLY;
        return url;
    }

    public String praiseCommentURL() {
        String url = BaseAddr + PRAISE_COMMENT;
        return url;
    }

    public String getCheckCommentNumURL() {
        String url = BaseAddr + CHECK_COMMENT_NUMBER;
        return url;
    }

    public String getCommendHeadPortraitURL() {
        String url = BaseAddr + COMMEND_HEAD_PORTRAIT;
        return url;
    }


    public String getAlbumFavoriteUrl() {
        String url = BaseAddr + ALBUM_FAVORITE;
        return url;
    }

    public String getCancelAlbumFavoriteUrl() {
        String url = BaseAddr + CANCEL_ALBUM_FAVORITE;
        return url;
    }

    public String getCancelAlbumFavoriteListUrl() {
        String url = BaseAddr + CANCEL_ALBUM_FAVORITE_LIST;
        return url;
    }


    public String getUploadImg() {
        String url = BaseAddr + UPLOAD_IMG;
        return url;
    }
}
