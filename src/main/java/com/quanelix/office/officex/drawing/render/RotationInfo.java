package com.quanelix.office.officex.drawing.render;

/**
 * How much a rotated picture's bounding box grows: rotating a w x h box by an angle gives a box of
 * |w cos| + |h sin| by |w sin| + |h cos|.
 */
public class RotationInfo {

    private final float widthAdded;
    private final float heightAdded;

    public RotationInfo(float width, float height, float angleDegrees) {
        double a = Math.toRadians(angleDegrees);
        double cos = Math.abs(Math.cos(a));
        double sin = Math.abs(Math.sin(a));
        // The growth can be negative: a 100 x 50 box at 90 degrees becomes 50 x 100, adding -50 to
        // the width and 50 to the height; at 45 degrees it is about 106.07 x 106.07.
        this.widthAdded = (float) (width * cos + height * sin - width);
        this.heightAdded = (float) (width * sin + height * cos - height);
    }

    public float getWidthAdded() {
        return widthAdded;
    }

    public float getHeightAdded() {
        return heightAdded;
    }
}
