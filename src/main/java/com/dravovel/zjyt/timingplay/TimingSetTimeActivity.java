/*
 * Shows two wheels for hour and minute, both starting at the current time, and keeps a hint line
 * in step with them. The confirm button returns the chosen time to the caller, and both buttons
 * close the screen with a slide-down animation. All setup happens in LoadFram; the other two
 * CActivity hooks are left empty.
 */
package com.dravovel.zjyt.timingplay;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;

import java.util.Calendar;

/**
 * 定时播放时间选择(从底部弹出)。确定后以结果码 101 返回，"data" 为 H:mm 形式的时间，例如 9:05。
 */
public class TimingSetTimeActivity extends CActivity implements View.OnClickListener {

	private static final int RESULT_TIME = 101;

	private NumberPicker hourPicker;
	private NumberPicker minutePicker;
	private TextView hintTxt;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.timing_settime_layout);
		hourPicker = (NumberPicker) findViewById(R.id.time_hour);
		minutePicker = (NumberPicker) findViewById(R.id.time_minute);
		hintTxt = (TextView) findViewById(R.id.hint);
		((Button) findViewById(R.id.close_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.summit)).setOnClickListener(this);

		// Labels for the minute wheel are zero-padded, so 5 shows as "05". There are 60 entries,
		// one for each value from 0 to 59.
		String[] minutes = new String[60];
		for (int i = 0; i < 60; i++) {
			minutes[i] = i < 10 ? "0" + i : "" + i;
		}
		hourPicker.setMinValue(0);
		hourPicker.setMaxValue(23);
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(59);
		// Set after the 0..59 range so that the label count matches the number of values.
		minutePicker.setDisplayedValues(minutes);

		Calendar now = Calendar.getInstance();
		// HOUR_OF_DAY runs 0..23, which matches the hour wheel's range.
		hourPicker.setValue(now.get(Calendar.HOUR_OF_DAY));
		minutePicker.setValue(now.get(Calendar.MINUTE));
		NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				showHint();
			}
		};
		hourPicker.setOnValueChangedListener(change);
		minutePicker.setOnValueChangedListener(change);
		// Fills the hint once for the starting time, since the listener fires only on later
		// changes.
		showHint();
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void InitView() {

	}

	private String getTimeStr() {
		// Only the minute is padded: hour 0 and minute 7 give "0:07", and hour 14 and minute 30
		// give "14:30".
		int m = minutePicker.getValue();
		return hourPicker.getValue() + ":" + (m < 10 ? "0" + m : "" + m);
	}

	private void showHint() {
		hintTxt.setText("每天 " + getTimeStr() + " 开始播放");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.summit:
			Intent data = new Intent();
			data.putExtra("data", getTimeStr());
			setResult(RESULT_TIME, data);
			finish();
			break;
		case R.id.close_btn:
			// There is no setResult here, so the caller sees the default cancelled result and no
			// "data".
			finish();
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every close goes through here, so the exit animation applies to both buttons.
		overridePendingTransition(0, R.anim.new_push_down_out);
	}
}
