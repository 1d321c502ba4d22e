/*
 * Settings screen. On each resume it refreshes the mobile-data reminder icon, shows the logout row
 * only when logged in, and recomputes the cache size. Clicks flip the stored "disableNetwork"
 * flag, open password change or hand off to the login flow, clear caches, or log out by resetting
 * the global login fields in Constants. The cache size is the total bytes under the internal and
 * external cache directories; it is worked out on an AsyncTask and shown as B, KB or MB.
 */
package com.dravovel.zjyt.mycloudbox;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.util.CommonTools;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;

/**
 * "我的"页的设置：移动网络播放不再提醒开关、修改密码、清除缓存(显示缓存大小)、退出登录。
 */
public class SettingActivity extends CActivity implements View.OnClickListener {

	private ImageView networkStateImg;
	private TextView cacheSizeTxt;
	private RelativeLayout changePwdRly;
	private LinearLayout logoutLly;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.setting);
		findViewById(R.id.setting_back).setOnClickListener(this);
		networkStateImg = (ImageView) findViewById(R.id.setting_network_state);
		networkStateImg.setOnClickListener(this);
		changePwdRly = (RelativeLayout) findViewById(R.id.setting_change_pwd);
		changePwdRly.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.setting_clear_cache)).setOnClickListener(this);
		cacheSizeTxt = (TextView) findViewById(R.id.setting_cache_size);
		logoutLly = (LinearLayout) findViewById(R.id.setting_logout);
		logoutLly.setOnClickListener(this);
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void InitView() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		showNetworkState();
		logoutLly.setVisibility(isLogin() ? View.VISIBLE : View.GONE);
		// The size is recomputed on every resume, so it reflects changes made elsewhere.
		new CacheSizeTask().execute();
	}

	private boolean isLogin() {
		// Both fields are required: isLogin true with a null userMode still counts as logged out.
		return Constants.isLogin && Constants.userMode != null;
	}

	/**
	 * "disableNetwork" 为 true 时，用流量播放不再弹出提醒
	 */
	private void showNetworkState() {
		boolean disableNetwork = SharePreferenceDataUtil.getSharedBooleanData(this, "disableNetwork");
		networkStateImg.setBackgroundResource(disableNetwork ? R.drawable.wifi_open : R.drawable.wifi_close);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
			finish();
			break;
		case R.id.setting_network_state:
			// The stored flag is read, inverted and written back, then the icon is redrawn from
			// the new value.
			boolean disableNetwork = SharePreferenceDataUtil.getSharedBooleanData(this, "disableNetwork");
			SharePreferenceDataUtil.setSharedBooleanData(this, "disableNetwork", !disableNetwork);
			showNetworkState();
			break;
		case R.id.setting_change_pwd:
			if (isLogin()) {
				startActivity(new Intent(this, ChangePasswordActivity.class));
			} else {
				// Without a login, the click goes to CommonTools.loginInfo instead of the password
				// screen.
				CommonTools.loginInfo(this);
			}
			break;
		case R.id.setting_clear_cache:
			new ClearCacheTask().execute();
			break;
		case R.id.setting_logout:
			logout();
			break;
		}
	}

	/**
	 * 退出登录：清除登录状态和保存的密码，不再自动登录
	 */
	private void logout() {
		Constants.userMode = null;
		Constants.isLogin = false;
		Constants.user_is_vip = false;
		// The password and auto-login flag are cleared, but "loginphone" is kept.
		SharePreferenceDataUtil.setSharedStringData(this, "loginpassword", "");
		SharePreferenceDataUtil.setSharedBooleanData(this, "isautologin", false);
		logoutLly.setVisibility(View.GONE);
		Toast.makeText(this, "已退出登录", Toast.LENGTH_SHORT).show();
		finish();
	}

	private static long getFileSize(File file) {
		// getExternalCacheDir can return null when external storage is unavailable; that case,
		// like a missing path, counts as 0 bytes.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null on an I/O error, so that directory adds nothing.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFileSize(f);
			}
		}
		return size;
	}

	/**
	 * Only the contents are removed; the directory passed in stays.
	 */
	private static void deleteFiles(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteFiles(f);
				}
				// A directory is deleted only after its contents, because File.delete fails on a
				// non-empty directory. Failed deletes are ignored.
				f.delete();
			}
		}
	}

	private long getCacheSize() {
		return getFileSize(getCacheDir()) + getFileSize(getExternalCacheDir());
	}

	/**
	 * 512 gives "512B", 1536 gives "1.50KB", and 3145728 gives "3.00MB".
	 */
	private static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		}
		return df.format(size / 1024.0 / 1024.0) + "MB";
	}

	private class CacheSizeTask extends AsyncTask<Void, Void, Long> {
		@Override
		protected Long doInBackground(Void... params) {
			return getCacheSize();
		}

		@Override
		protected void onPostExecute(Long result) {
			cacheSizeTxt.setText(formatSize(result));
		}
	}

	/**
	 * 清除图片缓存和应用缓存目录
	 */
	private class ClearCacheTask extends AsyncTask<Void, Void, Long> {
		@Override
		protected void onPreExecute() {
			// The memory cache is cleared on the UI thread before the disk work starts. It is
			// skipped if the loader was never initialised.
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().clearMemoryCache();
			}
		}

		@Override
		protected Long doInBackground(Void... params) {
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().clearDiskCache();
			}
			deleteFiles(getCacheDir());
			deleteFiles(getExternalCacheDir());
			// The size is measured again after deleting, so any files that could not be deleted
			// still show.
			return getCacheSize();
		}

		@Override
		protected void onPostExecute(Long result) {
			cacheSizeTxt.setText(formatSize(result));
			Toast.makeText(SettingActivity.this, "缓存已清除", Toast.LENGTH_SHORT).show();
		}
	}
}
