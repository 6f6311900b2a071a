package com.mivorio.dev380672.app385566;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/** Turns the URIs that the custom page opens outside into the URIs their intents carry. */
public class IntentFactory {
    /** An intent: URI gives its data URI (a malformed one throws); any other URI is returned as it is. */
    public static Uri toAppUri(Uri uri) throws URISyntaxException {
        if ("intent".equals(uri.getScheme())) {
            return Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).getData();
        }
        return uri;
    }

    /** The URI the intent carries; the code gives the number no meaning. */
    public static Uri transform(Uri uri, int code) {
        return uri;
    }
}
