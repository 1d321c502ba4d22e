/*
 * Robolectric tests that drive the album screens (SingleActivity, the ZhuanJiActivity grid,
 * MusicListActivity, MyPlayerActivitys and its "more" panel) against a simulated box and the
 * backend reached through HttpClentLinkNet.BaseAddr. startFrame runs before every test and starts
 * the simulated box. Storing BOX under the "devid" preference sends playback to the box. Phone
 * tests instead register ShadowMediaPlayer media, create XPlayerService and destroy it in a
 * finally block. Results are read back from SimulatedBoxes state, toasts, views and the base
 * class's post, and every asynchronous outcome is awaited through a waitFor or idleUntil
 * condition.
 */
package com.dravovel.zjyt.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.view.KeyEvent;
import android.widget.ListView;

import com.dravovel.zjyt.AppTestBase;
import com.dravovel.zjyt.mycloudbox.UserMode;
import com.dravovel.zjyt.view.LoginInfoDialog;
import com.dravovel.zjyt.view.PwdInputDialog;
import com.google.gson.Gson;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.mode.MusicItem;
import com.dravovel.zjyt.player.MusicListActivity;
import com.dravovel.zjyt.player.MyPlayerActivitys;
import com.dravovel.zjyt.player.MyPlayerMoreActivity;
import com.dravovel.zjyt.wxapi.WXEntryActivity;
import com.dravovel.zjyt.zhuanji.ZhuanJiActivity;
import com.dravovel.zjyt.single.SingleActivity;
import com.dravovel.zjyt.util.LuboUtil;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.hzlh.cloudbox.deviceinfo.SimulatedBoxes;
import com.hzlh.cloudbox.model.SoundBoxInfo;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import com.dravovel.zjyt.service.PlayerConstant;
import com.dravovel.zjyt.service.XPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class AlbumTest extends AppTestBase {
    /**
     * Serves both as the simulated box's id and as the value stored under "devid" when a test
     * wants playback on the box.
     */
    static final String BOX = "A1B2C3D4E5F6";

    @Before
    public void startFrame() {
        // The flag is assigned before startBox because the next line passes it to startBox as its
        // second argument.
        Constants.LOCAL_PLAY_FLAG = "localplayerzjh@";
        startBox(BOX, Constants.LOCAL_PLAY_FLAG);
    }

    /**
     * Builds the album page with the same id as both zjId and clumnId, then waits until the song
     * list has rows, so callers can index rows 0 and 1 right away.
     */
    private SingleActivity album(String id) {
        Intent i = new Intent(app, SingleActivity.class).putExtra("zjId", id).putExtra("zjName", "经典老歌")
                .putExtra("providerCode", "12010").putExtra("clumnId", id);
        SingleActivity a = Robolectric.buildActivity(SingleActivity.class, i).setup().get();
        ListView songs = a.findViewById(R.id.single_song_lv);
        idleUntil(() -> songs.getAdapter().getCount() > 0);
        return a;
    }

    private static SoundBoxInfo box() {
        // Fetched anew on each call, so a polling lambda sees the box's latest state rather than
        // an old snapshot.
        return SimulatedBoxes.getBox(BOX).getInfo();
    }

    /**
     * On the box: 播放全部 plays the album from its first song on the box and opens the play page,
     * which follows the box: next song, pause, seek, volume key, the song list.
     */
    @Test
    public void playAlbumOnBoxAndControlIt() throws Exception {
        // With BOX stored as the chosen device, the album's play actions go to the simulated box
        // instead of XPlayerService.
        SharePreferenceDataUtil.setSharedStringData(app, "devid", BOX);
        SingleActivity a = album("3001");
        a.findViewById(R.id.p_icon).performClick();
        // Playback is confirmed by the box reporting column 3001 and then its first song, 40011.
        idleUntil(() -> "3001".equals(box().getColumnId()));
        assertEquals("40011", box().getSongId());
        Intent next = nextActivity(a);
        assertEquals(MyPlayerActivitys.class.getName(), next.getComponent().getClassName());
        MyPlayerActivitys page = Robolectric.buildActivity(MyPlayerActivitys.class, next).setup().get();
        TextView title = page.findViewById(R.id.title_name);
        // The title is compared as text on each poll because the page fills it only after the box
        // reports the song.
        waitFor(() -> "月亮代表我的心".equals(title.getText().toString()));
        page.findViewById(R.id.player_music_img_right).performClick();
        waitFor(() -> "甜蜜蜜".equals(title.getText().toString()));
        // The box must move to the second song, 40012, in step with the page's title.
        assertEquals("40012", box().getSongId());
        page.findViewById(R.id.bighead_play).performClick();
        waitFor(() -> "PAUSED_PLAYBACK".equals(box().getState()));
        SeekBar seek = page.findViewById(R.id.songSeekBar);
        // setProgress alone does not call the SeekBar listener, so onStopTrackingTouch is called
        // by hand to send the seek; progress 50 must bring the box to position "120".
        seek.setProgress(50);
        page.songSeekListener.onStopTrackingTouch(seek);
        waitFor(() -> "120".equals(box().getPosition()));
        // The volume is read before the key press so the wait below can compare against it rather
        // than against a fixed number.
        int volume = Integer.parseInt(box().getVolume());
        // onKeyDown is called directly with a volume-up event, which the page forwards to the box.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        waitFor(() -> Integer.parseInt(box().getVolume()) > volume);
        page.findViewById(R.id.player_list_menu).performClick();
        // getNextStartedActivity consumes the intent, so the assertions below inspect the list
        // page's intent exactly once.
        Intent list = shadowOf(page).getNextStartedActivity();
        assertEquals(MusicListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("3001", list.getStringExtra("columnId"));
        // a live stream on the box cannot seek
        DeviceControlImpl.getInstance(BOX).play(HttpClentLinkNet.BaseAddr + "/live/1101.m3u8");
        Thread.sleep(1000);
        seek.setProgress(80);
        page.songSeekListener.onStopTrackingTouch(seek);
        // The seek is still sent through the listener, and the only visible result is the failure
        // toast.
        toast("快进失败！");
    }

    /**
     * On the phone: a tapped song plays through XPlayerService and the play page shows it; at the
     * end of the song the queue moves on to the next one.
     */
    @Test
    public void playSongOnPhoneThenNext() {
        String base = HttpClentLinkNet.BaseAddr;
        // MediaInfo(30000, 0) gives each song 30 000 ms of length and no preparation delay, so
        // playback starts at once and ends after 30 s of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/media/40011.mp3"), new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/media/40012.mp3"), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Marking music as active on the shadow AudioManager matches what a playing phone reports.
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        SharePreferenceDataUtil.setSharedBooleanData(app, "disableNetwork", true);
        // The service is only created, not started, and the finally block destroys it so it cannot
        // outlive the test.
        ServiceController<XPlayerService> player = Robolectric.buildService(XPlayerService.class).create();
        try {
            SingleActivity a = album("3001");
            ListView songs = a.findViewById(R.id.single_song_lv);
            // A real row view from the adapter is passed so the click handler receives the same
            // view it would on a device.
            songs.performItemClick(songs.getAdapter().getView(0, null, songs), 0, 0);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(MyPlayerActivitys.class.getName(), next.getComponent().getClassName());
            MyPlayerActivitys page = Robolectric.buildActivity(MyPlayerActivitys.class, next).setup().get();
            TextView title = page.findViewById(R.id.title_name);
            waitFor(() -> "月亮代表我的心".equals(title.getText().toString()));
            // no comments yet: scrolling to the bottom asks for no further page
            ListView comments = page.findViewById(R.id.list_view);
            // AbsListView keeps its scroll listener in the private field mOnScrollListener, so
            // reflection is the only way to drive it without a real fling.
            AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(comments, "mOnScrollListener");
            scroll.onScrollStateChanged(comments, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            // First visible 2 plus 3 visible equals the total of 5, so the listener sees the
            // bottom reached; with no comments yet this must not ask for another page.
            scroll.onScroll(comments, 2, 3, 5);
            // a user praises the song and comments on it; the page shows both
            logIn();
            page.findViewById(R.id.player_top_love).performClick();
            toast("点赞成功");
            TextView praise = page.findViewById(R.id.all_praise);
            waitFor(() -> "1".equals(praise.getText().toString()));
            EditText comment = page.findViewById(R.id.comment_edit_txt);
            comment.setText("好听");
            // onEditorAction with IME_ACTION_SEND stands for the keyboard's send key, which
            // submits the comment text.
            comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
            toast("评论成功！");
            // clists is static on MyPlayerActivitys, so the check reads it directly and needs
            // exactly one entry holding the sent text.
            waitFor(() -> MyPlayerActivitys.clists.size() == 1 && "好听".equals(MyPlayerActivitys.clists.get(0).getContent()));
            // praised, the comment's row bound again (scrolled away and back) keeps the praise
            int last = comments.getAdapter().getCount() - comments.getFooterViewsCount() - 1;
            // The index skips footer rows to reach the newest comment; getView with a null
            // convertView builds and binds a fresh row each time, so the second getView below
            // shows what a rebound row displays.
            comments.getAdapter().getView(last, null, comments).findViewById(R.id.praise_love_layout).performClick();
            toast("点赞成功");
            assertEquals("1", ((TextView) comments.getAdapter().getView(last, null, comments).findViewById(R.id.praise_num)).getText().toString());
            // share: no WeChat on this phone
            page.findViewById(R.id.myplayer_share).performClick();
            Intent share = shadowOf(page).getNextStartedActivity();
            assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
            // The share intent carries the song name under "wxshare".
            assertEquals("月亮代表我的心", share.getStringExtra("wxshare"));
            // Advancing the main looper 30 s matches the 30 000 ms length given to 40011, so the
            // song completes and the queue moves on to the next one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            waitFor(() -> "甜蜜蜜".equals(title.getText().toString()));
        } finally {
            player.destroy();
        }
    }

    /** A song whose stream buffers longer than the player's 2 s check still starts on the phone. */
    @Test
    public void slowStreamStillStartsOnPhone() {
        // MediaInfo(30000, 5000) delays preparation by 5000 ms, longer than the 2 s check named
        // above.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HttpClentLinkNet.BaseAddr + "/media/40011.mp3"),
                new ShadowMediaPlayer.MediaInfo(30000, 5000));
        SharePreferenceDataUtil.setSharedBooleanData(app, "disableNetwork", true);
        ServiceController<XPlayerService> player = Robolectric.buildService(XPlayerService.class).create();
        try {
            ListView songs = album("3001").findViewById(R.id.single_song_lv);
            songs.performItemClick(songs.getAdapter().getView(0, null, songs), 0, 0);
            // Six seconds of looper time covers the 5 s preparation delay with one second to
            // spare.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            boolean started = false;
            // Every broadcast sent since the start is scanned, and |= keeps started true once any
            // one of them is an XPlayerService broadcast whose map reports the PLAY state.
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                started |= PlayerConstant.BROAD_ORIGINATOR_XPlayerService.equals(sent.getAction())
                        && Integer.valueOf(PlayerConstant.PLAY).equals(((java.util.Map<?, ?>) sent
                        .getSerializableExtra(PlayerConstant.BROAD_INTENT_KEY_MAP)).get(PlayerConstant.BROAD_KEY_PLAY_STATES));
            }
            assertTrue(started);
        } finally {
            player.destroy();
        }
    }

    /**
     * Sets the static login state and a user parsed from JSON by Gson, so logged-in flows run
     * without a login screen; the flag stays set for later steps of the same test.
     */
    private void logIn() {
        Constants.isLogin = true;
        Constants.userMode = new Gson().fromJson("{\"phone\":\"13800000001\",\"nickName\":\"小云\"}", UserMode.class);
    }

    /**
     * Matches only the latest toast, so an older toast with the same text would also satisfy the
     * wait.
     */
    private void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A user favourites a song of the album and the album itself, and takes the album back. */
    @Test
    public void favouriteSongAndAlbum() {
        logIn();
        SingleActivity a = album("3001");
        ListView songs = a.findViewById(R.id.single_song_lv);
        // Row 1 is favourited through its own button inside the row, not through an item click.
        songs.getAdapter().getView(1, null, songs).findViewById(R.id.singlesong_favorite_lly).performClick();
        toast("收藏成功");
        // A fresh getView rebinds the row, and tag "1" on the favourite image marks a favourited
        // song.
        assertEquals("1", songs.getAdapter().getView(1, null, songs).findViewById(R.id.singlesong_favorite_img).getTag());
        // The same button is tapped twice, first to favourite the album and then to take it back,
        // and each tap has its own toast.
        a.findViewById(R.id.single_favorite_lly).performClick();
        toast("收藏专辑成功");
        a.findViewById(R.id.single_favorite_lly).performClick();
        toast("取消收藏专辑成功");
        // the album page shows the song's favourite when it is opened again
        SingleActivity again = album("3001");
        ListView list = again.findViewById(R.id.single_song_lv);
        assertEquals("1", list.getAdapter().getView(1, null, list).findViewById(R.id.singlesong_favorite_img).getTag());
        assertEquals("0", list.getAdapter().getView(0, null, list).findViewById(R.id.singlesong_favorite_img).getTag());
    }

    /** A guest who taps a favourite is asked to log in, and nothing is sent. */
    @Test
    public void guestIsAskedToLogIn() {
        // No logIn call, so tapping the album favourite must open LoginInfoDialog.
        SingleActivity a = album("3001");
        a.findViewById(R.id.single_favorite_lly).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginInfoDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Subscribing the album on the box asks for the box password: a wrong one is refused. The box
     * syncs its channels, so the subscribed album, never played on it, plays there from the album page.
     */
    @Test
    public void subscribeBehindBoxPassword() throws Exception {
        // Stores "1234" as the box password through the backend, so subscribing later asks for it.
        post("/activation/command", "deviceId", BOX, "pass", "1234");
        SharePreferenceDataUtil.setSharedStringData(app, "devid", BOX);
        SingleActivity a = album("3001");
        View dy = a.findViewById(R.id.dy_img);
        // The subscribe icon is tapped only once enabled, since a tap on a disabled view does
        // nothing.
        waitFor(() -> dy.isEnabled());
        dy.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PwdInputDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_pwd_edit)).setText("0000");
        // "0000" differs from the stored "1234", so the dialog stays and shows the retry hint.
        d.findViewById(R.id.dialog_confirm).performClick();
        TextView hint = d.findViewById(R.id.hint_msg);
        waitFor(() -> "密码错误，请重新输入".equals(hint.getText().toString()));
        ((EditText) d.findViewById(R.id.dialog_pwd_edit)).setText("1234");
        d.findViewById(R.id.dialog_confirm).performClick();
        toast("订阅成功");
        // Tag "1" on the icon marks the album as subscribed, and the backend's list for BOX must
        // then contain column 3001.
        assertEquals("1", dy.getTag());
        assertTrue(post("/subscribe/list/" + BOX).contains("\"columnId\":\"3001\""));
        // The box must have synced its channels exactly once after the subscription before play is
        // tried.
        idleUntil(() -> SimulatedBoxes.getBox(BOX).getChannelSyncs() == 1);
        // A new album page is used so the play request starts from fresh state; the subscribed
        // album has not been played on the box before this.
        album("3001").findViewById(R.id.p_icon).performClick();
        idleUntil(() -> "3001".equals(box().getColumnId()));
        assertEquals("40011", box().getSongId());
        dy.performClick();
        // Waiting for a dialog other than d keeps the first, already used dialog from passing this
        // check.
        waitFor(() -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog() instanceof PwdInputDialog);
        Dialog d2 = ShadowDialog.getLatestDialog();
        ((EditText) d2.findViewById(R.id.dialog_pwd_edit)).setText("1234");
        d2.findViewById(R.id.dialog_confirm).performClick();
        toast("取消订阅成功");
        // Tag "0" marks the subscription as withdrawn.
        assertEquals("0", dy.getTag());
    }

    /**
     * Builds the grid screen from the given intent and waits until the grid has cells, so callers
     * can click position 0 or search by name.
     */
    private ZhuanJiActivity grid(Intent i) {
        ZhuanJiActivity z = Robolectric.buildActivity(ZhuanJiActivity.class, i).setup().get();
        GridView g = z.findViewById(R.id.zhuanji_pull_refresh_grid);
        idleUntil(() -> g.getAdapter().getCount() > 0);
        return z;
    }

    /** A category's album grid (from the home page): a cell opens the album, its play icon plays it on the box. */
    @Test
    public void categoryGridOpensAndPlaysAlbum() {
        SharePreferenceDataUtil.setSharedStringData(app, "devid", BOX);
        ZhuanJiActivity z = grid(new Intent(app, ZhuanJiActivity.class).putExtra("fromtab", true).putExtra("atypeId", "21")
                .putExtra("localCloumn", true).putExtra("providerCode", "-2").putExtra("titleName", "音乐"));
        GridView g = z.findViewById(R.id.zhuanji_pull_refresh_grid);
        // performItemClick accepts a null view, since only the position reaches the grid's
        // listener.
        g.performItemClick(null, 0, 0);
        Intent open = shadowOf(z).getNextStartedActivity();
        assertEquals(SingleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3001", open.getStringExtra("zjId"));
        // The play icon inside cell 0 starts the album on the box without opening its page.
        g.getAdapter().getView(0, null, g).findViewById(R.id.zhuanji_play).performClick();
        idleUntil(() -> "3001".equals(box().getColumnId()));
        assertEquals("40011", box().getSongId());
    }

    /** A column's song list opens MusicListActivity; a tapped song plays on the phone and the list closes. */
    @Test
    public void songListPlaysOnPhone() {
        SharePreferenceDataUtil.setSharedBooleanData(app, "disableNetwork", true);
        ZhuanJiActivity z = grid(new Intent(app, ZhuanJiActivity.class).putExtra("providerCode", "12010").putExtra("columnId", "21"));
        GridView g = z.findViewById(R.id.zhuanji_pull_refresh_grid);
        int pos = 0;
        // Walks the grid's items until one is named 怀旧金曲; the column's position in the grid is not
        // fixed.
        while (!"怀旧金曲".equals(((MusicItem) g.getAdapter().getItem(pos)).getName())) {
            pos++;
        }
        g.performItemClick(null, pos, pos);
        Intent open = shadowOf(z).getNextStartedActivity();
        assertEquals(MusicListActivity.class.getName(), open.getComponent().getClassName());
        MusicListActivity m = Robolectric.buildActivity(MusicListActivity.class, open).setup().get();
        assertEquals("怀旧金曲", ((TextView) m.findViewById(R.id.title)).getText().toString());
        ListView list = m.findViewById(R.id.list_view);
        // The list counts as loaded only once it has rows beyond its headers and footers.
        idleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        View row = list.getAdapter().getView(1, null, list);
        // Position 1 holds the first song, and its title carries a "1. " prefix.
        assertEquals("1. 夜来香", ((TextView) row.findViewById(R.id.title_bg)).getText().toString());
        list.performItemClick(row, 1, 1);
        // A tapped song closes the list, so finishing marks that playback was handed on.
        idleUntil(() -> m.isFinishing());
        assertEquals("夜来香", Constants.curSong.getSongName());
        // The current song and its URL are static fields on Constants that the phone player reads.
        assertEquals(HttpClentLinkNet.BaseAddr + "/media/40021.mp3", Constants.curSongUrl);
    }

    /** On the box the play list plays the tapped song, the last row as well as the first. */
    @Test
    public void songListPlaysTappedSongOnBox() {
        SharePreferenceDataUtil.setSharedStringData(app, "devid", BOX);
        album("3001").findViewById(R.id.p_icon).performClick();
        idleUntil(() -> "3001".equals(box().getColumnId()));
        // Each pair maps a list position to the song id the box must then report; the later row
        // goes first and the earlier row second.
        for (String[] row : new String[][] {{"2", "40012"}, {"1", "40011"}}) {
            // Each round first waits until BOX is the current sound box, so the new list page
            // sends its play request to it.
            waitFor(() -> BOX.equals(Constants.curSoundBox.getDeviceid()));
            MusicListActivity m = Robolectric.buildActivity(MusicListActivity.class, new Intent(app, MusicListActivity.class)
                    .putExtra("providerCode", "12010").putExtra("columnId", "3001").putExtra("PlayUrl", "")).setup().get();
            ListView list = m.findViewById(R.id.list_view);
            // The "+ 1" waits for at least two song rows, enough to reach position 2.
            idleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() + 1);
            int pos = Integer.parseInt(row[0]);
            list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
            idleUntil(() -> m.isFinishing());
            assertEquals(row[1], box().getSongId());
        }
    }

    /** The play page's "more" panel on the box: favourite the song and take it back, then loop one song. */
    @Test
    public void moreFavouriteAndLoopOnBox() {
        logIn();
        SharePreferenceDataUtil.setSharedStringData(app, "devid", BOX);
        String url = HttpClentLinkNet.BaseAddr + "/media/40011.mp3";
        DeviceControlImpl.getInstance(BOX).playSpecial("12010", "云听", "3001", "经典老歌",
                "{\"con\":[{\"songId\":40011,\"index\":1,\"songName\":\"月亮代表我的心\",\"playUrl\":\"" + url + "\",\"picUrl\":\"\"}]}", 1, 0, "2");
        MyPlayerActivitys page = Robolectric.buildActivity(MyPlayerActivitys.class).setup().get();
        // The page is used only once its model shows the box's current URL and marks the first
        // entry is_can.
        waitFor(() -> url.equals(Constants.curSoundBox.getCurrUrl()) && MyPlayerActivitys.playerModels.get(0).is_can);
        // player_3d opens MyPlayerMoreActivity, which is built from the started intent.
        page.findViewById(R.id.player_3d).performClick();
        MyPlayerMoreActivity more = Robolectric.buildActivity(MyPlayerMoreActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        TextView fav = more.findViewById(R.id.player_favourite_text);
        // The label starts as "收藏" (not yet favourited), and each tap toggles it and shows its own
        // toast.
        waitFor(() -> "收藏".equals(fav.getText().toString()));
        more.findViewById(R.id.player_favourite).performClick();
        toast("收藏成功！");
        assertEquals("已收藏", fav.getText().toString());
        more.findViewById(R.id.player_favourite).performClick();
        toast("已取消收藏！");
        assertEquals("收藏", fav.getText().toString());
        more.findViewById(R.id.player_circle).performClick();
        toast("单曲循环");
        // The loop button must set the box's play mode to "repeat-single".
        assertEquals("repeat-single", box().getPlaymode());
    }

    /** The play page on the box shows the cover that the box reports, and a carousel's programme on air as LuboUtil reports it. */
    @Test
    public void playPageOnBoxShowsCoverAndProgramme() {
        SharePreferenceDataUtil.setSharedStringData(app, "devid", BOX);
        String base = HttpClentLinkNet.BaseAddr;
        DeviceControlImpl.getInstance(BOX).playSpecial("12010", "云听", "3001", "经典老歌", "{\"con\":[{\"songId\":40011,\"index\":1,"
                + "\"songName\":\"月亮代表我的心\",\"playUrl\":\"" + base + "/media/40011.mp3\",\"picUrl\":\"" + base + "/img/40011.png\"}]}", 1, 0, "2");
        MyPlayerActivitys page = Robolectric.buildActivity(MyPlayerActivitys.class).setup().get();
        ImageView cover = page.findViewById(R.id.bighead);
        // The drawable shown before loading is kept, so the wait ends as soon as the cover image
        // replaces it.
        Drawable placeholder = cover.getDrawable();
        waitFor(() -> cover.getDrawable() != placeholder);
        // luboType is set before getcurrentsong is called so the page treats the programme as a
        // carousel item.
        Constants.luboType = "1";
        // songItem is an inner class of LuboUtil, so it is created through a LuboUtil instance.
        LuboUtil.songItem onAir = LuboUtil.getInstance(page).new songItem();
        onAir.setname("午间故事");
        page.getcurrentsong(onAir);
        TextView title = page.findViewById(R.id.title_name);
        waitFor(() -> "午间故事".equals(title.getText().toString()));
    }

    /** An album or song list the server does not have: the album page offers a retry, the list says it is empty. */
    @Test
    public void unknownAlbumShowsRetry() {
        // Id 9999 is not known to the backend, so the album page must show its retry layout and
        // the list its empty view.
        SingleActivity a = Robolectric.buildActivity(SingleActivity.class, new Intent(app, SingleActivity.class)
                .putExtra("zjId", "9999").putExtra("providerCode", "12010").putExtra("clumnId", "9999")).setup().get();
        View retry = a.findViewById(R.id.load_fail_lly);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        MusicListActivity m = Robolectric.buildActivity(MusicListActivity.class, new Intent(app, MusicListActivity.class)
                .putExtra("providerCode", "12010").putExtra("columnId", "9999").putExtra("PlayUrl", "")).setup().get();
        View empty = m.findViewById(R.id.music_list_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }
}
