package com.quanelix.rastermaster;

/**
 * The TrueType 'cmap' table (character code to glyph mapping). TrueTypeFont only hands it out
 * by tag; its data stays in the stream that TTFTable.initData keeps.
 */
class CmapTable extends TTFTable {
}
