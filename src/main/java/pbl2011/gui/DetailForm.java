/*
 * Abstract table panel that shows rows supplied by a subclass and reports edits back to it.
 * initialize builds a DefaultTableModel from getTableData and getTableCol, gives each column with
 * a non-null getComboData entry an editable combo editor, and places the header and the table in
 * the panel. Each change to the table model calls updateModel with its first row, and each mouse
 * click calls changeLine.
 */
package pbl2011.gui;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import pbl2011.common.CommonConst;
import pbl2011.model.ClassNode;
import pbl2011.mvc.Model;

/** 詳細ウインドウ（抽象クラス) */
public abstract class DetailForm extends JComponent implements CommonConst{

  Model myModel;

  /**
   * initialize runs inside this constructor, so subclass overrides of the abstract methods run
   * before the subclass's own fields are initialized.
   */
  public DetailForm(Model m){
    myModel = m;
    setLayout(new BorderLayout());
    initialize();
  }

  /**
   * The field initializer runs before the constructor body, so initialize can already use the
   * table.
   */
  protected JTable table = new JTable();
  protected JTableHeader tableHeader;
  protected ClassNode clone;
  protected DefaultTableModel tableModel;


  //テーブルを作成する
  protected void drawOne(){
    String[][] data = getTableData();

    tableModel = new
      DefaultTableModel(
          data,
          getTableCol()) ;
    tableModel.addTableModelListener(
      new TableModelListener() {
        public void tableChanged(TableModelEvent tme) {
          // For a cell edit this is the row that was edited.
          updateModel(tme.getFirstRow());
        }
      });

    table.setModel(tableModel);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      int colNo = 0 ;
      // The list is indexed by column: the nth entry sets the editor of column n, and a null entry
      // leaves that column's default editor.
      for(String[] comboData: getComboData()){
          if(comboData!=null){createCombo(comboData, colNo);}
          colNo++;
      }

  }

  abstract List<String[]> getComboData();
  private void createCombo(String data[], int colNo){
    JComboBox combo = new JComboBox(data);
   	combo.setEditable(true);
   	combo.setBorder(BorderFactory.createEmptyBorder());
  	table.getColumnModel().getColumn(colNo).setCellEditor(new DefaultCellEditor(combo));
  }


  //モデル更新
  abstract void updateModel(int row);

  //テーブルの列の設定する（抽象メソッド）
  abstract String[] getTableCol();

  //行変更（サブクラスでオーバーライド）
  protected void changeLine() {
  }

  //テーブルデータを取得する(抽象メソッド)
  abstract String[][] getTableData();

  //初期化処理
  protected void initialize(){
    removeAll();
    drawOne();
    table.addMouseListener(new MouseAdapter(){
      public void mouseClicked(MouseEvent me){
        changeLine();
      }
    });

    tableHeader = table.getTableHeader();
    add(tableHeader, BorderLayout.NORTH);
    add(table, BorderLayout.CENTER);

    validate();
  }

  //各種情報提供

  int getSelectedRow(){
    return table.getSelectedRow();
  }

  int getRowNum(){
    return table.getRowCount();
  }

  protected void setClassNode(ClassNode classNode) {
      this.clone = classNode;
  }

}
