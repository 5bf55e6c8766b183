package Snow;

/**
 * One entry of the PDF/A font remapping table of a document stream.
 */
public class FONT_REMAP_ENTRY {
}
