package com.quanelix.office.officex.docx.parse;

/**
 * A block-level element of a DOCX body (a paragraph w:p or a table w:tbl).
 */
public interface DocxBLC {

    /**
     * Every class inherits toString from Object, so implementers need not override it.
     */
    @Override
    String toString();
}
