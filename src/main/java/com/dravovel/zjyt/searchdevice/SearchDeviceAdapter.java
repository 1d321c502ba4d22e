/*
 * Feeds a list of discovered devices, where each row shows a model picture, a setting icon and the
 * device name with a status suffix and colour. getView reuses recycled rows through a ViewHolder
 * kept in the view's tag and restyles each field from the DeviceDisplay at that position. The
 * status chosen depends on the device id suffix, the offline flag and a per-device telnet flag
 * read from shared preferences. The setting icon also depends on the current device id held by
 * DeviceUtil, and the selection index and setting callback are only stored and returned here.
 */
package com.dravovel.zjyt.searchdevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.util.DeviceUtil;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;

import java.util.List;

public class SearchDeviceAdapter extends BaseAdapter {

    /**
     * Held by reference, so the count and rows come straight from the caller's list.
     */
    private List<DeviceDisplay> wifiDevs;
    private LayoutInflater layoutInflater;
    private Context context;
    private SettingDeviceInf settingDevInf;

    public SearchDeviceAdapter(Context context, List<DeviceDisplay> wifiDevs) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.wifiDevs = wifiDevs;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    /**
     * Starts at -1, before any row has been selected.
     */
    private int select = -1;

    @Override
    public int getCount() {
        return wifiDevs.size();
    }

    @Override
    public Object getItem(int position) {
        return wifiDevs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they follow a row's place in the list rather than the
        // device itself.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child views are inflated and looked up only for a fresh row; a recycled row reuses the
        // holder cached in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.search_device_item, null);
            viewHolder.devName = (TextView) convertView.findViewById(R.id.search_device_name_tv);
            viewHolder.dev_state_left = (ImageView) convertView.findViewById(R.id.search_device_left_img);
            viewHolder.devTypeImg = (ImageView) convertView.findViewById(R.id.search_device_img_flag);
            viewHolder.dev_setting_icon = (ImageView) convertView.findViewById(R.id.search_device_setting_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final DeviceDisplay wifiDev = wifiDevs.get(position);
        String model = wifiDev.getDevice().getModel();
        if(wifiDev != null){
            // A null or empty model leaves the type image untouched, so a recycled row keeps the
            // picture it showed before; any model other than the three listed gets the default
            // picture.
            if(model != null && !"".equals(model)){
                if(model.equals("YT-2B")){
                    viewHolder.devTypeImg.setBackgroundResource(R.drawable.device_2b_img);
                }else if(model.equals("YT-3C")){
                    viewHolder.devTypeImg.setBackgroundResource(R.drawable.device_3c_img);
                }else if(model.equals("YT-3B")){
                    viewHolder.devTypeImg.setBackgroundResource(R.drawable.device_3b_img);
                }else{
                    viewHolder.devTypeImg.setBackgroundResource(R.drawable.device_default_img);
                }
            }

            // The active setting icon is shown only for the device whose id equals the current
            // device id and that is online; the current device gone offline still gets
            // no_search_setting_icon.
            if (!wifiDev.getDevice().getDeviceid().equals(DeviceUtil.getInstance(context).getCurDeviceId()) || wifiDev.isOffLine()) {
                viewHolder.dev_setting_icon.setBackgroundResource(R.drawable.no_search_setting_icon);
            } else {
                viewHolder.dev_setting_icon.setBackgroundResource(R.drawable.search_setting_icon);
            }

            // Telnet state is a boolean stored under the device id followed by the literal
            // "telnet", and it only affects the offline branch below.
            boolean isTelnet = SharePreferenceDataUtil.getSharedBooleanData(context,wifiDev.getDevice().getDeviceid()+"telnet");

            // Ids ending in LOCAL_PLAY_FLAG are checked first, so such a row is drawn as online
            // with the bare name even when isOffLine is true.
            if(wifiDev.getDevice().getDeviceid().endsWith(Constants.LOCAL_PLAY_FLAG)){
                viewHolder.dev_state_left.setBackgroundResource(R.drawable.dev_online_left);
                viewHolder.devName.setText(wifiDev.getDevice().getDeviceName());
                viewHolder.devName.setTextColor(context.getResources().getColor(R.color.black));
            }else if(wifiDev.isOffLine()){
                // An offline device flagged for telnet shows the telnet marker and text in place
                // of the offline ones.
                if(isTelnet){
                    viewHolder.dev_state_left.setBackgroundResource(R.drawable.dev_telnet_left);
                    viewHolder.devName.setText(wifiDev.getDevice().getDeviceName() + context.getResources().getString(R.string.telnet_txt));
                    viewHolder.devName.setTextColor(context.getResources().getColor(R.color.black));
                    
                }else{
                    viewHolder.dev_state_left.setBackgroundResource(R.drawable.dev_offline_left);
                    viewHolder.devName.setText(wifiDev.getDevice().getDeviceName() + context.getResources().getString(R.string.offline_txt));
                    viewHolder.devName.setTextColor(context.getResources().getColor(R.color.black));
                    
                }
                
            }else{
                viewHolder.dev_state_left.setBackgroundResource(R.drawable.dev_online_left);
                viewHolder.devName.setText(wifiDev.getDevice().getDeviceName() + context.getResources().getString(R.string.online_txt));
                // Only online rows use the c_30c17b colour, while every other branch sets black
                // again, which matters because row views are recycled.
                viewHolder.devName.setTextColor(context.getResources().getColor(R.color.c_30c17b));
            }
        }

        return convertView;
    }

    private final class ViewHolder {
        //显示设备名称
        public TextView devName;
        public ImageView dev_state_left;
        public ImageView devTypeImg;
        public ImageView dev_setting_icon;
    }

    public interface SettingDeviceInf{
        public void onClickSetting(int position);
    }

    public SettingDeviceInf getSettingDevInf() {
        return settingDevInf;
    }

    public void setSettingDevInf(SettingDeviceInf settingDevInf) {
        this.settingDevInf = settingDevInf;
    }
}
