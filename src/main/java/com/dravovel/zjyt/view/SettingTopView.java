/*
 * A title bar built by inflating its layout into itself, with a title text, a back view and a
 * refresh text. setRefreshFlag both shows or hides the refresh text and decides whether taps on it
 * reach the callback. Both clicks go through onClick to SetCallBack.
 */
package com.dravovel.zjyt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.zjyt.R;

/**
 * 设置类界面的标题栏：返回按钮、标题和可选的“刷新”。
 * The refresh entry shows only for a refresh flag of 0 or more (-1 hides it); taps on back and
 * refresh go to the SetCallBack.
 */
public class SettingTopView extends LinearLayout implements View.OnClickListener {

	private TextView titleTxt;
	private View backView;
	private TextView refreshTxt;
	/**
	 * Starts at -1, so refresh taps do nothing until setRefreshFlag is given 0 or more, even if
	 * the layout shows the refresh text.
	 */
	private int refreshFlag = -1;
	private SetCallBack callBack;

	public interface SetCallBack {
		void onRefresh();

		void onBackClick();
	}

	public SettingTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// attachToRoot is true, so the layout's views become children of this bar and the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.setting_top_view, this, true);
		titleTxt = (TextView) findViewById(R.id.setting_top_title);
		backView = findViewById(R.id.set_top_back_img);
		refreshTxt = (TextView) findViewById(R.id.set_refresh_txt);
		backView.setOnClickListener(this);
		refreshTxt.setOnClickListener(this);
	}

	public void setTitleStr(String title) {
		titleTxt.setText(title);
	}

	public void setRefreshFlag(int flag) {
		refreshFlag = flag;
		refreshTxt.setVisibility(flag < 0 ? View.GONE : View.VISIBLE);
	}

	public void setCallBack(SetCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onClick(View v) {
		// With no callback set, every tap is ignored.
		if (callBack == null) {
			return;
		}
		if (v == backView) {
			callBack.onBackClick();
		} else if (v == refreshTxt && refreshFlag >= 0) {
			callBack.onRefresh();
		}
	}
}
