package com.quanelix.office.officex.layout;

/**
 * A block of a text flow (a paragraph or a table): it has a position and height in its
 * container and draws itself.
 */
public abstract class BlockLevelContent extends OnScreen {
}
