/*
 * Shows one page of live stations from the server in a grid; pulling down moves to the previous
 * page and pulling up to the next. upAction records which way the last pull moved. A failed
 * request or an empty page then undoes the pageIndex step, so the index stays on the last page
 * that loaded. Tapping a cell or its play button records the cell position, then plays the station
 * either locally through MyPlayer or on the remote device through an AsyncTask. On success, an
 * icon flies from the cell toward the top-right corner and the play page opens. The top bar's
 * receiver is registered in onResume and unregistered in onPause.
 */
package com.dravovel.zjyt.choiceness;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.mode.ZhiBo;
import com.dravovel.zjyt.myplayer.MyPlayer;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.service.PlayRuntimeVariable;
import com.dravovel.zjyt.service.PlayerConstant;
import com.dravovel.zjyt.user_action.UploadUserAction;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.DeviceUtil;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.GoToPlayPageUtil;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.view.DialogShow;
import com.dravovel.zjyt.view.PullToRefreshView;
import com.dravovel.zjyt.view.TopView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhiBoGridViewActivity extends CActivity implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * The start point is the tapped cell's position plus the dimen offsets. The end point is set
	 * once in LoadFram and is the target of the fly-in animation.
	 */
	private int startX, endX;
	private int startY, endY;
	private int moveY;
	private boolean dj;

	private GridView mGridView;
	private TextView titleTxt;
	private LinearLayout loadFailLly;
	/**
	 * The same list object is handed to the adapter in LoadFram, so parseJsonData must change its
	 * contents in place and never assign a new list, or the grid would stop updating.
	 */
	private List<ZhiBo> zhibolist = new ArrayList<ZhiBo>();
	private String providerCode;
	// 页数
	private int pageIndex = 0;

	private boolean isFirst;
	private int interval;
	/**
	 * Pixel offsets read from dimens and added to a cell's getX and getY to place where the
	 * animation starts.
	 */
	private int intervalX, intervalY;
	// 向上or向下
	private byte upAction;
	private String titleName;
	private int tempStartH;
	private ImageView dj_play;
	private ZhiboGridAdapter zhiboAdapter;
	private ImageView musichtml_back_html;
	private ZhiBo curZhiBo;
	private TopView topView;
	private int zhiboCount;

	/**
	 * What 1001 is handled as: the wait dialog is dismissed if it is showing. 1003 only asks the
	 * grid adapter to redraw.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1001:// 隐藏进度
				if (DialogUtils.isShowWaitDialog())
				{
					DialogUtils.dismissDialog();
				}
				break;
			// Shows the grid when the list has items; otherwise it shows the load-failure panel
			// instead.
			case 1002:
				if (zhibolist != null && zhibolist.size() > 0)
				{
					mGridView.setVisibility(View.VISIBLE);
					loadFailLly.setVisibility(View.GONE);
				}
				else
				{
					mGridView.setVisibility(View.GONE);
					loadFailLly.setVisibility(View.VISIBLE);
				}
				break;
			case 1003:
				zhiboAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void InitView()
	{
	}

	@Override
	protected void LoadFram()
	{
		// The adapter is created before setZjPlay and getZhiBoList run, because both the callback
		// and the reply parser use zhiboAdapter.
		setContentView(R.layout.zhibo_gridview_activity);
		providerCode = getIntent().getStringExtra("providerCode");
		titleName = getIntent().getStringExtra("titleName");
		isFirst = true;
		pageIndex = 0;

		mGridView = (GridView) findViewById(R.id.zhibo_pull_refresh_grid);
		mGridView.setOnItemClickListener(this);
		PullToRefreshView pullView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterRefreshListener(this);
		topView = (TopView) findViewById(R.id.zhibo_top_view);
		dj_play = (ImageView) findViewById(R.id.zhibo_sdj_play);
		titleTxt = (TextView) findViewById(R.id.zhibo_title);
		loadFailLly = (LinearLayout) findViewById(R.id.load_fail_lly);
		// 标题名
		titleTxt.setText(titleName);
		musichtml_back_html = (ImageView) findViewById(R.id.musichtml_back_html);
		musichtml_back_html.setOnClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The target is 50 px in from the right edge and 20 px from the top; for example, a 1080
		// px wide screen gives endX = 1030.
		endX = dm.widthPixels - 50;
		endY = 20;

		// 界面图片位置偏差位置
		intervalX = (int) getResources().getDimension(R.dimen.zb_interval_x);
		intervalY = (int) getResources().getDimension(R.dimen.zb_interval_y);

		// 加载界面
		initTopAndBottomUI();
		// 界面适配器
		zhiboAdapter = new ZhiboGridAdapter(this, zhibolist);
		mGridView.setAdapter(zhiboAdapter);
		// 注册播放监听
		zhiboAdapter.setZjPlay(new ZhiboGridAdapter.IZhuanJiPaly()
		{
			@Override
			public void play(int pos, View view)
			{
				// getX and getY are relative to the grid, not to the screen.
				startX = (int) view.getX() + intervalX;
				startY = (int) view.getY() + intervalY;
				playZhibo(pos);
			}
		});
		// 加载数据
		getZhiBoList();
	}

	@Override
	protected void setId()
	{

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		case R.id.musichtml_back_html:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3)
	{
		startX = (int) view.getX() + intervalX;
		startY = (int) view.getY() + intervalY;
		playZhibo(pos);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		// On the first page (pageIndex 0) a pull-down does nothing, so the index never goes below
		// zero from here.
		if (pageIndex > 0)
		{
			pageIndex--;
			upAction = 1;
			getZhiBoList();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		// There is no upper bound here; when the reply for the new page is empty, parseJsonData
		// steps the index back.
		pageIndex++;
		upAction = 0;
		getZhiBoList();
	}

	@Override
	protected void onDestroy()
	{
		if (topView != null)
		{
		}
		super.onDestroy();
	}

	/**
	 * 调用http请求，加载服务器数据
	 */
	public void getZhiBoList()
	{
		// The dialog is shown only if none is showing, so repeated pulls do not stack dialogs.
		if (!DialogUtils.isShowWaitDialog())
		{
			DialogUtils.showWaitDialog(ZhiBoGridViewActivity.this, "加载中...", -1);
		}
		String url = HttpClentLinkNet.getInstants().getZhiBoListUrl(pageIndex);
		Log.i("zbtag", "直播详情地址：" + url);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack()
		{
			@Override
			public void onLoading(long count, long current)
			{
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t)
			{
				if (t != null)
				{
					String js = t.toString();
					parseJsonData(js);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				// A network failure undoes this request's page step and closes the dialog.
				rollBackPage();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * 直播数据解析
	 * 
	 * @param js
	 *            json 数据
	 */
	private void parseJsonData(String js)
	{
		try
		{
			JSONObject jsObj = new JSONObject(js);
			String rt = jsObj.getString("rt");
			// Only an rt of "1" is accepted. Any other value leaves both the list and the page
			// index unchanged.
			if (StringUtils.isNotEmpty(rt) && "1".equals(rt))
			{
				// A missing con array or a missing field in any item throws JSONException, which
				// the catch turns into rollBackPage.
				JSONArray array = jsObj.getJSONArray("con");
				if (array != null && array.length() != 0)
				{
					// The items are built into a separate list first, so one bad item discards the
					// whole page and the previous page stays on screen.
					List<ZhiBo> pageList = new ArrayList<ZhiBo>();
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject item = array.getJSONObject(i);
						ZhiBo zb = new ZhiBo();
						zb.setId(item.getString("id"));
						zb.setName(item.getString("name"));
						zb.setLogoUrl(item.getString("logoUrl"));
						zb.setFm(item.getString("remark"));
						zb.setPlayUrl(item.getString("playUrl"));
						zb.setProviderCode(item.getString("providerCode"));
						pageList.add(zb);
					}
					zhibolist.clear();
					zhibolist.addAll(pageList);
					zhiboAdapter.notifyDataSetChanged();
				}
				else
				{
					// An empty page undoes the step. For example, pulling up from page 2 asks for
					// page 3; an empty reply sets pageIndex back to 2.
					if (upAction == 1)
					{
						pageIndex++;
					}
					else if (upAction == 0)
					{
						pageIndex--;
					}
					else if (upAction == -1)
					{
					}
				}
			}

			// The dialog is closed on every parsed reply, and a JSONException closes it in the
			// catch below.
			if (DialogUtils.isShowWaitDialog())
			{
				DialogUtils.dismissDialog();
			}
			Log.i("test", "消失...");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			rollBackPage();
		}
	}

	/**
	 * Closes the dialog and reverses the last step: upAction 1 (previous page) adds one back, and
	 * 0 (next page) takes one away.
	 */
	private void rollBackPage()
	{
		if (DialogUtils.isShowWaitDialog())
		{
			DialogUtils.dismissDialog();
		}
		if (upAction == 1)
		{
			pageIndex++;
		}
		else if (upAction == 0)
		{
			pageIndex--;

		}
		else if (upAction == -1)
		{

		}
	}

	/**
	 * 异步播放逻辑
	 * 
	 */
	public class ZhiBoPlay extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(String... params)
		{
			boolean suc = false;
			Log.i("zbplay", "直播...." + params[0]);
			String deviceId = SharePreferenceDataUtil.getSharedStringData(ZhiBoGridViewActivity.this, "devid");
			DeviceDisplay device = FrameService.getCurrentDevice(deviceId, false);

			curZhiBo.getIsSubscribe();
			if (device != null && !device.isOffLine())
			{
				suc = DeviceControlImpl.getInstance(deviceId).play(params[0]);
			}
			else
			{
				Log.i("zbplay", "没有播放...");
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			// On failure the dialog is closed and a play-failed message is shown; no animation
			// runs.
			if (!result)
			{
				if (DialogUtils.isShowWaitDialog())
				{
					DialogUtils.dismissDialog();
				}
				DialogShow.showMessage(ZhiBoGridViewActivity.this, "播放失败");
				Log.i("zbtag", "---> MusicListActivity ZhiBoPlay 直播失败...");
			}
			else
			{
				// On success the dialog is closed, and the fly-in animation starts from the point
				// recorded when the cell was tapped.
				DialogUtils.dismissDialog();
				startAnimation(dj_play, startX, startY, endX, endY, 1000);
			}
		}
	}

	/**
	 * 直播播放
	 * 
	 * @param position
	 */
	public void playZhibo(int position)
	{
		// 网络&&设备状态判断&&跳转
		if (DeviceState.isDeviceState(this))
		{
			// If the device state check fails, nothing happens: no dialog, no playback and no
			// upload.
			if (!DialogUtils.isShowWaitDialog())
			{
				DialogUtils.showWaitDialog(ZhiBoGridViewActivity.this, "加载中...", -1);
			}

			// 记录当前直播
			curZhiBo = zhibolist.get(position);

			// Local play copies the station into the static Constants fields first, using column
			// id "-1", and then starts MyPlayer in single mode with the AAC play type.
			if (Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil.getInstance(this).getCurDeviceId()))
			{
				ZhiBo zbTemp = new ZhiBo();
				Constants.curZhiBo = curZhiBo;
				Constants.curColumnId = "-1";
				Constants.curColumnName = curZhiBo.getName();
				Constants.curProCode = curZhiBo.getProviderCode();
				Constants.curProName = curZhiBo.getProviderName();
				Constants.curPlayLogo = curZhiBo.getLogoUrl();
				Constants.curSongName = curZhiBo.getName();
				Constants.curSongUrl = curZhiBo.getPlayUrl();
				Constants.luboType = "";
				MyPlayer.getInstance(this).mPlay(PlayerConstant.PLAY_SINGLE_MODE, PlayRuntimeVariable.CurrentPlayType.AAC_PLAY, "");
				DialogUtils.dismissDialog();
				startAnimation(dj_play, startX, startY, endX, endY, 1000);
			}
			else
			{
				// Remote play runs as an AsyncTask, and its onPostExecute closes the dialog. In
				// both branches the user-action upload below runs at once, without waiting for the
				// remote result.
				ZhiBoPlay zbPlay = new ZhiBoPlay();
				zbPlay.execute(zhibolist.get(position).getPlayUrl());
			}

			// ====================操作数上传=============
			UploadUserAction.UploadAction("0", zhibolist.get(position).getId(), zhibolist.get(position)
					.getProviderCode(), "1", "ZhiBoGridViewActivity", "4");
		}// end if
	}

	/**
	 * 滚动动画
	 * 
	 */
	public void startAnimation(View view, int startX, int startY, int endX, int endY, long duration)
	{
		// 生成一个动画对象（此时需要将对应的imageview传递过去）
		AnimationSet set = new AnimationSet(false);
		// AnimationSet(false) lets each child keep its own interpolator: X moves at a constant
		// speed while Y accelerates, which gives a curved path. For example, from (200,300) to
		// (1030,20), the icon crosses evenly and rises faster near the end. The values are pixel
		// offsets from the view's layout position.
		TranslateAnimation translateAnimationX = new TranslateAnimation(startX, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, startY, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(duration);// 动画的执行时间
		set.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
				// The icon is visible only while it flies and is hidden again when the animation
				// ends.
				dj_play.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				dj_play.setVisibility(View.INVISIBLE);
			}
		});
		// 启动动画
		view.startAnimation(set);
		// The play page opens right after the animation starts, not after it ends.
		GoToPlayPageUtil.gotoPlayPage(ZhiBoGridViewActivity.this);
	}

	/**
	 * 加载界面
	 * 
	 */
	private void initTopAndBottomUI()
	{
		// 上栏
		topView.setCallBack(new TopView.TopCallBack()
		{
			@Override
			public void onMenueClick()
			{
			}
		});

		// Passes the provider code taken from the intent to the top bar.
		topView.setProCode(providerCode);
	}

	@Override
	protected void onPause()
	{
		// Paired with the registration in onResume, so the receiver is only registered while the
		// activity is in the foreground.
		if (topView != null)
		{
			topView.unregisterReceiverTopView();
		}
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		isFirst = false;
		if (topView != null)
		{
			topView.registerReceiverTopView();
		}
		super.onResume();
	}
}
