/*
 * A window whose menu bar, tool bar and work area come from the subclass's three factory methods,
 * which the constructor calls before any subclass constructor body has run, so they cannot rely on
 * subclass fields. Menu items and pop-up items carry command strings from actionName, and
 * actionPerformed routes each one to the edit area, file handling or the font dialog. The edit
 * area must be given through setEditArea before any command or window close reaches it. New, open,
 * exit and window closing all pass through confirmDispose, which offers to save a modified area
 * first. Saving with no current file asks for one with a shared file chooser.
 */
package ash.gui.editor.core;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import ash.gui.core.AshMenu;

/**
 * Stand-in for the outside GUI framework's editor frame: a window made of the subclass's menu
 * bar, tool bar and work area over a status line, with the usual file, edit and font commands
 * handed to its edit area.
 */
public abstract class AshEditorFrame extends JFrame implements ActionListener {
  private static int actionCount = 0;

  /** A command string that no other action has. */
  protected static String actionName() {
    return "ACTION_" + (++actionCount);
  }

  protected static final String FILE_NEW = actionName();
  protected static final String FILE_OPEN = actionName();
  protected static final String FILE_SAVE = actionName();
  protected static final String FILE_SAVEAS = actionName();
  protected static final String FILE_EXIT = actionName();
  protected static final String EDIT_CUT = actionName();
  protected static final String EDIT_COPY = actionName();
  protected static final String EDIT_PASTE = actionName();
  protected static final String EDIT_DELETE = actionName();
  protected static final String EDIT_SELECT_ALL = actionName();
  protected static final String EDIT_UNDO = actionName();
  protected static final String EDIT_REDO = actionName();
  protected static final String VIEW_FONT = actionName();

  private AshEditArea editArea;
  private File currentFile;
  private JLabel status = new JLabel(" ");
  private JFileChooser fileChooser;

  protected class FileMenu extends AshMenu {
    public FileMenu() {
      setup("ファイル");
      setActionListener(AshEditorFrame.this);
      add("新規(N)", FILE_NEW);
      add("開く(O)", FILE_OPEN);
      add("上書き保存(S)", FILE_SAVE);
      add("名前を付けて保存(A)", FILE_SAVEAS);
      addSeparator();
      add("終了(X)", FILE_EXIT);
    }
  }

  protected class EditMenu extends AshMenu {
    protected void constructBasics() {
      add("切り取り(T)", EDIT_CUT);
      add("コピー(C)", EDIT_COPY);
      add("貼り付け(P)", EDIT_PASTE);
      add("削除(D)", EDIT_DELETE);
      add("すべて選択(A)", EDIT_SELECT_ALL);
    }

    protected void constructUndo() {
      add("元に戻す(U)", EDIT_UNDO);
      add("やり直し(R)", EDIT_REDO);
    }
  }

  public AshEditorFrame(String title) {
    super(title);
    setJMenuBar(createMenuBar());
    add(createToolBar(), BorderLayout.NORTH);
    add(createWorkArea(), BorderLayout.CENTER);
    add(status, BorderLayout.SOUTH);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        disposeFrame();
      }
    });
  }

  protected abstract JMenuBar createMenuBar();

  protected abstract JToolBar createToolBar();

  protected abstract Component createWorkArea();

  protected void setEditArea(AshEditArea editArea) {
    this.editArea = editArea;
  }

  /** A menu item that shows or hides the status line. */
  protected JMenuItem makeStatusMenuItem() {
    JCheckBoxMenuItem item = new JCheckBoxMenuItem("ステータスバー(S)", true);
    item.addActionListener(e -> status.setVisible(item.isSelected()));
    return item;
  }

  /** The edit commands as a pop-up menu of the component. */
  protected void createPopupMenu(Component component) {
    JPopupMenu popup = new JPopupMenu();
    String[][] items = { { "切り取り", EDIT_CUT }, { "コピー", EDIT_COPY }, { "貼り付け", EDIT_PASTE },
        { "削除", EDIT_DELETE } };
    for (String[] each : items) {
      JMenuItem item = new JMenuItem(each[0]);
      item.setActionCommand(each[1]);
      item.addActionListener(this);
      popup.add(item);
    }
    ((JComponent) component).setComponentPopupMenu(popup);
  }

  protected void disposeFrame() {
    if (confirmDispose()) {
      disposeEditorResource();
      dispose();
    }
  }

  /** Asks to save a modified edit area; false when the user cancels. */
  protected boolean confirmDispose() {
    if (!editArea.isModified()) {
      return true;
    }
    int answer = JOptionPane.showConfirmDialog(this, "変更を保存しますか？", getTitle(),
        JOptionPane.YES_NO_CANCEL_OPTION);
    if (answer == JOptionPane.YES_OPTION) {
      return save(currentFile);
    }
    return answer == JOptionPane.NO_OPTION;
  }

  /** Frees what the editor holds besides the window; nothing here. */
  protected void disposeEditorResource() {
  }

  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    if (FILE_NEW.equals(cmd)) {
      if (confirmDispose()) {
        editArea.newFile();
        currentFile = null;
        status.setText("新規");
      }
    } else if (FILE_OPEN.equals(cmd)) {
      File file = confirmDispose() ? chooseFile(false) : null;
      if (file != null) {
        try {
          editArea.open(file);
          currentFile = file;
          status.setText(file.getPath());
        } catch (IOException ex) {
          JOptionPane.showMessageDialog(this, ex.getMessage(), "エラー", JOptionPane.ERROR_MESSAGE);
        }
      }
    } else if (FILE_SAVE.equals(cmd)) {
      save(currentFile);
    } else if (FILE_SAVEAS.equals(cmd)) {
      save(null);
    } else if (FILE_EXIT.equals(cmd)) {
      disposeFrame();
    } else if (EDIT_CUT.equals(cmd)) {
      editArea.cut();
    } else if (EDIT_COPY.equals(cmd)) {
      editArea.copy();
    } else if (EDIT_PASTE.equals(cmd)) {
      editArea.paste();
    } else if (EDIT_DELETE.equals(cmd)) {
      editArea.delete();
    } else if (EDIT_SELECT_ALL.equals(cmd)) {
      editArea.selectAll();
    } else if (EDIT_UNDO.equals(cmd)) {
      editArea.undo();
    } else if (EDIT_REDO.equals(cmd)) {
      editArea.redo();
    } else if (VIEW_FONT.equals(cmd)) {
      Font font = chooseFont();
      if (font != null) {
        editArea.setFont(font);
      }
    }
  }

  /** Saves to the file, or to one the user chooses when it is null; false when not saved. */
  private boolean save(File file) {
    if (file == null) {
      file = chooseFile(true);
      if (file == null) {
        return false;
      }
    }
    try {
      editArea.save(file);
    } catch (IOException ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), "エラー", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    currentFile = file;
    editArea.setModified(false);
    status.setText(file.getPath());
    return true;
  }

  private File chooseFile(boolean save) {
    if (fileChooser == null) {
      fileChooser = new JFileChooser(".");
    }
    int result = save ? fileChooser.showSaveDialog(this) : fileChooser.showOpenDialog(this);
    return result == JFileChooser.APPROVE_OPTION ? fileChooser.getSelectedFile() : null;
  }

  private Font chooseFont() {
    JComboBox<String> family = new JComboBox<>(
        GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    family.setSelectedItem(Font.DIALOG);
    JComboBox<Integer> size = new JComboBox<>(new Integer[] { 10, 12, 14, 16, 18, 20, 24 });
    size.setSelectedItem(12);
    JPanel panel = new JPanel();
    panel.add(family);
    panel.add(size);
    int answer = JOptionPane.showConfirmDialog(this, panel, "フォント", JOptionPane.OK_CANCEL_OPTION);
    if (answer != JOptionPane.OK_OPTION) {
      return null;
    }
    return new Font((String) family.getSelectedItem(), Font.PLAIN, (Integer) size.getSelectedItem());
  }
}
