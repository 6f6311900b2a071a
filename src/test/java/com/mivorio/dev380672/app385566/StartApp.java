/*
 * Launches the app's launcher activity under Robolectric, then prints its title and each list row
 * paired with the entry at the same index in the activity_000_classes array. When the "open"
 * system property is set, it clicks the row whose entry matches. An activity started in the app's
 * own package is then built and set up, and its options menu, whether up navigation is offered and
 * the URL last loaded by its first WebView are printed; any other intent is only printed. Finally
 * the latest alert dialog title and toast text, if present, are printed.
 */
package com.mivorio.dev380672.app385566;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the host's part and no more. Starts the launcher activity that the manifest
 * names and prints its screen; with -Dopen=ENTRY it taps that entry and prints what the app did.
 * Run: mvn -B test -Dtest=StartApp [-Dopen=Custompage189582]. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent only names the class, so it is loaded by name; asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("== " + home.getTitle());
        ListView list = home.findViewById(android.R.id.list);
        String[] classes = home.getResources().getStringArray(R.array.activity_000_classes);
        // Rows are paired with class names by index, so the array needs at least as many entries
        // as the list has rows.
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  [" + classes[i] + "] " + list.getItemAtPosition(i));
        }
        String open = System.getProperty("open");
        if (open == null || open.isEmpty()) return;
        System.out.println("-- tap " + open);
        // The property must equal an array entry exactly, and the row at that entry's index is the
        // one clicked.
        shadowOf(list).performItemClick(java.util.Arrays.asList(classes).indexOf(open));
        // Holds the intent recorded by the click, or null if the click started nothing.
        Intent started = shadowOf(home).getNextStartedActivity();
        String ownPackage = home.getPackageName();
        // Only activities in this app's package are built and inspected; an intent for another
        // package, such as a browser view, is just printed.
        if (started != null && started.getComponent() != null && ownPackage.equals(started.getComponent().getPackageName())) {
            Activity page = Robolectric.buildActivity(
                    Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            System.out.println("started " + page.getClass().getSimpleName() + ": " + page.getTitle());
            Menu menu = shadowOf(page).getOptionsMenu();
            for (int i = 0; menu != null && i < menu.size(); i++) {
                System.out.println("  menu: " + menu.getItem(i).getTitle());
            }
            // Counts as offered only when an action bar exists and DISPLAY_HOME_AS_UP is among its
            // display options.
            boolean up = page.getActionBar() != null
                    && (page.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0;
            System.out.println("  up offered: " + up);
            WebView webView = findWebView(page.getWindow().getDecorView());
            if (webView != null) System.out.println("  loaded: " + shadowOf(webView).getLastLoadedUrl());
        } else if (started != null) {
            System.out.println("intent fired: " + started);
        }
        // Checked whether or not an activity was started, so a dialog or toast raised directly by
        // the click is reported too.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) System.out.println("dialog: " + shadowOf(dialog).getTitle());
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search of the view tree that returns the first WebView in child order, or null
     * when there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
