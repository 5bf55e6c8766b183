/*
 * Plain data holder of int sizes, single-byte settings and a pixel byte array.
 */
package Snow;

class ImageHeader {
	int width;
	int height;
	int stride;
	int offset;
	int size;
	byte red;
	byte green; 
	byte blue; 
	byte alpha;  
	byte mode;
	byte style; 	
	byte weight;
	byte kind;
	byte[] pixels;
}
