/*
 * Robolectric test for NetworkOperatorAdapter, fed SimData rows directly on a bare ListView with
 * no activity. It expects one row per operator, each name shown trimmed, and backgrounds
 * alternating between the color 1 and color 2 selectors by position.
 */
package com.king.wifimanager.adapters;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.king.wifimanager.R;
import com.king.wifimanager.classes.SimData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkOperatorAdapterTest {

    @Test
    public void listShowsOneRowPerOperatorWithAlternatingBackgrounds() {
        ArrayList<SimData> sims = new ArrayList<>();
        // The first name is padded with spaces so the test can check that the row shows it
        // trimmed.
        for (String name : new String[]{" Vodafone ", "Airtel"}) {
            SimData sim = new SimData();
            sim.sim_operator_name = name;
            sims.add(sim);
        }
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new NetworkOperatorAdapter(RuntimeEnvironment.getApplication(), R.layout.mobile_network_list_row, sims));

        assertEquals(2, list.getAdapter().getCount());
        int[] backgrounds = {R.drawable.listrow_color_1_selector, R.drawable.listrow_color_2_selector};
        String[] names = {"Vodafone", "Airtel"};
        for (int position = 0; position < 2; position++) {
            View row = list.getAdapter().getView(position, null, list);
            assertEquals(names[position], ((TextView) row.findViewById(R.id.mobilenetwork_row_txt_name)).getText().toString());
            assertEquals(backgrounds[position], shadowOf(row.findViewById(R.id.mobilenetwork_row_main_layout).getBackground()).getCreatedFromResId());
        }
    }
}
