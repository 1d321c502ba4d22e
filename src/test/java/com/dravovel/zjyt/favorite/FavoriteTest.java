/*
 * Robolectric tests for the favourite albums, songs and live stations screens and for the two
 * search screens. Each test logs in during setup and adds favourites with post calls on /collect
 * paths. It then builds the activity, waits for its list to fill and clicks through it. Results
 * are checked in three places: the server's lists, the Constants fields that describe playback on
 * the phone, and the SimulatedBoxes info once startBox has run. Static login and device state is
 * reset before every test, and any waiting dialog is dismissed after it.
 */
package com.dravovel.zjyt.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.zjyt.AppTestBase;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.choiceness.GetAlbumModeList;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.mycloudbox.UserMode;
import com.dravovel.zjyt.player.MyPlayerActivitys;
import com.dravovel.zjyt.search.SearchActivity;
import com.dravovel.zjyt.search.SearchActivity1;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.single.SingleActivity;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.view.PwdInputDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hzlh.cloudbox.deviceinfo.SimulatedBoxes;
import com.hzlh.cloudbox.model.SoundBoxInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Favourite albums, songs and live stations of a logged-in user, and the search pages. */
public class FavoriteTest extends AppTestBase {
    /**
     * PHONE is the mobileId sent with every favourite request and the phone of the logged-in user.
     * BOX is the id passed to startBox and looked up in SimulatedBoxes.
     */
    static final String PHONE = "13900000001";
    static final String BOX = "A1B2C3D4E5F6";

    /**
     * Static Constants fields outlive a single test, so each one the activities read is set again
     * here.
     */
    @Before
    public void logIn() throws Exception {
        registerUser(PHONE, "123456");
        Constants.isLogin = true;
        Constants.userMode = new Gson().fromJson("{\"phone\":\"" + PHONE + "\"}", UserMode.class);
        // The stored device id is set to the same flag string. In this state the tests expect
        // playback on the phone until they call startBox.
        Constants.LOCAL_PLAY_FLAG = "localplayerzjh@";
        SharePreferenceDataUtil.setSharedStringData(app, "devid", Constants.LOCAL_PLAY_FLAG);
        // Drops any devices left in the shared list by an earlier test.
        FrameService.deviceList.clear();
    }

    /**
     * Dismisses a wait dialog that DialogUtils may still show, so it does not carry into the next
     * test.
     */
    @After
    public void dismissWaitDialog() {
        DialogUtils.dismissDialog();
    }

    /** What the box is playing now. */
    static SoundBoxInfo box() {
        // Called inside waitFor lambdas, so each poll reads the box's info again instead of
        // reusing a stale value.
        return SimulatedBoxes.getBox(BOX).getInfo();
    }

    /**
     * Every favourited song belongs to album 3001 and plays from BaseAddr + /media/<songId>.mp3.
     * The order of calls matters: the lists show songs in the order they were added.
     */
    void favSong(String songId, String name) throws Exception {
        post("/collect/add", "mobileId", PHONE, "providerCode", "12010", "providerName", "云听", "albumId", "3001",
                "albumName", "经典老歌", "songId", songId, "songName", name,
                "playUrl", HttpClentLinkNet.BaseAddr + "/media/" + songId + ".mp3", "logo", "");
    }

    private void favAlbum(String id, String name) throws Exception {
        post("/collect/addAlbum", "mobileId", PHONE, "providerCode", "12010", "columnId", id, "columnName", name, "pic", "");
    }

    /** The user's favourites of one kind on the server, as its list path answers. */
    private int count(String path) throws Exception {
        JsonObject o = JsonParser.parseString(post(path, "mobileId", PHONE)).getAsJsonObject();
        return o.getAsJsonArray("con").size();
    }

    /**
     * Waits for exactly rows items, not at least that many, so it also serves to wait until a list
     * has emptied (rows 0).
     */
    private static ListView list(Activity a, int id, int rows) {
        ListView list = a.findViewById(id);
        waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    /**
     * Builds a new row from the adapter without a convertView. Clicking a child therefore runs
     * listeners that getView attaches, and the on-screen row is not involved.
     */
    private static View row(ListView list, int pos, int child) {
        return list.getAdapter().getView(pos, null, list).findViewById(child);
    }

    /**
     * Used for toasts that follow asynchronous work; toasts shown at once are checked directly
     * with assertEquals.
     */
    private static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // ------------------------------------------------------------------ favourite albums

    /** A favourite album opens its album page; its play button plays it on the phone and opens the play page. */
    @Test
    public void favouriteAlbumOpensAndPlaysOnPhone() throws Exception {
        favAlbum("3001", "经典老歌");
        FavoriteMainActivity a = Robolectric.buildActivity(FavoriteMainActivity.class).setup().get();
        ListView albums = list(a, R.id.favorite_album_listview, 1);
        // Position 0 is the only album, so the started SingleActivity must carry 3001 as zjId.
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(SingleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3001", open.getStringExtra("zjId"));
        // No song was favourited in this test, yet the current song after pressing play is
        // expected to be 月亮代表我的心.
        row(albums, 0, R.id.favorite_album_play).performClick();
        assertEquals(MyPlayerActivitys.class.getName(), nextActivity(a).getComponent().getClassName());
        assertEquals("3001", Constants.curColumnId);
        assertEquals("月亮代表我的心", Constants.curSongName);
    }

    /**
     * Edit mode: a long-pressed album dragged above the first, 完成 keeps the new order; then
     * select all, remove (confirmed), 完成 sends what is left: nothing.
     */
    @Test
    public void reorderThenRemoveAllFavouriteAlbums() throws Exception {
        favAlbum("3001", "经典老歌");
        favAlbum("3101", "相声精选");
        FavoriteMainActivity a = Robolectric.buildActivity(FavoriteMainActivity.class).setup().get();
        ListView albums = list(a, R.id.favorite_album_listview, 2);
        // The edit button toggles: this tap enters edit mode, the next one finishes and sends the
        // order, and the following pair repeats that for the removal.
        a.findViewById(R.id.my_favorite_album_edt).performClick();
        View root = a.getWindow().getDecorView();
        // A layout at 480x800 gives the list children with real top and bottom values, which the
        // touch coordinates below need.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        View second = albums.getChildAt(1);
        // Example: with 100-pixel rows at 0 and 100, y1 = (100+200)/2 = 150, the middle of the
        // second row, and y0 = 0+2 = 2, just inside the first row.
        int y1 = (second.getTop() + second.getBottom()) / 2;
        int y0 = albums.getChildAt(0).getTop() + 2;
        albums.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y1, 0));
        // The long click is invoked on the listener directly, between the DOWN and the MOVE, so
        // the drag starts from the pressed second row and drops above the first on UP.
        albums.getOnItemLongClickListener().onItemLongClick(albums, second, 1, 1);
        albums.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, y0, 0));
        albums.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, y0, 0));
        a.findViewById(R.id.my_favorite_album_edt).performClick();
        // Polls the server until 3101 appears before 3001. post throws checked exceptions, so the
        // lambda wraps them in AssertionError.
        waitFor(() -> {
            try {
                return post("/collect/albumList/", "mobileId", PHONE).matches(".*3101.*3001.*");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        a.findViewById(R.id.my_favorite_album_edt).performClick();
        // Select all, remove, then confirm the dialog. This empties the list on screen; the
        // finishing 完成 tap then sends the empty order to the server.
        a.findViewById(R.id.select_all_favorite_album_lly).performClick();
        a.findViewById(R.id.cancel_favorite_album).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_confirm).performClick();
        list(a, R.id.favorite_album_listview, 0);
        a.findViewById(R.id.my_favorite_album_edt).performClick();
        View empty = a.findViewById(R.id.no_favorite_album_lly);
        // The empty view appears only once edit mode has ended with nothing left.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, count("/collect/albumList/"));
    }

    /** The header's play button plays the favourite songs on the box, as the user's favourites album. */
    @Test
    public void headerPlaysFavouriteSongsOnBox() throws Exception {
        favSong("40012", "甜蜜蜜");
        favSong("40011", "月亮代表我的心");
        startBox(BOX, BOX);
        FavoriteMainActivity a = Robolectric.buildActivity(FavoriteMainActivity.class).setup().get();
        // The header's play button plays all favourite songs as one column whose id is the user's
        // phone. 40012 was added first, so it is the song the box starts with.
        a.findViewById(R.id.favorite_album_play).performClick();
        waitFor(() -> PHONE.equals(box().getColumnId()));
        assertEquals("40012", box().getSongId());
    }

    // ------------------------------------------------------------------ favourite songs

    /** The list shows the count; a tapped song plays on the box (its own song id) and the play page opens. */
    @Test
    public void favouriteSongPlaysOnBox() throws Exception {
        favSong("40011", "月亮代表我的心");
        favSong("40012", "甜蜜蜜");
        startBox(BOX, BOX);
        MyFavoriteActivity a = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        ListView songs = list(a, R.id.my_favorite_listview, 2);
        TextView num = a.findViewById(R.id.song_num_txt);
        assertEquals("2首曲目", num.getText().toString());
        // Rows follow the order the songs were added, so position 1 is 40012.
        songs.performItemClick(songs.getAdapter().getView(1, null, songs), 1, 1);
        waitFor(() -> "40012".equals(box().getSongId()));
        assertEquals(MyPlayerActivitys.class.getName(), nextActivity(a).getComponent().getClassName());
    }

    /** No favourite songs shows the empty view; a song favourited meanwhile is listed on return. */
    @Test
    public void noFavouriteSongs() throws Exception {
        // The controller is kept so the test can drive pause and resume itself.
        org.robolectric.android.controller.ActivityController<MyFavoriteActivity> c =
                Robolectric.buildActivity(MyFavoriteActivity.class).setup();
        MyFavoriteActivity a = c.get();
        TextView num = a.findViewById(R.id.song_num_txt);
        waitFor(() -> "0首曲目".equals(num.getText().toString()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_favorite_song_lly).getVisibility());
        favSong("40011", "月亮代表我的心");
        // Pause and resume make the activity load the list again, which picks up the song added on
        // the server after setup.
        c.pause();
        c.resume();
        waitFor(() -> "1首曲目".equals(num.getText().toString()));
        list(a, R.id.my_favorite_listview, 1);
    }

    /** A row's menu takes the song out of the favourites; the list comes back without it. */
    @Test
    public void rowMenuRemovesSong() throws Exception {
        favSong("40011", "月亮代表我的心");
        favSong("40012", "甜蜜蜜");
        org.robolectric.android.controller.ActivityController<MyFavoriteActivity> c =
                Robolectric.buildActivity(MyFavoriteActivity.class).setup();
        MyFavoriteActivity a = c.get();
        ListView songs = list(a, R.id.my_favorite_listview, 2);
        // The row's operation button starts FavoriteOperationDialog as an activity. Robolectric
        // only records started intents, so the dialog is built by hand from that intent.
        row(songs, 0, R.id.favorite_item_operation_btn).performClick();
        Intent menu = shadowOf(a).getNextStartedActivity();
        FavoriteOperationDialog d = Robolectric.buildActivity(FavoriteOperationDialog.class, menu).setup().get();
        d.findViewById(R.id.cancel_favorite_song_lly).performClick();
        waitFor(d::isFinishing);
        // Result code 101 tells the list screen that a song was removed; the server already holds
        // one song before the result is delivered.
        assertEquals(101, shadowOf(d).getResultCode());
        assertEquals(1, count("/collect/songList/"));
        c.pause();
        // The result is delivered between pause and resume, as happens when returning from the
        // menu activity.
        shadowOf(a).receiveResult(menu, 101, shadowOf(d).getResultIntent());
        c.resume();
        TextView num = a.findViewById(R.id.song_num_txt);
        waitFor(() -> "1首曲目".equals(num.getText().toString()));
        // 40011 was row 0, so 甜蜜蜜 moves up into its place.
        assertEquals("甜蜜蜜", ((TextView) row(songs, 0, R.id.favorite_item_song_name_txt)).getText().toString());
    }

    /** Batch delete: none selected is refused; the selected song is removed and the order left is kept. */
    @Test
    public void batchDeleteSongs() throws Exception {
        favSong("40011", "月亮代表我的心");
        favSong("40012", "甜蜜蜜");
        MyFavoriteActivity a = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        ListView songs = list(a, R.id.my_favorite_listview, 2);
        a.findViewById(R.id.bulkmanage).performClick();
        // Pressing delete with nothing selected is refused at once with a toast, so it is checked
        // without waiting.
        a.findViewById(R.id.cancel_favorite_song).performClick();
        assertEquals("请选择删除收藏", ShadowToast.getTextOfLatestToast());
        row(songs, 0, R.id.favorite_select_lly).performClick();
        a.findViewById(R.id.cancel_favorite_song).performClick();
        a.findViewById(R.id.my_favorite_confirm).performClick();
        TextView num = a.findViewById(R.id.song_num_txt);
        // Waits for both the shown count and the server count, since the two can change at
        // different times.
        waitFor(() -> "1首曲目".equals(num.getText().toString()) && count1());
        assertTrue(post("/collect/songList/", "mobileId", PHONE).contains("\"songId\":\"40012\""));
    }

    /**
     * Wraps count's checked exception so it can be called inside a waitFor lambda.
     */
    private boolean count1() {
        try {
            return count("/collect/songList/") == 1;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Subscribing the favourites to the box asks for its password; the right one subscribes. */
    @Test
    public void subscribeFavouritesBehindBoxPassword() throws Exception {
        favSong("40011", "月亮代表我的心");
        startBox(BOX, BOX);
        // Gives the box the password 1234, which the subscribe action then asks for.
        post("/activation/command", "deviceId", BOX, "pass", "1234");
        MyFavoriteActivity a = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        list(a, R.id.my_favorite_listview, 1);
        View dy = a.findViewById(R.id.my_favorite_subscribe_img);
        // Tag "0" means not yet subscribed. The state is loaded after the activity starts, so the
        // test waits for it; after a successful subscription the tag is "1".
        waitFor(() -> "0".equals(dy.getTag()));
        dy.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PwdInputDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_pwd_edit)).setText("1234");
        d.findViewById(R.id.dialog_confirm).performClick();
        toast("订阅成功");
        assertEquals("1", dy.getTag());
        // The box's subscription list must now hold the favourites column, whose id is PHONE.
        assertTrue(post("/subscribe/list/" + BOX).contains("\"columnId\":\"" + PHONE + "\""));
    }

    // ------------------------------------------------------------------ favourite live stations

    private FavoriteZhiBoActivity stations() throws Exception {
        // Adds station 1102 as a favourite, with its live URL under BaseAddr, before the screen
        // loads its list.
        post("/collect/addBroadcasting", "mobileId", PHONE, "broadcastingId", "1102", "broadcastingName", "音乐广播",
                "broadcastingAdderss", HttpClentLinkNet.BaseAddr + "/live/1102.m3u8", "pic", "");
        return Robolectric.buildActivity(FavoriteZhiBoActivity.class).setup().get();
    }

    /** A favourite station plays on the phone, then on the box. */
    @Test
    public void favouriteStationPlaysOnPhoneAndBox() throws Exception {
        new GetAlbumModeList().getAlbumModeList().clear();
        FavoriteZhiBoActivity a = stations();
        ListView list = list(a, R.id.my_favorite_listview, 1);
        String url = HttpClentLinkNet.BaseAddr + "/live/1102.m3u8";
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Before startBox, tapping the station plays it on the phone through Constants.curZhiBo.
        // After startBox, the same tap plays it on the box.
        waitFor(() -> Constants.curZhiBo != null && url.equals(Constants.curZhiBo.getPlayUrl()));
        assertEquals("音乐广播", Constants.curSongName);
        startBox(BOX, BOX);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(() -> url.equals(box().getCurrUrl()));
    }

    /** Batch removal given up on back ("是否放弃当前操作？") keeps the station; its own remove button takes it away. */
    @Test
    public void removeFavouriteStation() throws Exception {
        FavoriteZhiBoActivity a = stations();
        ListView list = list(a, R.id.my_favorite_listview, 1);
        a.findViewById(R.id.bulkmanage).performClick();
        a.findViewById(R.id.select_all_favorite_zhibo).performClick();
        // Removing in batch mode empties only the list on screen; nothing is sent to the server
        // until the operation is finished.
        a.findViewById(R.id.cancel_favorite_song).performClick();
        assertEquals(0, list.getAdapter().getCount());
        a.findViewById(R.id.my_favorite_back).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("\n是否放弃当前操作？\n", shadowOf(ask).getMessage().toString());
        // The negative button gives up the batch removal, which restores the row on screen and
        // leaves the server list unchanged.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the main looper's pending work, so the dialog's click has taken effect before the
        // counts are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, count("/collect/broadcastingList"));
        // The row's arrow view removes that station at once, both on screen and on the server.
        row(list, 0, R.id.favorite_item_arrow).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, count("/collect/broadcastingList"));
    }

    // ------------------------------------------------------------------ search

    private static <T extends Activity> T search(Class<T> type, String word) {
        // The search screens are started with providerCode "-1". Tapping imgCancelSearch after
        // setting the word runs the search.
        T a = Robolectric.buildActivity(type, new Intent().putExtra("providerCode", "-1")).setup().get();
        ((EditText) a.findViewById(R.id.searchkey_search)).setText(word);
        a.findViewById(R.id.imgCancelSearch).performClick();
        return a;
    }

    /** No word is refused; a word without matches says so; a found song is played on the box. */
    @Test
    public void searchAndPlayOnBox() {
        search(SearchActivity.class, "");
        // An empty word is refused at once; the no-match toast only appears after the search, so
        // it is awaited.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        search(SearchActivity.class, "没有这个");
        toast("没有符合条件的内容");
        startBox(BOX, BOX);
        SearchActivity a = search(SearchActivity.class, "甜蜜");
        // Three results; position 1 is 甜蜜蜜, song 40012.
        ListView list = list(a, R.id.search_listView, 3);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitFor(() -> "40012".equals(box().getSongId()));
        // The searched word is saved under "searchkey" in shared preferences.
        assertEquals("甜蜜", SharePreferenceDataUtil.getSharedStringData(app, "searchkey"));
        // then a found album of one song plays from its start
        ((EditText) a.findViewById(R.id.searchkey_search)).setText("相声");
        a.findViewById(R.id.imgCancelSearch).performClick();
        // The same activity and list are reused for a second search. Row 1 now shows the album
        // 相声精选, and tapping it plays its first song, 41011.
        waitFor(() -> "相声精选".equals(((TextView) row(list, 1, R.id.songName)).getText().toString()));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitFor(() -> "41011".equals(box().getSongId()));
    }

    /** SearchActivity1 plays a found song on the phone. */
    @Test
    public void searchAndPlayOnPhone() {
        // No box is started, so the found song plays on the phone and its album, 3001, becomes the
        // current column.
        SearchActivity1 a = search(SearchActivity1.class, "甜蜜");
        ListView list = list(a, R.id.search_listView, 3);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitFor(() -> "甜蜜蜜".equals(Constants.curSongName));
        assertEquals("3001", Constants.curColumnId);
    }
}
