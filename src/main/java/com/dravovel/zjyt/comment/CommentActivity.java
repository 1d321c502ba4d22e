/*
 * Shows the comments for one item, picked by the launching intent's correlateId and type, and lets
 * the user post a comment, reply to a listed comment and toggle praise on one. Pages come through
 * CommentListUtil. An fId of "0" replaces clist, and any other fId (the id of the last loaded
 * comment) appends the next page once the list is scrolled to its end. Tapping a row puts the
 * screen into reply mode (replyFlag, reply_num, topicComment), which the send path, the send
 * callback and the keyboard-height listener all read or reset. Posting goes through
 * SendOrReplyCommentUtil and praising through PraiseCommentUtil, and each reports back through a
 * listener that updates clist and the adapter.
 */
package com.dravovel.zjyt.comment;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.zjyt.CntCenteApp;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.face.EmojiEditText;
import com.dravovel.zjyt.topic.TopicCommentAdapter;
import com.dravovel.zjyt.topic.TopicCommentObject;
import com.dravovel.zjyt.util.CommonTools;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends CActivity implements View.OnClickListener {

	private EmojiEditText cEditTxt;
	private ListView cListView;
	private ImageView mAnimationView;
	private TextView noCommentTxt;
	private View mFooterView;
	/**
	 * Last scroll state seen by onScrollStateChanged; onScroll checks it so that reaching the
	 * bottom through layout alone, while the list is idle, does not fetch a page.
	 */
	private int mCurrentScrollState;
	private TopicCommentAdapter cAdapter;

	/**
	 * Backing list shared with cAdapter; it is changed in place and then notifyDataSetChanged is
	 * called, so it must stay the same object.
	 */
	private List<TopicCommentObject> clist = new ArrayList<TopicCommentObject>();

	private String songNameStr = "";
	private String correlateId = "";
	private String type = "";
	private String supplierId = "";
	private String timeStr = "";
	// 回复评论开关
	private boolean replyFlag = false;
	/**
	 * Row position of the comment being replied to; a second tap on that same position leaves
	 * reply mode.
	 */
	private int reply_num = 0;

	/**
	 * Set while the soft keyboard looks open, so the layout listener resets reply mode only when
	 * the keyboard goes from open to closed.
	 */
	boolean isOpened = false;

	/**
	 * Comment being replied to; null outside reply mode.
	 */
	private TopicCommentObject topicComment = null;
	// 上拉加载更多
	private boolean p_is_last = false;
	/**
	 * Set while a next-page request is in flight so that repeated onScroll calls start only one
	 * load.
	 */
	private boolean b_requestComment = false;

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.comment_activity);
		// Intent extras become request parameters: correlateId and type choose whose comments
		// load, and supplierId and songNameStr are sent with every new comment.
		correlateId = this.getIntent().getStringExtra("correlateId");
		type = this.getIntent().getStringExtra("type");
		songNameStr = this.getIntent().getStringExtra("songNameStr");
		supplierId = this.getIntent().getStringExtra("supplierId");
		timeStr = this.getIntent().getStringExtra("time");

		// The layout is set first so these lookups find views; initWidget runs before initData
		// because the adapter and listeners need cListView and cEditTxt.
		initWidget();
		initData();

		findViewById(R.id.comment_back_img).setOnClickListener(this);
		// First page: fId "0" makes the callback replace clist rather than append to it.
		getCommentList("0");
		setListenerToRootView();
	}

	private void initWidget() {
		cListView = (ListView) findViewById(R.id.comment_listview);
		// The footer is a loading spinner row added here, before initData sets the adapter, since
		// older Android releases need footers added before setAdapter.
		mFooterView = getLayoutInflater().inflate(R.layout.loading_dialog, null);
		mFooterView.setPadding(0, 0, 0, 100);
		mAnimationView = (ImageView) mFooterView.findViewById(R.id.dialog_view);
		cListView.addFooterView(mFooterView);

		noCommentTxt = (TextView) findViewById(R.id.no_comment_txt);

		cEditTxt = (EmojiEditText) findViewById(R.id.comment_edit_txt);
		cEditTxt.setImeOptions(EditorInfo.IME_ACTION_SEND);
		cEditTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles both the IME send action and a hardware Enter key; returning true
				// consumes the event even when nothing is sent.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (StringUtils.isNotEmpty(cEditTxt.getText().toString().trim())) {
						if (Constants.isLogin && Constants.userMode != null) {
							// A reply is sent only when both the flag and a target are set;
							// otherwise the text goes out as a plain comment.
							if (replyFlag && topicComment != null) {
								sendTopicComment(false);
							} else {
								sendTopicComment(true);
							}
							// sendTopicComment has already read the text, so clearing the field
							// afterwards does not empty the request; hiding the keyboard also lets
							// the layout listener leave reply mode.
							InputMethodManager imm = (InputMethodManager) CommentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(cEditTxt.getWindowToken(), 0);
							cEditTxt.setHint("我也来说两句");
							cEditTxt.setText("");
						} else {
							// When not logged in, the text is kept and only the login prompt is
							// shown.
							CommonTools.loginInfo(CommentActivity.this);
						}
					} else {
						Toast.makeText(CommentActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				return false;
			}
		});
	}

	private void initData() {
		cAdapter = new TopicCommentAdapter(this, clist);
		cListView.setAdapter(cAdapter);
		cListView.setOnItemClickListener(commentOnItemClick);

		cListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mCurrentScrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// When every row, footer included, fits on screen there is nothing more to scroll
				// to, so the footer stays hidden.
				if (visibleItemCount == totalItemCount) {
					hideFooterView();
				} else if (firstVisibleItem + visibleItemCount >= totalItemCount) {
					if (mCurrentScrollState == SCROLL_STATE_IDLE) {
						return;
					}
					if (b_requestComment || p_is_last) {
						return;
					}
					b_requestComment = true;
					showFooterView();
					// The id of the last loaded comment is the cursor for the next page.
					getCommentList(clist.get(clist.size() - 1).getId());
				}
			}
		});
		cAdapter.setTopicPraiseClick(new TopicCommentAdapter.TopicPraiseClick() {
			@Override
			public void onPraiseClick(int pos) {
				// pos is the adapter row, which matches the clist index for comment rows.
				praiseTopicComment(clist.get(pos));
			}
		});
		// Keeps only the text before the first space and adds a label in front; a value with no
		// space is left as it is.
		if (StringUtils.isNotEmpty(timeStr) && timeStr.contains(" ")) {
			timeStr = timeStr.substring(0, timeStr.indexOf(" "));
			timeStr = "发布时间：" + timeStr;
		}
	}

	@Override
	protected void setId() {
		id = CntCenteApp.getApplication().getActivityId("CommentActivity");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comment_back_img:
				// The keyboard is hidden only when some view has focus, because getCurrentFocus
				// can return null.
				InputMethodManager immback = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null) {
					immback.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
				this.finish();
				break;
		}
	}

	AdapterView.OnItemClickListener commentOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
			// Positions at or past clist.size() are the footer row, which has no comment behind
			// it.
			if (pos >= clist.size()) {
				return;
			}
			// Tapping the row already being replied to cancels reply mode but still focuses the
			// input for a plain comment.
			if (replyFlag && reply_num == pos) {
				replyFlag = false;
				cEditTxt.setHint("我也来说两句");
				topicComment = null;
				cEditTxt.setFocusable(true);
				cEditTxt.setFocusableInTouchMode(true);
				cEditTxt.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) cEditTxt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(cEditTxt, 0);
			} else {
				// Any other row becomes the new reply target, and the hint shows its discussant
				// name or an anonymous label.
				reply_num = pos;
				topicComment = clist.get(pos);
				replyFlag = true;
				if (StringUtils.isNotEmpty(topicComment.getDiscussantName())) {
					cEditTxt.setHint("回复  " + topicComment.getDiscussantName() + ":");
				} else {
					cEditTxt.setHint("回复  匿名用户:");
				}
				cEditTxt.setFocusable(true);
				cEditTxt.setFocusableInTouchMode(true);
				cEditTxt.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) cEditTxt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(cEditTxt, 0);
			}
		}
	};

	/**
	 * Requests the page that follows fId for correlateId and type; the callback uses fId to decide
	 * between replacing and appending.
	 */
	private void getCommentList(final String fId) {
		CommentListUtil commentUtil = new CommentListUtil();
		commentUtil.setDatadesListener(new CommentListUtil.CommentDatadesListener() {
			@Override
			public void setCommentList(List<TopicCommentObject> list, String des) {
				// On failure CommentListUtil hands back its list with des "0", so a failed first
				// load shows the no-comment text and sets p_is_last.
				if (list != null) {
					// Pages hold 20 comments: a full page of 20 leaves more to load, while a page
					// of 13 sets p_is_last.
					p_is_last = list.size() < 20;
					if (fId.equals("0")) {
						clist.clear();
						clist.addAll(list);
						if (clist != null && clist.size() > 0) {
							cAdapter.notifyDataSetChanged();
							noCommentTxt.setVisibility(View.GONE);
							cListView.setVisibility(View.VISIBLE);
						} else {
							noCommentTxt.setVisibility(View.VISIBLE);
							cListView.setVisibility(View.GONE);
						}
					} else {
						for (int i = 0; i < list.size(); i++) {
							clist.add(list.get(i));
						}
						cAdapter.notifyDataSetChanged();
						// Nudging the list by one pixel and refreshing again 500 ms later keeps the
						// appended rows from jumping the view while the user is still scrolling.
						cListView.smoothScrollBy(-1, 100);
						// 滚动后延迟刷新列表
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								cAdapter.notifyDataSetChanged();
							}
						}, 500);
					}
				}
				// These run on every callback, even with a null list, so the spinner is always
				// hidden and b_requestComment is always released.
				hideFooterView();
				b_requestComment = false;
			}
		});
		commentUtil.getCommentList(correlateId, fId, type, false);
	}

	/**
	 * Posts the input text as a new comment or, when isComment is false, as a reply to
	 * topicComment; the result arrives through the listener below.
	 */
	public void sendTopicComment(final boolean isComment) {
		if (cEditTxt != null) {
			final String content = cEditTxt.getText().toString();
			if (StringUtils.isNotEmpty(content)) {
				SendOrReplyCommentUtil sendComment = new SendOrReplyCommentUtil();
				// Snapshot of the reply target, used by the failure path below.
				final TopicCommentObject replyTarget = topicComment;
				sendComment.setSendCommentListener(new SendOrReplyCommentUtil.SendCommentListener() {
					@Override
					public void sendComment(boolean isSuccess, String des) {
						if (isSuccess) {
							cEditTxt.setText("");
							if (isComment) {
								Toast.makeText(CommentActivity.this, des, Toast.LENGTH_LONG).show();
							} else {
								replyFlag = false;
								cEditTxt.setHint("我也来说两句");
								topicComment = null;
								Toast.makeText(CommentActivity.this, des, Toast.LENGTH_LONG).show();
							}
							// Reloads from the first page so that the new comment shows up.
							getCommentList("0");
						} else {
							if (isComment) {
								Toast.makeText(CommentActivity.this, des, Toast.LENGTH_LONG).show();
							} else {
								// On failure reply mode is restored, because the keyboard listener
								// may have cleared replyFlag and topicComment when the input was
								// hidden; the target captured when sending is restored here.
								Toast.makeText(CommentActivity.this, des, Toast.LENGTH_LONG).show();
								replyFlag = true;
								topicComment = replyTarget;
								if (StringUtils.isNotEmpty(topicComment.getDiscussantName())) {
									cEditTxt.setHint("回复  " + topicComment.getDiscussantName() + ":");
								} else {
									cEditTxt.setHint("回复  匿名用户:");
								}
							}
						}
						// Any wait dialog still showing is dismissed on both outcomes.
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
					}
				});
				// The poster id is the logged-in user's phone, and otherwise
				// Constants.LocalUserId.
				String discussantId = "";
				if (Constants.isLogin && Constants.userMode != null) {
					discussantId = Constants.userMode.getPhone();
				} else {
					discussantId = Constants.LocalUserId;
				}
				// A plain comment sends empty reply fields; a reply sends the target's discussant
				// id and comment id.
				if (isComment) {
					sendComment.sendComment(correlateId, content, type, supplierId, discussantId, songNameStr, "", "");
				} else {
					sendComment.sendComment(correlateId, content, type, supplierId, discussantId, songNameStr, topicComment.getDiscussantId(), topicComment.getId());
				}
			}
		}
	}

	/**
	 * Toggles praise on one comment; on success the tag tells the new state, and the matching row
	 * in clist is updated.
	 */
	public void praiseTopicComment(final TopicCommentObject topicComment) {
		if (topicComment != null) {
			PraiseCommentUtil praiseUtil = new PraiseCommentUtil();
			praiseUtil.setPraiseCommentListener(new PraiseCommentUtil.PraiseCommentListener() {
				@Override
				public void praiseComment(boolean isSuccess, String tag, String sum) {
					// index stays -1 unless the comment is found, so a failed call or a comment no
					// longer in clist changes no row.
					int index = -1;
					if (isSuccess) {
						for (int i = 0; i < clist.size(); i++) {
							// Rows are matched by id rather than by reference, and the last match
							// wins.
							if (clist.get(i).getId().equals(topicComment.getId())) {
								index = i;
							}
						}
					}
					if (index < 0) {
						return;
					}
					// Tag "1" means praised: the count goes up by one, so "4" becomes "5"; any
					// other tag lowers it, so "4" becomes "3".
					if ("1".equals(tag)) {
						clist.get(index).setIsPraise("1");
						int praiseCount = (Integer.valueOf(topicComment.getPraiseCount()).intValue()) + 1;
						clist.get(index).setPraiseCount(praiseCount + "");
						cAdapter.notifyDataSetChanged();
					} else {
						clist.get(index).setIsPraise("0");
						int praiseCount = (Integer.valueOf(topicComment.getPraiseCount()).intValue()) - 1;
						clist.get(index).setPraiseCount(praiseCount + "");
						cAdapter.notifyDataSetChanged();
					}
				}
			});
			praiseUtil.sendSomePraise(topicComment.getId(), "0", "");
		}
	}

	// 当程序出现虚拟键盘的时候。我们做相应的操作
	public void setListenerToRootView() {
		final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Root height minus content height grows when the keyboard shrinks the content;
				// for example, a 1920 px root and 1100 px content give 820, which counts as open.
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				if (heightDiff > 100) {
					isOpened = true;
				} else if (isOpened) {
					replyFlag = false;
					cEditTxt.setHint("我也来说两句");
					topicComment = null;
					isOpened = false;
				}
			}
		});
	}

	private void hideFooterView() {
		mFooterView.setVisibility(View.GONE);
	}

	private void showFooterView() {
		mFooterView.setVisibility(View.VISIBLE);
		// The spinner animation is loaded again and restarted each time the footer is shown.
		Animation rocketAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
		mAnimationView.startAnimation(rocketAnimation);
	}

}
