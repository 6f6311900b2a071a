/*
 * Hosts one WebView screen that loads a bundled asset page named by an intent extra, a saved
 * WebView state, or a configured start URL, and sends non-web links to other apps. PageViewClient
 * keeps two URLs in step: lastUrl for refresh and retry, and pendingUrl for replay when an
 * about:blank load arrives. When the current page fails, PageViewClient swaps in about:blank and
 * may offer a Retry dialog. PageChromeClient answers geolocation prompts and parks the callback
 * and origin in fields until onRequestPermissionsResult delivers the runtime permission outcome.
 * Lifecycle methods keep the resumed flag, pause and resume the WebView, and stop or start cookie
 * sync.
 */
package com.mivorio.dev380672.app385566;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Custompage189582 extends MivorioActivity {
    WebView webView;
    /**
     * Last URL that started loading, excluding about:blank; the refresh item, the Retry button and
     * error matching all read it.
     */
    private String lastUrl;
    /**
     * When true, links that pass every scheme check are opened through the app-URI branch of
     * handleUrl, so its about:blank replay branch is reached only when this is false; sms links
     * get their own handling only when false.
     */
    private boolean handleAllUrls = true;
    /**
     * True from onPageStarted until onPageFinished, so a menu created mid-load can still show the
     * refresh animation.
     */
    private boolean pageLoading = false;
    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;
    /**
     * Set in onResume and cleared in onPause; handleLoadError shows its dialog only while this is
     * true.
     */
    private boolean resumed;
    /**
     * Pending geolocation prompt, stored only when runtime permission has to be requested, and
     * cleared once onRequestPermissionsResult has answered it.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;
    /**
     * Both location permissions are requested together under request code 1, which
     * onRequestPermissionsResult matches.
     */
    private static String[] locationPermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    MenuItem refreshItem;
    /**
     * Position of this class in the activity_000_classes array, found in onCreate; it stays -1
     * when no entry matches.
     */
    int activityIndex = -1;
    private int savedIndex = -1;
    final class PageViewClient extends WebViewClient {      
        /**
         * Last URL given to handleUrl or to an intent helper; an about:blank load re-dispatches or
         * reloads it.
         */
        String pendingUrl = "";

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Skipping about:blank keeps the blank page used for error recovery out of lastUrl, so
            // refresh and Retry still target the real page.
            if (!url.equals("about:blank")) lastUrl = url;
            pageLoading = true;
            startRefreshAnimation();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pageLoading = false;
            // Collapsing the action view ends the refresh animation that onPageStarted expanded.
            if (refreshItem != null) android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
            CookieSyncManager.getInstance().sync();
            // Clearing history once the blank page is shown makes canGoBack false in onKeyDown, so
            // Back leaves the activity instead of stepping into older pages.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // The renderer is gone: release the WebView and report the failure as handled.
            if (webView != null) {
                webView.destroy();
                // With the field null, the later refresh, Back key, pause, resume, save and
                // destroy paths all skip the dead view.
                webView = null;
            }
            return true;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            // Both error overloads pass only the failing URL into handleLoadError, so both API
            // paths share one recovery rule.
            handleLoadError(view, request.getUrl().toString());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            handleLoadError(view, failingUrl);
        }

        private void handleLoadError(final WebView view, String url) {
            if (lastUrl != null && lastUrl.equals(url)) {
                // The blank load replaces the built-in error page, and onPageStarted does not
                // record it in lastUrl.
                view.loadUrl("about:blank");
                // The dialog is built only while the activity is in the foreground and not
                // finishing, because it needs a live window.
                if (resumed && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Custompage189582.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (lastUrl != null) {
                                // lastUrl still holds the failed page here, because the
                                // about:blank load never overwrote it.
                                view.loadUrl(lastUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String surl = uri.toString();
            // Store links are consumed whether or not the launch works; a failed launch only shows
            // a toast with the display form of the link.
            if (UriUtils.isStoreLink(uri)) {
                if (!StoreLauncher.launchStore(Custompage189582.this, uri)) {
                    showLoadErrorToast(UriUtils.getDisplayUrl(uri));
                }
                pendingUrl = uri.toString();
                return true;
            }
            if ("tel".equals(scheme)) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                startIntent(Intent.ACTION_DIAL, IntentFactory.transform(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            }
            // With handleAllUrls true, sms and smsto skip this branch and reach the general
            // app-URI branch below.
            if (!handleAllUrls && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                startStoreIntent(IntentFactory.transform(uri, 5432), scheme);
                return true;
            }
            if ("mailto".equals(scheme)) {
                startIntent(Intent.ACTION_VIEW, IntentFactory.transform(uri, 5418), R.string.no_email_clients_configured);
                return true;
            }
            if ("geo".equals(scheme)) {
                startIntent(Intent.ACTION_VIEW, IntentFactory.transform(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }
            if ("market".equals(scheme)) {
                startIntent(Intent.ACTION_VIEW, IntentFactory.transform(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }
            if ("vnd.youtube".equals(scheme)) {
                startIntent(Intent.ACTION_VIEW, IntentFactory.transform(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }
            // Web URLs return false so the WebView loads them itself; other URIs are converted
            // with toAppUri and opened outside. Any exception on the way drops to the toasts
            // below.
            if (handleAllUrls) {
                String newUrl = null;
                Uri appUri = null;
                try {
                    if (UriUtils.isWebUrl(uri)) {
                        pendingUrl = surl;
                        return false;
                    }
                    appUri = IntentFactory.toAppUri(uri);
                    newUrl = appUri.toString();
                    try {
                        StoreLauncher.openUrl(view.getContext(), newUrl);
                    } catch (ActivityNotFoundException e) {
                        showNoIntentErrorToast();
                    }
                    pendingUrl = newUrl;
                    return true;
                } catch (Exception e) {
                }


                // No action found
                if (UriUtils.isWebUrl(uri)) {
                    showLoadErrorToast(UriUtils.formatDisplayUrl(UriUtils.getDisplayUrl(uri)));
                } else if (appUri != null) {
                    showLoadErrorToast(UriUtils.getDisplayUrl(appUri));
                    pendingUrl = newUrl;
                    return true;
                } else {
                    showLoadErrorToast(UriUtils.getDisplayUrl(uri));
                }
                pendingUrl = surl;

                return true;
            }

            // Remember the URL so that a later about:blank load can replay it
            if ("file:///android_asset/webkit/".equals(surl)) {
                return false;
            } else if ("about:blank".equalsIgnoreCase(surl)) {
                Uri orig = Uri.parse(pendingUrl);
                String scheme2 = orig != null ? orig.getScheme() : "";

                boolean shouldProcess = "mivorio".equals(scheme2)
                        || "tel".equals(scheme2)
                        || "mailto".equals(scheme2)
                        || "geo".equals(scheme2)
                        || "market".equals(scheme2)
                        || "vnd.youtube".equals(scheme2)
                        || "sms".equals(scheme2)
                        || "smsto".equals(scheme2);

                if (shouldProcess) {
                    handleUrl(view, orig);
                } else {
                    view.loadUrl(pendingUrl);
                }
                return true;
            } else {
                pendingUrl = surl;
                return false; // Do nothing - let load continue
            }
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is swallowed: navigation is cancelled, and that value is stored
            // as pendingUrl.
            if (url == null || url.equals(""))  {
                pendingUrl = url;
                return true;
            }
            Uri uri = Uri.parse(url);
            return handleUrl(view, uri);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based overload passes its Uri straight to handleUrl, so both overloads
            // follow the same routing.
            return handleUrl(view, request.getUrl());
        }
        
        @Override
        public void onLoadResource(WebView view, String url) {
        }

        /**
         * pendingUrl is set before the launch, so it holds the URI even when no app handles it. On
         * failure the method returns false and shows alertResourceId as a toast, unless the id is
         * 0.
         */
        private boolean startIntent(String action, Uri uri, int alertResourceId) {
            pendingUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception e1) {
                if (alertResourceId != 0) {
                    Toast toast = Toast.makeText(getApplicationContext(), alertResourceId, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
            return false;
        }

        /**
         * Like startIntent, but StoreLauncher.createIntent builds the intent from the URI and its
         * original scheme, and failure shows the generic no-app toast.
         */
        private boolean startStoreIntent(Uri uri, String brokenScheme) {
            pendingUrl = uri.toString();
            try {
                Intent intent = StoreLauncher.createIntent(uri, brokenScheme);
                startActivity(intent);
                return true;
            } catch (Exception e1) {
                showNoIntentErrorToast();
            }
            return false;
        }

        private void showLoadErrorToast(Object displayUrl) {
            // displayUrl is the format argument of the failed_to_open_url string.
            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, displayUrl), Toast.LENGTH_SHORT).show();
        }

        private void showNoIntentErrorToast() {
            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
        }

    }
    final class PageChromeClient extends WebChromeClient {        
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The callback may be invoked later, once the user has allowed or denied the permission
            if (geolocationEnabled) {
                // Both permissions must already be granted to answer at once; otherwise the prompt
                // is parked and permission is requested.
                if (ContextCompat.checkSelfPermission(Custompage189582.this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(Custompage189582.this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                    // No need to ask for permissions, callback.invoke
                    callback.invoke(origin, true, false);
                } else {
                    // ask for permissions to the use
                    geoCallback = callback;
                    // A new prompt overwrites any earlier parked callback and origin.
                    geoOrigin = origin;

                    // The rationale dialog is shown first when the system asks for one. OK
                    // requests permission, while Cancel or dismissing the dialog denies the
                    // origin.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Custompage189582.this, "android.permission.ACCESS_FINE_LOCATION")
                            || ActivityCompat.shouldShowRequestPermissionRationale(Custompage189582.this, "android.permission.ACCESS_COARSE_LOCATION")) {
                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Custompage189582.this, locationPermissions, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // cancel button
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(Custompage189582.this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, dialogOnClickListener)
                                .setNegativeButton(android.R.string.cancel, dialogOnClickListener);
                        builder.setOnCancelListener(onCancelListener);
                        builder.create().show();
                    }  else {
                        ActivityCompat.requestPermissions(Custompage189582.this, locationPermissions, 1);
                    }

                }
            } else {
                // With geolocation turned off, every prompt is denied at once.
                callback.invoke(origin, false, false);
            }
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // The quota is set to twice the estimated size, whatever the current quota is: an
            // estimate of 5 MB yields 10 MB.
            long newDatabaseSize = 2 * estimatedSize;
            quotaUpdater.updateQuota(newDatabaseSize);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        // The menu may be built after a load has started, so the animation is restarted here if a
        // page is still loading.
        refreshItem = menu.findItem(R.id.refresh);
        if (pageLoading) startRefreshAnimation();
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            if (webView != null) {
                // Loading lastUrl rather than reloading returns to the real page after error
                // recovery has left about:blank showing.
                if (lastUrl != null) webView.loadUrl(lastUrl);
                else webView.reload();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    private static Helper helper = new Helper();
    @Override
    protected boolean isParentReachable() {
        // Whether the parent is reachable is decided by helper.isAvailable with the key
        // "material".
        return helper.isAvailable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Custompage189582_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Custom Page";
    }

    /**
     * Invoke the webview method provided by name.
     *
     * @param methodName the name of the WebView method
     */
    private void invokeWebViewMethod(String methodName) {
        // Calls a public no-argument WebView method by name; a missing method, access failure or
        // thrown exception is ignored, so pause and resume go on.
        if (webView != null) {
            // Trying to invoke method using reflection
            try {
                WebView.class.getMethod(methodName).invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each array entry is prefixed with the package name and compared with this class name.
        // Example: package "com.x" and entry "Custompage189582" match "com.x.Custompage189582".
        // The first match wins.
        if (activityIndex == -1) {
            String[] classNames = getResources().getStringArray(R.array.activity_000_classes);
            String className = this.getClass().getName();
            String packageName = this.getPackageName() + ".";
            for (int i = 0, nClasses = classNames.length; i < nClasses; i++) {
                if (className.equals(packageName + classNames[i])) {
                    activityIndex = i;
                    break;
                }
            }
        }

        setToolbarTitle(R.string.Custompage189582_activity_title);
        // The CookieSyncManager instance must exist before onPageFinished, onPause and onResume
        // call getInstance.
        CookieSyncManager.createInstance(this);
        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new PageChromeClient());
        if (geolocationEnabled) webView.getSettings().setGeolocationEnabled(true);
        webView.setWebViewClient(new PageViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The database folder is built from the package name under /data/data.
        String databaseDirectory = "/data/data/" + getPackageName() + "/databases/";
        webView.getSettings().setDatabasePath(databaseDirectory);
        webView.getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // zoomEnabled drives built-in zoom, zoom support, overview mode and wide viewport
        // together; the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A download is handed to a viewer that matches its MIME type; if none exists,
                // StoreLauncher.openUrl gets the raw URL.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri data = Uri.parse(url);
                intent.setDataAndType(data, mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    StoreLauncher.openUrl(webView.getContext(), url);
                }
            }
        });
        String urlNavigation = "";

        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is absent, which the check below covers.
            urlNavigation = intent.getStringExtra("com.mivorio.dev380672.app385566.NAVIGATION_PAGE");
        }
        // The extra takes priority over saved state, and saved state over the default content URL.
        if (urlNavigation != null && !urlNavigation.equals("")) {
            String specUrl = "file:///android_asset/" + "Custompage189582" + urlNavigation;
            webView.loadUrl(specUrl);

        } else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);

        } else {
            webView.loadUrl(getString(R.string.Custompage189582_webview_content));
        }
        // Activity ad
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // The banner is requested here at creation and again in onDelayedAdLoad.
        AdLoader.loadAd(this, contentAdLayout, AdConfig.Placement.BANNER);
    }
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Override system Back button for WebView
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);    
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Activity ad
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdConfig.Placement.BANNER);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onRenderProcessGone has already destroyed and
        // cleared the view.
        if (webView != null) webView.destroy();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved history is restored in onCreate only when no navigation extra is present.
        if (webView != null) webView.saveState(outState);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        // Clearing the flag stops handleLoadError from showing a dialog while the activity is
        // paused.
        resumed = false;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }

    protected final void startRefreshAnimation() {
        // Does nothing until onCreateOptionsMenu has set refreshItem.
        if (refreshItem != null) android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 with a parked prompt is handled here; any other result goes to the
        // superclass.
        if (requestCode == 1 && geoCallback != null && geoOrigin != null) {
            boolean granted = false;
            // An empty grantResults array, as when the request is interrupted, counts as denied,
            // and every entry must be granted for true.
            if (grantResults.length > 0) {
                granted = true;
                for (int value : grantResults) {
                    if (value != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }
            geoCallback.invoke(geoOrigin, granted, false);
            // Clearing the fields keeps a later result from reaching a callback that has already
            // been answered.
            geoCallback = null;
            geoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }




}
