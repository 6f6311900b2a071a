package com.mivorio.dev380672.app385566;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Custompage189582Test {
    @Test
    public void opensWithItsContentPage() {
        Custompage189582 page = Robolectric.buildActivity(Custompage189582.class).setup().get();

        assertEquals("Custom Page", page.getTitle().toString());
        assertEquals("file:///android_asset/Custompage189582/index.html",
                shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertNotNull(shadowOf(page).getOptionsMenu().findItem(R.id.refresh));
        assertTrue((page.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }
}
