/*
 * Robolectric tests of the radio screens against one simulated box: the live-station grid, a
 * station's programme list, the box's channel list with editing and its password, the channels
 * under the device list, and the live details for the play page. Each test drives real activities
 * or services, then checks the simulated box's state, the server's replies, toasts or started
 * intents. The same box id is started before every test. Shared static state (the local-play flag
 * and the current station) is set or cleared around each test, so tests do not depend on their
 * order.
 */
package com.dravovel.zjyt.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.zjyt.AppTestBase;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.choiceness.ProgramListActivity;
import com.dravovel.zjyt.choiceness.TabHitfmFragment;
import com.dravovel.zjyt.choiceness.ZhiBoGridViewActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.device.DeviceListActivity;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.main1.MainActivity;
import com.dravovel.zjyt.mode.ZhiBo;
import com.dravovel.zjyt.pingdao.PingDaoActivity;
import com.dravovel.zjyt.player.MyPlayerActivitys;
import com.dravovel.zjyt.playpage.PlayPageZhiBoXQ;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.service.XPlayerService;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.hzlh.cloudbox.deviceinfo.SimulatedBoxes;
import com.hzlh.cloudbox.model.SoundBoxInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

public class RadioTest extends AppTestBase {
    /**
     * Used as both arguments to startBox and as every deviceId; its last six characters, "D4E5F6",
     * are what the forgotten-password test types.
     */
    static final String BOX = "A1B2C3D4E5F6";

    @Before
    public void startFrame() {
        // The phone-playback test writes this same value as "devid", so setting it here before
        // each test keeps the two in step.
        Constants.LOCAL_PLAY_FLAG = "localplayerzjh@";
        startBox(BOX, BOX);
    }

    @After
    public void reset() {
        // Static, so it is cleared here to keep a station chosen in one test out of the next.
        Constants.curZhiBo = null;
    }

    /**
     * Uses provider code 12010, the same code liveGrid and boxKnowsAlbum3001 use, so the
     * subscribed columns belong to the provider the screens query.
     */
    private void subscribe(String column, String name) throws Exception {
        post("/subscribe/add", "deviceId", BOX, "providerCode", "12010", "columnId", column, "columnName", name,
                "playUrl", HttpClentLinkNet.BaseAddr + "/media/x.mp3");
    }

    /** The box once played the album, so it holds its songs for the channel. */
    private void boxKnowsAlbum3001() {
        // Two songs in index order; a tap on column 3001 later expects songId 40011, the first of
        // them.
        String songs = "{\"con\":[{\"songId\":\"40011\",\"index\":\"1\",\"songName\":\"a\",\"playUrl\":\"u1\"},"
                + "{\"songId\":\"40012\",\"index\":\"2\",\"songName\":\"b\",\"playUrl\":\"u2\"}]}";
        DeviceControlImpl.getInstance(BOX).playSpecial("12010", "", "3001", "", songs, 1, 0, "2");
        // Moves the box onto another stream afterwards, so a later check that column 3001 is
        // current passes only if a tap switches the box back.
        DeviceControlImpl.getInstance(BOX).play("http://other/live.m3u8");
    }

    /**
     * An AbsListView creates no child rows until it is measured and laid out, so getChildAt would
     * return null without this fixed 480 by 1600 pass.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 1600);
    }

    private static void click(AbsListView list, int pos) {
        layout(list);
        // The row position doubles as the item id.
        list.performItemClick(list.getChildAt(pos), pos, pos);
    }

    private static String rowName(ListView list, int pos) {
        layout(list);
        return ((TextView) list.getChildAt(pos).findViewById(R.id.pingdao_name)).getText().toString();
    }

    private ZhiBoGridViewActivity liveGrid() {
        Intent i = new Intent(app, ZhiBoGridViewActivity.class).putExtra("providerCode", "12010").putExtra("titleName", "直播");
        ZhiBoGridViewActivity a = Robolectric.buildActivity(ZhiBoGridViewActivity.class, i).setup().get();
        AbsListView grid = a.findViewById(R.id.zhibo_pull_refresh_grid);
        // The tests tap positions 0 to 2, so they wait until the grid holds all three stations.
        idleUntil(() -> grid.getAdapter().getCount() == 3);
        return a;
    }

    /** Live grid on the box: a tap plays the station on the box and opens the play page. */
    @Test
    public void liveStationPlaysOnBox() {
        ZhiBoGridViewActivity a = liveGrid();
        // Position 1 is the station whose stream is /live/1102.m3u8, as the URL check below shows.
        click(a.findViewById(R.id.zhibo_pull_refresh_grid), 1);
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MyPlayerActivitys.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        SoundBoxInfo info = SimulatedBoxes.getBox(BOX).getInfo();
        assertEquals(HttpClentLinkNet.BaseAddr + "/live/1102.m3u8", info.getCurrUrl());
        assertEquals("PLAYING", info.getState());
    }

    /** On the phone the second tapped station plays; the play page shows it and its list is the station's programmes. */
    @Test
    public void liveStationOnPhoneFollowedByPlayPage() {
        // Storing the local-play flag as "devid" selects playback on the phone rather than on the
        // box.
        SharePreferenceDataUtil.setSharedStringData(app, "devid", Constants.LOCAL_PLAY_FLAG);
        for (String id : new String[] {"1101", "1102"}) {
            // ShadowMediaPlayer needs media info registered for each data source before it can
            // prepare it; here the duration is -1 and the preparation delay 0, for both streams.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HttpClentLinkNet.BaseAddr + "/live/" + id + ".m3u8"),
                    new ShadowMediaPlayer.MediaInfo(-1, 0));
        }
        // The player service is created before any tap and destroyed in the finally block, even if
        // an assertion fails.
        ServiceController<XPlayerService> player = Robolectric.buildService(XPlayerService.class).create();
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // The grid is opened only after MainActivity has set TabHitfmFragment.curAlbumMode.
            idleUntil(() -> TabHitfmFragment.curAlbumMode != null);
            ZhiBoGridViewActivity a = liveGrid();
            click(a.findViewById(R.id.zhibo_pull_refresh_grid), 0);
            // Discards the intent from the first tap, so the play page below is built from the
            // second tap, station 1102.
            shadowOf(a).getNextStartedActivity();
            click(a.findViewById(R.id.zhibo_pull_refresh_grid), 1);
            MyPlayerActivitys page = Robolectric.buildActivity(MyPlayerActivitys.class, shadowOf(a).getNextStartedActivity()).setup().get();
            TextView title = page.findViewById(R.id.title_name);
            waitFor(() -> "音乐广播".equals(title.getText().toString()));
            page.findViewById(R.id.player_list_menu).performClick();
            Intent list = shadowOf(page).getNextStartedActivity();
            assertEquals(ProgramListActivity.class.getName(), list.getComponent().getClassName());
            // The programme list opens for the station tapped second, not the first.
            assertEquals("1102", list.getStringExtra("id"));
        } finally {
            player.destroy();
        }
    }

    /** A box that does not answer: 播放失败, and the play page does not open. */
    @Test
    public void liveStationFailsOnSilentBox() {
        ZhiBoGridViewActivity a = liveGrid();
        SimulatedBoxes.setOnline(BOX, false);
        // Waits until FrameService itself marks the box offline, so the tap meets the offline
        // state.
        idleUntil(() -> FrameService.getCurrentDevice(BOX, false).isOffLine());
        SharePreferenceDataUtil.setSharedBooleanData(app, BOX + "telnet", true);
        click(a.findViewById(R.id.zhibo_pull_refresh_grid), 1);
        idleUntil(() -> "播放失败".equals(ShadowToast.getTextOfLatestToast()));
        // No intent was started, so the play page never opened.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    /** Pulling up past the last page, or a page that fails, keeps the page shown and its number. */
    @Test
    public void livePagesRollBack() {
        ZhiBoGridViewActivity a = liveGrid();
        AbsListView grid = a.findViewById(R.id.zhibo_pull_refresh_grid);
        // The grid already holds the only page, so pulling up for more returns pageIndex to 0 and
        // leaves the three stations.
        a.onFooterRefresh(a.findViewById(R.id.main_pull_refresh_view));
        idleUntil(() -> (int) ReflectionHelpers.getField(a, "pageIndex") == 0);
        assertEquals(3, grid.getAdapter().getCount());
        // With the server stopped, the next page request fails.
        server.stop();
        a.onFooterRefresh(a.findViewById(R.id.main_pull_refresh_view));
        // The index is raised to 1 as soon as the pull starts, before any reply; the failure then
        // sets it back to 0.
        assertEquals(1, (int) ReflectionHelpers.getField(a, "pageIndex"));
        idleUntil(() -> (int) ReflectionHelpers.getField(a, "pageIndex") == 0);
        assertEquals(3, grid.getAdapter().getCount());
    }

    /** From the play page (an "id"): that station's programmes, the one on air highlighted. */
    @Test
    public void programListOfStation() {
        Intent i = new Intent(app, ProgramListActivity.class).putExtra("id", "1101");
        ProgramListActivity a = Robolectric.buildActivity(ProgramListActivity.class, i).setup().get();
        ListView list = a.findViewById(R.id.program_listview);
        idleUntil(() -> list.getAdapter().getCount() == 6);
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Maps the current hour to the programme slot on air; for example, hour 10 is not below 7
        // or 9 but is below 12, giving slot 2.
        int onAir = h < 7 ? 0 : h < 9 ? 1 : h < 12 ? 2 : h < 14 ? 3 : h < 18 ? 4 : 5;
        for (int p = 0; p < 6; p++) {
            // Passing a null convertView makes the adapter build a fresh row for each position.
            TextView name = list.getAdapter().getView(p, null, list).findViewById(R.id.program_list_name);
            assertEquals(p == onAir ? 0xff30c17b : 0xff434343, name.getCurrentTextColor());
        }
        assertEquals(View.GONE, a.findViewById(R.id.program_list_empty).getVisibility());

        // closed before its list arrives, or rebuilt on rotation: the 3 s refresh stops
        for (boolean close : new boolean[] {true, false}) {
            // With close true the activity is finished before it is destroyed; with close false it
            // is destroyed without finishing, as on a rotation.
            ActivityController<ProgramListActivity> c = Robolectric.buildActivity(ProgramListActivity.class, i).setup();
            // A one-element array, because the anonymous observer cannot assign a captured local.
            int[] refreshes = {0};
            ((ListView) c.get().findViewById(R.id.program_listview)).getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    refreshes[0]++;
                }
            });
            if (close) {
                c.get().finish();
            }
            c.pause().stop().destroy();
            // Waits until the list has arrived after the destroy, so a refresh scheduled by that
            // reply would have had its chance to run.
            idleUntil(() -> !((List<?>) ReflectionHelpers.getField(c.get(), "programList")).isEmpty());
            // Seven seconds covers two 3 s refresh periods, so the zero count below rules out a
            // refresh still running.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            assertEquals(0, refreshes[0]);
        }
    }

    private PingDaoActivity channels() {
        Intent i = new Intent(app, PingDaoActivity.class).putExtra("deviceId", BOX);
        return Robolectric.buildActivity(PingDaoActivity.class, i).setup().get();
    }

    /** The box's channels (from the device list: its id), listed; a tap plays that channel on the box. */
    @Test
    public void channelTapPlaysOnBox() throws Exception {
        subscribe("3001", "经典老歌");
        subscribe("3101", "相声精选");
        boxKnowsAlbum3001();
        // An empty "devid" while the list loads; the box id is stored only before the tap, which
        // then plays on that box.
        SharePreferenceDataUtil.setSharedStringData(app, "devid", "");
        PingDaoActivity a = channels();
        ListView list = a.findViewById(R.id.pingdaos);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        // Row 1 is the second subscription, so rows keep the order in which channels were
        // subscribed.
        assertEquals("相声精选", rowName(list, 1));
        SharePreferenceDataUtil.setSharedStringData(app, "devid", BOX);
        click(list, 0);
        SimulatedBoxes.Box box = SimulatedBoxes.getBox(BOX);
        idleUntil(() -> "3001".equals(box.getInfo().getColumnId()));
        assertEquals("40011", box.getInfo().getSongId());
    }

    /** Edit: select and delete one, drag another up, finish: the server keeps the new list, the box syncs. */
    @Test
    public void editChannels() throws Exception {
        subscribe("3001", "经典老歌");
        subscribe("3101", "相声精选");
        subscribe("3201", "午夜电台");
        PingDaoActivity a = channels();
        ListView list = a.findViewById(R.id.pingdaos);
        idleUntil(() -> list.getAdapter().getCount() == 3);
        // The first tap enters edit mode, shown by the delete button becoming visible.
        a.findViewById(R.id.select_many).performClick();
        idleUntil(() -> a.findViewById(R.id.pdcancel).getVisibility() == View.VISIBLE);
        // In edit mode a tap on row 1 selects 相声精选 (3101) rather than playing it, and the delete
        // button removes it, leaving two rows.
        click(list, 1);
        a.findViewById(R.id.pdcancel).performClick();
        assertEquals(2, list.getAdapter().getCount());

        layout(list);
        View last = list.getChildAt(1);
        // Touches 午夜电台, now in row 1, 5 px below its top; the long click then starts the drag, and
        // the move and release drop it at y = 5 inside row 0.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, last.getTop() + 5, 0));
        list.getOnItemLongClickListener().onItemLongClick(list, last, 1, 1);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 5, 0));
        assertEquals("午夜电台", rowName(list, 0));

        // A second tap on the same button ends editing and submits the new order.
        a.findViewById(R.id.select_many).performClick();
        idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject reply = new JSONObject(post("/subscribe/list/" + BOX));
        assertEquals(2, reply.getJSONArray("con").length());
        assertEquals("3201", reply.getJSONArray("con").getJSONObject(0).getString("id"));
        assertEquals("3001", reply.getJSONArray("con").getJSONObject(1).getString("id"));
        // Exactly one channel sync reaches the box after the submit.
        idleUntil(() -> SimulatedBoxes.getBox(BOX).getChannelSyncs() == 1);
    }

    /** Editing a box with a password asks for it; a wrong one is refused; "forgotten" with the id's end clears it. */
    @Test
    public void editNeedsBoxPassword() throws Exception {
        subscribe("3001", "经典老歌");
        // Sets the box's password to 1234 on the server, so entering edit mode first asks for it.
        post("/activation/command", "deviceId", BOX, "pass", "1234");
        PingDaoActivity a = channels();
        ListView list = a.findViewById(R.id.pingdaos);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        a.findViewById(R.id.select_many).performClick();
        Dialog pwd = passwordDialog();
        ((EditText) pwd.findViewById(R.id.dialog_pwd_edit)).setText("9999");
        pwd.findViewById(R.id.dialog_confirm).performClick();
        TextView hint = pwd.findViewById(R.id.hint_msg);
        idleUntil(() -> "密码错误，请重新输入".equals(hint.getText().toString()));
        // After the wrong password edit mode was not entered.
        assertEquals(View.GONE, a.findViewById(R.id.pdcancel).getVisibility());

        pwd.findViewById(R.id.forget_pwd_btn).performClick();
        Dialog forgot = passwordDialog();
        ((EditText) forgot.findViewById(R.id.dialog_pwd_edit)).setText("D4E5F6");
        forgot.findViewById(R.id.dialog_confirm).performClick();
        idleUntil(() -> !forgot.isShowing());
        // The server now reports that the box has no password set.
        assertEquals("未设置密码", new JSONObject(post("/activation/message", "deviceId", BOX)).getString("des"));
    }

    /** The password dialog once it shows (a wait dialog may show before it). */
    private static Dialog passwordDialog() {
        // Checks for the password field instead of just taking the latest dialog, because a wait
        // dialog may be the latest one shown first.
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.dialog_pwd_edit) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The device list shows the current box's channels under it; a tap plays one, a failed lookup says so. */
    @Test
    public void deviceListChannels() throws Exception {
        subscribe("3001", "经典老歌");
        // The box holds songs only for album 3001, and the row for column 9999 is expected to fail
        // with "播放节目失败".
        subscribe("9999", "已下架");
        boxKnowsAlbum3001();
        // the box has just reported (FrameService counts a box silent for 5 s as offline)
        long now = System.currentTimeMillis();
        // The time is taken before waiting, so only a report made after this point ends the wait.
        idleUntil(() -> FrameService.getCurrentDevice(BOX, false).getDevice().getLastTimes() >= now);
        Activity a = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        ListView devices = a.findViewById(R.id.device_list_view);
        idleUntil(() -> {
            layout(devices);
            // The device list's second child is a nested ListView holding the current box's two
            // channels.
            return devices.getChildCount() > 1 && ((ListView) devices.getChildAt(1)).getCount() == 2;
        });
        ListView header = (ListView) devices.getChildAt(1);
        click(header, 1);
        idleUntil(() -> "播放节目失败".equals(ShadowToast.getTextOfLatestToast()));
        // Row 0 is column 3001, whose songs the box holds, so the tap makes it the box's current
        // column.
        click(header, 0);
        idleUntil(() -> "3001".equals(SimulatedBoxes.getBox(BOX).getInfo().getColumnId()));
    }

    /** The play page's live information: the station at the box's address. */
    @Test
    public void liveInfoForPlayPage() throws Exception {
        // Subscribing to 1101 beforehand is why the result reports isSubscribe as "1".
        subscribe("1101", "城市之声");
        ZhiBo[] got = new ZhiBo[1];
        PlayPageZhiBoXQ xq = new PlayPageZhiBoXQ();
        // The listener writes into a one-element array so the lambda can hand the result back to
        // the test.
        xq.setZhiBoListener(z -> got[0] = z);
        xq.sendZhiBo(HttpClentLinkNet.BaseAddr + "/live/1101.m3u8", BOX);
        idleUntil(() -> got[0] != null);
        assertEquals("城市之声", got[0].getName());
        assertEquals("FM 101.7", got[0].getFm());
        assertEquals("1", got[0].getIsSubscribe());
    }
}
