/*
 * Shows one page of songs for a column and lets the user start playback, either on this phone or
 * on a remote device. Each resume posts message 1002, which calls getSongListXQ through
 * AlbumDetailsUtil. On a non-empty result, initCurPlayList replaces songlist and posts message
 * 1000, which copies the songs into the adapter's MusicListBean, marks the row whose URL equals
 * PlayUrl and refreshes the list. A tapped item goes to MyPlayer, or to the PlayList or
 * PlayListSong task that calls DeviceControlImpl. Those paths then post message 804, which
 * dismisses the wait dialog and finishes the activity.
 */
package com.dravovel.zjyt.player;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.mode.JsonResult;
import com.dravovel.zjyt.mode.RequestParam;
import com.dravovel.zjyt.mode.SingleSong;
import com.dravovel.zjyt.myplayer.MyPlayer;
import com.dravovel.zjyt.playpage.PlayJsonUtil;
import com.dravovel.zjyt.service.PlayRuntimeVariable;
import com.dravovel.zjyt.service.PlayerConstant;
import com.dravovel.zjyt.single.AlbumDetailsUtil;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.view.DialogShow;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.NetWorkUtil;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.view.pull.XListView1;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述：音乐列表
 */
public class MusicListActivity extends CActivity implements View.OnClickListener, XListView1.IXListViewListener, AdapterView.OnItemClickListener {
    private ImageView back;
    /**
     * The adapter's data object: message 1000 fills it from songlist, so the adapter sees a copy
     * and not songlist itself.
     */
    private MusicListBean musicListBean;
    private MusicListAdapter adapter;
    private XListView1 listView;
    /**
     * Holds only the most recently fetched page; initCurPlayList clears and refills it on each
     * successful fetch.
     */
    private ArrayList<SingleSong> songlist = new ArrayList<SingleSong>();
    private TextView music_list_empty;
    private String deviceId;
    private String providerCode, columnId, PlayUrl;
    /**
     * pageIndex starts from the intent extra and changes on pull-refresh or load-more. pressIndex
     * is the raw clicked list position. songCount is the size of the last page fetched.
     */
    private int pageIndex, pressIndex, songCount;
    /**
     * Both come from the result's retMap; a positive numeric subId makes PlayListSong call
     * playDingyueSpecial instead of playSpecial.
     */
    private String subscribe, subId;
    private String title_name_l_;
    private TextView titile;

    /**
     * 加载布局
     */
    @Override
    protected void LoadFram() {
        this.setContentView(R.layout.music_list_activity);
        deviceId = getCurDeviceId();
        // getExtras() is dereferenced directly, so the starting intent must carry extras.
        providerCode = getIntent().getExtras().getString("providerCode");
        pageIndex = getIntent().getExtras().getInt("pageIndex");
        columnId = getIntent().getExtras().getString("columnId");
        // PlayUrl must be non-null, because message 1000 calls equals on it for every song.
        PlayUrl = getIntent().getExtras().getString("PlayUrl");
        title_name_l_ = getIntent().getExtras().getString("title_name_l_");
        musicListBean = new MusicListBean();
        titile = (TextView) this.findViewById(R.id.title);
        titile.setText(title_name_l_);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        music_list_empty = (TextView) findViewById(R.id.music_list_empty);
        listView = (XListView1) findViewById(R.id.list_view);
        // 刷新加载也不用重置为第一条
        listView.setNoreset(false);
        // 是否可以加载
        listView.setPullLoadEnable(true);
        // 下拉头
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this, 2);
        listView.setClickable(true);
        listView.setFocusable(true);
        listView.setOnItemClickListener(this);
        // The adapter is given the same musicListBean instance, so changing its list and calling
        // notifyDataSetChanged is enough to redraw.
        adapter = new MusicListAdapter(this, musicListBean);
        listView.setAdapter(adapter);
    }


    /**
     * 初始化控件
     */
    @Override
    protected void setId() {
    }

    /**
     * 初始化控件事件
     */
    @Override
    protected void InitView() {
    }


    @Override
    protected void onResume() {
        // Because this runs on every resume, the current pageIndex is fetched again each time the
        // activity comes back to the foreground, not only at creation.
        handler.sendEmptyMessage(1002);
        super.onResume();
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so these
     * cases run on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent after a local play starts and after either playback task finishes.
                case 804:
                    if (DialogUtils.isShowWaitDialog())
                        DialogUtils.dismissDialog();
                    MusicListActivity.this.finish();
                    MusicListActivity.this.overridePendingTransition(0, R.anim.activity_close);
                    break;
                case 1002:
                    getSongListXQ(columnId, providerCode, deviceId, pageIndex);
                    break;
                case 1000:
                    musicListBean.getSonglist().clear();
                    musicListBean.getSonglist().addAll(songlist);
                    // -1 means no row matches. The loop stops at the first song whose URL equals
                    // PlayUrl; if the third song matches, the position becomes 2.
                    musicListBean.setPosition(-1);
                    for (int i = 0; i < songlist.size(); i++) {
                        if (PlayUrl.equals(songlist.get(i).getPlayUrl())) {
                            musicListBean.setPosition(i);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private JsonResult<SingleSong> jrs;

    /**
     * Shows the wait dialog only if one is not already up, then requests the page asynchronously;
     * results arrive in the callback below.
     */
    private void getSongListXQ(final String columnId, final String providerCode, String deviceid, final int pageIndex) {
        if (!DialogUtils.isShowWaitDialog())
            DialogUtils.showWaitDialog(MusicListActivity.this, "加载中...", -1);

        RequestParam rp = new RequestParam();

        rp.setPid(columnId);
        rp.setProviderCode(providerCode);
        // The page number is sent as a string, e.g. pageIndex 3 becomes "3".
        rp.setPageIndex("" + pageIndex);
        rp.setDevId(deviceid);
        AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
        albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {
            @Override
            public void setAlbumDetails(JsonResult<SingleSong> jsonList, boolean isSuccess) {
                // A failed, null or empty result leaves songlist unchanged and just swaps the list
                // for the empty-text view.
                if (isSuccess && (jsonList != null) && (jsonList.getList().size() > 0)) {
                    initCurPlayList(jsonList);
                    listView.setVisibility(View.VISIBLE);
                    music_list_empty.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    music_list_empty.setVisibility(View.VISIBLE);
                }
            }
        });
        albumUtil.getAbumDetails(rp);
    }


    /**
     * Saves the subscription fields from retMap, replaces songlist with the new page and records
     * its size. songCount is used by onLoadMore and as the total passed to playSpecial.
     */
    private void initCurPlayList(JsonResult<SingleSong> jr) {
        HashMap<String, String> retMap = jr.getRetMap();
        subscribe = retMap.get("isSubscribe");
        jrs = jr;
        subId = retMap.get("subscribeId");
        songlist.clear();
        songlist.addAll(jr.getList());
        songCount = songlist.size();
        // The bean is updated in a separate handler message rather than here, so the copy and the
        // adapter refresh happen on the main thread.
        handler.sendEmptyMessage(1000);
    }

    /**
     * Read again on each call, so device calls in PlayListSong always use the stored "devid" value
     * at that moment.
     */
    private String getCurDeviceId() {
        return SharePreferenceDataUtil.getSharedStringData(this, "devid");
    }

    /**
     * 处理控件事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(0, R.anim.activity_close);
                break;
        }
    }

    /**
     * 处理物理键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;

        // The hardware back key closes the activity with the same animation as the on-screen back
        // button; all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            flag = true;
            overridePendingTransition(0, R.anim.activity_close);
            return flag;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The wait dialog shown here is dismissed by message 804.
        if (!DialogUtils.isShowWaitDialog())
            DialogUtils.showWaitDialog(MusicListActivity.this, "加载中...", -1);
        // p is the clicked song's own index field, parsed as an integer. It becomes the first
        // argument to PlayListSong. A non-numeric index makes Integer.valueOf throw
        // NumberFormatException.
        int p = Integer.valueOf(songlist.get(position - 1).getIndex());
        MyPlayerActivitys.pageIndex = pageIndex;
        // When the stored device id equals the local flag, the shared Constants play state is set
        // from this page and MyPlayer plays it on the phone.
        if (deviceId.equals(Constants.LOCAL_PLAY_FLAG)) {
            Constants.curSongList.clear();
            Constants.curSongList.addAll(songlist);
            Constants.curSong = songlist.get(position - 1);
            Constants.curColumnId = columnId;
            Constants.curSongUrl = songlist.get(position - 1).getPlayUrl();
            Constants.curSongName = songlist.get(position - 1).getSongName();
            MyPlayer.getInstance(MusicListActivity.this).mPlay(PlayerConstant.PLAY_LIST_MODE, PlayRuntimeVariable.CurrentPlayType.ON_DEMAND, Constants.curLocalMusic);
            MyPlayer.getInstance(MusicListActivity.this).mPlay(PlayerConstant.PLAY_LIST_MODE, PlayRuntimeVariable.CurrentPlayType.ON_DEMAND, Constants.curLocalMusic);
            Message msg = new Message();
            msg.what = 804;
            handler.sendMessage(msg);
        } else {
            // Stored for getSongJson and for the selection pass in PlayListSong.onPostExecute,
            // both run after this method returns.
            pressIndex = position;
            deviceId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
            // The remote path goes on only when DeviceState.isDeviceState returns true.
            if (DeviceState.isDeviceState(MusicListActivity.this)) {
                // The whole page is sent by index (PlayListSong) if the current sound box has the
                // local flag, curLocalMusic is not "local", or the box's column id is longer than
                // two characters. Otherwise only the chosen song is sent (PlayList).
                if (Constants.curSoundBox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG) || !Constants.curLocalMusic.equals("local") || Constants.curSoundBox.getColumnId().length() > 2) {
                    new PlayListSong().execute(p, 0);
                } else {
                    Constants.curSongList.clear();
                    Constants.curSongList.addAll(songlist);
                    Constants.curSong = songlist.get(position - 1);
                    Constants.curColumnId = columnId;
                    Constants.curSongUrl = songlist.get(position - 1).getPlayUrl();
                    Constants.curSongName = songlist.get(position - 1).getSongName();
                    new PlayList().execute();
                }
            }
        }


    }

    @Override
    public void onRefresh(int id) {
        // Pull-to-refresh steps one page back: from pageIndex 3 it fetches page 2. At page 0
        // nothing is requested.
        if (pageIndex > 0) {
            pageIndex--;
            getSongListXQ(columnId, providerCode, deviceId, pageIndex);
        }
    }

    @Override
    public void onLoadMore(int id) {
        if ((songCount % 20) == 0) {
            int i = ((songCount / 20));
        } else {
            int i = (((songCount / 20) + 1));
        }
        // The page advances only when the last fetch returned at least 20 songs. With 20 songs it
        // moves to the next page; with 13 the same page is fetched again.
        if (songCount >= 20)
            pageIndex++;
        getSongListXQ(columnId, providerCode, deviceId, pageIndex);
    }

    /**
     * Sends a single song, Constants.curSong, to the device as a one-element "con" array. It uses
     * fixed ids and a URL-encoded label for both names, then closes the activity.
     */
    public class PlayList extends AsyncTask<Integer, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread, so songsJson is ready before doInBackground
            // reads it; PlayListSong writes the same field.
            songsJson = "";
            StringBuffer s = new StringBuffer();
            s.append("{\"con\":").append("[").append(genJsonStr(Constants.curSong)).append("]}");
            songsJson = s.toString();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {

            String zN = "";
            String pN = "";
            try {
                // If UTF-8 encoding threw, zN and pN would stay empty strings.
                zN = URLEncoder.encode("本地音乐", "utf-8");
                pN = URLEncoder.encode("本地音乐", "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            return DeviceControlImpl.getInstance(deviceId).playSpecial("-1", pN, "-2", zN, songsJson, 1, 0, "1");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A failure only shows a message; message 804 is posted either way, so the activity
            // closes regardless.
            if (!result) {
                DialogShow.showMessage(MusicListActivity.this, "播放失败");
            }
            Message msg = new Message();
            msg.what = 804;
            handler.sendMessage(msg);
            super.onPostExecute(result);
        }
    }

    public String songsJson;

    /**
     * Builds one song's JSON with a playUrl served by the phone's local server. Example:
     * "/storage/emulated/0/Music/a b.mp3" becomes "/sdcard/Music/a b.mp3". Everything up to the
     * first "/" is then dropped, giving "sdcard/Music/a b.mp3", which is appended to the server
     * URL. Only the file name is encoded, to "a%20b.mp3".
     */
    public String genJsonStr(SingleSong music) {
        String tempN = "";
        try {
            tempN = URLEncoder.encode(music.getSongName(), "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        String path = music.getPlayUrl();
        if (path.contains("/storage/emulated/0/")) {
            String str = "/storage/emulated/0/";
            // indexOf is used, so the prefix is cut wherever it appears in the path, not only at
            // its start.
            path = "/sdcard/" + path.substring(path.indexOf(str) + str.length());
        }

        String playUrl = NetWorkUtil.getLocalServerUrl(MusicListActivity.this) + path.substring(path.indexOf("/") + "/".length());
        String url = playUrl.substring(0, playUrl.lastIndexOf("/") + 1);
        String name = playUrl.substring(playUrl.lastIndexOf("/") + 1);
        try {
            name = URLEncoder.encode(name, "UTF-8");
            // URLEncoder turns spaces into "+", which in a URL path would not mean a space, so
            // they become "%20".
            name = name.replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        playUrl = url + name;
        String reStr = "";
        reStr = "{";
        // Assembled by string concatenation: songId is unquoted, index is always 1, songName is
        // URL-encoded, and picUrl is inserted as returned by getPicUrl.
        reStr += "\"songId\":" + music.getSongId() + "," + "\"index\":" + 1 + "," + "\"songName\":\"" + tempN + "\"," + "\"playUrl\":\"" + playUrl + "\"," + "\"picUrl\":\"" + music.getPicUrl() + "\"" + "}";
        return reStr;
    }

    /**
     * Sends the whole page built by PlayJsonUtil around pressIndex. params[0] is the clicked
     * song's index and params[1] is 0.
     */
    public class PlayListSong extends AsyncTask<Integer, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            songsJson = getSongJson();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            boolean suc = false;
            // When device is null no call is made and the task reports false.
            if (device != null) {

                String pN = "";
                String zN = "";
                try {
                    pN = URLEncoder.encode(Constants.curProName, "utf-8");
                    zN = URLEncoder.encode(Constants.curColumnName, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (songlist != null) {
                    int nSubId = 0;
                    // An empty or non-numeric subId counts as 0. For example, subId "12" becomes
                    // 12 and takes the playDingyueSpecial path with columnId.
                    if (StringUtils.isNotEmpty(subId)) {
                        try {
                            nSubId = Integer.valueOf(subId);
                        } catch (NumberFormatException e) {
                            nSubId = 0;
                        }
                    }
                    if (nSubId <= 0) {
                        // songCount is passed as a string, e.g. "20" for a full page.
                        suc = DeviceControlImpl.getInstance(getCurDeviceId()).playSpecial(Constants.curProCode, pN, Constants.curColumnId, zN, songsJson, params[0], params[1], songCount + "");
                    } else {
                        suc = DeviceControlImpl.getInstance(getCurDeviceId()).playDingyueSpecial(columnId, params[0], params[1]);
                    }
                }
            }
            return suc;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                if (songlist != null) {
                    for (int i = 0; i < songlist.size(); i++) {
                        // On success, only the pressed entry (1-based pressIndex) is marked selected,
                        // and every other entry is cleared.
                        if (pressIndex - 1 == i) {
                            songlist.get(i).setSelect(true);
                        } else {
                            songlist.get(i).setSelect(false);
                        }
                    }
                }
            }
            // Posted whatever the result, so the activity always closes once this task finishes.
            Message msg = new Message();
            msg.what = 804;
            handler.sendMessage(msg);
            super.onPostExecute(result);
        }
    }

    /**
     * Delegates to PlayJsonUtil with the current page and the raw clicked position.
     */
    private String getSongJson() {
        return PlayJsonUtil.getPlayJson(songlist, pressIndex);
    }
}
