package com.mivorio.dev380672.app385566;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens app store pages and external URLs. */
public class StoreLauncher {
    /**
     * Opens a store link that UriUtils.isStoreLink accepts in the store app, as
     * market://details?id=… or amzn://apps/android?p=…; false when nothing takes it.
     */
    public static boolean launchStore(Activity activity, Uri uri) {
        String storeUri = "play.google.com".equals(uri.getHost())
                ? "market://details?id=" + uri.getQueryParameter("id")
                : "amzn://apps/android?p=" + uri.getQueryParameter("p");
        try {
            openUrl(activity, storeUri);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Starts ACTION_VIEW for the URL; ActivityNotFoundException reaches the caller. */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The intent for an sms or smsto URI. */
    public static Intent createIntent(Uri uri, String scheme) {
        return new Intent(Intent.ACTION_SENDTO, uri);
    }
}
