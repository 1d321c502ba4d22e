/*
 * Renders the "me" tab, switching between login/register buttons and an account panel with avatar,
 * nickname, unread-message dot and member label, all read from static fields in Constants and from
 * shared preferences. onCreateView binds the views and must run before reloadData, which re-reads
 * that state on every resume and whenever the tab is shown again. refreshView updates only the
 * dot. onClick routes each row to its screen, most of them only when logged in. getFavoriteList
 * posts to the server and keeps just the favourite count in Constants.favoriteMusicCount.
 */
package com.dravovel.zjyt.mycloudbox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.about.AboutMeActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.face.EmojiTextView;
import com.dravovel.zjyt.favorite.FavoriteMainActivity;
import com.dravovel.zjyt.favorite.FavoriteMode;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.main1.MainActivity;
import com.dravovel.zjyt.musichtml.MusicHtmlActivity;
import com.dravovel.zjyt.myevent.MyEventActivity;
import com.dravovel.zjyt.mymsg.MyMsgActivity;
import com.dravovel.zjyt.mynews.MyNewsActivity;
import com.dravovel.zjyt.register.UserRegisterStep1Activity;
import com.dravovel.zjyt.searchdevice.SearchDeviceActivity;
import com.dravovel.zjyt.util.CommonTools;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabMeFragment extends Fragment implements View.OnClickListener {

	private View view;

	private LinearLayout myAccountLly;
	private EmojiTextView accountName;
	private ImageView myPhotoImg;
	private ImageView loginBtn;
	private View login_or_regist_lly;
	private ImageView registBtn;

	private ImageView myMsgNew;
	/**
	 * Set by casting the host activity, so hosting this fragment in any other activity throws
	 * ClassCastException in onCreateView.
	 */
	private MainActivity mainActivity;
	private ImageLoader imageLoader;

	private ImageView mycloub_vip;

	private TextView cloub_vip_name;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainActivity = (MainActivity) getActivity();
		// Inflating with a null root means the root element's layout_ attributes are not resolved
		// against the container.
		view = inflater.inflate(R.layout.mycloudbox_activity, null);
		MobclickAgent.onEvent(mainActivity, "user_action_personal");
		myPhotoImg = (ImageView) view.findViewById(R.id.my_photo);
		mycloub_vip = (ImageView) view.findViewById(R.id.mycloub_vip);
		loginBtn = (ImageView) view.findViewById(R.id.user_login);
		registBtn = (ImageView) view.findViewById(R.id.user_register);
		accountName=(EmojiTextView) view.findViewById(R.id.account_name);
		myAccountLly = (LinearLayout) view.findViewById(R.id.my_account_lly);
		cloub_vip_name = (TextView) view.findViewById(R.id.cloub_vip_name);
		myMsgNew = (ImageView) view.findViewById(R.id.my_msg_new);
		// The "isnewmsg" preference drives the unread dot here, in reloadData and in refreshView;
		// the message row clears it.
		boolean isNewMsg = SharePreferenceDataUtil.getSharedBooleanData(mainActivity, "isnewmsg");
		if(isNewMsg){
			myMsgNew.setVisibility(View.VISIBLE);
		}else{
			myMsgNew.setVisibility(View.INVISIBLE);
		}
		login_or_regist_lly = view.findViewById(R.id.login_or_regist_lly);
		myPhotoImg.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		registBtn.setOnClickListener(this);
		view.findViewById(R.id.star_vip).setOnClickListener(this);
		view.findViewById(R.id.my_activity).setOnClickListener(this);
		view.findViewById(R.id.my_favourite).setOnClickListener(this);
		view.findViewById(R.id.my_message).setOnClickListener(this);
		view.findViewById(R.id.yuntingbao).setOnClickListener(this);
		view.findViewById(R.id.about).setOnClickListener(this);
		view.findViewById(R.id.setting).setOnClickListener(this);
		// The shared loader is configured with library defaults here, before reloadData uses it to
		// fetch the avatar URL.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mainActivity));
		
		// The favourite count is refreshed only when both a login flag and a user model exist.
		if(Constants.isLogin&&Constants.userMode!=null){
			//刷新收藏数量
			getFavoriteList();
		}
		 
		return view;
	}
	
	/**
	 * Rebuilds the whole panel from current global state: logged-in users get the account panel,
	 * dot and avatar, others get the login/register row and the default photo, then the member
	 * label and local music count are refreshed.
	 */
	public void reloadData() {
		boolean isNewMsg = SharePreferenceDataUtil.getSharedBooleanData(mainActivity, "isnewmsg");
		if(Constants.userMode!=null&&Constants.isLogin){
			if(isNewMsg){
				myMsgNew.setVisibility(View.VISIBLE);
			}else{
				myMsgNew.setVisibility(View.INVISIBLE);
			}
			login_or_regist_lly.setVisibility(View.GONE);
			myAccountLly.setVisibility(View.VISIBLE);
			accountName.setText(Constants.userMode.getNickName());
			if(Constants.isLogin&&Constants.userMode!=null){
				// A non-empty icon URL is loaded with corners rounded at radius 100 and cached in
				// memory and on disk; otherwise the avatar falls back by sex, "1" for girl, "0"
				// for boy, and any other value for the generic photo.
				if(StringUtils.isNotEmpty(Constants.userMode.getIcon())){
					DisplayImageOptions options = new DisplayImageOptions.Builder()
					.displayer(new RoundedBitmapDisplayer(100))
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
					imageLoader.displayImage(Constants.userMode.getIcon(), myPhotoImg, options);
				}else{
					if("1".equals(Constants.userMode.getSex())){
						myPhotoImg.setImageBitmap(Util.getBitmapFromResources(mainActivity, R.drawable.girl));
					}else if("0".equals(Constants.userMode.getSex())){
						myPhotoImg.setImageBitmap(Util.getBitmapFromResources(mainActivity, R.drawable.boy));
					}else{
						myPhotoImg.setImageBitmap(Util.getBitmapFromResources(mainActivity, R.drawable.my_photo));
					}
				}
			}else{
				myPhotoImg.setImageResource(R.drawable.boy);
			}
		}else{
			login_or_regist_lly.setVisibility(View.VISIBLE);
			myAccountLly.setVisibility(View.GONE);
			accountName.setText("");
			myPhotoImg.setImageBitmap(Util.getBitmapFromResources(mainActivity, R.drawable.my_photo));
			myMsgNew.setVisibility(View.INVISIBLE);
		}
		// Both branches render the same member label; the first also resets refresh_mycloub to
		// false, so the flag is consumed by the first reload that sees it.
		if(Constants.refresh_mycloub){
			Constants.refresh_mycloub = false;
			if(Constants.user_is_vip){
				mycloub_vip.setVisibility(View.VISIBLE);
				// Members see their number from the user model's XvipId; non-members see an
				// invitation to join.
				cloub_vip_name.setText("会员编号："+Constants.userMode.getXvipId());
			}else{
				mycloub_vip.setVisibility(View.GONE);
				cloub_vip_name.setText("加入会员  享受特权");
			}
		}else{
			if(Constants.user_is_vip){
				mycloub_vip.setVisibility(View.VISIBLE);
				cloub_vip_name.setText("会员编号："+Constants.userMode.getXvipId());
			}else{
				mycloub_vip.setVisibility(View.GONE);
				cloub_vip_name.setText("加入会员  享受特权");
			}
		}
		// Copies the "localnumkey" preference into Constants.localMusicCount on each reload.
		Constants.localMusicCount = SharePreferenceDataUtil.getSharedIntData(mainActivity, "localnumkey");
	}
	@Override
	public void onResume() {
		// Reloading here catches login or logout done in activities started from this tab.
		reloadData();
		  super.onResume();  
	  }
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Tab switching hides and shows the fragment without resuming it, so becoming visible
		// needs its own reload.
		if(!hidden){
			reloadData();
		}
	}

	/**刷新小红点*/
	public void refreshView(){
		// Touches only the dot and checks myMsgNew for null, so it can be called before
		// onCreateView has bound the views.
		boolean isNewMsg = SharePreferenceDataUtil.getSharedBooleanData(mainActivity, "isnewmsg");
		if(Constants.userMode!=null&&Constants.isLogin){
			if(myMsgNew!=null){
				if(isNewMsg){
					myMsgNew.setVisibility(View.VISIBLE);
				}else{
					myMsgNew.setVisibility(View.INVISIBLE);
				}
			}
		}else{
			if(myMsgNew!=null){
				myMsgNew.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Rows are told apart by view id; most gated rows require both Constants.isLogin and a
		// non-null userMode, and otherwise show the login prompt from CommonTools.
		switch (v.getId()) {
		case R.id.my_photo://修改个人信息
			//跳转/我的信息
			if(Constants.isLogin){
				MobclickAgent.onEvent(mainActivity, "user_action_editInfo");
				Intent msg = new Intent(mainActivity,MyMsgActivity.class);
				startActivity(msg);
			}
			break;
		case R.id.user_login://登录
			Intent loginIntent = new Intent(mainActivity,LoginActivity.class);
			startActivity(loginIntent);
			break;
		case R.id.user_register://注册
			Intent intentRegist = new Intent(mainActivity,UserRegisterStep1Activity.class);
			startActivity(intentRegist);
			break;
		case R.id.star_vip:
			if(Constants.isLogin&&Constants.userMode!=null){
				// Members and non-members open the same page, built from the user's phone number;
				// they differ only in the title and in the toast shown to non-members first.
				if(Constants.user_is_vip){
					//跳转网页  显示星会员特权
					Intent clubIntent = new Intent(mainActivity,MusicHtmlActivity.class);
					clubIntent.putExtra("htmlurl", HttpClentLinkNet.getInstants().getRadioAddstaruser(Constants.userMode.getPhone()));
					clubIntent.putExtra("htmltitle", "星会员");//要获取显示的标题
					clubIntent.putExtra("providerLogo", "-2");
					clubIntent.putExtra("is_XVip", "1");
					startActivity(clubIntent);
				}else{
					//跳转申请星级会员信息页面
					Toast.makeText(mainActivity, "你还不是“星会员，请填写资料加入“星会员”，享受“星特权”", Toast.LENGTH_SHORT).show();
					Intent clubRegIntent = new Intent(mainActivity,MusicHtmlActivity.class);
					clubRegIntent.putExtra("htmlurl", HttpClentLinkNet.getInstants().getRadioAddstaruser(Constants.userMode.getPhone()));
					clubRegIntent.putExtra("htmltitle", "申请星级会员信息");//要获取显示的标题
					clubRegIntent.putExtra("providerLogo", "-2");
					clubRegIntent.putExtra("is_XVip", "1");
					startActivity(clubRegIntent);
				}
			}else{
				//登录提示
				CommonTools.loginInfo(mainActivity);
			}
			break;
		case R.id.my_activity:
			MobclickAgent.onEvent(mainActivity, "user_action_activity");
			//查看登录状态
			if(Constants.isLogin&&Constants.userMode!=null){
				Intent intent3 = new Intent(mainActivity,MyEventActivity.class);
				startActivity(intent3);
			}else{
				//登录提示
				CommonTools.loginInfo(mainActivity);
			}
			break;
		case R.id.my_favourite://我的收藏列表
			//查看登录状态
			if(Constants.isLogin&&Constants.userMode!=null){
				Intent intent2 = new Intent(mainActivity,FavoriteMainActivity.class);
				startActivity(intent2);
			}else{
				//登录提示
				CommonTools.loginInfo(mainActivity);
			}
			break;
		case R.id.my_message://我的消息
			MobclickAgent.onEvent(mainActivity, "user_action_message");
			//查看登录状态
			if(Constants.isLogin&&Constants.userMode!=null){
				// The flag is cleared before the messages screen opens, so the next reloadData or
				// refreshView hides the dot.
				SharePreferenceDataUtil.setSharedBooleanData(mainActivity, "isnewmsg", false);
				Intent intent4 = new Intent(mainActivity,MyNewsActivity.class);
				startActivity(intent4);
			}else{
				//登录提示
				CommonTools.loginInfo(mainActivity);
			}
			break;
		case R.id.yuntingbao://查找云听宝
			MobclickAgent.onEvent(mainActivity, "user_action_ytbSearch");
			Intent intent3 = new Intent();
    		intent3.setClass(mainActivity, SearchDeviceActivity.class);
    		// These two rows start from the activity itself and need no login.
    		mainActivity.startActivity(intent3);
			break;
		case R.id.about://关于
			MobclickAgent.onEvent(mainActivity, "user_action_aboutUs");
			Intent intent5 = new Intent();
	    	intent5.setClass(mainActivity, AboutMeActivity.class);
	    	mainActivity.startActivity(intent5);
	    	// The slide transition applies to the activity just started, so this call must follow
	    	// startActivity.
	    	mainActivity.overridePendingTransition(R.anim.new_push_right_in, R.anim.new_push_left_out);
			break;
		case R.id.setting://设置
			Intent intent2 = new Intent(mainActivity,SettingActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 获取收藏列表
	 */

	public void getFavoriteList(){
		// Sends mobileId from the user's phone, plus deviceId only when the "devid" preference is
		// non-empty.
		if(Constants.isLogin||Constants.userMode!=null){
			AjaxParams params = new AjaxParams();
			params.put("mobileId", Constants.userMode.getPhone());
			String devid = SharePreferenceDataUtil.getSharedStringData(
					mainActivity, "devid");
			if(StringUtils.isNotEmpty(devid)){
				params.put("deviceId", devid);
			}
			String url = HttpClentLinkNet.getInstants().getFavoriteListUrl();
			// The callback runs after the request completes, so favoriteMusicCount may still hold
			// an older value when the tab is first drawn.
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object t) {
					// A null or blank body skips parsing and leaves the count unchanged.
					if(t!=null&&StringUtils.isNotEmpty(t.toString())){
						String js = t.toString();
						try{

							JSONObject cp = new JSONObject(js);
							// These five top-level keys are read with getString, which throws if
							// any is missing; the outer catch then swallows the error and leaves
							// the count untouched.
							String ret = cp.getString("rt");
							String mobileId = cp.getString("mobileId");
							String virtualProviderCode =  cp.getString("virtualProviderCode");
							String virtualProviderName =  cp.getString("virtualProviderName");
							String virtualAlbumName =  cp.getString("virtualAlbumName");
							String isSubscribe = "";
							// The subscription fields are optional and default to an empty string.
							if(cp.has("isSubscribe")){
								isSubscribe = cp.getString("isSubscribe");
							}
							String subscribeId = "";
							if(cp.has("subscribeId")){
								subscribeId = cp.getString("subscribeId");
							}
							JSONArray jsonarray = null;
							// A missing or non-array "con" leaves jsonarray null, which yields an
							// empty list and a count of 0.
							try{
								jsonarray = cp.getJSONArray("con");
							}catch (Exception e) {
							}
							List<FavoriteMode> favoritelist = new ArrayList<FavoriteMode>();
							// Only rt "1" fills the list; any other rt still stores a count of 0.
							if("1".equals(ret)){
								if(jsonarray!=null){
									for (int i = 0; i < jsonarray.length(); i++) {
										JSONObject item = jsonarray
												.getJSONObject(i);
										// Each entry combines its own item fields with the
										// response-wide mobile id, virtual provider, album and
										// subscription values. A missing item key throws and
										// abandons the whole update.
										FavoriteMode favorite = new FavoriteMode();
										favorite.setId(item.getString("id"));
										favorite.setIndex(item.getString("index"));
										favorite.setLogo(item.getString("logo"));
										favorite.setMobileId(mobileId);
										favorite.setPlayUrl(item.getString("playUrl"));
										favorite.setProviderCode(item.getString("providerCode"));
										favorite.setProviderName(item.getString("providerName"));
										favorite.setSongId(item.getString("songId"));
										favorite.setSongName(item.getString("songName"));
										favorite.setVirtualAlbumName(virtualAlbumName);
										favorite.setSubscribeId(subscribeId);
										favorite.setIsSubscribe(isSubscribe);
										favorite.setVirtualProviderCode(virtualProviderCode);
										favorite.setVirtualProviderName(virtualProviderName);
										favorite.setAlbumId(item.getString("albumId"));
										favorite.setAlbumName(item.getString("albumName"));
										favoritelist.add(favorite);
									}
								}
							}
							// Only the size is kept and the parsed list is discarded. For example,
							// rt "1" with three items in "con" sets the count to 3.
							Constants.favoriteMusicCount = favoritelist.size();;
						}catch (Exception e) {
						}

					}else{
						Log.i("devlog", "取消收藏返回："+"t== "+t);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}

			});

		}
	}
	   
    /**
     * Scales a bitmap to exactly newWidth by newHeight with independent horizontal and vertical
     * factors, so the aspect ratio is not preserved. For example, 200×100 scaled to 100×100 gives
     * factors 0.5 and 1.0. The final true argument enables filtering, and the result's size comes
     * from the matrix, not the original width and height.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width,(int) height, matrix, true);
    }
    
    
}
