/*
 * Shows a featured tab: a header for one lead album or live channel with play/pause, subscribe,
 * share, comment and program-list buttons, a banner carousel, and a list of further categories.
 * Data comes from a POST request, and the raw response is cached in shared preferences under
 * "hitfm_data". loadDataFromStr parses either source, makes the first entry's first album the
 * static curAlbumMode, then fetches topics, the comment count and the program list for it. A
 * Handler turns load failure (1349), load success (1350) and a delayed background refresh (1351)
 * into view changes, while a 3-second runnable keeps the "now playing" program line current.
 * Playback goes either to the local player or, on worker threads, to the remote device whose id is
 * stored as "devid".
 */
package com.dravovel.zjyt.choiceness;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.classifycontent.AlbumMode;
import com.dravovel.zjyt.classifycontent.BannerMode;
import com.dravovel.zjyt.classifycontent.ClassifyAdAdapter;
import com.dravovel.zjyt.comment.CommentListUtil;
import com.dravovel.zjyt.comment.PlayerCommentActivity;
import com.dravovel.zjyt.common.CFragment;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.main1.MainActivity;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.mode.JsonResult;
import com.dravovel.zjyt.mode.PingDaoItem;
import com.dravovel.zjyt.mode.RequestParam;
import com.dravovel.zjyt.mode.SingleSong;
import com.dravovel.zjyt.mode.ZhiBo;
import com.dravovel.zjyt.myplayer.MyPlayer;
import com.dravovel.zjyt.pingdao.PingDaoParseDataUtil;
import com.dravovel.zjyt.player.LiveListUtil;
import com.dravovel.zjyt.player.LiveObject;
import com.dravovel.zjyt.player.MyRectangleView;
import com.dravovel.zjyt.playpage.PlayDingYueUtil;
import com.dravovel.zjyt.playpage.PlayWxShareUtil;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.service.PlayRuntimeVariable;
import com.dravovel.zjyt.service.PlayerConstant;
import com.dravovel.zjyt.single.AlbumDetailsUtil;
import com.dravovel.zjyt.topic.TopicCommentObject;
import com.dravovel.zjyt.user_action.UploadUserAction;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.DeviceUtil;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.LuboUtil;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.SongJsonUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.view.CircleFlowIndicator1;
import com.dravovel.zjyt.view.ViewFlow1;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Listens for clicks itself, so onClick handles the header buttons and the retry button by view
 * id.
 */
public class TabHitfmFragment extends CFragment implements View.OnClickListener {
    /**
     * Set only by loadDataFromStr. Most header actions, topic and comment queries and the
     * program-list URL read it, so they need a successful parse first.
     */
    public static AlbumMode curAlbumMode = null;/*当前榜首专辑或节目*/
    /**
     * Holds every parsed category except the first, which becomes curAlbumMode instead. The
     * adapter keeps this same list, so it is refilled in place and never reassigned.
     */
    public static List<ChoicenessTypeMode> typeAllList = new ArrayList<ChoicenessTypeMode>();
    private List<BannerMode> bannerList = new ArrayList<BannerMode>();
    /**
     * Filled in place by getProgramList; setCurrentProgram updates each item's current and playing
     * flags.
     */
    public static List<ProgramListParseUtil.ProgramListItem> programList = new ArrayList<ProgramListParseUtil.ProgramListItem>();//当前节目单
    private View view;
    private ViewFlow1 vflow;
    ChoicenessTypeAdapter typeAdapter;
    /**
     * Topic items passed by reference to the adapter; getTopicList replaces the contents and then
     * notifies the adapter.
     */
    private List<LiveObject> tlist = new ArrayList<LiveObject>();
    private TextView main_header_pvcount, main_header_commentcount, main_header_dingyuetext;
    private AnimationDrawable rocketAnimation;
    private ChoicenessData choicenessData;
    private ImageView main_play_or_pause, main_animation, main_header_dingyueimg;
    private View tab_hitfm_load_failed;
    MyRectangleView tab_hitfm_retry;
    private TextView main_current_program;//正在播放的节目单
    private MainActivity activity;
    private SwipeRefreshLayout ptrFrame;
    /**
     * Public static request flag. When set, onResume or onHiddenChanged reloads the data once the
     * tab is visible, then clears the flag.
     */
    public static boolean bRefresh = false;
    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be MainActivity; any other activity throws
        // ClassCastException here.
        this.activity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_choiceness_scyt, null);
        View tabhitfm_header = inflater.inflate(R.layout.tabhitfm_header, null);
        vflow = (ViewFlow1) tabhitfm_header.findViewById(R.id.scyt_choiceness_viewflow);
        main_play_or_pause = (ImageView) tabhitfm_header.findViewById(R.id.main_play_or_pause);
        main_play_or_pause.setOnClickListener(this);
        // Tag "0" means not playing and "1" means playing. setPlayState writes the tag, and
        // onClick and setCurrentProgram read it.
        main_play_or_pause.setTag("0");
        main_header_dingyueimg = (ImageView) tabhitfm_header.findViewById(R.id.main_header_dingyueimg);
        main_header_dingyuetext = (TextView) tabhitfm_header.findViewById(R.id.main_header_dingyuetext);
        main_current_program = (TextView) tabhitfm_header.findViewById(R.id.main_current_program);
        main_header_pvcount = (TextView) tabhitfm_header.findViewById(R.id.main_header_pvcount);
        main_header_commentcount = (TextView) tabhitfm_header.findViewById(R.id.main_header_commentcount);

        main_header_dingyueimg.setImageResource(R.drawable.main_not_subscribe);
        // Tag "0" means not subscribed. newYtbConnect switches it to "1" when the device's channel
        // list contains the lead album's URL.
        main_header_dingyueimg.setTag("0");
        main_header_dingyuetext.setText("订阅");
        tabhitfm_header.findViewById(R.id.main_header_dingyue).setOnClickListener(this);
        tabhitfm_header.findViewById(R.id.main_program_list).setOnClickListener(this);
        tabhitfm_header.findViewById(R.id.main_header_share).setOnClickListener(this);
        tabhitfm_header.findViewById(R.id.main_header_comment).setOnClickListener(this);

        main_animation = (ImageView) tabhitfm_header.findViewById(R.id.main_animation);
        main_animation.setBackgroundResource(R.drawable.zanjin_animation);
        // The cast only holds because the drawable set just above is an AnimationDrawable;
        // setPlayState starts and stops it.
        rocketAnimation = (AnimationDrawable) main_animation.getBackground();

        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(
                metric);
        RelativeLayout tab_hitfm_banner = (RelativeLayout) tabhitfm_header.findViewById(R.id.tab_hitfm_banner);
        LinearLayout.LayoutParams vflowLayoutParams = (LinearLayout.LayoutParams) tab_hitfm_banner.getLayoutParams();
        // Keeps the banner at a 612:246 width-to-height ratio of the screen width, with integer
        // division. A 1080 px wide screen gives 1080 * 246 / 612 = 434 px.
        vflowLayoutParams.height = metric.widthPixels * 246 / 612;
        tab_hitfm_banner.setLayoutParams(vflowLayoutParams);

        ListView hitfm_listview = (ListView) view.findViewById(R.id.hitfm_listview);
        // The header scrolls as the list's first row. Passing false makes that row not selectable.
        hitfm_listview.addHeaderView(tabhitfm_header, null, false);
        // Adapter shares typeAllList and tlist by reference, so later in-place changes appear
        // after notifyDataSetChanged.
        typeAdapter = new ChoicenessTypeAdapter(activity, typeAllList,tlist);
        hitfm_listview.setAdapter(typeAdapter);
        typeAdapter.setZhuanJiPlay(new ChoicenessTypeAdapter.MZhuanJiPaly() {

            @Override
            public void play(AlbumMode album, View view) {
                // 首页播放
                if (DeviceState.isDeviceState(activity))
                    playAlbumOrSong(album);

            }
        });
        ptrFrame = (SwipeRefreshLayout) view.findViewById(R.id.hitfm_fragment_ptr_frame);
        ptrFrame.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads without the wait dialog, because the swipe spinner
                // already shows progress.
                getChoicenessData(false);
            }
        });

        // 设置转动动画的渐变颜色变化
        ptrFrame.setColorSchemeResources(R.color.c_30c17b);
        ptrFrame.setDistanceToTriggerSync(200);
        // 设置背景色
        ptrFrame.setProgressBackgroundColor(R.color.white);
        // 设置转动动画的大小
        ptrFrame.setSize(SwipeRefreshLayout.DEFAULT);
        
        tab_hitfm_load_failed = view.findViewById(R.id.tab_hitfm_load_failed);
        tab_hitfm_retry = (MyRectangleView) view.findViewById(R.id.tab_hitfm_retry);
        tab_hitfm_retry.setOnClickListener(this);
        tab_hitfm_retry.setRectangleColor(0xff22ac38);
        tab_hitfm_retry.settextStr("重试");
        // With a cached response, the screen fills at once and message 1351 starts a silent
        // refresh after 1 s. Without one, the first load shows the wait dialog.
        String hitfm_data = SharePreferenceDataUtil.getSharedStringData(activity, "hitfm_data");
        if (hitfm_data.isEmpty()) {
            getChoicenessData(true);
        } else {
            loadDataFromStr(hitfm_data);
            handler.sendEmptyMessageDelayed(1351, 1000);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when a refresh was requested and the tab is not hidden. The spinner is
        // started through post so it runs after layout.
        if (bRefresh && !bCurHidden) {
            ptrFrame.post(new Runnable() {  
                @Override 
                public void run() { 
                	ptrFrame.setRefreshing(true); 
                } 
            });  
            getChoicenessData(false);
            bRefresh = false;
        }

        String curDeviceId = SharePreferenceDataUtil.getSharedStringData(activity, "devid");
        // A remote device is selected, so ask it which channels are subscribed and update the
        // subscribe button.
        if (!curDeviceId.equals(Constants.LOCAL_PLAY_FLAG)) {
            newYtbConnect(curDeviceId);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the self-reposting program clock, which would otherwise keep touching the header
        // views after they are gone.
        handler.removeCallbacks(runnable);
        super.onDestroyView();
    }

    /**
     * When the wait dialog was last shown. It stays 0 if no dialog was ever shown, so later
     * success messages are sent without delay.
     */
    private long curMillionSeconds = 0;
    public void getChoicenessData(boolean bShowWaitDialog) {

        // Shows the dialog only when asked and none is already up. Its timeout listener sends
        // 1349, so a timeout is handled like a network failure.
        if (!DialogUtils.isShowWaitDialog() && bShowWaitDialog) {
            DialogUtils.showWaitDialog(activity,"加载中...",10000);
            DialogUtils.timeoutListener = new LoadingTimeOutImpl();
            curMillionSeconds = System.currentTimeMillis();
        }
        String url = HttpClentLinkNet.getInstants().getChoicenessDataUrl();
        AjaxParams params = new AjaxParams();
        // Sends mobileId only when a user is logged in; command is always "2".
        if (Constants.userMode != null) {
            params.put("mobileId", Constants.userMode.getPhone());
        }
        params.put("command", "2");
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                // The cache is overwritten only with a non-empty body, so an empty reply keeps the
                // old cache but still stops the spinner.
                String str = String.valueOf(t);
                if (StringUtils.isNotEmpty(str)) {
                    SharePreferenceDataUtil.setSharedStringData(activity, "hitfm_data", str);
                    loadDataFromStr(str);
                }
                super.onSuccess(t);
                ptrFrame.setRefreshing(false);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Failure goes through message 1349, which falls back to the cached response when
                // there is one.
                handler.sendEmptyMessage(1349);
            }
        });
    }

    /**
     * Twenty items per page: index 0 gives page 0, and index 45 gives page 2.
     */
    private int getCurentPage(int curIndex) {
        /*当前页码用  curIndex/20得到*/
        return curIndex / 20;
    }

    /*得到主题数据*/
    public void getTopicList() {
        LiveListUtil listUtil = new LiveListUtil();
        listUtil.setTopicListListener(new LiveListUtil.TopicListListener() {
            @Override
            public void getTopicList(List<LiveObject> liveObjects) {
                // A null or empty topic result keeps the previous topics on screen.
                if (liveObjects != null && liveObjects.size() > 0) {
                    tlist.clear();
                    tlist.addAll(liveObjects);
                    typeAdapter.notifyDataSetChanged();
                }
            }
        });
        // Needs curAlbumMode; it is called only from loadDataFromStr after that field is set.
        listUtil.getTopicList(curAlbumMode.getId(), 3, "4");
    }

    /*得到该专辑的评论数*/
    public void getCommentCount() {
        CommentListUtil commentUtil = new CommentListUtil();
        commentUtil.setDatadesListener(new CommentListUtil.CommentDatadesListener() {
            @Override
            public void setCommentList(List<TopicCommentObject> list, String des) {
                // Shows the description string from the comment query as the header's comment
                // count.
                main_header_commentcount.setText(des);
            }
        });
        commentUtil.getCommentList(curAlbumMode.getId(), "0", "4", true);
    }

    /*得到节目列表*/
    private void getProgramList() {
        String url = HttpClentLinkNet.getInstants().getLiveProgramList(curAlbumMode.getId());
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                String str = String.valueOf(t);
                if (StringUtils.isNotEmpty(str)) {
                    ProgramListParseUtil instance = new ProgramListParseUtil();
                    // Replaces the list contents in place, then marks the current program at once
                    // instead of waiting for the first 3 s tick.
                    List<ProgramListParseUtil.ProgramListItem> curList = instance.parseNewsListData(str);
                    programList.clear();
                    programList.addAll(curList);
                    setCurrentProgram();
                    // Starts the 3 s loop that recomputes the current program. Each successful
                    // load removes the earlier runnable before posting it again, so one loop runs.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 3000);
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    private void loadDataFromStr(String hitfm_data) {
        // Parses the JSON text. A null result or an empty category list takes the failure branch
        // below.
        choicenessData = ChoisenessDataUtil.getChoicenessData(hitfm_data);
        if (choicenessData != null && choicenessData.getBannerList() != null) {
            bannerList.clear();
            bannerList.addAll(choicenessData.getBannerList());
        }
        // The first category supplies only its first album, as curAlbumMode, and the rest fill
        // typeAllList. With four categories, typeAllList gets entries 1 to 3.
        if (choicenessData != null && choicenessData.getChoicenessList() != null
                && !choicenessData.getChoicenessList().isEmpty()) {
            typeAllList.clear();
            /*第一个被当作当前的专辑或节目插入上下文*/
            for (int i = 0; i < choicenessData.getChoicenessList().size(); i++) {
                if (i == 0) {
                    curAlbumMode = choicenessData.getChoicenessList().get(0).getAlbumlist().get(0);
                    // The lead album's view count is shown as text in the header.
                    main_header_pvcount.setText(curAlbumMode.getpvCount());
                } else
                    typeAllList.add(choicenessData.getChoicenessList().get(i));
            }
            loadAdData();

            long millionSeconds = System.currentTimeMillis();
            // Keeps the wait dialog up for at least 1.5 s. If the dialog appeared 600 ms ago, 1350
            // is sent after 1500 - 600 = 900 ms; otherwise it is sent at once.
            if ((millionSeconds - curMillionSeconds) < 1500) {
                handler.sendEmptyMessageDelayed(1350, curMillionSeconds + 1500 - millionSeconds);
            } else {
                handler.sendEmptyMessage(1350);
            }
            typeAdapter.notifyDataSetChanged();
            // These three requests all key on the curAlbumMode just set, so they must follow the
            // loop above.
            getTopicList();
            getCommentCount();
            getProgramList();
        } else {
            // No categories parsed: hide the list, show the retry panel and close any wait dialog.
            ptrFrame.setVisibility(View.INVISIBLE);
            tab_hitfm_load_failed.setVisibility(View.VISIBLE);
            if (DialogUtils.isShowWaitDialog())
                DialogUtils.dismissDialog();
        }
    }

    private void loadAdData() {
        int adNum = bannerList.size();
        CircleFlowIndicator1 flowIndicator = (CircleFlowIndicator1)  view.findViewById(R.id.scyt_choiceness_viewflowindic);
        vflow.setAdapter(new ClassifyAdAdapter(activity, bannerList));
        // The side buffer equals the banner count, and the start position is that count times 1000
        // (5 banners start at 5000), a multiple of the count far from zero.
        vflow.setmSideBuffer(adNum);
        vflow.setFlowIndicator(flowIndicator);
        vflow.setTimeSpan(4500);
        vflow.setSelection(adNum * 1000);
        vflow.startAutoFlowTimer();
    }

    private void playAlbumOrSong(AlbumMode playAlbum) {
        // Pauses the local player before any new source, so local audio stops even when playback
        // moves to a remote device.
        MyPlayer.getInstance(activity).mPause();
        // Picks one of three paths. A live album (type "4") on the local device plays here, a live
        // album with a remote device sends its URL to that device, and any other album loads its
        // first page of songs.
        if (Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil.getInstance(activity).getCurDeviceId())
                && "4".equals(playAlbum.getType())) {
        	//本地直播直接播放
            ZhiBo zhibo = new ZhiBo();
            zhibo.setId(playAlbum.getId());
            zhibo.setFm(playAlbum.getAlbumName());
            zhibo.setLogoUrl(playAlbum.getLogo());
            zhibo.setPlayUrl(playAlbum.getPlayUrl());
            zhibo.setName(playAlbum.getAlbumName());


            // The player reads the current item from these Constants fields, so all of them are
            // set before playback starts.
            Constants.curZhiBo = zhibo;
            Constants.curColumnId = "-1";
            Constants.curColumnName = playAlbum.getAlbumName();
            Constants.curProCode = playAlbum.getProviderId();
            Constants.curProName = playAlbum.getProviderName();
            Constants.curPlayLogo = playAlbum.getLogo();
            Constants.curSongName = playAlbum.getAlbumName();
            Constants.luboType = playAlbum.getluboType();
            LuboUtil luboUtil = LuboUtil.getInstance(activity);
            // luboType "1" hands the URL and the lubo album id to LuboUtil instead of starting
            // MyPlayer directly.
            if (playAlbum.getluboType() != null && playAlbum.getluboType().equals("1")) {
                Constants.luboPlayUrl = playAlbum.getPlayUrl();
                luboUtil.setAcAndChnnelId(playAlbum.getluboAlbumId());
            } else {
                Constants.curSongUrl = playAlbum.getPlayUrl();
                MyPlayer.getInstance(activity).mPlay(PlayerConstant.PLAY_SINGLE_MODE, PlayRuntimeVariable.CurrentPlayType.LIVE, "");
            }
            // Reports the play action for the album id and provider id.
            UploadUserAction.UploadAction("0", playAlbum.getId(),
                    playAlbum.getProviderId(), "1", "", "4");

        } else if ("4".equals(playAlbum.getType())) {
        	//云端终端直播
            playCloundZhibo(playAlbum.getPlayUrl());
            Log.e("TabHitfmFragment", "sould not run here!!, check you configeration");
        } else {
        	//播放专辑第一首
            getZhuanJiXQ(playAlbum);
        }
    }

    /**
     * Runs on a new thread and sends the URL only when the stored device is known and not offline;
     * otherwise nothing happens.
     */
    private void playCloundZhibo(final String playUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String deviceId = SharePreferenceDataUtil.getSharedStringData(activity, "devid");
                DeviceDisplay device = FrameService.getCurrentDevice(deviceId, false);
                if (device != null && !device.isOffLine()) {
                    DeviceControlImpl.getInstance(deviceId).play(playUrl);
                }

            }
        }).start();
    }

    /**
     * Song position within the loaded page. Local playback uses it as a zero-based index, and the
     * remote call gets it plus one.
     */
    int index = 0;

    /**
     * Requests page getCurentPage(0), which is page 0, of the album's songs. The device id is
     * attached only when one is stored.
     */
    public void getZhuanJiXQ(final AlbumMode playAlbum) {
        String deviceId = SharePreferenceDataUtil.getSharedStringData(activity, "devid");
        RequestParam rp = new RequestParam();
        rp.setPid(playAlbum.getAlbumId());
        rp.setProviderCode(playAlbum.getProviderId());
        int pageIndex = getCurentPage(0);
        rp.setPageIndex(pageIndex + "");
        if (StringUtils.isNotEmpty(deviceId))
            rp.setDevId(deviceId);


        AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
        albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {
            @Override
            public void setAlbumDetails(JsonResult<SingleSong> jsonList,
                                        boolean isSuccess) {
                if (!isSuccess || jsonList == null)
                    return;
                List<SingleSong> songlist = new ArrayList<SingleSong>();
                songlist.clear();
                songlist.addAll(jsonList.getList());//主页
                if (songlist.isEmpty())
                    return;
                // Total song count reported by the server, passed through to the remote device as
                // text.
                String songCount = jsonList.getRetMap().get("count");
                int pressIndex = 0;
                // Serialises songs from pressIndex (0 here) for the remote play command.
                String songJson = SongJsonUtil.getFiveSongJson(songlist, pressIndex);
                if (pressIndex != 0) index = pressIndex;

                if (songlist != null && songlist.size() > 0) {
                    // Replaces the global song list, so the player and other screens see this
                    // album's page.
                    Constants.curSongList.clear();
                    Constants.curSongList.addAll(songlist);
                }
                if (DeviceUtil.getInstance(activity).getCurDeviceId()
                        .equals(Constants.LOCAL_PLAY_FLAG)) {
                    //本地播放
                    Constants.curSongList.clear();
                    Constants.curSongList.addAll(songlist);
                    // This needs a non-empty song list; an empty page returned above.
                    Constants.curSong = songlist.get(index);
                    Constants.curColumnId = playAlbum.getAlbumId();
                    Constants.curColumnName = playAlbum.getAlbumName();
                    Constants.curProCode = songlist.get(index)
                            .getProviderCode();
                    Constants.curProName = songlist.get(index)
                            .getProviderName();
                    Constants.curPlayLogo = playAlbum.getLogo();
                    Constants.curSongUrl = songlist.get(index).getPlayUrl();
                    Constants.curSongName = songlist.get(index).getSongName();

                    // Plays the whole list in list mode, starting from curSong.
                    MyPlayer.getInstance(getActivity()).mPlay(PlayerConstant.PLAY_LIST_MODE, PlayRuntimeVariable.CurrentPlayType.ON_DEMAND, "");
                } else {
                    // Remote device: the list position is sent one-based, so the first song goes
                    // as 1.
                    playNoDingYue(playAlbum, songJson, songCount, index + 1,
                            songlist);
                }


            }
        });
        albumUtil.getAbumDetails(rp);
    }

    /**
     * Runs on a new thread. If the stored device is unknown, the command is silently dropped.
     */
    private void playNoDingYue(final AlbumMode playAlbum, final String songsJson, final String songCount, final int index, final List<SingleSong> songlist) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String deviceId = SharePreferenceDataUtil.getSharedStringData(activity, "devid");
                DeviceDisplay curDeviceInfo = FrameService.getCurrentDevice(deviceId, false);
                if (curDeviceInfo != null) {
                    String preName = "";
                    // Reads the first song's provider name; an empty song list returned before
                    // this thread. Names are URL-encoded before they are sent to the device.
                    if (StringUtils.isNotEmpty(songlist.get(0).getProviderName())) {
                        preName = URLEncoder.encode(songlist.get(0).getProviderName());
                    }

                    String columnName = "";
                    if (StringUtils.isNotEmpty(playAlbum.getAlbumName()))
                        columnName = URLEncoder.encode(playAlbum.getAlbumName());
                    // Addresses the device by the id in its DeviceDisplay record rather than the
                    // stored devid string. The final 0 is passed as given.
                    DeviceControlImpl.getInstance(curDeviceInfo.getDevice().getDeviceid()).playSpecial(playAlbum.getProviderId(), preName, playAlbum.getAlbumId(), columnName, songsJson, index, 0, songCount);

                }
            }
        }).start();
    }

    /**
     * Mirrors onHiddenChanged so onResume can skip reloading while this tab is hidden.
     */
    private boolean bCurHidden = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        bCurHidden = hidden;

        if (!hidden) {
            // A visible tab resets the shared top bar: device indicator on, back button gone,
            // search button shown.
            activity.topView.setShowDevice(true, "");
            activity.topView.setBackBtnvisibility(View.GONE);
            activity.topView.setSearchBtnvisibility(View.VISIBLE);

            // A login change reloads with the wait dialog, since the request sends mobileId only
            // for a logged-in user.
            if (Constants.login_state_ischange) {
                Constants.login_state_ischange = false;
                ptrFrame.post(new Runnable() {  
                    @Override 
                    public void run() { 
                    	ptrFrame.setRefreshing(false); 
                    } 
                });   
                getChoicenessData(true);
            }
            // Same reload as in onResume, but with the wait dialog instead of the swipe spinner.
            if (bRefresh && !bCurHidden) {
                ptrFrame.post(new Runnable() {  
                    @Override 
                    public void run() { 
                    	ptrFrame.setRefreshing(false); 
                    } 
                });  
                getChoicenessData(true);
                bRefresh = false;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_header_share:
                // Shares the lead album's name, logo and play URL; needs curAlbumMode to be
                // loaded.
                PlayWxShareUtil.getInstance(activity).wxShare(curAlbumMode.getProviderId(),"12010","",curAlbumMode.getAlbumName(),
                        curAlbumMode.getLogo(), curAlbumMode.getPlayUrl(), "", curAlbumMode.getLogo(),
                        curAlbumMode.getAlbumName(), curAlbumMode.getPlayUrl(), curAlbumMode.getAlbumName());


                break;
            case R.id.main_header_comment:
                Intent intent = new Intent(activity, PlayerCommentActivity.class);
                intent.putExtra("correlateId", curAlbumMode.getId());
                intent.putExtra("type", "4");
                intent.putExtra("songNameStr", curAlbumMode.getAlbumName());
                // Passes a fixed time value with the album id, type "4" and name to the comment
                // screen.
                intent.putExtra("time", "123456");
                activity.startActivity(intent);
                break;

            case R.id.main_header_dingyue:
                String devid = SharePreferenceDataUtil.getSharedStringData(activity, "devid");
                // Subscribing goes through the remote device, so the local-play setting only shows
                // a toast.
                if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
                    Toast.makeText(activity, "未连接云听宝", Toast.LENGTH_SHORT).show();
                } else {
                    onClickDingyue();
                }

                break;
            case R.id.main_program_list:/*跳转到节目单列表*/
                // Refreshes the flags in the static programList before the list screen opens.
                setCurrentProgram();
                Intent intent1 = new Intent(activity, ProgramListActivity.class);
                activity.startActivity(intent1);
                activity.overridePendingTransition(R.anim.new_push_down_in, R.anim.hold);

                break;
            case R.id.tab_hitfm_retry:/*重试*/
                tab_hitfm_load_failed.setVisibility(View.GONE);
                getChoicenessData(true);
                break;
            case R.id.main_play_or_pause:
                // Tag "0" starts the lead album, and any other tag pauses the local player.
                if (main_play_or_pause.getTag().equals("0")) {
                    playAlbumOrSong(curAlbumMode);
                } else {
                    MyPlayer.getInstance(activity).mPause();
                }
                break;
        }
    }

    private void onClickDingyue() {
        // The tag picks between action "0" (subscribe) and "1" (unsubscribe). The handler is
        // passed so results can come back as messages.
        if (main_header_dingyueimg.getTag().equals("0")) {/*订阅*/
            PlayDingYueUtil.getInstance(activity).deviceState("0", curAlbumMode.getId(), curAlbumMode.getId(),
                    curAlbumMode.getAlbumName(), curAlbumMode.getPlayUrl(), curAlbumMode.getProviderId(), handler);
        } else {/*取消订阅*/
            PlayDingYueUtil.getInstance(activity).deviceState("1", curAlbumMode.getId(), curAlbumMode.getId(),
                    curAlbumMode.getAlbumName(), curAlbumMode.getPlayUrl(), curAlbumMode.getProviderId(), handler);
        }
    }

    /**
     * Fetches the device's channel list and sets the subscribe button from whether any channel's
     * play URL equals the lead album's.
     */
    public void newYtbConnect(String curDeviceId) {

        String url = HttpClentLinkNet.getInstants().getPingDaoPath(
                curDeviceId);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                String js = "";
                if (t != null)
                    js = String.valueOf(t);
                // Without a lead album there is nothing to compare, so the button keeps its state.
                if (curAlbumMode == null)
                    return;
                JsonResult<PingDaoItem> qResult = PingDaoParseDataUtil.getPingDaoData(js, -1);
                List<PingDaoItem> pingdao = qResult.getList();
                // i is declared outside the loop so it can show a miss afterwards. With 3 channels
                // and no match i ends at 3, and an empty list ends at 0; both equal the size, so
                // the button is reset to not subscribed.
                int i;
                for (i = 0; i < pingdao.size(); i++) {
                    if (curAlbumMode.getPlayUrl()
                            .equals(pingdao.get(i).getPlayUrl())) {
                        main_header_dingyueimg.setImageResource(R.drawable.main_subscribe);
                        main_header_dingyueimg.setTag("1");
                        main_header_dingyuetext.setText("已订阅");
                        break;
                    }
                }
                if (i == pingdao.size()) {
                    main_header_dingyueimg.setImageResource(R.drawable.main_not_subscribe);
                    main_header_dingyueimg.setTag("0");
                    main_header_dingyuetext.setText("订阅");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    /**
     * Shows the playing state only when the reported URL is the lead album's. Any other URL, or no
     * lead album, shows the paused state and stops the animation.
     */
    public void setPlayState(boolean bPlaying, String curPlayUrl) {
        if (bPlaying && (curAlbumMode != null && curAlbumMode.getPlayUrl().equals(curPlayUrl))) {
            main_play_or_pause.setImageResource(R.drawable.mian_play);
            main_play_or_pause.setTag("1");
            rocketAnimation.start();
        } else {
            main_play_or_pause.setImageResource(R.drawable.mian_pause);
            main_play_or_pause.setTag("0");
            rocketAnimation.stop();
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment; all view updates for the
     * message codes below run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 809:// “关注、取消”
                    String dyFlag = msg.getData().getString("dyflag");
                    if ("add".equals(dyFlag)) {

                    } else if ("cancel".equals(dyFlag)) {

                    }
                    break;

                // Load failure: with no cache, the failure panel replaces the list; otherwise the
                // cached response is parsed again. The dialog and the spinner are always cleared.
                case 1349:// 数据加载失败处理
                    String hitfm_data = SharePreferenceDataUtil.getSharedStringData(activity, "hitfm_data");
                    if (hitfm_data.isEmpty()) {
                        ptrFrame.setVisibility(View.GONE);
                        tab_hitfm_load_failed.setVisibility(View.VISIBLE);
                    } else {
                        loadDataFromStr(hitfm_data);
                    }

                    if (DialogUtils.isShowWaitDialog())
                        DialogUtils.dismissDialog();
                    ptrFrame.setRefreshing(false);
                    break;
                // Load success: closes the dialog, hides the failure panel and shows the list.
                case 1350:// 数据加载成功处理
                    if (DialogUtils.isShowWaitDialog())
                        DialogUtils.dismissDialog();
                    tab_hitfm_load_failed .setVisibility(View.INVISIBLE);
                    ptrFrame.setVisibility(View.VISIBLE);
                    break;
                // Delayed refresh after cached data was shown: shows the spinner and reloads
                // without the dialog.
                case 1351:
                    ptrFrame.post(new Runnable() {
                        @Override
                        public void run() {
                        	ptrFrame.setRefreshing(true);
                        }
                    });
                    getChoicenessData(false);
                    break;
            }
        }
    };

    /**
     * 设置当前节目
     */
    public void setCurrentProgram() {
        Date curDate = new Date();
        // An empty list shows the no-schedule text. Otherwise the text changes only when a program
        // matches, so it can keep an older name.
        if(programList.isEmpty()){
            main_current_program.setText("正在播放:暂无节目单");
        }
        // The program date text is followed directly by the start or end time, with no separator,
        // and must match this pattern.
        SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-ddHH:mm");
        for (int i = 0; i < programList.size(); i++) {
            try {
                Date startDte = sdt.parse(programList.get(i).getprogramDate() + programList.get(i).getstartTime());
                Date endDate = sdt.parse(programList.get(i).getprogramDate() + programList.get(i).getendTime());

                // Strict comparisons: a program is current only when now is after its start and
                // before its end. Its playing flag follows the play button tag.
                if (curDate.after(startDte) && curDate.before(endDate)) {
                    programList.get(i).setbCurrent(true);
                    main_current_program.setText("正在播放:" + programList.get(i).getname());
                    if (main_play_or_pause.getTag().equals("1")) {
                        programList.get(i).setbPlaying(true);
                    } else {
                        programList.get(i).setbPlaying(false);
                    }
                } else {
                    programList.get(i).setbCurrent(false);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reposts itself every 3 s, so the loop runs until removeCallbacks in onDestroyView or
     * getProgramList.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setCurrentProgram();
            handler.postDelayed(this, 3000);
        }
    };

    /**
     * Called when the wait dialog times out; sends 1349 so a slow load falls back to the cache
     * like a failed one.
     */
    private class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut {
        @Override
        public void loadTimeout() {
            handler.sendEmptyMessage(1349);
        }
    }
}
