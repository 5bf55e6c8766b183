/*
 * Plain record of four integer edges of a rectangle.
 */
package com.quanelix.rastermaster;

class ImageRect
{
    int top;
    int left;
    int right;
    int bottom;
}
