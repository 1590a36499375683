/*
 * Mouse state that moves the frame by the offset between successive adjusted drag points; for
 * example, a drag from (10,10) to (15,10) moves it by (5,0). Release does nothing.
 */
package pbl2011.gui;

import java.awt.Point;
import java.awt.event.MouseEvent;

import pbl2011.common.Util;

class FrameMoveState extends MouseEditState {
  public FrameMoveState(UMLCanvas canvas, Point pt) {
    super(canvas, pt);
  }

  public void mouseDragged(MouseEvent e) {
    Point pt = Util.adjust(e.getPoint());
    if (pt != null && !pt.equals(currPt)) {
      UMLView.moveFrame(pt.x-currPt.x, pt.y-currPt.y);
      currPt = pt;
    }
  }

  public void mouseReleased(MouseEvent e) {
  }
}
