/*
 * Drives the custom page activity under Robolectric and checks what it does through the WebView's
 * shadow and its registered clients. It covers how the page loads its asset page, routes links by
 * scheme, handles load errors, refresh and Back, answers geolocation and quota requests, hands off
 * downloads and restores state. Most tests call open() first, which builds the activity and caches
 * the WebView and its WebViewClient in fields that the test then calls directly. Installed apps
 * are faked through the shadow package manager, and started intents are read back one at a time
 * from the activity's shadow.
 */
package com.mivorio.dev380672.app385566;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Custompage189582Test {
    private ActivityController<Custompage189582> controller;
    private Custompage189582 page;
    private WebView webView;
    private WebViewClient client;

    /**
     * A non-null savedState goes through setup(Bundle), so the restore path runs. Null gives a
     * fresh launch.
     */
    private void open(Intent intent, Bundle savedState) {
        controller = Robolectric.buildActivity(Custompage189582.class, intent);
        page = (savedState == null ? controller.setup() : controller.setup(savedState)).get();
        webView = page.findViewById(R.id.webView1);
        client = shadowOf(webView).getWebViewClient();
        // This is switched on only after setup. From then on, startActivity throws
        // ActivityNotFoundException for any intent that nothing resolves, which is how the no-app
        // cases reach their toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    private void open() {
        open(null, null);
    }

    /** Makes an app resolve the intent, as an installed one would. */
    private static void install(Intent intent) {
        // Resolution matches this exact intent, action and data alike, so each case installs the
        // very intent it expects the page to start.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.handler";
        info.activityInfo.name = "Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Each call consumes one started intent and returns null when none is left, so a null here
     * means nothing was started.
     */
    private Intent started() {
        return shadowOf(page).getNextStartedActivity();
    }

    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /**
     * Reports a main-frame GET with a gesture, which lets the tests exercise both the String and
     * the WebResourceRequest overloads of the client callbacks.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void opensWithItsContentPage() {
        open();

        assertEquals("Custom Page", page.getTitle().toString());
        // The default content is the index.html inside the page's own asset folder.
        assertEquals("file:///android_asset/Custompage189582/index.html", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shadowOf(page).getOptionsMenu().findItem(R.id.refresh));
        assertTrue((page.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The Up target is resolved from the manifest's parent declaration, which names the home
        // list.
        assertEquals(MainActivity.class.getName(), page.getParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void webLinksAndOwnPagesLoadInTheWebView() {
        open();

        // Returning false lets the WebView load the URL itself, which holds for http, https and
        // the app's own asset pages alike.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/a"));
        assertFalse(client.shouldOverrideUrlLoading(webView, request("http://example.com/b")));
        assertFalse(client.shouldOverrideUrlLoading(webView, "file:///android_asset/Custompage189582/index.html"));
        assertNull(started());
    }

    @Test
    public void schemeLinksStartTheirApps() {
        open();
        String[][] cases = {
                {"tel://555-1234", Intent.ACTION_DIAL, "tel:555-1234"},
                {"mailto:a@example.com", Intent.ACTION_VIEW, "mailto:a@example.com"},
                {"geo:47.6,-122.3", Intent.ACTION_VIEW, "geo:47.6,-122.3"},
                {"market://details?id=com.example", Intent.ACTION_VIEW, "market://details?id=com.example"},
                {"vnd.youtube:abc", Intent.ACTION_VIEW, "vnd.youtube:abc"},
        };
        for (String[] c : cases) {
            // The handler is installed before the link is followed, because with checkActivities
            // on, an unresolved start would fail and show a toast instead.
            install(new Intent(c[1], Uri.parse(c[2])));
            assertTrue(c[0], client.shouldOverrideUrlLoading(webView, request(c[0])));
            Intent intent = started();
            assertEquals(c[1], intent.getAction());
            assertEquals(c[2], intent.getDataString());
        }
    }

    @Test
    public void schemeLinksWithNoAppShowTheirToast() {
        open();
        // Nothing is installed here, so every start fails. Each known scheme then has its own
        // message, and an unlisted scheme such as vnd.youtube gets the generic one.
        Object[][] cases = {
                {"tel:555", R.string.dialer_not_available},
                {"mailto:a@example.com", R.string.no_email_clients_configured},
                {"geo:0,0", R.string.no_app_found_to_open_map_location},
                {"market://details?id=x", R.string.no_app_found_to_open_market_link},
                {"vnd.youtube:abc", R.string.no_app_found_to_open_url},
        };
        for (Object[] c : cases) {
            assertTrue(client.shouldOverrideUrlLoading(webView, (String) c[0]));
            assertEquals(string((Integer) c[1]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void storeWebLinksOpenTheStoreApp() {
        open();
        install(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example")));
        install(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=com.example")));

        assertTrue(client.shouldOverrideUrlLoading(webView, "https://play.google.com/store/apps/details?id=com.example"));
        assertEquals("market://details?id=com.example", started().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.amazon.com/gp/mas/dl/android?p=com.example"));
        assertEquals("amzn://apps/android?p=com.example", started().getDataString());

        // No store app matches the id "other app", so nothing starts. The toast shows the URL
        // decoded, with %20 displayed as a space.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://play.google.com/store/apps/details?id=other%20app"));
        assertNull(started());
        assertEquals(string(R.string.failed_to_open_url, "https://play.google.com/store/apps/details?id=other app"),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherAppLinksOpenOutside() {
        open();
        install(new Intent(Intent.ACTION_VIEW, Uri.parse("zoomus://join/123")));
        install(new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?text=hi")));

        assertTrue(client.shouldOverrideUrlLoading(webView, "intent://join/123#Intent;scheme=zoomus;end"));
        assertEquals("zoomus://join/123", started().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView, "whatsapp://send?text=hi"));
        assertEquals("whatsapp://send?text=hi", started().getDataString());

        // An unknown scheme with no handler gets the generic toast, while a malformed intent: link
        // gets failed_to_open_url carrying the link text.
        assertTrue(client.shouldOverrideUrlLoading(webView, "unknown://x"));
        assertEquals(string(R.string.no_app_found_to_open_url), ShadowToast.getTextOfLatestToast());
        assertTrue(client.shouldOverrideUrlLoading(webView, "intent:#Intent;i.n=x;end"));
        assertEquals(string(R.string.failed_to_open_url, "intent:#Intent;i.n=x;end"), ShadowToast.getTextOfLatestToast());

        // Null and empty URLs are still consumed, returning true, and start nothing.
        assertTrue(client.shouldOverrideUrlLoading(webView, (String) null));
        assertTrue(client.shouldOverrideUrlLoading(webView, ""));
        assertNull(started());
    }

    @Test
    public void connectionErrorBlanksThePageAndOffersRetry() {
        open();
        // The URL passed to onPageStarted is the one a later retry reloads.
        client.onPageStarted(webView, "https://example.com/page", null);

        // This error is for a URL other than the page being loaded, so the asset page stays and no
        // dialog is shown.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", "https://example.com/image.png");
        assertEquals("file:///android_asset/Custompage189582/index.html", shadowOf(webView).getLastLoadedUrl());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // An error for the started page itself blanks the WebView to about:blank and shows the
        // connection dialog.
        client.onReceivedError(webView, request("https://example.com/page"), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "no host"; }
        });
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet connection", shadowOf(dialog).getTitle().toString());

        // Once about:blank finishes loading, the WebView's history is cleared.
        client.onPageStarted(webView, "about:blank", null);
        client.onPageFinished(webView, "about:blank");
        assertTrue(shadowOf(webView).wasClearHistoryCalled());

        // The positive button retries. Idling the main looper runs the posted work, after which
        // the page remembered from onPageStarted is loaded again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/page", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void connectionDialogShowsOnlyWhileResumed() {
        open();
        // The activity's resume and pause are forwarded to the WebView.
        assertTrue(shadowOf(webView).wasOnResumeCalled());
        client.onPageStarted(webView, "https://example.com/page", null);
        controller.pause();
        assertTrue(shadowOf(webView).wasOnPauseCalled());

        // An error while paused still blanks the page, but no dialog appears.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "down", "https://example.com/page");
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refreshReloadsTheLastPageAndShowsProgressWhileLoading() {
        open();
        // With nothing loaded yet, refresh calls reload(). The refresh item's action view is
        // expanded while a page loads and collapsed again when it finishes.
        MenuItem refresh = shadowOf(page).getOptionsMenu().findItem(R.id.refresh);
        shadowOf(page).clickMenuItem(R.id.refresh);
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        client.onPageStarted(webView, "https://example.com/page", null);
        assertTrue(refresh.isActionViewExpanded());
        client.onPageFinished(webView, "https://example.com/page");
        assertFalse(refresh.isActionViewExpanded());

        // While about:blank is showing, refresh loads the last real page instead of reloading the
        // blank one.
        webView.loadUrl("about:blank");
        shadowOf(page).clickMenuItem(R.id.refresh);
        assertEquals("https://example.com/page", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void menuMadeWhileLoadingShowsProgress() {
        // The page starts loading before resume, so the options menu, created later, must pick up
        // the loading state already in progress.
        ActivityController<Custompage189582> controller = Robolectric.buildActivity(Custompage189582.class).create().start();
        WebView view = controller.get().findViewById(R.id.webView1);
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://example.com/page", null);
        controller.resume().visible();
        assertTrue(shadowOf(controller.get()).getOptionsMenu().findItem(R.id.refresh).isActionViewExpanded());
    }

    @Test
    public void backStepsThroughHistoryThenLeaves() {
        open();
        // With two history entries, the first Back press goes back one step and the second
        // finishes the activity. A key-down followed by a key-up makes one press.
        shadowOf(webView).pushEntryToHistory("https://example.com/first");
        shadowOf(webView).pushEntryToHistory("https://example.com/next");
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());

        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void backAfterTheRendererIsGoneLeaves() {
        open();
        // Returning true marks the renderer crash as handled, and the next Back press finishes the
        // activity.
        assertTrue(client.onRenderProcessGone(webView, null));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    /**
     * Records each callback answer as "origin allow retain".
     */
    private static class Answers implements GeolocationPermissions.Callback {
        final List<String> answers = new ArrayList<>();

        public void invoke(String origin, boolean allow, boolean retain) {
            answers.add(origin + " " + allow + " " + retain);
        }
    }

    @Test
    public void geolocationIsRefusedWhileDisabled() {
        open();
        Answers callback = new Answers();
        // While geolocationEnabled is false, the prompt is refused at once and the answer is not
        // retained.
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", callback);
        assertEquals(Collections.singletonList("https://example.com false false"), callback.answers);
    }

    /** A page with geolocation enabled (a fixed field, set here) whose WebView asks for the origin. */
    private Answers prompt(String origin) throws Exception {
        open();
        java.lang.reflect.Field enabled = Custompage189582.class.getDeclaredField("geolocationEnabled");
        enabled.setAccessible(true);
        enabled.set(page, true);
        // Switched off so the permission request that follows does not fail for want of a
        // resolving activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        Answers answers = new Answers();
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin, answers);
        // The runtime permission request uses request code 1, and the callback stays pending until
        // the result arrives.
        assertEquals(1, shadowOf(page).getLastRequestedPermission().requestCode);
        return answers;
    }

    @Test
    public void permissionResultAnswersAPendingPromptOnce() throws Exception {
        String[] permissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
        Answers denied = prompt("https://a.example");
        // A result with request code 2 is ignored. The first code-1 result contains a denial and
        // answers false, and the later result finds no pending prompt, so only one answer is
        // recorded.
        page.onRequestPermissionsResult(2, permissions, new int[]{0, 0});
        page.onRequestPermissionsResult(1, permissions, new int[]{0, -1});
        page.onRequestPermissionsResult(1, permissions, new int[]{0, 0});
        assertEquals(Collections.singletonList("https://a.example false false"), denied.answers);

        Answers granted = prompt("https://b.example");
        page.onRequestPermissionsResult(1, permissions, new int[]{0, 0});
        assertEquals(Collections.singletonList("https://b.example true false"), granted.answers);

        Answers interrupted = prompt("https://c.example");
        // Empty arrays, which arrive when the request is interrupted, count as a denial.
        page.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(Collections.singletonList("https://c.example false false"), interrupted.answers);
    }

    @Test
    public void databaseQuotaIsTwiceTheEstimate() {
        open();
        long[] quota = new long[1];
        // The estimated database size of 5,000,000 is doubled, giving a new quota of 10,000,000
        // through the quota updater.
        shadowOf(webView).getWebChromeClient().onExceededDatabaseQuota("https://example.com", "db", 1, 5_000_000, 0,
                newQuota -> quota[0] = newQuota);
        assertEquals(10_000_000, quota[0]);
    }

    @Test
    public void downloadsGoToAnAppForTheTypeElseToTheUrl() {
        open();
        String url = "https://example.com/file.pdf";
        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        // Only a browser handling https URLs is installed, so the download is opened by its URL
        // alone, without a type.
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        Intent intent = started();
        assertEquals(url, intent.getDataString());
        assertNull(intent.getType());

        Intent typed = new Intent(Intent.ACTION_VIEW);
        typed.setDataAndType(Uri.parse(url), "application/pdf");
        // Once an app matches the URL together with application/pdf, the started intent keeps the
        // type.
        install(typed);
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        assertEquals("application/pdf", started().getType());
    }

    @Test
    public void navigationExtraThenSavedStateThenContentPage() {
        // The NAVIGATION_PAGE extra "/about.html" is appended to the asset folder and loaded
        // instead of index.html.
        open(new Intent().putExtra("com.mivorio.dev380672.app385566.NAVIGATION_PAGE", "/about.html"), null);
        assertEquals("file:///android_asset/Custompage189582/about.html", shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).pushEntryToHistory("https://example.com/saved");
        Bundle state = new Bundle();
        page.onSaveInstanceState(state);
        // The saved WebView state outranks both the extra and the default page, so the restored
        // WebView shows its last history entry.
        open(null, state);
        assertEquals("https://example.com/saved", webView.getUrl());
        assertEquals("https://example.com/saved", shadowOf(webView).getLastLoadedUrl());
    }
}
