/*
 * Reads a JSON movie catalog from the app's assets once at creation, groups its movies by category
 * name and shows them in a single ListView under a search box. The same ListView switches between
 * a category adapter and a movie adapter. show() installs an adapter and clears the search text.
 * The click and Back handlers pick the next view by checking the type of the current adapter, and
 * typing filters whichever adapter is current.
 */
package com.torriza.freemoviesboxextended;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torriza.freemoviesboxextended.adapters.CustomCatogeriesList;
import com.torriza.freemoviesboxextended.adapters.CustomMoviesList;
import com.torriza.freemoviesboxextended.datamodel.CategoryClass;
import com.torriza.freemoviesboxextended.datamodel.MovieClass;
import com.torriza.freemoviesboxextended.datamodel.ServerClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Lists the catalog's categories, filtered by the search box; a tapped category's movies take the
 * list's place until Back.
 */
public class MainActivity extends Activity {
    /**
     * Filled once by readCatalog in first-named order; every return to the category view wraps
     * this same list in a new adapter.
     */
    private List<CategoryClass> categories = new ArrayList<CategoryClass>();
    private EditText search;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        search = (EditText) findViewById(R.id.search);
        list = (ListView) findViewById(R.id.list);
        // A missing or malformed catalog is rethrown unchecked, so the activity fails at creation
        // instead of showing an empty list.
        try {
            readCatalog();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            // The cast assumes both adapter types are Filterable. Because show() clears the text,
            // this also resets the new adapter's filter to empty.
            public void afterTextChanged(Editable s) {
                ((Filterable) list.getAdapter()).getFilter().filter(s);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only category rows open anything; a tap on a movie row does nothing. getItem
                // reads the filtered list, so after typing "dr" row 0 is Drama.
                if (list.getAdapter() instanceof CustomCatogeriesList)
                    show(new CustomMoviesList(MainActivity.this, ((CustomCatogeriesList) list.getAdapter()).getItem(position).Movies));
            }
        });
        show(new CustomCatogeriesList(this, categories));
    }

    @Override
    public void onBackPressed() {
        // Back from movies rebuilds the categories unfiltered, and from categories falls through
        // to the default, which finishes the activity.
        if (list.getAdapter() instanceof CustomMoviesList)
            show(new CustomCatogeriesList(this, categories));
        else
            super.onBackPressed();
    }

    private void show(ListAdapter adapter) {
        list.setAdapter(adapter);
        // Clearing after setAdapter matters: the watcher then filters the new adapter, not the one
        // just replaced.
        search.setText("");
    }

    // Each movie joins every category it names; categories keep the order they are first named in.
    private void readCatalog() throws Exception {
        // The "\A" delimiter matches only at the start of input, so next() returns the whole asset
        // as one string.
        JSONArray items = new JSONArray(new Scanner(getAssets().open("catalog.json"), "UTF-8").useDelimiter("\\A").next());
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            MovieClass movie = new MovieClass();
            movie.Name = item.getString("Name");
            movie.Thumbnail = item.getString("Thumbnail");
            for (int j = 0; j < item.getJSONArray("Servers").length(); j++) {
                JSONObject host = item.getJSONArray("Servers").getJSONObject(j);
                ServerClass server = new ServerClass();
                server.Host = host.getString("Host");
                server.Id = host.getString("Id");
                movie.AddServer(server);
            }
            JSONArray names = item.getJSONArray("Categories");
            for (int j = 0; j < names.length(); j++) {
                movie.AddCategory(names.getString(j));
                // If two movies both name "Action", the first creates the category and the second
                // finds the equal entry through indexOf and joins it.
                CategoryClass category = new CategoryClass(names.getString(j));
                if (categories.contains(category))
                    category = categories.get(categories.indexOf(category));
                else
                    categories.add(category);
                category.AddMovie(movie);
            }
        }
    }
}
