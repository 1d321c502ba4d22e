/*
 * Shows the subscribed channels of the current device in a drag-sortable list, lets the user
 * select and remove channels, and submits the new order and deletions to the server. LoadFram
 * fetches the list by HTTP GET and keeps a positional copy in pingdaobak, which haveChange
 * compares against. The select_many button goes through setActivationData and checkPwd, which
 * check the device's online, telnet and password state before confirmData switches between edit
 * mode (tag 1) and submit (tag 0). In edit mode, removeItem drops the selected items locally and
 * gathers their ids in delIdsBak. getParam serialises those ids with the adapter's order for
 * sendEditPingDaoReq, whose success starts DyDataSync; outside edit mode, a tap fetches album
 * details and then plays the channel through PlayPingDao.
 */
package com.dravovel.zjyt.pingdao;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.zjyt.CntCenteApp;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.mode.JsonResult;
import com.dravovel.zjyt.mode.PingDaoItem;
import com.dravovel.zjyt.mode.RequestParam;
import com.dravovel.zjyt.mode.SingleSong;
import com.dravovel.zjyt.mode.SortItem;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.setting.PwdParseDataUtil;
import com.dravovel.zjyt.single.AlbumDetailsUtil;
import com.dravovel.zjyt.util.CheckPassWordUtil;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.view.DialogShow;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.GoToPlayPageUtil;
import com.dravovel.zjyt.view.ICallBack;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.view.PwdInputDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道编辑
 * Tab-->频道Activity
 */
public class PingDaoActivity extends CActivity implements View.OnClickListener,AdapterView.OnItemClickListener,DragListView.DragListViewHandleEvent{
	
	/**
	 * Replaced by a new adapter when the channel query succeeds, so code must not keep a reference
	 * to the one created in LoadFram.
	 */
	private PingDaoAdapter pdAdapter;
	/**
	 * Reassigned to the parsed result list when the query succeeds, so the list given to the first
	 * adapter is no longer the one shown.
	 */
	private List<PingDaoItem> pingdao;
	private DragListView pingdaos = null;
	private Button cancel=null;
	private ImageView back=null;
	private ImageView selectM;
	/**
	 * Copy of the order received from the server; haveChange compares it with the adapter's list
	 * index by index.
	 */
	private List<PingDaoItem> pingdaobak = new ArrayList<PingDaoItem>();
	/**
	 * Ids of items ticked in select mode; an id is added when an item turns selected and removed
	 * when it turns unselected, so each id appears at most once per tap sequence.
	 */
	private ArrayList<String> delIds = new ArrayList<String>();
	/**
	 * Ids already removed locally by removeItem; getParam sends them as the deletion list, and
	 * sendEditPingDaoReq uses them to decide which selected items to drop.
	 */
	private ArrayList<String> delIdsBak = new ArrayList<String>();
	private TextView noDingyue;
	private int interval;
	private DeviceDisplay dd;
	private DisplayMetrics dm;
	private PwdInputDialog dialog;
	private PwdInputDialog fdialog;
	/**
	 * Filled from the "devid" preference by setActivationData; the pdcancel branch and the
	 * forgot-password flow read it, which works because the cancel button only becomes visible
	 * after that method has run.
	 */
	private String devid;
	
	
	private String pwdT;//想要响应的设备密码
	private String deviceId;//当前设备ID

	/**
	 * Only code 801 is handled, and it is sent by the failure callback of the channel query.
	 */
	private Handler mhander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 801:
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				// A non-empty list from an earlier load stays visible; the "no subscriptions" view
				// appears only when nothing is loaded.
				if(pingdao!=null && pingdao.size()>0){
					break;
				}
				pingdaos.setVisibility(View.GONE);
				noDingyue.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void InitView() {

	}

	/**
	 * Builds the screen, binds an adapter over an empty list, wires the listeners, and ends by
	 * starting the channel query, so the list stays empty until that request answers.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.pingdao);
		// The stored device id takes priority, and the intent extra "deviceId" is only a fallback
		// when no id is stored.
		deviceId=SharePreferenceDataUtil.getSharedStringData(this,"devid");
		if(StringUtils.isEmpty(deviceId)){
			deviceId=getIntent().getStringExtra("deviceId");
		}
		dd=FrameService.getCurrentDevice(deviceId, false);
		if(dd!=null){
		}
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		interval=20;
		delIds = new ArrayList<String>();
		
		pingdaos = (DragListView)(findViewById(R.id.pingdaos));
		pingdaos.setDlvhe(this);
		pingdao = new ArrayList<PingDaoItem>();
		pdAdapter = new PingDaoAdapter(PingDaoActivity.this, pingdao);
		pingdaos.setAdapter(pdAdapter);
		pdAdapter.notifyDataSetChanged();
		pingdaos.setOnItemClickListener(this);
		// A long press starts a drag only in edit mode (tag 1) with a non-empty list; returning
		// false leaves the event unconsumed.
		pingdaos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (pingdao != null && pingdao.size() > 0) {
					// The tag is always an Integer set by setTag(0) or setTag(1), so this cast is
					// valid; 0 means normal mode and 1 means edit mode.
					int tag=(Integer)selectM.getTag();
					if(tag==1){
						pingdaos.itemTouch();
					}
				}
				return false;
			}
		});
		back=(ImageView)findViewById(R.id.center_back);
		back.setOnClickListener(this);
		selectM = (ImageView)(findViewById(R.id.select_many));
		selectM.setOnClickListener(this);
		// Starts in normal mode; the cancel button below stays hidden and unclickable until
		// confirmData enters edit mode.
		selectM.setTag(0);
		cancel = (Button)(findViewById(R.id.pdcancel));
		cancel.setOnClickListener(this);
		cancel.setVisibility(View.GONE);
		cancel.setClickable(false);
		noDingyue = (TextView)(findViewById(R.id.no_sub));
		if(pingdao!=null){
			pingdao.clear();
		}
		if(delIds!=null){
			delIds.clear();
		}
		sendQueryPingDaoReq();
	}

	/**
	 * In select mode a tap toggles the item and its id in delIds; otherwise the item is kept in
	 * pdpress and, if the device state check passes, its album details are requested before
	 * playback.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (pdAdapter.isSelectMany()) {
			if (pingdao.get(pos).isSelect()) {
				pingdao.get(pos).setSelect(false);
				delIds.remove(pingdao.get(pos).getPdId());
			} else {
				pingdao.get(pos).setSelect(true);
				delIds.add(pingdao.get(pos).getPdId());
			}
			pdAdapter.notifyDataSetChanged();
		} else {
			pdpress=pingdao.get(pos);
			if(DeviceState.isDeviceState(this)){
				getPingDaoXQ(pdpress.getColumnId(),pdpress.getProviderCode(),pdpress.getDeviceId());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.center_back:
			
			// Reading the tag through toString lets the Integer 0 or 1 be compared with "0".
			String tag = "";
			if (selectM != null) {
				tag = selectM.getTag().toString();
			}
			if ("0".equals(tag)) {
				finish();
				overridePendingTransition(0, R.anim.new_push_right_out);
			} else {
				// When leaving edit mode, a confirmation dialog is shown only if deletions are
				// pending or the order differs from the loaded one; otherwise the screen closes at
				// once.
				if (haveChange()) {
					DialogShow.dialogShow(PingDaoActivity.this, "提示",
							"\n是否放弃当前操作？\n", new ICallBack() {
								@Override
								public boolean OnCallBackDispath(
										boolean bSucceed, Object obj) {
									finish();
									overridePendingTransition(0,
											R.anim.new_push_right_out);
									return false;
								}
							});
				} else {
					finish();
					overridePendingTransition(0,
							R.anim.new_push_right_out);
				}

			}
			break;
		case R.id.select_many:
			setActivationData();
			break;
		case R.id.pdcancel:
			// Deletion proceeds only if the device is online or has the telnet flag set, and a
			// missing device counts as offline; otherwise every selection is cleared, the adapter
			// leaves select mode and an offline message is shown.
			DeviceDisplay device=FrameService.getCurrentDevice(devid, false);
            boolean isTelnet=SharePreferenceDataUtil.getSharedBooleanData(this, devid+"telnet");
            boolean isOffLine=true;
            if(device!=null){
                isOffLine=device.isOffLine();
            }
            if(!isOffLine){
            	removeItem();
            }else{
            	if(isTelnet){
            		removeItem();
            	}else{
            		for (int i = 0; i < pingdao.size(); i++) {
						pingdao.get(i).setSelect(false);
					}
	     		    pdAdapter.setSelectMany(false);
	     		    pdAdapter.notifyDataSetChanged();
            		Toast.makeText(this, this.getResources().getString(R.string.device_offline_state), 1).show();
            	}
            }
			break;
		default:
			break;
		}
	}
	
	

	/**
	 * 获取传送给服务器的数据
	 * 
	 * @return json
	 */
	public String getParam() {
		// Builds the SortItem JSON: the deletion ids come from delIdsBak, and the sort ids come
		// from the adapter's current order. For example, items A, B, C give "A,B,C,", which is
		// trimmed to "A,B,C" and split into ["A","B","C"]. An empty list leaves the sort ids
		// unset.
		Gson gson = new Gson();
		SortItem si = new SortItem();
		si.setDelIds(delIdsBak.toArray(new String[delIdsBak.size()]));
		String sortids = "";
		if (pdAdapter != null && pdAdapter.getPingdao() != null
				&& pdAdapter.getPingdao().size() > 0) {
			for (int i = 0; i < pdAdapter.getPingdao().size(); i++) {
				sortids += pdAdapter.getPingdao().get(i).getPdId() + ",";
			}
		}
		if (sortids.length() > 1) {
			si.setSortIds(sortids.substring(0, sortids.length() - 1).split(
					","));
		}
		return gson.toJson(si, new TypeToken<SortItem>() {
		}.getType());
	}
	
	
	/**
	 * 发送订阅频道列表数据查询请求
	 */
	public void sendQueryPingDaoReq(){
		// Shows a wait dialog with a 10000 timeout; the success callback dismisses it, and on
		// failure handler message 801 dismisses it.
		DialogUtils.showWaitDialog(this, "加载中...", 10000);
		Log.i("luohl","--->发送查询订阅频道...");
		String url=HttpClentLinkNet.getInstants().getPingDaoPath(deviceId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack(){
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}


			@SuppressWarnings("static-access")
			@Override
			public void onSuccess(Object t) {
				String js="";
			    if(t!=null){
			    	js=String.valueOf(t);
			    }
			    // Parses the response, which is an empty string when t is null, and passes -1 as
			    // the second argument.
			    JsonResult<PingDaoItem> qResult=PingDaoParseDataUtil.getPingDaoData(js,-1);
			    pingdao=qResult.getList();
			    // The snapshot is appended rather than replaced, so it matches the list only while
			    // a single query runs per load.
			    pingdaobak.addAll(qResult.getList());
			    
			    if(DialogUtils.isShowWaitDialog()){
				  DialogUtils.dismissDialog();
			    }
			    Log.i("luohl","频道查询返回信息设置... 个数："+pingdao.size());
			    if(pingdao.size()>0){
			    	pingdaos.setVisibility(View.VISIBLE);
			    	noDingyue.setVisibility(View.GONE);
			    	// The fresh adapter keeps select mode if the screen was already in edit mode
			    	// when the response arrived.
			    	pdAdapter = new PingDaoAdapter(PingDaoActivity.this,pingdao);
					pingdaos.setAdapter(pdAdapter);
					if(selectM!=null){
						String tag=selectM.getTag().toString();
					    if("1".equals(tag)){  
					      pdAdapter.setSelectMany(true);
					    }
					}
					pdAdapter.notifyDataSetChanged();
			    }else{
			    	 pingdaos.setVisibility(View.GONE);
				     noDingyue.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Failure is routed through the handler, which dismisses the wait dialog and shows
				// the empty view only if no data exists.
				Message msg=new Message();
		        msg.what=801;
		        mhander.sendMessage(msg);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

    /*
     * 判断是否有改变
     */
	public boolean haveChange(){
		// Reports true when any id is pending in delIds. Otherwise the nested loop acts only where
		// i equals j, so it compares ids at the same position up to the shorter length. For
		// example, a snapshot of [A,B,C] and a current list of [B,A,C] differ at index 0, so the
		// result is true.
		if(delIds!=null && delIds.size()>0){
			return true;
		}else{
			if(pingdaobak!=null&&pdAdapter!=null&&pdAdapter.getPingdao()!=null){
				for (int i = 0; i < pingdaobak.size(); i++) {
					for (int j = 0; j < pdAdapter.getPingdao().size(); j++) {
						if(i==j){
							if(!pingdaobak.get(i).getPdId().equals(pdAdapter.getPingdao().get(j).getPdId())){
								return true;
							}
						}
				    }
			     }
		     }
		}
		return false;
	}
	
    /*
     * 取消订阅
     */
	public void sendCancelPingDaoReq(String pdid){
		// Posts the comma-separated ids as "ids". On rt "1" the selected items are removed from
		// the list. In every success case the screen returns to normal mode, even when the
		// response fails to parse and rt stays null.
		String url=HttpClentLinkNet.getInstants().getCancelPingDaoPath();
		AjaxParams params=new AjaxParams();
   	    params.put("ids", pdid);
   	    HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,params, new AjaxCallBack(){
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				cancel.setVisibility(View.GONE);
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				String js1="";
				if(t!=null){
					js1=String.valueOf(t);
				}
				HashMap<String, String> valueMap=new HashMap<String, String>();
				// On a JSON error the map stays empty, rt is null, and no item is removed.
				try {
					JSONObject object=new JSONObject(js1);
					valueMap.put("rt", object.getString("rt"));
					valueMap.put("des", object.getString("des"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String rt=valueMap.get("rt");
				if("1".equals(rt)){
					Iterator<PingDaoItem> iter =pingdao.iterator();  //创建迭代器
					while(iter.hasNext()){  //判断是否有下一个 
						PingDaoItem s=iter.next();  //取得下个元素 
						if(s.isSelect()){
							iter.remove();
						}
					}
				}
				pdAdapter.setSelectMany(false);
			    pdAdapter.notifyDataSetChanged();
				if(pingdao.size()>0){
					pingdaos.setVisibility(View.VISIBLE);
					noDingyue.setVisibility(View.GONE);
				}else{
					pingdaos.setVisibility(View.GONE);
					noDingyue.setVisibility(View.VISIBLE);
					cancel.setClickable(false);
				}
				selectM.setTag(0);
			    cancel.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				DialogShow.showMessage(PingDaoActivity.this, "提交失败");
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	/*
	 * 编辑频道
	 */
	public void sendEditPingDaoReq(String param){
		// Posts the JSON from getParam as "param". A success with rt "1" finishes the edit, and
		// any other response only refreshes the empty or non-empty views.
		String url=HttpClentLinkNet.getInstants().getEditPintDaoPath();
		AjaxParams params=new AjaxParams();
		params.put("param", param);
	    HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,params, new AjaxCallBack(){
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				cancel.setVisibility(View.GONE);
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				String js1="";
				if(t!=null){
					js1=String.valueOf(t);
				}
				HashMap<String, String> valueMap=new HashMap<String, String>();
				try {
					JSONObject object=new JSONObject(js1);
					valueMap.put("rt", object.getString("rt"));
					valueMap.put("des", object.getString("des"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String rt=valueMap.get("rt");
				// Only items that are both selected and listed in delIdsBak are removed here;
				// removeItem normally removed them already, so this catches any that are left.
				if("1".equals(rt)){
					Iterator<PingDaoItem> iter =pingdao.iterator();  //创建迭代器
					while(iter.hasNext()){  //判断是否有下一个 
						PingDaoItem s=iter.next();  //取得下个元素 
						if(s.isSelect()){
							for (int i = 0; i < delIdsBak.size(); i++) {
								if(s.getPdId().equals(delIdsBak.get(i))){
									iter.remove();
								}
							}
						}
					}
					// Every remaining item is unselected so the next edit session starts clean.
					for (int i = 0; i < pingdao.size(); i++) {
						pingdao.get(i).setSelect(false);
					}
			        Toast.makeText(PingDaoActivity.this, "提交成功", 0).show();
			        selectM.setTag(0);
			        pdAdapter.setSelectMany(false);
			        pdAdapter.notifyDataSetChanged();
			        // Runs after the local list is settled, asking the device on a background
			        // thread to sync its channels.
			        DyDataSync();
			        // Clearing delIds makes haveChange report no pending deletion after a
			        // successful submit.
			        if(delIds!=null){
			        	delIds.clear();
			        }
				}
				if(pingdao.size()>0){
					pingdaos.setVisibility(View.VISIBLE);
					noDingyue.setVisibility(View.GONE);
				}else{
					pingdaos.setVisibility(View.GONE);
					noDingyue.setVisibility(View.VISIBLE);
					cancel.setClickable(false);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				DialogShow.showMessage(PingDaoActivity.this, "提交失败,请重试");
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	
	
	/**
	 * Requests page "0" of the channel's album. On success the callback reads song index and play
	 * time from pdpress, the latest tapped item, as ints, which throws if they are not numeric. It
	 * stores the channel id for PlayPingDao and starts that task if the device state check still
	 * passes.
	 */
	public void getPingDaoXQ(String pid,String providerCode,String deviceId) {
		    RequestParam rp=new RequestParam();
			rp.setPid(pid);
			rp.setProviderCode(providerCode);
			rp.setPageIndex("0");
			rp.setDevId(deviceId);
			AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
			albumUtil.setAlbumdetails(new com.dravovel.zjyt.single.AlbumDetailsUtil.AlbumDetails() {
						@Override
						public void setAlbumDetails(
								JsonResult<SingleSong> jsonList,
								boolean isSuccess) {
							if (isSuccess) {
								int index=Integer.parseInt(pdpress.getSongIndex());
								int playT=Integer.parseInt(pdpress.getPlayTime());
								pyChannelId = pdpress.getPdId();
								if(DeviceState.isDeviceState(PingDaoActivity.this)){
									new PlayPingDao().execute(index,playT);
								}
							} else {
								Log.i("luohl","播放频道，频道专辑返回 :  返回null ");
							}
						}
			});
			albumUtil.getAbumDetails(rp);
	}
	
	
	@Override
	protected void setId() {
		// The activity id comes from the application registry under the key "PingDaoActivity".
		id = CntCenteApp.getApplication().getActivityId("PingDaoActivity");
	}
	
	/**
	 * Runs the device play command off the UI thread; params[0] is the song index and params[1]
	 * the play time, both taken from getPingDaoXQ.
	 */
	public class PlayPingDao extends AsyncTask<Integer,Void,Boolean>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			// The command is sent only when a "devid" preference exists, but it targets the
			// deviceId field, which may have come from the intent. The result is not used after
			// the task finishes.
			boolean suc=false;
			String dId=SharePreferenceDataUtil.getSharedStringData(PingDaoActivity.this, "devid");
			if(StringUtils.isNotEmpty(dId)){
			    suc=DeviceControlImpl.getInstance(deviceId).playDingyueSpecial(pyChannelId, params[0], params[1]);
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
		
		
	}
	
	
	/**
	 * Tracks whether a gesture is a tap: DOWN records Y and sets dj, and any MOVE more than 10
	 * pixels away clears it. For example, DOWN at 100 and MOVE to 112 gives a difference of 12, so
	 * dj becomes false; the UP branch currently takes no action.
	 */
	@Override
	public void handleTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dj = true;
			startY = (int) event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			moveY = (int) event.getY();
			if (Math.abs(moveY - startY) > 10) {
				dj = false;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (dj) {
			}
		}

	}
	private int startY;
	private int moveY;
	private boolean dj; // 是否是点击事件
	private PingDaoItem pdpress;
	private String pyChannelId="";
	/***
	 * animation of play after click song
	 * 
	 * @param view
	 * @param startX
	 * @param startY
	 * @param endX
	 * @param endY
	 * @param duration
	 */
	public void startAnimation(View view, int startX, int startY, int endX, int endY, long duration) {
        // AnimationSet(false) lets each child keep its own interpolator: the horizontal move is
        // linear and the vertical move accelerates, so the view follows a curve over the shared
        // duration. Navigation to the play page starts right away and does not wait for the
        // animation to end.
        AnimationSet as = new AnimationSet(false);
        TranslateAnimation ta1 = new TranslateAnimation(startX, endX, 0, 0);
        ta1.setInterpolator(new LinearInterpolator());
        TranslateAnimation ta2 = new TranslateAnimation(0, 0, startY, endY);
        ta2.setInterpolator(new AccelerateInterpolator());
        as.addAnimation(ta2);
        as.addAnimation(ta1);
        as.setDuration(duration);
        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        view.startAnimation(as);
        GoToPlayPageUtil.gotoPlayPage(this);
        
    }
   
	/**
	 * Called after a password check passes. With tag 0 it enters edit mode, showing cancel and the
	 * finish icon. Otherwise it returns to tag 0, takes the adapter's possibly reordered list if
	 * it is non-empty, and submits the edit.
	 */
	private void confirmData(){
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		if ((Integer) selectM.getTag() == 0) {
			selectM.setTag(1);
			selectM.setImageResource(R.drawable.finish_img);
			cancel.setVisibility(View.VISIBLE);
			cancel.setClickable(true);
			pdAdapter.setSelectMany(true);
			pdAdapter.notifyDataSetChanged();
		} else {
			selectM.setTag(0);
			selectM.setImageResource(R.drawable.favorite_batch_img);
			if (pdAdapter != null && pdAdapter.getPingdao().size() > 0) {
				pingdao = pdAdapter.getPingdao();
			}
			// 编辑提交
			DialogUtils.showWaitDialog(this, "提交中...", 10000);
			String param = getParam();
			// 发送请求
			sendEditPingDaoReq(param);
		}
	}

	/**
	 * Shows a wait dialog if none is open, which the password callback later dismisses. An online
	 * device, or an offline one with the telnet flag, is checked with its stored password, or ""
	 * when none is stored. Any other device has its selection cleared and returns to normal mode.
	 */
	public void setActivationData(){//判断设备状态 密码验证
        if(!DialogUtils.isShowWaitDialog()){
        	DialogUtils.showWaitDialog(this, "加载中...", 10000);
        }
        devid=SharePreferenceDataUtil.getSharedStringData(this, "devid");
        DeviceDisplay device=FrameService.getCurrentDevice(devid, false);
        boolean isTelnet=SharePreferenceDataUtil.getSharedBooleanData(this, devid+"telnet");
        boolean isOffLine = true;
        if (device != null) {
         isOffLine = device.isOffLine();
        }
        if (!isOffLine) {
         pwdT = SharePreferenceDataUtil.getSharedStringData(this, devid + "pwd");
         if (StringUtils.isNotEmpty(pwdT)) {
          checkPwd(this, pwdT, false);
         } else {
          checkPwd(this, "", false);
         }
    
        }else{
            if(isTelnet){
               pwdT = SharePreferenceDataUtil.getSharedStringData(this, devid + "pwd");
               if (StringUtils.isNotEmpty(pwdT)) {
                checkPwd(this, pwdT, false);
               } else {
                checkPwd(this, "", false);
               }
            }else{
            	for (int i = 0; i < pingdao.size(); i++) {
					pingdao.get(i).setSelect(false);
				}
     		   selectM.setTag(0);  
     		   pdAdapter.setSelectMany(false);
     		   pdAdapter.notifyDataSetChanged();
            }
        }
    }
	
    /**
     * A result of "1" passes the check. A result of "3" clears the stored password and the setpwd
     * flag and then also proceeds. Any other result asks for a password: on a first failure
     * (isFirst false) it builds and shows a new dialog, and a failure after a dialog entry
     * (isFirst true) reuses that dialog with setCallBackInfo(1003).
     */
    public void checkPwd(Context cxt, String pwd, final boolean isFirst) {
  	  CheckPassWordUtil.getInstance(cxt, pwd).setCallback(new CheckPassWordUtil.CheckPwdCallBack() {
  	   @Override
  	   public void checkPwd(String result, String pwd) {
  	    if ("1".equals(result)) {
  	     if (dialog != null) {
  	      dialog.myDismiss();
  	     }
  	     if (DialogUtils.isShowWaitDialog()) {
  	      DialogUtils.dismissDialog();
  	     }
  	     confirmData();
  	    } else if ("3".equals(result)) {
  	     SharePreferenceDataUtil.setSharedStringData(PingDaoActivity.this, devid + "pwd", "");
  	     SharePreferenceDataUtil.setSharedBooleanData(PingDaoActivity.this, devid + "setpwd", false);
  	     confirmData();
  	    } else {
  	     if (isFirst) {
  	      if (DialogUtils.isShowWaitDialog()) {
  	       DialogUtils.dismissDialog();
  	      }
  	      dialog.setCallBackInfo(1003);
  	     } else {
  	      dialog = new PwdInputDialog(PingDaoActivity.this, 1003);
						   dialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {
						    @Override
						    public void onClickConfirmListener(String retInfo) {
						     pwdT = retInfo;
						     // Each entry re-runs the check with isFirst true, so a wrong password
						     // updates the open dialog instead of stacking a new one.
						     PingDaoActivity.this.checkPwd(PingDaoActivity.this, pwdT, true);
						     if (!DialogUtils.isShowWaitDialog()) {
						      // Unlike the other wait dialogs, this one is given -1 instead of
						      // 10000.
						      DialogUtils.showWaitDialog(PingDaoActivity.this, "加载中...", -1);
						     }
						    }
	    
						    @Override
						    public void forgetPwdClick() {
						     fdialog = new PwdInputDialog(PingDaoActivity.this, 1002);
						     fdialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {
						      @Override
						      public void onClickConfirmListener(String retInfo) {
						       // The forgot-password check compares the last six characters of
						       // devid, ignoring case, so devid must have at least six characters
						       // or substring throws.
						       String mac = devid.substring(devid.length() - 6, devid.length());
						       if (mac.equalsIgnoreCase(retInfo)) {
						        closePwdCheck(devid);
						       } else {
						        fdialog.setCallBackInfo(1002);
						       }
						      }
	      
						      @Override
						      public void forgetPwdClick() {
	      
						      }
	      
						      @Override
						      public void onClickCancel() {
						       if (DialogUtils.isShowWaitDialog()) {
						        DialogUtils.dismissDialog();
						       }
						       fdialog.myDismiss();
						      }
						     });
						     fdialog.show();
						    }
	    
						    @Override
						    public void onClickCancel() {
						     if (DialogUtils.isShowWaitDialog()) {
						      DialogUtils.dismissDialog();
						     }
						     dialog.myDismiss();
						    }
						   });
						   dialog.show();
						  }
						 }
						}
      });
    }
    
    
    /**
     * Asks the server to turn off the password check for devId; a null response is ignored, and a
     * failure shows nothing to the user.
     */
    private void closePwdCheck(final String devId){
 	  String url=HttpClentLinkNet.getInstants().getPwdCancelUrl();
 	  AjaxParams params=new AjaxParams();
 	  params.put("deviceId", devId);
 	  HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack(){
 	   @Override
 	   public void onLoading(long count, long current) {
 	    super.onLoading(count, current);
 	   }
	     
 	   @Override
 	   public void onSuccess(Object t) {
 	    if(t!=null){
 	     HashMap<String, String> result=PwdParseDataUtil.paraseActivationResult(String.valueOf(t));
 	     canelPwdData(result,devId);
 	    }
 	   }
	     
 	   @Override
 	   public void onFailure(Throwable t, int errorNo, String strMsg) {
 	    super.onFailure(t, errorNo, strMsg);
 	   }
 	  });
    }
    
    /**
     * On rt "1" it closes the forgot-password dialog, clears the stored password and setpwd flag,
     * and shows a notice. It does not call confirmData, so the user must press select_many again
     * to edit.
     */
    public void canelPwdData(HashMap<String, String> obj,String devid) {
 	  String rt=obj.get("rt");
 	  if("1".equals(rt)){
 	   if(fdialog!=null){
 	    fdialog.myDismiss();
 	   }
 	   SharePreferenceDataUtil.setSharedStringData(this, devid+"pwd", "");
 	   SharePreferenceDataUtil.setSharedBooleanData(this, devid+"setpwd", false);
 	   DialogShow.showNoticeDialog(PingDaoActivity.this,"提示","成功！原密码已被重置，密码功能已关闭！", new ICallBack() {
			@Override
			public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
				return false;
			} 
	   });
 	  }else{
 	   DialogShow.showMessage(this, "取消密码验证失败");
 	  }
    }
	
    /**
     * Reads the device id from preferences again inside the new thread, so the sync call never
     * runs on the UI thread.
     */
    private void DyDataSync(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String devId = SharePreferenceDataUtil.getSharedStringData(PingDaoActivity.this,"devid");
				dd = FrameService.getCurrentDevice(devId, false);
				DeviceControlImpl.getInstance(devId).setChannelSync();
			}
		}).start();
	}

    
    /*
     * 点击删除
     */
    private void removeItem(){
    	 // The joined id string only serves to detect whether anything is selected. For example,
    	 // selecting B and D gives "B,D," and then "B,D".
    	 String ids="";
		 for (int i = 0; i < pingdao.size(); i++) {
			if(pingdao.get(i).isSelect()){
				ids+=pingdao.get(i).getPdId()+",";
			}
		 }
		 if(ids.length()>1){
			 ids = ids.substring(0,
						ids.length() - 1);
		  } 
		  // delIds is appended before removal because only items that are both selected and listed
		  // in delIdsBak are removed, and that list later becomes the server's deletion list.
		  delIdsBak.addAll(delIds);
		  if(!"".equals(ids)){
		   Iterator<PingDaoItem> iter =pingdao.iterator();  //创建迭代器
		   while(iter.hasNext()){  //判断是否有下一个 
		    PingDaoItem s=iter.next();  //取得下个元素 
		    if(s.isSelect()){
			     for (int i = 0; i < delIdsBak.size(); i++) {
			      if(s.getPdId().equals(delIdsBak.get(i))){
				       iter.remove();
			      }
			     }
		    }
		  }
		  pdAdapter.notifyDataSetChanged();
		 }else{
		   // The message asks the user to select channels to delete; nothing is removed and
		   // delIdsBak keeps what was appended above.
		   Toast.makeText(this, "请选择要删除的频道", 0).show();
		}
    }
}
