/*
 * Declares a single method that takes a font directory string and returns an int result.
 */
package com.quanelix.rastermaster;

public interface FontPathInterface {

    public int setFontPath(String fontDir);
}
