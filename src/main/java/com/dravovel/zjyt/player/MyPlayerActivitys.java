/*
 * Shows what the selected playback device, either the phone's own player or a networked box, is
 * playing, lets the user control it, and lists activities and comments below a scrolling header. A
 * runnable reads Constants.curSoundBox every second and picks a live, single-song or column
 * refresh from its column id and current URL. Those refreshes set now_song_id, _curColumnId and
 * _curAlbumId, then chain get_Comment_Praise, getTopicList and getCommentList to reload the praise
 * count, the activity list tlist and the first page of comments in clists. Commands to a remote
 * device run in AsyncTasks through DeviceControlImpl, while local playback goes through MyPlayer.
 * The static lists outlive the activity, and code indexing playerModels needs LoadFram to have
 * added its two entries first.
 */
package com.dravovel.zjyt.player;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.hzlh.cloudbox.model.PlaybackInfo;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.choiceness.ProgramListActivity;
import com.dravovel.zjyt.choiceness.TabHitfmFragment;
import com.dravovel.zjyt.comment.CommentListUtil;
import com.dravovel.zjyt.comment.PraiseCommentUtil;
import com.dravovel.zjyt.comment.SendOrReplyCommentUtil;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.face.EmojiEditText;
import com.dravovel.zjyt.face.EmojiTextView;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.mode.JsonResult;
import com.dravovel.zjyt.mode.PingDaoItem;
import com.dravovel.zjyt.mode.RequestParam;
import com.dravovel.zjyt.mode.SingleSong;
import com.dravovel.zjyt.mode.ZhiBo;
import com.dravovel.zjyt.musichtml.MusicHtmlActivity;
import com.dravovel.zjyt.myplayer.MyPlayer;
import com.dravovel.zjyt.pingdao.PingDaoParseDataUtil;
import com.dravovel.zjyt.playpage.DevicePlayBackInfoUtil;
import com.dravovel.zjyt.playpage.MPlayUtil;
import com.dravovel.zjyt.playpage.PlayDingYueUtil;
import com.dravovel.zjyt.playpage.PlayPageZhiBoXQ;
import com.dravovel.zjyt.playpage.PlayWxShareUtil;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.service.PlayRuntimeVariable;
import com.dravovel.zjyt.service.PlayerConstant;
import com.dravovel.zjyt.single.AlbumDetailsUtil;
import com.dravovel.zjyt.topic.TopicActivity;
import com.dravovel.zjyt.topic.TopicCommentObject;
import com.dravovel.zjyt.user_action.UploadUserAction;
import com.dravovel.zjyt.util.CommonTools;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.view.DialogShow;
import com.dravovel.zjyt.util.LuboUtil;
import com.dravovel.zjyt.util.NetWorkUtil;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.util.TimerUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Implements LuboUtil.getCurrentSong so that LuboUtil can push the replay programme now on air
 * into getcurrentsong, which forwards it to the handler as message 1023.
 */
public class MyPlayerActivitys extends CActivity implements View.OnClickListener,
		LuboUtil.getCurrentSong {

	/**
	 * Holds the praise sum returned by the check in get_Comment_Praise; it is written only when
	 * that check reports rt "1".
	 */
	private TextView all_praise;
	/**
	 * Activity items shown first under the header. List rows 1 to tlist.size() map to indexes 0 to
	 * size-1 here, because row 0 is the header. Being static, the list keeps the last screen's
	 * items until getTopicList clears it.
	 */
	public static List<LiveObject> tlist = new ArrayList<LiveObject>();

	private TextView title_name;
	private EmojiTextView title_name_l;
	private ImageView player_music_img_left, player_music_img_right;
	private ImageView player_music_bg, player_top_love, myplayer_share,
			player_list_menu, dingyue_state;
	private ImageView bighead, bighead_play;

	private View player_top_progressBar;
	private ListView list_view;
	public SeekBar songSeekBar;
	private TextView total_time_txt, current_time_txt;
	/**
	 * Picture URL of the current item, passed to the share call; the live path falls back to the
	 * live logo when the device reports none.
	 */
	private String _SongPicUrl = null;
	/**
	 * URL the screen was last built for. Each poll compares it with curSoundBox.getCurrUrl() to
	 * detect a track change. It starts as "", so the first poll that reports a non-empty URL
	 * counts as a change.
	 */
	private String _curSongURL = "";
	private ImageLoader imageLoader;
	private String _curColumnId = "";
	public ArrayList<SingleSong> songlist = new ArrayList<SingleSong>();
	private String now_song_id = "";
	private String _curAlbumId = "";
	/**
	 * Position of the current song as a decimal string; "-1" means no match, and findCurMusicId
	 * then returns "".
	 */
	private String curIndex = "-1";
	/**
	 * Play type sent with comment requests: "3" while a song or column plays and "4" once
	 * updateZhiBoUI has run for a live stream.
	 */
	private String cur_play_type = "3";
	private PlayerAdapter adapter;
	private ResizeLayout resizeLayout;
	private EmojiEditText comment_edit_txt;
	// 获取用户an输入发表空间
	private InputMethodManager manager;
	private ImageView set_list_top;
	private View no_comment;
	// 二次评论定位
	private boolean replyFlag = false;
	private TopicCommentObject topicComment = null;
	/**
	 * Comments for the current item, shared with the adapter through static access. Paging takes
	 * the id of its last element as the cursor, so order matters.
	 */
	public static List<TopicCommentObject> clists = new ArrayList<TopicCommentObject>();
	private String deviceId, replyUserName = "", songsJson;

	SwipeRefreshLayout myplayers_ptr_frame;
	/**
	 * "1" while the device reports PLAYING and "0" otherwise. Play_Song uses it to choose pause or
	 * resume, and updatePlayState swaps the button icon only when it flips.
	 */
	private String tag = "0";
	/**
	 * is_zhibo follows the latest poll. zhiBoFlag is set in updateZhiBoUI and nothing in this
	 * class sets it back to false; it selects the live channel id, the live topic list and the
	 * programme list.
	 */
	private boolean is_zhibo = false, zhiBoFlag = false;
	/**
	 * Index into songlist used only for local music sent to a remote device; next and previous
	 * wrap it around the ends of the list.
	 */
	private int pressIndex = 0;
	public static String commentCount;
	private String upload_type = "4";
	/**
	 * Two shared entries: index 0 holds the play-mode state (type 1 for "repeat-single") and index
	 * 1 holds the subscription state (type 1 when subscribed); is_can says whether the entry can
	 * be used.
	 */
	public static List<PlayerModel> playerModels = new ArrayList<PlayerModel>();

	/**
	 * nextOrPre holds 1 for previous or 2 for next and is passed to PlayPreOrNext. seekInitVal
	 * keeps the seek bar value from the start of a drag so that it can be restored when a seek is
	 * refused or fails.
	 */
	private int nextOrPre = -1, seekInitVal = 0;

	/**
	 * Set once a page of comments comes back empty or with fewer than 20 items; a fresh first page
	 * clears it.
	 */
	private boolean p_is_last = false;

	private View mFooterView;
	private ImageView mAnimationView;

	/**
	 * Static page of the song list last requested by getSongListXQ, handed on to
	 * MusicListActivity.
	 */
	public static int pageIndex = 0;

	private int mCurrentScrollState;
	/**
	 * Guards the scroll-to-end loader so only one page request is pending at a time; every comment
	 * callback clears it.
	 */
	private boolean b_requestComment = false;

	/**
	 * The tag on dingyue_state records the subscription: "1" sends the cancel request ("1") and
	 * any other value sends subscribe ("0"). The handler is passed so the utility can report back
	 * through it.
	 */
	private void onClickDingyue() {
		if (dingyue_state.getTag().equals("1")) {
			// 取消订阅
			PlayDingYueUtil.getInstance(this).deviceState("1", now_song_id,
					now_song_id, Constants.curColumnName, _curSongURL,
					Constants.curProCode, handler);
		} else {
			// 电台订阅
			PlayDingYueUtil.getInstance(this).deviceState("0", now_song_id,
					now_song_id, Constants.curColumnName, _curSongURL,
					Constants.curProCode, handler);
		}
	}

	/**
	 * Created during field initialisation without an explicit looper, so it runs its messages on
	 * the thread that built the activity; callbacks use it to reach the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Repeats the subscribe or cancel toggle when this code arrives.
			case 1009:
				onClickDingyue();

				break;

			// Applies a subscription result: "add" marks index 1 of playerModels subscribed and
			// sets the tag to "1", "cancel" does the reverse, and any other value changes nothing.
			case 809:
				String dyFlag = msg.getData().getString("dyflag");
				if ("add".equals(dyFlag)) {
					playerModels.get(1).type = 1;
					dingyue_state.setImageResource(R.drawable.play_dy_select);
					dingyue_state.setTag("1");
				} else if ("cancel".equals(dyFlag)) {
					playerModels.get(1).type = 0;
					dingyue_state.setImageResource(R.drawable.play_dy_no_select);
					dingyue_state.setTag("0");
				}
				break;

			// The cover that the device reports for what it plays (initPlayBackInfoUtil).
			case 1002:
				String picUrl = msg.getData().getString("picUrl");
				if (StringUtils.isNotEmpty(picUrl)) {
					DisplayImageOptions picOptions = new DisplayImageOptions.Builder()
							.cacheInMemory(true).cacheOnDisk(true).build();
					imageLoader.displayImage(picUrl, player_music_bg, picOptions);
					imageLoader.displayImage(picUrl, bighead, picOptions);
				}
				break;

			// The replay programme now on air (getcurrentsong).
			case 1023:
				title_name.setText(msg.getData().getString("currentSong"));
				break;

			}

		}
	};

	/**
	 * Polling loop, first posted 1500 ms after LoadFram and then every 1000 ms. It acts only when
	 * curSoundBox belongs to the device saved under "devid" and both a column id and a URL are
	 * present. Column "-1" takes the live path. Column "-2", when not playing local music, takes
	 * the single-song path. Any other column moves the seek bar on every tick and rebuilds the
	 * column UI only when the URL changed.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (Constants.curSoundBox.getDeviceid() != null
					&& Constants.curSoundBox.getDeviceid().equals(getCurDeviceId())) {
				updatePlayState(Constants.curSoundBox.getState());
				String columnId = Constants.curSoundBox.getColumnId();

				if (StringUtils.isNotEmpty(columnId)
						&& StringUtils.isNotEmpty(Constants.curSoundBox.getCurrUrl())) {

					if ("-1".equals(columnId)) {
						if (!StringUtils.isEmpty(Constants.curSoundBox.getCurrUrl())) {
							// Redraws the list only when the device URL differs from both the
							// cached URL and the live album's URL; updateZhiBoUI still compares
							// against the cached URL on its own.
							if (!_curSongURL.equals(Constants.curSoundBox.getCurrUrl())
									&& !_curSongURL.equals(TabHitfmFragment.curAlbumMode
											.getPlayUrl())) {
								adapter.notifyDataSetChanged();
							}
							is_zhibo = true;
							updateZhiBoUI();
						}
					} else if ("-2".equals(Constants.curSoundBox.getColumnId())
							&& (!"local".equals(Constants.curLocalMusic))) {
						is_zhibo = false;

						// Runs on every tick; inside, comments reload only when the song id
						// changes and the header and covers reload only when the URL changes.
						updateSingleSongUI();

					} else {
						setPlaySchedule();
						if (!_curSongURL.equals(Constants.curSoundBox.getCurrUrl())) {
							is_zhibo = false;
							updatePlayColumnUI();
						}
					}
				}
			}
			// Reschedules itself without end; onDestroy removes it so the loop stops touching
			// views after the screen is gone.
			handler.postDelayed(this, 1000);

		}
	};



	/**
	 * Opens the activity row at index position in tlist. The type decides the target: "1" a news
	 * page, "2" a campaign page or a ready-made link, "0" a topic screen or a web page, "3" a vote
	 * and "4" a game. Types "3" and "4" need a login and otherwise show the login prompt. Any
	 * other type does nothing. Each opening first logs a user action with its own action code.
	 */
	public void LiveClicks(int position) {
		if (tlist.get(position).getType().equals("1")
				|| tlist.get(position).getType().equals("2")) {
			if (tlist.get(position).getType().equals("1")) {
				UploadUserAction.UploadAction(tlist.get(position)
						.getChannelId(), tlist.get(position).getRelatId(),
						_curColumnId, "5","MyPlayerActivity",upload_type);
				// Relative paths come from generateUrl or generateActionUrl and are joined to
				// HttpClentLinkNet.BaseAddr.
				String murl = HttpClentLinkNet.BaseAddr
						+ generateUrl(tlist.get(position).getRelatId());
				Intent htmlIntent = new Intent(this, MusicHtmlActivity.class);
				htmlIntent.putExtra("htmlurl", murl);
				htmlIntent.putExtra("htmltitle", tlist.get(position).getTitle());
				htmlIntent.putExtra("providerLogo", "-2");
				htmlIntent.putExtra("eventid", tlist.get(position).getRelatId());
				htmlIntent.putExtra("imgurl", tlist.get(position).getIcon());
				htmlIntent.putExtra("time", tlist.get(position).getRelatTime());
				htmlIntent.putExtra("type", "1");
				startActivity(htmlIntent);
			} else if (tlist.get(position).getType().equals("2")) {
				UploadUserAction.UploadAction(tlist.get(position)
						.getChannelId(), tlist.get(position).getRelatId(),
						_curColumnId, "9","MyPlayerActivity",upload_type);
				String murl;
				// With contentType "1" the content field already holds the full link, so it is
				// used as is instead of building a campaign path.
				if (tlist.get(position).getContentType().equals("1")) {
					murl = tlist.get(position).getContent();
				} else {
					murl = HttpClentLinkNet.BaseAddr
							+ generateActionUrl(tlist.get(position)
									.getRelatId());
				}
				Intent htmlIntent = new Intent(this, MusicHtmlActivity.class);
				htmlIntent.putExtra("htmlurl", murl);
				htmlIntent.putExtra("htmltitle", tlist.get(position).getTitle());
				htmlIntent.putExtra("providerLogo", "-2");
				htmlIntent.putExtra("eventid", tlist.get(position).getRelatId());
				htmlIntent.putExtra("imgurl", tlist.get(position).getIcon());
				htmlIntent.putExtra("time", tlist.get(position).getRelatTime());
				htmlIntent.putExtra("linktype", "4");
				htmlIntent.putExtra("type", "2");
				startActivity(htmlIntent);
			}
		} else {
			if (tlist.get(position).getType().equals("0")) {
				UploadUserAction.UploadAction(tlist.get(position)
						.getChannelId(), tlist.get(position).getRelatId(),
						_curColumnId, "6","MyPlayerActivity",upload_type);
				if (tlist.get(position).getContentType().equals("0")) {
					Intent topicIntent = new Intent(this, TopicActivity.class);
					// A live stream sends its channel id from Constants.curZhiBo; otherwise the
					// album id set by the refresh methods is sent.
					if (zhiBoFlag) {
						// 直播内容点击
						topicIntent.putExtra("channelId",
								Constants.curZhiBo.getId());
					} else {
						topicIntent.putExtra("channelId", _curAlbumId);
					}
					topicIntent.putExtra("topicId",
							tlist.get(position).getRelatId());
					startActivity(topicIntent);
				} else if (tlist.get(position).getContentType().equals("1")) {
					String url = tlist.get(position).getContent();
					if (url.length() >= 7) {
						String vurl = url.substring(0, 7);
						if (!vurl.equals("http://") && !url.startsWith("https://")) {
							url = "http://" + url;
						}
					} else {
						url = "http://" + url;
					}
					Intent iurl = new Intent(this, MusicHtmlActivity.class);
					iurl.putExtra("htmlurl", url);
					iurl.putExtra("htmltitle", tlist.get(position).getTitle());
					iurl.putExtra("providerLogo", "-2");
					startActivity(iurl);
				}
			} else if (tlist.get(position).getType().equals("3")) {
				// The vote page URL ends with the user's phone number as a path segment, so it can
				// only be built once userMode is set.
				if (Constants.isLogin && Constants.userMode != null) {
					UploadUserAction.UploadAction(tlist.get(position)
							.getChannelId(), tlist.get(position).getRelatId(),
							_curColumnId, "11","MyPlayerActivity",upload_type);
					Intent chouintent = new Intent(this,
							MusicHtmlActivity.class);
					chouintent.putExtra("htmlurl", HttpClentLinkNet.BaseAddr
							+ "/radio/vote_detail/"
							+ tlist.get(position).getRelatId() + "/"
							+ Constants.userMode.getPhone());
					chouintent.putExtra("htmltitle", tlist.get(position)
							.getTitle());
					chouintent.putExtra("providerLogo", "-2");
					startActivity(chouintent);
				} else {
					CommonTools.loginInfo(this);
				}
			} else if (tlist.get(position).getType().equals("4")) {
				// 游戏
				if (Constants.isLogin && Constants.userMode != null) {
					UploadUserAction.UploadAction(tlist.get(position)
							.getChannelId(), tlist.get(position).getRelatId(),
							_curColumnId, "10","MyPlayerActivity",upload_type);
					Intent gameintent = new Intent(this,
							MusicHtmlActivity.class);
					gameintent.putExtra("htmlurl", HttpClentLinkNet.BaseAddr
							+ "/radio/game_detail/"
							+ tlist.get(position).getRelatId() + "/"
							+ Constants.userMode.getPhone());
					gameintent.putExtra("htmltitle", tlist.get(position)
							.getTitle());
					gameintent.putExtra("providerLogo", "-2");
					startActivity(gameintent);
				} else {
					CommonTools.loginInfo(this);
				}
			}

		}
	}

	/**
	 * Treats the current item as a favourite song when the column label, minus its last three
	 * characters, equals the logged-in user's nickname. With nickname "Li", the label "Li" plus
	 * any three characters gives true. Labels shorter than three characters and logged-out users
	 * give false. The result switches the praise, topic and song-list requests to the favourite
	 * song's own ids.
	 */
	public boolean is_sc() {

		if (title_name_l.length() >= 3 && Constants.userMode != null
				&& title_name_l.getText().toString()
						.substring(0, title_name_l.length() - 3)
						.equals(Constants.userMode.getNickName())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds the whole screen and starts polling. imageLoader is initialised before the runnable
	 * is posted because message 1002 and updateZhiBoUI draw covers through it. The only request
	 * made here is the subscription check for a remote device; the comment chain starts once a
	 * refresh runs.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.myplayers);

		MobclickAgent.onEvent(this, "user_action_playComment");
		// 添加顶部操作栏
		View player_top = LayoutInflater.from(this).inflate(R.layout.player_top,
				null);
		title_name = (TextView) player_top.findViewById(R.id.title_name);
		title_name_l = (EmojiTextView) player_top.findViewById(R.id.title_name_l);
		all_praise = (TextView) player_top.findViewById(R.id.all_praise);
		player_top.findViewById(R.id.player_top_back).setOnClickListener(this);

		player_top.findViewById(R.id.player_3d).setOnClickListener(this);

		player_music_img_left = (ImageView) player_top
				.findViewById(R.id.player_music_img_left);
		player_music_img_left.setOnClickListener(this);
		player_music_img_right = (ImageView) player_top
				.findViewById(R.id.player_music_img_right);
		player_music_img_right.setOnClickListener(this);
		player_music_bg = (ImageView) player_top
				.findViewById(R.id.player_music_bg);
		bighead = (ImageView) player_top.findViewById(R.id.bighead);
		dingyue_state = (ImageView) player_top.findViewById(R.id.dingyue_state);
		dingyue_state.setTag("0");
		dingyue_state.setOnClickListener(this);
		player_top_love = (ImageView) player_top
				.findViewById(R.id.player_top_love);
		player_top_love.setOnClickListener(this);
		bighead_play = (ImageView) player_top.findViewById(R.id.bighead_play);
		bighead_play.setOnClickListener(this);
		myplayer_share = (ImageView) player_top.findViewById(R.id.myplayer_share);
		myplayer_share.setOnClickListener(this);

		player_list_menu = (ImageView) player_top
				.findViewById(R.id.player_list_menu);
		player_list_menu.setOnClickListener(this);

		player_top_progressBar = player_top
				.findViewById(R.id.player_top_progressBar);
		songSeekBar = (SeekBar) player_top.findViewById(R.id.songSeekBar);
		songSeekBar.setOnSeekBarChangeListener(songSeekListener);

		current_time_txt = (TextView) player_top
				.findViewById(R.id.current_time_txt);
		total_time_txt = (TextView) player_top.findViewById(R.id.total_time_txt);


		// 获取用户输入空间事件管理
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Appends the two entries that other methods address as index 0 and 1. The list is static,
		// so entries from an earlier opening stay in front and those indexes keep pointing at
		// them.
		PlayerModel playerModel = new PlayerModel();
		playerModel.position = 0;
		playerModels.add(playerModel);

		playerModel = new PlayerModel();
		playerModel.position = 0;
		playerModels.add(playerModel);

		// 评论置顶
		set_list_top = (ImageView) findViewById(R.id.set_list_top);
		set_list_top.setOnClickListener(this);

		comment_edit_txt = (EmojiEditText) findViewById(R.id.comment_edit_txt);
		no_comment = findViewById(R.id.no_comment);

		// The placeholder starts from the static comment list, which may still hold the previous
		// screen's comments until the first reload.
		if (clists.size() > 0) {
			no_comment.setVisibility(View.GONE);
		} else {
			no_comment.setVisibility(View.VISIBLE);
		}

		// 下拉刷新
		myplayers_ptr_frame = (SwipeRefreshLayout) findViewById(R.id.myplayers_ptr_frame);

		// A pull reloads the praise count, the activities and the first comment page, in that
		// order.
		myplayers_ptr_frame
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						get_Comment_Praise();
					}
				});
		myplayers_ptr_frame.setColorSchemeResources(R.color.c_30c17b);
		myplayers_ptr_frame.setDistanceToTriggerSync(200);
		myplayers_ptr_frame.setProgressBackgroundColor(R.color.white);
		myplayers_ptr_frame.setSize(SwipeRefreshLayout.DEFAULT);

		adapter = new PlayerAdapter(this);
		list_view = (ListView) findViewById(R.id.list_view);
		// Passing false makes the header unselectable, and it takes row 0; this is why onItemClick
		// subtracts 1.
		list_view.addHeaderView(player_top, null, false);
		
		// Loading footer with 100 px of bottom padding, shown only while a further comment page is
		// being fetched.
		mFooterView = getLayoutInflater().inflate(R.layout.loading_dialog, null);
		mFooterView.setPadding(0, 0, 0, 100);
		mAnimationView = (ImageView) mFooterView.findViewById(R.id.dialog_view);
		list_view.addFooterView(mFooterView);
		// The adapter calls back for a reply to a second-level comment or for "read more". The
		// second opens SecondCommentActivity with request code 307, and onActivityResult reloads
		// the first page when that screen returns result code 1.
		adapter.setSecondCommentReply(new PlayerAdapter.SecondCommentReply() {

			@Override
			public void onReply(int postion, int pos) {
				replyComment(postion, pos);
			}

			
			@Override
			public void onClickReadMore(int pos) {
				
				Intent intent = new Intent(MyPlayerActivitys.this,
						SecondCommentActivity.class);
				intent.putExtra("pos", pos);
				intent.putExtra("now_song_id",now_song_id);
				intent.putExtra("title_name", title_name.getText().toString());
				startActivityForResult(intent, 307);
			}
		});

		list_view.setAdapter(adapter);

		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Maps list rows to data. With 2 activities and 5 comments, rows 1 to 2 open
				// activities 0 to 1 and rows 3 to 7 target comments 0 to 4. Row 8, the footer,
				// gives 8-1-2 = 5, which is not below 5, so it is ignored.
				if (position - 1 < tlist.size()) {
					// 点击活动
					LiveClicks(position - 1);
				} else if (position - 1 - tlist.size() < clists.size()) {
					// 评论跟踪
					int commentPos = position - 1 - tlist.size();
					replyComment(commentPos, -1);
				}
			}
		});

		list_view.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mCurrentScrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Pull-to-refresh is enabled only when the first row is at the very top, so
				// swiping down inside the list scrolls it instead of refreshing.
				int topRowVerticalPosition = (list_view == null || list_view
						.getChildCount() == 0) ? 0 : list_view.getChildAt(0)
						.getTop();
				myplayers_ptr_frame
						.setEnabled(firstVisibleItem == 0
								&& topRowVerticalPosition >= 0);
				// The back-to-top button appears once more than 10 rows have scrolled past.
				if (firstVisibleItem > 10) {
					set_list_top.setVisibility(View.VISIBLE);
				} else {
					set_list_top.setVisibility(View.GONE);
				}
				// 滚动到底部时加载更多评论
				if (visibleItemCount == totalItemCount) {
					hideFooterView();
				} else if (firstVisibleItem + visibleItemCount >= totalItemCount
						&& mCurrentScrollState != SCROLL_STATE_IDLE) {

					// Loads the next page using the id of the last comment loaded as the cursor.
					// It does not run while a request is pending or after a short page. It does
					// not run while clists is empty.
					if (!b_requestComment && !p_is_last && clists.size() > 0) {
						b_requestComment = true;
						showFooterView();
						getCommentList(clists.get(clists.size() - 1).getId());
					}
				}
			}
		});

		resizeLayout = (ResizeLayout) findViewById(R.id.resizeLayout);
		resizeLayout.setOnClickListener(this);

		// 系统软键盘变化监听事件
		resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				if (h > oldh) {
					// 打开
					replyFlag = false;
					comment_edit_txt.setHint("我也来说两句");
					topicComment = null;
					replyUserName = "";
					comment_edit_txt.setFocusable(true);
					comment_edit_txt.setFocusableInTouchMode(true);
					comment_edit_txt.requestFocus();

					if (clists.size() > 0) {
						no_comment.setVisibility(View.GONE);
					} else {
						no_comment.setVisibility(View.VISIBLE);
					}
				} else {
					// 关闭
					no_comment.setVisibility(View.GONE);
				}
			}
		});
		// Both the IME send action and a hardware Enter key submit. Empty text shows a toast, a
		// logged-out user gets the login prompt, and a reply is sent only when replyFlag is set
		// and topicComment is present.
		comment_edit_txt.setImeOptions(EditorInfo.IME_ACTION_SEND);
		comment_edit_txt
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_SEND
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

							String text_t = comment_edit_txt.getText().toString()
									.trim();

							if (StringUtils.isNotEmpty(text_t)) {
								if (Constants.isLogin && Constants.userMode != null) {
									if (!replyFlag || topicComment == null) {
										sendTopicComment(true);
									} else {
										sendTopicComment(false);
									}
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											comment_edit_txt.getWindowToken(), 0); // 强制隐藏键盘
									comment_edit_txt.setHint("我也来说两句");

									// Clearing is safe here because sendTopicComment has already
									// read the text synchronously before starting its request.
									comment_edit_txt.setText("");
								} else {
									CommonTools.loginInfo(MyPlayerActivitys.this);
								}
							} else {
								Toast.makeText(MyPlayerActivitys.this, "评论不能为空", 0)
										.show();
							}
							handled = true;
						}

						return handled;
					}
				});

		// 获取播放设备
		String devid = getCurDeviceId();
		if (FrameService.getDeviceList() != null
				&& FrameService.getDeviceList().size() > 0 && devid != null) {
			device = FrameService.getCurrentDevice(devid, false);
		}
		imageLoader = ImageLoader.getInstance();
		imageLoader
				.init(ImageLoaderConfiguration.createDefault(MyPlayerActivitys.this));
		deviceId = getCurDeviceId();

		// The subscription check needs a remote device id, so local playback skips it and the tag
		// stays "0".
		if (!deviceId.equals(Constants.LOCAL_PLAY_FLAG)) {
			// 查询是否订阅
			newYtbConnect(deviceId);
		}
		handler.postDelayed(runnable, 1500);
	}

	/**
	 * Fetches the subscribed channels of curDeviceId and marks the current stream subscribed when
	 * its URL equals any channel's play URL. The loop leaves i equal to the list size only when
	 * nothing matched, and that is how the unsubscribed state is chosen. A failed request leaves
	 * the tag as it was.
	 */
	public void newYtbConnect(String curDeviceId) {
		// 拼接URL地址
		String url = HttpClentLinkNet.getInstants().getPingDaoPath(curDeviceId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// A null response is parsed as an empty string.
						String js = "";
						if (t != null)
							js = String.valueOf(t);
						JsonResult<PingDaoItem> qResult = PingDaoParseDataUtil
								.getPingDaoData(js, -1);
						List<PingDaoItem> pingdao = qResult.getList();
						int i;
						for (i = 0; i < pingdao.size(); i++) {
							if (Constants.curSoundBox.getCurrUrl() != null
									&& Constants.curSoundBox.getCurrUrl().equals(
											pingdao.get(i).getPlayUrl())) {
								dingyue_state
										.setImageResource(R.drawable.play_dy_select);
								dingyue_state.setTag("1");
								break;
							}
						}
						if (i == pingdao.size()) {
							dingyue_state
									.setImageResource(R.drawable.play_dy_no_select);
							dingyue_state.setTag("0");
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);

					}
				});
	}

	/**
	 * Toggles reply mode. Outside reply mode, it targets the comment at position. pos -1 replies
	 * to that comment's author; any other pos replies to the author of second-level comment pos
	 * and keeps that name in replyUserName for the send. Inside reply mode, any call cancels it.
	 * So tapping comment A and then comment B cancels the reply to A instead of switching to B.
	 */
	public void replyComment(int position, int pos) {
		if (!replyFlag) {
			topicComment = clists.get(position);
			String curreplyUserName;
			if (pos == -1) {
				curreplyUserName = topicComment.getDiscussantName();
			} else {
				replyUserName = clists
						.get(position).getsecondCommentList().get(pos)
						.getdiscussantName();
				curreplyUserName = replyUserName;
			}
			if (StringUtils.isNotEmpty(curreplyUserName)) {
				comment_edit_txt.setHint("回复  " + curreplyUserName + ":");
			} else {
				comment_edit_txt.setHint("回复  匿名用户:");
			}
			replyFlag = true;
			comment_edit_txt.setFocusable(true);
			comment_edit_txt.setFocusableInTouchMode(true);
			comment_edit_txt.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) comment_edit_txt
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(comment_edit_txt, 0);
		} else {
			replyFlag = false;
			comment_edit_txt.setHint("我也来说两句");
			topicComment = null;
			replyUserName = "";
			comment_edit_txt.setFocusable(true);
			comment_edit_txt.setFocusableInTouchMode(true);
			comment_edit_txt.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) comment_edit_txt
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(comment_edit_txt, 0);
		}
	}

	/**
	 * Reloads the first comment page whenever a child returns result code 1, whatever the request
	 * code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			getCommentList("0");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 点击屏幕空白区域隐藏软键盘
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null) {
				if (this.getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Left empty because LoadFram does all view setup.
	 */
	@Override
	protected void setId() {

	}

	@Override
	protected void InitView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resizeLayout:
			// 监听布局变化,隐藏软键盘
			InputMethodManager imms = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imms.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.set_list_top:
			set_list_top.setVisibility(View.GONE);
			list_view.setSelection(0);
			break;
		case R.id.player_top_back:
			finish();
			break;
		case R.id.player_3d:
			Intent intent_m=new Intent(MyPlayerActivitys.this, MyPlayerMoreActivity.class);
			intent_m.putExtra("zhiBoFlag", zhiBoFlag);
			startActivity(intent_m);
			break;
		// Subscription is only offered for a remote device; the local player only gets a toast.
		case R.id.dingyue_state:
			if (deviceId.equals(Constants.LOCAL_PLAY_FLAG)) {
				Toast.makeText(this, "未连接云听宝", 0).show();
			} else {
				onClickDingyue();
			}
			break;
		case R.id.bighead_play:
			Play_Song();
			break;
		// Outside live mode this opens the song list with the device's provider, column, page and
		// current URL; in live mode it opens the programme list for the live id.
		case R.id.player_list_menu:

			if (!zhiBoFlag) {
				Intent inte = new Intent(this, MusicListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("providerCode", Constants.curSoundBox
						.getProviderCode());
				bundle.putInt("pageIndex", pageIndex);
				bundle.putString("columnId", Constants.curSoundBox.getColumnId());
				bundle.putString("PlayUrl", _curSongURL);
				bundle.putString("title_name_l_", title_name_l.getText()
						.toString());

				inte.putExtras(bundle);
				startActivity(inte);

			} else {
				Intent programIntent = new Intent(MyPlayerActivitys.this,
						ProgramListActivity.class);
				programIntent.putExtra("id", now_song_id);
				startActivity(programIntent);
				overridePendingTransition(R.anim.new_push_down_in, R.anim.hold);
			}
			break;
		// The praise action is logged even for logged-out users, before the login check. Either
		// outcome of the praise request reloads the whole chain so the heart and count match the
		// server.
		case R.id.player_top_love:
			// 上传用户操作(赞一次)
			UploadUserAction.UploadAction("0", now_song_id, "0", "12",
					"MyPlayerActivity", upload_type);
			if (Constants.isLogin && Constants.userMode != null) {
				final PraiseCommentUtil praiseCommentUtil = new PraiseCommentUtil();
				praiseCommentUtil
						.setPraiseCommentListener(new PraiseCommentUtil.PraiseCommentListener() {

							@Override
							public void praiseComment(boolean isSuccess,
									String tag, String sum) {
								if (isSuccess) {
									if (tag.equals("1")) {
										Toast.makeText(MyPlayerActivitys.this, "点赞成功",
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(MyPlayerActivitys.this,
												"取消点赞成功", Toast.LENGTH_SHORT).show();
									}

								} else {
									if (tag.equals("1")) {
										Toast.makeText(MyPlayerActivitys.this, "点赞失败",
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(MyPlayerActivitys.this,
												"取消点赞失败", Toast.LENGTH_SHORT).show();
									}

								}

								get_Comment_Praise();

							}
						});
				// A favourite song is praised under its own provider code instead of the current
				// column id.
				if (is_sc() && Constants.curSongs != null) {
					praiseCommentUtil.sendSomePraise(now_song_id, "1",
							Constants.curSongs.getProviderCode());
				} else {
					praiseCommentUtil.sendSomePraise(now_song_id, "1",
							_curColumnId);
				}
			} else {
				CommonTools.loginInfo(MyPlayerActivitys.this);
			}
			break;
		case R.id.myplayer_share:
			onClickWXShare();
			break;
		// Next track. The local player steps itself. A remote device playing local music, with a
		// column id of at most two characters, is sent one song from songlist through PlayList.
		// Any other case asks the device for its next item. Nothing happens unless songlist holds
		// at least two songs.
		case R.id.player_music_img_right:
			if (DeviceState.isDeviceState(this)) {
				// 下一首
				nextOrPre = 2;

				if (songlist != null && songlist.size() > 1) {
					if (Constants.curSoundBox != null
							&& Constants.curSoundBox.getDeviceid().equals(
									Constants.LOCAL_PLAY_FLAG)) {
						MyPlayer.getInstance(this).mNextSong();
					} else if ((!Constants.curSoundBox.getDeviceid().equals(
							Constants.LOCAL_PLAY_FLAG))
							&& Constants.curLocalMusic.equals("local")
							&& (Constants.curSoundBox.getColumnId().length() <= 2)) {

						deviceId = SharePreferenceDataUtil.getSharedStringData(
								this, "devid");

						// Wraps forward: with 4 songs, index 3 goes back to 0.
						if (pressIndex == songlist.size() - 1) {
							pressIndex = 0;
						} else
							pressIndex++;
						Constants.curSong = songlist.get(pressIndex);
						new PlayList().execute();
						initPlayBackInfoUtil(deviceId);
					} else {
						new PlayPreOrNext().execute(nextOrPre);
					}
				}
			}
			break;
		case R.id.player_music_img_left:

			if (songlist != null && songlist.size() > 1
					&& DeviceState.isDeviceState(this)) {
				// 上一首

				nextOrPre = 1;
				if (Constants.curSoundBox != null
						&& Constants.curSoundBox.getDeviceid().equals(
								Constants.LOCAL_PLAY_FLAG)) {
					MyPlayer.getInstance(this).mPreSong();
				} else if ((!Constants.curSoundBox.getDeviceid().equals(
						Constants.LOCAL_PLAY_FLAG))
						&& Constants.curLocalMusic.equals("local")
						&& (Constants.curSoundBox.getColumnId().length() <= 2)) {

					deviceId = SharePreferenceDataUtil.getSharedStringData(this,
							"devid");

					// Wraps backward: index 0 goes to the last song, index 3 of 4.
					if (pressIndex == 0) {
						pressIndex = songlist.size() - 1;
					} else
						pressIndex--;
					Constants.curSong = songlist.get(pressIndex);
					new PlayList().execute();
					initPlayBackInfoUtil(deviceId);
				} else {
					new PlayPreOrNext().execute(nextOrPre);
				}
			}
			break;
		}
	}

	// 微信一键分享
	private synchronized void onClickWXShare() {
		if (!"".equals(title_name.getText().toString())) {
			String musicid = findCurMusicId();
			PlayWxShareUtil.getInstance(this).wxShare(Constants.curProCode,
					_curColumnId, musicid, title_name.getText().toString(),
					_SongPicUrl, Constants.curSongUrl, "", Constants.curPlayLogo,
					Constants.curSongName, Constants.curSongUrl,
					Constants.curColumnName);
		}
	}

	// 发送评论
	public void sendTopicComment(boolean isComment) {
		if (comment_edit_txt != null) {
			String content = comment_edit_txt.getText().toString().trim();
			if (StringUtils.isNotEmpty(content) && content.length() <= 500) {
				final SendOrReplyCommentUtil sendComment = new SendOrReplyCommentUtil();
				sendComment
						.setSendCommentListenernew(new SendOrReplyCommentUtil.SendCommentListenerNew() {

							@Override
							public void sendComment(boolean isSuccess, String des) {
								if (isSuccess) {
									comment_edit_txt.setText("");
									replyFlag = false;
									comment_edit_txt.setHint("我也来说两句");
									topicComment = null;
									replyUserName = "";
									Toast.makeText(MyPlayerActivitys.this, "评论成功！",
											Toast.LENGTH_LONG).show();
									getCommentList("0");
								} else {
									Toast.makeText(MyPlayerActivitys.this, "评论失败！",
											Toast.LENGTH_LONG).show();
								}
							}
						});
				String discussantId = "";
				String discussantName = "";
				if (Constants.isLogin && Constants.userMode != null) {
					discussantId = Constants.userMode.getPhone();
					discussantName = Constants.userMode.getNickName();
				} else {
					discussantId = Constants.LocalUserId;
				}
				if (isComment) {
					sendComment.sendSeCommentnew(now_song_id, content,
							cur_play_type, _curColumnId, discussantId,
							title_name.getText().toString(), "", "", "",
							discussantName);
				} else {
					sendComment.sendSeCommentnew(now_song_id, content,
							cur_play_type, _curColumnId, discussantId,
							title_name.getText().toString(),
							topicComment.getDiscussantId(), topicComment.getId(),
							replyUserName, discussantName);
				}
			} else {
				Toast.makeText(this, "评论不能超过500字", 0).show();
			}
		}
	}

	/**
	 * Second link of the reload chain: replaces tlist and then always loads the first comment
	 * page, even when no activities came back. Live mode asks by the live id with type "4";
	 * otherwise by album id with type "5", using the favourite's album when is_sc holds.
	 */
	public void getTopicList() {
		LiveListUtil listUtil = new LiveListUtil();
		listUtil.setTopicListListener(new LiveListUtil.TopicListListener() {
			@Override
			public void getTopicList(List<LiveObject> liveObjects) {
				tlist.clear();
				if (liveObjects != null && liveObjects.size() > 0) {
					tlist.addAll(liveObjects);
				}
				getCommentList("0");
			}
		});
		if (zhiBoFlag) {
			listUtil.getTopicList(now_song_id, 3, "4");
		} else {
			if (is_sc() && Constants.curSongs != null) {
				listUtil.getTopicList(Constants.curSongs.getAlbumId(), 3, "5");
			} else {
				listUtil.getTopicList(_curAlbumId, 3, "5");
			}
		}
	}

	/**
	 * First link of the reload chain. The heart and count update only when rt is "1", but
	 * getTopicList runs in every case, so comments reload even when the praise check fails.
	 * Logged-out users are identified by LocalUserId.
	 */
	public void get_Comment_Praise() {

		CheckCommentNum checkCommentNum = new CheckCommentNum();
		checkCommentNum.setCommentNumListener(new CheckCommentNum.CheckCommentNumListener() {
			@Override
			public void setCheckCommentNum(String rt, String des, String tag,
					String sum) {
				if (rt.equals("1")) {
					all_praise.setText(sum);
					if (tag.equals("1")) {
						player_top_love.setImageResource(R.drawable.person_loveon);
					} else {
						player_top_love.setImageResource(R.drawable.person_love);
					}
				}
				getTopicList();
			}
		});
		String mobileId;
		// 未登录则使用本地用户ID
		if (Constants.isLogin && Constants.userMode != null) {
			mobileId = Constants.userMode.getPhone();

		} else {
			mobileId = Constants.LocalUserId;
		}
		if (is_sc() && Constants.curSongs != null) {
			checkCommentNum.sendCheckCommentNumURL(now_song_id, mobileId, "1",
					Constants.curSongs.getProviderCode());
		} else {
			checkCommentNum.sendCheckCommentNumURL(now_song_id, mobileId, "1",
					_curColumnId);
		}

	}

	/**
	 * Loads comments for now_song_id. fId "0" replaces clists and clears p_is_last. Any other id
	 * appends the page that follows it, and a page under 20 items or an empty page sets p_is_last.
	 * With 20 loaded and 7 more returned, clists holds 27 and paging stops. A null list changes no
	 * data, but the footer, the refresh spinner and the request guard are always reset.
	 */
	private void getCommentList(final String fId) {
		CommentListUtil commentUtil = new CommentListUtil();
		commentUtil
				.setDatadesListener(new CommentListUtil.CommentDatadesListener() {
					@Override
					public void setCommentList(List<TopicCommentObject> list,
							String des) {

						if (list != null) {
							commentCount = des;
							if (fId.equals("0")) {
								clists.clear();
								clists.addAll(list);
								p_is_last = false;
								if (clists != null && clists.size() > 0) {
									no_comment.setVisibility(View.GONE);
								} else {
									no_comment.setVisibility(View.VISIBLE);
								}
								adapter.notifyDataSetChanged();
							} else {
								if (clists != null && list.size() > 0) {
									if (list.size() < 20)
										p_is_last = true;
									for (int i = 0; i < list.size(); i++) {
										clists.add(list.get(i));
									}
									adapter.notifyDataSetChanged();
								} else {
									p_is_last = true;
								}
							}

						}
						hideFooterView();
						myplayers_ptr_frame.setRefreshing(false);
						b_requestComment = false;
					}
				});
		commentUtil.getCommentList(now_song_id, fId, cur_play_type, true);
	}

	// 初始化设备播放信息
	public void initPlayBackInfoUtil(String deviceId) {
		final DevicePlayBackInfoUtil playBackInfoUtil = new DevicePlayBackInfoUtil();
		playBackInfoUtil.getPlayInfo(deviceId);
		playBackInfoUtil
				.setPlayback(new DevicePlayBackInfoUtil.PlayBackListener() {
					@Override
					public void setDevicePlayInfo(PlaybackInfo pbi) {

						if (pbi != null && StringUtils.isNotEmpty(pbi.songName)) {
							MPlayUtil.urlDecode(pbi.songName);
						}

						if (pbi != null
								&& (_curColumnId == null
										|| _curColumnId.equals("")
										|| _curAlbumId == null || _curAlbumId
										.equals(""))) {
							_curColumnId = pbi.providerCode;
							_curAlbumId = pbi.columnId;
							get_Comment_Praise();
						} else {

							get_Comment_Praise();
						}

						String devid = getCurDeviceId();
						getSongListXQ(_curAlbumId, _curColumnId, devid, pageIndex);

						if (pbi != null) {
							Message msg = new Message();
							msg.what = 1002;
							Bundle data = msg.getData();
							data.putString("picUrl", pbi.picUrl);
							handler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * Read from shared preferences on each call, so a device chosen on another screen takes effect
	 * on the next poll.
	 */
	private String getCurDeviceId() {
		return SharePreferenceDataUtil.getSharedStringData(this, "devid");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * Requests the song list for the device's current column and provider at the stored page.
	 */
	public void getSongList() {

		String devid = getCurDeviceId();
		System.out.println("getSongList__curColumnId>>>>" + _curColumnId);
		getSongListXQ(Constants.curSoundBox.getColumnId(),
				Constants.curSoundBox.getProviderCode(), devid, pageIndex);

	}

	/**
	 * Records the page in the static pageIndex before the request, so it changes even if the
	 * request fails; only a successful, non-null result reaches initCurPlayList.
	 */
	private void getSongListXQ(final String columnId,
			final String providerCode, String deviceId, final int pageIndex) {
		RequestParam rp = new RequestParam();
		rp.setPid(columnId);
		rp.setProviderCode(providerCode);
		rp.setPageIndex("" + pageIndex);
		rp.setDevId(deviceId);

		MyPlayerActivitys.pageIndex = pageIndex;
		final AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil
				.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {
					@Override
					public void setAlbumDetails(JsonResult<SingleSong> jsonList,
							boolean isSuccess) {
						if (isSuccess && jsonList != null) {
							initCurPlayList(jsonList);
						}
					}
				});
		albumUtil.getAbumDetails(rp);
	}

	/**
	 * Applies a song-list result: stores the column name and sets the subscription entry from
	 * "isSubscribe" when songs and a flag are present. The local player marks subscription
	 * unusable. songlist and Constants.curSongList are replaced unless a favourite song is
	 * playing. curIndex takes the last song whose URL equals the device URL.
	 */
	private void initCurPlayList(JsonResult<SingleSong> jr) {
		HashMap<String, String> retMap = jr.getRetMap();
		Constants.curColumnName = retMap.get("columnName");
		if (Constants.curSoundBox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {
			playerModels.get(1).is_can = false;
		} else {
			String subscribe = retMap.get("isSubscribe");
			if (jr.getList() != null && jr.getList().size() > 0
					&& StringUtils.isNotEmpty(subscribe)) {
				if ("1".equals(subscribe)) {
					playerModels.get(1).is_can = true;
					playerModels.get(1).type = 1;
				} else {
					playerModels.get(1).is_can = true;
					playerModels.get(1).type = 0;
				}
			}
		}

		if (!is_sc()) {
			songlist.clear();
			songlist.addAll(jr.getList());
			Constants.curSongList.clear();
			Constants.curSongList.addAll(jr.getList());
		}
		for (int i = 0; i < songlist.size(); i++) {
			if (songlist.get(i) != null && songlist.get(i).getPlayUrl() != null
					&& songlist.get(i).getPlayUrl()
							.equals(Constants.curSoundBox.getCurrUrl())) {
				curIndex = "" + i;
			}
		}
	}

	/**
	 * Play/pause button. A remote device gets PlayTask with tag, which pauses when playing and
	 * otherwise toggles. On the local player a playing state pauses, local music resumes, and a
	 * live stream whose URL differs from the selected live album is rebuilt from that album's
	 * fields in Constants and started in single LIVE mode.
	 */
	public void Play_Song() {
		if (DeviceState.isDeviceState(this)) {

			if (Constants.curSoundBox != null
					&& Constants.curSoundBox.getDeviceid().equals(
							Constants.LOCAL_PLAY_FLAG)) {

				if ("1".equals(tag)) {
					MyPlayer.getInstance(this).mPause();
				} else if (Constants.curLocalMusic.equals("local")) {
					MyPlayer.getInstance(this).mPlay(
							PlayRuntimeVariable.curPlayMode,
							PlayRuntimeVariable.currentPlayType, "local");
				} else {
					if (is_zhibo) {
						if (!TabHitfmFragment.curAlbumMode.getPlayUrl().equals(
								Constants.curSoundBox.getCurrUrl())) {
							ZhiBo zhibo = new ZhiBo();
							zhibo.setId(TabHitfmFragment.curAlbumMode.getId());
							zhibo.setFm(TabHitfmFragment.curAlbumMode
									.getAlbumName());
							zhibo.setLogoUrl(TabHitfmFragment.curAlbumMode
									.getLogo());
							zhibo.setPlayUrl(TabHitfmFragment.curAlbumMode
									.getPlayUrl());
							zhibo.setName(TabHitfmFragment.curAlbumMode
									.getAlbumName());
							Constants.curZhiBo = zhibo;
							Constants.curColumnId = "-1";
							Constants.curColumnName = TabHitfmFragment.curAlbumMode
									.getAlbumName();
							Constants.curProCode = TabHitfmFragment.curAlbumMode
									.getProviderId();
							Constants.curProName = TabHitfmFragment.curAlbumMode
									.getProviderName();
							Constants.curPlayLogo = TabHitfmFragment.curAlbumMode
									.getLogo();
							Constants.curSongName = TabHitfmFragment.curAlbumMode
									.getAlbumName();
							Constants.luboType = TabHitfmFragment.curAlbumMode
									.getluboType();
							Constants.curSongUrl = TabHitfmFragment.curAlbumMode
									.getPlayUrl();
							MyPlayer.getInstance(this).mPlay(PlayerConstant.PLAY_SINGLE_MODE,
									PlayRuntimeVariable.CurrentPlayType.LIVE, "");
						} else {
							MyPlayer.getInstance(this).mPlay(
									PlayRuntimeVariable.curPlayMode,
									PlayRuntimeVariable.currentPlayType, "");
						}
					} else {
						MyPlayer.getInstance(this)
								.mPlay(PlayRuntimeVariable.curPlayMode,
										PlayRuntimeVariable.currentPlayType, "");
					}
				}
			} else {
				new PlayTask().execute(tag);
			}
		}
	}

	
	// 更新播放与暂停状态
	public void updatePlayState(String state) {
		if (StringUtils.isNotEmpty(state) && state.equals("PLAYING")
				&& ((!is_zhibo ||

				TabHitfmFragment.curAlbumMode.getPlayUrl().equals(
						Constants.curSoundBox.getCurrUrl())))) {
			if (tag.equals("0")) {
				bighead_play.setImageResource(R.drawable.player_stop);
			}
			tag = "1";
		} else {
			if (tag.equals("1")) {
				bighead_play.setImageResource(R.drawable.player_play);
			}
			tag = "0";
		}
	}

	/**
	 * Rebuilds the screen for column playback after a URL change. It shows the loading bar and
	 * default covers, copies ids from curSoundBox, replaces songlist from Constants.curSongList,
	 * and takes the titles and provider code from the song whose URL matches. The last match wins.
	 * It then resolves favourites and starts the comment chain.
	 */
	private void updatePlayColumnUI() {
		player_top_progressBar.setVisibility(View.VISIBLE);
		player_music_bg.setBackgroundResource(R.drawable.player_default);
		bighead.setBackgroundResource(R.drawable.player_default);
		if (Constants.curSoundBox.getPlaymode().equals("repeat-single")) {
			playerModels.get(0).is_can = true;
			playerModels.get(0).type = 1;
		} else {
			playerModels.get(0).is_can = true;
			playerModels.get(0).type = 0;
		}
		if (Constants.curSoundBox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)
				&& (("-2").equals(Constants.curSoundBox.getColumnId()))
				|| (!Constants.curLocalMusic.equals("local"))) {
		}
		curIndex = Constants.curSoundBox.getIndex();
		_curSongURL = Constants.curSoundBox.getCurrUrl();
		_SongPicUrl = Constants.curSoundBox.getSongPicUrl();
		now_song_id = Constants.curSoundBox.getSongId();
		deviceId = getCurDeviceId();

		songlist.clear();
		songlist.addAll(Constants.curSongList);
		for (int i = 0; i < songlist.size(); i++) {
			if (songlist.get(i) != null
					&& StringUtils.isNotEmpty(songlist.get(i).getPlayUrl())) {
				String tempUrl = songlist.get(i).getPlayUrl();
				String curUrl = Constants.curSoundBox.getCurrUrl();
				if (tempUrl.equals(curUrl)) {
					curIndex = i + "";
					now_song_id = songlist.get(i).getSongId();
					title_name.setText(songlist.get(i).getSongName());
					title_name_l.setText(songlist.get(i).getColumnName());
					_curColumnId = songlist.get(i).getProviderCode();
				}
			}
		}
		// Local music uses HttpClentLinkNet._curColumnId for comments and shows a fixed
		// local-music label in place of the column name.
		if (Constants.curLocalMusic.equals("local")) {
			_curColumnId = HttpClentLinkNet._curColumnId;
			title_name_l.setText("本地音乐");
			cur_play_type = "3";
		} else
			cur_play_type = "3";

		// Names from a remote device are URL-decoded; the local player's names are used as they
		// are.
		if (Constants.curSoundBox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {
			Constants.curColumnName = Constants.curSoundBox.getColumnName();
			Constants.curProName = Constants.curSoundBox.getProviderName();
		} else {
			Constants.curColumnName = MPlayUtil.urlDecode(Constants.curSoundBox
					.getColumnName());
			Constants.curProName = MPlayUtil.urlDecode(Constants.curSoundBox
					.getProviderName());
		}

		/**
		 * 判断是否为收藏的单曲
		 * 
		 * */

		if (is_sc()) {
			// A favourite matches when its song id or favourite id equals now_song_id and its URL
			// equals the current URL; the id is then normalised to the song id. Constants.curSongs
			// stays null when nothing matches.
			if (Constants.curSongLists.size() > 0) {
				Constants.curSongs = null;
				for (int i = 0; i < Constants.curSongLists.size(); i++) {
					if (now_song_id != null
							&& (now_song_id.equals(Constants.curSongLists.get(i)
									.getSongId()) || now_song_id
									.equals(Constants.curSongLists.get(i)
											.getFavoriteId()))
							&& _curSongURL.equals(Constants.curSongLists.get(i)
									.getPlayUrl())) {
						now_song_id = Constants.curSongLists.get(i).getSongId();
						Constants.curSongs = Constants.curSongLists.get(i);
						title_name.setText(Constants.curSongLists.get(i)
								.getSongName());
					}
				}
			}
		}
		// The local player already knows the album, so the chain starts directly; a remote device
		// is asked first, and initPlayBackInfoUtil starts the chain itself.
		if (Constants.curSoundBox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {
			_curAlbumId = Constants.curSoundBox.getColumnId();
			get_Comment_Praise();
		} else {
			initPlayBackInfoUtil(deviceId);
		}

		// 更新播放列表
		if (!"local".equals(Constants.curLocalMusic))
			getSongList();
	}

	// 单曲播放时更新界面
	private void updateSingleSongUI() {
		if (Constants.curSoundBox.getPlaymode().equals("repeat-single")) {
			playerModels.get(0).is_can = false;
			playerModels.get(0).type = 1;
		} else {
			playerModels.get(0).is_can = false;
			playerModels.get(0).type = 0;
		}
		playerModels.get(1).is_can = false;
		curIndex = Constants.curSoundBox.getIndex();
		String devid = getCurDeviceId();
		Constants.curSongList.clear();
		songlist.clear();
		_curColumnId = Constants.curSoundBox.getColumnId();
		_SongPicUrl = Constants.curSoundBox.getSongPicUrl();
		// Comments reload only when the song id changes; a null now_song_id skips this step.
		if (now_song_id != null
				&& !now_song_id.equals(Constants.curSoundBox.getSongId())) {
			now_song_id = Constants.curSoundBox.getSongId();
			get_Comment_Praise();
		}
		cur_play_type = "3";
		upload_type = "5";
		// Header, covers and Constants are reset only when the URL changed; the local player
		// titles from Constants.curSongName, while a remote device is asked for its playback info.
		if (!_curSongURL.equals(Constants.curSoundBox.getCurrUrl())) {
			player_music_bg.setBackgroundResource(R.drawable.player_default);
			bighead.setBackgroundResource(R.drawable.player_default);
			player_top_progressBar.setVisibility(View.VISIBLE);
			Constants.curSongUrl = Constants.curSoundBox.getCurrUrl();
			_curSongURL = Constants.curSoundBox.getCurrUrl();
			Constants.curColumnId = Constants.curSoundBox.getColumnId();
			if (Constants.curSoundBox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {
				Constants.curColumnName = Constants.curSoundBox.getColumnName();
				Constants.curProName = Constants.curSoundBox.getProviderName();
			} else {
				Constants.curColumnName = MPlayUtil.urlDecode(Constants.curSoundBox
						.getColumnName());
				Constants.curProName = MPlayUtil.urlDecode(Constants.curSoundBox
						.getProviderName());
			}
			Constants.curProCode = Constants.curSoundBox.getProviderCode();
			if (Constants.curSoundBox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {
				title_name.setText(Constants.curSongName);
			} else {
				initPlayBackInfoUtil(devid);
			}
			if (Constants.isLogin && Constants.userMode != null) {
				Constants.curSoundBox.setSongId(now_song_id);
			}
		}
		// Moves the seek bar on every tick, whether or not the URL changed.
		setPlaySchedule();
	}

	// 直播时更新界面
	private synchronized void updateZhiBoUI() {
		String devid = getCurDeviceId();
		_SongPicUrl = Constants.curSoundBox.getSongPicUrl();
		if (!_curSongURL.equals(Constants.curSoundBox.getCurrUrl())) {
			DisplayImageOptions curOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).build();
			imageLoader.displayImage(_SongPicUrl, player_music_bg, curOptions);
			imageLoader.displayImage(_SongPicUrl, bighead, curOptions);
			if (Constants.curSoundBox.getPlaymode().equals("repeat-single")) {
				playerModels.get(0).is_can = false;
				playerModels.get(0).type = 1;
			} else {
				playerModels.get(0).is_can = false;
				playerModels.get(0).type = 0;
			}
			zhiBoFlag = true;
			cur_play_type = "4";
			upload_type = "4";
			Constants.curSongUrl = Constants.curSoundBox.getCurrUrl();
			_curSongURL = Constants.curSoundBox.getCurrUrl();
			_curColumnId = Constants.curSoundBox.getColumnId();
			Constants.curColumnId = Constants.curSoundBox.getColumnId();
			PlayPageZhiBoXQ playZhibo = new PlayPageZhiBoXQ();
			playZhibo.setZhiBoListener(new PlayPageZhiBoXQ.PlayZhiBoListener() {
				@Override
				public void setZhiboInfo(ZhiBo zhibo) {
					Constants.curZhiBo = zhibo;
					Constants.curProName = zhibo.getProviderName();
					now_song_id = zhibo.getId();
					// For replay type "1" the title follows LuboUtil's current programme, so the
					// live name is not written over it.
					if (!Constants.luboType.equals("1")) {
						title_name.setText(zhibo.getName());
					}
					title_name_l.setText(zhibo.getFm());
					if (_curColumnId == null || _curColumnId.equals("")) {
						_curColumnId = zhibo.getProviderCode();
					}
					if (_SongPicUrl == null || _SongPicUrl.equals("")) {
						_SongPicUrl = zhibo.getLogoUrl();
					}
					get_Comment_Praise();
					updateLocalLive(zhibo);
				}
			});
			if (Constants.luboType.equals("1")) {
				playZhibo.sendZhiBo(Constants.luboPlayUrl, devid);
				LuboUtil luboUtil = LuboUtil.getInstance(this);
				luboUtil.setgetcurSong(this);
				String curPlayingSongName = luboUtil.getcurPlayingSongName();
				if (!curPlayingSongName.isEmpty()) {
					title_name.setText(curPlayingSongName);
				}
			} else {
				playZhibo.sendZhiBo(Constants.curSoundBox.getCurrUrl(), devid);
			}
		}
	}

	// 根据直播信息更新订阅状态
	private void updateLocalLive(ZhiBo zhibo) {
		if (zhibo != null) {
			if (Constants.curSoundBox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {
				playerModels.get(1).is_can = false;
			} else if (StringUtils.isNotEmpty(zhibo.getIsSubscribe())
					&& zhibo.getIsSubscribe().equals("1")) {
				playerModels.get(1).is_can = true;
				playerModels.get(1).type = 1;
			} else {
				playerModels.get(1).is_can = true;
				playerModels.get(1).type = 0;
			}
		}
	}

	/**
	 * Returns the song id of the last song whose own index string equals curIndex, or "" when
	 * curIndex is "-1" or nothing matches.
	 */
	public String findCurMusicId() {
		String id = "";
		if (songlist != null) {
			for (int i = 0; i < songlist.size(); i++) {
				if (!"-1".equals(curIndex)
						&& songlist.get(i).getIndex().equals(curIndex)) {
					id = songlist.get(i).getSongId();
				}
			}
		}
		return id;
	}

	/**
	 * Does nothing while the reported position is 0. Position and duration must be numeric
	 * strings, or Double.parseDouble throws NumberFormatException. MPlayUtil.getSeekValue turns
	 * the pair into the bar value, and TimerUtils.douToTime formats both times.
	 */
	public void setPlaySchedule() {
		if (Constants.curSoundBox != null
				&& Double.parseDouble(Constants.curSoundBox.getPosition()) != 0) {
			int vals = MPlayUtil.getSeekValue(
					Double.parseDouble(Constants.curSoundBox.getPosition()),
					Double.parseDouble(Constants.curSoundBox.getDuration()));
			if (vals != val)
				val = vals;
			songSeekBar.setProgress(val);
			current_time_txt.setText(TimerUtils.douToTime(Double
					.parseDouble(Constants.curSoundBox.getPosition())));
			total_time_txt.setText(TimerUtils.douToTime(Double
					.parseDouble(Constants.curSoundBox.getDuration())));
		}
	}

	/**
	 * Last bar value set from device progress.
	 */
	private int val;
	/**
	 * Seek bar handler. A drag start saves the old value. On release an offline device is reset to
	 * it. A seek goes out only when a device state is present and the click throttle allows: the
	 * local player seeks to the progress value, and a remote device gets it as a percentage
	 * through Forward.
	 */
	public SeekBar.OnSeekBarChangeListener songSeekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			String dId = SharePreferenceDataUtil.getSharedStringData(
					MyPlayerActivitys.this, "devid");
			DeviceDisplay deviceDisplay = FrameService.getCurrentDevice(dId, false);
			if (deviceDisplay != null && deviceDisplay.isOffLine()) {
				songSeekBar.setProgress(seekInitVal);
			}
			if (Constants.curSoundBox != null && DeviceState.isDeviceState(MyPlayerActivitys.this)) {
				int val = seekBar.getProgress();
				if (TimerUtils.isClickAllowed()) {
					double temp = (double) val;
					seekBar.setProgress(val);

					if (Constants.curSoundBox.getDeviceid().equals(
							Constants.LOCAL_PLAY_FLAG)) {
						MyPlayer.getInstance(MyPlayerActivitys.this).mSeekTo(
								val, false);
					} else {
						new Forward().execute(temp);
					}
				}
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			seekInitVal = seekBar.getProgress();
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}
	};

	/**
	 * Remote play control on a worker thread: "1" pauses, any other value toggles play/pause.
	 * Without a device, or on failure, it returns false, and the result is not shown.
	 */
	public class PlayTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			boolean suc = false;
			if (device != null) {
				if (params[0].equals("1")) {
					// 暂停
					suc = DeviceControlImpl
							.getInstance(MyPlayerActivitys.this.getCurDeviceId())
							.pause();
				} else {
					suc = DeviceControlImpl
							.getInstance(MyPlayerActivitys.this.getCurDeviceId())
							.playpause();
				}
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}

	// 快进
	private class Forward extends AsyncTask<Double, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Double... params) {
			boolean suc = false;
			if (device != null) {
				suc = DeviceControlImpl.getInstance(
						MyPlayerActivitys.this.getCurDeviceId()).seekPercentage(
						params[0]);
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				songSeekBar.setProgress(seekInitVal);
				Toast.makeText(MyPlayerActivitys.this, "快进失败！", 0).show();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Remote step: 1 for previous, 2 for next; any other value sends nothing and returns false.
	 */
	public class PlayPreOrNext extends AsyncTask<Integer, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean suc = false;
			if (device != null) {
				if (params[0] == 1) {

					suc = DeviceControlImpl.getInstance(
							MyPlayerActivitys.this.getCurDeviceId()).prevItem();
				} else if (params[0] == 2) {

					suc = DeviceControlImpl.getInstance(
							MyPlayerActivitys.this.getCurDeviceId()).nextItem();
				}
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);
		}
	}

	/**
	 * Sends one local song to the remote device. The JSON is built on the UI thread from
	 * Constants.curSong before the worker runs. The worker then passes it with URL-encoded column
	 * and provider names to playSpecial, using the deviceId that onClick reloaded just before
	 * execute. A failure shows a dialog.
	 */
	public class PlayList extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			songsJson = "{\"con\":["+ genJsonStr(Constants.curSong) +"]}";
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {

			String zN = "", pN = "";
			try {
				// UTF-8 is always supported by the JVM, so this catch is not expected to run.
				zN = URLEncoder.encode("本地音乐", "utf-8");
				pN = URLEncoder.encode("本地音乐", "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return DeviceControlImpl.getInstance(deviceId).playSpecial( "-1", pN, "-2",
					zN, songsJson, 1, 0, "1");

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				 DialogShow.showMessage(MyPlayerActivitys.this, "播放失败");
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Relative news page path; callers prefix HttpClentLinkNet.BaseAddr.
	 */
	public String generateUrl(String id) {
		return "/radio/news_detail/" + id;
	}

	/**
	 * Relative campaign page path; callers prefix HttpClentLinkNet.BaseAddr.
	 */
	public String generateActionUrl(String id) {
		return "/radio/coampaign_detail/" + id;
	}

	/**
	 * Builds one JSON object for the song list sent by PlayList. The path is rewritten to the
	 * phone's local server URL, and only its last segment is percent-encoded. songId is written
	 * unquoted, index is always 1, and the name is form-encoded, with spaces as "+". For
	 * "/storage/emulated/0/Music/a b.mp3" the path becomes "/sdcard/Music/a b.mp3", then
	 * "sdcard/Music/a b.mp3" after the first "/". It ends as the server URL plus
	 * "sdcard/Music/a%20b.mp3".
	 */
	public String genJsonStr(SingleSong music) {
		String reStr = "{";
		int index = 1;
		String songName = music.getSongName();
		String tempN = "";
		try {
			tempN = URLEncoder.encode(songName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String path = music.getPlayUrl();

		// Maps the emulated storage prefix to "/sdcard/", keeping everything after it.
		if (path.contains("/storage/emulated/0/")) {
			String str = "/storage/emulated/0/";
			path = "/sdcard/"
					+ path.substring(path.indexOf(str) + str.length());
		}

		String s = "/";
		// Drops everything up to and including the first "/", so the remaining path joins the
		// server URL without a doubled slash.
		String playUrl = NetWorkUtil.getLocalServerUrl(this)
				+ path.substring(path.indexOf(s) + s.length());
		String url = playUrl.substring(0, playUrl.lastIndexOf("/") + 1);
		String name = playUrl.substring(playUrl.lastIndexOf("/") + 1);
		try {
			// URLEncoder writes spaces as "+", which a URL path would not read as a space, so they
			// become "%20".
			name = URLEncoder.encode(name, "UTF-8");
			name = name.replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		playUrl = url + name;
		reStr += "\"songId\":" + music.getSongId() + ",\"index\":" + index
				+ ",\"songName\":\"" + tempN + "\",\"playUrl\":\"" + playUrl
				+ "\",\"picUrl\":\"" + music.getPicUrl() + "\"}";
		return reStr;
	}

	// 控制设备音量
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		int currentVolume = 0;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (!getCurDeviceId().equals(Constants.LOCAL_PLAY_FLAG)) {
				if (Constants.curSoundBox != null)
					currentVolume = (int) Double.parseDouble(Constants.curSoundBox
							.getVolume());
				if (currentVolume >= 1) {
					if (currentVolume <= 100) {
						currentVolume -= getVolVariable(currentVolume);
					} else {
						currentVolume = 100;
					}

				} else {
					currentVolume = 0;
				}
				new SetVoice().execute(currentVolume);
				handled = true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (!getCurDeviceId().equals(Constants.LOCAL_PLAY_FLAG)) {
				if (Constants.curSoundBox != null)
					currentVolume = (int) Double.parseDouble(Constants.curSoundBox
							.getVolume());
				if (currentVolume < 100) {
					currentVolume += getVolVariable(currentVolume);
				} else if (currentVolume >= 100 && currentVolume < 105) {
					currentVolume = 100;
				}

				new SetVoice().execute(currentVolume);
				handled = true;
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	// 音量变化控制
	private int getVolVariable(int vol) {
		int step = 0;
		if (vol >= 0 && vol <= 5) {
			step = 1;
		} else if (vol > 5 && vol <= 20) {
			step = 3;
		} else if (vol > 18 && vol <= 100) {
			step = 5;
		}

		return step;
	}

	/**
	 * Called by LuboUtil with the programme now on air. For replay type "1" and a non-empty name,
	 * it posts message 1023 so the title is set by the handler.
	 */
	@Override
	public void getcurrentsong(LuboUtil.songItem currentSong) {
		if (Constants.luboType.equals("1")) {
			if (currentSong != null) {
				if (!currentSong.getname().isEmpty()) {
					Message msg = new Message();
					Bundle bundle = msg.getData();
					bundle.putString("currentSong", currentSong.getname());
					msg.what = 1023;// 获取当前播放的歌曲
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * True when the device reports PLAYING with a URL and some loaded comment's content equals
	 * that URL.
	 */
	public boolean bCurrentPlay() {
		if (Constants.curSoundBox.getCurrUrl() != null
				&&	Constants.curSoundBox.getState().equals("PLAYING")) {
			for(int i=0;i<clists.size();i++){
				if(clists.get(i).getContent().equals(Constants.curSoundBox.getCurrUrl())){
					return true;
				}
			}
			return false;
		}
		return false;
	}
	/**
	 * After the normal finish, stops the local player when bCurrentPlay holds, then plays the
	 * slide-out animation.
	 */
	@Override
	public void finish() {
		super.finish();
		if(bCurrentPlay()){
			MyPlayer.getInstance(this).mStop();
		}
		overridePendingTransition(0, R.anim.new_push_right_out);
	}
	/**
	 * Hides the loading footer; called when a page arrives or when the whole list fits on screen.
	 */
	private void hideFooterView() {
		mFooterView.setVisibility(View.GONE);
	}

	/**
	 * Shows the footer and restarts its spinner animation each time a page request begins.
	 */
	private void showFooterView() {
		mFooterView.setVisibility(View.VISIBLE);
		Animation rocketAnimation = AnimationUtils.loadAnimation(this,
				R.anim.loading_animation);
		mAnimationView.startAnimation(rocketAnimation);
	}
	

}
