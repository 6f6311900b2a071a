/*
 * Opens the home list, checks that its first row is titled "Custom Page", and taps that row.
 * Because the entry names an Activity subclass, the tap starts it directly instead of calling
 * runIntent.
 */
package com.mivorio.dev380672.app385566;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void homeListOpensTheCustomPage() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = home.getListView();
        assertEquals("Custom Page", list.getItemAtPosition(0));

        // The click goes through the ListView's shadow, which reaches MainActivity.onListItemClick
        // at position 0.
        shadowOf(list).performItemClick(0);

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Custompage189582.class.getName(), started.getComponent().getClassName());
    }
}
