/*
 * Shows one topic with its cover, title, relative time and text, a list of related topics and the
 * topic's comments, and lets the user comment, reply to a comment or praise one. Every load goes
 * through getTopicInfo, which asks TopicUtil for a TopicCollection by channelId and topicId. Its
 * callback runs updateUIData, which copies the related topics and comments into tlist and clist
 * and posts messages 101 and 102 to mHandler. Those messages notify the adapters and stop the
 * XScrollView indicators. A related-topic click, an activity result with request and result code
 * 1001, a pull-up load and a successful send all reload this same way, and bottomFlag decides
 * whether the view then scrolls to the bottom. replyFlag and topicComment carry the comment being
 * replied to from the row click to the send.
 */
package com.dravovel.zjyt.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.zjyt.CntCenteApp;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.comment.PraiseCommentUtil;
import com.dravovel.zjyt.comment.SendOrReplyCommentUtil;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.face.EmojiEditText;
import com.dravovel.zjyt.util.CommonTools;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.RelativeDateFormatUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.view.ListViewNoScroll;
import com.dravovel.zjyt.view.xscroll.XScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class TopicActivity extends CActivity implements View.OnClickListener,XScrollView.IXScrollViewListener{
	private XScrollView mScrollView; 	
	private 	View content;
	private ImageLoader imageLoader;
	private ImageView topicBackImg,cPicImg;
	private ListViewNoScroll topicCommentListView,topicListView;
	private TopicAdapter tAdapter;
	/**
	 * Backing lists handed to the adapters in initData; they are cleared and refilled in place
	 * rather than replaced, so the adapters keep seeing the same list objects.
	 */
	private List<TopicCommentObject>clist = new ArrayList<TopicCommentObject>();
	private List<TopicObject>tlist = new ArrayList<TopicObject>();
	private TextView tTitleTxt,tDescribeTxt,tTimeTxt,comment_sum;
	private TextView noCommentTxt;
	private TopicCommentAdapter cAdapter;
	private EmojiEditText topic_edit_txt;
	/**
	 * Keys for the next TopicUtil request, set from the launching intent, an activity result or a
	 * related-topic click; channelId is also reset from each loaded topic.
	 */
	private String topicId,channelId;
	/**
	 * Topic last loaded or chosen; sendTopicComment does nothing while it is null, and comments
	 * are posted against its id.
	 */
	private TopicObject curTopic;
	private int pageIndex,topicNum;;
	private byte upAction;
	/**
	 * replyFlag together with a non-null topicComment makes the next send a reply to that comment;
	 * both are set by a comment row click and cleared only after a successful reply.
	 */
	private boolean replyFlag = false;
	private TopicCommentObject topicComment = null;

	@Override
	protected void InitView() {

	}
	@Override
	protected void LoadFram() {
		// The layout must be set before initWidget looks up views, and initData needs those list
		// views; its getTopicInfo call uses the channelId and topicId read here.
		setContentView(R.layout.topic_activity);
		pageIndex = 0;
		upAction = -1;
		channelId = getIntent().getStringExtra("channelId");
		topicId = getIntent().getStringExtra("topicId");
		imageLoader =ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		initWidget();
		initData();
		setOnClickEvent();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Reloads only when both codes are 1001, taking the new channel and topic ids from the
		// returned intent.
		if(requestCode == 1001 && resultCode == 1001){
			channelId =  data.getStringExtra("channelId");
			topicId = data.getStringExtra("topicId");
			getTopicInfo();
		}
	}
	private void initWidget(){
		topicBackImg=(ImageView)findViewById(R.id.topic_back_img);
		mScrollView = (XScrollView) findViewById(R.id.scroll_view);
		mScrollView.setPullRefreshEnable(true);
		mScrollView.setPullLoadEnable(true);
		mScrollView.setAutoLoadEnable(false);
		mScrollView.setIXScrollViewListener(this);
		// The topic body is inflated apart from the activity layout, so its views are found on
		// content; setView below places it inside the scroll view.
		content = LayoutInflater.from(this).inflate(R.layout.topic_middle_content, null);	
		cPicImg=(ImageView)content.findViewById(R.id.topic_pic_img);
		tTitleTxt =(TextView)content.findViewById(R.id.topic_title_txt);
		tTimeTxt =(TextView)content.findViewById(R.id.topic_time_txt);
		tDescribeTxt =(TextView)content.findViewById(R.id.topic_describe_txt);
		comment_sum=(TextView)content.findViewById(R.id.comment_sum);
		topicListView=(ListViewNoScroll)content.findViewById(R.id.topic_list_listview);
		topicCommentListView =  (ListViewNoScroll)content.findViewById(R.id.topic_comment_listview);
		noCommentTxt = (TextView)content.findViewById(R.id.no_topic_comment_txt);
		
		topic_edit_txt = (EmojiEditText)findViewById(R.id.topic_edit_txt);
		
		// The keyboard offers a send action; the listener also accepts a hardware Enter key, which
		// comes with a non-null event.
		topic_edit_txt.setImeOptions(EditorInfo.IME_ACTION_SEND);
		topic_edit_txt
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if ((actionId == EditorInfo.IME_ACTION_SEND)
								|| ((event != null)
										&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
							// Blank input only shows a toast; text is sent only when logged in
							// with a user model, otherwise CommonTools.loginInfo is called
							// instead.
							if (StringUtils.isNotEmpty(topic_edit_txt
									.getText().toString().trim())) {
								if (Constants.isLogin && Constants.userMode != null) {
									// A reply is sent only after a comment row was chosen;
									// otherwise the text becomes a new comment on the current
									// topic.
									if (replyFlag && topicComment != null) {
										sendTopicComment(false);
									} else {
										sendTopicComment(true);
									}
									// Clearing the field must come after sendTopicComment, which
									// reads the text while building its request; the hint returns
									// to the new-comment prompt even for a reply, and a failed
									// reply restores it in the send callback.
									InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											topic_edit_txt.getWindowToken(), 0);
									topic_edit_txt.setHint("我也来说两句");
									topic_edit_txt.setText("");
								} else {
									CommonTools.loginInfo(TopicActivity.this);
								}
							} else {
								Toast.makeText(TopicActivity.this, "评论不能为空",
										Toast.LENGTH_SHORT).show();
							}
							// Returning true consumes the send or Enter event; other editor
							// actions return false and keep their default handling.
							return true;
						}
						return false;
					}
				});


		mScrollView.setView(content);
		// Records the scroll offset when the finger lifts; returning false leaves the touch to the
		// scroll view's own handling.
		mScrollView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mLastY = mScrollView.getScrollY();
					if (mLastY == content.getHeight()
							- mScrollView.getHeight()) {
						
					}
				}
				return false;
			}
		});
		// Stops any refresh or load-more indicator so the view starts idle.
		onLoad();
	}
	
	private void initData(){
		tAdapter=new TopicAdapter(this,tlist);
		topicListView.setAdapter(tAdapter);
		topicListView.setOnItemClickListener(topicOnItemClick);
		cAdapter=new TopicCommentAdapter(this, clist);
		topicCommentListView.setAdapter(cAdapter);
		topicCommentListView.setOnItemClickListener(commentOnItemClick);
		// The callback gets a row position, which indexes clist because the comment adapter was
		// built on that list.
		cAdapter.setTopicPraiseClick(new TopicCommentAdapter.TopicPraiseClick() {
			@Override
			public void onPraiseClick(int v) {
				praiseTopicComment(clist.get(v));
			}
		});
		// The first load does not scroll to the bottom.
		bottomFlag = false;
		getTopicInfo();
	}
	
	private void setOnClickEvent(){
		topicBackImg.setOnClickListener(this);
	}
	
	@Override
	protected void setId() {
		id = CntCenteApp.getApplication().getActivityId(
				"TopicActivity");
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.topic_back_img:
			finish();
			break;
		}
	}
	
	AdapterView.OnItemClickListener topicOnItemClick=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long itemId) {
			// Switches the page to the chosen related topic; channelId is emptied so the request
			// goes out with only the topic id, and updateUIData sets it again from the loaded
			// topic.
			curTopic = tlist.get(pos);
			channelId = "";
			topicId = curTopic.getId();
			bottomFlag = false;
			getTopicInfo();
		}
	};

	AdapterView.OnItemClickListener commentOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int pos,
				long arg3) {
			// Remembers the comment and turns on reply mode; the hint names its author, or a fixed
			// anonymous label when the name is empty, and the keyboard opens on the input field.
			topicComment = clist.get(pos);
			replyFlag = true;
			if (StringUtils.isNotEmpty(topicComment.getDiscussantName())) {
				topic_edit_txt.setHint("回复  " + topicComment.getDiscussantName()
						+ ":");
			} else {
				topic_edit_txt
						.setHint("回复  " + "匿名用户" + ":");
			}
			topic_edit_txt.setFocusable(true);
			topic_edit_txt.setFocusableInTouchMode(true);
			topic_edit_txt.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) topic_edit_txt
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(topic_edit_txt, 0);
		}
	};

	private void getTopicInfo() {
		// Shows the wait dialog only if none is up, so overlapping loads do not stack dialogs;
		// updateUIData closes it at the end.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		TopicUtil topicUtil=new TopicUtil();
		topicUtil.setTopicListener(new TopicUtil.TopicListener() {
			@Override
			public void setTopicDetails(TopicCollection topicCon) {
				// The result, even null, is also stored in Constants.topicCon; with null only the
				// scroll indicators are stopped.
				Constants.topicCon = topicCon;
				if (topicCon != null) {
					updateUIData(topicCon);
				} else {
					onLoad();
				}
			}
		});
		topicUtil.getTopic(channelId,topicId);
	}
	
	
	/**
	 * Fills the header from the current topic, then replaces tlist and clist in place; a null
	 * related or comment list leaves the matching list empty.
	 */
	private void updateUIData(TopicCollection topicCon){
		curTopic = topicCon.getCurrentTopic();
		if(curTopic != null){
			tTitleTxt.setText(curTopic.getTitle());
			String text = RelativeDateFormatUtil.format(curTopic.getCreateTime());
			tTimeTxt.setText(text);
			tDescribeTxt.setText(curTopic.getContent());
			// channelId follows the loaded topic, which refills it after a related-topic click
			// emptied it.
			channelId = curTopic.getChannelId();
			if(!StringUtils.isEmpty(curTopic.getCover())){
				imageLoader.displayImage(curTopic.getCover(), cPicImg);
			} else {
				// With no cover, any pending load into the header image is cancelled before the
				// default picture is set, so a late download cannot overwrite it.
				imageLoader.cancelDisplayTask(cPicImg);
				cPicImg.setImageResource(R.drawable.default_play);
			}
		}
		if(topicCon.getRelevantCon() != null){	
			tlist.clear();
			tlist.addAll(topicCon.getRelevantCon());
	   		// Adapter updates go through mHandler, so they run on the handler's thread after this
	   		// method returns; 101 is posted in both branches so an emptied related list is redrawn
	   		// too.
	   		Message msg=new Message();
	   		msg.what=101;
	   		mHandler.sendMessage(msg);
		}else{
			tlist.clear();
	   		Message msg=new Message();
	   		msg.what=101;
	   		mHandler.sendMessage(msg);
		}
		if(topicCon.getCommentCon() != null){
			clist.clear();
			clist.addAll(topicCon.getCommentCon());
		}else{
			clist.clear();
		}
		// With no comments the empty text replaces the comment list and no 102 message is posted.
		if(clist != null && clist.size()>0){
			noCommentTxt.setVisibility(View.GONE);
			topicCommentListView.setVisibility(View.VISIBLE);
	   		Message msg=new Message();
	   		msg.what=102;
	   		mHandler.sendMessage(msg);
		}else{
			noCommentTxt.setVisibility(View.VISIBLE);
			topicCommentListView.setVisibility(View.GONE);
		}
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
	}
	
	
	/**
	 * Posts the field's text as a new comment when isComment is true or as a reply to topicComment
	 * when false; does nothing if curTopic is null or the text is empty.
	 */
	public void sendTopicComment(final boolean isComment) {
		if (topic_edit_txt != null && curTopic != null) {
			String content = topic_edit_txt.getText().toString();
			if (StringUtils.isNotEmpty(content)) {
				SendOrReplyCommentUtil sendComment = new SendOrReplyCommentUtil();
				sendComment.setSendCommentListener(new SendOrReplyCommentUtil.SendCommentListener() {
					@Override
					public void sendComment(boolean isSuccess, String des) {
						// On success the field is cleared, a reply ends reply mode, and the topic
						// reloads with bottomFlag set so the refreshed comments are scrolled into
						// view.
						if (isSuccess) {
							topic_edit_txt.setText("");
							if (isComment) {
								Toast.makeText(TopicActivity.this, des,
										Toast.LENGTH_LONG).show();
							} else {
								replyFlag = false;
								topic_edit_txt.setHint("我也来说两句");
								topicComment = null;
								Toast.makeText(TopicActivity.this, des,
										Toast.LENGTH_LONG).show();
							}
							bottomFlag = true;
							getTopicInfo();
						} else {
							// On failure the message is shown and, for a reply, reply mode and the
							// reply hint are restored, because the editor listener already
							// switched the hint to the new-comment prompt.
							if (isComment) {
								Toast.makeText(TopicActivity.this, des,
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(TopicActivity.this, des,
										Toast.LENGTH_LONG).show();
								replyFlag = true;
								if (StringUtils.isNotEmpty(topicComment
										.getDiscussantName())) {
									topic_edit_txt.setHint("回复  "
											+ topicComment.getDiscussantName()
											+ ":");
								} else {
									topic_edit_txt.setHint("回复  " + "匿名用户"
											+ ":");
								}
							}
						}
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
					}
				});
				// Logged-in users are identified by their phone, everyone else by
				// Constants.LocalUserId.
				String discussantId = "";
				if (Constants.isLogin && Constants.userMode != null) {
					discussantId = Constants.userMode.getPhone();
				} else {
					discussantId = Constants.LocalUserId;
				}
				// A reply differs only in the last two arguments: the replied comment's author id
				// and its comment id.
				if (isComment) {
					sendComment.sendComment(curTopic.getId(), content, "0", "",
							discussantId, "", "", "");
				} else {
					sendComment.sendComment(curTopic.getId(), content, "0", "",
							discussantId, "", topicComment.getDiscussantId(),
							topicComment.getId());
				}
			}
		}
	}

	
	/**
	 * Sends a praise toggle for one comment and, on success, updates the row in clist whose id
	 * matches.
	 */
	public void praiseTopicComment(final TopicCommentObject topicComment){
		if(topicComment != null){
			PraiseCommentUtil praiseUtil = new PraiseCommentUtil();
			praiseUtil.setPraiseCommentListener(new PraiseCommentUtil.PraiseCommentListener(){
			@Override
				public void praiseComment(boolean isSuccess, String tag,String praiseDes) {
					// index stays -1 on failure or when no row in clist has this id, and then
					// nothing changes.
					int index = -1;
					if(isSuccess){
						for(int i=0;i<clist.size();i++){
							if(clist.get(i).getId().equals(topicComment.getId())){
								index = i;
							}
						}
					}
					if(index < 0){
						return;
					}
					// Tag "1" means praise was added and the count goes up by one, otherwise down
					// by one; a count of "4" becomes "5" or "3". The base is the passed-in
					// object's count, and one that is not a decimal integer makes Integer.valueOf
					// throw.
					if("1".equals(tag)){
						clist.get(index).setIsPraise("1");
						int num = Integer.valueOf(topicComment.getPraiseCount())+1;
						clist.get(index).setPraiseCount(""+num);
					}else{
						clist.get(index).setIsPraise("0");
						int num = Integer.valueOf(topicComment.getPraiseCount())-1;
						clist.get(index).setPraiseCount(""+num);
					}
					cAdapter.notifyDataSetChanged();
				}
			});
			praiseUtil.sendSomePraise(topicComment.getId(), "0", "");
		}
	}
	
	
   /**
    * Sets topicListView's height to the total of its rows: each row view is built and measured
    * unconstrained, then the dividers between rows are added. For example, 3 rows of 100 px with a
    * 2 px divider give 300 + 2 * 2 = 304. Returns 0 when the list has no adapter.
    */
   private int  measureHeight(){//得到组件listview每行的高.
			ListAdapter adapter = topicListView.getAdapter();
		    int statuAlltypes = 0; 
		    if (adapter != null) { 		        
		        int count = adapter.getCount(); 
		        View listItem = null; 
		        for (int i = 0; i < count; i++) { 
		        	listItem = adapter.getView(i, null, topicListView); 
		            if (listItem != null){
			            listItem.measure(0, 0); 
			            statuAlltypes += listItem.getMeasuredHeight();
		            }
		        } 
		        
		        ViewGroup.LayoutParams params = topicListView.getLayoutParams(); 
		        if (params == null) { 
		            // A list without layout params gets full width and wrapped height before the
		            // height is overwritten below.
		            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
		        } 
		        
		        params.height = statuAlltypes +  topicListView.getDividerHeight() * (adapter.getCount()-1);
		        
		        topicListView.setLayoutParams(params); 
		        return params.height; 
		    }else{ 
		        return 0; 
		    }
    }

	private int mLastY = 0;
	/**
	 * When true, message 102 scrolls to the bottom after the comment list refreshes; onLoadMore
	 * and successful sends set it, and the first load and related-topic clicks clear it.
	 */
	private boolean bottomFlag = false;
	
	@Override
	public void onRefresh() {
		
	}
	/**
	 * A pull-up reloads the whole topic rather than a further page, then scrolls down to the
	 * comments.
	 */
	@Override
	public void onLoadMore() {
		bottomFlag = true;
		getTopicInfo();
	}
	
	
	/**
	 * Ends both pull indicators after each load so the scroll view can be pulled again.
	 */
	private void onLoad() {
		 mScrollView.stopRefresh();
		 mScrollView.stopLoadMore();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {


			case 101:
				tAdapter.notifyDataSetChanged();
				onLoad();
				break;
			case 102:
				cAdapter.notifyDataSetChanged();
				onLoad();
				if(bottomFlag){
					scrollToBottom(mScrollView,content);
				}
				// The label carries the comment count in parentheses, so 3 comments give "(3)".
				if (clist != null && clist.size() > 0) {
					comment_sum.setText("评论(" + clist.size() + ")");
				} else {
					comment_sum.setText("评论(" + "0" + ")");
				}
				
				break;
			}
		}
	};
	
	/**
	 * Posts the scroll so it runs after work already queued on this thread, such as pending
	 * layout; the offset is the content's measured height plus 500 px, a target past the end of
	 * the content.
	 */
	private void scrollToBottom(final View scroll, final View inner) {   
		   Handler mHandler = new Handler();  
      		mHandler.post(new Runnable() {   
           @Override  
           public void run() {  
                if (scroll == null || inner == null) {  
                    return;  
                }   
                int offset = inner.getMeasuredHeight() + 500;   
                scroll.scrollTo(0, offset);   
           }   
      });   
	}
	

}
