/*
 * Screen width in pixels, set in HomeActivity.onCreate; it is 0 before that.
 */
package com.zenroro.club.sv.util;

public class ScreenInfo {
    public static int width;
}
