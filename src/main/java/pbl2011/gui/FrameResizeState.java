package pbl2011.gui;

import java.awt.Point;
import java.awt.event.MouseEvent;

import pbl2011.common.Util;

class FrameResizeState extends MouseEditState {
  protected Point orgPt;
  int poz;
  int side;
  final int LEFT = 1;
  final int RIGHT = 2;

  public FrameResizeState(UMLCanvas canvas, Point orgPt, Point pt, int poz) {
    super(canvas, pt);
    this.orgPt = orgPt;
    this.poz = poz;
    // The side is fixed at press time. An equal x counts as LEFT.
    if (orgPt.x < pt.x) {
      side = RIGHT;
    } else {
      side = LEFT;
    }
  }

  public void mouseDragged(MouseEvent e) {
    Point pt = Util.adjust(e.getPoint());
    UMLView.dragFrame(orgPt, currPt, pt, poz, side);

    if (pt != null && !pt.equals(currPt)) {
      currPt = pt;
    }
  }

  public void mouseReleased(MouseEvent e) {
  }
}
