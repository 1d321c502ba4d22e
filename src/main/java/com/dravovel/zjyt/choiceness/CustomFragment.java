/*
 * Lets the user pick exactly three albums for a custom channel from a list, then sends the choice
 * to the server. The owner passes the current custom list through setcustomList before the view is
 * made. onCreateView hands that list's first entry's albums to CustomListviewAdapter as the
 * pre-chosen set and starts getAllData, which fills albumModeList, the same list object the
 * adapter then shows. Taps on album rows toggle choices, and a tap on the trailing confirm row
 * builds the id string and calls setCustomChannel. When the fragment is destroyed, playback is
 * restored if the album being previewed was not chosen.
 */
package com.dravovel.zjyt.choiceness;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.classifycontent.AlbumMode;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.main1.MainActivity;
import com.dravovel.zjyt.myplayer.MyPlayer;
import com.dravovel.zjyt.service.PlayRuntimeVariable;
import com.dravovel.zjyt.util.CommonTools;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义频道：从列表中选择三个专辑
 */
public class CustomFragment extends Fragment implements AdapterView.OnItemClickListener{

	private ListView listview;

	private MainActivity mainActivitty;

	private CustomListviewAdapter customListviewAdapter;
	/**
	 * Set by setcustomList; its first entry's album list holds the albums already in the saved
	 * custom channel.
	 */
	private List<ChoicenessTypeMode> customList;
	
	/**
	 * Albums offered for choosing; after getAllData the adapter holds this same list, so row i
	 * here is row i there.
	 */
	private List<AlbumMode> albumModeList = new ArrayList<AlbumMode>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainActivitty = (MainActivity)getActivity();
		View view = inflater.inflate(R.layout.five_choose_three, null);
		listview = (ListView) view.findViewById(R.id.id_customlistview);
		customListviewAdapter = new CustomListviewAdapter(mainActivitty);
		listview.setAdapter(customListviewAdapter);
	
		// Requires setcustomList to have been called with a non-empty list, since entry 0 is read
		// here without checks.
		customListviewAdapter.setselfModeList(customList.get(0).getAlbumlist());
		listview.setOnItemClickListener(this);
		getAllData();
		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int i;
		// Counts the rows currently chosen before this tap changes anything; each row's holder is
		// read through getViewByPosition, so rows off screen are rebuilt from the adapter's choice
		// state.
		ArrayList<String> idList = new ArrayList<String>();
		//统计已选项目
		for(i=0;i<albumModeList.size();i++){
			View tempView = getViewByPosition(i,listview);
			CustomListviewAdapter.CustomListviewHolder curVh = (CustomListviewAdapter.CustomListviewHolder)tempView.getTag();
			if(curVh!=null && curVh.bChoosed){
				idList.add(albumModeList.get(i).getId());
			}
		}
		
		// Album rows carry a holder as their tag; the confirm row is inflated without one, so a
		// null tag means the confirm button was tapped.
		CustomListviewAdapter.CustomListviewHolder vh = (CustomListviewAdapter.CustomListviewHolder)view.getTag();
		if(vh!=null){
			if(vh.bChoosed){
				vh.chooselist.setImageResource(R.drawable.quan);
				vh.bChoosed = false;
			}else{
				// idList leaves out the tapped row here because it is not chosen yet, so with
				// three already chosen a fourth is refused.
				if(idList.size()>=3){
					Toast.makeText(mainActivitty, "只能选择三个哦!", Toast.LENGTH_SHORT).show();
				}else{
					vh.chooselist.setImageResource(R.drawable.choosed);
					vh.bChoosed = true;
				}
			}
			customListviewAdapter.choices.put(position, vh.bChoosed);
		}else{
			if(Constants.isLogin
					&& Constants.userMode!=null){
				if(idList.size()==3){
					// The id string starts with the fixed prefix 6 and then the three ids in row
					// order; ids 12, 30, 41 give 6,12,30,41.
					String allId = "6,";
					for(i=0;i<idList.size();i++){
						allId+=idList.get(i);//增加自定义Id
						if(i!=idList.size()-1){
							allId+=",";
						}
					}
					setCustomChannel(allId);
					// The screen is closed and the success message shown right after the request
					// is sent, without waiting for the server's reply.
					mainActivitty.getSupportFragmentManager().popBackStack();
					Toast.makeText(mainActivitty, "自定义成功！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mainActivitty, "只能选择三个哦!", Toast.LENGTH_SHORT).show();
				}
			}else{
				CommonTools.loginInfo(mainActivitty);
			}
		}
	}
	
	public void setcustomList(List<ChoicenessTypeMode> customList){
		this.customList = customList;
	}
	
	public void getAllData() {
		
		
		String url  = HttpClentLinkNet.getInstants().getChoicenessDataUrl();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,null, new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						String str = String.valueOf(t);
						if (StringUtils.isNotEmpty(str)) {
							ChoicenessData choicenessData = 
									ChoisenessDataUtil
									.getChoicenessData(str);
							// Only the first category's albums are used, and its entry at index 0
							// is skipped: a list of six albums yields five rows plus the confirm
							// row.
							if(choicenessData!=null && choicenessData.getChoicenessList()!=null && !choicenessData.getChoicenessList().isEmpty()){
								ArrayList<ChoicenessTypeMode> choicenessList = new ArrayList<ChoicenessTypeMode>();
								choicenessList.clear();
								choicenessList.addAll(choicenessData.getChoicenessList());

								albumModeList.clear();
								for(int i=1;i<choicenessList.get(0).getAlbumlist().size();i++){
									albumModeList.add(choicenessList.get(0).getAlbumlist().get(i));
								}
								
							
								// Passes the list itself, not a copy, so later clear or add calls
								// on albumModeList change what the adapter shows.
								customListviewAdapter.setAllitem(albumModeList);
								customListviewAdapter.notifyDataSetChanged();
								
							}
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * 自定义选择的频道
	 */
	private void setCustomChannel(String allId) {
		String url = HttpClentLinkNet.getInstants().getCustomSelfUrl();
		AjaxParams params = new AjaxParams();
		// The user's phone number is sent as mobileId; with no user model an empty one is sent.
		if(Constants.userMode != null){
			params.put("mobileId",Constants.userMode.getPhone());
		}else{
			params.put("mobileId","");
		}
		params.put("ids",allId);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						String str = String.valueOf(t);
						if (StringUtils.isNotEmpty(str)) {
							JSONObject json;
							try {
								json = new JSONObject(str);
								// A reply without an rt key counts as rt 0, so only an explicit rt
								// of 1 tells MainActivity the channel was set.
								int ret = 0;
								if (json.has("rt"))
									ret = json.getInt("rt");
							if(ret== 1){
								//自定义成功
								mainActivitty.customChannelChoosed();
							}else{
								Log.e("", "setCustomChannel onSuccess ret == 0");
							}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.i("", "setCustomChannel onFailure........");
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	

	// 根据位置，获取到可视区域内的某一个view
	public View getViewByPosition(int pos, ListView listView) {
		// Visible rows are taken from the ListView's children; any other position is built fresh
		// from the adapter, whose holder reflects the taps made on rows that have scrolled away.
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;

		// Example: first visible position 2 with four children covers positions 2 to 5; position 3
		// maps to child 1, and position 7 is built fresh.
		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}
	
	
	/**
	 * Restoration runs only when the previewed album ended up unchosen and DeviceState reports the
	 * device usable. With the local sound box, tag 1 pauses the local player and any other tag
	 * resumes it in the saved mode; a remote box is handled by PlayTask off the main thread.
	 * super.onDestroy is called after this.
	 */
	@Override
	public void onDestroy() {
		/**
		 * 试听的专辑未被选中时，恢复原来的播放状态
		 */
		
		
		if (closeCurPlay() && DeviceState.isDeviceState(mainActivitty)) {
			if (Constants.curSoundBox.getDeviceid() != null
					&& Constants.curSoundBox.getDeviceid().equals(
							Constants.LOCAL_PLAY_FLAG)) {
				if ("1".equals(mainActivitty.tag)) {
					MyPlayer.getInstance(mainActivitty).mPause();
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
				} else {
					if(Constants.curLocalMusic.equals("local")){
						MyPlayer.getInstance(mainActivitty).mPlay(PlayRuntimeVariable.curPlayMode,PlayRuntimeVariable.currentPlayType,"local");
					}else
					MyPlayer.getInstance(mainActivitty).mPlay(PlayRuntimeVariable.curPlayMode,PlayRuntimeVariable.currentPlayType,"");
					
				}
			} else {
				new PlayTask().execute(mainActivitty.tag);
			}
		}
		super.onDestroy();
		
	}

	/**
	 * true：正在试听的专辑未被选中
	 * false：其他情况
	 * @return
	 */
	private boolean closeCurPlay(){
		int i;
		// True on the first row that is not chosen and whose album equals the adapter's playAlbum;
		// holders come from getViewByPosition, as in onItemClick.
		for(i=0;i<albumModeList.size();i++){
			View tempView = getViewByPosition(i,listview);
			CustomListviewAdapter.CustomListviewHolder curVh   = (CustomListviewAdapter.CustomListviewHolder)tempView.getTag();
			//试听的专辑未被选中，恢复原来状态
			if(curVh!=null && !curVh.bChoosed && customListviewAdapter.playAlbum.equals(albumModeList.get(i))){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Sends the restore command to the remote device on a background thread: tag 1 pauses, any
	 * other tag toggles play and pause. Nothing is sent when MainActivity has no device, and the
	 * result is not acted on.
	 */
	public class PlayTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			boolean suc = false;
			if (mainActivitty.device != null) {
				if (params[0].equals("1")) {
					suc = DeviceControlImpl.getInstance(
							mainActivitty.getCurDeviceId()).pause();
				} else {
					suc = DeviceControlImpl.getInstance(
							mainActivitty.getCurDeviceId()).playpause();
				}
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

	}
}
