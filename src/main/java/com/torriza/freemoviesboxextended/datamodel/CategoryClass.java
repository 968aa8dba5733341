/*
 * Groups movies under a category name. Two categories are equal when their names are equal,
 * whatever movies they hold, so name alone decides hash lookups and duplicate checks.
 */
package com.torriza.freemoviesboxextended.datamodel;

import java.util.ArrayList;
import java.util.List;

public class CategoryClass {

    public String Name;
    public List<MovieClass> Movies;

    public CategoryClass(String name) {
        this.Name = name;
        this.Movies = new ArrayList<MovieClass>();
    }

    public void AddMovie(MovieClass movie) {
        this.Movies.add(movie);
    }

    @Override
    public boolean equals(Object v) {
        boolean retVal = false;

        if (v instanceof CategoryClass){
            CategoryClass ptr = (CategoryClass) v;
            retVal = this.Name.equals(ptr.Name);
        }

        return retVal;
    }
    @Override
    public int hashCode() {
        // Throws NullPointerException when Name is null, as equals does on this side.
        return this.Name.hashCode();
    }
}
