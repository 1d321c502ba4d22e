// Stand-in for Vitamio's io.vov.vitamio.Vitamio (the player library's native set-up), which no
// registry serves. The MediaPlayer stand-in hands on to android.media.MediaPlayer, which needs no
// native libraries unpacked, so the library counts as initialised.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    private Vitamio() {
    }

    public static boolean isInitialized(Context context) {
        return true;
    }
}
