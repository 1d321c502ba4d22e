package com.dravovel.zjyt.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.zjyt.AppTestBase;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.choiceness.TabHitfmFragment;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.main1.MainActivity;
import com.dravovel.zjyt.mycloudbox.UserMode;
import com.dravovel.zjyt.util.LuboUtil;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.view.LoginInfoDialog;
import com.dravovel.zjyt.view.RegisterInfoDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.hzlh.cloudbox.deviceinfo.SimulatedBoxes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The main screen: its tabs, title bar, home sections and the screens they open. */
public class HomeTest extends AppTestBase {
    static final String BOX = "B0X0H0ME0001";
    static final String PHONE = "13700137000";
    private ActivityController<MainActivity> controller;

    @Before
    public void onThePhone() {
        Constants.LOCAL_PLAY_FLAG = "localplayerzjh@";
        SharePreferenceDataUtil.setSharedStringData(app, "devid", Constants.LOCAL_PLAY_FLAG);
        SharePreferenceDataUtil.setSharedStringData(app, "version", "1.0");
        TabHitfmFragment.curAlbumMode = null;
        TabHitfmFragment.typeAllList.clear();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Taps a bottom tab and waits until its fragment shows instead of the home tab's. */
    private static void tab(MainActivity main, int id, int index) {
        main.findViewById(id).performClick();
        waitFor(() -> main.fragments.get(index).isAdded() && !main.fragments.get(index).isHidden()
                && main.fragments.get(0).isHidden() == (index != 0));
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ListView list = main.findViewById(R.id.hitfm_listview);
        idleUntil(() -> list.getCount() == 1 + 3 + 5);
        return main;
    }

    /** Registers the phone on the server and leaves it logged in, as LoginActivity does. */
    private void loggedIn() throws Exception {
        post("/phoneUser/sendSMS", "phone", PHONE, "type", "1");
        post("/phoneUser/valiCode", "phone", PHONE, "code", server.smsCode(PHONE));
        post("/phoneUser/register", "phone", PHONE, "password", "secret1", "nickName", "小听");
        JsonObject user = JsonParser.parseString(post("/phoneUser/login", "phone", PHONE, "password", "secret1"))
                .getAsJsonObject();
        Constants.userMode = new Gson().fromJson(user.getAsJsonArray("con").get(0), UserMode.class);
        Constants.isLogin = true;
    }

    /** The texts shown, after a layout tall enough that every row of the lists is drawn. */
    private static List<String> shown(Activity a) {
        List<String> out = new ArrayList<String>();
        for (TextView t : textViews(a)) {
            out.add(t.getText().toString());
        }
        return out;
    }

    private static List<TextView> textViews(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 6000);
        List<TextView> out = new ArrayList<TextView>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<TextView> out) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
            out.add((TextView) v);
        } else if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static View withText(Activity a, String text) {
        for (TextView t : textViews(a)) {
            if (text.equals(t.getText().toString())) {
                return t;
            }
        }
        return null;
    }

    /** Taps the row of an AdapterView (list, grid) whose view shows the text. */
    private static void tapRow(Activity a, String text) {
        View v = withText(a, text);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        AdapterView<?> parent = (AdapterView<?>) v.getParent();
        int pos = parent.getPositionForView(v);
        parent.performItemClick(v, pos, parent.getItemIdAtPosition(pos));
    }

    /** The view with this id in the row (or part) that shows the text. */
    private static View inRow(Activity a, String text, int id) {
        View v = withText(a, text);
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    /** Taps the nearest view with this id around the view that shows the text. */
    private static void tapAround(Activity a, String text, int id) {
        View v = withText(a, text);
        while (v.getId() != id) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The last command to the phone's player (XPlayerService). */
    private String lastPlay() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("xlyt_broadcast.originator.playpage".equals(sent.get(i).getAction())) {
                return String.valueOf(sent.get(i).getSerializableExtra("xlyt_broadcast_key"));
            }
        }
        return "";
    }

    private static String next(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** Home tab: the header station, its live rows and programme line, the banners and the sections. */
    @Test
    public void homeTabShowsTheCatalogue() {
        MainActivity main = start();
        List<String> shown = shown(main);
        assertEquals("城市之声", TabHitfmFragment.curAlbumMode.getAlbumName());
        assertTrue(shown.containsAll(java.util.Arrays.asList("你最爱的老歌", "城市之声改版上线",
                "我的频道", "自定义频道", "精选专辑", "相声精选", "热门活动", "春季音乐节报名", "图文资讯", "正在直播", "音乐广播")));
        assertEquals(2, ((com.dravovel.zjyt.view.ViewFlow1) main.findViewById(R.id.scyt_choiceness_viewflow)).getViewsCount());
    }

    /** The four tabs switch the fragment; back once warns, back twice ends the process. */
    @Test
    public void tabsSwitchAndBackTwiceLeaves() {
        MainActivity main = start();
        tab(main, R.id.tab_event, 1);
        waitFor(() -> shown(main).contains("星尊享会员见面会"));
        tab(main, R.id.tab_club, 2);
        waitFor(() -> shown(main).contains("云听周边商城"));
        tab(main, R.id.tab_me, 3);
        assertTrue(shown(main).contains("我的收藏"));
        tab(main, R.id.tab_hitfm, 0);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次 退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** Centre button: nothing playing → "暂无播放"; the box paused → it plays again and the player opens. */
    @Test
    public void centrePlayButtonResumesTheBox() {
        MainActivity main = start();
        main.findViewById(R.id.tab_play).performClick();
        assertEquals("暂无播放", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();

        startBox(BOX, BOX);
        DeviceControlImpl.getInstance(BOX).play(HttpClentLinkNet.BaseAddr + "/media/40011.mp3");
        DeviceControlImpl.getInstance(BOX).pause();
        MainActivity boxMain = start();
        waitFor(() -> "0".equals(boxMain.tag));
        boxMain.findViewById(R.id.tab_play).performClick();
        assertEquals("MyPlayerActivitys", next(boxMain));
        waitFor(() -> "PLAYING".equals(SimulatedBoxes.getBox(BOX).getInfo().getState()));
    }

    /** A newer version on the server: the dialog offers it, 立即升级 hands the download to UpdateService. */
    @Test
    public void newerVersionIsDownloaded() {
        SharePreferenceDataUtil.setSharedStringData(app, "version", "0.9");
        MainActivity main = start();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现ynzj1.0，\n现在升级到新版本？",
                ((TextView) dialog.getWindow().findViewById(R.id.message)).getText().toString());
        dialog.getWindow().findViewById(R.id.positive_text).performClick();
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        idleUntil(() -> shadowOf(dm).getRequestCount() == 1);
        DownloadManager.Request req = shadowOf(dm).getRequest(0);
        assertTrue(shadowOf(req).getUri().toString().endsWith("/download/ynzj1.0.apk"));
        assertTrue(shadowOf(req).getDestination().toString().endsWith("/ynzj1.0.apk"));
    }

    /** Title bar: the device name opens the device list; search shows the hot words and finds albums and songs. */
    @Test
    public void titleBarAndSearch() {
        MainActivity main = start();
        main.findViewById(R.id.play_img).performClick();
        assertEquals("暂无播放", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.device_name_lly).performClick();
        assertEquals("DeviceListActivity", next(main));
        main.findViewById(R.id.main_search).performClick();
        waitFor(() -> shown(main).contains("相声"));
        ((EditText) main.findViewById(R.id.search_hot_key)).setText("没有这个词");
        main.findViewById(R.id.search_hot_btn).performClick();
        idleUntil(() -> "没有符合条件的内容".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) main.findViewById(R.id.search_hot_key)).setText("甜蜜");
        main.findViewById(R.id.search_hot_btn).performClick();
        waitFor(() -> shown(main).contains("甜蜜蜜"));
        tapRow(main, "甜蜜蜜");
        idleUntil(() -> lastPlay().contains("/media/40012.mp3"));
        assertEquals("MyPlayerActivitys", next(main));
        ((EditText) main.findViewById(R.id.search_hot_key)).setText("经典");
        main.findViewById(R.id.search_hot_btn).performClick();
        idleUntil(() -> !shown(main).contains("甜蜜蜜"));
        main.findViewById(R.id.search_hot_tab2).performClick();
        tapRow(main, "经典老歌");
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("SingleActivity", next(main));
    }

    /** The header on the phone: play hands the station to the player; subscribe, comment, programme list. */
    @Test
    public void headerOnThePhone() {
        MainActivity main = start();
        main.findViewById(R.id.main_play_or_pause).performClick();
        assertTrue(lastPlay().contains("/live/1101.m3u8"));
        main.findViewById(R.id.main_header_dingyue).performClick();
        assertEquals("未连接云听宝", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.main_header_comment).performClick();
        Intent comment = shadowOf(main).getNextStartedActivity();
        assertEquals("1101/4", comment.getStringExtra("correlateId") + "/" + comment.getStringExtra("type"));
        main.findViewById(R.id.main_program_list).performClick();
        assertEquals("ProgramListActivity", next(main));
    }

    /** The header with a box: play sends the live station to the box, and the header then shows it playing. */
    @Test
    public void headerPlaysOnTheBox() {
        startBox(BOX, BOX);
        MainActivity main = start();
        View play = main.findViewById(R.id.main_play_or_pause);
        play.performClick();
        idleUntil(() -> String.valueOf(SimulatedBoxes.getBox(BOX).getInfo().getCurrUrl()).endsWith("/live/1101.m3u8"));
        waitFor(() -> "1".equals(play.getTag()));
    }

    /** 更多 of an album section lists the albums of the section's category; a tapped album opens its detail. */
    @Test
    public void albumSectionMoreListsItsCategory() {
        MainActivity main = start();
        tapAround(main, "精选专辑", R.id.choice_more);
        Activity html = Robolectric.buildActivity(com.dravovel.zjyt.musichtml.MusicHtmlActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(html.isFinishing());
        Activity albums = Robolectric.buildActivity(com.dravovel.zjyt.zhuanji.ZhuanJiActivity.class,
                shadowOf(html).getNextStartedActivity()).setup().get();
        waitFor(() -> shown(albums).containsAll(java.util.Arrays.asList("精选专辑", "经典老歌", "午夜电台", "怀旧金曲")));
        assertFalse(shown(albums).contains("相声精选"));
        tapRow(albums, "午夜电台");
        assertEquals("3201", shadowOf(albums).getNextStartedActivity().getStringExtra("zjId"));
    }

    /** Sections: "more" and item taps open the screens ChoicenessTypeAdapter names; lists of one section open pages. */
    @Test
    public void sectionsOpenTheirScreens() {
        MainActivity main = start();
        String[][] routes = {{"精选专辑", "MusicHtmlActivity"}, {"热门活动", "EventListActivity"},
                {"图文资讯", "PhotoNewsActivity"}, {"正在直播", "ZhiBoGridViewActivity"}};
        for (String[] r : routes) {
            tapAround(main, r[0], R.id.choice_more);
            assertEquals(r[0], r[1], next(main));
        }
        ((com.dravovel.zjyt.view.ViewFlow1) main.findViewById(R.id.scyt_choiceness_viewflow)).getSelectedView().performClick();
        assertEquals("3001", shadowOf(main).getNextStartedActivity().getStringExtra("zjId"));
        tapRow(main, "相声精选");
        assertEquals("3101", shadowOf(main).getNextStartedActivity().getStringExtra("zjId"));
        tapRow(main, "春季音乐节报名");
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("htmlurl").endsWith("/coampaign_detail/801"));

        // the events section's own list (position 2 of the sections below the header)
        Activity events = Robolectric.buildActivity(com.dravovel.zjyt.eventlist.EventListActivity.class,
                new Intent().putExtra("position", 2)).setup().get();
        tapRow(events, "星尊享会员见面会");
        Intent page = shadowOf(events).getNextStartedActivity();
        assertEquals("星尊享会员见面会", page.getStringExtra("htmltitle"));
        Activity news = Robolectric.buildActivity(com.dravovel.zjyt.photonews.PhotoNewsActivity.class,
                new Intent().putExtra("position", 3)).setup().get();
        tapRow(news, "城市之声改版上线");
        page = shadowOf(news).getNextStartedActivity();
        assertTrue(page.getStringExtra("htmlurl").endsWith("/radio/news_detail/701"));
        Activity html = Robolectric.buildActivity(com.dravovel.zjyt.musichtml.MusicHtmlActivity.class, page).setup().get();
        assertEquals("城市之声改版上线", ((TextView) html.findViewById(R.id.htmltitle)).getText().toString());
    }

    /** A section row that the list reuses for another section shows and opens that section. */
    @Test
    public void reusedSectionRowShowsItsOwnSection() {
        MainActivity main = start();
        ListView list = main.findViewById(R.id.hitfm_listview);
        ListAdapter sections = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int live = sections.getCount() - TabHitfmFragment.typeAllList.size();
        View row = sections.getView(live + 2, null, list);
        assertEquals("热门活动", ((TextView) row.findViewById(R.id.choice_title_txt)).getText().toString());
        row = sections.getView(live + 4, row, list);
        assertEquals("正在直播", ((TextView) row.findViewById(R.id.choice_title_txt)).getText().toString());
        row.findViewById(R.id.choice_more).performClick();
        assertEquals("ZhiBoGridViewActivity", next(main));
    }

    /** The custom channel: four choices are refused, three and 确定 send them and the section shows them. */
    @Test
    public void customChannel() throws Exception {
        loggedIn();
        MainActivity main = start();
        tapAround(main, "自定义频道", R.id.choiceness_main);
        idleUntil(() -> shown(main).contains("评书连播"));
        ListView list = main.findViewById(R.id.id_customlistview);
        // 经典老歌, 相声精选 and 午夜电台 are chosen: a fourth is refused; take 经典老歌 off and 评书连播 goes in
        tapRow(main, "评书连播");
        assertEquals("只能选择三个哦!", ShadowToast.getTextOfLatestToast());
        tapRow(main, "经典老歌");
        tapRow(main, "评书连播");
        int confirm = list.getCount() - 1;
        // scrolled to the end: 经典老歌's row, tapped off above, is out of view when the choice is read
        list.setSelection(confirm);
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 400);
        list.performItemClick(list.getChildAt(confirm - list.getFirstVisiblePosition()), confirm, confirm);
        assertEquals("自定义成功！", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> TabHitfmFragment.typeAllList.size() == 5
                && "评书连播".equals(TabHitfmFragment.typeAllList.get(0).getAlbumlist().get(2).getAlbumName()));
    }

    /** Events tab: guests are asked to log in, rank "1" needs a star member, others open the page; comment. */
    @Test
    public void eventsTabRules() throws Exception {
        MainActivity main = start();
        tab(main, R.id.tab_event, 1);
        waitFor(() -> shown(main).contains("星尊享会员见面会"));
        tapRow(main, "春季音乐节报名");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginInfoDialog);
        loggedIn();
        tapRow(main, "星尊享会员见面会");
        assertTrue(ShadowDialog.getLatestDialog() instanceof RegisterInfoDialog);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        tapRow(main, "春季音乐节报名");
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("htmlurl").endsWith("/coampaign_detail/801/" + PHONE));
        main.findViewById(R.id.event_item_comment).performClick();
        assertEquals("CommentActivity", next(main));
        main.findViewById(R.id.event_item_share).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("shareUrl").endsWith("/coampaign_detail/801/-1"));
    }

    /** The comment counts shown follow the comments posted: the home section's event list and the events tab. */
    @Test
    public void commentCountsFollowTheComments() throws Exception {
        for (String text : new String[] {"报名了", "同去"}) {
            post("/commentary/speak", "correlateId", "801", "type", "2", "content", text, "discussantId", PHONE);
        }
        MainActivity main = start();
        Activity events = Robolectric.buildActivity(com.dravovel.zjyt.eventlist.EventListActivity.class,
                new Intent().putExtra("position", 2)).setup().get();
        assertTrue(shown(events).contains("2评论"));
        tab(main, R.id.tab_event, 1);
        waitFor(() -> shown(main).contains("春季音乐节报名"));
        assertEquals("2", ((TextView) inRow(main, "春季音乐节报名", R.id.event_item_comment_count)).getText().toString());
    }

    /** Events tab: each event's badge follows its times; an event opened from the tab counts one more view. */
    @Test
    public void eventsTabStatesAndViews() throws Exception {
        loggedIn();
        MainActivity main = start();
        tab(main, R.id.tab_event, 1);
        waitFor(() -> shown(main).contains("新年歌友会"));
        String[] titles = {"春季音乐节报名", "星尊享会员见面会", "新年歌友会"};
        int[] badges = {R.drawable.event_ongoing, R.drawable.event_not_start, R.drawable.event_over};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(badges[i], shadowOf(inRow(main, titles[i], R.id.event_item_event_status).getBackground())
                    .getCreatedFromResId());
        }
        assertEquals("0", ((TextView) inRow(main, "春季音乐节报名", R.id.event_item_view_count)).getText().toString());
        tapRow(main, "春季音乐节报名");
        MainActivity again = start();
        tab(again, R.id.tab_event, 1);
        waitFor(() -> "1".equals(((TextView) inRow(again, "春季音乐节报名", R.id.event_item_view_count)).getText().toString()));
    }

    /** A carousel station of the custom channel plays, on the phone, the recording of the programme on air. */
    @Test
    public void carouselStationPlaysTheRecordingOnAir() {
        ReflectionHelpers.setStaticField(LuboUtil.class, "uniqueInstance", null); // it keeps the first context given
        MainActivity main = start();
        tapAround(main, "自定义频道", R.id.choiceness_main);
        idleUntil(() -> shown(main).contains("故事广播"));
        inRow(main, "故事广播", R.id.playlistpic).performClick();
        String recording = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? "0000" : "1200";
        idleUntil(() -> lastPlay().contains("/lubo/1103/" + recording + ".mp3"));
    }

    /** Club tab: a members' offer asks guests to log in and others to join; an open offer opens the shop. */
    @Test
    public void clubTabRules() throws Exception {
        MainActivity main = start();
        tab(main, R.id.tab_club, 2);
        waitFor(() -> shown(main).contains("会员专享音乐会"));
        tapRow(main, "会员专享音乐会");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginInfoDialog);
        loggedIn();
        tapRow(main, "会员专享音乐会");
        assertTrue(ShadowDialog.getLatestDialog() instanceof RegisterInfoDialog);
        tapRow(main, "云听周边商城");
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals("YouzanActivity", shop.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertTrue(shop.getStringExtra("htmlurl").endsWith("/page/shop/1202"));
    }

    /** Me tab: the guest's rows, the user's name and VIP line, the red dot for new system messages, each row's screen. */
    @Test
    public void meTab() throws Exception {
        MainActivity main = start();
        tab(main, R.id.tab_me, 3);
        main.findViewById(R.id.user_login).performClick();
        assertEquals("LoginActivity", next(main));
        main.findViewById(R.id.user_register).performClick();
        assertEquals("UserRegisterStep1Activity", next(main));
        main.findViewById(R.id.my_favourite).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginInfoDialog);

        loggedIn();
        controller.pause().resume();
        View dot = main.findViewById(R.id.my_msg_new);
        idleUntil(() -> dot.getVisibility() == View.VISIBLE);
        assertTrue(shown(main).containsAll(java.util.Arrays.asList("小听", "加入会员  享受特权")));
        int[] rows = {R.id.my_message, R.id.my_favourite, R.id.my_activity, R.id.yuntingbao, R.id.about, R.id.setting};
        String[] screens = {"MyNewsActivity", "FavoriteMainActivity", "MyEventActivity", "SearchDeviceActivity",
                "AboutMeActivity", "SettingActivity"};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i], next(main));
        }
        main.findViewById(R.id.star_vip).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("htmlurl").endsWith("/radio/addStarUser/" + PHONE));
    }
}
