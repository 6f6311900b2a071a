/* Stand-in for the ad network's loader: the ad network is not rebuilt, so no ad is shown. */
package com.mivorio.dev380672.app385566;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdLoader {
    public static void loadAd(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
    }
}
