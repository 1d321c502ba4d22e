/*
 * Robolectric tests for box management: choosing a box on the radar screen, offline marking, the
 * box and hotspot passwords, fast connect, Wi-Fi, renaming, the sleep timer, FM, timed play,
 * firmware and the shop page. startFrame starts BOX and waits until FrameService reports a current
 * device. reset clears FastConnectYtb2Activity's static wifi_name after each test. The helpers
 * openSearch, ap and pwd fill in and read back screens that several tests share. Results are
 * checked against SimulatedBoxes state, toasts, dialogs, SharedPreferences and the base class's
 * post, and asynchronous steps are awaited through idleUntil or waitFor conditions.
 */
package com.dravovel.zjyt.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.zjyt.AppTestBase;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.searchdevice.FastConnectYtb1Activity;
import com.dravovel.zjyt.searchdevice.FastConnectYtb2Activity;
import com.dravovel.zjyt.searchdevice.FastConnectYtbResultActivity;
import com.dravovel.zjyt.searchdevice.SearchDeviceActivity;
import com.dravovel.zjyt.searchdevice.SettingWifiActivity;
import com.dravovel.zjyt.comment.CommentActivity;
import com.dravovel.zjyt.db.CloudBoxDao;
import com.dravovel.zjyt.musichtml.YouzanActivity;
import com.dravovel.zjyt.setting.ApSettingActivity;
import com.dravovel.zjyt.setting.FirmwareActivity;
import com.dravovel.zjyt.setting.FirmwareStateActivity;
import com.dravovel.zjyt.setting.SettingDevNameActivity;
import com.dravovel.zjyt.setting.WifiSettingActivity;
import com.dravovel.zjyt.timingplay.TimingCloseActivity;
import com.dravovel.zjyt.timingplay.TimingCreateRadioActivity;
import com.dravovel.zjyt.timingplay.TimingPlayActivity;
import com.dravovel.zjyt.timingplay.TimingSetTimeActivity;
import com.dravovel.zjyt.setting.SettingActivity1;
import com.dravovel.zjyt.setting.SettingPwdActivity;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.hzlh.cloudbox.deviceinfo.SimulatedBoxes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class BoxTest extends AppTestBase {
    static final String BOX = "A1B2C3D4E5F6";

    @Before
    public void startFrame() {
        Constants.LOCAL_PLAY_FLAG = "localplayerzjh@";
        // Unlike AlbumTest, BOX itself is passed as the second argument to startBox.
        startBox(BOX, BOX);
        // The tests need FrameService to have a current device for the local-play flag before they
        // run.
        idleUntil(() -> FrameService.getCurrentDevice(Constants.LOCAL_PLAY_FLAG, false) != null);
    }

    @After
    public void reset() {
        // wifi_name is a static field, so clearing it keeps one test's Wi-Fi pick from carrying
        // into the next.
        FastConnectYtb2Activity.wifi_name = null;
    }

    /** The radar lists the found box; a tap selects it; the volume key then turns the box up. */
    @Test
    public void selectBoxAndTurnItUp() {
        // Starting from the local-play flag means only the tap below can switch "devid" to BOX.
        SharePreferenceDataUtil.setSharedStringData(app, "devid", Constants.LOCAL_PLAY_FLAG);
        SearchDeviceActivity a = openSearch();
        ListView list = a.findViewById(R.id.search_device_list_view);
        TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.search_device_name_tv);
        // startsWith is used because the row's name can carry a suffix, such as the offline mark
        // in silentBoxMarkedOffline.
        assertTrue(name.getText().toString().startsWith("客厅"));
        list.performItemClick(null, 1, 1);
        assertEquals(BOX, SharePreferenceDataUtil.getSharedStringData(app, "devid"));
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // The volume key on the radar screen is sent to the chosen box, which must then report
        // volume "35".
        idleUntil(() -> "35".equals(SimulatedBoxes.getBox(BOX).getInfo().getVolume()));
    }

    /** A box that stops answering is marked offline and listed so. */
    @Test
    public void silentBoxMarkedOffline() {
        SimulatedBoxes.setOnline(BOX, false);
        // Taking the box offline is not enough; the test waits until FrameService has marked it
        // before listing.
        idleUntil(() -> FrameService.getCurrentDevice(BOX, false).isOffLine());
        SearchDeviceActivity a = openSearch();
        ListView list = a.findViewById(R.id.search_device_list_view);
        TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.search_device_name_tv);
        assertEquals("客厅(离线)", name.getText().toString());
    }

    /** Setting the box password with its checks; then the box settings ask for it. */
    @Test
    public void passwordGuardsSettings() {
        SettingPwdActivity p = Robolectric.buildActivity(SettingPwdActivity.class).setup().get();
        p.findViewById(R.id.pwd_btn).performClick();
        // pwd returns the error label's text after confirm: empty input, a three-digit "123" and a
        // mismatching pair each give their own message, and a four-digit pair is accepted.
        assertEquals("新密码不能为空", pwd(p, "", ""));
        assertEquals("密码位数有误,请重新输入", pwd(p, "123", "123"));
        assertEquals("两次密码输入不一致", pwd(p, "1234", "1235"));
        pwd(p, "1234", "1234");
        idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));

        // Clearing the password stored for BOX makes the settings entry ask for it, as a phone
        // that never set it would.
        SharePreferenceDataUtil.setSharedStringData(app, BOX + "pwd", ""); // another phone
        SearchDeviceActivity a = openSearch();
        ListView list = a.findViewById(R.id.search_device_list_view);
        list.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.search_setting_lly).performClick();
        // The settings tap resolves asynchronously, so the test waits until the latest dialog has
        // a password field.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pwd_edit) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_pwd_edit)).setText("1234");
        d.findViewById(R.id.dialog_confirm).performClick();
        // peek leaves the intent in place, so getNextStartedActivity below can still read it.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(SettingActivity1.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // the screen now offers a change: the new password replaces the first
        ShadowToast.reset();
        ((EditText) p.findViewById(R.id.new_pwd_edt)).setText("5678");
        ((EditText) p.findViewById(R.id.confirm_pwd_edt)).setText("5678");
        // The toast history was cleared just before, so the earlier "设置成功" toast cannot satisfy
        // the wait below; the accepted pair must then be stored under BOX + "pwd".
        p.findViewById(R.id.set_pwd_confirm).performClick();
        idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5678", SharePreferenceDataUtil.getSharedStringData(app, BOX + "pwd"));
    }

    /** Fast connect: tick, pick the phone's Wi-Fi, give its password; the new box comes online. */
    @Test
    public void fastConnectBringsBoxOnline() {
        SimulatedBoxes.addNetwork("HomeNet", "12345678");
        SimulatedBoxes.addPendingBox("0A0B0C0D0E0F", "新音箱");
        FastConnectYtb1Activity f1 = Robolectric.buildActivity(FastConnectYtb1Activity.class).setup().get();
        // Without this tick, continue starts nothing, as fastConnectChecks shows.
        f1.findViewById(R.id.fast_connect_checked).performClick();
        f1.findViewById(R.id.fast_connect1_continue).performClick();
        ActivityController<FastConnectYtb2Activity> f2 = Robolectric.buildActivity(
                FastConnectYtb2Activity.class, shadowOf(f1).getNextStartedActivity()).setup();
        f2.get().findViewById(R.id.fast_connect2_wifiname).performClick();
        ScanResult net = new ScanResult();
        net.SSID = "HomeNet";
        // The scan results are set before the picker is built, so its list has HomeNet to show.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(net));
        SettingWifiActivity picker = Robolectric.buildActivity(SettingWifiActivity.class,
                shadowOf(f2.get()).getNextStartedActivity()).setup().get();
        // One second of looper time lets the picker fill its list from the scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView nets = picker.findViewById(R.id.wifi_list);
        // Position 1 is the first network row in the picker.
        nets.performItemClick(null, 1, 1);
        // Pausing and resuming the second step lets its onResume run again after the pick, before
        // the password is typed.
        f2.pause().resume();
        ((EditText) f2.get().findViewById(R.id.fast_connect2_wifipwd)).setText("12345678");
        // Connecting with the right key must make the pending box 0A0B0C0D0E0F report HomeNet as
        // its network.
        f2.get().findViewById(R.id.fast_connect2_start).performClick();
        FastConnectYtbResultActivity r = Robolectric.buildActivity(FastConnectYtbResultActivity.class,
                shadowOf(f2.get()).getNextStartedActivity()).setup().get();
        TextView above = r.findViewById(R.id.fast_connect_text_above);
        waitFor(() -> "连接成功".equals(above.getText().toString()));
        assertEquals("HomeNet", SimulatedBoxes.getBox("0A0B0C0D0E0F").getSsid());
    }

    /** Fast connect's checks: no tick, no password, a wrong password (the box stays off). */
    @Test
    public void fastConnectChecks() {
        SimulatedBoxes.addNetwork("HomeNet", "12345678");
        SimulatedBoxes.addPendingBox("0A0B0C0D0E0F", "新音箱");
        FastConnectYtb1Activity f1 = Robolectric.buildActivity(FastConnectYtb1Activity.class).setup().get();
        f1.findViewById(R.id.fast_connect1_continue).performClick();
        // With the box unticked, continue starts no activity.
        assertNull(shadowOf(f1).getNextStartedActivity());
        FastConnectYtb2Activity f2 = Robolectric.buildActivity(FastConnectYtb2Activity.class).setup().get();
        // A second step with no password entered refuses to start.
        f2.findViewById(R.id.fast_connect2_start).performClick();
        assertEquals("wifi密码不能为空", ShadowToast.getTextOfLatestToast());
        // The result screen is built directly with the wrong key 87654321 for HomeNet, bypassing
        // the first two steps.
        Intent wrong = new Intent().putExtra("fast_connect2_wifiname", "HomeNet")
                .putExtra("fast_connect2_wifipwd", "87654321");
        FastConnectYtbResultActivity r = Robolectric.buildActivity(FastConnectYtbResultActivity.class, wrong)
                .setup().get();
        // The looper clock is advanced 46 s before the failure text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        assertEquals("连接失败，请重试", ((TextView) r.findViewById(R.id.fast_connect_text_above)).getText());
    }

    /** Renaming the box: the box takes the new name and the screen says so. */
    @Test
    public void renameBox() {
        SettingDevNameActivity n = Robolectric.buildActivity(SettingDevNameActivity.class).setup().get();
        ((EditText) n.findViewById(R.id.dev_name_edt)).setText("卧室");
        // The new name must reach the simulated box's state, not only the toast.
        n.findViewById(R.id.set_name_confirm).performClick();
        idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("卧室", SimulatedBoxes.getBox(BOX).getState().getDeviceName());
    }

    /** The box's hotspot password: empty, too short, differing, then set. */
    @Test
    public void apPassword() {
        ApSettingActivity a = Robolectric.buildActivity(ApSettingActivity.class).setup().get();
        // ap returns the error label's text: empty input, the seven-character "1234567" and a
        // mismatching pair each have their own message.
        assertEquals("新密码不能为空", ap(a, "", ""));
        assertEquals("WIFI密码长度不正确，至少为8位，最长为63位", ap(a, "1234567", "1234567"));
        assertEquals("两次密码输入不一致", ap(a, "12345678", "12345679"));
        ap(a, "12345678", "12345678");
        idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // The hotspot name is "YT-" plus the last six characters of BOX: A1B2C3D4E5F6 gives
        // YT-D4E5F6.
        assertEquals("YT-D4E5F6", SimulatedBoxes.getBox(BOX).getApSsid());
        assertEquals("12345678", SimulatedBoxes.getBox(BOX).getApPassword());
    }

    /** Wi-Fi: the box's network is ticked; another needs a key of 8-63 characters; the box joins it. */
    @Test
    public void wifiSetting() {
        SimulatedBoxes.addNetwork("HomeNet", "12345678");
        SimulatedBoxes.addNetwork("Office", "officepass");
        SimulatedBoxes.addBox(BOX, "客厅");
        WifiSettingActivity w = Robolectric.buildActivity(WifiSettingActivity.class).setup().get();
        ListView nets = w.findViewById(R.id.wifi_list);
        // The list is ready once it has three rows and row 1's state icon was created from
        // set_wifi_suc, which marks the box's current network.
        idleUntil(() -> nets.getAdapter().getCount() == 3 && shadowOf(nets.getAdapter().getView(1, null, nets)
                .findViewById(R.id.wifi_state_icon).getBackground()).getCreatedFromResId() == R.drawable.set_wifi_suc);
        // Tapping row 2 opens the password dialog for another network.
        nets.performItemClick(null, 2, 2);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_pwd_edit)).setText("short");
        // "short" has five characters, under the 8 required, so the dialog stays open.
        d.findViewById(R.id.dialog_confirm).performClick();
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.dialog_pwd_edit)).setText("officepass");
        d.findViewById(R.id.dialog_confirm).performClick();
        // The box must then report Office as its network.
        idleUntil(() -> "Office".equals(SimulatedBoxes.getBox(BOX).getSsid()));
    }

    /** Box settings: the sleep timer's countdown, FM (87.5-108.0), remembering the box. */
    @Test
    public void boxSettings() {
        TimingCloseActivity t = Robolectric.buildActivity(TimingCloseActivity.class).setup().get();
        // The second option of the sleep timer sets 30 minutes, confirmed by its toast.
        t.findViewById(R.id.timingclose_layout_2).performClick();
        idleUntil(() -> "30分钟后音箱将自动关闭".equals(ShadowToast.getTextOfLatestToast()));
        ActivityController<SettingActivity1> settings = Robolectric.buildActivity(SettingActivity1.class).setup();
        SettingActivity1 s = settings.get();
        TextView countdown = s.findViewById(R.id.set_close_time);
        // The settings screen then shows the countdown as two-digit "(mm:ss)".
        idleUntil(() -> countdown.getText().toString().matches("\\(\\d\\d:\\d\\d\\)"));

        s.findViewById(R.id.index_9).performClick();
        Dialog fm = ShadowDialog.getLatestDialog();
        ((EditText) fm.findViewById(R.id.fm_dialog_input_edit)).setText(".");
        // A lone "." is refused and the dialog stays up.
        fm.findViewById(R.id.fm_dialog_confirm).performClick();
        assertTrue(fm.isShowing());
        ((EditText) fm.findViewById(R.id.fm_dialog_input_edit)).setText("120");
        // 120 lies outside 87.5 to 108.0, so the range hint becomes visible.
        fm.findViewById(R.id.fm_dialog_confirm).performClick();
        assertEquals(View.VISIBLE, fm.findViewById(R.id.fm_hint_msg).getVisibility());
        ((EditText) fm.findViewById(R.id.fm_dialog_input_edit)).setText("99.5");
        fm.findViewById(R.id.fm_dialog_confirm).performClick();
        idleUntil(() -> "设置成功！".equals(ShadowToast.getTextOfLatestToast()));
        // 99.5 is accepted and the box's FM value is compared within 0.01.
        assertEquals(99.5f, SimulatedBoxes.getBox(BOX).getFm(), 0.01f);

        // The same button remembers the box on the first tap and forgets it on the second, as
        // CloudBoxDao shows.
        s.findViewById(R.id.set_telnet_btn).performClick();
        assertEquals(BOX, CloudBoxDao.queryAllBox(app).get(0).getDeviceid());
        s.findViewById(R.id.set_telnet_btn).performClick();
        assertTrue(CloudBoxDao.queryAllBox(app).isEmpty());

        // an offline notice while the chosen box is not among those found; leaving the settings
        // and radar screens lets go of their receivers
        SharePreferenceDataUtil.setSharedStringData(app, "devid", "F0F0F0F0F0F0");
        // The offline broadcast arrives while "devid" names a box that was never found, and idle
        // lets its receivers run.
        app.sendBroadcast(new Intent("android.offlinemsg.info"));
        shadowOf(Looper.getMainLooper()).idle();
        settings.pause().stop().destroy();
        Robolectric.buildActivity(SearchDeviceActivity.class).setup().pause().stop().destroy();
        // Receivers are matched by their enclosing class, so none created inside either screen may
        // remain registered after the screens are destroyed.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(r ->
                r.getBroadcastReceiver().getClass().getEnclosingClass() == SettingActivity1.class
                || r.getBroadcastReceiver().getClass().getEnclosingClass() == SearchDeviceActivity.class));
    }

    /** Timed play: an album (none picked is refused) and a time; kept by the server, synced by the box. */
    @Test
    public void createTimedPlay() {
        TimingPlayActivity list = Robolectric.buildActivity(TimingPlayActivity.class).setup().get();
        list.findViewById(R.id.timingplay_create_but).performClick();
        TimingCreateRadioActivity c = Robolectric.buildActivity(TimingCreateRadioActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        GridView grid = c.findViewById(R.id.timingplay_create_content);
        idleUntil(() -> grid.getAdapter().getCount() > 0);
        // Confirming before any album is picked shows "请选择专辑" and goes no further.
        c.findViewById(R.id.timingplay_create_sure).performClick();
        assertEquals("请选择专辑", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 0, 0);
        c.findViewById(R.id.timingplay_create_sure).performClick();
        Intent ask = shadowOf(c).getNextStartedActivity();
        TimingSetTimeActivity time = Robolectric.buildActivity(TimingSetTimeActivity.class, ask).setup().get();
        ((NumberPicker) time.findViewById(R.id.time_hour)).setValue(7);
        ((NumberPicker) time.findViewById(R.id.time_minute)).setValue(5);
        // Hour 7 and minute 5 are set on the pickers, and the list later shows the minute padded
        // as 7:05.
        time.findViewById(R.id.summit).performClick();
        // The time screen was built separately, so its result is handed back to the create screen
        // by hand.
        shadowOf(c).receiveResult(ask, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
        idleUntil(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast())
                && SimulatedBoxes.getBox(BOX).getTimePlaySyncs() == 1);
        TimingPlayActivity again = Robolectric.buildActivity(TimingPlayActivity.class).setup().get();
        ListView rows = again.findViewById(R.id.timingplay_content_list);
        idleUntil(() -> rows.getAdapter().getCount() == 1);
        assertEquals("每天 7:05 播放", ((TextView) rows.getAdapter().getView(0, null, rows)
                .findViewById(R.id.persionradio_time)).getText().toString());
    }

    /** Timed play list: a tap plays the album on the box; select all and delete, and the box syncs. */
    @Test
    public void timedPlayList() throws Exception {
        // Two timed plays for BOX are saved through the backend before the list opens, so it shows
        // two rows.
        post("/bespoke/save", "deviceId", BOX, "itemId", "3001", "supplierId", "12010", "specialId", "3001", "time", "7:05");
        post("/bespoke/save", "deviceId", BOX, "itemId", "3002", "supplierId", "12010", "specialId", "3002", "time", "8:10");
        TimingPlayActivity t = Robolectric.buildActivity(TimingPlayActivity.class).setup().get();
        ListView rows = t.findViewById(R.id.timingplay_content_list);
        idleUntil(() -> rows.getAdapter().getCount() == 2);
        // Tapping a row plays that entry's album on the box at once, here column 3001.
        rows.performItemClick(null, 0, 0);
        idleUntil(() -> "3001".equals(SimulatedBoxes.getBox(BOX).getInfo().getColumnId()));
        assertEquals("PLAYING", SimulatedBoxes.getBox(BOX).getInfo().getState());
        // Management mode must be opened before the select-all and delete buttons take effect.
        t.findViewById(R.id.timingplay_managment_but).performClick();
        t.findViewById(R.id.timingplay_select_all).performClick();
        t.findViewById(R.id.timingplay_delete_but).performClick();
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())
                && SimulatedBoxes.getBox(BOX).getTimePlaySyncs() == 1);
        assertEquals(0, rows.getAdapter().getCount());
        // Besides the empty adapter, the backend's list for BOX must be empty too.
        assertTrue(post("/bespoke/list/" + BOX).contains("\"con\":[]"));
    }

    /** Firmware: a newer image is offered and the box flashes it. */
    @Test
    public void firmwareUpgrade() throws Exception {
        SettingActivity1 s = Robolectric.buildActivity(SettingActivity1.class).setup().get();
        s.findViewById(R.id.index_4).performClick();
        FirmwareActivity f = Robolectric.buildActivity(FirmwareActivity.class, nextActivity(s)).setup().get();
        Thread.sleep(1000); // a second tap within a second is ignored
        // Confirming opens an alert dialog, and its positive button starts the upgrade screen.
        f.findViewById(R.id.firmware_confirm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FirmwareStateActivity state = Robolectric.buildActivity(FirmwareStateActivity.class, nextActivity(f)).setup().get();
        TextView msg = state.findViewById(R.id.update_msg);
        // A wall-clock deadline of 30 s, 30 000 000 000 ns, bounds the loop, and the assertion
        // below reports failure if the text never arrives.
        long end = System.nanoTime() + 30_000_000_000L;
        while (!"刷写成功".equals(msg.getText().toString()) && System.nanoTime() < end) {
            // The always-true condition makes each pass a single call to the base helper before
            // the text is read again.
            idleUntil(() -> true);
        }
        assertEquals("刷写成功", msg.getText().toString());
        // The space in the image's file name arrives URL-encoded as %20.
        assertTrue(SimulatedBoxes.getBox(BOX).getUpgradeUrl().endsWith("/firmware/2015-08-01%20V2.2.0.bin"));
    }

    /** The shop page loads; comment opens the comments of that club item. */
    @Test
    public void shopPage() {
        String url = HttpClentLinkNet.BaseAddr + "/page/shop/1202";
        Intent open = new Intent().putExtra("clubid", "1202").putExtra("htmlurl", url)
                .putExtra("htmltitle", "云听周边商城").putExtra("imgurl", "");
        YouzanActivity y = Robolectric.buildActivity(YouzanActivity.class, open).setup().get();
        WebView web = y.findViewById(R.id.html);
        // The page counts as loaded once the shadow WebView's last loaded URL is the shop URL.
        idleUntil(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
        y.findViewById(R.id.comment_html).performClick();
        Intent next = shadowOf(y).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        // The comment page gets the club id under correlateId.
        assertEquals("1202", next.getStringExtra("correlateId"));
    }

    /** The radar screen, once its sweep has listed the boxes found. */
    private static SearchDeviceActivity openSearch() {
        // Waits for rows beyond the header, since the radar lists boxes only after its sweep.
        SearchDeviceActivity a = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
        ListView list = a.findViewById(R.id.search_device_list_view);
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        return a;
    }

    private static String ap(ApSettingActivity a, String pwd, String again) {
        ((EditText) a.findViewById(R.id.ap_new_pwd_edt)).setText(pwd);
        ((EditText) a.findViewById(R.id.ap_confirm_pwd_edt)).setText(again);
        // Both fields are filled before confirm, so one call covers one attempt; the returned
        // label text is whatever the screen last set.
        a.findViewById(R.id.ap_pwd_confirm).performClick();
        return ((TextView) a.findViewById(R.id.ap_pwd_error)).getText().toString();
    }

    private static String pwd(SettingPwdActivity p, String pwd, String again) {
        ((EditText) p.findViewById(R.id.set_new_pwd_edt)).setText(pwd);
        ((EditText) p.findViewById(R.id.set_confirm_pwd_edt)).setText(again);
        // Fills the box-password screen's two fields and confirms, then returns its error label
        // for the caller to compare.
        p.findViewById(R.id.set_pwd_confirm).performClick();
        return ((TextView) p.findViewById(R.id.set_pwd_error)).getText().toString();
    }
}
