/*
 * Menu screen for one favourite song. LoadFram reads the song and its list row from the launching
 * Intent and wires the menu items. Opening the album starts SingleActivity and closes this screen.
 * Cancelling posts the song's id and closes only after the server confirms; on a refusal it stays
 * open with a toast. A tap outside the menu panel closes the screen with no result.
 */
package com.dravovel.zjyt.favorite;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.single.SingleActivity;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 收藏歌曲的操作菜单(以activity形式弹出)：查看所属专辑详情，或取消收藏这首歌。
 * 取消收藏成功后以结果码 101 返回，并带回 "position"，由收藏列表删除该行。
 */
public class FavoriteOperationDialog extends CActivity implements View.OnClickListener {

	/**
	 * Sent only after a confirmed cancel; every other way out of this screen leaves the default
	 * result.
	 */
	private static final int RESULT_CANCEL_FAVORITE = 101;

	private FavoriteMode favorite;
	private int position;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.favorite_operation_lly);
		favorite = (FavoriteMode) getIntent().getSerializableExtra("favorite");
		// -1 when the caller passed no position; it is handed back unchanged, so the caller must
		// cope with -1.
		position = getIntent().getIntExtra("position", -1);

		LinearLayout lookAlbum = (LinearLayout) findViewById(R.id.look_album_details_lly);
		lookAlbum.setOnClickListener(this);
		LinearLayout cancelFavorite = (LinearLayout) findViewById(R.id.cancel_favorite_song_lly);
		cancelFavorite.setOnClickListener(this);
		LinearLayout bottomLly = (LinearLayout) findViewById(R.id.my_favorite_single_bottom_lly);
		// The panel consumes its own taps, since its case in onClick does nothing. A tap between
		// the menu items therefore never reaches the content view's listener, which would close
		// the screen.
		bottomLly.setOnClickListener(this);
		// 点击菜单以外的区域关闭
		findViewById(android.R.id.content).setOnClickListener(this);
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void InitView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.look_album_details_lly:
			if (favorite != null) {
				// titleName and providerType go out blank and providerLogo as "-2"; the receiving
				// screen reads these exact key names.
				Intent intent = new Intent(this, SingleActivity.class);
				intent.putExtra("zjId", favorite.getAlbumId());
				intent.putExtra("zjName", favorite.getAlbumName());
				intent.putExtra("zjPic", favorite.getLogo());
				intent.putExtra("providerCode", favorite.getProviderCode());
				intent.putExtra("providerName", favorite.getProviderName());
				intent.putExtra("titleName", "");
				intent.putExtra("providerType", "");
				intent.putExtra("providerLogo", "-2");
				intent.putExtra("clumnId", favorite.getAlbumId());
				intent.putExtra("isTab", true);
				startActivity(intent);
			}
			// Closes even when no song was passed, so this item never leaves the menu open.
			finish();
			break;
		case R.id.cancel_favorite_song_lly:
			cancelFavorite();
			break;
		case R.id.my_favorite_single_bottom_lly:
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * 取消收藏当前歌曲
	 */
	private void cancelFavorite() {
		// Nothing to cancel without a song or an id: the screen closes at once, sending no request
		// and setting no result.
		if (favorite == null || StringUtils.isEmpty(favorite.getId())) {
			finish();
			return;
		}
		// Shown only if no wait dialog is already up, so a second tap does not open a second one;
		// both callbacks dismiss it before anything else.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...", -1L);
		}
		AjaxParams params = new AjaxParams();
		params.put("ids", favorite.getId());
		String url = HttpClentLinkNet.getInstants().getCancelFavoriteUrl();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

			@Override
			public void onSuccess(Object t) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				boolean suc = false;
				// Unparseable text or a missing rt throws inside the try and leaves suc false, so
				// it counts as a refusal.
				if (t != null && StringUtils.isNotEmpty(t.toString())) {
					try {
						JSONObject cp = new JSONObject(t.toString());
						suc = "1".equals(cp.getString("rt"));
					} catch (Exception e) {
					}
				}
				if (suc) {
					Toast.makeText(FavoriteOperationDialog.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
					Intent data = new Intent();
					data.putExtra("position", position);
					setResult(RESULT_CANCEL_FAVORITE, data);
					finish();
				} else {
					Toast.makeText(FavoriteOperationDialog.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				Toast.makeText(FavoriteOperationDialog.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
