package com.mivorio.dev380672.app385566;

import android.content.Context;
import android.os.Build;

/** Tells whether a named UI feature is available on this device. */
public class Helper {
    /** "material": Material design, from API 21 (Lollipop). Unknown features are unavailable. */
    public boolean isAvailable(Context context, String feature) {
        return "material".equals(feature) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
