/*
 * Drives the class detail editor through a full frame. Each test builds a ClassEditorFrame, finds
 * the detail and parameter editors in its component tree and adds one blank class. It then selects
 * that class, types into fields and tables, and clicks buttons by their labels. Results are
 * checked on the model's object for the class, fetched again by id, because an update hands the
 * model a different object. Undo goes through the CurrentManager.
 */
package pbl2011.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pbl2011.common.CommonConst;
import pbl2011.common.CommonConst.AssocType;
import pbl2011.common.CommonConst.ClassType;
import pbl2011.model.AssociationArc;
import pbl2011.model.ClassModel;
import pbl2011.model.ClassNode;
import pbl2011.model.Method;
import pbl2011.mvc.CurrentManager;
import pbl2011.mvc.Model;

/** クラス詳細エディタ: ClassDiagramsPanel が組み立てたエディタと各フォームを通す。 */
class ClassDetailEditorTest {
  ClassEditorFrame frame;
  Model model;
  CurrentManager cu;
  ClassDetailEditor editor;
  ParameterEditor params;
  ClassNode node;

  @BeforeEach
  void open() {
    // State.fm is a static font-metrics field; it is filled from an offscreen image before the
    // frame is built.
    State.fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics()
        .getFontMetrics(new Font(Font.DIALOG, Font.PLAIN, 12));
    frame = new ClassEditorFrame("test");
    model = frame.getModel();
    cu = model.getCurrentManager();
    editor = EditorJobsTest.find(frame.getContentPane(), ClassDetailEditor.class);
    params = EditorJobsTest.find(frame.getContentPane(), ParameterEditor.class);
    // The class is only added to the model here. Each test selects it itself by setting the
    // current node.
    node = new ClassModel(model.getNextClassId(), new Point(40, 40));
    model.addClass(node);
  }

  @AfterEach
  void close() {
    frame.dispose();
  }

  /**
   * Searches the container tree depth first for a button whose text equals the label and clicks it
   * with doClick, which fires its action listeners as a user click would.
   */
  static void click(Container c, String text) {
    for (Component child : c.getComponents()) {
      if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
        ((AbstractButton) child).doClick();
        return;
      } else if (child instanceof Container) {
        click((Container) child, text);
      }
    }
  }

  ClassNode current() {
    // Re-reads by id because after 更新 the model holds the editor's former copy, so a reference
    // taken earlier goes stale.
    return model.getClassData(node.classId);
  }

  @Test
  void nameKindAndPackageUpdateTheClassAndUndoBringsThemBack() {
    cu.setCurrentNode(node);
    editor.nameText.setText("Shape");
    editor.typeJcb.setSelectedItem("interface");
    editor.packageText.setText("geo");
    click(editor, "更新");

    assertEquals("Shape", current().className);
    assertEquals(ClassType.INTERFACE, current().classType);
    assertEquals("geo", current().getPackageName());
    // After the update, the model's class and the current node are the same object, while the
    // editor has moved on to a new copy.
    assertSame(current(), cu.getCurrentNode());
    assertNotSame(current(), editor.clone, "the editor goes on with a fresh clone");
    TreeInfo tree = EditorJobsTest.find(frame.getContentPane(), TreeInfo.class);
    // The root's first child is now a package node named geo, showing that the tree was rebuilt by
    // the update.
    assertEquals("geo", ((OriginalTreeNode) tree.rootNode.getChildAt(0)).getUserObject());

    // One undo reverts the whole update, name and type together.
    cu.undo();
    assertEquals("", current().className);
    assertEquals(ClassType.CLASS, current().classType);

    cu.setCurrentNode(current());
    editor.packageText.setText("");
    click(editor, "更新");
    assertEquals(CommonConst.PACKAGE_DEFAULT_ID, current().packageId, "an empty package is the default");
  }

  @Test
  void attributesAddRenameRetypeMoveAndDelete() {
    cu.setCurrentNode(node);
    click(editor, "追加");
    click(editor, "追加");
    JTable table = editor.attributeForm.table;
    // Rows count from 0. Columns 0, 1 and 2 hold name, type and visibility.
    table.setValueAt("items", 1, 0);
    table.setValueAt("List<String>", 1, 1);
    table.setValueAt("public", 1, 2);
    table.setValueAt("int", 0, 1);
    table.setRowSelectionInterval(1, 1);
    // The first ↑ moves items from row 1 to row 0; the second, on row 0, leaves it there.
    click(editor, "↑");
    click(editor, "↑");
    assertEquals(0, table.getSelectedRow(), "moving the top row up keeps it there");
    table.setRowSelectionInterval(1, 1);
    click(editor, "↓");
    assertEquals(1, table.getSelectedRow(), "moving the last row down keeps it there");
    // This deletes the selected row 1, the unnamed attribute whose type was set to int, leaving
    // only items.
    click(editor, "削除");
    click(editor, "更新");

    assertEquals(1, current().attributeList.size());
    assertEquals("items", current().attributeList.get(0).attributeName);
    assertEquals("List<String>", model.getTypeNameByTypeId(current().attributeList.get(0).typeId));
    // A public attribute shows as the + mark.
    assertEquals("+", current().attributeList.get(0).visibilityMark());
  }

  @Test
  void operationsAndTheirParameters() {
    cu.setCurrentNode(node);
    editor.tab.setSelectedIndex(1);
    click(editor, "追加");
    JTable methods = editor.methodForm.table;
    methods.setValueAt("total", 0, 0);
    methods.setValueAt("String", 0, 1);
    methods.setValueAt("private", 0, 2);
    methods.setRowSelectionInterval(0, 0);
    editor.methodForm.changeLine();

    click(params, "追加");
    JTable table = EditorJobsTest.find(params, JTable.class);
    // Whatever type a new parameter gets by default must appear in the type column of its row.
    assertEquals(model.getTypeNameByTypeId(editor.clone.methodList.get(0).parameterList.get(0).dataTypeId),
        table.getValueAt(0, 1), "the new row shows the parameter's type");
    click(params, "追加");
    table.setRowSelectionInterval(1, 1);
    table.setValueAt("qty", 1, 0);
    table.setValueAt("int", 1, 1);
    // qty moves up to row 0, so the row deleted next is the first, default parameter.
    click(params, "↑");
    table.setRowSelectionInterval(1, 1);
    click(params, "削除");
    table.setRowSelectionInterval(0, 0);
    // The cell is left in edit mode. 更新 must commit it through selectedForm, or the name would
    // stay qty.
    table.editCellAt(0, 0);
    ((JTextField) table.getEditorComponent()).setText("quantity");
    click(editor, "更新");

    Method m = current().methodList.get(0);
    assertEquals("total", m.methodName);
    assertEquals("String", model.getTypeNameByTypeId(m.dataTypeId));
    assertEquals("-", m.visibilityMark());
    assertEquals(List.of("quantity int"), m.parameterList.stream()
        .map(p -> p.parameterName + " " + model.getTypeNameByTypeId(p.dataTypeId)).collect(Collectors.toList()));
  }

  @Test
  void relationRowsEditTheArc() {
    ClassNode other = new ClassModel(model.getNextClassId(), new Point(300, 40));
    model.addClass(other);
    // node is the arc's target, so columns 0, 1 and 3 of its relation row edit the target end's
    // role, navigability and multiplicity.
    AssociationArc arc = new AssociationArc(model.getNewAssocId(), other.classId, node.classId, AssocType.ASSOC);
    model.addAssociation(arc);
    cu.setCurrentNode(node);
    JTable table = editor.relationForm.table;
    table.setValueAt("owner", 0, 0);
    table.setValueAt("false", 0, 1);
    table.setValueAt("0..*", 0, 3);
    // Relation edits are written to the arc at once, without pressing 更新.
    assertEquals("owner", arc.roleTarget);
    assertFalse(arc.naviTarget);
    assertEquals("0..*", arc.multiplTarget);

    // 誘導可能性だけの変更も一手として元に戻せること
    table.setValueAt("true", 0, 1);
    // Undoing the lone navigability change restores false, while the earlier multiplicity stays.
    cu.undo();
    AssociationArc undone = model.getAllActiveAssociationArc().get(0);
    assertFalse(undone.naviTarget);
    assertEquals("0..*", undone.multiplTarget);
  }

  @Test
  void anArcDrawnToTheLoadedClassShowsOnTheRelationTab() {
    ClassNode other = new ClassModel(model.getNextClassId(), new Point(300, 40));
    other.className = "Owner";
    model.addClass(other);
    cu.setCurrentNode(node);
    editor.nameText.setText("Shape");
    // Drawing the arc makes the editor redraw. The class is unchanged, so only the relation tab
    // refreshes and the typed name survives.
    frame.getMainCanvas().addNewArc(other, node, AssocType.ASSOC);
    assertEquals(1, editor.relationForm.getRowNum());
    assertEquals("Owner", editor.relationForm.table.getValueAt(0, 2));
    assertEquals("Shape", editor.nameText.getText(), "an unfinished edit stays until 更新");
  }

  @Test
  void withoutAClassTheButtonsDoNothing() {
    cu.setCurrentNode(null);
    assertNull(editor.clone);
    // Every button of both editors is clicked with no class loaded; none may throw or alter the
    // class.
    for (String b : List.of("更新", "追加", "削除", "↑", "↓")) {
      click(editor, b);
      click(params, b);
    }
    assertEquals("", current().className);
    assertTrue(current().attributeList.isEmpty());
  }
}
