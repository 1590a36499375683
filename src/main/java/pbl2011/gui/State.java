/*
 * Static GUI state shared across the package: the chosen drawing tool, grid toggles, visibility
 * levels, canvas size, and the font loaded once when the class initializes.
 */
package pbl2011.gui;

import ash.gui.core.AshFont;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;

import javax.swing.JToggleButton;

import pbl2011.common.CommonConst;

public class State implements CommonConst {

  static boolean classSelect = false;
  static AssocType arcSelect = null;
  static boolean gridFlag=true;
  static boolean gridlineFlag=true;
  public static int attributeVisibility = VisibilityType.PRIVATE.level();
  public static int methodVisibility = VisibilityType.PRIVATE.level();
  static ArrayList<JToggleButton> toggleBtnList = new ArrayList<JToggleButton>();
  static JToggleButton selectJtg;

  /**
   * Clears the class and arc tool choices and every registered toggle button, then selects
   * `selectJtg`, which must be set before this is called.
   */
  static void changeToSelectMode() {
    classSelect = false;
    arcSelect = null;
    for (JToggleButton jtg : toggleBtnList) {
      jtg.setSelected(false);
    }
    selectJtg.setSelected(true);
  }

  static Font font ;
  static {
    font=AshFont.getFont();
  }
  public static int width = 2048;
  public static int height = 1280;
  /** フォントメトリクス */
  public static FontMetrics fm;
}
