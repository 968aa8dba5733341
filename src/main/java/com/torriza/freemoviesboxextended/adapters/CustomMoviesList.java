/*
 * Adapts a list of MovieClass items into list rows that show each title and thumbnail over
 * alternating gray and white backgrounds, with a case-insensitive title search. Row views are
 * recycled through a ViewHolder kept in each view's tag, and thumbnails go to an ImageLoader built
 * from the application context. The full list stays in moviesFilterList while movies holds what is
 * shown; ValueFilter matches against the full list, and publishResults swaps the result into
 * movies before asking the list view to redraw.
 */
package com.torriza.freemoviesboxextended.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torriza.freemoviesboxextended.R;
import com.torriza.freemoviesboxextended.datamodel.MovieClass;
import com.torriza.freemoviesboxextended.helpers.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CustomMoviesList extends ArrayAdapter<MovieClass> implements Filterable {
    /**
     * The inflater belongs to this adapter, so it lives no longer than the adapter and its activity.
     */
    private LayoutInflater inflater = null;

    // Local storage for processing
    private List<MovieClass> movies;

    // Private helper
    private List<MovieClass> moviesFilterList;
    private ValueFilter valueFilter;

    /**
     * Public, so callers can reach the same loader this adapter uses for thumbnails.
     */
    public ImageLoader imageLoader;

    public CustomMoviesList(Activity context, List<MovieClass> movies) {
        super(context, R.layout.movies_list, movies);

        this.movies = movies;
        this.moviesFilterList = movies;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Built from the application context, so the loader is handed no reference to the activity
        // itself.
        imageLoader = new ImageLoader(context.getApplicationContext());

        this.getFilter();
    }

    public View getView(int position, View view, ViewGroup parent) {
        View vi = view;
        ViewHolder holder;

        // Only a new row pays for inflation and findViewById; a recycled row reuses the three
        // views cached in its tag.
        if(view==null){
            vi = inflater.inflate(R.layout.movies_list, null);

            holder = new ViewHolder();
            holder.movieTitle = (TextView) vi.findViewById(R.id.MovieName);
            holder.movieImage = (ImageView)vi.findViewById(R.id.MovieImage);
            holder.groupLayout = (LinearLayout) vi.findViewById(R.id.GroupLayout);

            vi.setTag(holder);

        }
        else
            holder = (ViewHolder)vi.getTag();

        //Alternate gray and white for the rows.
        if(position % 2 == 0) {
            holder.groupLayout.setBackgroundColor(0xFFD7D7D7);
        } else {
            holder.groupLayout.setBackgroundColor(Color.WHITE);
        }

        // Gravity, text and image are all reset below because a recycled view still shows whatever
        // its previous position set.
        holder.movieTitle.setGravity(Gravity.CENTER);

        MovieClass movie = movies.get(position);
        holder.movieTitle.setText(movie.Name);

        ImageView image = holder.movieImage;
        // Loading is handed the row's own image view, so after recycling the same view can be
        // passed again for a different movie.
        this.imageLoader.DisplayImage(movie.Thumbnail, image);


        return vi;
    }

    @Override
    public int getCount() {
        // Reads the shown list, so the count drops to the number of matches after filtering.
        return movies.size();
    }

    @Override
    public MovieClass getItem(int position) {
        return movies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids follow the shown order rather than identifying a
        // movie.
        return  position;
    }

    @Override
    public Filter getFilter() {
        if(valueFilter==null) {

            valueFilter=new ValueFilter();
        }

        return valueFilter;
    }

    private class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results=new FilterResults();
            // A null or empty constraint returns the full list unfiltered, which restores every
            // movie.
            if(constraint != null && constraint.length()>0) {
                ArrayList<MovieClass> filterList=new ArrayList<MovieClass>();
                for(int i=0;i<moviesFilterList.size();i++){
                    // Lowercasing both sides makes this a case-insensitive substring test: "STAR"
                    // matches the title "Lone Star", and matches keep the full list's order.
                    if((moviesFilterList.get(i).Name.toLowerCase()).contains(constraint.toString().toLowerCase())) {

                        filterList.add(moviesFilterList.get(i));
                    }
                }
                results.count=filterList.size();
                results.values=filterList;
            } else {
                results.count=moviesFilterList.size();
                results.values=moviesFilterList;
            }
            return results;
        }


        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The full list stays untouched in moviesFilterList, so the next constraint searches
            // all movies again.
            movies=(ArrayList<MovieClass>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * One instance per inflated row, stored as its tag and read back on every later reuse of that
     * row.
     */
    private class ViewHolder {
        TextView movieTitle;
        ImageView movieImage;
        LinearLayout groupLayout;
    }
}
