/*
 * Taps each Pdf entry of the home list and checks the intent that its runIntent starts. When a
 * viewer is installed, the intent is an ACTION_VIEW of a content URI for the document copied from
 * assets into the files folder, typed application/pdf and granting read permission. With
 * checkActivities off, the intent is instead pinned to the com.adobe.reader package. With
 * checkActivities on and no viewer or reader installed, a dialog offers that package's store page
 * chosen by Build.MANUFACTURER, falling back to a web page and then to a toast. Robolectric's
 * checkActivities decides the branch: when it is off every start succeeds, and when it is on only
 * intents matching installed filters do.
 */
package com.mivorio.dev380672.app385566;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PdfActionsTest {
    /** One class of each of the 19 variants; the classes of a variant differ only in their number. */
    private static final int[] VARIANTS = {24529, 24554, 24558, 24562, 24570, 24574, 24578, 24582, 24586,
            24590, 24594, 24598, 24602, 24606, 24610, 24614, 24618, 24622, 24626};

    private MainActivity home;
    /**
     * Holds the class-name array, which is in the same order as the titles, so an entry's index is
     * its list position.
     */
    private List<String> entries;

    @Before
    public void openHome() throws Exception {
        // FileProvider caches its roots statically; each test has a files folder of its own.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        entries = Arrays.asList(home.getResources().getStringArray(R.array.activity_000_classes));
    }

    /** Taps the entry of class Pdf<number> in the home list and returns the intent it started. */
    private Intent run(int number) {
        ListView list = home.getListView();
        // indexOf gives -1 for a number that is not listed, so a wrong number fails here rather
        // than tapping another row.
        shadowOf(list).performItemClick(entries.indexOf("Pdf" + number));
        // This is null when the action showed the dialog instead of starting anything.
        return shadowOf(home).getNextStartedActivity();
    }

    private static String uri(int number) {
        return "content://com.mivorio.dev380672.app385566/files/Pdf" + number + "/Document" + number + ".pdf";
    }

    /** Installs an activity that views what the filter matches. */
    private static void install(String packageName, IntentFilter filter) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        // Implicit startActivity only resolves activities whose filters include CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private static IntentFilter schemes(String... schemes) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        for (String scheme : schemes) filter.addDataScheme(scheme);
        return filter;
    }

    private static String lastAnalyticsEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Analytics");
        // Returns the message of the last entry logged under the tag "Analytics", and throws if
        // nothing was logged under it.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void everyActionOpensItsPdfInAViewer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        install("com.example.viewer", IntentFilter.create(Intent.ACTION_VIEW, "application/pdf"));
        long actions = entries.stream().filter(entry -> entry.startsWith("Pdf")).count();
        assertEquals(76, actions);

        for (String entry : entries) {
            if (!entry.startsWith("Pdf")) continue;
            // "Pdf" is three characters long, so substring(3) is the class number.
            int number = Integer.parseInt(entry.substring(3));
            Intent intent = run(number);
            assertEquals(entry, Intent.ACTION_VIEW, intent.getAction());
            assertEquals(entry, uri(number), intent.getDataString());
            assertEquals(entry, "application/pdf", intent.getType());
            assertTrue(entry, (intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // Because an installed viewer matches, the intent is left unpinned to any package.
            assertNull(entry, intent.getPackage());
            String name = entry + "/Document" + number + ".pdf";
            // The file under getFilesDir must equal the asset byte for byte, which proves the copy
            // the content URI serves.
            try (InputStream asset = home.getAssets().open(name)) {
                assertArrayEquals(entry, asset.readAllBytes(),
                        Files.readAllBytes(new java.io.File(home.getFilesDir(), name).toPath()));
            }
        }
    }

    @Test
    public void withoutAViewerTheIntentGoesToAdobeReader() {
        // checkActivities is off, so the start succeeds even though nothing resolves the pinned
        // intent. The screen is logged as "PDF: " followed by the URI.
        for (int number : VARIANTS) {
            Intent intent = run(number);
            assertEquals("com.adobe.reader", intent.getPackage());
            assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertEquals(uri(number), intent.getDataString());
            assertEquals("application/pdf", intent.getType());
            assertEquals("PDF: " + uri(number), lastAnalyticsEvent());
        }
    }

    /** Runs the action with no viewer and no Adobe Reader, and answers the dialog. */
    private Intent answerAdobeDialog(int number, int button) {
        // The caller must have checkActivities on and no viewer or reader installed, so nothing
        // starts and the dialog appears. The analytics event is logged in this case too.
        assertNull(run(number));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Adobe Reader", shadowOf(dialog).getTitle().toString());
        assertEquals("PDF: " + uri(number), lastAnalyticsEvent());
        dialog.getButton(button).performClick();
        // Idling runs the work that the click posted, so the dialog is dismissed and any store
        // intent is started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void yesOpensTheStoreOfTheDevicesMakerAndNoCancels() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // One app handles all three store schemes, so whichever maker branch runs, its start
        // succeeds.
        install("com.example.stores", schemes("amzn", "samsungapps", "market"));
        String[][] makers = {
                {"Amazon", "amzn://apps/android?p=com.adobe.reader"},
                {"samsung", "samsungapps://ProductDetail/com.adobe.reader"},
                {"Google", "market://details?id=com.adobe.reader"},
        };
        for (int number : VARIANTS) {
            for (String[] maker : makers) {
                ShadowBuild.setManufacturer(maker[0]);
                assertEquals(number + " " + maker[0], maker[1], answerAdobeDialog(number, AlertDialog.BUTTON_POSITIVE).getDataString());
            }
            // The negative button closes the dialog and starts nothing.
            assertNull(answerAdobeDialog(number, AlertDialog.BUTTON_NEGATIVE));
        }
    }

    @Test
    public void withoutTheStoreAppTheWebPageOpensElseAToast() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String[][] makers = {
                {"Amazon", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader"},
                {"samsung", "http://www.samsungapps.com/topApps/search.as?q=PDF"},
                {"Google", "https://play.google.com/store/apps/details?id=com.adobe.reader"},
        };
        for (int number : VARIANTS) {
            // Resetting here ensures the toast read below belongs to this round.
            ShadowToast.reset();
            // With nothing installed, both the store URI and the web URL fail, leaving only the
            // toast.
            assertNull(answerAdobeDialog(number, AlertDialog.BUTTON_POSITIVE));
            assertEquals(home.getString(R.string.market_not_installed), ShadowToast.getTextOfLatestToast());
        }
        // Once a browser handles http and https, the web fallback succeeds. For "samsung" this
        // fallback is a search page, not a product page.
        install("com.example.browser", schemes("http", "https"));
        for (int number : VARIANTS) {
            for (String[] maker : makers) {
                ShadowBuild.setManufacturer(maker[0]);
                assertEquals(number + " " + maker[0], maker[1], answerAdobeDialog(number, AlertDialog.BUTTON_POSITIVE).getDataString());
            }
        }
    }
}
