/*
 * Shows the album list of one entry of TabHitfmFragment.typeAllList, chosen by the "position"
 * extra, and opens a tapped item in MusicHtmlActivity. LoadFram builds the views and the adapter.
 * onClick handles the back button and the failure panel. The handler swaps the list for that panel
 * when it gets message 101.
 */
package com.dravovel.zjyt.photonews;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.choiceness.TabHitfmFragment;
import com.dravovel.zjyt.classifycontent.AlbumMode;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.musichtml.MusicHtmlActivity;

public class PhotoNewsActivity extends CActivity implements View.OnClickListener {

	private LinearLayout photonews_load_fail_lly;
	private ListView list;
	private PhotoNewsAdapter adapter;
	/**
	 * Index into TabHitfmFragment.typeAllList, defaulting to 0. The adapter and the item click
	 * listener both use it, so a tapped row maps to the item shown in it.
	 */
	private int position;
	private boolean is_feed;
	private String title;
	/**
	 * Message 101 hides the list and shows the failure panel; tapping the panel in onClick
	 * reverses this.
	 */
	private Handler handler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 101:
				list.setVisibility(View.INVISIBLE);
				photonews_load_fail_lly.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			
		};
	};
	
	
	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.photonews_layout);
		position=getIntent().getIntExtra("position", 0);
		photonews_load_fail_lly=(LinearLayout) findViewById(R.id.photonews_load_fail_lly);
		photonews_load_fail_lly.setOnClickListener(this);
		findViewById(R.id.photonews_back).setOnClickListener(this);
		list=(ListView) findViewById(R.id.photonews_list);
		adapter=new PhotoNewsAdapter(PhotoNewsActivity.this,position);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
					
					AlbumMode item=TabHitfmFragment.typeAllList.get(position).getAlbumlist().get(pos);
					String url="";
					// Type "3" links are relative and get HttpClentLinkNet.BaseAddr prefixed,
					// while "-3" links are used as given. Any other type leaves url as the empty
					// string, and MusicHtmlActivity is still started with it.
					if(item.getType().equals("3")){
						url=HttpClentLinkNet.BaseAddr+item.getLinkUrl();
					}else if(item.getType().equals("-3")){
						url=item.getLinkUrl();
					}
					Intent intent = new Intent(PhotoNewsActivity.this,MusicHtmlActivity.class);
					intent.putExtra("htmlurl", url);
					// The page's title is the tapped item's name.
					intent.putExtra("htmltitle", item.getAlbumName());
					intent.putExtra("providerLogo", "-2");
					intent.putExtra("eventid", item.getId());
					intent.putExtra("imgurl", item.getLogo());
					intent.putExtra("time", item.getCreateTime());
					intent.putExtra("type", "1");
					startActivity(intent);
				
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void setId() {
		
	}

	public void initData() {
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.photonews_back:
			finish();
			break;
		// Tapping the panel only swaps visibility back; nothing is reloaded, and the adapter keeps
		// reading the same static list.
		case R.id.photonews_load_fail_lly:
			list.setVisibility(View.VISIBLE);
			photonews_load_fail_lly.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
	
}
