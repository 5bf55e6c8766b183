package de.galranex.vip.contentviewer.util;

import java.awt.Color;

/**
 * Colours shared by the viewer's windows and dialogs.
 */
public class Constants {

  /** Background of windows, panels and dialogs (the grey of the menu bar and toolbars). */
  public static final Color BG_COLOR = new Color(243, 243, 243);

  /** Background of the dialogs' buttons. */
  public static final Color BUTTONS_BG_COLOR = new Color(238, 238, 238);
}
