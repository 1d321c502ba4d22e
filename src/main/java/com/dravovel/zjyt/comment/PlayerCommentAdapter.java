/*
 * Binds the top-level comments shown on the player page to rows of the player_comment layout.
 * getView reads each TopicCommentObject by position and picks which content view to show from its
 * content type. It loads avatars and image content through the shared Universal Image Loader,
 * previews up to two replies and adds a "more" link for the rest. Praise clicks go through
 * PraiseCommentUtil, whose callback writes the new state and count back into the same list entry.
 * Reply, read-more and voice-play clicks go to the SecondCommentReply host, which must be set with
 * setSecondCommentReply before any of those clicks.
 */
package com.dravovel.zjyt.comment;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.about.HelpActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.face.EmojiTextView;
import com.dravovel.zjyt.mode.SingleSong;
import com.dravovel.zjyt.myplayer.MyPlayer;
import com.dravovel.zjyt.service.PlayRuntimeVariable;
import com.dravovel.zjyt.service.PlayerConstant;
import com.dravovel.zjyt.topic.TopicCommentObject;
import com.dravovel.zjyt.util.CommonTools;
import com.dravovel.zjyt.util.RelativeDateFormatUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/*播放页评论列表*/
public class PlayerCommentAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The backing list is used by reference. Entries are read on every bind, and praise results
	 * are written back into them, so changes show on the next bind.
	 */
	private List<TopicCommentObject> clist;
	private ImageLoader imageLoader;
	/**
	 * Called directly from the click handlers, so it must be set before rows can be clicked.
	 */
	SecondCommentReply secondcommentReply;

	public PlayerCommentAdapter(Context cxt, List<TopicCommentObject> clist) {
		context = cxt;
		inflater = LayoutInflater.from(context);
		this.clist = clist;
		// create imageload
		this.imageLoader = ImageLoader.getInstance();
		// Initialises the process-wide loader singleton with the default configuration for this
		// context before any row requests an image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(cxt));
	}

	@Override
	public int getCount() {
		return clist.size();
	}

	@Override
	public Object getItem(int position) {
		return clist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final int pos = position;

		View curView = convertView;

		if (curView == null) {
			curView = inflater.inflate(R.layout.player_comment, parent, false);
		}

		// A recycled row carries its holder in the tag, and a fresh row gets a new one. Either
		// way, all child views are looked up again on every bind.
		ViewHolderComment rocVH = (ViewHolderComment) curView.getTag();

		if (rocVH == null) {
			rocVH = new ViewHolderComment();
		}
		rocVH.userImg = (ImageView) curView.findViewById(R.id.user_photo_img);
		rocVH.userNameTxt = (EmojiTextView) curView.findViewById(R.id.user_name_txt);
		rocVH.host_img = (ImageView) curView.findViewById(R.id.user_mark_host);
		rocVH.sendTimeTxt = (TextView) curView.findViewById(R.id.user_send_time_txt);
		rocVH.comment_content_txt = (EmojiTextView) curView.findViewById(R.id.comment_content_txt);
		rocVH.comment_content_image = (ImageView) curView.findViewById(R.id.comment_content_image);
		rocVH.comment_content_mp3 = (ImageView) curView.findViewById(R.id.comment_content_mp3);
		rocVH.praise_love = (ImageView) curView.findViewById(R.id.praise_love);
		rocVH.praise_love_layout = (LinearLayout) curView.findViewById(R.id.praise_love_layout);
		rocVH.praiseTxt = (TextView) curView.findViewById(R.id.praise_num);
		rocVH.title = curView.findViewById(R.id.title);
		rocVH.comment_sum = (TextView) curView.findViewById(R.id.comment_sum);
		rocVH.comment_read_more = (TextView) curView.findViewById(R.id.comment_read_more);
		rocVH.comment_count = (TextView) curView.findViewById(R.id.comment_count);
		rocVH.comment_content_url = (LinearLayout) curView.findViewById(R.id.comment_content_url);
		rocVH.comment_content1 = curView.findViewById(R.id.comment_content1);
		rocVH.comment_content2 = curView.findViewById(R.id.comment_content2);

		curView.setTag(rocVH);

		// The section title view in this layout is never shown in this list.
		rocVH.title.setVisibility(View.GONE);

		/* 用户名 */
		if (StringUtils.isNotEmpty(clist.get(pos).getDiscussantName())) {
			rocVH.userNameTxt.setText(clist.get(pos).getDiscussantName());
			/*显示用户头像*/
			if (clist.get(pos).getDiscussantIcon() != null && !"".equals(clist.get(pos).getDiscussantIcon())) {
				// Avatars are drawn with rounded corners of radius 50 and cached both in memory
				// and on disk.
				DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(50)).cacheInMemory(true).cacheOnDisk(true).build();
				imageLoader.displayImage(clist.get(pos).getDiscussantIcon(), rocVH.userImg, options);
			} else {
				rocVH.userImg.setImageResource(R.drawable.headbig);
			}

		} else {
			rocVH.userNameTxt.setText("匿名用户");
			// Cancels any avatar load still pending from a comment this recycled row showed
			// before, so it cannot overwrite the default picture.
			imageLoader.cancelDisplayTask(rocVH.userImg);
			rocVH.userImg.setImageResource(R.drawable.headbig);
		}

		/*点赞*/
		if ("1".equals(clist.get(pos).getIsPraise())) {
			rocVH.praise_love.setBackgroundResource(R.drawable.person_comment_loveon);
		} else {
			rocVH.praise_love.setBackgroundResource(R.drawable.person_comment_love);
		}

		/*电台主持人*/
		if (clist.get(pos).getIsPresenter().equals("1")) {
			// Only an isPresenter value of "1" shows the host badge; every other value hides it,
			// so a recycled row never keeps it.
			rocVH.host_img.setVisibility(View.VISIBLE);
		} else {
			rocVH.host_img.setVisibility(View.GONE);
		}

		// Captured as locals so the async praise callback updates the views it was bound with. If
		// the row has been recycled by then, it updates whatever comment the row now shows; the
		// praised comment itself keeps the result, so a later bind shows it.
		final TextView praiseTxt = rocVH.praiseTxt;
		final ImageView praise_love = rocVH.praise_love;

		/*点赞评论*/
		rocVH.praise_love_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a logged-in user with a loaded user model can praise. Otherwise the click
				// is passed to CommonTools.loginInfo.
				if (Constants.isLogin && null != Constants.userMode) {
					PraiseCommentUtil pc = new PraiseCommentUtil();
					pc.setPraiseCommentListener(new PraiseCommentUtil.PraiseCommentListener() {

						@Override
						public void praiseComment(boolean iseSucceed, String praiseTag, String praiseSum) {
							// On success the server's tag is stored as the new praise state, where
							// "1" means praised. On failure the stored state is left alone and the
							// icon is set opposite to the requested state; for example, a failed
							// praise (tag "1") shows the empty heart.
							if (iseSucceed) {
								clist.get(pos).setIsPraise(praiseTag);
								if ("1".equals(praiseTag)) {
									Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
									praise_love.setBackgroundResource(R.drawable.person_comment_loveon);
								} else {
									Toast.makeText(context, "取消点赞成功", Toast.LENGTH_SHORT).show();
									praise_love.setBackgroundResource(R.drawable.person_comment_love);
								}
							} else {
								if ("1".equals(praiseTag)) {
									Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
									praise_love.setBackgroundResource(R.drawable.person_comment_love);
								} else {
									Toast.makeText(context, "取消点赞失败", Toast.LENGTH_SHORT).show();
									praise_love.setBackgroundResource(R.drawable.person_comment_loveon);
								}
							}
							// The count from the response is shown and saved whether or not the
							// request succeeded.
							praiseTxt.setText(praiseSum);
							clist.get(pos).setPraiseCount(praiseSum);
						}
					});
					// Type "0" is sent for a comment praise. The providerCode argument is not
					// placed in the request, which carries a fixed code instead.
					pc.sendSomePraise(clist.get(pos).getId(), "0", "");
				} else {

					CommonTools.loginInfo(context);
				}
			}
		});

		/*评论时间*/
		String str = RelativeDateFormatUtil.format(clist.get(pos).getCreateTime());
		rocVH.sendTimeTxt.setText(str);

		/*语音评论内容*/
		if (clist.get(pos).getcontentType().equals("0")) {
			rocVH.comment_content_txt.setVisibility(View.GONE);
			rocVH.comment_content_image.setVisibility(View.GONE);
			rocVH.comment_content_mp3.setVisibility(View.VISIBLE);
			rocVH.comment_content_url.setVisibility(View.GONE);

			final ImageView comment_content_mp3 = rocVH.comment_content_mp3;

			/*设置语音按钮状态*/
			if (Constants.curSoundBox.getCurrUrl() != null && Constants.curSoundBox.getCurrUrl().equals(clist.get(pos).getContent()) && Constants.curSoundBox.getState().equals("PLAYING")) {
				comment_content_mp3.setTag("1");
				comment_content_mp3.setImageResource(R.drawable.comment_content_mp3_pause);
			} else {
				comment_content_mp3.setTag("0");
				comment_content_mp3.setImageResource(R.drawable.comment_content_mp3_play);
			}

			comment_content_mp3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					/*点击语音按钮播放语音*/
					if (comment_content_mp3.getTag().equals("0")) {
						comment_content_mp3.setTag("1");
						comment_content_mp3.setImageResource(R.drawable.comment_content_mp3_pause);
						Constants.curSong = new SingleSong();
						Constants.curSong.setPlayUrl(clist.get(pos).getContent());
						Constants.curSongUrl = clist.get(pos).getContent();
						MyPlayer.getInstance(context).mPlay(PlayerConstant.PLAY_SINGLE_MODE, PlayRuntimeVariable.CurrentPlayType.ON_DEMAND, "");
					} else {
						comment_content_mp3.setTag("0");
						comment_content_mp3.setImageResource(R.drawable.comment_content_mp3_play);
						MyPlayer.getInstance(context).mPause();
					}
					// The host is notified after either toggle.
					secondcommentReply.onClickPlayMusic();
				}
			});

		} else if (clist.get(pos).getcontentType().equals("2")) {
			/*图片*/

			rocVH.comment_content_txt.setVisibility(View.GONE);
			rocVH.comment_content_image.setVisibility(View.VISIBLE);
			rocVH.comment_content_mp3.setVisibility(View.GONE);
			rocVH.comment_content_url.setVisibility(View.GONE);

			// Image content is cached in memory only, unlike avatars.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
			imageLoader.displayImage(clist.get(pos).getContent(), rocVH.comment_content_image, options);

		} else if (clist.get(pos).getcontentType().equals("3")) {
			/*文字*/
			rocVH.comment_content_txt.setVisibility(View.VISIBLE);
			rocVH.comment_content_image.setVisibility(View.GONE);
			rocVH.comment_content_mp3.setVisibility(View.GONE);
			rocVH.comment_content_url.setVisibility(View.GONE);

			rocVH.comment_content_txt.setText(clist.get(pos).getContent());

		} else if (clist.get(pos).getcontentType().equals("4")) {
			/*链接*/

			rocVH.comment_content_txt.setVisibility(View.GONE);
			rocVH.comment_content_image.setVisibility(View.GONE);
			rocVH.comment_content_mp3.setVisibility(View.GONE);
			rocVH.comment_content_url.setVisibility(View.VISIBLE);

			rocVH.comment_content_url.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens HelpActivity with the comment content as the URL and a fixed title.
					Intent in = new Intent(context, HelpActivity.class);
					in.putExtra("url", clist.get(pos).getContent());
					in.putExtra("title", "云里资源");
					context.startActivity(in);
				}
			});

		} else {
			rocVH.comment_content_txt.setVisibility(View.GONE);
			rocVH.comment_content_image.setVisibility(View.GONE);
			rocVH.comment_content_mp3.setVisibility(View.GONE);
			rocVH.comment_content_url.setVisibility(View.GONE);
		}

		// detailsCount is the total reply count as a string. It is shown as is and parsed below to
		// size the read-more link.
		rocVH.comment_count.setText(clist.get(pos).getdetailsCount());
		rocVH.praiseTxt.setText(clist.get(pos).getPraiseCount());

		// At most two replies are previewed, taken from the first two entries of the reply list.
		// Each branch fills comment_content1, comment_content2 or both, and hides the rest.
		if (clist.get(pos).getsecondCommentList().size() == 0) {
			rocVH.comment_content1.setVisibility(View.GONE);
			rocVH.comment_content2.setVisibility(View.GONE);
		} else if (clist.get(pos).getsecondCommentList().size() == 1) {
			rocVH.comment_content1.setVisibility(View.VISIBLE);
			EmojiTextView comment_content_txt1 = (EmojiTextView) rocVH.comment_content1.findViewById(R.id.comment_content_txt1);
			String replyName = "";
			// With a single reply, the "回复 name:" part is added whenever the reply names a target
			// user.
			if (!clist.get(pos).getsecondCommentList().get(0).getreplyUserName().isEmpty()) {
				replyName = "回复<font color= '#30c17b'>" + htmlText(clist.get(pos).getsecondCommentList().get(0).getreplyUserName()) + ": </font>";
			}
			// Every user-supplied part goes through htmlText before it is joined into the markup,
			// so names and content show as literal text. Only the font tags add colour.
			comment_content_txt1.setText(Html.fromHtml("<font color= '#30c17b'>" + htmlText(clist.get(pos).getsecondCommentList().get(0).getdiscussantName()) + ": </font>" + replyName + htmlText(clist.get(pos).getsecondCommentList().get(0).getcontent())));

			String curTime = RelativeDateFormatUtil.format(clist.get(pos).getsecondCommentList().get(0).getcreateTime());

			TextView comment_content_time1 = (TextView) rocVH.comment_content1.findViewById(R.id.comment_content_time1);
			comment_content_time1.setText(curTime);

			rocVH.comment_content1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reports the parent comment's position and the reply's index in its list,
					// which is 0 here.
					secondcommentReply.onReply(pos, 0);
				}
			});

			rocVH.comment_content2.setVisibility(View.GONE);
		} else {
			rocVH.comment_content1.setVisibility(View.VISIBLE);
			EmojiTextView comment_content_txt1 = (EmojiTextView) rocVH.comment_content1.findViewById(R.id.comment_content_txt1);
			String replyName = "";
			// With two or more replies, the target is also left out when it equals the top-level
			// commenter's name.
			if (!clist.get(pos).getsecondCommentList().get(0).getreplyUserName().isEmpty() && !clist.get(pos).getsecondCommentList().get(0).getreplyUserName().equals(clist.get(pos).getDiscussantName())) {
				replyName = "回复<font color= '#30c17b'>" + htmlText(clist.get(pos).getsecondCommentList().get(0).getreplyUserName()) + ": </font>";
			}
			comment_content_txt1.setText(Html.fromHtml("<font color= '#30c17b'>" + htmlText(clist.get(pos).getsecondCommentList().get(0).getdiscussantName()) + ": </font>" + replyName + htmlText(clist.get(pos).getsecondCommentList().get(0).getcontent())));

			String curTime = RelativeDateFormatUtil.format(clist.get(pos).getsecondCommentList().get(0).getcreateTime());

			TextView comment_content_time1 = (TextView) rocVH.comment_content1.findViewById(R.id.comment_content_time1);
			comment_content_time1.setText(curTime);

			rocVH.comment_content1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					secondcommentReply.onReply(pos, 0);
				}
			});

			rocVH.comment_content2.setVisibility(View.VISIBLE);
			EmojiTextView comment_content_txt2 = (EmojiTextView) rocVH.comment_content2.findViewById(R.id.comment_content_txt2);
			String replyName2 = "";
			if (!clist.get(pos).getsecondCommentList().get(1).getreplyUserName().isEmpty() && !clist.get(pos).getsecondCommentList().get(1).getreplyUserName().equals(clist.get(pos).getDiscussantName())) {
				replyName2 = "回复<font color= '#30c17b'>" + htmlText(clist.get(pos).getsecondCommentList().get(1).getreplyUserName()) + ": </font>";
			}

			comment_content_txt2.setText(Html.fromHtml("<font color= '#30c17b'>" + htmlText(clist.get(pos).getsecondCommentList().get(1).getdiscussantName()) + ": </font>" + replyName2 + htmlText(clist.get(pos).getsecondCommentList().get(1).getcontent())));

			String curTime2 = RelativeDateFormatUtil.format(clist.get(pos).getsecondCommentList().get(1).getcreateTime());

			TextView comment_content_time2 = (TextView) rocVH.comment_content2.findViewById(R.id.comment_content_time2);
			comment_content_time2.setText(curTime2);

			rocVH.comment_content2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This is the second preview, so the reply index is 1.
					secondcommentReply.onReply(pos, 1);
				}
			});

		}

		// Counts the replies not previewed. For example, detailsCount "5" with two previewed gives
		// 3 and the text 更多3条评论, while "2" with two gives 0 and the link is hidden. A non-numeric
		// count makes parseInt throw NumberFormatException.
		int more_count = Integer.parseInt(clist.get(pos).getdetailsCount()) - clist.get(pos).getsecondCommentList().size();
		if (more_count > 0) {
			rocVH.comment_read_more.setVisibility(View.VISIBLE);
			rocVH.comment_read_more.setText("更多" + more_count + "条评论");
			rocVH.comment_read_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					secondcommentReply.onClickReadMore(pos);
				}
			});
		} else {
			rocVH.comment_read_more.setVisibility(View.GONE);
		}

		return curView;
	}

	private static String htmlText(String text) {
		// String.valueOf turns null into the text "null" before escaping, so a missing name
		// renders as that word.
		return TextUtils.htmlEncode(String.valueOf(text));
	}

	public SecondCommentReply getSecondCommentReply() {
		return secondcommentReply;
	}

	public void setSecondCommentReply(SecondCommentReply secondcommentReply) {
		this.secondcommentReply = secondcommentReply;
	}

	/**
	 * Callbacks to the host. onReply gets the parent position and the reply index (0 or 1),
	 * onClickReadMore gets the parent position, and onClickPlayMusic fires after a voice button
	 * toggles.
	 */
	public interface SecondCommentReply {

		public void onReply(int primaryPost, int secondPost);

		public void onClickReadMore(int primaryPost);

		public void onClickPlayMusic();
	}

	/**
	 * Holds the child views of one row and is stored as that row's tag.
	 */
	public final class ViewHolderComment {
		private View title, comment_content1, comment_content2;
		private LinearLayout praise_love_layout;
		private LinearLayout comment_content_url;
		private ImageView userImg;
		private EmojiTextView userNameTxt;
		private ImageView host_img;
		private TextView sendTimeTxt;
		private EmojiTextView comment_content_txt;
		private ImageView comment_content_image;
		private ImageView comment_content_mp3;
		private ImageView praise_love;
		private TextView comment_sum;
		private TextView comment_read_more;
		private TextView praiseTxt;
		private TextView comment_count;
	}

}
