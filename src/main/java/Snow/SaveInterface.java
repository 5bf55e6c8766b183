package Snow;

/**
 * Writes a bitmap to an output format.
 */
public interface SaveInterface {

	/**
	 * Implementations write pDIB through Snbdi_Fp; each implementation defines what its int result
	 * means.
	 */
	public int saveBitmap(SnbdFileio Snbdi_Fp, Dib pDIB, Snowbnd filedef);
	
}
