/*
 * Connects the frame's file and edit menus to the diagram. New, open and save go to the frame's
 * model, using UTF-8 readers and writers that are opened and closed here. Cut, copy, paste,
 * delete, select all, undo, redo and font changes go to the ClassDiagramsPanel built in the
 * constructor.
 */
package pbl2011.gui;

import ash.gui.editor.core.AshEditArea;

import java.awt.Component;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * クラス図の編集領域。フレームのメニューをクラス図パネルとモデルへ渡す。
 */
public class ClassEditorArea extends AshEditArea {

  private ClassEditorFrame frame;
  private ClassDiagramsPanel panel;

  public ClassEditorArea(ClassEditorFrame frame) {
    this.frame = frame;
    this.panel = new ClassDiagramsPanel(frame);
  }

  public Component getEditArea() {
    return panel;
  }

  // 新規
  public void newFile() {
    frame.getModel().clearData();
  }

  // ファイルを開く
  public boolean open(File file) throws IOException {
    // try-with-resources closes the reader even when read throws; the model's boolean result is
    // returned unchanged.
    try (BufferedReader br = new BufferedReader(new FileReader(file, StandardCharsets.UTF_8))) {
      return frame.getModel().read(br, file);
    }
  }

  // ファイルに保存
  public boolean save(File file) throws IOException {
    try (BufferedWriter bw = new BufferedWriter(new FileWriter(file, StandardCharsets.UTF_8))) {
      return frame.getModel().save(bw, file);
    }
  }

  public void cut() {
    panel.cut();
  }

  public void copy() {
    panel.copy();
  }

  public void paste() {
    panel.paste();
  }

  public void delete() {
    panel.delete();
  }

  public void selectAll() {
    panel.selectAll();
  }

  public void undo() {
    panel.undo();
  }

  public void redo() {
    panel.redo();
  }

  public void setFont(Font font) {
    panel.setFont(font);
  }
}
