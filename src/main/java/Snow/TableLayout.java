/*
 * Plain holder of int start, end, step, count, flags and offsets.
 */
package Snow;

class TableLayout{
	int start;
	int end;
	int step;
	int lengthCount;
	int flags;
	int[] offsets;
 }
