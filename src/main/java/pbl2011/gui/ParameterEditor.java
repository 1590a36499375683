/*
 * Panel that edits the parameters of one method of a class copy. It has a read-only header with
 * the method's name, return type and visibility plus up/down buttons, an editable table of
 * parameter name and type, and add/delete buttons. `setClassNode` and `setShowFlg` only store
 * values; `setSelectLine` rebuilds the whole panel through `drawOne`. Button handlers, reached
 * through `ParameterController`, change the copy and then the table model in place, so both keep
 * the same row order. Cell edits flow back to the copy through a table model listener.
 */
package pbl2011.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import pbl2011.common.CommonConst;
import pbl2011.model.ClassNode;
import pbl2011.model.Method;
import pbl2011.model.Parameter;
import pbl2011.mvc.Model;

/**
 * 引数エディタ
 *
 */
public class ParameterEditor extends JComponent implements CommonConst {

  private Model myModel;
  /** イベントコントローラ */
  protected ParameterController myController;

  private JTextField methodText;
  private JTextField visiText;
  private JTextField returnText;
  private JButton boUp;
  private JButton boDown;

  JTable table;
  private JTableHeader tableHeader;
  /**
   * Index into `clone.methodList` of the edited method; -1 or out of range means none, as checked
   * by `isMethodSelect`.
   */
  private int methodNo;

  public ParameterEditor(Model classModel) {
    this.myModel = classModel;
    /* コントローラを生成 */
    myController = makeController();

    /* widgetを構成 */
    initialize();
  }

  /**
   * Field initializers run before the constructor body, so this is already true for the first
   * `drawOne`. When false, the next redraw shows an empty table and disables all four buttons.
   */
  private boolean showFlg = true;

  /**
   * Null until `setClassNode` is called; while null the editor shows nothing.
   */
  private ClassNode clone;


  DefaultTableModel tableModel ;
  JButton boAdd;
  JButton boDelete;
  /**
   * 描画メソッド
   */
  protected void drawOne() {
    JPanel top = new JPanel();
    // Drops the previous panel so repeated redraws don't stack panels.
    this.removeAll();
    top.setLayout(new BorderLayout());
    top.add(getTopPanel(), BorderLayout.NORTH);
    top.add(new JScrollPane(getParamTable()), BorderLayout.CENTER);
    top.add(getButton(), BorderLayout.SOUTH);

    // Must come after `getParamTable`, because each redraw creates a new table that needs this
    // type combo again. Being editable, it also accepts typed type names.
    JComboBox box = new JComboBox(myModel.getTypeList());
    box.setEditable(true);
    box.setBorder(BorderFactory.createEmptyBorder());
    this.table.getColumnModel().getColumn(1)
        .setCellEditor(new DefaultCellEditor(box));
    this.add(top);
    setBtnEnabled();
    validate();
  }

  /**
   * 引数テーブルを返す
   */
  private Component getParamTable() {
    // 引数テーブル
    JPanel panel = new JPanel();
    String[][] data;
    if (isMethodSelect()) {
      // One row per parameter in list order, so table row i is parameter i of the selected method.
      data = new String[clone.methodList.get(methodNo).parameterList
          .size()][3];
      int i = 0;
      for (Parameter param : clone.methodList.get(methodNo).parameterList) {
        data[i][0] = param.parameterName;
        data[i][1] = myModel.getTypeNameByTypeId(param.dataTypeId);
        i++;
      }
    } else {
      data = new String[0][2];
    }
    String[] column = { "引数名", "引数型" };
    removeAll();

    this.tableModel = new DefaultTableModel(data, column);

    // On any model change, copies the selected row's name and type (converted back to a type id)
    // into that parameter. With no row selected (-1), nothing is copied.
    this.tableModel.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        int row = table.getSelectedRow();
        if (row > -1) {
          clone.changeParameter(methodNo, row,
              (String) table.getValueAt(row, 0),
              myModel.getTypeIdByTypeName((String) table.getValueAt(
                  row, 1)));
        }
      }
    });

    // A new `JTable` is made on each redraw, so `table` and `tableModel` are only valid after
    // `drawOne` has run.
    table = new JTable(this.tableModel);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tableHeader = table.getTableHeader();
    panel.setLayout(new BorderLayout());
    panel.add(tableHeader, BorderLayout.NORTH);
    panel.add(table, BorderLayout.CENTER);
    validate();
    return panel;
  }

  /**
   * 各部品を構成する
   */
  protected void initialize() {
    this.setLayout(new BorderLayout());
    drawOne();
    this.setVisible(true);
  }

  /**
   * 選択中メソッドの情報と並べ替えボタンのパネルを構成する。
   *
   * @return 上部パネルのコンポーネント
   */
  private Component getTopPanel() {
    String methodNameTxt = "";
    String returnNameTxt = "";
    VisibilityType visi = VisibilityType.UNDEF;
    if (isMethodSelect()) {
      Method method = clone.methodList.get(methodNo);
      methodNameTxt = method.methodName;
      returnNameTxt = myModel.getTypeNameByTypeId(method.dataTypeId);
      visi = method.visibility;
    }

    JPanel panel = new JPanel();
    // Three rows of three cells: label, read-only text and a reorder button, with the last cell of
    // the visibility row left empty.
    panel.setLayout(new GridLayout(3, 3));

    JLabel label1 = new JLabel("名前");
    JLabel label2 = new JLabel("返り値");
    JLabel label3 = new JLabel("可視性");

    this.methodText = new JTextField(methodNameTxt);
    this.methodText.setEditable(false);
    this.returnText = new JTextField(returnNameTxt);
    this.returnText.setEditable(false);
    this.visiText = new JTextField(visi.alias());
    this.visiText.setEditable(false);

    this.boUp = new JButton("↑");
    this.boUp.setActionCommand("UP");
    this.boUp.addActionListener(this.myController);
    this.boDown = new JButton("↓");
    this.boDown.setActionCommand("DOWN");
    this.boDown.addActionListener(this.myController);
    panel.add(label1);
    panel.add(this.methodText);
    panel.add(this.boUp);
    panel.add(label2);
    panel.add(this.returnText);
    panel.add(this.boDown);
    panel.add(label3);
    panel.add(this.visiText);

    return panel;
  }

  private boolean isMethodSelect() {
    // False also while the flag is off, so a hidden editor shows an empty table and `addModel`
    // does nothing.
    return clone != null && showFlg && clone.methodList.size() > methodNo
        && methodNo > -1;
  }

  /**
   * 下部のボタンなどを構成する
   */
  private Component getButton() {
    // ボタン用パネル
    JPanel panel = new JPanel();
    panel.setLayout(new GridLayout(1, 4));
    this.boAdd = new JButton("追加");
    this.boAdd.setActionCommand("ADD");
    this.boAdd.addActionListener(this.myController);
    this.boDelete = new JButton("削除");
    this.boDelete.setActionCommand("DELETE");
    this.boDelete.addActionListener(this.myController);

    panel.add(this.boAdd);
    panel.add(this.boDelete);
    return panel;
  }

  /**
   * コントローラを生成する。
   */
  protected ParameterController makeController() {
    return new ParameterController(this);
  }

  /**
   * 選択されたメソッドの行番号を設定し、再描画する
   */
  void setSelectLine(int methodNo) {
    // Rebuilds everything with a new table, so any row selection is lost.
    this.methodNo = methodNo;
    drawOne();
  }

  public void setBtnEnabled() {
    boAdd.setEnabled(showFlg);
    boDelete.setEnabled(showFlg);
    boUp.setEnabled(showFlg);
    boDown.setEnabled(showFlg);
  }

  /**
   * 引数追加
   */
  public void addModel() {
    // The table row is added directly rather than by a redraw, so the table and clone stay
    // row-for-row aligned. Without a selected method there is nothing to add to.
    if (!isMethodSelect()) {
      return;
    }
    // The type shown is read back from the last parameter of the copy, so the table shows whatever
    // type `addParameter` assigned. The name text shown is set here and is not passed to the copy.
    clone.addParameter(methodNo);
    List<Parameter> params = clone.methodList.get(methodNo).parameterList;
    tableModel.addRow(new String[] { "new parameter" ,
        myModel.getTypeNameByTypeId(params.get(params.size() - 1).dataTypeId) });
  }

  /**
   * 引数削除
   */
  public void deleteModel() {
    // Deletes at the same index in the copy and then in the table model, so rows stay aligned;
    // nothing happens with no selection.
    if (table.getSelectedRow() > -1) {
      clone.deleteParameter(methodNo, table.getSelectedRow());
      tableModel.removeRow(table.getSelectedRow());
    }
  }

  /**
   * 選択中の引数を一つ上へ移動する
   */
  public void up() {

    int row = table.getSelectedRow();
    // Row 0 cannot move up. The copy moves first (true = upward), then the table row, and the
    // selection follows it. Example: row 2 becomes row 1 and row 1 stays selected, so another
    // press moves the same parameter again.
    if (row > 0) {
      clone.changeParameterSeq(methodNo, table.getSelectedRow(), true);
      tableModel.moveRow(row, row, row - 1);
      table.setRowSelectionInterval(row - 1, row - 1);
    }
  }

  /**
   * 選択中の引数を一つ下へ移動する
   */
  public void down() {
    int row = table.getSelectedRow();
    // The last row (`rowCount - 1`) cannot move down; for example, with 3 rows only rows 0 and 1
    // can. False asks the copy to move downward.
    if (row > -1 && row < table.getRowCount() - 1) {
      clone.changeParameterSeq(methodNo, table.getSelectedRow(), false);
      tableModel.moveRow(row, row, row + 1);
      table.setRowSelectionInterval(row + 1, row + 1);
    }
  }

  public void setShowFlg(boolean showFlg) {
    this.showFlg = showFlg;
  }

  /**
   * Stores the copy without redrawing; a following `setSelectLine` shows it.
   */
  protected void setClassNode(ClassNode clone) {
    this.clone = clone;
  }

}
