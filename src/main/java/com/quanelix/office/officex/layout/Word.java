package com.quanelix.office.officex.layout;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.Point;

import java.text.Bidi;
import java.util.ArrayList;

/**
 * A run of characters laid out side by side without a break opportunity. Its width is the sum
 * of the characters' widths and its height the tallest character.
 */
public class Word extends LineContent {

    private ArrayList<Character> characters = new ArrayList<>();

    public ArrayList<Character> getCharacters() {
        return characters;
    }

    /** Appends the character after the last one (its x is moved to the word's right edge). */
    public void addCharacter(Character c) {
        // The first character fixes the word's position. It gets a copy, so the word and the
        // character do not share a Point.
        if (getPosition() == null) {
            pos = c.getPosition() != null ? c.getPosition().copy() : new Point();
        }
        // This is placed before the width grows, so the character lands at the current right edge.
        // A word at x 10 with width 15 puts the next character at 25.
        place(c, getPosition().getX() + getWidth());
        characters.add(c);
        width += c.getWidth();
        // The height only ever grows to the tallest character added.
        height = Math.max(height, c.getHeight());
    }

    /** Moves the character so that it starts at x (its y stays). */
    private static void place(Character c, float x) {
        if (c.getPosition() != null) {
            // Only x is shifted; a character with no position is left unplaced.
            c.move(new Point(x - c.getPosition().getX(), 0));
        }
    }

    /**
     * Adds a character of right-to-left text: it goes before the characters already there, unless
     * it is a left-to-right (latin) character following other latin ones.
     */
    public void addBidiCharacter(Character c, boolean latin) {
        // A latin character that follows latin ones is appended, keeping a left-to-right run in
        // reading order inside right-to-left text.
        if (latin && !characters.isEmpty() && !characters.get(0).isrToL()) {
            addCharacter(c);
            return;
        }
        if (getPosition() == null) {
            pos = c.getPosition() != null ? c.getPosition().copy() : new Point();
        }
        // The character is prepended, and relayout then moves every character to its new x from
        // the word's left edge.
        characters.add(0, c);
        width += c.getWidth();
        height = Math.max(height, c.getHeight());
        relayout();
    }

    /** Removes the last character. */
    public void removeCharacter() {
        if (!characters.isEmpty()) {
            // The width shrinks by the removed character. The height is left as it was, and an
            // empty word is left unchanged.
            Character c = characters.remove(characters.size() - 1);
            width -= c.getWidth();
        }
    }

    private void relayout() {
        if (getPosition() == null) {
            pos = new Point();
        }
        float x = getPosition().getX();
        for (Character c : characters) {
            place(c, x);
            x += c.getWidth();
        }
    }

    /** True when the word holds Arabic letters, whose visual order differs from the logical one. */
    public boolean needsArabicAdjusted() {
        for (Character c : characters) {
            java.lang.Character.UnicodeBlock b = java.lang.Character.UnicodeBlock.of(c.getChar());
            if (b == java.lang.Character.UnicodeBlock.ARABIC || b == java.lang.Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A
                    || b == java.lang.Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B) {
                return true;
            }
        }
        return false;
    }

    /** Puts the characters into visual (bidi) order. */
    public void tryArabicAdjustment() {
        StringBuilder sb = new StringBuilder();
        for (Character c : characters) {
            sb.append(c.getChar());
        }
        // The base direction comes from the first strong character, or left-to-right when there is
        // none. Text that is entirely left-to-right is left in its order.
        Bidi bidi = new Bidi(sb.toString(), Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
        if (bidi.isLeftToRight()) {
            return;
        }
        int n = characters.size();
        // Levels are indexed per character, which matches the string because each Character adds
        // one char to it.
        byte[] levels = new byte[n];
        for (int i = 0; i < n; i++) {
            levels[i] = (byte) bidi.getLevelAt(i);
        }
        Character[] order = characters.toArray(new Character[0]);
        // Reorders the Character objects themselves by their levels, reversing right-to-left runs
        // into display order.
        Bidi.reorderVisually(levels, 0, order, 0, n);
        characters = new ArrayList<>(java.util.Arrays.asList(order));
        // Positions are reassigned in the new order, starting from the word's x.
        relayout();
    }

    /** Splits at the last character that still fits the width; the list holds both parts. */
    public ArrayList<Word> splitIntoTwoWords(float maxWidth) throws InterruptedException {
        OfficeHelper.Pair<Word, Word> p = newSplitInTwoWords(maxWidth);
        ArrayList<Word> list = new ArrayList<>();
        list.add(p.left);
        list.add(p.right);
        return list;
    }

    /** The characters that fit the width (at least one), and the rest as a second word. */
    public OfficeHelper.Pair<Word, Word> newSplitInTwoWords(double maxWidth) throws InterruptedException {
        Word first = new Word();
        Word second = new Word();
        first.setPosition(getPosition() != null ? getPosition().copy() : new Point());
        double used = 0;
        for (Character c : characters) {
            // The first character always goes to the first word, so a word wider than maxWidth
            // still splits. Once the second word has started, every later character joins it even
            // if it would fit. Widths 4, 4, 4 with maxWidth 9 give 8 and 4.
            if (second.characters.isEmpty() && (first.characters.isEmpty() || used + c.getWidth() <= maxWidth)) {
                used += c.getWidth();
                first.addCharacter(c);
            } else {
                if (second.getPosition() == null) {
                    // The second word starts at the original word's position, not after the first
                    // part.
                    second.setPosition(new Point(getPosition().getX(), getPosition().getY()));
                }
                second.addCharacter(c);
            }
        }
        if (second.getPosition() == null) {
            // When every character fits, the second word is empty but still has a position.
            second.setPosition(getPosition() != null ? getPosition().copy() : new Point());
        }
        return new OfficeHelper.Pair<>(first, second);
    }

    /** Turns the word about the point (rx, ry) by a quarter turn: its characters are stacked downward. */
    public void rotate(float rx, float ry) throws InterruptedException {
        // Characters are stacked down from (rx, ry), each one lower by its width. Three characters
        // 5 wide land at ry, ry+5 and ry+10. Width and height are then swapped.
        float y = ry;
        for (Character c : characters) {
            c.setRotated(true);
            c.setPosition(new Point(rx, y));
            y += c.getWidth();
        }
        float w = width;
        width = height;
        height = w;
        pos = new Point(rx, ry);
    }

    @Override
    public void move(Point delta) throws InterruptedException {
        // A word without a position moves only its characters.
        if (getPosition() != null) {
            pos = new Point(getPosition().getX() + delta.getX(), getPosition().getY() + delta.getY());
        }
        for (Character c : characters) {
            c.move(delta);
        }
    }

    @Override
    public float getDescendingHeight() {
        // Each metric takes its own maximum, so descent, ascent and leading may come from
        // different characters.
        float d = 0;
        for (Character c : characters) d = Math.max(d, c.getDescendingHeight());
        return d;
    }

    @Override
    public float getAscendingHeight() {
        float a = 0;
        for (Character c : characters) a = Math.max(a, c.getAscendingHeight());
        return a;
    }

    @Override
    public float getLeading() {
        float l = 0;
        for (Character c : characters) l = Math.max(l, c.getLeading());
        return l;
    }

    @Override
    public void draw(OfficePageRenderInfo render) throws InterruptedException {
        for (Character c : characters) {
            c.draw(render);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Character c : characters) sb.append(c.getChar());
        return sb.toString();
    }
}
