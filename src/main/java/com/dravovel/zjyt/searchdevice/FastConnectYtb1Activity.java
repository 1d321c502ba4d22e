/*
 * First screen of the quick-connect flow, with a back button, a checkbox image and a Continue
 * button. The checkbox state is kept as "0" or "1" in the ImageView's tag: LoadFram sets it and
 * onClick toggles it. Continue opens FastConnectYtb2Activity only while the tag is "1".
 */
package com.dravovel.zjyt.searchdevice;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.player.MyRectangleView;

public class FastConnectYtb1Activity extends CActivity implements View.OnClickListener {

	MyRectangleView fast_connect1_continue;
	ImageView fast_connect_checked;
	
	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.fast_connect_ytb1);
		
		findViewById(R.id.fast_connect1_back).setOnClickListener(this);
		
		fast_connect1_continue = (MyRectangleView) findViewById(R.id.fast_connect1_continue);
		fast_connect1_continue.setOnClickListener(this);
		fast_connect1_continue.setRectangleColor(0xff30c17b);
		fast_connect1_continue.settextStr("继续");
		fast_connect1_continue.setbFill(true);
		fast_connect1_continue.settextColor(0xffffffff);
		
		fast_connect_checked = (ImageView) findViewById(R.id.fast_connect_checked);
		fast_connect_checked.setOnClickListener(this);
		// The tag starts at "0" so the box begins unticked; onClick compares it with equals, so it
		// has to be set before any click arrives.
		fast_connect_checked.setTag("0");
	}

	@Override
	protected void setId() {
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.fast_connect1_back:
			finish();
			break;
		case R.id.fast_connect_checked:
			if(fast_connect_checked.getTag().equals("0")){
				fast_connect_checked.setImageResource(R.drawable.fast_connect_check);
				fast_connect_checked.setTag("1");
			} else {
				fast_connect_checked.setImageResource(R.drawable.fast_connect_uncheck);
				fast_connect_checked.setTag("0");
			}
			break;
		case R.id.fast_connect1_continue:
			// When the box is unticked, Continue does nothing and shows no message.
			if(fast_connect_checked.getTag().equals("1")){
				intent = new Intent(this,FastConnectYtb2Activity.class);
				startActivity(intent);
			}
			break;
		}
	}

}
