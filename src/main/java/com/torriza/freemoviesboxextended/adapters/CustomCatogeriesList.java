/*
 * Adapts a list of CategoryClass items into list rows that show each name on an alternating
 * background, and narrows the rows by a case-insensitive name search. The constructor keeps the
 * list in two fields: categories is what getView, getCount and getItem read, and
 * categoriesFilterList holds the full set for the filter. ValueFilter builds the matching list and
 * publishResults swaps it into categories, then notifyDataSetChanged makes the list view redraw
 * from it.
 */
package com.torriza.freemoviesboxextended.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torriza.freemoviesboxextended.R;
import com.torriza.freemoviesboxextended.datamodel.CategoryClass;

import java.util.ArrayList;
import java.util.List;

public class CustomCatogeriesList  extends ArrayAdapter<CategoryClass> implements Filterable {
    /**
     * Used only to get the layout inflater for new rows.
     */
    private Activity context;
    private List<CategoryClass> categories;

    private List<CategoryClass> categoriesFilterList;
    private ValueFilter valueFilter;

    public CustomCatogeriesList(Activity context, List<CategoryClass> categories) {
        super(context, R.layout.categories_list, categories);

        this.context = context;
        this.categories = categories;
        // Both fields start as the same list; filtering reassigns categories but always searches
        // categoriesFilterList, so every new constraint runs against the full set.
        this.categoriesFilterList = categories;
        // Creates the single ValueFilter up front; every later getFilter call returns this same
        // instance.
        this.getFilter();
    }

    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A fresh row is inflated on every call and the recycled view argument is ignored, so
        // nothing carries over from a row's previous position.
        View rowView = inflater.inflate(R.layout.categories_list, null, true);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.CategoryName);
        txtTitle.setText(categories.get(position).Name);

        LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.GroupLayout);
        // The shade follows the position, so even rows are gray and odd rows white in any draw order.
        if(position % 2 == 0) {
            layout.setBackgroundColor(0xFFD7D7D7);
        } else {
            layout.setBackgroundColor(Color.WHITE);
        }

        return rowView;
    }

    @Override
    public int getCount() {
        // Counts the current, possibly filtered list rather than the list passed to super, so the
        // list view shows only the matches.
        return categories.size();
    }

    @Override
    public CategoryClass getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id changes when filtering removes rows before it.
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
            // A null or empty constraint skips the loop and returns the full list, which undoes
            // any earlier filter.
            if(constraint != null && constraint.length()>0) {
                ArrayList<CategoryClass> filterList=new ArrayList<CategoryClass>();
                for(int i=0;i<categoriesFilterList.size();i++){
                    // Both sides are lowercased before the substring test, so the constraint "act"
                    // matches a category named "Action".
                    if((categoriesFilterList.get(i).Name.toLowerCase()).contains(constraint.toString().toLowerCase())) {

                        filterList.add(categoriesFilterList.get(i));
                    }
                }
                results.count=filterList.size();
                results.values=filterList;
            } else {
                results.count=categoriesFilterList.size();
                results.values=categoriesFilterList;
            }
            return results;
        }


        //Invoked in the UI thread to publish the filtering results in the user interface.
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replacing the list reference and then notifying makes getCount and getView read the
            // new results on the next redraw.
            categories=(ArrayList<CategoryClass>) results.values;
            notifyDataSetChanged();
        }
    }
}
