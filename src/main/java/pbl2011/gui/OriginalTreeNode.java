package pbl2011.gui;

import javax.swing.tree.DefaultMutableTreeNode;

import pbl2011.common.CommonConst;

/**
 * ツリーノードを拡張する。
 * 
 */
@SuppressWarnings("serial")
class OriginalTreeNode extends DefaultMutableTreeNode {

  /*
   * 何のノードか PACKAGE,CLASS,METHOD,ATTRの区別情報を保持
   */
  private CommonConst.TreeType kind;

  private int classId; // クラスID

  /**
   * コンストラクタ
   * 
   * @param str
   *          ノード表示用文字列
   * @param classId
   *          クラスID
   * @param kind
   *          ノード種別
   */
  public OriginalTreeNode(Object str, int classId, CommonConst.TreeType kind) {
    // The display string becomes the user object, whose toString is what the tree shows.
    super(str);
    // kind picks the icon in TreeCellRenderer.
    this.kind = kind;
    this.classId = classId;
  }

  /**
   * 種別を取得する（ パッケージ、クラス、操作、属性 ）
   * 
   * @return 種別
   */
  CommonConst.TreeType getKind() {
    return kind;
  }

  /**
   * クラスID
   * 
   * @return クラスID
   */
  int getClassId() {
    return classId;
  }

}
