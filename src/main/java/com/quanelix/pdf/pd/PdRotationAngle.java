/*
 * Maps the four clockwise quarter-turn rotations to their degree values, and converts any
 * whole-degree count back to one of them.
 */
package com.quanelix.pdf.pd;

/**
 * Type safe enum for expressing a rotation angle
 */
public enum PdRotationAngle
{
  ROTATE_NONE(0),
  ROTATE_90_DEGREES_CW(90),
  ROTATE_180_DEGREES_CW(180),
  ROTATE_270_DEGREES_CW(270);
  
  public final int degrees;

  PdRotationAngle(int degrees)
  {
    this.degrees = degrees;
  }
  
  public static PdRotationAngle fromDegrees(int degrees)
  {
    // Angles that are not multiples of 90 fall back to no rotation.
    if (degrees % 90 != 0)
      return ROTATE_NONE;
    
    // Normalises into 0 to 359: -90 becomes 270, and 450 becomes 90.
    degrees = degrees % 360;
    if (degrees < 0)
      degrees += 360;
    if (degrees == 270)
      return ROTATE_270_DEGREES_CW;
    else if (degrees == 180)
      return ROTATE_180_DEGREES_CW;
    else if (degrees == 90)
      return ROTATE_90_DEGREES_CW;
    else
      return ROTATE_NONE;
  }
}
