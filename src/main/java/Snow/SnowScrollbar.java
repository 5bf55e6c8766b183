package Snow;

import java.awt.event.AdjustmentListener;

/**
 * A scroll bar of the library's own display window; its adjustments scroll the bitmap.
 */
public interface SnowScrollbar extends AdjustmentListener {
}
