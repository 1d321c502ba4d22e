/*
 * Shows one top-level comment taken from MyPlayerActivitys.clists at the "pos" intent extra: its
 * author, relative time, praise state, counts and content. Below it is a list of second-level
 * replies, fetched from the server into the static secondCommentList and shown by
 * SecondCommentAdapter. LoadFram builds the header, wires the praise button, the send box and row
 * clicks, then calls getSecondComment. Tapping a row stores that reply in secondComment, so the
 * next send answers it; when the layout grows taller, secondComment is cleared and sends go to the
 * top comment. A successful praise or send sets bChange, which makes leaving return result 1.
 */
package com.dravovel.zjyt.player;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.about.HelpActivity;
import com.dravovel.zjyt.comment.PraiseCommentUtil;
import com.dravovel.zjyt.comment.SendOrReplyCommentUtil;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.face.EmojiEditText;
import com.dravovel.zjyt.face.EmojiTextView;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.mode.SingleSong;
import com.dravovel.zjyt.myplayer.MyPlayer;
import com.dravovel.zjyt.service.PlayRuntimeVariable;
import com.dravovel.zjyt.service.PlayerConstant;
import com.dravovel.zjyt.util.CommonTools;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.RelativeDateFormatUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecondCommentActivity extends CActivity {
	/**
	 * Static, so it outlives this activity and is shared by every instance. getSecondComment
	 * clears and refills it, and replyComment indexes it by the clicked row position, so its order
	 * must match the rows on screen.
	 */
	public static List<SecondCommentItem> secondCommentList = new ArrayList<SecondCommentItem>();
	EmojiEditText second_comment_edit_txt;
	ImageLoader imageLoader;
	String now_song_id;
	/**
	 * Reply target: null means the next send answers the top comment (sendTopicComment(true));
	 * non-null means it answers this second-level item (sendTopicComment(false)).
	 */
	SecondCommentItem secondComment ;
	TextView comment_count;
	SecondCommentAdapter secondCommentAdapter;
	/**
	 * Index into MyPlayerActivitys.clists of the shown comment, copied from the "pos" extra; every
	 * later clists lookup uses it.
	 */
	int commentPos = 0;
	/**
	 * Passed as the reply name only when answering a second-level item. The top-comment path sends
	 * "" instead.
	 */
	private String replyUserName = "";
	String title_name;
	/**
	 * Set true after a successful praise result or a successful send; the two back paths use it to
	 * decide on result 1.
	 */
	Boolean bChange = false;
	@Override
	protected void setId() {

	}

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		// Must run before the findViewById calls below, which all look up views in this layout.
		setContentView(R.layout.second_comment_layout);
		imageLoader = ImageLoader.getInstance();
		findViewById(R.id.second_comment_back_img).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Result 1 is set when something changed, or whenever the top comment's
						// contentType is "0" (the audio case below), even with no change.
						// onKeyDown applies the same test for the back key.
						if (bChange || MyPlayerActivitys.clists.get(commentPos).getcontentType().equals("0")) {
							setResult(1);
						}
						finish();
					}
				});

		ImageView userImg = (ImageView) findViewById(R.id.user_photo_img);
		EmojiTextView userNameTxt = (EmojiTextView) findViewById(R.id.user_name_txt);
		ImageView host_img = (ImageView) findViewById(R.id.user_mark_host);
		TextView sendTimeTxt = (TextView) findViewById(R.id.user_send_time_txt);
		EmojiTextView secondcomment_content_txt = (EmojiTextView) findViewById(R.id.secondcomment_content_txt);
		ImageView secondcomment_content_image = (ImageView) findViewById(R.id.secondcomment_content_image);
		ImageView secondcomment_content_mp3 = (ImageView) findViewById(R.id.secondcomment_content_mp3);
		View secondcomment_content_url = findViewById(R.id.secondcomment_content_url);
		final ImageView praise_love = (ImageView) findViewById(R.id.praise_love);
		LinearLayout praise_love_layout = (LinearLayout) findViewById(R.id.praise_love_layout);
		final TextView praiseTxt = (TextView) findViewById(R.id.praise_num);
		comment_count = (TextView) findViewById(R.id.comment_count);
		second_comment_edit_txt = (EmojiEditText) findViewById(R.id.second_comment_edit_txt);

		ResizeLayout second_comment_resize_layout = (ResizeLayout) findViewById(R.id.second_comment_resize_layout);
		second_comment_resize_layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// Only growth in height resets the box: the default hint returns and secondComment
				// is cleared, so a send after this goes to the top comment.
				if (h > oldh) {
					second_comment_edit_txt.setHint("我也来说两句");
					secondComment = null;
					replyUserName = MyPlayerActivitys.clists.get(commentPos).getDiscussantName();
					second_comment_edit_txt.setFocusable(true);
					second_comment_edit_txt.setFocusableInTouchMode(true);
					second_comment_edit_txt.requestFocus();
				}
			}
		});
		
		second_comment_edit_txt.setImeOptions(EditorInfo.IME_ACTION_SEND);
		second_comment_edit_txt
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
														KeyEvent event) {
						boolean handled = false;
						// Both the IME send action and a hardware Enter key take this path.
						// handled becomes true in every branch inside, so the event is consumed
						// even when nothing is sent.
						if (actionId == EditorInfo.IME_ACTION_SEND
								|| (event != null && (KeyEvent.KEYCODE_ENTER == event
										.getKeyCode()))) {
							if (StringUtils.isNotEmpty(second_comment_edit_txt
									.getText().toString().trim())) {
								// Sending needs both the login flag and a userMode; otherwise
								// loginInfo is called and the typed text is kept.
								if( Constants.isLogin&&Constants.userMode != null){
									if( secondComment!=null){
										sendTopicComment(false);
									}else{
										sendTopicComment(true);
									}
									InputMethodManager imm = (InputMethodManager) getSystemService( SecondCommentActivity.this.INPUT_METHOD_SERVICE); 
									imm.hideSoftInputFromWindow(second_comment_edit_txt.getWindowToken(), 0);  
									// sendTopicComment has already read the text, so clearing it
									// here does not change what is sent. A failed send does not
									// restore it.
									second_comment_edit_txt.setHint("我也来说两句");
									second_comment_edit_txt.setText("");
								}else{
									CommonTools.loginInfo(SecondCommentActivity.this);
								}
							} else {
								Toast.makeText(SecondCommentActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
							}
							handled = true;
						}
						return handled;
					}
				});

		// Defaults to 0 when the extra is absent. Every clists.get(pos) below needs clists to hold
		// that index.
		int pos = getIntent().getIntExtra("pos", 0);
		now_song_id = getIntent().getStringExtra("now_song_id");
		title_name = getIntent().getStringExtra("title_name");
		commentPos = pos;
        secondCommentAdapter = new SecondCommentAdapter(SecondCommentActivity.this,MyPlayerActivitys.clists.get(pos).getDiscussantName());
        ListView comment_listview = (ListView) findViewById(R.id.comment_listview);
        comment_listview.setAdapter(secondCommentAdapter);
        comment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				replyComment(position);
			}
		});
        
        // With an empty name the avatar is neither loaded nor set to headbig, so it keeps whatever
        // image the layout gives it.
        if (StringUtils.isNotEmpty(MyPlayerActivitys.clists.get(pos).getDiscussantName())) {
			userNameTxt.setText(MyPlayerActivitys.clists.get(pos).getDiscussantName());
			if (MyPlayerActivitys.clists.get(pos).getDiscussantIcon() != null
					&& !"".equals(MyPlayerActivitys.clists.get(pos).getDiscussantIcon())) {
				DisplayImageOptions options = null;
				// RoundedBitmapDisplayer(50) draws the loaded avatar with rounded corners of
				// radius 50 pixels.
				options = new DisplayImageOptions.Builder()
						.displayer(new RoundedBitmapDisplayer(50))
						.build();
				imageLoader.displayImage(MyPlayerActivitys.clists.get(pos).getDiscussantIcon(), userImg, options);
			}else{
				userImg.setImageResource(R.drawable.headbig);
			}
		} else {
			userNameTxt.setText("匿名用户");
		}
        
        // Only the exact string "1" shows the filled heart; any other value, null included, shows
        // the empty one.
        if ("1".equals(MyPlayerActivitys.clists.get(pos).getIsPraise())) {
        	praise_love.setBackgroundResource(R.drawable.person_comment_loveon);
		}else{
			praise_love.setBackgroundResource(R.drawable.person_comment_love);
		}
        
        
        if (MyPlayerActivitys.clists.get(pos).getIsPresenter().equals("1")) {
			host_img.setVisibility(View.VISIBLE);
		}else{
			host_img.setVisibility(View.GONE);
		}
        
        
        praise_love_layout.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// A new util is made on each click. In the callback, tag "1" means a praise and
				// anything else means a cancel. On failure the icon is put back to its state
				// before the attempt, and sum is shown whether or not it succeeded.
				PraiseCommentUtil praiseUtil = new PraiseCommentUtil();
				praiseUtil.setPraiseCommentListener(new PraiseCommentUtil.PraiseCommentListener() {
					
					@Override
					public void praiseComment(boolean isSuccess, String tag, String sum) {
						if (isSuccess) {
							if ("1".equals(tag)) {
								Toast.makeText(SecondCommentActivity.this, "点赞成功",Toast.LENGTH_SHORT).show();
								praise_love.setBackgroundResource(R.drawable.person_comment_loveon);
							} else {
								Toast.makeText(SecondCommentActivity.this, "取消点赞成功", Toast.LENGTH_SHORT).show();
								praise_love.setBackgroundResource(R.drawable.person_comment_love);
							}
							bChange = true;
						}else{
							if ("1".equals(tag)) {
								Toast.makeText(SecondCommentActivity.this, "点赞失败", Toast.LENGTH_SHORT).show();
								praise_love.setBackgroundResource(R.drawable.person_comment_love);
							} else {
								Toast.makeText(SecondCommentActivity.this, "取消点赞失败", Toast.LENGTH_SHORT).show();
								praise_love.setBackgroundResource(R.drawable.person_comment_loveon);
							}
						}
						praiseTxt.setText(sum);
					}
				});
				// Sends the request for the shown comment's id; the result arrives through the
				// listener set above.
				praiseUtil.sendSomePraise(MyPlayerActivitys.clists.get(pos).getId(), "0", "");
			}
		});
        
        String text = RelativeDateFormatUtil.format(MyPlayerActivitys.clists.get(pos).getCreateTime());
		sendTimeTxt.setText(text);
		// Initial reply count comes from the clists entry. getSecondComment later overwrites it
		// with the number of rows it parsed.
		comment_count.setText(MyPlayerActivitys.clists.get(pos).getdetailsCount());
		praiseTxt.setText(MyPlayerActivitys.clists.get(pos).getPraiseCount());
		// contentType picks which one of four views shows: "0" an audio button, "2" an image, "3"
		// text, "4" a link that opens HelpActivity. Any other value hides all four.
		if(MyPlayerActivitys.clists.get(pos).getcontentType().equals("0")){
			secondcomment_content_txt.setVisibility(View.GONE);
			secondcomment_content_image.setVisibility(View.GONE);
			secondcomment_content_mp3.setVisibility(View.VISIBLE);
			secondcomment_content_url.setVisibility(View.GONE);
			final ImageView comment_content_mp3 = secondcomment_content_mp3;
			// The button starts in the pause state only when the global sound box's current URL
			// equals this content and its state is "PLAYING". The tag records the state: "1"
			// playing, "0" stopped, and each click flips it.
			if(Constants.curSoundBox.getCurrUrl().equals(MyPlayerActivitys.clists.get(pos).getContent())&&Constants.curSoundBox.getState().equals("PLAYING")){
				comment_content_mp3.setTag("1");//开启播放状态
				comment_content_mp3.setImageResource(R.drawable.comment_content_mp3_pause);
			}else{
				comment_content_mp3.setTag("0");
				comment_content_mp3.setImageResource(R.drawable.comment_content_mp3_play);
			}
			comment_content_mp3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(comment_content_mp3.getTag().equals("0")){
						comment_content_mp3.setTag("1");//开启播放状态
						comment_content_mp3.setImageResource(R.drawable.comment_content_mp3_pause);
						// Replaces the global current song with a new SingleSong that carries only
						// this play URL, and sets curSongUrl to match. MyPlayer then plays it in
						// single mode as on-demand.
						Constants.curSong = new SingleSong();
						Constants.curSong.setPlayUrl(MyPlayerActivitys.clists.get(pos).getContent());
						Constants.curSongUrl = MyPlayerActivitys.clists.get(pos).getContent();
						MyPlayer.getInstance(SecondCommentActivity.this)
								.mPlay(PlayerConstant.PLAY_SINGLE_MODE,PlayRuntimeVariable.CurrentPlayType.ON_DEMAND, "");
					}else{
						comment_content_mp3.setTag("0");
						comment_content_mp3.setImageResource(R.drawable.comment_content_mp3_play);
						// Pausing only flips the tag and icon, then calls mPause; it does not
						// check which URL the player currently holds.
						MyPlayer.getInstance(SecondCommentActivity.this).mPause();
					}
				}
			});
		}else if(MyPlayerActivitys.clists.get(pos).getcontentType().equals("2")){
			secondcomment_content_txt.setVisibility(View.GONE);
			secondcomment_content_image.setVisibility(View.VISIBLE);
			secondcomment_content_mp3.setVisibility(View.GONE);
			secondcomment_content_url.setVisibility(View.GONE);
			// Caches the image in memory, so a repeat display of the same URL can skip reloading.
			DisplayImageOptions options = new DisplayImageOptions.Builder() 
			.cacheInMemory(true).build();
			imageLoader.displayImage(MyPlayerActivitys.clists.get(pos).getContent(), secondcomment_content_image, options);
		}else if(MyPlayerActivitys.clists.get(pos).getcontentType().equals("3")){
			secondcomment_content_txt.setVisibility(View.VISIBLE);
			secondcomment_content_image.setVisibility(View.GONE);
			secondcomment_content_mp3.setVisibility(View.GONE);
			secondcomment_content_url.setVisibility(View.GONE);
			secondcomment_content_txt.setText(MyPlayerActivitys.clists.get(pos).getContent());
		}else if(MyPlayerActivitys.clists.get(pos).getcontentType().equals("4")){
			secondcomment_content_txt.setVisibility(View.GONE);
			secondcomment_content_image.setVisibility(View.GONE);
			secondcomment_content_mp3.setVisibility(View.GONE);
			secondcomment_content_url.setVisibility(View.VISIBLE);
			secondcomment_content_url.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the comment's content as the "url" extra, with a fixed title.
					Intent intent = new Intent(SecondCommentActivity.this,HelpActivity.class);
					intent.putExtra("url", MyPlayerActivitys.clists.get(pos).getContent());
					intent.putExtra("title", "云里资源");
					startActivity(intent);
				}
			});
		}else{
			secondcomment_content_txt.setVisibility(View.GONE);
			secondcomment_content_image.setVisibility(View.GONE);
			secondcomment_content_mp3.setVisibility(View.GONE);
			secondcomment_content_url.setVisibility(View.GONE);
		}
		// Replies load only after the header is built, because the callback writes to
		// comment_count and secondCommentAdapter.
		getSecondComment(pos);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only sets the result; super.onKeyDown still handles the back key, so the activity closes
		// as usual with result 1 already set when the condition holds.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
	        if ((KeyEvent.KEYCODE_BACK == keyCode) ) {
	        	if (bChange || MyPlayerActivitys.clists.get(commentPos).getcontentType().equals("0")) {
					setResult(1);
				}
	        }
	    }
		return super.onKeyDown(keyCode, event);
	}

	public void replyComment(int position){
		// No header view is added to the ListView here, so the row position indexes
		// secondCommentList directly. For example, a tap on row 2 replies to the third loaded
		// item.
		secondComment = secondCommentList.get(position);
		replyUserName = secondComment.getdiscussantName();
		if (StringUtils.isNotEmpty(replyUserName)) {
			// An empty name gives the hint "回复  匿名用户:" instead of a blank name.
			second_comment_edit_txt.setHint("回复  "+replyUserName+":");
		}else {
			second_comment_edit_txt.setHint("回复  匿名用户:");
		}
		second_comment_edit_txt.setFocusable(true);
		second_comment_edit_txt.setFocusableInTouchMode(true);
		second_comment_edit_txt.requestFocus();
		InputMethodManager inputManager =(InputMethodManager)second_comment_edit_txt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Opens the keyboard explicitly; requestFocus above does not do so by itself.
		inputManager.showSoftInput(second_comment_edit_txt, 0);
	}
	public void sendTopicComment(boolean isComment){
		if (second_comment_edit_txt != null) {

			String content = second_comment_edit_txt.getText().toString()
					.trim();
			// Trimmed text must be non-empty and at most 500 characters. Otherwise the over-500
			// toast shows, so 501 characters and an all-space text both end there.
			if (StringUtils.isNotEmpty(content) && content.length() <= 500) {
				SendOrReplyCommentUtil sendComment = new SendOrReplyCommentUtil();
				sendComment
						.setSendCommentListenernew(new SendOrReplyCommentUtil.SendCommentListenerNew() {

							@Override
							public void sendComment(boolean isSuccess,
													String des) {
								// On success the box and hint reset and secondComment is cleared,
								// so the next send targets the top comment. The replies then
								// reload and bChange marks the change for the caller.
								if (isSuccess) {
									second_comment_edit_txt.setText("");
									second_comment_edit_txt.setHint("我也来说两句");
									secondComment = null;
									Toast.makeText(SecondCommentActivity.this, "评论成功！",
											Toast.LENGTH_LONG).show();
									getSecondComment(commentPos);
									bChange = true;
								} else {
									Toast.makeText(SecondCommentActivity.this, "评论失败！",
											Toast.LENGTH_LONG).show();
								}
							}
						});
				// A logged-in user sends phone and nickname; otherwise LocalUserId is sent with an
				// empty name.
				String discussantId = "";
				String discussantName = "";
				if( Constants.isLogin&&Constants.userMode != null){
					discussantId = Constants.userMode.getPhone();
					discussantName = Constants.userMode.getNickName();
				}else{
					discussantId = Constants.LocalUserId;
				}
				
				// Both branches pass the top comment's id as the parent and the same fixed
				// arguments. A top-comment send targets that comment's discussant with an empty
				// reply name; a reply send targets secondComment's discussant with replyUserName.
				if (isComment) {
					sendComment.sendSeCommentnew(now_song_id, content, "4",
							"5010",
							discussantId, title_name,
							MyPlayerActivitys.clists.get(commentPos).getDiscussantId(),
							MyPlayerActivitys.clists.get(commentPos).getId(),
							"",discussantName);
				}else{
					sendComment.sendSeCommentnew(now_song_id, content, "4",
							"5010",
							discussantId, title_name,
							secondComment.getdiscussantId(),
							MyPlayerActivitys.clists.get(commentPos).getId(),
							replyUserName,discussantName);
				}

			}else{
				Toast.makeText(SecondCommentActivity.this, "评论不能超过500字", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Built only in getSecondComment, one per item of the response's "con" array, with each field
	 * read from the JSON key of the same name. It is a non-static inner class, so each item keeps
	 * a reference to this activity.
	 */
	public class SecondCommentItem{
		private String id;
		private String content;
		private String discussantId;
		private String discussantName;
		private String replyUserId;
		private String replyUserName;
		private String createTime;
		private String replyCommentId;
		public String getid() {
			return id;
		}
		public void setid(String id) {
			this.id = id;
		}
		public String getcontent() {
			return content;
		}
		public void setcontent(String content) {
			this.content = content;
		}
		public String getdiscussantId() {
			return discussantId;
		}
		public void setdiscussantId(String discussantId) {
			this.discussantId = discussantId;
		}
		public String getdiscussantName() {
			return discussantName;
		}
		public void setdiscussantName(String discussantName) {
			this.discussantName = discussantName;
		}
		public String getreplyUserId() {
			return replyUserId;
		}
		public void setreplyUserId(String replyUserId) {
			this.replyUserId = replyUserId;
		}
		public String getreplyUserName() {
			return replyUserName;
		}
		public void setreplyUserName(String replyUserName) {
			this.replyUserName = replyUserName;
		}
		public String getcreateTime() {
			return createTime;
		}
		public void setcreateTime(String createTime) {
			this.createTime = createTime;
		}
		public String getreplyCommentId() {
			return replyCommentId;
		}
		public void setreplyCommentId(String replyCommentId) {
			this.replyCommentId = replyCommentId;
		}
	}
	/**
	 * Posts mobileId (the phone when logged in, else LocalUserId), type "4" and the id of the
	 * clists comment at curPos. A wait dialog opens unless one is already showing, and each
	 * callback path below dismisses it.
	 */
	public void getSecondComment(int curPos){
		String url = HttpClentLinkNet.getInstants().getSecondCommentURL();
		AjaxParams ajaxParams = new AjaxParams();
		if( Constants.isLogin&&Constants.userMode != null){
			ajaxParams.put("mobileId", Constants.userMode.getPhone());
		}else{
			ajaxParams.put("mobileId", Constants.LocalUserId);
		}
		ajaxParams.put("type", "4");
		ajaxParams.put("id", MyPlayerActivitys.clists.get(curPos).getId());
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...", -1);
		}
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						// Only passes progress to the base callback; nothing is shown.
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// A null or empty response leaves the list unchanged and closes the wait
						// dialog.
						if (t == null || !StringUtils.isNotEmpty(t.toString())) {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
						} else {
							String js = t.toString();
							try {
								JSONObject cp = new JSONObject(js);
								// The list is cleared and rebuilt when rt is "1"; any other rt
								// empties it.
								if (cp.getString("rt").equals("1")) {
									secondCommentList.clear();
									JSONArray commentArray = cp
											.getJSONArray("con");
									// getString throws when a key is missing, so one incomplete
									// item ends parsing; the catch shows the rows added so far with
									// their count and closes the dialog.
									for (int i = 0; i < commentArray.length(); i++) {
										JSONObject typeItemArray = commentArray
												.getJSONObject(i);
										SecondCommentItem seconditem = new SecondCommentItem();
										seconditem.setid(typeItemArray
												.getString("id"));
										seconditem.setcontent(typeItemArray
												.getString("content"));
										seconditem
												.setdiscussantId(typeItemArray
														.getString("discussantId"));
										seconditem
												.setdiscussantName(typeItemArray
														.getString("discussantName"));
										seconditem
												.setreplyUserId(typeItemArray
														.getString("replyUserId"));
										seconditem
												.setreplyUserName(typeItemArray
														.getString("replyUserName"));
										seconditem
												.setcreateTime(typeItemArray
														.getString("createTime"));
										seconditem.setreplyCommentId(typeItemArray.getString("replyCommentId"));
										secondCommentList.add(seconditem);
									}
									// The count becomes the number of parsed rows, for example "3"
									// after three items, replacing the value first taken from
									// clists.
									comment_count.setText(""+secondCommentList.size());
									secondCommentAdapter.notifyDataSetChanged();
								} else {
									// Any rt other than "1" empties the list but leaves the count
									// text as it was.
									secondCommentList.clear();
									secondCommentAdapter.notifyDataSetChanged();
								}
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}
							} catch (Exception e) {
								// If parsing fails before the clear, for example on a missing "rt"
								// or invalid JSON, the earlier rows stay and the count shows their
								// number.
								comment_count.setText(""+secondCommentList.size());
								secondCommentAdapter.notifyDataSetChanged();
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						// A network failure only closes the dialog; the list and count keep their
						// previous values.
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}
}
