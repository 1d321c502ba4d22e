package com.dravovel.zjyt.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.zjyt.AppTestBase;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.searchdevice.SearchDeviceActivity;
import com.dravovel.zjyt.setting.SettingActivity1;
import com.dravovel.zjyt.setting.SettingPwdActivity;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.hzlh.cloudbox.deviceinfo.SimulatedBoxes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class BoxTest extends AppTestBase {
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
    }

    /** The radar lists the found box; a tap selects it; the volume key then turns the box up. */
    @Test
    public void selectBoxAndTurnItUp() {
        SearchDeviceActivity a = openSearch();
        ListView list = a.findViewById(R.id.search_device_list_view);
        TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.search_device_name_tv);
        assertTrue(name.getText().toString().startsWith("客厅"));
        list.performItemClick(null, 1, 1);
        assertEquals(BOX, SharePreferenceDataUtil.getSharedStringData(app, "devid"));
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        idleUntil(() -> "35".equals(SimulatedBoxes.getBox(BOX).getInfo().getVolume()));
    }

    /** A box that stops answering is marked offline and listed so. */
    @Test
    public void silentBoxMarkedOffline() {
        SimulatedBoxes.setOnline(BOX, false);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        idleUntil(() -> FrameService.getCurrentDevice(BOX, false).isOffLine());
        SearchDeviceActivity a = openSearch();
        ListView list = a.findViewById(R.id.search_device_list_view);
        TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.search_device_name_tv);
        assertEquals("客厅(离线)", name.getText().toString());
    }

    /** Setting the box password with its checks; then the box settings ask for it. */
    @Test
    public void passwordGuardsSettings() {
        SharePreferenceDataUtil.setSharedStringData(app, "devid", BOX);
        SettingPwdActivity p = Robolectric.buildActivity(SettingPwdActivity.class).setup().get();
        p.findViewById(R.id.pwd_btn).performClick();
        assertEquals("新密码不能为空", pwd(p, "", ""));
        assertEquals("密码位数有误,请重新输入", pwd(p, "123", "123"));
        assertEquals("两次密码输入不一致", pwd(p, "1234", "1235"));
        pwd(p, "1234", "1234");
        idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));

        SharePreferenceDataUtil.setSharedStringData(app, BOX + "pwd", ""); // another phone
        SearchDeviceActivity a = openSearch();
        ListView list = a.findViewById(R.id.search_device_list_view);
        list.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.search_setting_lly).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pwd_edit) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_pwd_edit)).setText("1234");
        d.findViewById(R.id.dialog_confirm).performClick();
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(SettingActivity1.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** The radar screen, once its sweep has listed the boxes found. */
    private static SearchDeviceActivity openSearch() {
        SearchDeviceActivity a = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
        ListView list = a.findViewById(R.id.search_device_list_view);
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return list.getAdapter().getCount() > list.getHeaderViewsCount();
        });
        return a;
    }

    private static String pwd(SettingPwdActivity p, String pwd, String again) {
        ((EditText) p.findViewById(R.id.set_new_pwd_edt)).setText(pwd);
        ((EditText) p.findViewById(R.id.set_confirm_pwd_edt)).setText(again);
        p.findViewById(R.id.set_pwd_confirm).performClick();
        return ((TextView) p.findViewById(R.id.set_pwd_error)).getText().toString();
    }
}
