// Stand-in for Vitamio's io.vov.vitamio.MediaPlayer, which no registry serves. Hands each call on to
// android.media.MediaPlayer; the listeners are adapted so they receive this player.
package io.vov.vitamio;

import android.content.Context;

import java.io.IOException;

public class MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    private final android.media.MediaPlayer player = new android.media.MediaPlayer();

    /**
     * The context is ignored here and the player is the plain Android one held in the field,
     * whereas Vitamio's own constructor uses the context to load its native libraries.
     */
    public MediaPlayer(Context context) {
    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {
        player.setDataSource(path);
    }

    public void prepareAsync() throws IllegalStateException {
        player.prepareAsync();
    }

    public void start() throws IllegalStateException {
        player.start();
    }

    public void pause() throws IllegalStateException {
        player.pause();
    }

    public void stop() throws IllegalStateException {
        player.stop();
    }

    public void reset() {
        player.reset();
    }

    public void release() {
        player.release();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    /** Milliseconds. */
    public long getDuration() {
        return player.getDuration();
    }

    /** Milliseconds. */
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void seekTo(long msec) throws IllegalStateException {
        player.seekTo((int) msec);
    }

    /**
     * Vitamio asks its caller to set up the audio track when it reports info 704. The Android player
     * plays its own audio, never reports 704 and needs no buffer: 0.
     */
    public long audioTrackInit() {
        return 0;
    }

    /** See audioTrackInit(): nothing to set up. */
    public void audioInitedOk(long bufferSize) {
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(listener == null ? null : new android.media.MediaPlayer.OnPreparedListener() {
            public void onPrepared(android.media.MediaPlayer mp) {
                listener.onPrepared(MediaPlayer.this);
            }
        });
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        player.setOnInfoListener(listener == null ? null : new android.media.MediaPlayer.OnInfoListener() {
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return listener.onInfo(MediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : new android.media.MediaPlayer.OnCompletionListener() {
            public void onCompletion(android.media.MediaPlayer mp) {
                listener.onCompletion(MediaPlayer.this);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(listener == null ? null : new android.media.MediaPlayer.OnErrorListener() {
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                return listener.onError(MediaPlayer.this, what, extra);
            }
        });
    }
}
