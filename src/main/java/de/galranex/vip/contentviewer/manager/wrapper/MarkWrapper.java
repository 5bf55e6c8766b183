package de.galranex.vip.contentviewer.manager.wrapper;

/**
 * Implementation of the Mark wrapper. Stores the mark properties.
 */
public class MarkWrapper extends AbstractRectangleWrapper{

     /**
      * The stored value is whatever setOpacity wrote; the int setters store it as its decimal
      * string, so the getter relies on the inherited integer lookup to parse it back.
      */
     public Integer getOpacity(){
        return getIntegerProperty("opacity");
    }

    public Integer getRotation(){
        return getIntegerProperty("rotation");
    }

    public Integer getPenWidth(){
        return getIntegerProperty("penWidth");
    }

    /**
     * Set the opacity
     *
     * @param opacity the opacity
     */
    public void setOpacity(int opacity) {
        // Routed through the int overload of setProperty, which stores String.valueOf(opacity), so
        // 50 is kept as "50".
        setProperty("opacity", opacity);
    }

    /**
     * Set the rotation
     *
     * @param rotation the rotation
     */
    public void setRotation(int rotation) {
        setProperty("rotation", rotation);
    }

    /**
     * Set the pen width
     *
     * @param penWidth the pen width
     */
    public void setPenWidth(int penWidth) {
        setProperty("penWidth", penWidth);
    }

    //text specific properties

    /**
     * Which text is displayed
     *
     * @return the display format
     */
    public Integer getDisplayText() {

        // Property keys here must match the setters exactly; "displayText" is shared by this
        // getter and setDisplayText.
        return getIntegerProperty("displayText");
    }

    /**
     * Text font Name
     *
     * @return the font name
     */
    public String getFontName() {
        // The font name is stored under "textFontName", not "fontName"; renaming either side
        // breaks the round trip.
        return getStringProperty("textFontName");
    }

    /**
     * Text font size
     *
     * @return the font size
     */
    public Integer getFontSize() {
        // Font size is stored under "textHeight", so getFontSize and setFontSize read and write
        // the height key.
        return getIntegerProperty("textHeight");
    }

    /**
     * Horizontal alignment of the text
     *
     * @return the horizontal alignment
     */
    public Integer getHorizontalAlignment() {

        return getIntegerProperty("hAlignment");
    }

    /**
     * Text font is Bold
     *
     * @return if the font is bold
     */
    public Integer getIsTextBold() {
        // Bold is kept as an Integer flag, not a boolean, matching the int setter.
        return getIntegerProperty("isBold");
    }

    /**
     * Text font is Italic
     *
     * @return if the font is italic
     */
    public Integer getIsTextItalic() {
        return getIntegerProperty("isItalic");
    }

    /**
     * Text font color: blue component
     *
     * @return the blue component
     */
    public Integer getTextBlueComponent() {
        // The text colour is split into three separate integer keys; a full colour needs all of
        // fgTextRed, fgTextGreen and fgTextBlue.
        return getIntegerProperty("fgTextBlue");
    }

    /**
     * Text font color: green component
     *
     * @return the green component
     */
    public Integer getTextGreenComponent() {
        return getIntegerProperty("fgTextGreen");
    }

    /**
     * Text font color: red component
     *
     * @return the red component
     */
    public Integer getTextRedComponent() {
        return getIntegerProperty("fgTextRed");
    }

    /**
     * Text font stretch
     *
     * @return the stretch
     */
    public Integer getTextStretch() {
        return getIntegerProperty("textStretch");
    }

    /**
     * Vertical alignment of the text
     *
     * @return the vertical alignment
     */
    public Integer getVerticalAlignment() {
        return getIntegerProperty("vAlignment");
    }

    /**
     * Text background mode
     *
     * @return the text background mode
     */
    public Integer getTextBackgroundMode() {
        return getIntegerProperty("txtBgMode");
    }



    //Text setters

    /**
     * Set which text is displayed
     *
     * @param displayType the display type
     */
    public void setDisplayText(int displayType) {
        setProperty("displayText", displayType);
    }

    /**
     * Set the text font name
     *
     * @param fontName
     */
    public void setFontName(String fontName) {
        // Goes through the Object overload of setProperty, so a null font name removes the key
        // instead of storing null.
        setProperty("textFontName", fontName);
    }

    /**
     * Set the text height
     *
     * @param textFontHeight
     */
    public void setFontSize(int textFontHeight) {
        // Writes the "textHeight" key read by getFontSize.
        setProperty("textHeight", textFontHeight);
    }

    /**
     * Horizontal alignment of the text
     *
     * @param alignment
     */
    public void setHorizontalAlignment(int alignment) {
        setProperty("hAlignment", alignment);
    }

    /**
     * Is text font bold
     *
     * @param isTextBold is text bold
     */
    public void setIsTextBold(int isTextBold) {
        setProperty("isBold", isTextBold);
    }

    /**
     * Is text font italic
     *
     * @param isTextItalic is text italic
     */
    public void setIsTextItalic(int isTextItalic) {
        setProperty("isItalic", isTextItalic);
    }

    /**
     * Text font color: blue component
     *
     * @param textFGBlue the blue component
     */
    public void setTextBlueComponent(int textFGBlue) {
        setProperty("fgTextBlue", textFGBlue);
    }

    /**
     * Text font color: green component
     *
     * @param textFGGreen the green component
     */
    public void setTextGreenComponent(int textFGGreen) {
        setProperty("fgTextGreen", textFGGreen);
    }

    /**
     * Text font color: red component
     *
     * @param textFGRed the red component
     */
    public void setTextRedComponent(int textFGRed) {
        setProperty("fgTextRed", textFGRed);
    }

    /**
     * Text font stretch
     *
     * @param textStretch the text stretch
     */
    public void setTextStretch(int textStretch) {
        setProperty("textStretch", textStretch);
    }

    /**
     * Vertical alignment of the text
     *
     * @param alignment the vertical alignment
     */
    public void setVerticalAlignment(int alignment) {
        setProperty("vAlignment", alignment);
    }

    /**
     * Set the text
     *
     * @param textContent the text
     */
    public void setText(String textContent) {
        // A null text removes the "text" key, so getText then sees no stored value.
        setProperty("text", textContent);
    }

    public String getText(){
        return getStringProperty("text");
    }

    /**
     * Text background mode
     *
     * @param bgMode the text background mode
     */
    public void setTextBackgroundMode(int bgMode) {
        setProperty("txtBgMode", bgMode);
    }
}
