package com.dravovel.zjyt.choiceness;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.http.HttpClentLinkNet;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class ProgramListActivity extends CActivity {
	ListView program_listview;
	TextView program_list_empty;
	ProgramListAdapter adapter;
	/** The home page's programme list, or (an "id" extra, from the play page) that station's own list. */
	private List<ProgramListParseUtil.ProgramListItem> programList = TabHitfmFragment.programList;
	private String id;
	/**
	 * Tied to the main looper, so the refresh runs on the UI thread.
	 */
	private Handler handler=new Handler();
	
	// 每3秒刷新一次节目列表
	private Runnable runnable=new Runnable(){
		@Override
		public void run(){
			// A destroyed activity (closed, or rebuilt on rotation) is refreshed no more, even when a
			// late reply posts this again.
			if(isDestroyed()) return;
			// Reads the program list the adapter also wraps (without an "id", the static one shared
			// with TabHitfmFragment), so changes made elsewhere appear on the next refresh.
			if(id!=null) ProgramListParseUtil.markCurrent(programList);
			if(programList.isEmpty()){
				program_list_empty.setVisibility(View.VISIBLE);
			}else{
				program_list_empty.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			// Schedules itself again, so it keeps running until finish removes it or the activity
			// is destroyed.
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
		id=getIntent().getStringExtra("id");
		if(id!=null){
			programList=new ArrayList<ProgramListParseUtil.ProgramListItem>();
			loadProgramList();
		}
		adapter=new ProgramListAdapter(this, programList);
		program_listview.setAdapter(adapter);
		handler.post(runnable);
	}
	/** The station's programme list (getLiveProgramList), shown on the next refresh. */
	private void loadProgramList() {
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(HttpClentLinkNet.getInstants().getLiveProgramList(id), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				programList.clear();
				programList.addAll(new ProgramListParseUtil().parseNewsListData(String.valueOf(t)));
				handler.removeCallbacks(runnable);
				handler.post(runnable);
			}
		});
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
