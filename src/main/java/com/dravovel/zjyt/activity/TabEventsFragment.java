/*
 * Shows the event list in a pull-to-refresh ListView, filled by a network request whose raw
 * response is cached in shared preferences under "events_data". On creation, cached text is
 * displayed at once and a background refresh is scheduled one second later; with no cache, a wait
 * dialog is shown while fetching. Network results, failures and timeouts all reach the UI through
 * one Handler: message 1356 refills the list, 1000 falls back to the cache or shows the retry
 * panel, and 1357 starts a spinner refresh. Item clicks require login, send rank "1" items to a
 * VIP registration prompt for non-VIP users, and otherwise open the event page in
 * MusicHtmlActivity. The static bRefresh flag lets other code ask for one reload the next time
 * this fragment is visible.
 */
package com.dravovel.zjyt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CFragment;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.eventlist.EventListDataParseUtil;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.main1.MainActivity;
import com.dravovel.zjyt.musichtml.MusicHtmlActivity;
import com.dravovel.zjyt.player.MyRectangleView;
import com.dravovel.zjyt.user_action.UploadUserAction;
import com.dravovel.zjyt.util.CommonTools;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.view.RegisterInfoDialog;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class TabEventsFragment extends CFragment implements View.OnClickListener {

    private MainActivity activity;
    private ActivityFragmentAdapter adapter;
    private ArrayList<EventListDataParseUtil.EventListItem> list;
    private SwipeRefreshLayout ptrFrame;
    /**
     * Static, so it is shared by every instance. It is cleared by onResume or onHiddenChanged once
     * a visible fragment has started the reload.
     */
    public static boolean bRefresh = false;
    private boolean bCurHidden = false;
    private View view;
    private View tab_event_load_failed;
    MyRectangleView tab_event_retry;
    /**
     * The time the wait dialog was last shown. It stays 0 until then, which makes the 1500 ms
     * check in loadDataFromStr always pass, so updates are not delayed.
     */
    private long curMillionSeconds = 0;

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be a MainActivity; any other host throws
        // ClassCastException here.
        this.activity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_fragment, null);

        ListView list_view = (ListView) view.findViewById(R.id.list_view);

        ptrFrame = (SwipeRefreshLayout) view.findViewById(R.id.event_fragment_ptr_frame);
        ptrFrame.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh fetch relies on the swipe spinner rather than the wait dialog.
                getRadioCoampaign(false);
            }
        });
        ptrFrame.setColorSchemeResources(R.color.c_30c17b);
        ptrFrame.setDistanceToTriggerSync(200);
        ptrFrame.setProgressBackgroundColor(R.color.white);
        ptrFrame.setSize(SwipeRefreshLayout.DEFAULT);

        tab_event_load_failed = view.findViewById(R.id.tab_event_load_failed);
        tab_event_retry = (MyRectangleView) view.findViewById(R.id.tab_event_retry);
        tab_event_retry.setOnClickListener(this);
        tab_event_retry.setRectangleColor(0xff22ac38);
        tab_event_retry.settextStr("重试");
        // This list object is shared with the adapter, and handler message 1356 fills it in place.
        list = new ArrayList<EventListDataParseUtil.EventListItem>();
        adapter = new ActivityFragmentAdapter(activity, list);
        list_view.setAdapter(adapter);

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                String rank = list.get(position).getrank();
                // A missing user or no login shows the login prompt, and nothing is opened.
                if (Constants.userMode == null || !Constants.isLogin) {
                    CommonTools.loginInfo(getActivity());
                    return;
                }
                // Rank "1" items are blocked for non-VIP users with a dialog; confirming opens a
                // registration page built from the user's phone.
                if (rank != null && !"".equals(rank) && rank.equals("1") && Constants.user_is_vip != true) {
                    // 申请星级会员界面;
                    final RegisterInfoDialog regDialog = new RegisterInfoDialog(getActivity(),
                            "您还不是星尊享会员，是否注册？");
                    regDialog.show();
                    regDialog.setOnRegisterDialogClickListener(new RegisterInfoDialog.OnRegisterDialogClickListener() {

                        @Override
                        public void onClickConfirmListener() {
                            Intent clubRegIntent = new Intent(getActivity(), MusicHtmlActivity.class);
                            clubRegIntent.putExtra("htmlurl", HttpClentLinkNet.getInstants()
                                    .getRadioAddstaruser(Constants.userMode.getPhone()));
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
                    return;
                } else {
                    // The URL is chosen by actType as in the adapter's share button, except that
                    // the logged-in suffix here is the user's phone number.
                    String url = null;
                    if (list.get(position).getactType().equals("") || list.get(position).getactType().equals("0")) {
                        if (Constants.isLogin) {
                            url = HttpClentLinkNet.BaseAddr + "/radio/coampaign_detail/" + list.get(position).getId()
                                    + "/" + Constants.userMode.getPhone();
                        } else {
                            url = HttpClentLinkNet.BaseAddr + "/radio/coampaign_detail/" + list.get(position).getId();
                        }
                    } else {
                        url = list.get(position).getconent();
                    }
                    Intent intent = new Intent(activity, MusicHtmlActivity.class);
                    intent.putExtra("htmlurl", url);
                    intent.putExtra("htmltitle", list.get(position).getTitle());
                    intent.putExtra("providerLogo", "-2");
                    intent.putExtra("eventid", list.get(position).getId());
                    intent.putExtra("imgurl", list.get(position).getcover());

                    intent.putExtra("time", list.get(position).getcreateTime());

                    // actType "2" sends linktype "8", and every other type sends "4".
                    if (list.get(position).getactType().equals("2")) {
                        intent.putExtra("linktype", "8");
                    } else
                        intent.putExtra("linktype", "4");
                    intent.putExtra("type", "2");// 事件
                    if (!Constants.isLogin || Constants.userMode == null) {
                        intent.putExtra("linktype", "4");// 其他
                    }
                    startActivity(intent);
                    // Records the open as a user action, passing the event id in both id
                    // arguments; the other arguments are fixed codes.
                    UploadUserAction.UploadAction(list.get(position).getId(), list.get(position).getId(), "", "9", "",
                            "4");
                }
            }
        });
        String events_data = SharePreferenceDataUtil.getSharedStringData(activity, "events_data");
        // With no cache, the wait dialog is shown during the fetch. With a cache, the cached list
        // shows at once, and message 1357 refreshes it 1000 ms later.
        if (events_data.isEmpty()) {
            getRadioCoampaign(true);
        } else {
            loadDataFromStr(events_data);
            handler.sendEmptyMessageDelayed(1357, 1000);
        }
        return view;
    }

    private class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut {

        @Override
        public void loadTimeout() {
            loadFail();
        }

    }

    /**
     * The wait dialog is shown only when requested and when no dialog is already up; its 10000 ms
     * timeout runs loadFail through LoadingTimeOutImpl. The request passes "100" to
     * getRadioCoampaignList.
     */
    private void getRadioCoampaign(boolean bShowWaitDialog) {
        if (!DialogUtils.isShowWaitDialog() && bShowWaitDialog) {
            DialogUtils.showWaitDialog(activity, "加载中...", 10000l);
            DialogUtils.timeoutListener = new LoadingTimeOutImpl();
            curMillionSeconds = System.currentTimeMillis();
        }
        String url = HttpClentLinkNet.getInstants().getRadioCoampaignList("100");
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);

            }

            @Override
            public void onSuccess(Object t) {
                String str = String.valueOf(t);
                // A non-empty response replaces the cache before parsing. An empty one leaves both
                // the cache and the list as they were but still stops the spinner.
                if (StringUtils.isNotEmpty(str)) {
                    SharePreferenceDataUtil.setSharedStringData(activity, "events_data", str);
                    loadDataFromStr(str);
                }
                ptrFrame.setRefreshing(false);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                loadFail();
            }
        });
    }

    private void loadDataFromStr(String data) {
        ArrayList<EventListDataParseUtil.EventListItem> events = new EventListDataParseUtil().parseNewsListData(data);
        // The parsed data is handed to message 1356, which refills the list in place (the adapter
        // holds this same list object) and notifies the view at the same time.
        Message updateMsg = handler.obtainMessage(1356, events);
        long millionSeconds = System.currentTimeMillis();
        // The update is held until 1500 ms after the dialog appeared, so the dialog is not
        // dismissed too soon. For example, a response arriving 400 ms after the dialog is sent
        // with a 1100 ms delay.
        if (millionSeconds - curMillionSeconds < 1500) {
            handler.sendMessageDelayed(updateMsg, curMillionSeconds + 1500 - millionSeconds);
        } else {
            handler.sendMessage(updateMsg);
        }
    }

    /**
     * Posts message 1000 so the failure handling runs on the handler's thread, both for network
     * failures and for the dialog timeout.
     */
    private void loadFail() {
        Message msg = new Message();
        msg.what = 1000;
        handler.sendMessage(msg);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1000:
                // On failure, cached data is shown if present, with the dialog dismissed later by
                // message 1356. Only an empty cache hides the list and shows the retry panel.
                String events_data = SharePreferenceDataUtil.getSharedStringData(activity, "events_data");
                if (events_data.isEmpty()) {
                    ptrFrame.setVisibility(View.GONE);
                    tab_event_load_failed.setVisibility(View.VISIBLE);
                } else
                    loadDataFromStr(events_data);
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                ptrFrame.setRefreshing(false);
                break;
            case 1356:
                ptrFrame.setVisibility(View.VISIBLE);
                tab_event_load_failed.setVisibility(View.GONE);
                list.clear();
                list.addAll((ArrayList<EventListDataParseUtil.EventListItem>) msg.obj);
                adapter.notifyDataSetChanged();
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                break;
            case 1357:
                // setRefreshing is posted to the view so the spinner starts after layout, and the
                // fetch itself runs without the dialog.
                ptrFrame.post(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.setRefreshing(true);
                    }
                });
                getRadioCoampaign(false);
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // A refresh requested through bRefresh runs only while the fragment is not hidden, and
        // clearing the flag makes it run once.
        if (bRefresh && !bCurHidden) {
            ptrFrame.post(new Runnable() {
                @Override
                public void run() {
                    ptrFrame.setRefreshing(true);
                }
            });
            getRadioCoampaign(false);
            bRefresh = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Records visibility for onResume, and runs a pending bRefresh reload as soon as the
        // fragment becomes visible.
        bCurHidden = hidden;
        if (bRefresh && !bCurHidden) {
            ptrFrame.post(new Runnable() {
                @Override
                public void run() {
                    ptrFrame.setRefreshing(true);
                }
            });
            getRadioCoampaign(false);
            bRefresh = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tab_event_retry:
            // Retry hides the failure panel and fetches again with the wait dialog; on success,
            // message 1356 shows the list again.
            tab_event_load_failed.setVisibility(View.GONE);
            getRadioCoampaign(true);
            break;

        }
    }

}
