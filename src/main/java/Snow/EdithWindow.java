package Snow;

/**
 * The text edit window of a text annotation.
 */
public interface EdithWindow {
}
