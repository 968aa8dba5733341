/*
 * Holds one movie's name, thumbnail reference, category names and server entries; both lists start
 * empty, while Name and Thumbnail stay null until set.
 */
package com.torriza.freemoviesboxextended.datamodel;

import java.util.ArrayList;
import java.util.List;

public class MovieClass {
    public String Name;
    public String Thumbnail;
    public List<String> Categories;
    public List<ServerClass> Servers;

    public MovieClass() {
        this.Categories = new ArrayList<String>();
        this.Servers = new ArrayList<ServerClass>();
    }

    public void AddCategory(String category) {
        this.Categories.add(category);
    }

    public void AddServer(ServerClass server) {
        this.Servers.add(server);
    }
}
