package ash.gui.editor.core;

import java.awt.Component;
import java.awt.Font;
import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the outside GUI framework's edit area: what an AshEditorFrame edits. The frame's
 * menus hand their commands to it.
 */
public abstract class AshEditArea {
  private boolean modified;

  public boolean isModified() {
    return modified;
  }

  public void setModified(boolean modified) {
    this.modified = modified;
  }

  /** The component shown in the frame. */
  public abstract Component getEditArea();

  public abstract void newFile();

  public abstract boolean open(File file) throws IOException;

  public abstract boolean save(File file) throws IOException;

  public abstract void cut();

  public abstract void copy();

  public abstract void paste();

  public abstract void delete();

  public abstract void selectAll();

  public abstract void undo();

  public abstract void redo();

  public abstract void setFont(Font font);
}
