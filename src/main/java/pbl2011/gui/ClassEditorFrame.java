/*
 * Builds the main window of a class diagram editor: a toolbar of file, mode and display controls
 * plus a menu bar, whose items send their action commands back to this frame's actionPerformed.
 * That method turns each command into changes to the static State fields and then calls
 * changeModel on the Model from getModel to request a redraw, or it runs an import, code output,
 * image output or design check. An import runs UMLTool over a chosen source directory, writes the
 * tool's output to a temporary file and feeds that file to the Model. The mode toggle buttons are
 * kept mutually exclusive, and select mode is pressed again whenever no mode button is left on.
 */
package pbl2011.gui;

import ash.gui.core.AshMenu;
import ash.gui.editor.core.AshEditorFrame;
import ash.reverse.uml.UMLTool;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import pbl2011.common.CommonConst;
import pbl2011.common.Util;
import pbl2011.mvc.Model;

public class ClassEditorFrame extends AshEditorFrame implements CommonConst {

  /**
   * Set by createWorkArea; confirmDispose pushes the model's modified flag into it.
   */
  ClassEditorArea editArea;
  /**
   * Created in createToolBar; actionPerformed reads its selected text to set
   * State.attributeVisibility, and methodJcb does the same for State.methodVisibility.
   */
  JComboBox attributeJcb;
  JComboBox methodJcb;
  /**
   * The toolbar under construction; the create helpers add their widgets to this field, so
   * createToolBar assigns it before calling them.
   */
  JToolBar bar;

  private static final String FILE_OPEN_TOOLTIP     = "ファイルを開く";
  private static final String FILE_SAVE_TOOLTIP     = "ファイルに保存";
  /**
   * Starts the editor on its own; the maximum window bounds set here replace the 1600x1000 size
   * from the constructor, and the window icon is loaded from img/ICON.png through the class loader
   * returned by Util.
   */
  public static void main(String[] args) {
    ClassEditorFrame f =
      new ClassEditorFrame("Class Diagrams Editer");
    f.setBounds(GraphicsEnvironment
        .getLocalGraphicsEnvironment().getMaximumWindowBounds());

    ClassLoader cl = Util.getClassLoader(ClassEditorFrame.class);
    Toolkit tkit = Toolkit.getDefaultToolkit();
    f.setIconImage(tkit.createImage(cl.getResource("img/ICON.png")));

    f.setVisible(true);
  }

  /**
   * Created lazily by getModel, but confirmDispose reads the field directly.
   */
  protected Model m;

  /**
   * Created lazily by getMainCanvas and getSubCanvas, while actionPerformed uses the fields
   * directly.
   */
  protected UMLCanvas mainCanvas;
  protected UMLCanvas subCanvas;

  /**
   * Puts the edit-command item between the items from constructBasics and those from
   * constructUndo; the order of these calls is the order in the menu.
   */
  protected class EditMenu extends AshEditorFrame.EditMenu {
    EditMenu() {
      super();
      setup("編集(E)");
      setActionListener(ClassEditorFrame.this);

      constructBasics();
      addSeparator();
      add("編集コマンド", EDIT_COMMAND);
      constructUndo();
    }
  }

  protected class ViewMenu extends AshMenu {
    ViewMenu() {
      setup("表示(V)");

      setActionListener(ClassEditorFrame.this);

      add("フォント(F)", VIEW_FONT);
      add("サイズ自動調整(A)", AUTO_ADJUST);
      add("描画サイズ変更(C)", CANVAS_SIZE);
      addSeparator();
      add(makeStatusMenuItem());

    }
  }
  /**
   * Nests the class-diagram and package-diagram import submenus between the code-output and
   * image-output items.
   */
  protected class SrcMenu extends AshMenu {
    SrcMenu() {
      setup("ツール(T)");

      setActionListener(ClassEditorFrame.this);

      add("ソースコード生成(J)", OUTPUT_JAVA);
      add(new ClassMenu());
      add(new PackgeMenu());
      add("画像生成(I)", OUTPUT_IMAGE);
      add(new CheckMenu());
    }
  }

  /**
   * In actionPerformed each item's command becomes one UMLTool option string: クラスのみ gives "c",
   * public "c1", protected "c2", package "c3" and private "c4".
   */
  protected class ClassMenu extends AshMenu {
    ClassMenu() {
      setup("クラス図生成(C)");

      setActionListener(ClassEditorFrame.this);

      add("クラスのみ", IMPORT_CLASS);
      add("public", IMPORT_PUBLIC);
      add("protected", IMPORT_PROTECTED);
      add("package", IMPORT_PACKAGE);
      add("private", IMPORT_PRIVATE);
    }
  }

  /**
   * Each item's command becomes one UMLTool option string in actionPerformed: "p", "pr", "pd" and
   * "prd", in menu order.
   */
  protected class PackgeMenu extends AshMenu {
    PackgeMenu() {
      setup("パッケージ図生成(P)");

      setActionListener(ClassEditorFrame.this);

      add("パッケージのみ", IMPORT_P);
      add("参照を含む", IMPORT_PR);
      add("クラスを含む", IMPORT_PD);
      add("参照・クラスを含む", IMPORT_PRD);
    }
  }

  protected class CheckMenu extends AshMenu {
    CheckMenu() {
      setup("設計チェック(D)");

      setActionListener(ClassEditorFrame.this);

      add("多重継承チェック", MULTI_INHERIT);
    }
  }

  // コンストラクタ
  ClassEditorFrame(String s) {
    super(s);
    this.setSize(1600, 1000);
    // The window system neither hides nor disposes the frame on close; disposeFrame does that
    // after confirmDispose agrees, and then it ends the JVM.
    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
  }

  //作業エリアの作成
  protected Component createWorkArea() {
    // 編集領域の作成
    this.editArea = this.createEditArea();
    // The area is registered with the base frame before the popup menu is attached to its
    // component, and that same component is returned as the work area.
    this.setEditArea( this.editArea );

    this.createPopupMenu(this.editArea.getEditArea());

    return this.editArea.getEditArea();
  }

  //編集領域の作成
  protected ClassEditorArea createEditArea() {
    return new ClassEditorArea(this);
  }

  //ツールバーの作成
  protected JToolBar createToolBar() {
    // The order of the create calls below is the left-to-right order of the toolbar.
    bar = new JToolBar();
    // ボタン
    createJButton("CREATE", FILE_OPEN, FILE_OPEN_TOOLTIP);
    createJButton("SAVE", FILE_SAVEAS, FILE_SAVE_TOOLTIP);

    // 選択モードボタン
    State.selectJtg = createJToggleButton("SELECT", MOD_SELECT, MOD_SELECT_TOOLTIP, true);

    // The four add-mode buttons use the alias of their class or association type as the icon name,
    // so img/<alias>.png must exist on the class path.
    JToggleButton addClassJb = createJToggleButton(ClassType.CLASS.alias(), ADD_CLASS, ADD_CLASS_TOOLTIP, false);
    JToggleButton addAssocJb = createJToggleButton(AssocType.ASSOC.alias(), ADD_ASSOC, ADD_ASSOC_TOOLTIP, false);
    JToggleButton addExJb = createJToggleButton(AssocType.EXTENDS.alias(), ADD_EXTENDS, ADD_EXTENDS_TOOLTIP, false);
    JToggleButton addDepJb = createJToggleButton(AssocType.DEPENDS.alias(), ADD_DEPENDS, ADD_DEPENDS_TOOLTIP, false);

    // Both grid toggles start pressed and stay out of toggleBtnList, so they switch independently
    // of the mode buttons.
    createJToggleButton("GRID", MOD_GRID, MOD_GRID_TOOLTIP, true);
    createJToggleButton("GRIDLINE", MOD_GRIDLINE, MOD_GRIDLINE_TOOLTIP, true);

    // ボタンリストに追加
    State.toggleBtnList = new ArrayList<JToggleButton>();
    State.toggleBtnList.add(State.selectJtg);
    State.toggleBtnList.add(addClassJb);
    State.toggleBtnList.add(addAssocJb);
    State.toggleBtnList.add(addExJb);
    State.toggleBtnList.add(addDepJb);

    // ラベル
    createJLabel(LABEL_ATTRIBUTE, LABEL_ATTRIBUTE_TOOLTIP);
    // Both lists preselect index 3, the fourth entry of VISIBILITY_LIST; the index is set before
    // the listener is added, so building the toolbar fires no visibility command.
    attributeJcb = createJComboBox(VISIBILITY_LIST, 3, VISIBILITY_ATTRIBUTE, new Dimension(120, 30));
    createJLabel(LABEL_METHOD, LABEL_METHOD_TOOLTIP);
    methodJcb = createJComboBox(VISIBILITY_LIST, 3, VISIBILITY_METHOD, new Dimension(120, 30));

    return bar;
  }

  //ボタンの創製と追加
  private JButton createJButton(String name, String command, String tooltip) {
    JButton jb = new JButton(makeImageIcon(name));
    jb.addActionListener(this);
    jb.setActionCommand(command);
    jb.setToolTipText(tooltip);
    bar.add(jb);
    return jb;
  }

  //トグルボタンの創製と追加
  private JToggleButton createJToggleButton(String name, String command, String tooltip, boolean b) {
    JToggleButton jb = new JToggleButton(makeImageIcon(name), b);
    jb.addActionListener(this);
    jb.setActionCommand(command);
    jb.setToolTipText(tooltip);
    bar.add(jb);
    return jb;
  }

  //アイコン名からアイコンの作成
  private ImageIcon makeImageIcon(String name) {
    ClassLoader cl = Util.getClassLoader(getClass());
    // Icons load from img/<name>.png on the class path, for example img/SELECT.png for the select
    // button.
    return new ImageIcon(cl.getResource("img/"+name+".png"));
  }

  //ラベルの作成と追加
  private JLabel createJLabel(String text, String tooltip) {
    JLabel label = new JLabel(text);
    label.setToolTipText(tooltip);
    bar.add(label);
    return label;
  }

  // コンボボックスの配置
  private JComboBox createJComboBox(String[] items, int n, String command, Dimension dimension) {
    JComboBox jcb = new JComboBox(items);
    jcb.setSelectedIndex(n);
    jcb.addActionListener(this);
    jcb.setActionCommand(command);
    jcb.setMaximumSize(dimension);
    bar.add(jcb);
    return jcb;
  }

  // メニューバーの作成
  protected JMenuBar createMenuBar() {
    // This local bar is separate from the toolbar field of the same name.
    JMenuBar bar = new JMenuBar();
    bar.add(new FileMenu());
    bar.add(new EditMenu());
    bar.add(new ViewMenu());
    bar.add(new SrcMenu());
    return bar;
  }

  //終了（ダイアログあり・なし）
  protected void disposeFrame(){
    if(confirmDispose()){
      disposeEditorResource();
      dispose();
      System.exit(0);
    }
  }

  protected boolean confirmDispose(){
    // Copies the Model's modified flag into the edit area first, so the base class's confirmation
    // also sees changes made through the Model.
    editArea.setModified(m.isModified());
    return super.confirmDispose();
  }


  /**
   * Command keys come from actionName(); actionPerformed compares them with equals, constant
   * first, so a null command matches nothing here and goes to the base class.
   */
  private static final String EDIT_COMMAND = actionName();
  private static final String MOD_SELECT    = actionName();  private static final String MOD_SELECT_TOOLTIP  = "選択モード";
  private static final String ADD_CLASS     = actionName();  private static final String ADD_CLASS_TOOLTIP     = "クラス";
  private static final String ADD_ASSOC     = actionName();  private static final String ADD_ASSOC_TOOLTIP     = "関連";
  private static final String ADD_EXTENDS   = actionName();  private static final String ADD_EXTENDS_TOOLTIP   = "汎化";
  private static final String ADD_DEPENDS   = actionName();  private static final String ADD_DEPENDS_TOOLTIP   = "依存";
  private static final String OUTPUT_JAVA   = actionName();
  private static final String OUTPUT_IMAGE  = actionName();
  private static final String MOD_GRID      = actionName();  private static final String MOD_GRID_TOOLTIP      = "補助線 ON/OFF";
  private static final String MOD_GRIDLINE  = actionName();  private static final String MOD_GRIDLINE_TOOLTIP  = "グリッド ON/OFF";
  private static final String VISIBILITY_ATTRIBUTE = actionName();
  private static final String VISIBILITY_METHOD    = actionName();
  private static final String LABEL_ATTRIBUTE = "　属性：";
  private static final String LABEL_METHOD    = "　操作：";
  private static final String LABEL_ATTRIBUTE_TOOLTIP  = "属性 ON/OFF";
  private static final String LABEL_METHOD_TOOLTIP     = "操作 ON/OFF";
  protected static final String AUTO_ADJUST    = actionName();
  protected static final String CANVAS_SIZE    = actionName();
  protected static final String IMPORT_PUBLIC  = actionName();
  protected static final String IMPORT_PROTECTED = actionName();
  protected static final String IMPORT_PACKAGE = actionName();
  protected static final String IMPORT_PRIVATE = actionName();
  protected static final String IMPORT_CLASS = actionName();
  protected static final String IMPORT_P = actionName();
  protected static final String IMPORT_PR = actionName();
  protected static final String IMPORT_PD = actionName();
  protected static final String IMPORT_PRD = actionName();
  protected static final String MULTI_INHERIT = actionName();

  // アクションルーチン
  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    // 選択したモード
    if (MOD_SELECT.equals(cmd) || ADD_CLASS.equals(cmd) || ADD_ASSOC.equals(cmd) || ADD_EXTENDS.equals(cmd) || ADD_DEPENDS.equals(cmd)) {
      // ボタン状態の変更
      JToggleButton tb = (JToggleButton)e.getSource();

      //すべてのフラグをリセット
      State.classSelect = false;
      State.arcSelect = null;

      if (cmd.equals(MOD_SELECT)) {
          // A click on the already pressed select button would release it, so it is forced back
          // on.
          tb.setSelected(true);
      } else if (cmd.equals(ADD_CLASS)) {
          State.classSelect = tb.isSelected();
      } else if (cmd.equals(ADD_ASSOC)) {
          // A click that releases the button leaves arcSelect null, so no mode is set.
          State.arcSelect =  tb.isSelected() ? AssocType.ASSOC :null;
      } else if (cmd.equals(ADD_EXTENDS)) {
          State.arcSelect = tb.isSelected() ? AssocType.EXTENDS :null;
      } else if (cmd.equals(ADD_DEPENDS)) {
          State.arcSelect = tb.isSelected() ? AssocType.DEPENDS :null;
      }

      // 他すべてのボタンをリセット
      changeButtonSattus(tb);
    } else if (MOD_GRID.equals(cmd)) {
      if (((JToggleButton)e.getSource()).isSelected()) {
          State.gridFlag = true;
      } else {
          State.gridFlag = false;
      }
      // 全Canvasの再描画を促す。
      getModel().changeModel();
    } else if (MOD_GRIDLINE.equals(cmd)) {
      if (((JToggleButton)e.getSource()).isSelected()) {
          State.gridlineFlag = true;
      } else {
          State.gridlineFlag = false;
      }
      // 全Canvasの再描画を促す。
      getModel().changeModel();
    } else if (VISIBILITY_ATTRIBUTE.equals(cmd)) {
      // VisibilityType.level maps the text of the chosen entry to the level stored in State.
      State.attributeVisibility = VisibilityType.level(attributeJcb.getSelectedItem().toString());
      // 全Canvasの再描画を促す。
      getModel().changeModel();
    } else if(VISIBILITY_METHOD.equals(cmd)) {
      State.methodVisibility = VisibilityType.level(methodJcb.getSelectedItem().toString());
      // 全Canvasの再描画を促す。
      getModel().changeModel();
    } else if(IMPORT_PUBLIC.equals(cmd)) {
      // クラス図読み込み
      excuteImport("c1");
    } else if(IMPORT_PROTECTED.equals(cmd)) {
      excuteImport("c2");
    } else if(IMPORT_PACKAGE.equals(cmd)) {
      excuteImport("c3");
    } else if(IMPORT_PRIVATE.equals(cmd)) {
      excuteImport("c4");
    } else if(IMPORT_CLASS.equals(cmd)) {
      excuteImport("c");
    } else if(IMPORT_P.equals(cmd)) {
      // パッケージ読み込み
      excuteImport("p");
    } else if(IMPORT_PR.equals(cmd)) {
      excuteImport("pr");
    } else if(IMPORT_PD.equals(cmd)) {
      excuteImport("pd");
    } else if(IMPORT_PRD.equals(cmd)) {
      excuteImport("prd");
    } else if(AUTO_ADJUST.equals(cmd)) {
      mainCanvas.autoAdjust();
      // 全Canvasの再描画を促す。
      getModel().changeModel();
    } else if(CANVAS_SIZE.equals(cmd)) {
      // The dialog is seeded with the current State size, and the rectangle it returns becomes the
      // new size; both canvases are reinitialized before the redraw is requested.
      Rectangle rec = CanvasSizePanel.updateSize(this, new Rectangle(State.width, State.height));
      State.width = rec.width;
      State.height = rec.height;
      mainCanvas.initialize();
      subCanvas.initialize();
      // 全Canvasの再描画を促す。
      getModel().changeModel();
    } else if(OUTPUT_JAVA.equals(cmd)) {
        try{
          // Makes sure the directory chooser exists; the chosen directory is passed to
          // outputJavaCode.
          getOutputFileChooser();
          if(outputFileChooser.showDialog(this, "選択") == JFileChooser.APPROVE_OPTION){
            File file = outputFileChooser.getSelectedFile();
            getModel().outputJavaCode(file);
          }
        }catch (IOException ex) {
          ex.printStackTrace();
          JOptionPane.showMessageDialog(null, "ソースコードの生成に失敗しました", "エラー", JOptionPane.ERROR_MESSAGE);
        }
    } else if(OUTPUT_IMAGE.equals(cmd)) {
        getSaveImgChooser();
        //ダイアログを表示する
        if(imgChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
          File file = imgChooser.getSelectedFile();
          try {
            // The main canvas image is written as PNG to the chosen file, and a write error is
            // reported in a dialog.
            ImageIO.write(mainCanvas.getCanvasImg(), "png", file);
          } catch (IOException e1) {
            e1.printStackTrace();
            JOptionPane.showMessageDialog(null, "画像の生成に失敗しました", "エラー", JOptionPane.ERROR_MESSAGE);
          }
        }
    } else if(MULTI_INHERIT.equals(cmd)) {
        getModel().checkMultiInherit();
    } else {
      // Any command not handled above, such as the file open and save buttons, goes to the base
      // frame.
      super.actionPerformed(e);
    }
  }

  private void getSaveImgChooser() {
      // Created once and reused, so later saves reopen in the folder last used; the first save
      // starts in the working directory with image.png proposed.
      if (imgChooser == null) {
          imgChooser = new JFileChooser(".");
          imgChooser.setSelectedFile(new File("image.png"));
          //フィルタを適用する
          FileNameExtensionFilter fileFilter = new FileNameExtensionFilter("PNGファイル(*.png)", "png");
          imgChooser.setFileFilter(fileFilter);
      }
  }

  private void getOutputFileChooser() {
      if(outputFileChooser == null){
        outputFileChooser = new JFileChooser(".");
        // Code output goes to a directory, not a file.
        outputFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      }
  }

  protected Model getModel(){
      if(m==null){
          m=new Model();
      }
      return m;
  }

  protected UMLCanvas getMainCanvas(){
      if(mainCanvas==null){
          // Both canvases are built over the Model returned by getModel, so they share one model.
          mainCanvas=new UMLCanvas(1, getModel());
      }
      return mainCanvas;
  }

  protected UMLCanvas getSubCanvas(){
      if(subCanvas==null){
          subCanvas=new UMLCanvas(4, getModel());
      }
      return subCanvas;
  }

  /**
   * Shared by every import; its selection mode is set to directories on each call.
   */
  JFileChooser filechooser = new JFileChooser(".");
  JFileChooser imgChooser = null;
  JFileChooser outputFileChooser = null;

  private void excuteImport(String option) {
      PrintStream ps = null;
      try{
          filechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
          if(filechooser.showDialog(ClassEditorFrame.this, "選択") == JFileChooser.APPROVE_OPTION){
              // UMLTool output goes to a temporary file, deleted when the JVM exits, which the
              // Model then reads back.
              final File fileTmp = File.createTempFile("classde", null);
              fileTmp.deleteOnExit();
              ps = new PrintStream(fileTmp);
              UMLTool tool = new UMLTool();
              // The font and option string are set before parse and generateUML run.
              tool.setFont(State.font);
              tool.setParams(option);
              // The tool parses the canonical path of the chosen directory.
              tool.parse(filechooser.getSelectedFile().getCanonicalPath());
              tool.generateUML(ps);

              BufferedReader reader = new BufferedReader(new FileReader(fileTmp));
              getModel().read(reader, fileTmp);

          }
      }catch(IOException ep){
          JOptionPane.showMessageDialog(null, "ソースの取込に失敗しました", "エラー", JOptionPane.ERROR_MESSAGE);
          return;
      }finally {
          if(ps != null) {
              ps.close();
          }
      }
  }

  private void changeButtonSattus(JToggleButton jtb) {
      // 他すべてのボタン状態
      for (JToggleButton btn : State.toggleBtnList) {
          if (jtb != btn) {
              btn.setSelected(false);
          }
      }
      ensureSelectState();
  }

  private void ensureSelectState() {
      // For example, clicking the pressed 関連 button releases it, changeButtonSattus leaves every
      // button off, and this loop finds none pressed, so select mode is pressed again.
      for (JToggleButton btn : State.toggleBtnList) {
          if (btn.isSelected()) {
              return;
          }
      }
      State.selectJtg.setSelected(true);
  }

}
