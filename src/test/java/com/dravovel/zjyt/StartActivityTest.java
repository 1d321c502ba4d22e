/*
 * Drives the launcher activity under Robolectric through three starts. A first launch goes through
 * the guide's pages to the main tabs. A launch with stored credentials logs in and shows the
 * start-page picture, whose tap opens a web page. A later launch without them goes straight on to
 * the tabs. Each test builds the next activity from the intent the previous one started, as
 * Android would.
 */
package com.dravovel.zjyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.guid.GuideActivity;
import com.dravovel.zjyt.main1.MainActivity;
import com.dravovel.zjyt.musichtml.MusicHtmlActivity;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: the launcher activity, the guide on a first launch, auto-login and the start-page ad later. */
public class StartActivityTest extends AppTestBase {

    @Test
    public void firstLaunchShowsTheGuideThenTheTabs() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // the services it starts come up without error
        Intent service;
        // Drains each service StartActivity asked for, creating it and giving it one start
        // command, so a failing service fails this test.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                    .asSubclass(Service.class), service).create().startCommand(0, 1);
        }
        // No "isshow1" preference is stored yet, so the launcher goes to the guide.
        Intent next = nextActivity(start);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.contentPager);
        // At most one swipe per page, stopping as soon as the guide starts an activity.
        for (int i = 0; i < pager.getAdapter().getCount() && shadowOf(guide).peekNextStartedActivity() == null; i++) {
            AppStart.swipe(pager);
        }
        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The guide marks this start of MainActivity as the first login.
        assertTrue(next.getBooleanExtra("isFirstLogin", false));
        // Building MainActivity from the guide's intent proves the tab layout inflates.
        assertNotNull(Robolectric.buildActivity(MainActivity.class, next).setup().get()
                .findViewById(R.id.tab_hitfm_image));
    }

    @Test
    public void laterLaunchLogsInAndOffersTheStartPage() throws Exception {
        // Registers through the server directly, then stores the auto-login preferences the
        // launcher reads.
        registerUser("13800000001", "secret1");
        SharePreferenceDataUtil.setSharedStringData(app, "isshow1", "yes");
        SharePreferenceDataUtil.setSharedBooleanData(app, "isautologin", true);
        SharePreferenceDataUtil.setSharedStringData(app, "loginphone", "13800000001");
        SharePreferenceDataUtil.setSharedStringData(app, "loginpassword", "secret1");
        // Both are cleared so the wait below passes only once the app's own login and start-page
        // data have arrived.
        Constants.isLogin = false;
        Constants.psBean = null;

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idleUntil(() -> Constants.isLogin && Constants.psBean != null);
        assertEquals("13800000001", Constants.userMode.getPhone());
        // the start page's picture shows, with its close button
        View close = start.findViewById(R.id.delet);
        // waitFor runs the looper's clock, since the picture and its close button appear later.
        waitFor(() -> close.getVisibility() == View.VISIBLE);

        start.findViewById(R.id.advertisement_img).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MusicHtmlActivity.class.getName(), next.getComponent().getClassName());
        // The opened page's URL carries the logged-in phone number.
        assertTrue(next.getStringExtra("htmlurl").contains("13800000001"));
        Constants.isLogin = false;
        Constants.userMode = null;
    }

    @Test
    public void laterLaunchGoesOnToTheTabsAfterTheSplash() throws Exception {
        // "isshow1" set skips the guide, and with no stored login the launcher still reaches
        // MainActivity with isLoginSuc.
        SharePreferenceDataUtil.setSharedStringData(app, "isshow1", "yes");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = nextActivity(start);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isLoginSuc", false));
    }
}
