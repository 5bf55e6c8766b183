/*
 * Lets callers duplicate any text run through copy without knowing its concrete class.
 */
package com.quanelix.office.officex.drawing.parse.text;

public interface TextRun
{
	TextRun copy();
}
