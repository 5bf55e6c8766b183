package com.quanelix.rastermaster;

/**
 * Font description holder; only the face name gets a default value.
 */
public class LOGFONT {

     private float lfHeight; // font height
     private float lfWidth; // font width
     private float lfEscapement; // text escapement
     private int lfOrientation; // text orientation
     /**
      * The weight is a boxed Float and stays null until set, so unboxing it before then throws.
      */
     private Float lfWeight; // boldness of font
     private int lfItalic; // italic attribute
     private int lfUnderline; // underline attribute
     private int lfStrikeOut; // strike out attribute
     private byte lfCharSet; // font character set identifier
     private byte lfOutPrecision; // output precision
     private byte lfClipPrecision; // clipping precision
     private byte lfQuality; // output quality
     /**
      * Pitch and family are held as a String, not a byte.
      */
     private String lfPitchAndFamily; // pitch and font family
     private byte[] lfFaceName; // font face name

     public LOGFONT() {
          // The face name starts as 32 zero bytes; the setter can replace it with an array of any
          // length.
          lfFaceName = new byte[32];
     }

     /**
      * @return Returns the lfCharSet.
      */
     public byte getLfCharSet() {
          return lfCharSet;
     }

     /**
      * @param lfCharSet
      *        The lfCharSet to set.
      */
     public void setLfCharSet(byte lfCharSet) {
          this.lfCharSet = lfCharSet;
     }

     /**
      * @return Returns the lfOutPrecision.
      */
     public byte getLfOutPrecision() {
          return lfOutPrecision;
     }

     /**
      * @param lfOutPrecision
      *        The lfOutPrecision to set.
      */
     public void setLfOutPrecision(byte lfOutPrecision) {
          this.lfOutPrecision = lfOutPrecision;
     }

     /**
      * @return Returns the lfClipPrecision.
      */
     public byte getLfClipPrecision() {
          return lfClipPrecision;
     }

     /**
      * @param lfClipPrecision
      *        The lfClipPrecision to set.
      */
     public void setLfClipPrecision(byte lfClipPrecision) {
          this.lfClipPrecision = lfClipPrecision;
     }

     /**
      * @return Returns the lfQuality.
      */
     public byte getLfQuality() {
          return lfQuality;
     }

     /**
      * @param lfQuality
      *        The lfQuality to set.
      */
     public void setLfQuality(byte lfQuality) {
          this.lfQuality = lfQuality;
     }

     /**
      * @return Returns the lfPitchAndFamily.
      */
     public String getLfPitchAndFamily() {
          return lfPitchAndFamily;
     }

     /**
      * @param lfPitchAndFamily
      *        The lfPitchAndFamily to set.
      */
     public void setLfPitchAndFamily(String lfPitchAndFamily) {
          this.lfPitchAndFamily = lfPitchAndFamily;
     }

     /**
      * @return Returns the lfOrientation.
      */
     public int getLfOrientation() {
          return lfOrientation;
     }

     /**
      * @param lfOrientation
      *        The lfOrientation to set.
      */
     public void setLfOrientation(int lfOrientation) {
          this.lfOrientation = lfOrientation;
     }

     /**
      * @return Returns the lfEscapement.
      */
     public float getLfEscapement() {
          return lfEscapement;
     }

     /**
      * @param lfEscapement
      *        The lfEscapement to set.
      */
     public void setLfEscapement(float lfEscapement) {
          this.lfEscapement = lfEscapement;
     }

     /**
      * @return Returns the lfWidth.
      */
     public float getLfWidth() {
          return lfWidth;
     }

     /**
      * @param lfWidth
      *        The lfWidth to set.
      */
     public void setLfWidth(float lfWidth) {
          this.lfWidth = lfWidth;
     }

     /**
      * @return Returns the lfFaceName.
      */
     public byte[] getLfFaceName() {
          // Returns the internal array, so changes by the caller show up in this object.
          return lfFaceName;
     }

     /**
      * @param lfFaceName
      *        The lfFaceName to set.
      */
     public void setLfFaceName(byte[] lfFaceName) {
          // Stores the given array as it is, without checking its length.
          this.lfFaceName = lfFaceName;
     }

     /**
      * @return Returns the lfStrikeOut.
      */
     public int getLfStrikeOut() {
          return lfStrikeOut;
     }

     /**
      * @param lfStrikeOut
      *        The lfStrikeOut to set.
      */
     public void setLfStrikeOut(int lfStrikeOut) {
          this.lfStrikeOut = lfStrikeOut;
     }

     /**
      * @return Returns the lfUnderline.
      */
     public int getLfUnderline() {
          return lfUnderline;
     }

     /**
      * @param lfUnderline
      *        The lfUnderline to set.
      */
     public void setLfUnderline(int lfUnderline) {
          this.lfUnderline = lfUnderline;
     }

     /**
      * @return Returns the lfItalic.
      */
     public int getLfItalic() {
          return lfItalic;
     }

     /**
      * @param lfItalic
      *        The lfItalic to set.
      */
     public void setLfItalic(int lfItalic) {
          this.lfItalic = lfItalic;
     }

     /**
      * @return Returns the lfWeight.
      */
     public Float getLfWeight() {
          return lfWeight;
     }

     /**
      * @param lfWeight
      *        The lfWeight to set.
      */
     public void setLfWeight(Float lfWeight) {
          this.lfWeight = lfWeight;
     }

     /**
      * @return Returns the lfHeight.
      */
     public float getLfHeight() {
          return lfHeight;
     }

     /**
      * @param lfHeight
      *        The lfHeight to set.
      */
     public void setLfHeight(float lfHeight) {
          this.lfHeight = lfHeight;
     }
}
