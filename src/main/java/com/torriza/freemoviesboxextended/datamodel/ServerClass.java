/*
 * Pairs a host string with an id; both start null.
 */
package com.torriza.freemoviesboxextended.datamodel;

public class ServerClass {
    public String Host;
    public String Id;
}
