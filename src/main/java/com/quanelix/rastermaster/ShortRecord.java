/*
 * Plain record of five short fields with no behaviour of its own.
 */
package com.quanelix.rastermaster;

class ShortRecord
	{
	short		flags;
	short		count;
	short		offset;
	short		size;
	short		type;
	}
