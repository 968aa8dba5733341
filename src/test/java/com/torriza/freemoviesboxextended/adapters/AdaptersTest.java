/*
 * Exercises both list adapters under Robolectric. Category and movie rows are checked for name
 * filtering and for alternating backgrounds. Movie thumbnails are fetched from a local HTTP
 * server, which holds back one image until another has been served, so a late response for a
 * reused row can be observed. Rows are inspected directly through getView.
 */
package com.torriza.freemoviesboxextended.adapters;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torriza.freemoviesboxextended.R;
import com.torriza.freemoviesboxextended.datamodel.CategoryClass;
import com.torriza.freemoviesboxextended.datamodel.MovieClass;

import java.awt.image.BufferedImage;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * A plain activity is enough as the context for the adapters and their inflated rows.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void categoriesFilterByNameAndShadeByPosition() {
        List<CategoryClass> categories = new ArrayList<CategoryClass>();
        for (String name : new String[] {"Action", "Drama", "Comedy", "Horror"})
            categories.add(new CategoryClass(name));
        CustomCatogeriesList adapter = new CustomCatogeriesList(activity, categories);

        // "R" matches Drama and Horror, which stay in source order. Drama lands at position 0, so
        // it is grey even though it was second in the source.
        assertRows(adapter, R.id.CategoryName, "R", "Drama", "Horror");
        assertRows(adapter, R.id.CategoryName, "", "Action", "Drama", "Comedy", "Horror");
    }

    @Test
    public void moviesFilterByNameAndShowTheirThumbnailOrThePlaceholder() throws Exception {
        // Released once /second.png has been written, so the /first.png handler waits for it, up
        // to five seconds.
        CountDownLatch secondServed = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, which the thumbnail URLs read back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pooled executor keeps the held /first.png request from blocking the /second.png one.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The first movie's image arrives only after the second one's.
            if (path.equals("/first.png"))
                try { secondServed.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { }
            // /first.png is 30 px wide and /second.png 20 px. Any other path, here /missing.png,
            // gets width 0 and therefore a 404 with no body.
            int width = path.equals("/first.png") ? 30 : path.equals("/second.png") ? 20 : 0;
            exchange.sendResponseHeaders(width > 0 ? 200 : 404, 0);
            if (width > 0)
                ImageIO.write(new BufferedImage(width, width, BufferedImage.TYPE_INT_RGB), "png", exchange.getResponseBody());
            exchange.close();
            if (width == 20) secondServed.countDown();
        });
        server.start();
        try {
            List<MovieClass> movies = new ArrayList<MovieClass>();
            for (String name : new String[] {"First", "Second", "Missing"}) {
                MovieClass movie = new MovieClass();
                movie.Name = name;
                movie.Thumbnail = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name.toLowerCase() + ".png";
                movies.add(movie);
            }
            CustomMoviesList adapter = new CustomMoviesList(activity, movies);

            // The view built for First is reused for Second. First's image arrives only after
            // Second's, and the check at 320 confirms it never replaces Second's image in that
            // row.
            View row = adapter.getView(1, adapter.getView(0, null, null), null);
            assertEquals(20, awaitWidth(row, 20));
            // A fresh view for position 0 gets First's 30 px image once the server releases it.
            assertEquals(30, awaitWidth(adapter.getView(0, null, null), 30));
            assertEquals(20, awaitWidth(row, 20));
            // Missing gets a 404, so the row is expected to keep the placeholder, taken here to be
            // 16 px wide. The sleep gives the failed request time to finish first.
            adapter.getView(2, row, null);
            Thread.sleep(500);
            assertEquals(16, awaitWidth(row, 16));

            // "I" matches First and Missing but not Second.
            assertRows(adapter, R.id.MovieName, "I", "First", "Missing");
            assertRows(adapter, R.id.MovieName, "", "First", "Second", "Missing");
        } finally {
            server.stop(0);
        }
    }

    // Filters, then draws the rows last to first, so a shade that follows draw order shows.
    private static void assertRows(ArrayAdapter<?> adapter, int nameId, String constraint, String... names) {
        adapter.getFilter().filter(constraint);
        shadowOf(getMainLooper()).idle();
        assertEquals(names.length, adapter.getCount());
        for (int i = names.length - 1; i >= 0; i--) {
            View row = adapter.getView(i, null, null);
            assertEquals(names[i], ((TextView) row.findViewById(nameId)).getText().toString());
            int shade = ((ColorDrawable) row.findViewById(R.id.GroupLayout).getBackground()).getColor();
            // Even positions are expected grey and odd ones white.
            assertEquals(i % 2 == 0 ? 0xFFD7D7D7 : Color.WHITE, shade);
        }
    }

    // Gives the width of the row's image once it reaches the expected one, or after three seconds.
    private static int awaitWidth(View row, int width) throws InterruptedException {
        ImageView image = (ImageView) row.findViewById(R.id.MovieImage);
        int shown = -1;
        // Polls up to 30 times at 100 ms intervals, idling the looper each time so posted bitmaps
        // are applied.
        for (int i = 0; i < 30 && shown != width; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
            shown = ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
        }
        return shown;
    }
}
