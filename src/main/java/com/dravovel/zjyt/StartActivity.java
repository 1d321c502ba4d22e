/*
 * Runs the splash screen: it starts background services, may show a server-supplied advertisement
 * picture, then moves on to the guide or main screen. LoadFram requests the ad description with
 * the app version, and once that reply arrives gotoHome schedules the exit. One Handler orders the
 * steps through message codes 101 (leave), 103 (show the ad) and 109 (stop the notification
 * service). An auto-login runs alongside and records its outcome in isLoginSuc, which is read
 * whenever the screen forwards, so its value depends on whether the login reply came first.
 * Results are shared through static fields on Constants.
 */
package com.dravovel.zjyt;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hzlh.cloudbox.model.SoundBoxState;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.common.GetPsBean;
import com.dravovel.zjyt.common.PsBean;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.db.CloudBoxDao;
import com.dravovel.zjyt.guid.GuideActivity;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.localhttpserver.WebService;
import com.dravovel.zjyt.main1.MainActivity;
import com.dravovel.zjyt.musichtml.MusicHtmlActivity;
import com.dravovel.zjyt.mycloudbox.UserMode;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.service.NotificationService;
import com.dravovel.zjyt.service.XPlayerService;
import com.dravovel.zjyt.util.NetWorkUtil;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends CActivity {
    /**
     * Shows the ad picture and, when an ad with a page address exists, opens that page on tap.
     */
    private ImageView advImg;
    /**
     * Close button for the ad; hidden until message 103 shows the picture, and a tap jumps
     * straight to the next screen.
     */
    private ImageView delet;
    private ImageLoader imageLoader;
    private PackageInfo info;
    /**
     * True when no launch of the current versionCode has been recorded yet; it chooses
     * GuideActivity over MainActivity.
     */
    private boolean firstLoad;
    /**
     * Version name read from preferences, or taken from the package on the run that first stores
     * it; passed on to the next activity.
     */
    private String version;
    //自动登录使用的手机号
    private String phone;

    /**
     * Time in ms of the last Back press that showed the exit hint; 0 means none yet, so the first
     * press always shows the hint.
     */
    private long touchTime = 0;

    /**
     * Passed to later screens; true when no auto-login is attempted or once the login reply
     * succeeds, and false while a login is pending or after it failed.
     */
    private boolean isLoginSuc = false;

    @Override
    protected void LoadFram() {
        setContentView(R.layout.advertisement_activity);
        initSettingIP();

        // 将APPID注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        imageLoader = ImageLoader.getInstance();
        // The loader has to be initialised here before gotoHome loads the ad picture or message
        // 103 displays it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        GetPsBean psBean = new GetPsBean();
        psBean.setPsBeanListener(new GetPsBean.GetPsBeanListener() {

            @Override
            public void setPsBean(PsBean psbean, boolean succeed) {
                // Called when the ad request finishes; a failed request leaves Constants.psBean
                // unchanged, and gotoHome runs either way, so the splash moves on with or without
                // an ad.
                if (succeed) {
                    Constants.psBean = psbean;
                }
                gotoHome();
            }
        });
        String pkName = this.getPackageName();
        try {
            String versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
            // The request carries the installed version name as text.
            psBean.sendGetPsBean("" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        advImg = (ImageView) this.findViewById(R.id.advertisement_img);
        advImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps do nothing without an ad page address; the pending 101 is cancelled so the
                // timer cannot open a second screen after this one.
                if (Constants.psBean != null && !StringUtils.isEmpty(Constants.psBean.getUrlInfo())) {
                    if (mHandler.hasMessages(101)) {
                        mHandler.removeMessages(101);
                    }
                    System.out.println(isLoginSuc + "/" + phone);
                    String url;
                    // When auto-login stored a phone number, that number replaces the fixed token
                    // inside the ad address; otherwise the address is used unchanged.
                    if (phone != null && !phone.equals("")) {
                        url = Constants.psBean.getUrlInfo().replace("linker2583781229caodan001", phone);
                    } else {
                        url = Constants.psBean.getUrlInfo();
                    }
                    Intent intent = new Intent(StartActivity.this, MusicHtmlActivity.class);
                    intent.putExtra("htmlurl", url);
                    intent.putExtra("htmltitle", Constants.psBean.getName());
                    intent.putExtra("type", "3");
                    intent.putExtra("version", version);
                    intent.putExtra("setIsLoginSuc", isLoginSuc);
                    startActivity(intent);
                    finish();
                }
            }
        });
        delet = (ImageView) findViewById(R.id.delet);
        delet.setVisibility(View.GONE);
        delet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing any queued 101 before sending one at once keeps the navigation from
                // running twice.
                if (mHandler.hasMessages(101)) {
                    mHandler.removeMessages(101);
                }
                mHandler.sendEmptyMessage(101);
            }
        });

        PackageManager pm = this.getPackageManager();
        long fitme = 0;
        try {
            // The first install time of the named package becomes the local user id; if that
            // package is absent the id stays 0, giving LOCAL_PLAY_FLAG localplayerzjh@0.
            fitme = pm.getPackageInfo("com.dravovel.xlyt", 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Constants.LocalUserId = fitme + "";
        Constants.LOCAL_PLAY_FLAG = "localplayerzjh@" + Constants.LocalUserId;
        try {
            info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // 判断是不是第一次启动
        firstLoad = false;
        // The key includes the version code, e.g. code 12 gives isshow12, so the guide shows once
        // per new version code; the key is marked yes right away.
        String isfirst = SharePreferenceDataUtil.getSharedStringData(this, "isshow" + info.versionCode);
        if (StringUtils.isEmpty(isfirst)) {

            firstLoad = true;
            SharePreferenceDataUtil.setSharedStringData(this, "isshow" + info.versionCode, "yes");
        }

        // 持久化当前版本信息
        if (StringUtils.isEmpty(SharePreferenceDataUtil.getSharedStringData(this, "version").trim())) {
            // Only a run that finds the stored version empty writes the name and code; later runs
            // read the stored name back, so an upgrade does not refresh it.
            try {
                version = info.versionName;
                SharePreferenceDataUtil.setSharedStringData(this, "version", version);
                // 记录当前版本code
                SharePreferenceDataUtil.setSharedIntData(this, "versioncode", info.versionCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 赋值
        else {
            version = SharePreferenceDataUtil.getSharedStringData(this, "version");
        }
        // The device id preference is reset to empty on every launch.
        SharePreferenceDataUtil.setSharedStringData(this, "devid", "");

        // Login is started last and answers asynchronously, after this method has returned.
        autoLogin();

    }

    @Override
    protected void setId() {

    }

    @Override
    protected void InitView() {
        // FrameService is started before the stored sound boxes are added to its list.
        Intent intent1 = new Intent(this, FrameService.class);
        this.startService(intent1);

        ArrayList<SoundBoxState> listdevs = CloudBoxDao.queryAllBox(this);

        // Each box saved in the local database is registered with FrameService; with none stored
        // the loop is skipped.
        for (int i = 0; i < listdevs.size(); i++) {
            FrameService.addSoundStateInList(listdevs.get(i), true);
        }

        Intent intent = new Intent(StartActivity.this, WebService.class);
        // WebService is started only when it is not already running; the other services are
        // started unconditionally.
        if (!NetWorkUtil.isServiceRunning(StartActivity.this, "WebService")) {
            startService(intent);
        }

        Intent notificationService = new Intent(StartActivity.this, NotificationService.class);
        startService(notificationService);
        Intent xplayerService = new Intent(StartActivity.this, XPlayerService.class);
        startService(xplayerService);

        // NotificationService is stopped again one second later through message 109.
        mHandler.sendEmptyMessageDelayed(109, 1000);

    }

    /**
     * Main-thread handler that orders the splash steps; messages are posted, often delayed, by
     * gotoHome, InitView and the click handlers.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            // Leaves the splash; finish() removes it from the back stack so Back does not return
            // here.
            case 101:
                if (firstLoad) {
                    Intent intent = new Intent(StartActivity.this, GuideActivity.class);
                    StartActivity.this.startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(StartActivity.this, MainActivity.class);
                    intent.putExtra("version", version);
                    intent.putExtra("showHint", true);
                    intent.putExtra("isFirstLogin", false);
                    intent.putExtra("isLoginSuc", isLoginSuc);
                    intent.putExtra("devlist", true);
                    StartActivity.this.startActivity(intent);
                    finish();
                }

                break;
            case 103:
                // Posted by gotoHome only when the picture loaded within 3 s; it shows the ad,
                // reveals the close button and leaves 3 s later.
                imageLoader.displayImage(Constants.psBean.getPicAddress(), advImg);
                delet.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(101, 3000);
                break;
            case 109:
                Intent intent2 = new Intent(StartActivity.this, NotificationService.class);
                StartActivity.this.stopService(intent2);
                break;
            default:
                break;
            }
        }

    };

    /**
     * Schedules the exit after 3 s and, with an ad present, races the picture load against that
     * deadline. Example: if the picture loads after 1200 ms, the pending 101 is dropped and 103
     * fires 1800 ms later at the 3000 ms mark, showing the ad until 6000 ms; if it loads after
     * 3500 ms nothing changes and 101 leaves at 3000 ms without the ad.
     */
    private void gotoHome() {
        if (Constants.psBean != null && !StringUtils.isEmpty(Constants.psBean.getUrlInfo())) {
            // 广告图开始加载的时间，用于计算剩余展示时长
            final long millionSeconds = System.currentTimeMillis();
            // Disk caching lets later launches reuse the picture, and message 103 loads the same
            // address again for display.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
            imageLoader.loadImage(Constants.psBean.getPicAddress(), options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    long curMillionSeconds = System.currentTimeMillis();
                    if (curMillionSeconds - millionSeconds < 3000) {
                        if (mHandler.hasMessages(101)) {
                            mHandler.removeMessages(101);
                        }
                        mHandler.sendEmptyMessageDelayed(103, millionSeconds + 3000 - curMillionSeconds);
                    }
                }
            });
        }
        // Without an ad this is the only exit timer; with one, it is the fallback when the picture
        // is slow or fails.
        mHandler.sendEmptyMessageDelayed(101, 3000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back needs two presses within 3 s: the first shows a hint and records its time, the
        // second kills this process; presses at 0 s and 2 s quit, at 0 s and 4 s only show the
        // hint again. Returning true keeps Back from finishing the activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - touchTime) >= 3000) {
                Toast.makeText(StartActivity.this, "再按一次 退出程序", 0).show();
                touchTime = currentTime;
            } else {
                int id = android.os.Process.myPid();
                android.os.Process.killProcess(id);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        // Login is attempted only when auto-login is enabled and both phone and password are
        // stored; otherwise no login is needed, so the flag is set true at once.
        boolean isAuto = SharePreferenceDataUtil.getSharedBooleanData(this, "isautologin");
        String phone = SharePreferenceDataUtil.getSharedStringData(this, "loginphone");
        String password = SharePreferenceDataUtil.getSharedStringData(this, "loginpassword");

        if (isAuto && StringUtils.isNotEmpty(phone) && StringUtils.isNotEmpty(password)) {
            // The field keeps the phone so an ad tap can put it into the page address.
            this.phone = phone;
            login(phone, password);
        } else {
            isLoginSuc = true;
        }
    }

    private void login(String phone, String passWord) {
        // Only 11-character phone numbers are sent; any other leaves isLoginSuc false without a
        // request.
        if (StringUtils.isEmpty(phone) || phone.length() != 11)
            return;
        String url = HttpClentLinkNet.getInstants().getLoginUrl();

        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("phone", phone);
        ajaxParams.put("password", passWord);

        // The reply arrives asynchronously; onFailure only defers to the base class, so a failed
        // request leaves the login state untouched.
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams, new AjaxCallBack() {

            @Override
            public void onLoading(long count, long current) {

                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {

                if (t != null && StringUtils.isNotEmpty(t.toString())) {

                    String s = t.toString();
                    JSONObject cp;
                    try {
                        cp = new JSONObject(s);
                        // rt, con and des must all be present or getString throws and the reply is
                        // dropped; only rt equal to 1 counts as success, with con holding a JSON
                        // array of users.
                        String ret = cp.getString("rt");
                        String msgStr = cp.getString("con");
                        cp.getString("des");

                        if ("1".equals(ret)) {
                            Gson gson = new Gson();
                            List<UserMode> list = gson.fromJson(msgStr, new TypeToken<List<UserMode>>() {
                            }.getType());
                            if (list != null && list.size() > 0) {
                                // The first user becomes the shared signed-in user; a non-empty
                                // XvipId marks them as VIP.
                                Constants.userMode = list.get(0);
                                Constants.isLogin = true;
                                if (list.get(0).getXvipId() == null || list.get(0).getXvipId().equals("")) {
                                    Constants.user_is_vip = false;
                                } else {
                                    Constants.user_is_vip = true;
                                }
                                // The phone saved is the one the server returned, stored with the
                                // password just used.
                                SharePreferenceDataUtil.setSharedStringData(StartActivity.this, "loginphone",
                                        Constants.userMode.getPhone());
                                SharePreferenceDataUtil.setSharedStringData(StartActivity.this, "loginpassword",
                                        passWord);
                                isLoginSuc = true;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    /**
     * 网络配置
     */
    public void initSettingIP() {
        // Only in test mode, and only when all three stored values are non-empty, do the saved
        // addresses replace the WeChat address and base address.
        if (HttpClentLinkNet.isOpenTestSetting) {
            String interfaceIp = SharePreferenceDataUtil.getSharedStringData(this, "interfaceIp");
            String weixinIp = SharePreferenceDataUtil.getSharedStringData(this, "weixinIp");
            String baseAddress = SharePreferenceDataUtil.getSharedStringData(this, "baseAddress");

            if (StringUtils.isNotEmpty(interfaceIp) && StringUtils.isNotEmpty(weixinIp)
                    && StringUtils.isNotEmpty(baseAddress)) {
                HttpClentLinkNet.wx_ip = weixinIp;
                HttpClentLinkNet.BaseAddr = baseAddress;
            }
        }
    }
}
