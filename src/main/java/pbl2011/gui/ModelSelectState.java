/*
 * Mouse mode for drag selection. The press point becomes the canvas start point, and each drag to
 * a new point moves the end point and repaints. Release calls `selectStatus` on the canvas's
 * `cuMgr`.
 */
package pbl2011.gui;

import java.awt.Point;
import java.awt.event.MouseEvent;

class ModelSelectState extends MouseEditState {
  public ModelSelectState(UMLCanvas canvas, Point start) {
    super(canvas, start);
    UMLView.setStartPoint(start);
  }

  /*
   * (非 Javadoc)
   * 
   * @see pbl2011.gui.MouseEditState#mouseDragged(java.awt.event.MouseEvent)
   */
  public void mouseDragged(MouseEvent e) {
    Point pt = e.getPoint();
    // `currPt` stays the press point here, so only a drag back onto that point skips the repaint.
    if (pt != null && !pt.equals(currPt)) {
      UMLView.setEndPoint(pt);
      UMLView.repaint();
    }
  }

  /*
   * (非 Javadoc)
   * 
   * @see pbl2011.gui.MouseEditState#mouseReleased(java.awt.event.MouseEvent)
   */
  public void mouseReleased(MouseEvent e) {
    UMLView.cuMgr.selectStatus();
  }
}
