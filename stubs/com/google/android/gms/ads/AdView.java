/*
 * Stand-in for the ad SDK's banner view (no ad server here): an empty view that the layouts
 * inflate; loading fetches nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest ad_request) {
    }
}
