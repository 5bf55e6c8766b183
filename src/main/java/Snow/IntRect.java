/*
 * Four int fields named left, top, right and bottom, with no methods.
 */
package Snow;

class IntRect {
	int left;
	int top;
	int right;
	int bottom;
}
