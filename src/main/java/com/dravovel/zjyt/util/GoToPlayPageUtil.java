/*
 * Opens the player screen with a slide animation. overridePendingTransition has to follow
 * startActivity to apply to this switch.
 */
package com.dravovel.zjyt.util;

import android.app.Activity;
import android.content.Intent;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.player.MyPlayerActivitys;

/**
 * 跳转到播放页面
 */
public class GoToPlayPageUtil {

	public static void gotoPlayPage(Activity activity) {
		Intent intent = new Intent(activity, MyPlayerActivitys.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.new_push_right_in,
				R.anim.new_push_left_out);
	}
}
