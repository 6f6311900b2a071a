package com.mivorio.dev380672.app385566;

import android.net.Uri;

/** Classifies and formats the URLs that the custom page's WebView is asked to open. */
public class UriUtils {
    /** An http(s) link to an app's page on Google Play or on Amazon's app store. */
    public static boolean isStoreLink(Uri uri) {
        if (!isHttp(uri) || uri.getHost() == null) return false;
        String host = uri.getHost();
        return host.equals("play.google.com") && "/store/apps/details".equals(uri.getPath()) && uri.getQueryParameter("id") != null
                || host.endsWith("amazon.com") && "/gp/mas/dl/android".equals(uri.getPath()) && uri.getQueryParameter("p") != null;
    }

    /** http and https URLs, and the app's own file:///android_asset/ pages. */
    public static boolean isWebUrl(Uri uri) {
        return isHttp(uri) || uri.toString().startsWith("file:///android_asset/");
    }

    private static boolean isHttp(Uri uri) {
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }

    /** A tel: URI as the dialer takes it: tel://123 becomes tel:123. */
    public static Uri toDialUri(Uri uri) {
        return Uri.parse("tel:" + uri.getEncodedSchemeSpecificPart().replaceFirst("^//", ""));
    }

    /** The URL decoded for a reader. */
    public static String getDisplayUrl(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /** The display URL without its http:// or https://. */
    public static String formatDisplayUrl(String displayUrl) {
        return displayUrl.replaceFirst("^https?://", "");
    }
}
