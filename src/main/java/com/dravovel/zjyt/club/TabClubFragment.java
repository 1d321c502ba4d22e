/*
 * Shows a club list in a pull-to-refresh ListView, fed by a remote list request whose raw response
 * text is cached in shared preferences under "club_data". On creation, cached text is shown at
 * once and then refreshed a second later; with no cache, the request runs behind a wait dialog.
 * Network results, the cache fallback after a failure and the dialog timeout all reach the screen
 * through one handler, which refills the adapter's list or shows the failure view. Tapping an item
 * opens its page, and items of buy type "0" first require a logged-in member.
 */
package com.dravovel.zjyt.club;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.club.GetHitFmStarwareListHttp.Starware;
import com.dravovel.zjyt.common.CFragment;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.main1.MainActivity;
import com.dravovel.zjyt.musichtml.MusicHtmlActivity;
import com.dravovel.zjyt.musichtml.YouzanActivity;
import com.dravovel.zjyt.player.MyRectangleView;
import com.dravovel.zjyt.util.CommonTools;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.view.RegisterInfoDialog;
import com.dravovel.zjyt.view.RegisterInfoDialog.OnRegisterDialogClickListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Most state here is shared between the fragment lifecycle callbacks, the network callback and the
 * handler, so the list and views must exist (set up in onCreateView) before any message is
 * handled.
 */
public class TabClubFragment extends CFragment implements OnClickListener {
    private MainActivity activity;
    private View view;
    private VIPListAdapter adapter;
    /**
     * Created once in onCreateView and handed to the adapter; later updates only clear and refill
     * this same instance.
     */
    private List<Starware> list;

    private SwipeRefreshLayout ptrFrame;

    /**
     * Static, so one flag is shared by every instance; when true, the next onResume or unhide
     * while visible reloads the list and clears the flag.
     */
    public static boolean bRefresh = false;
    /**
     * Mirrors the last onHiddenChanged value so onResume does not reload a hidden tab.
     */
    private boolean bCurHidden = false;
    /**
     * Time the wait dialog was last shown; it stays 0 if no dialog was ever shown, which makes
     * loadDataFromStr display results without delay.
     */
    private long curMillionSeconds = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The failure view and the retry button are looked up from this same inflated layout
        // below, so the handler depends on this view having been inflated.
        view = inflater.inflate(R.layout.vip_respect, null);
        ListView listView = (ListView) view.findViewById(R.id.vip_list);
        ptrFrame = (SwipeRefreshLayout)view.findViewById(R.id.club_fragment_ptr_frame);

        ptrFrame.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHitFmStarwareList(false);
            }
        });
        ptrFrame.setColorSchemeResources(R.color.c_30c17b);
        ptrFrame.setDistanceToTriggerSync(200);
        ptrFrame.setProgressBackgroundColor(R.color.white);
        ptrFrame.setSize(android.support.v4.widget.SwipeRefreshLayout.DEFAULT);

        // 加载失败页面
        tab_club_load_failed = view.findViewById(R.id.tab_club_load_failed);
        tab_club_retry = (MyRectangleView) view.findViewById(R.id.tab_club_retry);
        tab_club_retry.setOnClickListener(this);
        tab_club_retry.setRectangleColor(0xff22ac38);
        tab_club_retry.settextStr("重试");

        list = new ArrayList<Starware>();
        // Relies on onAttach having already stored the activity, which the fragment lifecycle
        // guarantees before onCreateView.
        adapter = new VIPListAdapter(activity, list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Buy type "0" needs a logged-in user with member status; any other value opens
                // the page directly with the same extras.
                if (list.get(arg2).getbuytype().equals("0")) {
                    if (Constants.isLogin && Constants.userMode!=null) {
                        if (Constants.user_is_vip) {
                            Intent intent = new Intent(activity, YouzanActivity.class);
                            intent.putExtra("clubid", list.get(arg2).getId());
                            intent.putExtra("htmlurl", list.get(arg2).getLink());
                            intent.putExtra("htmltitle", list.get(arg2).getTitle());
                            intent.putExtra("imgurl", list.get(arg2).getPicture());
                            intent.putExtra("providerLogo", "-2");
                            startActivity(intent);
                        } else {
                            final RegisterInfoDialog regDialog = new RegisterInfoDialog(activity, "您还不是星尊享会员，是否注册？");
                            regDialog.show();
                            regDialog.setOnRegisterDialogClickListener(new OnRegisterDialogClickListener() {
                                @Override
                                public void onClickConfirmListener() {
                                    Intent clubRegIntent = new Intent(activity, MusicHtmlActivity.class);
                                    clubRegIntent.putExtra("htmlurl", HttpClentLinkNet.getInstants().getRadioAddstaruser(Constants.userMode.getPhone()));
                                    clubRegIntent.putExtra("htmltitle", "申请星级会员信息");
                                    clubRegIntent.putExtra("providerLogo", "-2");
                                    clubRegIntent.putExtra("is_XVip", "1");
                                    startActivity(clubRegIntent);
                                    regDialog.dismiss();
                                }

                                @Override
                                public void onClickCancel() {
                                    regDialog.dismiss();
                                }
                            });
                        }

                    } else {
                        // Not logged in, or no user model: hand off to the shared login prompt
                        // instead of opening anything.
                        CommonTools.loginInfo(activity);
                    }
                } else {

                    Intent intent = new Intent(activity, YouzanActivity.class);
                    intent.putExtra("clubid", list.get(arg2).getId());
                    intent.putExtra("htmlurl", list.get(arg2).getLink());
                    intent.putExtra("htmltitle", list.get(arg2).getTitle());
                    intent.putExtra("imgurl", list.get(arg2).getPicture());
                    intent.putExtra("providerLogo", "-2");
                    startActivity(intent);

                }
            }
        });


        // 获取数据
        String club_data = SharePreferenceDataUtil.getSharedStringData(activity, "club_data");
        // No cached response: fetch with the wait dialog. Otherwise show the cache immediately and
        // schedule AUTO_REFRESH after 1000 ms so stale cached data is replaced quietly.
        if(club_data.isEmpty() ){
            getHitFmStarwareList(true);
        }else{
            loadDataFromStr(club_data);
            handler.sendEmptyMessageDelayed(AUTO_REFRESH, 1000);
        }

        return view;
    }

    /**
     * The wait dialog is opened only when asked for and none is already showing; only then are the
     * timeout listener and the display timer reset, so a pull-to-refresh never moves
     * curMillionSeconds.
     */
    private void getHitFmStarwareList(boolean bShowWaitDialog) {
        if(!DialogUtils.isShowWaitDialog() && bShowWaitDialog) {
            DialogUtils.showWaitDialog(activity, "加载中...", 10000);
            DialogUtils.timeoutListener = new LoadingTimeOutImpl();
            curMillionSeconds = System.currentTimeMillis();
        }
        String url = HttpClentLinkNet.getInstants().getHitFmStarwareList();
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                // A null or blank body is neither cached nor parsed, so the current list stays,
                // but the spinner is still stopped.
                if( t!=null && StringUtils.isNotEmpty(t.toString()) ){
                    String jsStr = t.toString();
                    // The raw text is cached before parsing, so the next launch and the failure
                    // fallback reuse exactly what the server last sent.
                    SharePreferenceDataUtil.setSharedStringData(activity, "club_data", jsStr);
                    loadDataFromStr(jsStr);
                }

                ptrFrame.setRefreshing(false);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

                // Failure goes through the handler so views are touched on the handler's thread.
                loadFail();
            }
        });
    }

    private void loadDataFromStr(String club_data) {
        ArrayList<Starware> clubList = new GetHitFmStarwareListHttp().parseNewsListData(club_data);
        // The parsed list is handed to SHOW_DATA, which refills the same list instance in place
        // (the adapter holds that reference) and tells the adapter at the same time.
        Message showMsg = handler.obtainMessage(SHOW_DATA, clubList);

        // 如果"加载中..."超过指定的时长，则直接显示获取到的数据，否则停顿一定时长后再显示
        long millionSeconds = System.currentTimeMillis();
        // Keeps the wait dialog up at least 1500 ms. Example: dialog shown at t=1000, data parsed
        // at t=1800, so the delay is 1000+1500-1800 = 700 ms and the list appears at t=2500.
        if( millionSeconds-curMillionSeconds<1500 ){
            handler.sendMessageDelayed(showMsg, curMillionSeconds+1500-millionSeconds);
        }else{
            handler.sendMessage(showMsg);
        }
    }

    /**
     * Used both for request failure and for the wait-dialog timeout, so both end in the same
     * cache-or-error handling.
     */
    private void loadFail() {
        Message msg = new Message();
        msg.what = REFRESH;
        handler.sendMessage(msg);
    }

    /**
     * Message codes for the handler below; the values only need to differ from each other.
     */
    private static final int REFRESH = 1001;
    private static final int SHOW_DATA = 1358;
    private static final int AUTO_REFRESH = 1002;   // 用于初始加载数据时，需要再次刷新数据
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH: {
                    String club_data = SharePreferenceDataUtil.getSharedStringData(activity, "club_data");
                    // After a failure, cached data is shown if any exists; only when nothing was
                    // ever cached does the error view replace the list.
                    if(club_data.isEmpty() ){
                        tab_club_load_failed.setVisibility(View.VISIBLE);
                        ptrFrame.setVisibility(View.GONE);
                    }else{
                        loadDataFromStr(club_data);
                    }

                    if(DialogUtils.isShowWaitDialog())
                        DialogUtils.dismissDialog();

                    ptrFrame.setRefreshing(false);
                    break;
                }
                case AUTO_REFRESH:{
                    // The spinner is switched on through the view's queue and the request starts
                    // right away without a wait dialog.
                    ptrFrame.post(new Runnable() {
                        @Override
                        public void run() {
                            ptrFrame.setRefreshing(true);
                        }
                    });
                    getHitFmStarwareList(false);
                    break;
                }
                case SHOW_DATA:{
                    ptrFrame.setVisibility(View.VISIBLE);
                    tab_club_load_failed.setVisibility(View.GONE);
                    list.clear();
                    // Refill in place rather than reassigning, since the adapter keeps a reference
                    // to this list.
                    list.addAll((ArrayList<Starware>) msg.obj);
                    adapter.notifyDataSetChanged();

                    if(DialogUtils.isShowWaitDialog())
                        DialogUtils.dismissDialog();
                    break;
                }

                default:
                    break;
            }
        }
    };

    public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut {
        @Override
        public void loadTimeout() {
            // A dialog timeout is treated like a failed request: cache fallback or error view, and
            // the dialog is closed.
            loadFail();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast means this fragment can only be attached to MainActivity; any other host throws
        // ClassCastException.
        this.activity = (MainActivity) activity;
        super.onAttach(activity);
    }


    @Override
    public void onResume() {
        super.onResume();

        if( bRefresh && !bCurHidden ){
            ptrFrame.post(new Runnable() {
                @Override
                public void run() {
                    ptrFrame.setRefreshing(true);
                }
            });
            getHitFmStarwareList(false);
            bRefresh = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        bCurHidden = hidden;
        // Unlike onResume, becoming visible again reloads behind the wait dialog and makes sure
        // the pull spinner is off.
        if( bRefresh && !bCurHidden ){
            ptrFrame.post(new Runnable() {
                @Override
                public void run() {
                    ptrFrame.setRefreshing(false);
                }
            });
            getHitFmStarwareList(true);
            bRefresh = false;
        }
    }

    /**
     * Failure view, shown only when a load fails and no cache exists; the retry button hides it
     * again.
     */
    private View tab_club_load_failed;
    MyRectangleView tab_club_retry;
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tab_club_retry:{
                tab_club_load_failed.setVisibility(View.GONE);
                // Retry shows the wait dialog, so a further failure re-enters the handler and can
                // show this view again.
                getHitFmStarwareList(true);
                break;
            }

            default:
                break;
        }
    }

}
