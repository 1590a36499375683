/*
 * Exercises the editor end to end through a real ClassEditorFrame. Tool bar buttons are clicked by
 * index. Mouse gestures go straight to the canvas controller as press, drag and release events.
 * Popup commands are sent as action commands. Static State fields are reset before each frame is
 * built because they persist between tests. Results are read from the model and its
 * CurrentManager. The tests cover undo and redo, copy and paste, save and read-back, the
 * inheritance check dialog, painting and the class tree.
 */
package pbl2011.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pbl2011.common.CommonConst;
import pbl2011.common.CommonConst.AssocLineType;
import pbl2011.common.CommonConst.AssocType;
import pbl2011.common.CommonConst.ClassType;
import pbl2011.common.CommonConst.VisibilityType;
import pbl2011.model.AssociationArc;
import pbl2011.model.ClassNode;
import pbl2011.model.PackageManager;
import pbl2011.mvc.CurrentManager;
import pbl2011.mvc.Model;

/** 編集画面の各操作: フレームが組み立てたキャンバス・コントローラ・モデルを通す。 */
class EditorJobsTest {
  ClassEditorFrame frame;
  Model model;
  CurrentManager cu;
  UMLCanvas canvas;
  UMLCanvasController ctrl;

  @BeforeEach
  void open() {
    // Clears the selection flags and shows attributes up to PRIVATE's level, 3, so one test's
    // static state does not leak into the next.
    State.classSelect = false;
    State.arcSelect = null;
    State.attributeVisibility = VisibilityType.PRIVATE.level();
    State.fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics()
        .getFontMetrics(new Font(Font.DIALOG, Font.PLAIN, 12));
    frame = new ClassEditorFrame("test");
    model = frame.getModel();
    cu = model.getCurrentManager();
    canvas = frame.getMainCanvas();
    ctrl = (UMLCanvasController) canvas.getController();
  }

  @AfterEach
  void close() {
    frame.dispose();
  }

  /**
   * Clicks the tool bar component at that position. Index 3 is the class tool used by addClass,
   * and 7 toggles the grid.
   */
  void button(int index) {
    ((AbstractButton) frame.bar.getComponent(index)).doClick();
  }

  void mouse(int id, int x, int y) {
    // Click count 1, no popup trigger, left button. Calling the controller directly bypasses the
    // AWT event queue, so each gesture completes before the next line runs.
    MouseEvent e = new MouseEvent(canvas, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
    if (id == MouseEvent.MOUSE_PRESSED) ctrl.mousePressed(e);
    else if (id == MouseEvent.MOUSE_DRAGGED) ctrl.mouseDragged(e);
    else ctrl.mouseReleased(e);
  }

  void drag(int x1, int y1, int x2, int y2) {
    mouse(MouseEvent.MOUSE_PRESSED, x1, y1);
    mouse(MouseEvent.MOUSE_DRAGGED, x2, y2);
    mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
  }

  /** クラスボタンを押してキャンバスをクリックする */
  ClassNode addClass(int x, int y) {
    button(3);
    // A press and release at one point with no movement places a class, which is then the current
    // node.
    drag(x, y, x, y);
    return cu.getCurrentNode();
  }

  /** 二つのクラスを置き、ツールボタンの線で結ぶ */
  AssociationArc arcBetweenTwoClasses(int tool) {
    addClass(100, 100);
    addClass(400, 300);
    button(tool);
    // The drag starts inside the first class and ends inside the second, 40 and 20 pixels in from
    // their click points.
    drag(140, 120, 440, 320);
    return model.getAllActiveAssociationArc().get(0);
  }

  void command(String cmd) {
    ctrl.actionPerformed(new ActionEvent(canvas, 0, cmd));
  }

  /**
   * Depth-first search that returns the first component of the type, or null; the other GUI tests
   * in this package use it as well.
   */
  static <T> T find(Container c, Class<T> type) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) return type.cast(child);
      T found = child instanceof Container ? find((Container) child, type) : null;
      if (found != null) return found;
    }
    return null;
  }

  @Test
  void startShowsMenusToolBarAndPanes() {
    JMenuBar bar = frame.getJMenuBar();
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < bar.getMenuCount(); i++) titles.add(bar.getMenu(i).getText());
    assertEquals(List.of("ファイル", "編集(E)", "表示(V)", "ツール(T)"), titles);
    assertNotNull(find(frame.getContentPane(), ClassDiagramsPanel.class));
    assertNotNull(find(frame.getContentPane(), TreeInfo.class));
    assertNotNull(find(frame.getContentPane(), ClassDetailEditor.class));
  }

  @Test
  void addClassSelectsItAndUndoRedoCreation() {
    ClassNode c = addClass(100, 100);
    assertEquals(List.of(c), model.getAllActiveClassData());
    // The placement is offset, so a click at (100, 100) ends at (104, 104); later tests rely on
    // this +4.
    assertEquals(new Point(104, 104), c.p);
    assertFalse(State.classSelect, "one click adds one class");
    assertEquals(PackageManager.getPackageName(CommonConst.PACKAGE_DEFAULT_ID), c.getPackageName());

    cu.undo();
    assertTrue(model.getAllActiveClassData().isEmpty());
    cu.redo();
    assertEquals(1, model.getAllActiveClassData().size());
  }

  @Test
  void dragFromClassToClassDrawsArcAndEmptyReleaseAddsNone() {
    ClassNode a = addClass(100, 100);
    ClassNode b = addClass(400, 100);
    button(4);
    drag(140, 120, 440, 120);
    List<AssociationArc> arcs = model.getAllActiveAssociationArc();
    assertEquals(1, arcs.size());
    assertEquals(AssocType.ASSOC, arcs.get(0).getKind());
    assertEquals(a.classId, arcs.get(0).classIdSource);
    assertEquals(b.classId, arcs.get(0).classIdTarget);

    button(5);
    // The release at (300, 600) lands on no class, so no second arc is added.
    drag(140, 120, 300, 600);
    assertEquals(1, model.getAllActiveAssociationArc().size());
  }

  @Test
  void drawingAnArcWhileAnotherIsSelectedKeepsUndoWorking() {
    addClass(80, 80);
    addClass(400, 80);
    addClass(80, 320);
    button(4);
    drag(120, 100, 440, 100);
    AssociationArc x = model.getAllActiveAssociationArc().get(0);
    button(2);
    // A click at x = 280, midway between 120 and 440 on the first arc's line, selects that arc.
    drag(280, 100, 280, 100);
    assertEquals(x, cu.getCurrentArc());
    button(4);
    drag(120, 100, 120, 340);
    assertEquals(2, model.getAllActiveAssociationArc().size());

    // Five undoable steps were taken: three classes and two arcs. Four undos leave one class and
    // no arcs, and four redos bring everything back.
    for (int i = 0; i < 4; i++) frame.editArea.undo();
    assertEquals(1, model.getAllActiveClassData().size());
    assertTrue(model.getAllActiveAssociationArc().isEmpty());
    for (int i = 0; i < 4; i++) frame.editArea.redo();
    assertEquals(3, model.getAllActiveClassData().size());
    assertEquals(2, model.getAllActiveAssociationArc().size());
  }

  @Test
  void moveSelectRectangleAndResize() {
    ClassNode a = addClass(100, 100);
    ClassNode b = addClass(400, 100);
    // A drag that starts on a class moves it by the drag offset: (104, 104) plus (40, 40) gives
    // (144, 144).
    drag(140, 120, 180, 160);
    assertEquals(new Point(144, 144), a.p);
    cu.undo();
    assertEquals(new Point(104, 104), model.getClassData(a.classId).p, "undo of a move");

    // A drag from empty space encloses both classes. Dragging one of them then moves both down 80,
    // from y 104 to 184.
    drag(50, 50, 600, 400);
    assertEquals(2, cu.getCurrentNodeList().size());
    drag(140, 120, 140, 200);
    assertEquals(184, model.getClassData(a.classId).p.y);
    assertEquals(184, model.getClassData(b.classId).p.y);

    ClassNode c = model.getClassData(a.classId);
    cu.setCurrentNode(c);
    int bottom = c.p.y + c.height();
    // Dragging the bottom-right corner down 40 pixels must grow p.y + height() by exactly 40.
    drag(c.p.x + c.width, bottom, c.p.x + c.width, bottom + 40);
    assertEquals(bottom + 40, c.p.y + c.height(), "the operation compartment follows the knob");
  }

  @Test
  void arcPopupCommands() {
    AssociationArc arc = arcBetweenTwoClasses(4);
    cu.setCurrentArc(arc);

    command("FREE_LINE");
    assertEquals(AssocLineType.FREE_LINE, arc.lineStyle);
    Point[] line = arc.pointList;
    // The midpoint of the straight two-point line is set as popPoint, so ADD_POINT inserts a third
    // point there.
    ctrl.popPoint = new Point((line[0].x + line[1].x) / 2, (line[0].y + line[1].y) / 2);
    command("ADD_POINT");
    assertEquals(3, arc.pointList.length);
    // 頂点の当たり判定はグリッドに寄せた位置で行う
    Point bend = arc.pointList[1];
    // The press is snapped like the stored points; for example, a bend at x = 293 is pressed at
    // (293 + 3) / 8 * 8 = 296.
    mouse(MouseEvent.MOUSE_PRESSED, (bend.x + 3) / 8 * 8, (bend.y + 3) / 8 * 8);
    mouse(MouseEvent.MOUSE_DRAGGED, 300, 100);
    mouse(MouseEvent.MOUSE_RELEASED, 300, 100);
    // The dropped bend gets the same +4 offset, moving from (300, 100) to (304, 104), which
    // DEL_POINT then targets.
    assertEquals(new Point(304, 104), arc.pointList[1]);
    ctrl.popPoint = new Point(304, 104);
    command("DEL_POINT");
    assertEquals(2, arc.pointList.length);

    command("RIGHT_ANGLE_H");
    assertEquals(AssocLineType.RIGHT_ANGLE_H, arc.lineStyle);
    // Switching to RIGHT_ANGLE_H discards the free-line points.
    assertNull(arc.pointList);
    command("DEL_ARC");
    assertTrue(model.getAllActiveAssociationArc().isEmpty());
  }

  @Test
  void classColourFromTheChooser() {
    ClassNode c = addClass(100, 100);
    JColorChooser chooser = new JColorChooser(new Color(10, 20, 30));
    ArrayList<ClassNode> list = new ArrayList<>(List.of(c));
    // Called with a null event; the colour comes from the chooser given to the constructor.
    new ChangeClassColorListener(ctrl, list, chooser).actionPerformed(null);
    assertEquals(List.of(10, 20, 30), List.of(c.colorRed, c.colorGreen, c.colorBlue));
  }

  @Test
  void copyPasteGivesNewIdsAndUndoLeavesTheOriginals() {
    AssociationArc original = arcBetweenTwoClasses(4);
    ClassNode a = model.getAllActiveClassData().get(0);
    frame.editArea.selectAll();
    frame.editArea.copy();
    frame.editArea.paste();

    // Counting distinct ids over all classes gives 4, so the two pasted classes took new ids.
    assertEquals(4, model.getAllActiveClassData().stream().map(n -> n.classId).distinct().count());
    List<AssociationArc> arcs = model.getAllActiveAssociationArc();
    assertEquals(2, arcs.size());
    assertNotEquals(arcs.get(0).assocId, arcs.get(1).assocId);

    // One undo removes the whole paste, classes and arc, leaving only the original arc's id.
    frame.editArea.undo();
    assertEquals(2, model.getAllActiveClassData().size());
    assertEquals(List.of(original.assocId), model.getAllActiveAssociationArc().stream().map(x -> x.assocId).toList());
    frame.editArea.redo();
    assertEquals(4, model.getAllActiveClassData().size());

    cu.setCurrentNode(model.getClassData(a.classId));
    // Cutting class a also removes its arc, leaving 3 classes and the pasted arc.
    frame.editArea.cut();
    assertEquals(3, model.getAllActiveClassData().size());
    assertEquals(1, model.getAllActiveAssociationArc().size(), "the cut class takes its arc along");
    frame.editArea.paste();
    assertEquals(4, model.getAllActiveClassData().size());
    frame.editArea.delete();
    assertEquals(3, model.getAllActiveClassData().size());
  }

  static String save(Model m) throws Exception {
    // The diagram is saved to memory with a null file argument.
    StringWriter out = new StringWriter();
    try (BufferedWriter bw = new BufferedWriter(out)) {
      m.save(bw, null);
    }
    return out.toString();
  }

  @Test
  void savedDiagramReadsBackTheSame() throws Exception {
    model.clearData();
    AssociationArc arc = arcBetweenTwoClasses(6);
    ClassNode a = model.getAllActiveClassData().get(0);
    ClassNode b = model.getAllActiveClassData().get(1);
    a.className = "Order";
    b.className = "Customer";
    a.packageId = PackageManager.add("shop");
    a.addAttribute();
    // The attribute's type is given as b's class id in text, so after reading it resolves to the
    // type name Customer.
    a.changeAttribute(0, "customer" + b.classId, String.valueOf(b.classId), VisibilityType.PRIVATE);
    a.addMethod();
    a.addParameter(0);
    a.colorRed = 1;
    arc.multiplTarget = "0..*";
    cu.setCurrentArc(arc);
    command("FREE_LINE");
    String saved = save(model);

    ClassEditorFrame other = new ClassEditorFrame("read");
    Model read = other.getModel();
    // The second frame has its own model; it is disposed once the text is read.
    read.read(new BufferedReader(new StringReader(saved)), null);
    other.dispose();
    // Saving the read model must reproduce the saved text exactly.
    assertEquals(saved, save(read));
    ClassNode order = read.getClassData(a.classId);
    assertEquals("shop", order.getPackageName());
    assertEquals("customer" + b.classId, order.attributeList.get(0).attributeName);
    assertEquals("Customer", read.getTypeNameByTypeId(order.attributeList.get(0).typeId));
    assertEquals(AssocLineType.FREE_LINE, read.getAllActiveAssociationArc().get(0).lineStyle);

    // Classes with ids a and a + 1 were read, so the next id handed out is a + 2.
    assertEquals(a.classId + 2, read.getNextClassId(), "new ids follow the file's");
    assertNotEquals(order.packageId, PackageManager.add("other"), "a new package takes a new id");
  }

  @Test
  void autoAdjustStraightensFreeLinesAndFontGoesToTheCanvas() {
    AssociationArc arc = arcBetweenTwoClasses(4);
    cu.setCurrentArc(arc);
    command("FREE_LINE");
    // The frame's auto adjust command turns the free line back into a straight line.
    frame.actionPerformed(new ActionEvent(this, 0, ClassEditorFrame.AUTO_ADJUST));
    assertEquals(AssocLineType.STRAIGHT_LINE, arc.lineStyle);

    Font font = new Font(Font.SERIF, Font.BOLD, 20);
    frame.editArea.setFont(font);
    assertEquals(font, State.font);
  }

  @Test
  void canvasImageHoldsTheClassAndItsPngHasTheCanvasSize(@TempDir Path tmp) throws Exception {
    ClassNode c = addClass(100, 100);
    cu.clear();
    frame.pack();
    // paintComponent runs on a 1×1 graphics, and the check reads the canvas image it leaves in
    // getCanvasImg.
    canvas.paintComponent(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics());
    BufferedImage img = canvas.getCanvasImg();
    // Five pixels inside the class's top-left corner show its fill colour; three pixels to its
    // left show the white background.
    assertEquals(new Color(c.colorRed, c.colorGreen, c.colorBlue).getRGB(), img.getRGB(c.p.x + 5, c.p.y + 5));
    assertEquals(Color.WHITE.getRGB(), img.getRGB(c.p.x - 3, c.p.y + 5));

    File png = tmp.resolve("canvas.png").toFile();
    ImageIO.write(img, "png", png);
    BufferedImage read = ImageIO.read(png);
    // The PNG round trip keeps the canvas size held in State.width and State.height.
    assertEquals(List.of(State.width, State.height), List.of(read.getWidth(), read.getHeight()));
  }

  /** 多重継承チェックが開くダイアログの文言を読み、閉じる */
  String multiInheritMessage() throws Exception {
    // The check shows a blocking dialog, so it runs on another thread. This thread polls the open
    // windows every 50 ms, up to 200 times, about 10 seconds.
    Thread check = new Thread(model::checkMultiInherit);
    check.start();
    for (int i = 0; i < 200; i++) {
      Thread.sleep(50);
      for (Window w : Window.getWindows()) {
        JOptionPane pane = w.isShowing() && w instanceof JDialog ? find(((JDialog) w).getContentPane(), JOptionPane.class) : null;
        if (pane != null) {
          // Disposing the dialog lets the check thread return; join waits for it before the
          // message is handed back.
          w.dispose();
          check.join();
          return (String) pane.getMessage();
        }
      }
    }
    // fail always throws, so its generic return value is never used; the call only satisfies the
    // compiler.
    return fail("no dialog");
  }

  void extend(ClassNode sub, ClassNode sup) {
    model.addAssociation(new AssociationArc(model.getNewAssocId(), sub.classId, sup.classId, AssocType.EXTENDS));
  }

  @Test
  void multipleInheritanceCheckNamesOnlyClassesWithTwoSuperclasses() throws Exception {
    List<String> names = List.of("Multi", "Base1", "Base2", "Single", "Shape");
    List<ClassNode> c = new ArrayList<>();
    for (String name : names) {
      c.add(addClass(100 + 150 * c.size(), 100));
      c.get(c.size() - 1).className = name;
    }
    // Shape is an interface, so Single extending both Base1 and Shape is not reported, while Multi
    // with Base1 and Base2 is.
    c.get(4).classType = ClassType.INTERFACE;
    extend(c.get(3), c.get(1));
    // Only one EXTENDS arc exists at this point, so no class is named.
    assertEquals("多重継承しているクラスはありません。", multiInheritMessage());

    extend(c.get(0), c.get(1));
    extend(c.get(0), c.get(2));
    extend(c.get(3), c.get(4));
    String message = multiInheritMessage();
    assertTrue(message.startsWith("以下のクラスが多重継承しています。"), message);
    assertTrue(message.contains("Multi"), message);
    assertFalse(message.contains("Single"), message);
  }

  @Test
  void toolBarTogglesAndVisibilityFilter() {
    // The grid starts on; button 7 turns it off and back on.
    button(7);
    assertFalse(State.gridFlag);
    button(7);
    assertTrue(State.gridFlag);

    ClassNode c = addClass(100, 100);
    c.addAttribute();
    int shown = c.calcMinHeigh2();
    // Choosing public sets the filter to level 0. The new attribute, at private's level 3, is
    // hidden, and the computed height shrinks.
    frame.attributeJcb.setSelectedItem("public");
    assertEquals(VisibilityType.PUBLIC.level(), State.attributeVisibility);
    assertTrue(c.calcMinHeigh2() < shown, "the private attribute is hidden");
  }

  @Test
  void treeListsClassesByPackageAndSelectsOnCanvas() {
    ClassNode a = addClass(100, 100);
    a.className = "Order";
    a.packageId = PackageManager.add("shop");
    addClass(400, 100);
    cu.setCurrentNode(null);
    TreeInfo tree = find(frame.getContentPane(), TreeInfo.class);
    // The root's first child is the shop package, and Order is its first class.
    OriginalTreeNode pkg = (OriginalTreeNode) tree.rootNode.getChildAt(0);
    assertEquals("shop", pkg.getUserObject());
    OriginalTreeNode cls = (OriginalTreeNode) pkg.getChildAt(0);
    // Selecting Order's tree node makes that same object the current node.
    tree.tree.setSelectionPath(new TreePath(cls.getPath()));
    assertSame(a, cu.getCurrentNode());
  }
}
