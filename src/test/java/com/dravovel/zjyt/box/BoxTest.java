package com.dravovel.zjyt.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.zjyt.AppTestBase;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.searchdevice.SearchDeviceActivity;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.hzlh.cloudbox.deviceinfo.SimulatedBoxes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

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
        SearchDeviceActivity a = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
        ListView list = a.findViewById(R.id.search_device_list_view);
        idleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.search_device_name_tv);
        assertTrue(name.getText().toString().startsWith("客厅"));
        list.performItemClick(null, 1, 1);
        assertEquals(BOX, SharePreferenceDataUtil.getSharedStringData(app, "devid"));
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        idleUntil(() -> "35".equals(SimulatedBoxes.getBox(BOX).getInfo().getVolume()));
    }
}
