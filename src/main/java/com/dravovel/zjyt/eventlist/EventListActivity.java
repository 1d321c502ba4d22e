/*
 * Shows the events of one category, taken from the shared TabHitfmFragment.typeAllList, and opens
 * a web page for the event the user taps. LoadFram reads the category index from the launching
 * intent and hands that same index to EventListAdapter, and onItemClick later reads rows from that
 * same index. This keeps the visible rows and the clicked item in step. The handler and the
 * failure layout's click listener switch between two views: the list, and a load-failure panel. A
 * tapped row becomes a URL plus several extras, and is passed on to MusicHtmlActivity.
 */
package com.dravovel.zjyt.eventlist;

import android.content.Context;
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
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.musichtml.MusicHtmlActivity;

public class EventListActivity extends CActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private Context context;
    private ListView list;
    private EventListAdapter adapter;
    private boolean is_feed;
    private int categoryIndex;
    private String userPhone, title, ids;
    private LinearLayout photonews_load_fail_lly;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. Message
     * code 101 hides the list and shows the failure panel. Any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 101:// 资讯数据加载失败

                    list.setVisibility(View.INVISIBLE);
                    photonews_load_fail_lly.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void LoadFram() {
        setContentView(R.layout.eventlist_layout);
        context = this;
        // The phone is read only when both the login flag and the user model are set. Otherwise
        // userPhone stays null.
        if (Constants.isLogin && Constants.userMode != null) {
            userPhone = Constants.userMode.getPhone();
        }
        // With no "position" extra, the first category (index 0) is used. The adapter and
        // onItemClick both depend on this value, so it must be a valid index into typeAllList.
        categoryIndex = getIntent().getIntExtra("position", 0);
        photonews_load_fail_lly = (LinearLayout) findViewById(R.id.eventlist_load_fail_lly);
        photonews_load_fail_lly.setOnClickListener(this);


        findViewById(R.id.eventlist_back).setOnClickListener(this);
        list = (ListView) findViewById(R.id.eventlist_list);
        adapter = new EventListAdapter(EventListActivity.this, categoryIndex);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);


    }

    @Override
    protected void InitView() {

    }

    @Override
    protected void setId() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initData() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eventlist_back:
                finish();
                break;
            // A tap on the failure panel reverses what message 101 did: the list is shown again
            // and the panel is hidden.
            case R.id.eventlist_load_fail_lly:
                list.setVisibility(View.VISIBLE);
                photonews_load_fail_lly.setVisibility(View.INVISIBLE);

                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // categoryIndex is the category and position the row.
        AlbumMode curMode = TabHitfmFragment.typeAllList.get(categoryIndex)
                .getAlbumlist().get(position);
        if (curMode != null) {
            String url = "";
            // Items of type "-2" or "-3" carry their own page address, which is used as it is.
            if (curMode.getType().equals("-2")
                    || curMode.getType().equals("-3")) {
                url = curMode.getLinkUrl();
            } else {
                // For any other type the detail URL is built from the item id; for id 42 it is
                // BaseAddr + "/radio/coampaign_detail/42". A logged-in user's phone is appended as
                // one more path segment.
                url = HttpClentLinkNet.BaseAddr + "/radio/coampaign_detail/"
                        + curMode.getId();
                if (Constants.isLogin && Constants.userMode != null) {
                    url = HttpClentLinkNet.BaseAddr
                            + "/radio/coampaign_detail/" + curMode.getId()
                            + "/" + Constants.userMode.getPhone();
                }
            }
            // Besides the URL and title, the detail screen gets the event id, logo, creation time
            // and the fixed markers "-2" and "2".
            Intent intent = new Intent(EventListActivity.this,
                    MusicHtmlActivity.class);
            intent.putExtra("htmlurl", url);
            intent.putExtra("htmltitle", curMode.getAlbumName());
            intent.putExtra("providerLogo", "-2");
            intent.putExtra("eventid", curMode.getId());
            intent.putExtra("imgurl", curMode.getLogo());
            intent.putExtra("time", curMode.getCreateTime());
            intent.putExtra("type", "2");
            startActivity(intent);

        }
    }

}
