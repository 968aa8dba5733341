package com.torriza.freemoviesboxextended.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torriza.freemoviesboxextended.R;
import com.torriza.freemoviesboxextended.datamodel.CategoryClass;
import com.torriza.freemoviesboxextended.datamodel.MovieClass;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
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
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void categoriesFilterByNameAndShadeByPosition() {
        List<CategoryClass> categories = new ArrayList<CategoryClass>();
        for (String name : new String[] {"Action", "Drama", "Comedy", "Horror"})
            categories.add(new CategoryClass(name));
        CustomCatogeriesList adapter = new CustomCatogeriesList(activity, categories);

        assertRows(adapter, R.id.CategoryName, "", "Action", "Drama", "Comedy", "Horror");
        assertRows(adapter, R.id.CategoryName, "R", "Drama", "Horror");
        assertRows(adapter, R.id.CategoryName, "", "Action", "Drama", "Comedy", "Horror");
    }

    @Test
    public void moviesFilterByNameAndShadeByPosition() {
        CustomMoviesList adapter = new CustomMoviesList(activity, movies("Alien", "Heat", "Up"));

        assertRows(adapter, R.id.MovieName, "E", "Alien", "Heat");
        assertRows(adapter, R.id.MovieName, "", "Alien", "Heat", "Up");
    }

    @Test
    public void rowsShowTheirBoundMoviesThumbnailOrThePlaceholder() throws Exception {
        CountDownLatch secondServed = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            if (path.equals("/first.png")) {
                // The first movie's image arrives only after the second one's.
                try { secondServed.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { }
                ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "png", png);
            } else if (path.equals("/second.png")) {
                ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", png);
            }
            exchange.sendResponseHeaders(png.size() > 0 ? 200 : 404, 0);
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
            if (path.equals("/second.png")) secondServed.countDown();
        });
        server.start();
        try {
            List<MovieClass> movies = movies("First", "Second", "Missing");
            for (MovieClass movie : movies)
                movie.Thumbnail = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + movie.Name.toLowerCase() + ".png";
            CustomMoviesList adapter = new CustomMoviesList(activity, movies);

            View row = adapter.getView(1, adapter.getView(0, null, null), null);
            assertEquals(20, awaitWidth(row, 20));
            assertEquals(30, awaitWidth(adapter.getView(0, null, null), 30));
            assertEquals(20, awaitWidth(row, 20));

            adapter.getView(2, row, null);
            Thread.sleep(500);
            assertEquals(16, awaitWidth(row, 16));
        } finally {
            server.stop(0);
        }
    }

    private static List<MovieClass> movies(String... names) {
        List<MovieClass> movies = new ArrayList<MovieClass>();
        for (String name : names) {
            MovieClass movie = new MovieClass();
            movie.Name = name;
            movies.add(movie);
        }
        return movies;
    }

    // Filters, then draws the rows last to first, so a shade that follows draw order shows.
    private static void assertRows(ArrayAdapter<?> adapter, int nameId, String constraint, String... names) {
        adapter.getFilter().filter(constraint);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(names.length, adapter.getCount());
        for (int i = names.length - 1; i >= 0; i--) {
            View row = adapter.getView(i, null, null);
            assertEquals(names[i], ((TextView) row.findViewById(nameId)).getText().toString());
            int shade = ((ColorDrawable) row.findViewById(R.id.GroupLayout).getBackground()).getColor();
            assertEquals(i % 2 == 0 ? 0xFFD7D7D7 : Color.WHITE, shade);
        }
    }

    // Waits up to three seconds for the row's image to reach the width, and gives the width shown.
    private static int awaitWidth(View row, int width) throws InterruptedException {
        ImageView image = (ImageView) row.findViewById(R.id.MovieImage);
        int shown = -1;
        for (int i = 0; i < 30 && shown != width; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            shown = ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
        }
        return shown;
    }
}
