/*
 * Holds a url, a staticUrl and an int type that can be compared against the JPG and GIF constants.
 */
package com.torlaza.a14th.common.models;

public class Card {
    public static int JPG = 1;
    public static int GIF;
    public String url;
    public int type;
    public String staticUrl;
}
