/*
 * Serializable holder for a page's rotation angle and crop box, each with a getter and setter.
 */
package com.quanelix.rastermaster;

import Snow.RECT_INFO;

import java.io.Serializable;

@SuppressWarnings("serial")
public class PAGE_INFO implements Serializable {

    private int rotationAngle;
    /**
     * cropbox is null until set; serializing a non-null value succeeds only if RECT_INFO is itself
     * serializable.
     */
    private RECT_INFO cropbox;

    public int getRotation_angle() {

        return rotationAngle;
    }
    public void setRotation_angle(int rotation_angle) {
        this.rotationAngle = rotation_angle;
    }
    public RECT_INFO getCropbox() {
        return cropbox;
    }
    public void setCropbox(RECT_INFO cropbox) {
        this.cropbox = cropbox;
    }





    }
