/*
 * Shows a paged list of comments for the album held in TabHitfmFragment.curAlbumMode, with an
 * input box that posts either a new top-level comment or a reply. LoadFram reads the intent
 * extras, builds the widgets, loads the first page with the marker "0" and installs a
 * keyboard-height watcher. The reply target lives in replyFlag, topicComment, replyUserName and
 * reply_num, which item clicks, adapter callbacks, the send callback and the layout watcher all
 * set or clear. Scrolling to the end asks for the next page keyed by the last loaded comment's id,
 * and the list callback appends and clears the in-flight flag.
 */
package com.dravovel.zjyt.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.dravovel.zjyt.CntCenteApp;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.choiceness.TabHitfmFragment;
import com.dravovel.zjyt.comment.CommentListUtil.CommentDatadesListener;
import com.dravovel.zjyt.comment.PlayerCommentAdapter.SecondCommentReply;
import com.dravovel.zjyt.comment.SendOrReplyCommentUtil.SendCommentListenerNew;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.face.EmojiEditText;
import com.dravovel.zjyt.myplayer.MyPlayer;
import com.dravovel.zjyt.player.SecondCommentActivity2;
import com.dravovel.zjyt.topic.TopicCommentObject;
import com.dravovel.zjyt.util.CommonTools;
import com.dravovel.zjyt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayerCommentActivity extends CActivity implements OnClickListener{

	private ListView cListView;
	private PlayerCommentAdapter cAdapter;
	/**
	 * Handed to the adapter once, then cleared and appended in place, with each change followed by
	 * notifyDataSetChanged.
	 */
	private List<TopicCommentObject> clist = new ArrayList<TopicCommentObject>();
	private String songNameStr = "";//专辑ID标题
	private String correlateId = "";//节目ID
	private String type = "";//频道类型
	private String supplierId = "";//节目提供商ID
	private EmojiEditText cEditTxt;
	private TextView noCommentTxt;
	private String timeStr = "";
	private String replyUserName = "";	//指定回复某个人的名字
	private boolean replyFlag = false;	//在原来评论的情况下，表该评论是否被回复
	private int reply_num = 0;	//从listView中判断某条评论是否被回复的位置
	/**
	 * Set by the global layout listener when the keyboard appears; its change back to false is
	 * what resets the reply target.
	 */
	boolean isOpened = false;
	private TopicCommentObject topicComment = null;
	private View mFooterView;	//加载更多的情况
	private ImageView mAnimationView;
	private boolean p_is_last = false; //最后一页
	private int mCurrentScrollState;	//滚动事件
	private boolean b_requestComment = false;	//判断滚动的时候是否加载数据
	@Override
	protected void InitView() {

	}

	/**
	 * Order matters: the layout must be set before initWidget looks up views, and initData must
	 * create the adapter before the first getCommentList callback calls notifyDataSetChanged.
	 * Missing extras come back as null and replace the "" defaults.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.comment_activity);
		correlateId = getIntent().getStringExtra("correlateId");
		type = getIntent().getStringExtra("type");
		songNameStr = getIntent().getStringExtra("songNameStr");
		supplierId = getIntent().getStringExtra("supplierId");
		timeStr = getIntent().getStringExtra("time");
		initWidget();
		initData();
		findViewById(R.id.comment_back_img).setOnClickListener(this);
		getCommentList("0");
		setListenerToRootView(); 
	}

	private void initWidget(){
		cListView = (ListView)findViewById(R.id.comment_listview);
		// The footer is added before initData sets the adapter, as older ListView versions
		// require; the 100 px bottom padding keeps the spinner clear of the input bar.
		mFooterView = getLayoutInflater().inflate(R.layout.loading_dialog,null);
		mFooterView.setPadding(0, 0, 0, 100);
		mAnimationView = (ImageView)mFooterView.findViewById(R.id.dialog_view);
		cListView.addFooterView(mFooterView);
		noCommentTxt = (TextView)findViewById(R.id.no_comment_txt);
		cEditTxt = (EmojiEditText)findViewById(R.id.comment_edit_txt);
		cEditTxt.setImeOptions(EditorInfo.IME_ACTION_SEND);
		cEditTxt.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the IME send action or a hardware Enter; returning true consumes the
				// event even when the text is empty or the user is not logged in.
				if (actionId == EditorInfo.IME_ACTION_SEND ||
						(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String etxt = cEditTxt.getText().toString().trim();
					if(StringUtils.isNotEmpty(etxt)){
						if(Constants.isLogin && Constants.userMode != null){
							if(replyFlag && topicComment != null)
								sendTopicComment(false);
							else
								sendTopicComment(true);
							// sendTopicComment has already read the text by this point, so
							// clearing it here does not empty the request.
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(cEditTxt.getWindowToken(), 0);
							cEditTxt.setHint("我也来说两句");
							cEditTxt.setText("");
						}else
							CommonTools.loginInfo(PlayerCommentActivity.this);
					} else 
						Toast.makeText(PlayerCommentActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
					return true;
				}
				return false;
			}
		});
	}

	private void initData(){
		cAdapter = new PlayerCommentAdapter(this,clist);
		cListView.setAdapter(cAdapter);
		cListView.setOnItemClickListener(commentOnItemClick);
		cListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				mCurrentScrollState = scrollState;

			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// totalItemCount includes the footer row. When every row fits on screen there is
				// nothing more to page, so the footer is hidden. Otherwise a load starts once the
				// last visible row reaches the end during an active scroll, e.g. first=10,
				// visible=8, total=18 gives 18 >= 18.
				if(visibleItemCount == totalItemCount)
					hideFooterView();
				else if((firstVisibleItem + visibleItemCount >= totalItemCount)&&
						mCurrentScrollState != SCROLL_STATE_IDLE 
						&& !b_requestComment
						&& !p_is_last){
					// Set before the request so that the many onScroll calls during one fling
					// start only one load; the list callback clears it.
					b_requestComment = true;
					showFooterView();
					getCommentList(clist.get(clist.size()-1).getId());
				}
			}
		});
		cAdapter.setSecondCommentReply(new SecondCommentReply() {
			
			@Override
			public void onReply(int postion, int pos) {
				replyComment(postion,pos);
			}
			@Override
			public void onClickReadMore(int pos) {
				// The child screen gets a copy of the chosen comment's fields; a resultCode of 1
				// back from it reloads the first page in onActivityResult.
				Intent intent = new Intent(PlayerCommentActivity.this, SecondCommentActivity2.class);
				intent.putExtra("contentType", clist.get(pos).getcontentType());
				intent.putExtra("DiscussantName", clist.get(pos).getDiscussantName());
				intent.putExtra("DiscussantIcon", clist.get(pos).getDiscussantIcon());
				intent.putExtra("IsPraise", clist.get(pos).getIsPraise());
				intent.putExtra("IsPresenter", clist.get(pos).getIsPresenter());
				intent.putExtra("Id", clist.get(pos).getId());
				intent.putExtra("CreateTime", clist.get(pos).getCreateTime());
				intent.putExtra("detailsCount", clist.get(pos).getdetailsCount());
				intent.putExtra("PraiseCount", clist.get(pos).getPraiseCount());
				intent.putExtra("Content", clist.get(pos).getContent());
				intent.putExtra("DiscussantId", clist.get(pos).getDiscussantId());
				intent.putExtra("now_song_id", TabHitfmFragment.curAlbumMode.getId());
				intent.putExtra("title_name", songNameStr);
				startActivityForResult(intent, 0x133);
			}
			@Override
			public void onClickPlayMusic() {
				// Redraws every row once, 2000 ms after a play click, by which time the player
				// state shown in the rows may have changed.
				Handler mhandler = new Handler();
				mhandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						cAdapter.notifyDataSetChanged();
					}
				}, 2000);
				
				
			}
		});
		// Keeps only the text before the first space, so a value "X Y" becomes "发布时间：X"; values
		// with no space stay unchanged.
		if(StringUtils.isNotEmpty(timeStr) && timeStr.contains(" ")){
			timeStr = timeStr.substring(0,  timeStr.indexOf(" "));
			timeStr = "发布时间：" + timeStr;
		}
	}
	
	/**
	 * Toggles the reply target. When not replying, it targets the top-level comment at position,
	 * and for a second-level pos it also stores that author's name in replyUserName. When already
	 * replying, it cancels back to a plain comment. Both branches then focus the box and open the
	 * keyboard. reply_num is left as it was.
	 */
	public void replyComment(int position,int pos){
		if(!replyFlag){
			topicComment = clist.get(position);
			String curreplyUserName = "";
			if(pos == -1) {
				curreplyUserName = topicComment.getDiscussantName();
			} else {
				// topicComment stays the parent comment; only replyUserName names the second-level
				// author, and sendTopicComment sends both.
				replyUserName = clist.get(position).getsecondCommentList().get(pos).getdiscussantName();
				curreplyUserName = replyUserName;
			}
			if(StringUtils.isNotEmpty(curreplyUserName))
				cEditTxt.setHint("回复  " + curreplyUserName + ":");
			else 
				cEditTxt.setHint("回复  " + "匿名用户" + ":");
			replyFlag = true;
			cEditTxt.setFocusable(true);
			cEditTxt.setFocusableInTouchMode(true);
			cEditTxt.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) cEditTxt.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(cEditTxt, 0);
		} else {
			replyFlag = false;
			cEditTxt.setHint("我也来说两句");
			topicComment = null;
			replyUserName = "";
			cEditTxt.setFocusable(true);
			cEditTxt.setFocusableInTouchMode(true);
			cEditTxt.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) cEditTxt.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(cEditTxt, 0);
		}
		
	}
	
	/**
	 * Tapping the row already targeted cancels the reply. Tapping any other comment row retargets
	 * it. With no header, the footer's position equals clist.size() (e.g. 5 comments put the
	 * footer at 5), so the guard ignores it.
	 */
	OnItemClickListener commentOnItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			if(replyFlag && reply_num == pos){
				replyFlag = false;
				cEditTxt.setHint("我也来说两句");
				topicComment = null;
				replyUserName = "";
				cEditTxt.setFocusable(true);
				cEditTxt.setFocusableInTouchMode(true);
				cEditTxt.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) cEditTxt.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(cEditTxt, 0);
			} else {
				if(pos >= clist.size())
					return;
				reply_num = pos;
				replyUserName = "";
				//回复一个人
				topicComment = clist.get(pos);
				replyFlag = true;
				if(StringUtils.isNotEmpty(topicComment.getDiscussantName()))
					cEditTxt.setHint("回复  " + topicComment.getDiscussantName() + ":");
				else 
					cEditTxt.setHint("回复  " + "匿名用户" + ":");
				cEditTxt.setFocusable(true);
				cEditTxt.setFocusableInTouchMode(true);
				cEditTxt.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) cEditTxt.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(cEditTxt, 0);
			}
		}
	};
	
	@Override
	protected void setId() {
		id = CntCenteApp.getApplication().getActivityId("CommentActivity");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_back_img:
			// 关闭软键盘
			InputMethodManager immback = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus is null when no view holds focus, so the keyboard is hidden only if
			// something is focused.
			if (getCurrentFocus() != null)
				immback.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * fId "0" replaces the list and resets p_is_last. Any other fId is the last loaded id, and
	 * that page is appended. A null list changes nothing, but the footer is still hidden and
	 * b_requestComment cleared, so the next scroll can retry.
	 */
	private void getCommentList(final String fId){
		CommentListUtil commentUtil = new CommentListUtil();
		commentUtil.setDatadesListener(new CommentDatadesListener() {

			@Override
			public void setCommentList(List<TopicCommentObject> list, String des) {
				if(list != null) {
					if(fId.equals("0"))
					{
						clist.clear();
						clist.addAll(list);
						p_is_last = false;
						// clist is never null here, so this acts only as an emptiness check for
						// the placeholder text.
						if(clist != null && clist.size() > 0){
							noCommentTxt.setVisibility(View.GONE);
						} else {
							noCommentTxt.setVisibility(View.VISIBLE);
						}
						cAdapter.notifyDataSetChanged();
					}else{
						if(clist != null && list.size() > 0) {
							// A short page means the end was reached: 12 results are appended and
							// p_is_last becomes true, which stops further scroll loads.
							if(list.size() < 20)
								p_is_last = true;
							for(int i = 0; i < list.size();i++)
							{
								clist.add(list.get(i));
							}
							cAdapter.notifyDataSetChanged();
						} else {
							// An empty follow-up page marks the end without touching the list.
							p_is_last = true;
						}
					}
				}
				hideFooterView();
				b_requestComment = false;
			}
		});
		commentUtil.getCommentList(TabHitfmFragment.curAlbumMode.getId(), fId, "4", true);
	}
	
	/**
	 * isComment true sends blank reply fields. False sends the target's discussant id, comment id
	 * and replyUserName, so it needs topicComment to be non-null. The 500 limit counts
	 * String.length, which is UTF-16 units. On success the reply target is cleared and page one is
	 * reloaded so the new comment shows.
	 */
	public void sendTopicComment(boolean isComment){
		if(cEditTxt != null){
			String content = cEditTxt.getText().toString().trim();
			if(StringUtils.isNotEmpty(content) && content.length() <= 500){
				SendOrReplyCommentUtil sendComment = new SendOrReplyCommentUtil();
				sendComment.setSendCommentListenernew(new SendCommentListenerNew() {
					
					@Override
					public void sendComment(boolean isSuccess, String des) {
						if(isSuccess) {
							cEditTxt.setText("");
							replyFlag = false;
							cEditTxt.setHint("我也来说两句");
							topicComment = null;
							replyUserName = "";
							Toast.makeText(PlayerCommentActivity.this, "评论成功！", Toast.LENGTH_LONG).show();
							getCommentList("0");
						}else
							Toast.makeText(PlayerCommentActivity.this, "评论失败！", Toast.LENGTH_LONG).show();
					}
				});
				String discussantId = "";
				String discussantName = "";
				// Logged-in users are identified by phone number and nickname; otherwise
				// LocalUserId is used with an empty name.
				if(Constants.isLogin && Constants.userMode != null){
					discussantId = Constants.userMode.getPhone();
					discussantName = Constants.userMode.getNickName();
				} else
					discussantId = Constants.LocalUserId;
				if (isComment) {
					sendComment.sendSeCommentnew(TabHitfmFragment.curAlbumMode.getId(), content, "4","12010",
							discussantId,"","","","",discussantName);
				} else {
					sendComment.sendSeCommentnew(TabHitfmFragment.curAlbumMode.getId(), content, "4","12010",
							discussantId,"",topicComment.getDiscussantId(),topicComment.getId(),replyUserName,discussantName);
				}
			}else
				Toast.makeText(this, "评论不能超过500字", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child result of 1 triggers a reload; requestCode is not checked.
		if(resultCode == 1){
			getCommentList("0");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Treats a gap of more than 100 px between the root view and the content area as an open
	 * keyboard, e.g. root 1920 and content 1100 give 820. When the gap falls back after being
	 * open, the reply target is reset but the typed text is kept.
	 */
	public void setListenerToRootView() {  
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);  
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(  
                new ViewTreeObserver.OnGlobalLayoutListener() {  
  
                    @Override  
                    public void onGlobalLayout() {  
                        int heightDiff = activityRootView.getRootView().getHeight()  
                                - activityRootView.getHeight();  
                        if (heightDiff > 100) { // 如果超过100个像素，它可能是一个键盘  
                            isOpened = true;  
                        } else if(isOpened){                     
                        	replyFlag = false;
                			cEditTxt.setHint("我也来说两句");
                			topicComment = null;
                			replyUserName = "";
  
                            isOpened = false;  
                        }  
                    }  
                });  
  
    }  
	
	/**
	 * True only when the player has a URL, its state is exactly "PLAYING", and some loaded
	 * comment's content string equals that URL.
	 */
	public boolean bCurrentPlay(){
		if(Constants.curSoundBox.getCurrUrl() == null || 
				!Constants.curSoundBox.getState().equals("PLAYING"))
			return false;
		for(int i = 0;i < clist.size();i++){
			if(clist.get(i).getContent().equals(Constants.curSoundBox.getCurrUrl())){
				return true;
			}
		}
		return false;
	}

	@Override
	public void finish() {
		super.finish();
		if(bCurrentPlay()){
			MyPlayer.getInstance(this).mStop();
		}
	}

	private void hideFooterView(){
		mFooterView.setVisibility(View.GONE);
	}
	
	/**
	 * The loading animation is restarted on each show; hideFooterView only hides the view and
	 * leaves the animation running.
	 */
	private void showFooterView(){
		mFooterView.setVisibility(View.VISIBLE);
		Animation rocketAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
		mAnimationView.startAnimation(rocketAnimation);
	}
}
