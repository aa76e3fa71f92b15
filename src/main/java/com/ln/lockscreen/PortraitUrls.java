/*
 * Lists the six asset image URIs that the theme pager shows as pages, one per index.
 */
package com.ln.lockscreen;

public class PortraitUrls {
    public static final String[] portraitUrls = new String[]{
            "assets://portrait1_6.jpg",
            "assets://portrait2_6.jpg",
            "assets://portrait3_6.jpg",
            "assets://portrait4_6.jpg",
            "assets://portrait5_6.jpg",
            "assets://portrait6_6.jpg",};
}
