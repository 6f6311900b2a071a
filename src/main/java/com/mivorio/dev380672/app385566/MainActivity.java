/*
 * Shows one string array as a tappable list and, on a tap, resolves the same position in a
 * parallel array of class names under the app's package. The named class is then either started as
 * an activity or instantiated so its runIntent(Context) can be called.
 */
package com.mivorio.dev380672.app385566;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home list: the titles of R.array.activity_000_titles. A tap starts the entry's class from
 * R.array.activity_000_classes when it is an Activity, and otherwise runs its runIntent(Context).
 */
public class MainActivity extends ListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.activity_000_titles)));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // Both arrays are read by the same index, so the class array must be at least as long as
        // the titles array. Names are relative: an entry "Pdf24529" becomes the package name
        // followed by ".Pdf24529".
        String className = getPackageName() + "." + getResources().getStringArray(R.array.activity_000_classes)[position];
        try {
            Class<?> entry = Class.forName(className);
            if (Activity.class.isAssignableFrom(entry)) {
                startActivity(new Intent(this, entry));
            } else {
                // A non-activity entry needs a public no-argument constructor and a public
                // runIntent(Context), and each tap builds a fresh instance.
                entry.getMethod("runIntent", Context.class).invoke(entry.getDeclaredConstructor().newInstance(), this);
            }
        } catch (ReflectiveOperationException e) {
            // Lookup failures, and exceptions thrown inside runIntent (which arrive wrapped as
            // InvocationTargetException), all crash here with the class name in the message.
            throw new IllegalStateException("Cannot open " + className, e);
        }
    }
}
