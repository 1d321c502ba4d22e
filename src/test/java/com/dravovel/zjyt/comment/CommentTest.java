/*
 * Robolectric tests that drive the comment, topic, news and event screens the way a user would,
 * with the server's replies coming from the HTTP endpoints that AppTestBase configures. Comments
 * are seeded through SendOrReplyCommentUtil and read back through CommentListUtil, so each check
 * pairs what a screen shows with what the server counts. Login is faked by setting the static
 * Constants fields. TabHitfmFragment.curAlbumMode and MyPlayerActivitys.clists are static and
 * shared between tests, and reset() clears them after each one. The utilities answer
 * asynchronously, so every assertion on their results first polls with idleUntil.
 */
package com.dravovel.zjyt.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.zjyt.AppTestBase;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.choiceness.TabHitfmFragment;
import com.dravovel.zjyt.classifycontent.AlbumMode;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.musichtml.MusicHtmlActivity;
import com.dravovel.zjyt.mycloudbox.LoginActivity;
import com.dravovel.zjyt.mycloudbox.UserMode;
import com.dravovel.zjyt.myevent.MyEventActivity;
import com.dravovel.zjyt.myevent.MyEventSummaryActivity;
import com.dravovel.zjyt.photonews.PhotoNewsDisplayActivity;
import com.dravovel.zjyt.player.CheckCommentNum;
import com.dravovel.zjyt.player.MyPlayerActivitys;
import com.dravovel.zjyt.player.SecondCommentActivity;
import com.dravovel.zjyt.player.SecondCommentActivity2;
import com.dravovel.zjyt.topic.TopicActivity;
import com.dravovel.zjyt.topic.TopicCommentObject;
import com.dravovel.zjyt.view.LoginInfoDialog;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.util.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/** Comments, topics, news and events: each screen as the user meets it, against the server stand-in. */
public class CommentTest extends AppTestBase {

    /**
     * The logged-in user's phone; myEventsByTabOpenTheEventPage expects it at the end of the event
     * page URL.
     */
    private static final String PHONE = "13800000001";

    /**
     * Clears the two statics that some tests fill, so a programme album or a player comment list
     * cannot leak into the next test; Constants.isLogin is not cleared here.
     */
    @After
    public void reset() {
        TabHitfmFragment.curAlbumMode = null;
        MyPlayerActivitys.clists.clear();
    }

    /**
     * Skips LoginActivity. The user is parsed from JSON holding only phone and nickName, so every
     * other UserMode field keeps whatever value the class gives it by default.
     */
    private static void logIn() {
        Constants.isLogin = true;
        Constants.userMode = new Gson().fromJson("{\"phone\":\"" + PHONE + "\",\"nickName\":\"小王\"}", UserMode.class);
    }

    /** Types into the box and sends it from the keyboard. */
    private static void send(Activity a, int editId, String text) {
        EditText edit = (EditText) a.findViewById(editId);
        edit.setText(text);
        // Fires the EditText's editor-action listener with the send action, the same path a
        // keyboard send key takes, rather than pressing a button.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    private static void waitToast(String text) {
        // String.valueOf turns a missing toast into "null", so the comparison stays false instead
        // of throwing before the first toast appears.
        idleUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** A row as the list shows it. */
    private static View row(Activity a, int listId, int pos) {
        ListView list = (ListView) a.findViewById(listId);
        // With a null convertView the adapter inflates and binds a fresh row from its current
        // data, so the text is correct even if the ListView has not laid out again.
        return list.getAdapter().getView(pos, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Puts a comment (or a reply to replyCommentId) on the server the way the comment screens post it. */
    private static void comment(String correlateId, String type, String content, String... replyCommentId) {
        // A one-element array lets the lambda set the flag; the listener stores ok, so a failed
        // post leaves it false and the wait below does not end.
        boolean[] done = {false};
        SendOrReplyCommentUtil util = new SendOrReplyCommentUtil();
        util.setSendCommentListener((ok, des) -> done[0] = ok);
        // With no replyCommentId an empty string is passed, which posts a top-level comment
        // instead of a reply.
        util.sendComment(correlateId, content, type, "", "13900000009", "", "",
                replyCommentId.length > 0 ? replyCommentId[0] : "");
        idleUntil(() -> done[0]);
    }

    /** The first page of the item's new-style comment list; des is its comment count. */
    private static Object[] newComments(String correlateId) {
        // got[1] is set after got[0] in the same callback, so waiting on got[1] guarantees both
        // are filled. The des value is compared as a string, for example "0" when nothing was
        // posted and "6" for one comment with five replies.
        Object[] got = new Object[2];
        CommentListUtil util = new CommentListUtil();
        util.setDatadesListener((list, des) -> {
            // The list is copied, so later changes the utility makes to its own list do not affect
            // what the caller reads.
            got[0] = new java.util.ArrayList<TopicCommentObject>(list);
            got[1] = des;
        });
        util.getCommentList(correlateId, "0", "4", true);
        idleUntil(() -> got[1] != null);
        return got;
    }

    /**
     * Extras the comment screens are started with here; across these tests type "1" goes with a
     * news item, "2" with an event and "4" with a programme.
     */
    private static Intent commentIntent(String id, String type) {
        return new Intent().putExtra("correlateId", id).putExtra("type", type)
                .putExtra("songNameStr", "城市之声改版上线").putExtra("time", "2016-03-01 10:00:00");
    }

    @Test
    public void commentScreenPostsRepliesAndPraises() {
        logIn();
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, commentIntent("701", "1")).setup().get();
        send(a, R.id.comment_edit_txt, "改得好");
        waitToast("评论成功");
        // Two rows means the new comment plus the list footer.
        idleUntil(() -> ((ListView) a.findViewById(R.id.comment_listview)).getAdapter().getCount() == 2);
        assertEquals("改得好", text(row(a, R.id.comment_listview, 0), R.id.comment_content_txt));

        ListView list = (ListView) a.findViewById(R.id.comment_listview);
        // Tapping a comment makes the next send a reply to it, which the edit box's hint shows.
        list.performItemClick(row(a, R.id.comment_listview, 0), 0, 0);
        assertEquals("回复  匿名用户:", ((EditText) a.findViewById(R.id.comment_edit_txt)).getHint().toString());
        send(a, R.id.comment_edit_txt, "谢谢");
        waitToast("回复成功");
        // The reply is listed above the original, so the praised row at position 1 below is still
        // "改得好".
        idleUntil(() -> list.getAdapter().getCount() == 3); // two comments and the footer

        row(a, R.id.comment_listview, 1).findViewById(R.id.praise_love_layout).performClick();
        idleUntil(() -> "1".equals(text(row(a, R.id.comment_listview, 1), R.id.praise_num)));
        assertEquals("改得好", text(row(a, R.id.comment_listview, 1), R.id.comment_content_txt));
    }

    @Test
    public void commentListLoadsTheNextPageOnScroll() throws Exception {
        // Twenty-one comments is one more than a page, so a second page is needed.
        for (int i = 0; i < 21; i++) {
            comment("801", "2", "第" + i + "条");
        }
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, commentIntent("801", "2")).setup().get();
        ListView list = (ListView) a.findViewById(R.id.comment_listview);
        idleUntil(() -> list.getAdapter().getCount() == 21); // a page of 20 and the footer
        // ListView has no public getter for its scroll listener, so it is read from the private
        // AbsListView field.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) f.get(list);
        // A touch scroll is reported first, then onScroll with first visible 15 plus 6 visible
        // equals the total of 21, putting the footer in view.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        scroll.onScroll(list, 15, 6, 21);
        // Position 20 is the footer, so this click has to be ignored rather than treated as a
        // comment.
        list.performItemClick(null, 20, 0); // the loading footer is not a comment
        // 22 is all 21 comments plus the footer once the second page arrives.
        idleUntil(() -> list.getAdapter().getCount() == 22);
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Newest first: row 0 holds "第20条", so row 20, the one fetched with the second page, holds
        // the oldest, "第0条".
        assertEquals("第0条", text(row(a, R.id.comment_listview, 20), R.id.comment_content_txt));
    }

    @Test
    public void commentRules() {
        TabHitfmFragment.curAlbumMode = new Gson().fromJson("{\"id\":\"3001\",\"albumName\":\"经典老歌\"}", AlbumMode.class);
        Intent in = commentIntent("3001", "4");
        PlayerCommentActivity a = Robolectric.buildActivity(PlayerCommentActivity.class, in).setup().get();
        // Whitespace only counts as empty and is refused before any login check.
        send(a, R.id.comment_edit_txt, "  ");
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());

        send(a, R.id.comment_edit_txt, "好听");
        // As a guest, a non-empty comment raises the login dialog, whose confirm opens
        // LoginActivity.
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        login.findViewById(R.id.login_dialog_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        logIn();
        StringBuilder longText = new StringBuilder();
        // 501 characters is one over the 500 allowed.
        for (int i = 0; i < 501; i++) {
            longText.append('好');
        }
        send(a, R.id.comment_edit_txt, longText.toString());
        assertEquals("评论不能超过500字", ShadowToast.getTextOfLatestToast());
        // A count of "0" shows that none of the three refused sends reached the server.
        assertEquals("0", newComments("3001")[1]);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void liveCommentsReplyAndOpenMore() {
        logIn();
        TabHitfmFragment.curAlbumMode = new Gson().fromJson("{\"id\":\"3001\",\"albumName\":\"经典老歌\"}", AlbumMode.class);
        comment("3001", "4", "好听");
        String id = ((List<TopicCommentObject>) newComments("3001")[0]).get(0).getId();
        // Three replies to the one comment, all posted before the screen opens.
        for (int i = 0; i < 3; i++) {
            comment("3001", "4", "顶" + i, id);
        }
        PlayerCommentActivity a = Robolectric.buildActivity(PlayerCommentActivity.class, commentIntent("3001", "4")).setup().get();
        // Replies are nested in their comment's row, so the list holds one comment plus the
        // footer.
        idleUntil(() -> ((ListView) a.findViewById(R.id.comment_listview)).getAdapter().getCount() == 2);
        // With three replies the row reads "更多1条评论"; after a fourth it reads "更多2条评论", further
        // down.
        assertEquals("更多1条评论", text(row(a, R.id.comment_listview, 0), R.id.comment_read_more));
        // praised, the comment's row bound again (scrolled away and back) keeps the praise
        row(a, R.id.comment_listview, 0).findViewById(R.id.praise_love_layout).performClick();
        waitToast("点赞成功");
        assertEquals("1", text(row(a, R.id.comment_listview, 0), R.id.praise_num));

        // Tapping the reply area targets the next send at that comment, which raises its reply
        // count.
        row(a, R.id.comment_listview, 0).findViewById(R.id.comment_content1).performClick();
        send(a, R.id.comment_edit_txt, "同感");
        waitToast("评论成功！");
        idleUntil(() -> "更多2条评论".equals(text(row(a, R.id.comment_listview, 0), R.id.comment_read_more)));

        // The intent captured here is used below to start SecondCommentActivity2, so it carries
        // whatever the programme screen passed.
        row(a, R.id.comment_listview, 0).findViewById(R.id.comment_read_more).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(SecondCommentActivity2.class.getName(), more.getComponent().getClassName());

        // the comment with all its replies: a reply there counts on the programme too
        SecondCommentActivity2 b = Robolectric.buildActivity(SecondCommentActivity2.class, more).setup().get();
        // Four replies give "4"; the reply sent on this screen makes it "5".
        TextView count = (TextView) b.findViewById(R.id.comment_count);
        idleUntil(() -> "4".equals(count.getText().toString()));
        send(b, R.id.second_comment_edit_txt, "同感+1");
        waitToast("评论成功！");
        idleUntil(() -> "5".equals(count.getText().toString()));
        // The item's total, "6", is the one top-level comment plus its five replies.
        assertEquals("6", newComments("3001")[1]);
        b.findViewById(R.id.second_comment_back_img).performClick();
        // Leaving with the back image sets result code 1.
        assertEquals(1, shadowOf(b).getResultCode());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void playPageCommentRepliesAndPraise() {
        logIn();
        comment("40011", "4", "经典");
        // The reply screen takes its comment from this shared static list at the intent's "pos", 0
        // here, so the list must be filled before the activity is built.
        MyPlayerActivitys.clists.addAll((List<TopicCommentObject>) newComments("40011")[0]);
        Intent in = new Intent().putExtra("pos", 0).putExtra("now_song_id", "40011").putExtra("title_name", "月亮代表我的心");
        SecondCommentActivity a = Robolectric.buildActivity(SecondCommentActivity.class, in).setup().get();
        a.findViewById(R.id.praise_love_layout).performClick();
        waitToast("点赞成功");
        assertEquals("1", ((TextView) a.findViewById(R.id.praise_num)).getText().toString());

        send(a, R.id.second_comment_edit_txt, "同感");
        waitToast("评论成功！");
        idleUntil(() -> ((ListView) a.findViewById(R.id.comment_listview)).getAdapter().getCount() == 1);
        // After one reply, the comment's detailsCount on the server reads "1".
        assertEquals("1", ((List<TopicCommentObject>) newComments("40011")[0]).get(0).getdetailsCount());
        a.findViewById(R.id.second_comment_back_img).performClick();
        assertEquals(1, shadowOf(a).getResultCode());
    }

    /** The replies page on an empty reply closes its wait dialog; on a reply with an incomplete item it counts the replies read. */
    @Test
    @SuppressWarnings("unchecked")
    public void playPageRepliesOnOddReplies() throws Exception {
        comment("40011", "4", "经典");
        String id = ((List<TopicCommentObject>) newComments("40011")[0]).get(0).getId();
        comment("40011", "4", "同感", id);
        comment("40011", "4", "顶", id);
        MyPlayerActivitys.clists.addAll((List<TopicCommentObject>) newComments("40011")[0]);
        // The real reply list for the comment (two replies), fetched before the address is
        // switched, with createTime removed from its second reply.
        JsonObject incomplete = JsonParser.parseString(post("/radio/secondComment_list", "mobileId", "0", "type", "4", "id", id)).getAsJsonObject();
        incomplete.getAsJsonArray("con").get(1).getAsJsonObject().remove("createTime");
        String[] reply = {""};
        // Port 0 picks a free port. Every path answers with reply[0], and a length of -1 sends
        // headers with no body, which is how the empty reply is served.
        HttpServer odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        odd.createContext("/", ex -> {
            byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        odd.start();
        // Points the app's requests at this local server for the rest of the test.
        HttpClentLinkNet.BaseAddr = "http://127.0.0.1:" + odd.getAddress().getPort();
        try {
            Intent in = new Intent().putExtra("pos", 0).putExtra("now_song_id", "40011").putExtra("title_name", "月亮代表我的心");
            // First run: an empty reply, after which only the wait dialog's closing is checked.
            Robolectric.buildActivity(SecondCommentActivity.class, in).setup();
            idleUntil(() -> !DialogUtils.isShowWaitDialog());
            reply[0] = incomplete.toString();
            SecondCommentActivity a = Robolectric.buildActivity(SecondCommentActivity.class, in).setup().get();
            idleUntil(() -> !DialogUtils.isShowWaitDialog());
            // Of the two replies, only the one that kept its createTime is counted and listed.
            assertEquals("1", ((TextView) a.findViewById(R.id.comment_count)).getText().toString());
            assertEquals(1, ((ListView) a.findViewById(R.id.comment_listview)).getAdapter().getCount());
        } finally {
            // Stops the local server with no delay, even when an assertion fails.
            odd.stop(0);
        }
    }

    @Test
    public void topicShowsRelatedTopicsCommentsAndPraise() {
        logIn();
        Intent in = new Intent().putExtra("channelId", "1101").putExtra("topicId", "901");
        TopicActivity a = Robolectric.buildActivity(TopicActivity.class, in).setup().get();
        TextView title = (TextView) a.findViewById(R.id.topic_title_txt);
        // The topic title arriving shows the topic's data has loaded.
        idleUntil(() -> "你最爱的老歌".equals(title.getText().toString()));
        ListView related = (ListView) a.findViewById(R.id.topic_list_listview);
        assertEquals("城市里的声音", text(related.getAdapter().getView(0, null, related), R.id.topic_title_txt));

        send(a, R.id.topic_edit_txt, "月亮代表我的心");
        waitToast("评论成功");
        ListView comments = (ListView) a.findViewById(R.id.topic_comment_listview);
        idleUntil(() -> comments.getAdapter().getCount() == 1);
        comments.getAdapter().getView(0, null, comments).findViewById(R.id.praise_love_layout).performClick();
        idleUntil(() -> "1".equals(text(comments.getAdapter().getView(0, null, comments), R.id.praise_num)));
        // The sum line counts the one comment posted on this topic.
        assertEquals("评论(1)", ((TextView) a.findViewById(R.id.comment_sum)).getText().toString());

        related.performItemClick(related.getAdapter().getView(0, null, related), 0, 0);
        idleUntil(() -> "城市里的声音".equals(title.getText().toString()));
        // Choosing a related topic loads that topic, and its comment list starts empty.
        assertEquals(0, comments.getAdapter().getCount());
    }

    @Test
    public void newsPageShowsCountAndOpensComments() {
        comment("701", "1", "好消息");
        comment("701", "1", "期待");
        Intent in = new Intent().putExtra("eventid", "701").putExtra("weburl", "/radio/news_detail/701")
                .putExtra("titleName", "城市之声改版上线").putExtra("name", "城市之声改版上线");
        PhotoNewsDisplayActivity a = Robolectric.buildActivity(PhotoNewsDisplayActivity.class, in).setup().get();
        TextView badge = (TextView) a.findViewById(R.id.photonews_display_pinglun_num);
        // The badge counts the two comments posted to news item 701.
        idleUntil(() -> "2".equals(badge.getText().toString()));
        a.findViewById(R.id.photonews_display_summary_pinglun).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("701", next.getStringExtra("correlateId"));
        assertEquals("1", next.getStringExtra("type"));
    }

    @Test
    public void eventPageShowsCountOpensCommentsAndAsksGuestToLogIn() throws Exception {
        comment("801", "2", "报名了");
        Intent in = new Intent().putExtra("eventid", "801").putExtra("weburl", "/radio/coampaign_detail/801")
                .putExtra("titleName", "春季音乐节报名");
        MyEventSummaryActivity a = Robolectric.buildActivity(MyEventSummaryActivity.class, in).setup().get();
        TextView badge = (TextView) a.findViewById(R.id.pinglun_num);
        idleUntil(() -> "1".equals(badge.getText().toString()));
        a.findViewById(R.id.myevent_summary_pinglun).performClick();
        assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("type"));

        // the page's sign-up button calls the "login" bridge for a guest
        Object bridge = shadowOf((android.webkit.WebView) a.findViewById(R.id.myevent_summary_html)).getJavascriptInterface("injs");
        // The bridge method is invoked reflectively and made accessible; the call is the one the
        // page's sign-up button makes.
        Method m = bridge.getClass().getDeclaredMethod("runOnAndroidJavaScript", String.class);
        m.setAccessible(true);
        // No logIn() in this test, so the "login" command shows LoginInfoDialog.
        m.invoke(bridge, "login");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginInfoDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myEventsByTabOpenTheEventPage() throws Exception {
        logIn();
        MyEventActivity a = Robolectric.buildActivity(MyEventActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.myevent_list);
        // Three rows is the header, the user's one event and the footer.
        idleUntil(() -> list.getAdapter().getCount() == 3); // header, one event, footer
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("春季音乐节报名", text(row, R.id.myevent_item_title));
        assertEquals("审核中", text(row, R.id.myevent_item_state));
        a.onLoadMore(0); // the only page is shown: the list stays
        // About a second of idling with short sleeps gives any request started by onLoadMore time
        // to finish before the count is checked.
        for (int i = 0; i < 20; i++) {
            idleUntil(() -> true);
            Thread.sleep(50);
        }
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(row, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MusicHtmlActivity.class.getName(), next.getComponent().getClassName());
        // The event page URL for a logged-in user ends with the event path followed by the user's
        // phone.
        assertTrue(next.getStringExtra("htmlurl").endsWith("/radio/coampaign_detail/801/" + PHONE));

        a.findViewById(R.id.myevent_tab2).performClick();
        // Two rows, by the count above, is just the header and footer: the second tab lists no
        // event.
        idleUntil(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void playPagePraiseAndCountsShareTheServerState() {
        logIn();
        comment("40012", "4", "好歌");
        boolean[] done = {false};
        PraiseCommentUtil praise = new PraiseCommentUtil();
        // The flag is set only if the praise succeeds and both the tag and the total come back as
        // "1".
        praise.setPraiseCommentListener((ok, tag, sum) -> done[0] = ok && "1".equals(tag) && "1".equals(sum));
        praise.sendSomePraise("40012", "1", "");
        idleUntil(() -> done[0]);

        String[] got = new String[4];
        CheckCommentNum check = new CheckCommentNum();
        // All four values are set in one callback, so waiting on got[0] is enough.
        check.setCommentNumListener((rt, des, tag, sum) -> {
            got[0] = rt;
            got[1] = des;
            got[2] = tag;
            got[3] = sum;
        });
        check.sendCheckCommentNumURL("40012", PHONE, "1", "");
        idleUntil(() -> got[0] != null);
        assertEquals("1", got[2]);
        assertEquals("1", got[3]);
        // The count check and the comment list report the same comment count for the item.
        assertEquals(newComments("40012")[1], got[1]);
    }
}
