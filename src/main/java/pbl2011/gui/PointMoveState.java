package pbl2011.gui;

import java.awt.Point;
import java.awt.event.MouseEvent;

import pbl2011.common.Util;

class PointMoveState extends MouseEditState {

  /**
   * Index of the arc point being moved; it stays fixed for the whole drag.
   */
  protected int no;

  /**
   * コンストラクタ。線の点を移動するモードです。<br>
   * ドラッグにより、線の点を移動する。<br>
   *
   * @param canvas
   *          キャンバス
   * @param start
   *          開始座標
   * @param no
   *          移動する点の番号
   */
  public PointMoveState(UMLCanvas canvas, Point start, int no) {
    super(canvas, start);
    this.no = no;
  }

  /**
   * ドラッグ時の処理をおこなう
   *
   * @param e
   *          マウスイベント
   */
  public void mouseDragged(MouseEvent e) {
    // moveArcPoint gets the point after Util.adjust, not the raw mouse position.
    Point pt = Util.adjust(e.getPoint());
    UMLView.moveArcPoint(pt, no);
  }

  /*
   * (非 Javadoc)
   *
   * @see pbl2011.gui.MouseEditState#mouseReleased(java.awt.event.MouseEvent)
   */
  public void mouseReleased(MouseEvent e) {
  }
}
