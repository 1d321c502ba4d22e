package com.dravovel.zjyt.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dravovel.zjyt.AppTestBase;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.player.MyPlayerActivitys;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.single.SingleActivity;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.hzlh.cloudbox.deviceinfo.SimulatedBoxes;
import com.hzlh.cloudbox.model.SoundBoxInfo;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import com.dravovel.zjyt.service.XPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public class AlbumTest extends AppTestBase {
    static final String BOX = "A1B2C3D4E5F6";
    ServiceController<FrameService> frame;

    @Before
    public void startFrame() {
        Constants.LOCAL_PLAY_FLAG = "localplayerzjh@";
        SharePreferenceDataUtil.setSharedStringData(app, "devid", Constants.LOCAL_PLAY_FLAG);
        SimulatedBoxes.addBox(BOX, "客厅");
        FrameService.deviceList.clear();
        frame = Robolectric.buildService(FrameService.class).create();
        idleUntil(() -> FrameService.getCurrentDevice(BOX, false) != null);
    }

    @After
    public void stopFrame() {
        frame.destroy();
        Constants.LOCAL_PLAY_FLAG = "";
        Constants.isLogin = false;
        Constants.userMode = null;
    }

    private SingleActivity album(String id) {
        Intent i = new Intent(app, SingleActivity.class).putExtra("zjId", id).putExtra("zjName", "经典老歌")
                .putExtra("providerCode", "12010").putExtra("clumnId", id);
        SingleActivity a = Robolectric.buildActivity(SingleActivity.class, i).setup().get();
        ListView songs = a.findViewById(R.id.single_song_lv);
        idleUntil(() -> songs.getAdapter().getCount() > 0);
        return a;
    }

    /** On the box: 播放全部 plays the album from its first song on the box, then opens the play page. */
    @Test
    public void playAlbumOnBox() {
        SharePreferenceDataUtil.setSharedStringData(app, "devid", BOX);
        SingleActivity a = album("3001");
        a.findViewById(R.id.p_icon).performClick();
        SoundBoxInfo box = SimulatedBoxes.getBox(BOX).getInfo();
        idleUntil(() -> "3001".equals(box.getColumnId()));
        assertEquals("40011", box.getSongId());
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MyPlayerActivitys.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Runs the main looper forward in small steps until the condition holds. */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * On the phone: a tapped song plays through XPlayerService and the play page shows it; at the
     * end of the song the queue moves on to the next one.
     */
    @Test
    public void playSongOnPhoneThenNext() {
        String base = HttpClentLinkNet.BaseAddr;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/media/40011.mp3"), new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/media/40012.mp3"), new ShadowMediaPlayer.MediaInfo(30000, 0));
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        SharePreferenceDataUtil.setSharedBooleanData(app, "disableNetwork", true);
        ServiceController<XPlayerService> player = Robolectric.buildService(XPlayerService.class).create();
        try {
            SingleActivity a = album("3001");
            ListView songs = a.findViewById(R.id.single_song_lv);
            songs.performItemClick(songs.getAdapter().getView(0, null, songs), 0, 0);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(MyPlayerActivitys.class.getName(), next.getComponent().getClassName());
            MyPlayerActivitys page = Robolectric.buildActivity(MyPlayerActivitys.class, next).setup().get();
            TextView title = page.findViewById(R.id.title_name);
            waitFor(() -> "月亮代表我的心".equals(title.getText().toString()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            waitFor(() -> "甜蜜蜜".equals(title.getText().toString()));
        } finally {
            player.destroy();
        }
    }
}
