package com.dravovel.zjyt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.view.DialogShow;
import com.hzlh.cloudbox.deviceinfo.SimulatedBoxes;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ContentServer;

/** Starts the content server's stand-in and points the app at it through its own setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ContentServer server;
    protected Application app;
    private ServiceController<FrameService> frame;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ContentServer();
        String base = server.start();
        // server.start() ends the base with '/'. It is dropped here because the paths appended to
        // it start with '/'.
        base = base.substring(0, base.length() - 1);
        SharePreferenceDataUtil.setSharedStringData(app, "interfaceIp", base);
        SharePreferenceDataUtil.setSharedStringData(app, "weixinIp", base + "/cloudtb/");
        SharePreferenceDataUtil.setSharedStringData(app, "baseAddress", base);
        // post() builds its URLs from this static too.
        HttpClentLinkNet.BaseAddr = base;
        // Each test starts with no simulated boxes.
        SimulatedBoxes.reset();
    }

    /** Also logs out and forgets the chosen player, the carousel mode and the message dialog, which the app keeps in statics. */
    @After
    public void stopServer() throws Exception {
        if (frame != null) {
            frame.destroy();
        }
        server.stop();
        Constants.isLogin = false;
        Constants.userMode = null;
        Constants.user_is_vip = false;
        Constants.LOCAL_PLAY_FLAG = "";
        Constants.luboType = ""; // ends LuboUtil's polling
        // isShowing is not reachable from here, so it is cleared through reflection. Left true, it
        // would carry into the next test.
        Field showing = DialogShow.class.getDeclaredField("isShowing");
        showing.setAccessible(true);
        showing.set(null, false);
    }

    /**
     * Puts the simulated box on the network with "devid" (the box's or the phone's) as the chosen device,
     * starts FrameService and waits until it has seen the box.
     */
    protected void startBox(String box, String devid) {
        SharePreferenceDataUtil.setSharedStringData(app, "devid", devid);
        SimulatedBoxes.addBox(box, "客厅");
        // Cleared so the wait below only passes on a fresh discovery of the box.
        FrameService.deviceList.clear();
        frame = Robolectric.buildService(FrameService.class).create();
        idleUntil(() -> FrameService.getCurrentDevice(box, false) != null);
    }

    /** Registers a phone on the server as a user would (code by SMS, then the register request). */
    protected void registerUser(String phone, String password) throws Exception {
        post("/phoneUser/sendSMS", "phone", phone, "type", "1");
        post("/phoneUser/valiCode", "phone", phone, "code", server.smsCode(phone));
        post("/phoneUser/register", "phone", phone, "password", password);
    }

    /** A form POST to the server, outside the app (field names and values in turn); returns the reply body. */
    protected String post(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        // kv holds name and value pairs, and an odd count throws on the missing value. Only the
        // values are URL-encoded.
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(HttpClentLinkNet.BaseAddr + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        // getInputStream throws on an HTTP error status, which fails the test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Lets time pass on the main looper until the activity starts another one; returns its intent. */
    protected static Intent nextActivity(Activity activity) {
        // Peeked first, so the intent is taken off the queue only once it is there.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** idleUntil with the main looper's clock running (the app and the box post delayed work). */
    protected static void waitFor(BooleanSupplier done) {
        idleUntil(() -> {
            // Each round moves the clock 100 ms so delayed posts come due. idle() alone runs only
            // what is already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive from other threads). */
    protected static void idleUntil(BooleanSupplier done) {
        // Ten seconds of real time, after which the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait without failing.
                return;
            }
        }
        throw new AssertionError("timed out");
    }
}
