/*
 * Runs audio playback as a foreground service driven by broadcasts. PlayStatesListener receives
 * command maps on the play-page action and starts, stops, pauses, seeks, mutes or loops the single
 * shared MediaPlayer, and each change is reported back through MyHandler as a broadcast on the
 * service's own action. PlayNewUrl resets and asynchronously prepares that player and attaches the
 * listeners that start playback, retry on one error code and announce completion. A 2-second
 * watchdog reloads the URL when status says playing but no music is active, and a loop broadcasts
 * progress every 500 ms; play status lives in PlayRuntimeVariable's static fields.
 */
package com.dravovel.zjyt.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class XPlayerService extends Service implements Runnable {

    private MediaPlayer mediaPlayer;
    private PlayStatesListener receiver;
    /**
     * Last intent built by MyHandler; the 1001 case reuses it, so that broadcast keeps the action
     * of whichever one was sent before.
     */
    private Intent broadcastIntent;

    /**
     * Controls the progress loop in run(): onDestroy clears it to end the loop, and onPrepared
     * sets it again before starting a new progress thread.
     */
    public static Boolean isRun = true;

    private String curPlayUrl = "";
    private AudioManager am;

    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;

    /**
     * True only between a successful prepareAsync call and the prepared or error callback; while
     * true the watchdog does not reload the stream.
     */
    private volatile boolean isPreparing = false;
    private Thread progressThread;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        receiver = new PlayStatesListener();
        IntentFilter filter = new IntentFilter(
                PlayerConstant.BROAD_ORIGINATOR_PLAYPAGE);
        // Only commands sent with the play-page action reach this service, and each must carry its
        // command map under BROAD_INTENT_KEY_MAP.
        registerReceiver(receiver, filter);
        Notification.Builder b = new Notification.Builder(this);
        b.setAutoCancel(true).setWhen(System.currentTimeMillis())
                .setContentTitle("HitFm").setContentText("HitFm");
        startForeground(219908, b.getNotification());
        handler = new MyHandler();
        // Starts the watchdog two seconds after creation; the runnable reposts itself, so it keeps
        // running until onDestroy removes it.
        handler.postDelayed(runnable, 2000);
        mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // A transient loss only pauses and keeps the player, while a permanent loss
                // releases it and abandons focus; with mediaPlayer then null, the next startPlay
                // builds a new player and requests focus again.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    // Pause playback
                    pausePlay();
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    // Stop playback
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        PlayRuntimeVariable.curPlayStatus = PlayerConstant.PLAY_STATUS_OFF;
                        handler.sendEmptyMessage(PlayerConstant.STOP);
                    }
                    if (am != null) {
                        am.abandonAudioFocus(mAudioFocusChangeListener);
                    }
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    // Resume playback
                    startPlay(curPlayUrl);
                }

            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return 1;
    }

    /**
     * Created in onCreate and turns internal status codes into broadcasts on the XPlayerService
     * action, each with a fresh map under BROAD_INTENT_KEY_MAP holding the status code and, for
     * PLAY, STOP and PAUSE, an update flag.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HashMap<String, Object> contents = new HashMap<String, Object>();
            switch (msg.what) {
                case PlayerConstant.PLAY: {
                    contents.put(PlayerConstant.BROAD_KEY_PLAY_STATES, PlayerConstant.PLAY);
                    contents.put(PlayerConstant.BROAD_KEY_PLAY_UPDATE_FLAG, true);
                    broadcastIntent = new Intent(
                            PlayerConstant.BROAD_ORIGINATOR_XPlayerService);
                    broadcastIntent.putExtra(PlayerConstant.BROAD_INTENT_KEY_MAP,
                            contents);
                    sendBroadcast(broadcastIntent);
                }
                break;
                case PlayerConstant.STOP: {
                    contents.put(PlayerConstant.BROAD_KEY_PLAY_STATES,
                            PlayerConstant.STOP);
                    contents.put(PlayerConstant.BROAD_KEY_PLAY_UPDATE_FLAG, false);
                    broadcastIntent = new Intent(
                            PlayerConstant.BROAD_ORIGINATOR_XPlayerService);
                    broadcastIntent.putExtra(PlayerConstant.BROAD_INTENT_KEY_MAP,
                            contents);
                    sendBroadcast(broadcastIntent);
                }
                break;
                case PlayerConstant.PAUSE: {
                    contents.put(PlayerConstant.BROAD_KEY_PLAY_STATES,
                            PlayerConstant.PAUSE);
                    contents.put(PlayerConstant.BROAD_KEY_PLAY_UPDATE_FLAG, false);
                    broadcastIntent = new Intent(
                            PlayerConstant.BROAD_ORIGINATOR_XPlayerService);
                    broadcastIntent.putExtra(PlayerConstant.BROAD_INTENT_KEY_MAP,
                            contents);
                    sendBroadcast(broadcastIntent);
                }
                break;
                // 使用移动数据提示，沿用上一次的广播 Intent
                case 1001: {
                    // No update flag is put here, so receivers get only the USE_MOBILEDATA state
                    // code.
                    contents.put(PlayerConstant.BROAD_KEY_PLAY_STATES,
                            PlayerConstant.USE_MOBILEDATA);
                    broadcastIntent.putExtra(PlayerConstant.BROAD_INTENT_KEY_MAP,
                            contents);
                    sendBroadcast(broadcastIntent);
                }
            }
        }
    }

    private MyHandler handler;
    // 每 2 秒检查一次：应在播放却无声音输出时重新加载当前地址
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reloads only when all hold: focus was requested so am is set, no music is active on
            // the device, the shared status is PLAY_STATUS_ON, a player exists and no preparation
            // is pending; the last check stops a slow stream from being reset every two seconds.
            if (am != null && !am.isMusicActive() && PlayRuntimeVariable.curPlayStatus == PlayerConstant.PLAY_STATUS_ON && mediaPlayer != null && !isPreparing) {
                PlayNewUrl(curPlayUrl);
            }
            handler.postDelayed(this, 2000);
        }
    };

    /**
     * Stops without releasing, so PlayNewUrl can later reset and reuse the same player; the caller
     * chooses the stored status, and the STOP broadcast goes out even when no player exists.
     */
    private void stopplay(int playStatus) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        PlayRuntimeVariable.curPlayStatus = playStatus;
        handler.sendEmptyMessage(PlayerConstant.STOP);
    }

    /**
     * Handles play-page commands; the map's state value must be an Integer command code, and a
     * broadcast without a state value does nothing.
     */
    private class PlayStatesListener extends BroadcastReceiver { // 播放;停止

        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (this) {
                Map<String, Object> contents = (HashMap<String, Object>) intent
                        .getExtras().get(PlayerConstant.BROAD_INTENT_KEY_MAP);
                Object values = contents.get(PlayerConstant.BROAD_KEY_PLAY_STATES);
                if (values != null) {
                    switch ((Integer) values) {
                        case PlayerConstant.PLAY: {
                            // The URL comes from the literal key url; String.valueOf turns a
                            // missing entry into the string "null".
                            String playUrl = String.valueOf(contents.get("url"));
                            startPlay(playUrl);
                        }
                        break;
                        case PlayerConstant.STOP: {
                            stopplay(PlayerConstant.PLAY_STATUS_OFF);
                        }
                        break;
                        case PlayerConstant.PAUSE: {
                            pausePlay();
                        }
                        break;
                        case PlayerConstant.PLAY_SEEKTO: {
                            Object pro = contents
                                    .get(PlayerConstant.BROAD_PROGRESS_KEY_POSITION);
                            Boolean bIsLubo = (Boolean) contents
                                    .get(PlayerConstant.BROAD_PROGRESS_IS_CURLUBO);
                            // An empty-string position skips seeking, but a PLAY broadcast is
                            // still sent.
                            if (!"".equals(pro)) {
                                int procent = Integer.valueOf(pro.toString());
                                // Outside replay mode, and not for live or AAC playback, the
                                // position is a percentage of the duration: a duration of 200000
                                // with position 25 seeks to 200000 * 25 / 100 = 50000.
                                if (!bIsLubo
                                        && PlayRuntimeVariable.currentPlayType != PlayRuntimeVariable.CurrentPlayType.LIVE
                                        && PlayRuntimeVariable.currentPlayType != PlayRuntimeVariable.CurrentPlayType.AAC_PLAY) {
                                    if (mediaPlayer != null) {
                                        long curPosition = mediaPlayer.getDuration()* procent / 100;
                                        mediaPlayer.seekTo(curPosition);
                                    }
                                }
                                // In replay mode the same value is used as an absolute position
                                // rather than a percentage.
                                if (bIsLubo) {
                                    if (mediaPlayer != null) {
                                        mediaPlayer.seekTo(procent);
                                    }
                                }
                            }
                            handler.sendEmptyMessage(PlayerConstant.PLAY);
                        }
                        break;
                        case PlayerConstant.MUTE: {
                            // Mute pauses only if playback is not already paused and records that
                            // with phone status OFF; if it was already paused, phone status is set
                            // ON instead so the matching UNMUTE leaves playback paused.
                            if (PlayRuntimeVariable.curPlayStatus != PlayerConstant.PLAY_STATUS_PAUSE) {
                                if (mediaPlayer != null) {
                                    mediaPlayer.pause();
                                }
                                PlayRuntimeVariable.curPlayStatus = PlayerConstant.PLAY_STATUS_PAUSE;
                                PlayRuntimeVariable.phone_curPlayStatus = PlayerConstant.PLAY_STATUS_OFF;
                                handler.sendEmptyMessage(PlayerConstant.PAUSE);
                            } else {
                                PlayRuntimeVariable.phone_curPlayStatus = PlayerConstant.PLAY_STATUS_ON;
                            }
                        }
                        break;
                        case PlayerConstant.UNMUTE: {
                            // Resumes only when the preceding MUTE did the pausing; otherwise it
                            // just sets phone status back to OFF, ready for the next mute cycle.
                            if (PlayRuntimeVariable.phone_curPlayStatus == PlayerConstant.PLAY_STATUS_OFF) {
                                if (mediaPlayer != null) {
                                    mediaPlayer.start();
                                }
                                PlayRuntimeVariable.curPlayStatus = PlayerConstant.PLAY_STATUS_ON;
                                PlayRuntimeVariable.phone_curPlayStatus = PlayerConstant.PLAY_STATUS_ON;
                                handler.sendEmptyMessage(PlayerConstant.PLAY);
                            } else {
                                PlayRuntimeVariable.phone_curPlayStatus = PlayerConstant.PLAY_STATUS_OFF;
                            }
                        }
                        break;
                        case PlayerConstant.SET_ISLOOP:

                        {
                            Boolean bloop = (Boolean) contents
                                    .get(PlayerConstant.BROAD_PROGRESS_IS_LOOP);
                            if (mediaPlayer != null) {
                                // The loop setting affects only the current player, and a PLAY
                                // broadcast follows whether or not a player exists.
                                mediaPlayer.setLooping(bloop);
                            }
                            handler.sendEmptyMessage(PlayerConstant.PLAY);
                        }
                        default:
                            break;
                    }
                }

            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and broadcasts STOP while the receiver is still registered, then ends the progress
        // loop and the watchdog and releases the player.
        stopplay(PlayerConstant.PLAY_STATUS_OFF);
        unregisterReceiver(receiver);
        PlayRuntimeVariable.curPlayStatus = PlayerConstant.PLAY_STATUS_OFF;
        isRun = false;
        handler.removeCallbacks(runnable);
        if (mediaPlayer != null)mediaPlayer.release();
    }

    /**
     * Expects mediaPlayer to be non-null: startPlay creates it and the watchdog checks it. The
     * four listeners are attached anew on every call, even if preparing threw.
     */
    private void PlayNewUrl(String url) {
        if (url != null) {
            try {
                mediaPlayer.reset();
                // Cleared before setDataSource so that if it or prepareAsync throws, the exception
                // is swallowed with isPreparing false and the watchdog may retry two seconds
                // later.
                isPreparing = false;
                mediaPlayer.setDataSource(url2uft8(url));
                mediaPlayer.prepareAsync();
                isPreparing = true;
            } catch (IllegalArgumentException e) {
            } catch (SecurityException e) {
            } catch (IllegalStateException e) {
            } catch (IOException e) {
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPreparing = false;
                    mp.start();
                    if (PlayRuntimeVariable.currentPlayType == PlayRuntimeVariable.CurrentPlayType.LOCAL || 
                            PlayRuntimeVariable.currentPlayType == PlayRuntimeVariable.CurrentPlayType.ON_DEMAND) {
                        isRun = true;
                        // Keeps to one progress thread; a new one starts only when none exists or
                        // the previous one has ended.
                        if (progressThread == null || !progressThread.isAlive()) {
                            progressThread = new Thread(XPlayerService.this);
                            progressThread.start();
                        }
                    }
                    handler.sendEmptyMessage(PlayerConstant.PLAY);
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Every info event returns true; only code 704 runs audioTrackInit and passes
                    // the buffer size it returns to audioInitedOk.
                    switch (what) {
                        case 704:
                            // audio init success
                            long buffersize = mediaPlayer.audioTrackInit();
                            mediaPlayer.audioInitedOk(buffersize);
                            break;
                    }

                    return true;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Only local and on-demand tracks announce completion, with an empty broadcast
                    // on the playlist action followed by a STOP status broadcast; other kinds send
                    // nothing here.
                    if (PlayRuntimeVariable.currentPlayType == PlayRuntimeVariable.CurrentPlayType.LOCAL
                            || PlayRuntimeVariable.currentPlayType == PlayRuntimeVariable.CurrentPlayType.ON_DEMAND) {
                        Intent intent = new Intent("xlyt_broadcast.originator.playlist");
                        sendBroadcast(intent);
                        handler.sendEmptyMessage(PlayerConstant.STOP);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    boolean ifPlayError = false;
                    isPreparing = false;
                    // Only extra code -5 counts as handled: it reloads the current URL and returns
                    // true, while any other code returns false and leaves the error unhandled.
                    switch (extra) {
                        // 出错时重新加载当前地址
                        case -5:
                            PlayNewUrl(curPlayUrl);
                            ifPlayError = true;
                            break;
                    }
                    return ifPlayError;
                }
            });
        }
    }

    @Override
    public void run() {
        // Polls every 500 ms until isRun is cleared; it broadcasts only while local or on-demand
        // audio is actually playing, so pausing stops updates without ending the loop.
        while (isRun) {
            try {
                Thread.sleep(500);
                // A player call in the wrong state throws IllegalStateException, which is caught
                // so the loop keeps polling.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    if (PlayRuntimeVariable.currentPlayType == PlayRuntimeVariable.CurrentPlayType.LOCAL
                            || PlayRuntimeVariable.currentPlayType == PlayRuntimeVariable.CurrentPlayType.ON_DEMAND) {
                        long position = mediaPlayer.getCurrentPosition();
                        long total = mediaPlayer.getDuration();
                        Intent intent = new Intent(PlayerConstant.BROAD_UPDATE_PROGRESS);
                        Bundle bundle = new Bundle();
                        // Position and total go out as decimal strings, e.g. "50000" and "200000",
                        // not as numbers.
                        bundle.putString(PlayerConstant.BROAD_PROGRESS_KEY_POSITION,""+position);
                        bundle.putString(PlayerConstant.BROAD_PROGRESS_KEY_TOTAL,""+total);
                        intent.putExtras(bundle);
                        sendBroadcast(intent);
                    }
                }
            } catch (IllegalStateException e) {

            } catch (InterruptedException e) {

            }
        }
    }

    public void startPlay(String playUrl) {
        // The player and the audio focus request are created together, so focus is requested once
        // for each new player.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer(XPlayerService.this);
            am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            am.requestAudioFocus(mAudioFocusChangeListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
        }
        // Resuming the same URL from pause just restarts the prepared player; another URL, or the
        // same URL after a stop, is reloaded through PlayNewUrl.
        if (playUrl.equals(curPlayUrl) && PlayRuntimeVariable.curPlayStatus == PlayerConstant.PLAY_STATUS_PAUSE) {
            mediaPlayer.start();
            handler.sendEmptyMessage(PlayerConstant.PLAY);
        } else {
            curPlayUrl = playUrl;
            PlayNewUrl(curPlayUrl);
        }
        // Status becomes ON immediately, even while a new URL is still preparing asynchronously.
        PlayRuntimeVariable.curPlayStatus = PlayerConstant.PLAY_STATUS_ON;
    }


    /**
     * Used by the PAUSE command and by transient focus loss; the status changes and a PAUSE
     * broadcast goes out even when no player exists.
     */
    public void pausePlay() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        PlayRuntimeVariable.curPlayStatus = PlayerConstant.PLAY_STATUS_PAUSE;
        handler.sendEmptyMessage(PlayerConstant.PAUSE);
    }

    // 对上传的中文进行编码
    public String url2uft8(String url) {
        String new_url = "";
        try {
            for (int i = 0; i < url.length(); i++) {
                // Characters above 255 are percent-encoded as UTF-8 one at a time and all others
                // are copied, e.g. "a中" becomes "a%E4%B8%AD"; spaces and other Latin-1 characters
                // are left as they are, and an encoding exception yields an empty string.
                if (url.charAt(i) > 255) {
                    new_url += URLEncoder.encode("" + url.charAt(i), "UTF-8");
                } else {
                    new_url += url.charAt(i);
                }
            }
        } catch (UnsupportedEncodingException e) {
            new_url = "";
        }
        return new_url;

    }


}
