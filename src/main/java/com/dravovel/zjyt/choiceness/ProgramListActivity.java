package com.dravovel.zjyt.choiceness;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;

public class ProgramListActivity extends CActivity {
	ListView program_listview;
	TextView program_list_empty;
	ProgramListAdapter adapter;
	/**
	 * Tied to the main looper, so the refresh runs on the UI thread.
	 */
	private Handler handler=new Handler();
	
	// 每3秒刷新一次节目列表
	private Runnable runnable=new Runnable(){
		@Override
		public void run(){
			// Reads the static program list shared with TabHitfmFragment, which the adapter also
			// wraps, so changes made elsewhere appear on the next refresh.
			if(TabHitfmFragment.programList.isEmpty()){
				program_list_empty.setVisibility(View.VISIBLE);
			}else{
				program_list_empty.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			// Schedules itself again, so it keeps running until finish removes it.
			handler.postDelayed(this,3000);
		}
	};
	@Override
	protected void InitView() {
	
	}
	@Override
	protected void LoadFram() {
		setContentView(R.layout.program_list);
		program_list_empty=(TextView) findViewById(R.id.program_list_empty);
		findViewById(R.id.program_list_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		program_listview=(ListView) findViewById(R.id.program_listview);
		adapter=new ProgramListAdapter(this, TabHitfmFragment.programList);
		program_listview.setAdapter(adapter);
		handler.post(runnable);
	}
	@Override
	protected void setId() {
	
	}
	
	@Override
	public void finish() {
		// Stops the repeating refresh so it no longer runs on views of an activity that is
		// closing.
		handler.removeCallbacks(runnable);
		super.finish();
		overridePendingTransition(0, R.anim.new_push_down_out);
	}
	
}
