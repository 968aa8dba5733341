/*
 * Runs MainActivity under Robolectric against its real asset catalog. The test checks category
 * order, case-insensitive search, opening a filtered category and the Back chain that ends by
 * finishing the activity.
 */
package com.torriza.freemoviesboxextended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.torriza.freemoviesboxextended.datamodel.CategoryClass;
import com.torriza.freemoviesboxextended.datamodel.MovieClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void browsesCategoriesAndTheirMovies() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        EditText search = (EditText) activity.findViewById(R.id.search);
        assertNames(list, "Action", "Drama", "Comedy", "Sci-Fi");

        // Only Drama lacks a "c" in either case, so it alone drops out.
        search.setText("C");
        assertNames(list, "Action", "Comedy", "Sci-Fi");
        search.setText("");
        assertNames(list, "Action", "Drama", "Comedy", "Sci-Fi");

        search.setText("dr");
        assertNames(list, "Drama");
        // Row 0 of the filtered list is Drama, and opening it must also empty the search box.
        list.performItemClick(null, 0, 0);
        assertEquals("", search.getText().toString());
        assertNames(list, "Steel Harbor", "Quiet River", "Winter Letters");

        activity.onBackPressed();
        // After Back the categories are unfiltered again, so row 0 is now Action.
        list.performItemClick(null, 0, 0);
        assertNames(list, "Night Runner", "Steel Harbor");

        activity.onBackPressed();
        assertNames(list, "Action", "Drama", "Comedy", "Sci-Fi");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static void assertNames(ListView list, String... names) {
        // Filter results are delivered through the main looper, so it is drained before counting
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            Object item = list.getAdapter().getItem(i);
            assertEquals(names[i], item instanceof MovieClass ? ((MovieClass) item).Name : ((CategoryClass) item).Name);
        }
    }
}
