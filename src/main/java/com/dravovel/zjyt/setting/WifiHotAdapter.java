/*
 * List adapter that shows Wi-Fi hotspots by SSID with an icon column. The row at the selected
 * index shows connection progress or its result from the state code. Every other row shows a
 * signal-strength icon chosen by curSignal and by whether its auth is "OPEN". Callers swap the
 * list with setWifiHots and mark a row with setSelect; neither calls notifyDataSetChanged, so the
 * caller must refresh the view for changes to appear.
 */
package com.dravovel.zjyt.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hzlh.cloudbox.model.WifiInfo;
import com.dravovel.zjyt.R;

import java.util.List;

public class WifiHotAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<WifiInfo> wifiHots;

    private int state = -1;//   101：连接成功   102：正在连接    103：连接失败
    /**
     * Index of the row that shows connection state; -1 matches no position, so every row then
     * shows its signal icon.
     */
    private int select = -1;

    public WifiHotAdapter(Context context, List<WifiInfo> wifiHots) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.wifiHots = wifiHots;

    }

    public int getSelect() {
        return select;
    }

    //select  状态下标     state  状态码
    public void setSelect(int select, int state) {
        this.select = select;
        this.state = state;
    }

    /**
     * Only replaces the reference; the list must be non-null because getCount calls size on it.
     */
    public void setWifiHots(List<WifiInfo> wifiHots) {
        this.wifiHots = wifiHots;
    }

    @Override
    public int getCount() {
        return wifiHots.size();
    }

    @Override
    public Object getItem(int position) {
        return wifiHots.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the position, not the hotspot, when the
        // list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled through the ViewHolder stored as the tag, so each branch below must
        // reset whatever an earlier row set.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.wifi_lv_item, null);
            holder.select = (ImageView) convertView.findViewById(R.id.wifi_state_icon);
            holder.devName = (TextView) convertView.findViewById(R.id.wifi_name);
            holder.loadImg = (ProgressBar) convertView.findViewById(R.id.wifi_state_anim);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String ssid = wifiHots.get(position).getSsid();
        holder.devName.setText(ssid);
        // Both image and background are cleared because open networks use the image and secured
        // ones use the background; without this a recycled row could show two icons.
        holder.select.setImageDrawable(null);
        holder.select.setBackgroundResource(0);
        if (select == position) {
            if (state == 101) {
                holder.select.setVisibility(View.VISIBLE);
                holder.loadImg.setVisibility(View.GONE);
                holder.select.setBackgroundResource(R.drawable.set_wifi_suc);
            } else if (state == 102) {

                holder.select.setVisibility(View.GONE);
                holder.loadImg.setVisibility(View.VISIBLE);
            } else if (state == 103) {
                holder.loadImg.setVisibility(View.GONE);
                holder.select.setVisibility(View.VISIBLE);
                holder.select.setBackgroundResource(R.drawable.set_wifi_error);
            }
        } else {
            holder.select.setVisibility(View.VISIBLE);
            // curSignal buckets the strength into 1 to 4, and each bucket has an open and a
            // secured icon.
            int cs = curSignal(wifiHots.get(position).getSignal());
            switch (cs) {
                case 1:
                    if ("OPEN".equalsIgnoreCase(wifiHots.get(position).getAuth())) {
                        holder.select.setImageResource(R.drawable.signal_open_25);
                    } else {
                        holder.select.setBackgroundResource(R.drawable.signal_25);
                    }
                    break;
                case 2:
                    if ("OPEN".equalsIgnoreCase(wifiHots.get(position).getAuth())) {
                        holder.select.setImageResource(R.drawable.signal_open_50);
                    } else {
                        holder.select.setBackgroundResource(R.drawable.signal_50);
                    }
                    break;
                case 3:
                    if ("OPEN".equalsIgnoreCase(wifiHots.get(position).getAuth())) {
                        holder.select.setImageResource(R.drawable.signal_open_75);
                    } else {
                        holder.select.setBackgroundResource(R.drawable.signal_75);
                    }
                    break;
                case 4:
                    if ("OPEN".equalsIgnoreCase(wifiHots.get(position).getAuth())) {
                        holder.select.setImageResource(R.drawable.wifi_linked_open);
                    } else {
                        holder.select.setBackgroundResource(R.drawable.signal_100);
                    }
                    break;
            }
            holder.loadImg.setVisibility(View.GONE);

        }
        return convertView;
    }

    /**
     * Buckets in steps of 25: for example, 24 gives 1, 25 gives 2, 50 gives 3, and 75 or more
     * gives 4; negative values also give 1.
     */
    public int curSignal(int signal) {
        int cs = 1;
        if (signal < 25) {
            cs = 1;
        } else if (signal < 50 && signal >= 25) {
            cs = 2;
        } else if (signal < 75 && signal >= 50) {
            cs = 3;
        } else if (signal >= 75) {
            cs = 4;
        }
        return cs;
    }

    /**
     * Holds one row's child views so recycled rows skip the findViewById lookups.
     */
    private final class ViewHolder {

        public ImageView select;
        public TextView devName;
        public ProgressBar loadImg;
    }


}
