/*
 * Tree cell renderer that keeps the default text and colors and replaces the icon by node kind for
 * `OriginalTreeNode` nodes. Other nodes keep the default renderer's icon.
 */
package pbl2011.gui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import pbl2011.common.CommonConst;
import pbl2011.common.Util;

/**
 * ツリーライン用のセルレンダー。 表示用の文字列、アイコンをセットする。
 *
 */
@SuppressWarnings("serial")
class TreeCellRenderer extends DefaultTreeCellRenderer implements CommonConst {

  /*
   * (非 Javadoc)
   *
   * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
   *      java.lang.Object, boolean, boolean, boolean, int, boolean)
   */
  public Component getTreeCellRendererComponent(JTree tree, Object node,
      boolean sel, boolean expanded, boolean leaf, int row,
      boolean hasFocus) {
    // `DefaultTreeCellRenderer` returns itself here, so the later cast and `setIcon` act on this
    // same renderer.
    Component ret = super.getTreeCellRendererComponent(tree, node, sel,
        expanded, leaf, row, hasFocus);
    if (node instanceof OriginalTreeNode) {
      OriginalTreeNode oNode = (OriginalTreeNode) node;
      TreeType item = oNode.getKind();

      Icon icon = null;
      // Icons are loaded again from the classpath under img/ on every call.
      ClassLoader classLoader = Util.getClassLoader(getClass());
      switch (item) {
      case PACKAGE:
        icon = new ImageIcon(classLoader.getResource("img/PACKAGE.png"));
        break;
      case CLASS:
        icon = new ImageIcon(
            classLoader.getResource("img/li_bl_b_c.png"));
        break;
      case ATTR:
        icon = new ImageIcon(
            classLoader.getResource("img/li_r_b_a.png"));
        break;
      case METHOD:
        icon = new ImageIcon(
            classLoader.getResource("img/li_b_b_m.png"));
        break;
      // Any other kind leaves `icon` null, and `setIcon(null)` then shows the cell with no icon.
      default:
        break;
      }
      ((DefaultTreeCellRenderer) ret).setIcon(icon);
    }
    return ret;
  }

}
