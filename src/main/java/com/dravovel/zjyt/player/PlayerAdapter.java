/*
 * Feeds one list that shows the topic rows from the activity's static tlist first, then the
 * comment rows from its static clists, mapping a flat position onto one list or the other. getView
 * inflates and binds one of two row layouts by type; comment rows also wire click handlers for
 * praising (PraiseCommentUtil), playing audio comments (MyPlayer), opening link comments in
 * HelpActivity, and reporting second-level reply and read-more clicks. Those last two go through
 * the SecondCommentReply listener, which must be set before such clicks arrive. The adapter owns
 * no data; it reads and writes the activity's lists, commentCount and the global Constants state.
 */
package com.dravovel.zjyt.player;

import static com.dravovel.zjyt.player.MyPlayerActivitys.clists;
import static com.dravovel.zjyt.player.MyPlayerActivitys.commentCount;
import static com.dravovel.zjyt.player.MyPlayerActivitys.tlist;

import android.content.Intent;
import android.graphics.Color;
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
import com.dravovel.zjyt.comment.PraiseCommentUtil;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.face.EmojiTextView;
import com.dravovel.zjyt.mode.SingleSong;
import com.dravovel.zjyt.myplayer.MyPlayer;
import com.dravovel.zjyt.service.PlayRuntimeVariable;
import com.dravovel.zjyt.service.PlayerConstant;
import com.dravovel.zjyt.util.CommonTools;
import com.dravovel.zjyt.util.RelativeDateFormatUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class PlayerAdapter extends BaseAdapter {
    private MyPlayerActivitys context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    /**
     * Keeps the activity for toasts, the login prompt, starting HelpActivity and getting the
     * MyPlayer instance, and initializes the shared ImageLoader with a default configuration.
     */
    public PlayerAdapter(MyPlayerActivitys cxt) {
        this.context = cxt;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(cxt));

    }

    @Override
    public int getCount() {
        // Example: 2 topics and 5 comments give 7 rows, positions 0–1 topics and 2–6 comments.
        return tlist.size() + clists.size();
    }

    @Override
    public Object getItem(int idx) {
        // Comment items are offset by the topic count; with 2 topics, index 3 returns
        // clists.get(1).
        return idx < tlist.size() ? tlist.get(idx)
                : clists.get(idx - tlist.size());
    }

    @Override
    public long getItemId(int idx) {
        // The id is just the position, so ids move when either list changes.
        return idx;
    }

    @Override
    public int getViewTypeCount() {
        // ListView recycles a convertView only into rows of the same type, which is what lets
        // getView cast the tag to the holder matching the type.
        return 2;
    }

    @Override
    public int getItemViewType(int idx) {
        return idx < tlist.size() ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup group) {
        int type = getItemViewType(position);

        // A null convertView gets the layout for its type; a recycled one already has it.
        if (convertView == null) {
            if (type == 0)
                convertView = inflater.inflate(R.layout.player_live, group, false);
            else
                convertView = inflater.inflate(R.layout.player_comment, group, false);
        }
        if (type == 0) {
            // The holder is reused from the tag when present, but its views are looked up again on
            // every bind.
            ViewHolderHudong hudonghlc = (ViewHolderHudong) convertView.getTag();
            if (hudonghlc == null) {
                hudonghlc = new ViewHolderHudong();
            }
            hudonghlc.rectView = (MyRectangleView) convertView.findViewById(R.id.topic_type);
            hudonghlc.topic_text = (TextView) convertView.findViewById(R.id.topic_text);
            hudonghlc.titles = (LinearLayout) convertView.findViewById(R.id.titles);
            convertView.setTag(hudonghlc);
            // Only the very first row shows the topic section header.
            if (position == 0) {
                hudonghlc.titles.setVisibility(View.VISIBLE);
            } else {
                hudonghlc.titles.setVisibility(View.GONE);
            }
            // Type "0", "1" and any other value each get their own label and colour. getType()
            // must not return null.
            if (tlist.get(position).getType().equals("0")) {
                hudonghlc.rectView.setRectangleColor(Color.rgb(198, 0, 254));
                hudonghlc.rectView.settextStr("话题");
                hudonghlc.rectView.settextColor(Color.rgb(198, 0, 254));
            } else if (tlist.get(position).getType().equals("1")) {
                hudonghlc.rectView.setRectangleColor(Color.rgb(233, 83, 7));
                hudonghlc.rectView.settextStr("资讯");
                hudonghlc.rectView.settextColor(Color.rgb(233, 83, 7));
            } else {
                hudonghlc.rectView.setRectangleColor(Color.rgb(0, 185, 237));
                hudonghlc.rectView.settextStr("活动");
                hudonghlc.rectView.settextColor(Color.rgb(0, 185, 237));
            }
            hudonghlc.topic_text.setText(tlist.get(position).getTitle());
        } else {
            ViewHolderComment viewHolder = (ViewHolderComment) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolderComment();
            }
            viewHolder.userImg = (ImageView) convertView.findViewById(R.id.user_photo_img);
            viewHolder.userNameTxt = (EmojiTextView) convertView.findViewById(R.id.user_name_txt);
            viewHolder.host_img = (ImageView) convertView.findViewById(R.id.user_mark_host);
            viewHolder.sendTimeTxt = (TextView) convertView.findViewById(R.id.user_send_time_txt);
            viewHolder.comment_content_txt = (EmojiTextView) convertView.findViewById(R.id.comment_content_txt);
            viewHolder.comment_content_image = (ImageView) convertView.findViewById(R.id.comment_content_image);
            viewHolder.comment_content_mp3 = (ImageView) convertView.findViewById(R.id.comment_content_mp3);
            viewHolder.praise_love = (ImageView) convertView.findViewById(R.id.praise_love);
            viewHolder.praise_love_layout = (LinearLayout) convertView.findViewById(R.id.praise_love_layout);
            viewHolder.praiseTxt = (TextView) convertView.findViewById(R.id.praise_num);
            viewHolder.title = convertView.findViewById(R.id.title);
            viewHolder.comment_sum = (TextView) convertView.findViewById(R.id.comment_sum);
            viewHolder.comment_read_more = (TextView) convertView.findViewById(R.id.comment_read_more);
            viewHolder.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
            viewHolder.comment_content_url = (LinearLayout) convertView.findViewById(R.id.comment_content_url);
            viewHolder.comment_content1 = convertView.findViewById(R.id.comment_content1);
            viewHolder.comment_content2 = convertView.findViewById(R.id.comment_content2);
            convertView.setTag(viewHolder);
            // Index into clists, captured by the click listeners below; e.g. position 5 with 2
            // topics gives comment 3.
            final int pos = position - tlist.size();
            // The first comment row carries the comments header with the activity's commentCount.
            if (pos == 0) {
                viewHolder.title.setVisibility(View.VISIBLE);
                viewHolder.comment_sum.setText("评论(" + commentCount + ")");
            } else {
                viewHolder.title.setVisibility(View.GONE);
            }
            // Without a discussant name the row shows an anonymous label and the default icon.
            if (StringUtils.isNotEmpty(clists.get(pos).getDiscussantName())) {
                viewHolder.userNameTxt.setText(clists.get(pos).getDiscussantName());
                // A non-empty icon URL is loaded rounded (radius 50) and cached in memory and on
                // disk; otherwise the default head image is shown.
                if (clists.get(pos).getDiscussantIcon() != null && !"".equals(clists.get(pos).getDiscussantIcon())) {
                    DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(
                            new RoundedBitmapDisplayer(50)).cacheInMemory(true).cacheOnDisk(true).build();
                    imageLoader.displayImage(clists.get(pos).getDiscussantIcon(),
                            viewHolder.userImg, options);
                } else {
                    viewHolder.userImg.setImageResource(R.drawable.headbig);
                }
            } else {
                viewHolder.userNameTxt.setText("匿名用户");
                // Cancelling stops an image load still pending for a recycled view from later
                // replacing the default head.
                imageLoader.cancelDisplayTask(viewHolder.userImg);
                viewHolder.userImg.setImageResource(R.drawable.headbig);
            }
            // Comparing from the literal means a null isPraise shows the unpraised icon.
            if ("1".equals(clists.get(pos).getIsPraise())) {
                viewHolder.praise_love.setBackgroundResource(R.drawable.person_comment_loveon);
            } else {
                viewHolder.praise_love.setBackgroundResource(R.drawable.person_comment_love);
            }
            // "1" shows the host badge; a null isPresenter would throw here.
            if (clists.get(pos).getIsPresenter().equals("1")) {
                viewHolder.host_img.setVisibility(View.VISIBLE);
            } else {
                viewHolder.host_img.setVisibility(View.GONE);
            }
            // Captured finals so the async praise callback updates the views this row held when
            // clicked; the praised comment keeps the result, so a later bind shows it.
            final TextView praiseTxt = viewHolder.praiseTxt;
            final ImageView praise_love = viewHolder.praise_love;
            // The listener is replaced on every bind so it always refers to this row's current
            // comment.
            viewHolder.praise_love_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without login and a user model the request is not sent and
                    // CommonTools.loginInfo is shown instead.
                    if (Constants.isLogin &&
                            Constants.userMode != null) {
                        PraiseCommentUtil praiseUtil = new PraiseCommentUtil();
                        praiseUtil.setPraiseCommentListener(new PraiseCommentUtil.PraiseCommentListener() {
                            @Override
                            public void praiseComment(boolean isSuccess, String praiseStr, String praiseCount) {

                                // On success praiseStr is stored on the comment and the icon
                                // follows it; on failure the icon is set back to the opposite of
                                // the requested state, e.g. a failed "1" shows the unpraised icon.
                                // In both cases the returned count is shown and stored.
                                if (isSuccess) {
                                    clists.get(pos).setIsPraise(praiseStr);
                                    if ("1".equals(praiseStr)) {
                                        Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                                        praise_love.setBackgroundResource(R.drawable.person_comment_loveon);
                                    } else {
                                        Toast.makeText(context, "取消点赞成功", Toast.LENGTH_SHORT).show();
                                        praise_love.setBackgroundResource(R.drawable.person_comment_love);
                                    }
                                } else {
                                    if ("1".equals(praiseStr)) {
                                        Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                                        praise_love.setBackgroundResource(R.drawable.person_comment_love);
                                    } else {
                                        Toast.makeText(context, "取消点赞失败", Toast.LENGTH_SHORT).show();
                                        praise_love.setBackgroundResource(R.drawable.person_comment_loveon);
                                    }
                                }
                                praiseTxt.setText(praiseCount);
                                clists.get(pos).setPraiseCount(praiseCount);
                            }
                        });
                        // Sends the request for this comment's id; the outcome arrives only
                        // through the listener set above.
                        praiseUtil.sendSomePraise(clists.get(pos).getId(), "0", "");
                    } else {
                        CommonTools.loginInfo(context);
                    }

                }
            });
            // Creation time is shown relative to now via RelativeDateFormatUtil.
            String text = RelativeDateFormatUtil.format(clists.get(pos).getCreateTime());
            viewHolder.sendTimeTxt.setText(text);
            // contentType "0" is audio, "2" image, "3" text, "4" link, and anything else shows no
            // content view. Each branch sets the visibility of all four content views because a
            // recycled row keeps the previous row's settings.
            if (clists.get(pos).getcontentType().equals("0")) {
                viewHolder.comment_content_txt.setVisibility(View.GONE);
                viewHolder.comment_content_image.setVisibility(View.GONE);
                viewHolder.comment_content_mp3.setVisibility(View.VISIBLE);
                viewHolder.comment_content_url.setVisibility(View.GONE);

                final ImageView comment_content_mp3 = viewHolder.comment_content_mp3;
                // The button's tag records the state it shows, "1" playing with the pause icon and
                // "0" stopped; it starts as "1" only when the current sound box is playing this
                // comment's URL.
                if (Constants.curSoundBox.getCurrUrl().equals(clists.get(pos).getContent()) &&
                        Constants.curSoundBox.getState().equals("PLAYING")) {
                    comment_content_mp3.setTag("1");
                    comment_content_mp3.setImageResource(R.drawable.comment_content_mp3_pause);
                } else {
                    comment_content_mp3.setTag("0");
                    comment_content_mp3.setImageResource(R.drawable.comment_content_mp3_play);
                }
                comment_content_mp3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Tag "0" switches to pause, replaces Constants.curSong with a new
                        // SingleSong for this URL, sets curSongUrl and starts single-mode
                        // on-demand playback; tag "1" switches back and pauses the player.
                        if (comment_content_mp3.getTag().equals("0")) {
                            comment_content_mp3.setTag("1");
                            comment_content_mp3.setImageResource(R.drawable.comment_content_mp3_pause);
                            Constants.curSong = new SingleSong();
                            Constants.curSong.setPlayUrl(clists.get(pos).getContent());
                            Constants.curSongUrl = clists.get(pos).getContent();
                            MyPlayer.getInstance(context).mPlay(PlayerConstant.PLAY_SINGLE_MODE, PlayRuntimeVariable.CurrentPlayType.ON_DEMAND, "");
                        } else {
                            comment_content_mp3.setTag("0");
                            comment_content_mp3.setImageResource(R.drawable.comment_content_mp3_play);
                            MyPlayer.getInstance(context).mPause();
                        }
                    }
                });
            } else if (clists.get(pos).getcontentType().equals("2")) {
                viewHolder.comment_content_txt.setVisibility(View.GONE);
                viewHolder.comment_content_image.setVisibility(View.VISIBLE);
                viewHolder.comment_content_mp3.setVisibility(View.GONE);
                viewHolder.comment_content_url.setVisibility(View.GONE);

                // Comment images are cached in memory only, unlike avatars.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .build();
                imageLoader.displayImage(clists.get(pos).getContent(),
                        viewHolder.comment_content_image, options);
            } else if (clists.get(pos).getcontentType().equals("3")) {
                viewHolder.comment_content_txt.setVisibility(View.VISIBLE);
                viewHolder.comment_content_image.setVisibility(View.GONE);
                viewHolder.comment_content_mp3.setVisibility(View.GONE);
                viewHolder.comment_content_url.setVisibility(View.GONE);

                viewHolder.comment_content_txt.setText(clists.get(pos).getContent());
            } else if (clists.get(pos).getcontentType().equals("4")) {
                viewHolder.comment_content_txt.setVisibility(View.GONE);
                viewHolder.comment_content_image.setVisibility(View.GONE);
                viewHolder.comment_content_mp3.setVisibility(View.GONE);
                viewHolder.comment_content_url.setVisibility(View.VISIBLE);

                // Opens the link content inside HelpActivity, passing the URL and a fixed title.
                viewHolder.comment_content_url.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, HelpActivity.class);
                        intent.putExtra("url", clists.get(pos).getContent());
                        intent.putExtra("title", "云里资源");
                        context.startActivity(intent);
                    }
                });
            } else {
                viewHolder.comment_content_txt.setVisibility(View.GONE);
                viewHolder.comment_content_image.setVisibility(View.GONE);
                viewHolder.comment_content_mp3.setVisibility(View.GONE);
                viewHolder.comment_content_url.setVisibility(View.GONE);
            }
            // Both counts are shown as the strings the comment holds.
            viewHolder.comment_count.setText(clists.get(pos).getdetailsCount());
            viewHolder.praiseTxt.setText(clists.get(pos).getPraiseCount());
            // No second-level comments hides both slots, one fills the first slot, and two or more
            // fill both slots with only the first two entries.
            if (clists.get(pos).getsecondCommentList().size() == 0) {
                viewHolder.comment_content1.setVisibility(View.GONE);
                viewHolder.comment_content2.setVisibility(View.GONE);
            } else if (clists.get(pos).getsecondCommentList().size() == 1) {//显示一条
                viewHolder.comment_content1.setVisibility(View.VISIBLE);
                EmojiTextView comment_content_txt1 = (EmojiTextView) viewHolder.comment_content1.findViewById(R.id.comment_content_txt1);
                String replyName = "";
                // Here the "回复" prefix appears whenever a reply target is named; in the two-slot
                // branch it is also dropped when the target is the parent comment's author.
                if (!clists.get(pos).getsecondCommentList().get(0).getreplyUserName().isEmpty()) {
                    replyName = "回复" + "<font color= '#30c17b'>" + htmlText(clists.get(pos).getsecondCommentList().get(0).getreplyUserName()) + ": " + "</font>";
                }
                // Names and content pass through htmlText first, so characters such as < in user
                // text display literally and only the added font tags are read by Html.fromHtml.
                comment_content_txt1.setText(Html.fromHtml("<font color= '#30c17b'>" + htmlText(clists.get(pos).getsecondCommentList().get(0).getdiscussantName()) + ": " + "</font>" + replyName + htmlText(clists.get(pos).getsecondCommentList().get(0).getcontent())));
                String curTime = RelativeDateFormatUtil.format(clists.get(pos).getsecondCommentList().get(0).getcreateTime());
                ((TextView) viewHolder.comment_content1.findViewById(R.id.comment_content_time1)).setText(curTime);
                // Sends (comment index, slot 0) to secondcommentReply.
                viewHolder.comment_content1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //二级评论 回复
                        secondcommentReply.onReply(pos, 0);
                    }
                });
                viewHolder.comment_content2.setVisibility(View.GONE);
            } else {//显示两条
                viewHolder.comment_content1.setVisibility(View.VISIBLE);
                EmojiTextView comment_content_txt1 = (EmojiTextView) viewHolder.comment_content1.findViewById(R.id.comment_content_txt1);
                String replyName = "";
                if (!clists.get(pos).getsecondCommentList().get(0).getreplyUserName().isEmpty()) {
                    // Example: replying to the parent's author "Li" gives no prefix; replying to
                    // anyone else shows "回复Name: ".
                    if (!clists.get(pos).getsecondCommentList().get(0).getreplyUserName().equals(clists.get(pos).getDiscussantName()))
                        replyName = "回复" + "<font color= '#30c17b'>" + htmlText(clists.get(pos).getsecondCommentList().get(0).getreplyUserName()) + ": " + "</font>";
                }
                comment_content_txt1.setText(Html.fromHtml("<font color= '#30c17b'>" + htmlText(clists.get(pos).getsecondCommentList().get(0).getdiscussantName()) + ": " + "</font>" + replyName + htmlText(clists.get(pos).getsecondCommentList().get(0).getcontent())));
                String curTime = RelativeDateFormatUtil.format(clists.get(pos).getsecondCommentList().get(0).getcreateTime());
                ((TextView) viewHolder.comment_content1.findViewById(R.id.comment_content_time1)).setText(curTime);
                viewHolder.comment_content1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //二级评论 回复
                        secondcommentReply.onReply(pos, 0);
                    }
                });

                viewHolder.comment_content2.setVisibility(View.VISIBLE);
                EmojiTextView comment_content_txt2 = (EmojiTextView) viewHolder.comment_content2.findViewById(R.id.comment_content_txt2);
                String replyName2 = "";
                if (!clists.get(pos).getsecondCommentList().get(1).getreplyUserName().isEmpty()) {
                    if (!clists.get(pos).getsecondCommentList().get(1).getreplyUserName().equals(clists.get(pos).getDiscussantName()))
                        replyName2 = "回复" + "<font color= '#30c17b'>" + htmlText(clists.get(pos).getsecondCommentList().get(1).getreplyUserName()) + ": " + "</font>";
                }
                comment_content_txt2.setText(Html.fromHtml("<font color= '#30c17b'>" + htmlText(clists.get(pos).getsecondCommentList().get(1).getdiscussantName()) + ": " + "</font>" + replyName2 + htmlText(clists.get(pos).getsecondCommentList().get(1).getcontent())));
                String curTime2 = RelativeDateFormatUtil.format(clists.get(pos).getsecondCommentList().get(1).getcreateTime());
                ((TextView) viewHolder.comment_content2.findViewById(R.id.comment_content_time2)).setText(curTime2);
                // The second slot reports slot index 1.
                viewHolder.comment_content2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //二级评论 回复
                        secondcommentReply.onReply(pos, 1);
                    }
                });
            }

            // Hidden replies are the total detailsCount minus the second-level comments received,
            // e.g. "5" with 2 entries gives 更多3条评论. A non-numeric detailsCount throws
            // NumberFormatException.
            int more_count = Integer.parseInt(clists.get(pos).getdetailsCount()) - clists.get(pos).getsecondCommentList().size();
            if (more_count > 0) {
                viewHolder.comment_read_more.setVisibility(View.VISIBLE);
                viewHolder.comment_read_more.setText("更多" + more_count + "条评论");
                viewHolder.comment_read_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //二级评论 查看更多回复
                        secondcommentReply.onClickReadMore(pos);
                    }
                });
            } else {
                viewHolder.comment_read_more.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    /**
     * String.valueOf turns null into the text "null" instead of throwing; the result is then
     * HTML-escaped, e.g. "a<b" becomes "a&lt;b".
     */
    private static String htmlText(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * Receives the second-level reply and read-more clicks; null until setSecondCommentReply is
     * called.
     */
    SecondCommentReply secondcommentReply;


    public SecondCommentReply getSecondCommentReply() {
        return secondcommentReply;
    }

    public void setSecondCommentReply(SecondCommentReply secondcommentReply) {
        this.secondcommentReply = secondcommentReply;
    }

    /**
     * Positions passed here are indices into clists, not list rows; the second onReply argument is
     * the second-level slot, 0 or 1.
     */
    public interface SecondCommentReply {
        void onReply(int position, int pos);

        void onClickReadMore(int position);
    }

    /**
     * Views of one recycled comment row, stored as its tag.
     */
    public final class ViewHolderComment {
        private ImageView userImg;
        private EmojiTextView userNameTxt;
        private TextView sendTimeTxt;
        private EmojiTextView comment_content_txt;
        private ImageView comment_content_image;
        private ImageView comment_content_mp3;
        private ImageView host_img;
        private LinearLayout comment_content_url;
        private ImageView praise_love;//点赞
        private LinearLayout praise_love_layout;//点赞
        private TextView praiseTxt;
        private TextView comment_sum;
        private TextView comment_count;
        private TextView comment_read_more;
        private View title;
        private View comment_content1;
        private View comment_content2;
    }

    /**
     * Views of one recycled topic row, stored as its tag.
     */
    public final class ViewHolderHudong {
        private MyRectangleView rectView;
        private TextView topic_text;
        private LinearLayout titles;
    }

}
