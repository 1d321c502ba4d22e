/*
 * Abstract base activity for screens. It fixes an untitled portrait window, binds the selected
 * speaker from the saved devid, then calls the subclass hooks LoadFram, setId and InitView in that
 * order. It keeps a static pointer to the latest created instance and times the gap between pause
 * and resume, raising refresh flags on three tab fragments after a long absence. It also reroutes
 * the hardware volume keys. These change the phone's music stream when local playback is selected,
 * and otherwise step the remote speaker's volume through the SetVoice background task.
 */
package com.dravovel.zjyt.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.hzlh.cloudbox.deviceinfo.DeviceInfoListener;
import com.hzlh.cloudbox.model.SoundBoxInfo;
import com.dravovel.zjyt.activity.TabEventsFragment;
import com.dravovel.zjyt.choiceness.TabHitfmFragment;
import com.dravovel.zjyt.club.TabClubFragment;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.util.CollectionUtil;
import com.dravovel.zjyt.util.DeviceUtil;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.Map;

public abstract class CActivity extends FragmentActivity {
    protected final String TAG = getClass().getSimpleName();
    protected int id;
    /**
     * Set in every onCreate, so it points at the most recently created subclass instance, not
     * necessarily the one in front.
     */
    protected static CActivity instance;
    /**
     * Static, so the timestamp is shared by all subclasses: onPause and onResume both stamp it,
     * and onResume compares against it first.
     */
    protected static Date curDate = new Date();
    public DeviceDisplay device;

    /**
     * 当前声音大小
     */
    private int currentVolume;
    /**
     * 最大音量
     */
    private int maxVolume = 100;
    /**
     * 最小音量
     */
    private int minVolume = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        instance = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //初始化设备
        if (DeviceInfoListener.getDeviceList() != null) {
            // The device is only resolved when the speaker list is loaded and a devid is saved;
            // otherwise device stays null and subclass code must cope with that.
            if (!StringUtils.isEmpty(SharePreferenceDataUtil.getSharedStringData(this, "devid"))) {
                device = FrameService.getCurrentDevice(SharePreferenceDataUtil.getSharedStringData(this, "devid"), false);
            }
        } else {
            Log.e("error", "--->CActivity : 音箱为集合为null...");
        }
        // The hooks run after device is resolved, so subclass code in them can read it.
        LoadFram();
        setId();
        Init();
        InitView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Date newData = new Date();
        long diff = newData.getTime() - curDate.getTime();
        // 1200000 ms is 20 minutes; a longer gap since the last pause or resume raises the three
        // refresh flags.
        if (diff > 1200000) {
            TabHitfmFragment.bRefresh = true;
            TabEventsFragment.bRefresh = true;
            TabClubFragment.bRefresh = true;
        }
        curDate = new Date();
    }

    protected abstract void LoadFram();

    protected abstract void setId();

    private void Init() {

    }

    protected abstract void InitView();

    public static CActivity GetInstance() {
        return instance;
    }

    public int GetTag() {
        return 0;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys leave res true, consuming the event so the system does not also handle it;
        // back and other keys defer to the superclass.
        boolean res = true;
        int vol;
        AudioManager mAudioManager;
        switch (keyCode) {
            //如果是音量减
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                //如果是本地
                if (DeviceUtil.getInstance(instance).getCurDeviceId().equals(Constants.LOCAL_PLAY_FLAG)) {
                    // Local playback moves the music stream by one system step and shows the
                    // system volume panel.
                    mAudioManager = (AudioManager) getSystemService(this.AUDIO_SERVICE);
                    vol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, --vol, AudioManager.FLAG_SHOW_UI);
                } else {
                    // If no play info is found, currentVolume keeps whatever value the previous
                    // key press left in the field.
                    soundbox = DeviceInfoListener.getCurrentPlayInfo(SharePreferenceDataUtil.getSharedStringData(this, "devid"));
                    if (soundbox != null) {
                        currentVolume = (int) Double.parseDouble(soundbox.getVolume());
                    }
                    // 音量大于等于最小音量并且小于等于最大音量
                    if (currentVolume >= minVolume) {
                        if (currentVolume <= maxVolume) {
                            currentVolume -= getVolVariable(currentVolume);
                        } else {
                            currentVolume = 100;
                        }
                    } else {
                        currentVolume = 0;
                    }
                    new SetVoice().execute(currentVolume);
                }
                break;

            //如果是音量加
            case KeyEvent.KEYCODE_VOLUME_UP:
                // 如果是本地
                if (DeviceUtil.getInstance(instance).getCurDeviceId().equals(Constants.LOCAL_PLAY_FLAG)) {
                    mAudioManager = (AudioManager) getSystemService(this.AUDIO_SERVICE);
                    vol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ++vol, AudioManager.FLAG_SHOW_UI);
                } else {

                    soundbox = DeviceInfoListener.getCurrentPlayInfo(SharePreferenceDataUtil.getSharedStringData(this, "devid"));
                    if (soundbox != null) {
                        currentVolume = (int) Double.parseDouble(soundbox.getVolume());
                    }
                    // 音量小于最大音量时增加
                    if (currentVolume < maxVolume) {
                        currentVolume += getVolVariable(currentVolume);
                    } else if (currentVolume >= 100 && currentVolume < 105) {
                        currentVolume = 100;
                    }
                    // The speaker call runs off the main thread in SetVoice.
                    new SetVoice().execute(currentVolume);
                }
                break;
            // Case order has no effect in a Java switch; the back case below is still matched by
            // its key code.
            default:
                res = super.onKeyDown(keyCode, event);
                break;
            // 返回按钮
            case KeyEvent.KEYCODE_BACK:
                // Back finishes the activity before letting the superclass handle the key.
                finish();
                res = super.onKeyDown(keyCode, event);
                break;
        }
        return res;
    }

    public void startActivity(Class<?> clazz) {
        startActivity(clazz, null);
    }

    public void startActivity(Class<?> clazz, Map<String, String> extraMap) {
        Intent intent = new Intent();
        // The Intent's context is the static latest instance, not necessarily this activity.
        intent.setClass(this.GetInstance(), clazz);
        // Extras are added only for a non-empty map; the one-argument overload passes null, which
        // starts the activity with no extras.
        if (CollectionUtil.isNotEmptyMap(extraMap)) {
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        this.startActivity(intent);
    }

    /**
     * 根据音量的大小获取所要调节的变量（即每次加减的音量数字）
     */
    private int getVolVariable(int vol) {
        // Effective steps are 1 for 0 to 5, 3 for 6 to 20 and 5 for 21 to 100; any value outside 0
        // to 100 gets 0, leaving the volume unchanged.
        int volVariable = 0;
        if (vol >= 0 && vol <= 5) {
            volVariable = 1;
        } else if (vol > 5 && vol <= 20) {
            volVariable = 3;
        } else if (vol > 18 && vol <= 100) {
            volVariable = 5;
        }
        return volVariable;
    }

    /**
     * Sends a volume to the selected speaker on a background thread. It re-reads device from the
     * saved devid, so a change of speaker since onCreate is picked up, and skips the call when the
     * device is missing or offline. It closes any wait dialog when done; the Boolean result is not
     * otherwise used.
     */
    public class SetVoice extends AsyncTask<Integer, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Integer... params) {
            boolean suc = false;
            if (DeviceInfoListener.getDeviceList() != null) {
                if (!StringUtils.isEmpty(SharePreferenceDataUtil.getSharedStringData(CActivity.this, "devid"))) {
                    device = FrameService.getCurrentDevice(SharePreferenceDataUtil.getSharedStringData(CActivity.this, "devid"), false);
                }
            } else {
                Log.e("error", "--->CActivity : 音箱为集合为null...");
            }
            if (device != null && !device.isOffLine()) {
                suc = DeviceControlImpl.getInstance(device.getDevice().getDeviceid()).setVolume(params[0]);
            }
            return suc;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (DialogUtils.isShowWaitDialog()) {
                DialogUtils.dismissDialog();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Last play info fetched for the selected speaker, refreshed on each remote volume key press.
     */
    private SoundBoxInfo soundbox;

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard from whichever view holds focus before the activity is paused.
        if (getCurrentFocus() != null) {
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        MobclickAgent.onPause(this);
        // Stamps the pause time that onResume uses for its 20-minute refresh check.
        curDate = new Date();
    }
}
