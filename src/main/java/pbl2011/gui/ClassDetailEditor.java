/*
 * Swing panel that edits one class of the diagram on a private copy rather than the model's
 * object. draw() reloads the copy only when the current class changes. The text fields, combo
 * boxes and the attribute, operation and relation tabs then edit that copy. Button action commands
 * go to the controller built by makeController. updateDetail writes the copy back, makes it the
 * current node and loads a fresh copy of it. The shared parameter editor is told which class and
 * operation row to show after every load, tab change and row change.
 */
package pbl2011.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import pbl2011.model.ClassNode;
import pbl2011.model.PackageManager;
import pbl2011.mvc.Controller;
import pbl2011.mvc.Model;
import pbl2011.mvc.View;

/**
 * クラス詳細エディタ。選択中クラスの複製(clone)を編集し、更新ボタンでモデルへ反映する。
 */
public class ClassDetailEditor extends View {

  /** 編集中のクラス(未選択の場合はnull) */
  ClassNode clone;

  /**
   * Parameter table shared with the operation tab; load and showParameter keep its class and
   * selected row in step with this editor.
   */
  private ParameterEditor paramEditor;
  JTextField nameText;
  JComboBox<String> typeJcb;
  JComboBox<String> visiJcb;
  JTextField packageText;
  JTabbedPane tab;
  AttributeForm attributeForm;
  MethodForm methodForm;
  RelationForm relationForm;
  /** タブの順に並べたフォーム */
  private DetailForm[] forms;

  public ClassDetailEditor(Model m, ParameterEditor paramEditor) {
    super(m);
    this.paramEditor = paramEditor;
    initialize();
  }

  @Override
  protected Controller makeController() {
    return new ClassDetailController(this);
  }

  @Override
  protected void initialize() {
    setLayout(new BorderLayout());

    // クラス自身の項目
    String[] types = new String[ClassType.values().length];
    // The combo index must equal the ordinal, because load selects by ordinal and updateDetail
    // maps the index back through values().
    for (ClassType type : ClassType.values()) {
      types[type.ordinal()] = type.code();
    }
    nameText = new JTextField();
    typeJcb = new JComboBox<String>(types);
    visiJcb = new JComboBox<String>(VISIBILITY_LIST);
    packageText = new JTextField();
    JPanel top = new JPanel(new GridLayout(4, 2));
    top.add(new JLabel("名前"));
    top.add(nameText);
    top.add(new JLabel("種類"));
    top.add(typeJcb);
    top.add(new JLabel("可視性"));
    top.add(visiJcb);
    top.add(new JLabel("パッケージ"));
    top.add(packageText);

    // 属性・操作・関連のタブ
    attributeForm = new AttributeForm(myModel);
    methodForm = new MethodForm(myModel, paramEditor);
    relationForm = new RelationForm(myModel);
    // The array order must match the tab order below, since selectedForm indexes forms by the
    // selected tab index.
    forms = new DetailForm[] { attributeForm, methodForm, relationForm };
    tab = new JTabbedPane();
    tab.addTab("属性", attributeForm);
    tab.addTab("操作", methodForm);
    tab.addTab("関連", relationForm);
    // Switching tabs re-evaluates whether the parameter editor is usable; it is only usable on the
    // operation tab, index 1.
    tab.addChangeListener(e -> showParameter());

    // ボタン
    JPanel buttons = new JPanel(new GridLayout(1, 5));
    String[][] buttonList = { { "更新", "UPDATE" }, { "追加", "ADD" }, { "削除", "DELETE" },
        { "↑", "UP" }, { "↓", "DOWN" } };
    for (String[] each : buttonList) {
      JButton button = new JButton(each[0]);
      // Each button sends its English command word as the ActionEvent command to the one shared
      // controller.
      button.setActionCommand(each[1]);
      button.addActionListener(myController);
      buttons.add(button);
    }

    add(top, BorderLayout.NORTH);
    add(tab, BorderLayout.CENTER);
    add(buttons, BorderLayout.SOUTH);
    // The editor starts with no class, so clone is null and every form is cleared until a class is
    // selected.
    load(null);
  }

  /**
   * 選択中のクラスが変わった場合だけ読み込み直す。編集中の内容は他の再描画では捨てない。
   * 関連はモデルへ直接書き込むので、再描画のたびに今の関連を表示し直す(編集中のセルの確定時を除く)。
   */
  @Override
  protected void draw() {
    ClassNode current = cuMgr.getCurrentNode();
    if (current == null) {
      if (clone != null) {
        load(null);
      }
    } else if (clone == null || clone.classId != current.classId) {
      load(current);
    } else if (!relationForm.table.isEditing()) {
      relationForm.drawOne();
    }
  }

  // クラスの複製を各項目へ表示する
  private void load(ClassNode node) {
    // A null node resets every field to its default: empty text, the first class type and public.
    clone = node == null ? null : node.clone();
    nameText.setText(clone == null ? "" : clone.className);
    typeJcb.setSelectedIndex(clone == null ? 0 : clone.classType.ordinal());
    visiJcb.setSelectedItem(clone == null ? VISIBILITY_LIST[0] : clone.visibility.alias());
    packageText.setText(clone == null ? "" : clone.getPackageName());
    for (DetailForm form : forms) {
      form.setClassNode(clone);
      form.initialize();
    }
    paramEditor.setClassNode(clone);
    showParameter();
  }

  // 引数エディタは操作タブの表示中だけ使える
  private void showParameter() {
    paramEditor.setShowFlg(clone != null && tab.getSelectedIndex() == 1);
    paramEditor.setSelectLine(methodForm.getSelectedRow());
  }

  private DetailForm selectedForm() {
    DetailForm form = forms[tab.getSelectedIndex()];
    // 編集途中のセルを確定する(引数テーブルも)
    for (JTable table : new JTable[] { form.table, paramEditor.table }) {
      // Only a table in edit mode is stopped. Its typed value then reaches the clone before
      // updateDetail reads it or a row moves.
      if (table.isEditing()) {
        table.getCellEditor().stopCellEditing();
      }
    }
    return form;
  }

  /** 更新：名前・種類・可視性・パッケージを複製へ書き込み、モデルへ渡す */
  void updateDetail() {
    // Called only to commit pending cell edits; the returned form is not needed here.
    selectedForm();
    clone.className = nameText.getText();
    clone.classType = ClassType.values()[typeJcb.getSelectedIndex()];
    clone.visibility = VisibilityType.aliasOf((String) visiJcb.getSelectedItem());
    String packageName = packageText.getText().trim();
    // Typing the default package's own name is treated like an empty field, so both map to
    // PACKAGE_DEFAULT_ID.
    if (packageName.isEmpty() || packageName.equals(PackageManager.getPackageName(PACKAGE_DEFAULT_ID))) {
      clone.packageId = PACKAGE_DEFAULT_ID;
    } else {
      // Any other name goes through PackageManager.add, whose returned id is stored in the copy.
      clone.packageId = PackageManager.add(packageName);
    }
    // 編集中にキャンバスで変わった位置と色はそのまま残す
    ClassNode node = myModel.getClassData(clone.classId);
    // The model's current object, not the loaded copy, holds the position and colour as they are
    // now, so these are copied over before the copy replaces it.
    clone.p = node.p;
    clone.colorRed = node.colorRed;
    clone.colorGreen = node.colorGreen;
    clone.colorBlue = node.colorBlue;

    myModel.updateClass(clone);
    // Because the current node keeps the same classId, the following draw does not reload over the
    // fresh copy.
    cuMgr.setCurrentNode(clone);
    load(clone);
  }

  /** 追加：表示中のタブに属性・操作を追加する */
  void addModel() {
    DetailForm form = selectedForm();
    if (form == attributeForm) {
      clone.addAttribute();
    } else if (form == methodForm) {
      clone.addMethod();
    }
    // The form is rebuilt to show the new row. On the relation tab nothing is added, but the form
    // is still rebuilt.
    form.initialize();
  }

  /** 削除：表示中のタブの選択行を削除する */
  void deleteModel() {
    DetailForm form = selectedForm();
    int row = form.getSelectedRow();
    // A row of -1 means nothing is selected, so there is nothing to delete.
    if (row < 0) {
      return;
    }
    if (form == attributeForm) {
      clone.delAttribute(row);
    } else if (form == methodForm) {
      clone.delMethod(row);
    }
    form.initialize();
    // The selected operation row may now differ, so the parameter editor is pointed at it again.
    showParameter();
  }

  void up() {
    move(true);
  }

  void down() {
    move(false);
  }

  // 選択行を一つ上下へ移動し、移動先を選択する
  private void move(boolean up) {
    DetailForm form = selectedForm();
    int row = form.getSelectedRow();
    // Relation rows have no order to change.
    if (row < 0 || form == relationForm) {
      return;
    }
    if (form == attributeForm) {
      clone.changeAttributeSeq(row, up);
    } else {
      clone.changeMethodSeq(row, up);
    }
    form.initialize();
    // The target row is clamped to the table. Moving row 0 up selects 0. With 2 rows, moving row 1
    // down selects min(1, 2) = 1.
    int newRow = Math.max(0, Math.min(form.getRowNum() - 1, up ? row - 1 : row + 1));
    form.table.setRowSelectionInterval(newRow, newRow);
    showParameter();
  }
}
