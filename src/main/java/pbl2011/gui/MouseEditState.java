/*
 * Base for canvas mouse modes: each keeps the canvas and the press point and handles drag and
 * release.
 */
package pbl2011.gui;

import java.awt.Point;
import java.awt.event.MouseEvent;

abstract class MouseEditState {
  UMLCanvas UMLView;

  Point currPt;

  MouseEditState(UMLCanvas canvas, Point start) {
    UMLView = canvas;
    currPt = start;
  }

  abstract void mouseDragged(MouseEvent e);

  abstract void mouseReleased(MouseEvent e);
}
