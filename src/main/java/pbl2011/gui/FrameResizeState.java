/*
 * Mouse state that resizes the frame: side is RIGHT when the start point lies right of orgPt,
 * otherwise LEFT, including equal x. Each drag passes orgPt, the previous and new points, pos and
 * side to UMLView.dragFrame, then advances currPt.
 */
package pbl2011.gui;

import java.awt.Point;
import java.awt.event.MouseEvent;

import pbl2011.common.Util;

class FrameResizeState extends MouseEditState {
  protected Point orgPt;
  int pos;
  int side;
  static final int LEFT = 1;
  static final int RIGHT = 2;

  public FrameResizeState(UMLCanvas canvas, Point orgPt, Point pt, int pos) {
    super(canvas, pt);
    this.orgPt = orgPt;
    this.pos = pos;
    if (orgPt.x < pt.x) {
      side = RIGHT;
    } else {
      side = LEFT;
    }
  }

  public void mouseDragged(MouseEvent e) {
    Point pt = Util.adjust(e.getPoint());
    UMLView.dragFrame(orgPt, currPt, pt, pos, side);

    if (pt != null && !pt.equals(currPt)) {
      currPt = pt;
    }
  }

  public void mouseReleased(MouseEvent e) {
  }
}
