/*
 * Binds a list of AvailableWifiData to wifi_list_row views. getView inflates a row only when no
 * recycled view is supplied and caches its child views in a ViewHolder stored as the row's tag. On
 * every call it rebinds the name, strength, security text, connection icon and an alternating
 * background. The constructor keeps the caller's list itself, so getCount and getView reflect
 * whatever that list holds.
 */
package com.king.wifimanager.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.wifimanager.KingsHelper;
import com.king.wifimanager.R;
import com.king.wifimanager.classes.AvailableWifiData;

import java.util.ArrayList;

public class AvailableWifiAdapter extends BaseAdapter {
    private Context mContext;
    public LayoutInflater mInflater;
    ArrayList<AvailableWifiData> array_available_wifi = new ArrayList<AvailableWifiData>();
    /**
     * Scratch field that holds whichever item getView bound last.
     */
    AvailableWifiData available_wifi_data;
    Typeface font_type;

    int[] raw_colors = {R.color.listrow_normal_color_1,R.color.listrow_normal_color_2};

    @Override
    public int getCount() {
        return array_available_wifi.size();
    }

    @Override
    public AvailableWifiData getItem(int position) {
        return array_available_wifi.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        try
        {
            // A null convertView means no recycled row is available. Otherwise the holder in its
            // tag saves repeating the findViewById lookups.
            if(convertView == null)
            {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.wifi_list_row, null);

                holder.rel_main_layout = convertView.findViewById(R.id.wifiresult_row_main_layout);
                holder.txt_network_name = convertView.findViewById(R.id.wifiresult_row_txt_name);
                holder.txt_network_strength = convertView.findViewById(R.id.wifiresult_row_txt_signalstrength);
                holder.txt_secure = convertView.findViewById(R.id.wifiresult_row_txt_issecure);
                holder.img_connection = convertView.findViewById(R.id.wifiresult_row_img_connected);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder) convertView.getTag();
            }

            available_wifi_data = getItem(position);
            // trim is called on both strings, so a null name or strength throws. The catch below
            // handles it, and the row keeps whatever content it already had.
            String network_name = available_wifi_data.network_name.trim();
            String network_strength = available_wifi_data.signal_strength.trim();
            Boolean is_connected = available_wifi_data.is_connected;
            Boolean is_secure = available_wifi_data.is_secure;

            holder.txt_network_name.setTypeface(font_type);
            holder.txt_network_strength.setTypeface(font_type);
            holder.txt_secure.setTypeface(font_type);

            // Even positions get the color 1 selector and odd positions the color 2 selector, so
            // rows 0, 2 and 4 share one background. It is set on every bind because a recycled row
            // can move to a position of the other parity.
            if(position % 2 == 0) {
                holder.rel_main_layout.setBackgroundResource(R.drawable.listrow_color_1_selector);
            } else {
                holder.rel_main_layout.setBackgroundResource(R.drawable.listrow_color_2_selector);
            }

            // An empty strength, after trimming, is displayed as Good.
            network_strength = (network_strength.length() == 0)? "Good" : network_strength;

            holder.txt_network_name.setText(network_name);
            holder.txt_network_strength.setText(network_strength);

            // is_connected and is_secure are Boolean objects, so a null value throws on unboxing
            // and lands in the catch.
            if(is_connected) {
                holder.img_connection.setImageResource(R.drawable.icon_wifi_connected);
            } else {
                holder.img_connection.setImageResource(R.drawable.icon_wifi_disconnected);
            }
            if(is_secure) {
                holder.txt_secure.setText("Secure");
            } else {
                holder.txt_secure.setText("Open");
            }

        } catch (Exception e)
        {
            // Errors are only printed. convertView is still returned, and it is null if inflation
            // itself failed.
            e.printStackTrace();
        }

        return convertView;
    }

    public class ViewHolder
    {
        RelativeLayout rel_main_layout;
        TextView txt_network_name;
        TextView txt_network_strength;
        TextView txt_secure;
        ImageView img_connection;
    }

    /**
     * Loads the Roboto font once for all rows and gets the inflater from the context. A failure is
     * printed and leaves the later fields null.
     */
    public AvailableWifiAdapter(Context c, int textViewResourceId, ArrayList<AvailableWifiData> list)
    {
        try{

            mContext = c;
            array_available_wifi = list;
            font_type = Typeface.createFromAsset(c.getAssets(),KingsHelper.roboto_font_path);
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
