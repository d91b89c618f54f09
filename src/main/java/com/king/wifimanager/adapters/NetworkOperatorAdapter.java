/*
 * Binds a list of SimData to rows that show each SIM's operator name, caching the row views in a
 * ViewHolder kept as each row's tag. Rows alternate between two background selectors by position
 * parity, and the name uses the Roboto font loaded once in the constructor.
 */
package com.king.wifimanager.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.wifimanager.KingsHelper;
import com.king.wifimanager.R;
import com.king.wifimanager.classes.SimData;

import java.util.ArrayList;

public class NetworkOperatorAdapter extends BaseAdapter {
    private Context context;
    public LayoutInflater mInflater;
    ArrayList<SimData> array_sim_data = new ArrayList<SimData>();
    SimData sim_data;
    Typeface font_type;

    @Override
    public int getCount() {
        return array_sim_data.size();
    }

    @Override
    public SimData getItem(int position) {
        return array_sim_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each row returns id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        try {
            // The two row views are inflated and looked up only when no recycled row is passed in.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.mobile_network_list_row, null);

                holder.rel_main_layout = convertView.findViewById(R.id.mobilenetwork_row_main_layout);
                holder.txt_network_name = convertView.findViewById(R.id.mobilenetwork_row_txt_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            sim_data = getItem(position);
            // A null operator name throws on trim. The catch prints the error, and the row keeps
            // whatever text it had before.
            String network_name = sim_data.sim_operator_name.trim();

            // The background is reapplied on every bind, with even positions using color 1 and odd
            // positions color 2, because a recycled row may come from the other parity.
            if(position % 2 == 0) {
                holder.rel_main_layout.setBackgroundResource(R.drawable.listrow_color_1_selector);
            } else {
                holder.rel_main_layout.setBackgroundResource(R.drawable.listrow_color_2_selector);
            }

            holder.txt_network_name.setTypeface(font_type);
            holder.txt_network_name.setText(network_name);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public class ViewHolder {
        RelativeLayout rel_main_layout;
        TextView txt_network_name;
    }

    /**
     * Keeps the caller's list itself and prepares the font and inflater. If either step throws,
     * the error is printed and that field stays null, so a null inflater later makes getView fail
     * into its own catch.
     */
    public NetworkOperatorAdapter(Context c, int textViewResourceId, ArrayList<SimData> list) {
        try {
            context = c;
            array_sim_data = list;
            font_type = Typeface.createFromAsset(c.getAssets(),KingsHelper.roboto_font_path);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
