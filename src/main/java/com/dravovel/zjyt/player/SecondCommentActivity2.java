/*
 * Shows one top-level comment passed in through Intent extras (author, time, praise state, and a
 * body that is audio, image, text or a link, chosen by contentType) above a list of its replies.
 * The user can praise it, reply to it, or reply to one of its replies. LoadFram reads the extras,
 * binds the header, wires the listeners and then calls getSecondComment, which posts to the server
 * and refills the static secondCommentList. Sending goes through sendTopicComment, and a
 * successful send reloads the list through getSecondComment. The secondComment field decides
 * whether the next send is a direct comment (null) or a reply to a list row, and bChange makes
 * both back paths return result 1.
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

public class SecondCommentActivity2 extends CActivity {

	SecondCommentAdapter2 secondCommentAdapter;
	EmojiEditText second_comment_edit_txt;
	TextView comment_count;
	/**
	 * Set from the "pos" extra and handed to getSecondComment again when a send succeeds.
	 */
	int commentPos = 0;
	/**
	 * Static and shared by every instance; each load the server answers clears it and rt "1"
	 * refills it, so a second open copy of this screen replaces the list the first one shows.
	 */
	public static List<SecondCommentItem> secondCommentList = new ArrayList<SecondCommentItem>();
	
	/**
	 * Reply target picked by tapping a list row in replyComment; null means the next send is a
	 * direct comment on the top-level one. It is cleared after a successful send and whenever the
	 * layout grows.
	 */
	SecondCommentItem secondComment;

	/**
	 * Header data copied from the Intent extras in LoadFram. Id is the top-level comment's id,
	 * used both to load replies and as the parent in sends; DiscussantId is the default target for
	 * a direct comment.
	 */
	String Content;
	String contentType;
	String DiscussantName;
	String DiscussantIcon;
	String IsPraise;
	String IsPresenter;
	String Id;
	String CreateTime;
	String detailsCount;
	String PraiseCount;
	String DiscussantId;
	/**
	 * Reply name sent to the server when replying to a list row; replyComment sets it from the
	 * tapped row, and the resize listener resets it to the top-level author.
	 */
	private String replyUserName = "";
	ImageLoader imageLoader;
	/**
	 * Becomes true only after a successful praise toggle or send; the back button and the back key
	 * then set result 1 for the caller.
	 */
	Boolean bChange = false;
	
	/**
	 * Both come from extras and are passed as the first and sixth arguments to sendSeCommentnew.
	 */
	String now_song_id;
	String title_name;

	@Override
	protected void setId() {

	}

	@Override
	protected void LoadFram() {
		// The layout has to be inflated before any of the findViewById calls below.
		setContentView(R.layout.second_comment_layout);
		imageLoader = ImageLoader.getInstance();
		contentType = getIntent().getStringExtra("contentType");
		DiscussantName = getIntent().getStringExtra("DiscussantName");
		DiscussantIcon = getIntent().getStringExtra("DiscussantIcon");
		IsPraise = getIntent().getStringExtra("IsPraise");
		IsPresenter = getIntent().getStringExtra("IsPresenter");
		Id = getIntent().getStringExtra("Id");
		CreateTime = getIntent().getStringExtra("CreateTime");
		detailsCount = getIntent().getStringExtra("detailsCount");
		PraiseCount = getIntent().getStringExtra("PraiseCount");
		Content = getIntent().getStringExtra("Content");
		DiscussantId = getIntent().getStringExtra("DiscussantId");
		findViewById(R.id.second_comment_back_img).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Result 1 is also set whenever the body is audio (contentType "0"), the
						// same rule onKeyDown uses; contentType is dereferenced directly, so the
						// "contentType" extra has to be present.
						if (bChange || contentType.equals("0")) {
							SecondCommentActivity2.this.setResult(1);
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
		ImageView praise_love = (ImageView) findViewById(R.id.praise_love);
		LinearLayout praise_love_layout = (LinearLayout) findViewById(R.id.praise_love_layout);
		TextView praiseTxt = (TextView) findViewById(R.id.praise_num);
		comment_count = (TextView) findViewById(R.id.comment_count);

		second_comment_edit_txt = (EmojiEditText) findViewById(R.id.second_comment_edit_txt);
		ResizeLayout second_comment_resize_layout = (ResizeLayout) findViewById(R.id.second_comment_resize_layout);

		// 布局变高（软键盘收起）时恢复为直接评论
		second_comment_resize_layout
				.setOnResizeListener(new ResizeLayout.OnResizeListener() {
					@Override
					public void OnResize(int w, int h, int oldw, int oldh) {
						// Clearing secondComment makes the next send go to the top-level author,
						// and this runs on every growth, so a reply target picked in replyComment
						// is dropped once the keyboard hides.
						if (h > oldh) {
							second_comment_edit_txt.setHint("我也来说两句");
							secondComment = null;
							replyUserName = DiscussantName;
							second_comment_edit_txt.setFocusable(true);
							second_comment_edit_txt
									.setFocusableInTouchMode(true);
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

						// The IME send action and a hardware Enter key both trigger a send;
						// returning true consumes the event even when the text is empty or the
						// user is not logged in.
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_SEND
								|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
							// 发送消息
							if (StringUtils
									.isNotEmpty(second_comment_edit_txt
											.getText().toString().trim())) {
								// When not logged in, nothing is sent, the typed text stays in the
								// box and CommonTools.loginInfo is called instead.
								if(Constants.isLogin && Constants.userMode != null){
									// A selected reply target sends a reply (isComment false);
									// otherwise a direct comment is sent.
									if (secondComment != null)
										sendTopicComment(false);
									else
										sendTopicComment(true);
									
									// sendTopicComment reads the text synchronously before its
									// request starts, so clearing the box here, before the server
									// answers, does not change what is sent.
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(second_comment_edit_txt.getWindowToken(), 0);
									second_comment_edit_txt.setHint("我也来说两句");
									second_comment_edit_txt.setText("");
								}else{
									CommonTools.loginInfo(SecondCommentActivity2.this);
								}
							} else {
								Toast.makeText(SecondCommentActivity2.this,
										"评论不能为空", Toast.LENGTH_SHORT).show();
							}
							handled = true;
						}
						return handled;
					}
				});

		// Defaults to 0 when the extra is missing.
		int pos = getIntent().getIntExtra("pos", 0);
		
		now_song_id = getIntent().getStringExtra("now_song_id");
		title_name = getIntent().getStringExtra("title_name");
		
		commentPos = pos;
		// The adapter gets the top-level author's name along with the context.
		secondCommentAdapter = new SecondCommentAdapter2(SecondCommentActivity2.this, DiscussantName);
		ListView comment_listview = (ListView) findViewById(R.id.comment_listview);
		comment_listview.setAdapter(secondCommentAdapter);
		// The tapped position indexes secondCommentList directly in replyComment, so rows and list
		// entries have to line up one to one.
		comment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				replyComment(position);
			}
			
		});

		// The avatar branch only runs when a name exists; without a name, only the anonymous label
		// is set and the image view keeps what the layout gives it.
		if (StringUtils.isNotEmpty(DiscussantName)) {
			userNameTxt.setText(DiscussantName);
			if (DiscussantIcon != null && !"".equals(DiscussantIcon)) {

				// The corners of the loaded avatar are rounded with a radius of 50 pixels.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.displayer(new RoundedBitmapDisplayer(50)).build();
				imageLoader.displayImage(DiscussantIcon, userImg, options);

			} else {

				userImg.setImageResource(R.drawable.headbig);
			}

		} else {
			userNameTxt.setText("匿名用户");
		}
		// Only an IsPraise of exactly "1" shows the filled heart; null or any other value shows
		// the empty one.
		if ("1".equals(IsPraise)) {
			praise_love.setBackgroundResource(R.drawable.person_comment_loveon);
		} else {
			praise_love.setBackgroundResource(R.drawable.person_comment_love);
		}
		// IsPresenter is dereferenced directly, so the extra must be present; "1" shows the host
		// mark.
		if (IsPresenter.equals("1")) {

			host_img.setVisibility(View.VISIBLE);
		} else {

			host_img.setVisibility(View.GONE);
		}

		// Each tap creates a new PraiseCommentUtil and sends Id with "0" and "". The listener's
		// tag tells whether the attempt was a praise ("1") or an unpraise. On failure the icon
		// goes back to the state before the attempt, and in every case the server's sum replaces
		// the count.
		praise_love_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PraiseCommentUtil praiseUtil = new PraiseCommentUtil();
				praiseUtil
						.setPraiseCommentListener(new PraiseCommentUtil.PraiseCommentListener() {
							@Override
							public void praiseComment(boolean isSuccess,
									String tag, String sum) {
								if (isSuccess) {
									if ("1".equals(tag)) {
										Toast.makeText(
												SecondCommentActivity2.this,
												"点赞成功", Toast.LENGTH_SHORT)
												.show();
										praise_love
												.setBackgroundResource(R.drawable.person_comment_loveon);
									} else {
										Toast.makeText(
												SecondCommentActivity2.this,
												"取消点赞成功", Toast.LENGTH_SHORT)
												.show();
										praise_love
												.setBackgroundResource(R.drawable.person_comment_love);
									}
									// Only a successful toggle marks the screen as changed.
									bChange = true;
								} else {
									if ("1".equals(tag)) {
										Toast.makeText(
												SecondCommentActivity2.this,
												"点赞失败", Toast.LENGTH_SHORT)
												.show();
										praise_love
												.setBackgroundResource(R.drawable.person_comment_love);
									} else {
										Toast.makeText(
												SecondCommentActivity2.this,
												"取消点赞失败", Toast.LENGTH_SHORT)
												.show();
										praise_love
												.setBackgroundResource(R.drawable.person_comment_loveon);
									}
								}
								praiseTxt.setText(sum);
							}
						});
				praiseUtil.sendSomePraise(Id, "0", "");
			}
		});
		String text = RelativeDateFormatUtil.format(CreateTime);
		sendTimeTxt.setText(text);
		// This starts from the extra; getSecondComment later replaces it with the number of loaded
		// rows.
		comment_count.setText(detailsCount);
		praiseTxt.setText(PraiseCount);

		// contentType "0" shows the audio button, "2" an image, "3" text and "4" a link; any other
		// value hides all four body views.
		if (contentType.equals("0")) {

			secondcomment_content_txt.setVisibility(View.GONE);
			secondcomment_content_image.setVisibility(View.GONE);
			secondcomment_content_mp3.setVisibility(View.VISIBLE);
			secondcomment_content_url.setVisibility(View.GONE);
			final ImageView comment_content_mp3 = secondcomment_content_mp3;
			// The button starts in the pause state only when the shared player is already PLAYING
			// this same URL. The tag "1" or "0" records that state for the click handler.
			if (Constants.curSoundBox.getCurrUrl() != null
					&& Constants.curSoundBox.getCurrUrl().equals(Content)
					&& Constants.curSoundBox.getState().equals("PLAYING")) {
				comment_content_mp3.setTag("1");
				comment_content_mp3
						.setImageResource(R.drawable.comment_content_mp3_pause);
			} else {
				comment_content_mp3.setTag("0");
				comment_content_mp3
						.setImageResource(R.drawable.comment_content_mp3_play);
			}
			comment_content_mp3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Play replaces the global curSong with a new SingleSong for this URL and
					// starts single-mode, on-demand playback; the other branch flips the tag back
					// and calls mPause.
					if (comment_content_mp3.getTag().equals("0")) {
						comment_content_mp3.setTag("1");
						comment_content_mp3
								.setImageResource(R.drawable.comment_content_mp3_pause);
						Constants.curSong = new SingleSong();
						Constants.curSong.setPlayUrl(Content);
						Constants.curSongUrl = Content;
						MyPlayer.getInstance(SecondCommentActivity2.this)
								.mPlay(PlayerConstant.PLAY_SINGLE_MODE,
										PlayRuntimeVariable.CurrentPlayType.ON_DEMAND,
										"");
					} else {
						comment_content_mp3.setTag("0");
						comment_content_mp3
								.setImageResource(R.drawable.comment_content_mp3_play);
						MyPlayer.getInstance(SecondCommentActivity2.this)
								.mPause();
					}

				}
			});

		} else if (contentType.equals("2")) {
			secondcomment_content_txt.setVisibility(View.GONE);
			secondcomment_content_image.setVisibility(View.VISIBLE);
			secondcomment_content_mp3.setVisibility(View.GONE);
			secondcomment_content_url.setVisibility(View.GONE);
			// The image is kept in the memory cache, and the loader fetches it asynchronously into
			// the view.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).build();
			imageLoader.displayImage(Content, secondcomment_content_image,
					options);

		} else if (contentType.equals("3")) {
			secondcomment_content_txt.setVisibility(View.VISIBLE);
			secondcomment_content_image.setVisibility(View.GONE);
			secondcomment_content_mp3.setVisibility(View.GONE);
			secondcomment_content_url.setVisibility(View.GONE);
			secondcomment_content_txt.setText(Content);
		}

		else if (contentType.equals("4")) {
			secondcomment_content_txt.setVisibility(View.GONE);
			secondcomment_content_image.setVisibility(View.GONE);
			secondcomment_content_mp3.setVisibility(View.GONE);
			secondcomment_content_url.setVisibility(View.VISIBLE);
			secondcomment_content_url.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The link opens HelpActivity, with Content as its "url" extra and a fixed
					// title.
					Intent intent = new Intent(SecondCommentActivity2.this,
							HelpActivity.class);
					intent.putExtra("url", Content);
					intent.putExtra("title", "云里资源");
					startActivity(intent);
				}
			});
		} else {
			secondcomment_content_txt.setVisibility(View.GONE);
			secondcomment_content_image.setVisibility(View.GONE);
			secondcomment_content_mp3.setVisibility(View.GONE);
			secondcomment_content_url.setVisibility(View.GONE);
		}
		// Replies are loaded only after the header has been bound.
		getSecondComment(pos);

	}

	@Override
	protected void InitView() {

	}

	/**
	 * One reply row, built from a "con" entry in getSecondComment and read by replyComment and
	 * sendTopicComment. As a non-static inner class, each instance holds a reference to this
	 * activity.
	 */
	public class SecondCommentItem {
		private String id;
		private String content;
		private String discussantId;
		private String discussantName;
		private String replyUserId;
		private String replyUserName;
		private String createTime;
		private String replyCommentId;

		public String getid() {
			return this.id;
		}

		public void setid(String val) {
			this.id = val;
		}

		public String getcontent() {
			return this.content;
		}

		public void setcontent(String val) {
			this.content = val;
		}

		public String getdiscussantId() {
			return this.discussantId;
		}

		public void setdiscussantId(String val) {
			this.discussantId = val;
		}

		public String getdiscussantName() {
			return this.discussantName;
		}

		public void setdiscussantName(String val) {
			this.discussantName = val;
		}

		public String getreplyUserId() {
			return this.replyUserId;
		}

		public void setreplyUserId(String val) {
			this.replyUserId = val;
		}

		public String getreplyUserName() {
			return this.replyUserName;
		}

		public void setreplyUserName(String val) {
			this.replyUserName = val;
		}

		public String getcreateTime() {
			return this.createTime;
		}

		public void setcreateTime(String val) {
			this.createTime = val;
		}

		public String getreplyCommentId() {
			return this.replyCommentId;
		}

		public void setreplyCommentId(String val) {
			this.replyCommentId = val;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only ACTION_DOWN of Back is checked, and the result is set before the key is passed on
		// to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (bChange || contentType.equals("0")) {
					SecondCommentActivity2.this.setResult(1);
				}
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The position is used as a direct index into secondCommentList. It sets the reply target and
	 * the hint, then focuses the box and shows the keyboard. The keyboard shrinks the layout,
	 * which does not trigger the resize reset, since that reset only runs on growth.
	 */
	public void replyComment(int position) {
		secondComment = secondCommentList.get(position);

		replyUserName = secondComment.getdiscussantName();
		if (StringUtils.isNotEmpty(replyUserName))
			second_comment_edit_txt.setHint("回复  "+replyUserName+":");
		else
			second_comment_edit_txt.setHint("回复  "+"匿名用户"+":");
		second_comment_edit_txt.setFocusable(true);
		second_comment_edit_txt.setFocusableInTouchMode(true);
		second_comment_edit_txt.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) second_comment_edit_txt
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(second_comment_edit_txt, 0);
	}

	/**
	 * 发布评论
	 * */
	public void sendTopicComment(boolean isComment) {
		// This returns early when called before LoadFram has found the edit box.
		if (second_comment_edit_txt == null) {
			return;
		}
		final String content = second_comment_edit_txt.getText().toString()
				.trim();
		// The text is trimmed first; anything over 500 characters stops the send with a toast.
		if (StringUtils.isNotEmpty(content)) {
			if (content.length() > 500) {
				Toast.makeText(this, "评论不能超过500字", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			Toast.makeText(this, "评论不能超过500字", Toast.LENGTH_SHORT).show();
			return;
		}

		// On success the box, its hint and the reply target are reset, the replies are reloaded
		// and bChange is set; on failure only a toast is shown.
		final SendOrReplyCommentUtil sendComment = new SendOrReplyCommentUtil();
		sendComment
				.setSendCommentListenernew(new SendOrReplyCommentUtil.SendCommentListenerNew() {
					@Override
					public void sendComment(boolean isSuccess, String des) {
						if (isSuccess) {
							second_comment_edit_txt.setText("");
							second_comment_edit_txt.setHint("我也来说两句");
							secondComment = null;
							Toast.makeText(SecondCommentActivity2.this,
									"评论成功！", Toast.LENGTH_LONG).show();

							getSecondComment(commentPos);
							bChange = true;
						} else {
							Toast.makeText(SecondCommentActivity2.this,
									"评论失败！", Toast.LENGTH_LONG).show();
						}
					}
				});
		
		// These identify the sender: the logged-in user's phone and nickname, or LocalUserId with
		// an empty name otherwise.
		String toUserId = "";
		String toUserName = "";
		if(Constants.isLogin && Constants.userMode!=null){
			toUserId = Constants.userMode.getPhone();
			toUserName = Constants.userMode.getNickName();
		}else{
			toUserId = Constants.LocalUserId;
		}
		
		// A direct comment targets DiscussantId with an empty reply name; a reply targets the
		// chosen row's discussantId and passes replyUserName. Both pass Id as the parent and the
		// same fixed "4" and "5010" arguments.
		if (isComment)
			sendComment.sendSeCommentnew(now_song_id, content, "4", "5010",
					toUserId, title_name, DiscussantId, Id, "", toUserName);
		else
			sendComment.sendSeCommentnew(now_song_id, content, "4", "5010",
					toUserId, title_name,
					secondComment.getdiscussantId(),Id, replyUserName, toUserName);
	}

	
	/**
	 * Posts mobileId (the phone number when logged in, otherwise LocalUserId), type "4" and the
	 * parent Id, and shows a wait dialog unless one is already up. The curPos argument is not
	 * read. Every callback path, including empty bodies, parse errors and failures, dismisses the
	 * dialog.
	 */
	public void getSecondComment(int curPos) {
		String url = HttpClentLinkNet.getInstants().getSecondCommentURL();

		AjaxParams ajaxParams = new AjaxParams();

		if(Constants.isLogin && Constants.userMode!=null)
			ajaxParams.put("mobileId", Constants.userMode.getPhone());
		else
			ajaxParams.put("mobileId", Constants.LocalUserId);
		ajaxParams.put("type", "4");
		ajaxParams.put("id", Id);
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(SecondCommentActivity2.this, "加载中...",
					-1L);
		}
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// An empty or null body closes the wait dialog and returns early.
						if (t == null || !StringUtils.isNotEmpty(t.toString())) {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							return;
						}
						String js = t.toString();
						try {
							JSONObject cp = new JSONObject(js);
							// The list is refilled when rt is "1"; any other rt empties it.
							if (cp.getString("rt").equals("1")) {
								secondCommentList.clear(); 
																			
								JSONArray commentArray = cp.getJSONArray("con");

								// Every field is read with getString, so a row missing any key
								// throws into the catch, and only the rows before it stay in the
								// list.
								for (int i = 0; i < commentArray.length(); i++) {
									JSONObject typeItemArray = commentArray
											.getJSONObject(i);
									SecondCommentItem seconditem = new SecondCommentItem();
									seconditem.setid(typeItemArray
											.getString("id"));
									seconditem.setcontent(typeItemArray
											.getString("content"));
									seconditem.setdiscussantId(typeItemArray
											.getString("discussantId"));
									seconditem.setdiscussantName(typeItemArray
											.getString("discussantName"));
									seconditem.setreplyUserId(typeItemArray
											.getString("replyUserId"));
									seconditem.setreplyUserName(typeItemArray
											.getString("replyUserName"));
									seconditem.setcreateTime(typeItemArray
											.getString("createTime"));
									seconditem
											.setreplyCommentId(typeItemArray
													.getString("replyCommentId"));
									secondCommentList.add(seconditem);
								}
								// The header count becomes the number of loaded rows, so three
								// entries in con show "3". The else branch leaves the count
								// unchanged.
								comment_count.setText(""+secondCommentList.size());
								secondCommentAdapter.notifyDataSetChanged();
							} else {
								secondCommentList.clear();
								secondCommentAdapter.notifyDataSetChanged();
							}
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
						} catch (Exception e) {
							// Parse errors, including a missing rt or con, still refresh the count
							// and the list with whatever was added before the error.
							comment_count.setText(""+secondCommentList.size());
							secondCommentAdapter.notifyDataSetChanged();
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						// A network failure only closes the dialog; the list and count keep their
						// previous values.
						super.onFailure(t, errorNo, strMsg);
					}
				});

	}

}
