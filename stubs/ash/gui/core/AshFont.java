package ash.gui.core;

import java.awt.Font;

/**
 * Stand-in for the outside GUI framework's AshFont: hands out the default font.
 */
public class AshFont {
  public static Font getFont() {
    return new Font(Font.DIALOG, Font.PLAIN, 12);
  }
}
