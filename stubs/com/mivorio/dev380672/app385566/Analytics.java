/* Stand-in for the analytics service: each event is written to the log under the tag "Analytics". */
package com.mivorio.dev380672.app385566;

import android.util.Log;

public class Analytics {
    public static void logEvent(String type, String value) {
        Log.i("Analytics", type + ": " + value);
    }
}
