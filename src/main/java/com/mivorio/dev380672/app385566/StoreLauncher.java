package com.mivorio.dev380672.app385566;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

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

    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The Samsung store's page for the package. */
    public static String getSamsungStoreUri(String packageName) {
        return "samsungapps://ProductDetail/" + packageName;
    }

    /**
     * Opens the store URI, else the web page when no app takes it, else shows market_not_installed.
     */
    public static void openStore(Context context, String storeUri, String webUrl) {
        try {
            openUrl(context, storeUri);
        } catch (ActivityNotFoundException e) {
            try {
                openUrl(context, webUrl);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
