/*
 * Left pane: a vertical split with the class tree built from the given model above a scrolling
 * view of the given canvas.
 */
package pbl2011.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import pbl2011.common.CommonConst;
import pbl2011.mvc.Model;

/**
 * 左ペインのパネル
 *
 */
@SuppressWarnings("serial")
class SubCanvas extends JPanel implements CommonConst {

  /**
   * コンストラクタ
   *
   * @param classModel
   *          クラス情報Model
   * @param canvas
   *          UMLCanvas
   */
  SubCanvas(Model classModel, UMLCanvas canvas) {

    this.setLayout(new BorderLayout());
    // 上はクラスツリー、下はキャンバス
    JSplitPane eastjsp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    // Tree and canvas each get their own scroll pane, so each scrolls independently.
    JScrollPane paneTree = new JScrollPane(new TreeInfo(classModel));
    JScrollPane paneCanvas = new JScrollPane(canvas);
    eastjsp.setTopComponent(paneTree);
    eastjsp.setBottomComponent(paneCanvas);
    eastjsp.setOneTouchExpandable(true);
    eastjsp.setDividerSize(10);
    // The divider starts 400 pixels from the top; the one-touch arrows let either pane collapse
    // fully.
    eastjsp.setDividerLocation(400);

    this.add(eastjsp, BorderLayout.CENTER);

  }

}
