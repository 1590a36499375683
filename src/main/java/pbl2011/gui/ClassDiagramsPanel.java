/*
 * Lays out the class diagram workspace. The sub canvas sits on the left, then the main canvas in a
 * scroll pane, then the class detail editor above the parameter editor. The menu actions copy,
 * cut, paste, select all, undo and redo go to the model's CurrentManager, and delete goes to the
 * model.
 */
package pbl2011.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import pbl2011.common.CommonConst;
import pbl2011.mvc.CurrentManager;
import pbl2011.mvc.Model;

public class ClassDiagramsPanel extends JPanel implements CommonConst{
	UMLCanvas mainCanvas;
	Model m;
	CurrentManager cu;
	public ClassDiagramsPanel(){
		
	}
	public ClassDiagramsPanel(ClassEditorFrame frame) {
		mainCanvas = frame.getMainCanvas();
		m = mainCanvas.getModel();
		cu = m.getCurrentManager();
		
		setBackground (Color.WHITE);
		setLayout(new BorderLayout());
		
		JScrollPane s_mainCV = new JScrollPane(mainCanvas);
		ParameterEditor param = new ParameterEditor(m);
		// The same ParameterEditor is placed in the split and handed to the detail editor.
		ClassDetailEditor detail = new ClassDetailEditor(m, param);
				
		JSplitPane upDown = new JSplitPane(JSplitPane.VERTICAL_SPLIT, detail, param);
		upDown.setOneTouchExpandable (true);
		upDown.setDividerSize(10);
		// JSplitPane clamps this to its maximum, so the lower parameter pane starts collapsed; the
		// zero minimum size lets the divider go that far.
		upDown.setDividerLocation (Integer.MAX_VALUE);
		upDown.setMinimumSize(new Dimension(0,0));
		
		JSplitPane rightLeft = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, s_mainCV, upDown);
		rightLeft.setOneTouchExpandable (true);
		rightLeft.setDividerSize(10);
		// Likewise, the editor column starts collapsed to the right of the canvas.
		rightLeft.setDividerLocation (Integer.MAX_VALUE);
		
		SubCanvas subC = new SubCanvas(m, frame.getSubCanvas());
		subC.setMinimumSize(new Dimension(0,0));
		JSplitPane left = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, subC, rightLeft);
		left.setOneTouchExpandable (true);
		left.setDividerSize(10);
		// The sub canvas starts 305 px wide.
		left.setDividerLocation (305);

		add(left, BorderLayout.CENTER);
	}

	public void copy() {
		cu.copy();
	}

	public void cut() {
		cu.cut();
	}

	public void paste() {
		cu.paste();		
	}

	public void delete() {
		m.deleteClass();		
	}

	public void selectAll() {
		// Clearing first makes the selection exactly the active classes.
		cu.clear();
		cu.addCurrentClasses(m.getAllActiveClassData());
	}
	
	public void setFont(Font font){
		// State.font is static, so the font is shared by all drawing. Swing can call setFont while
		// the JPanel superclass is still being built, before m is assigned, so the null check
		// matters.
		State.font = font;
		if(m != null) m.changeModel();
	}
	
	public void undo() {
		cu.undo();
		// Undo and redo change the model, so the main canvas is redrawn straight away.
		mainCanvas.draw();
	}

	public void redo() {
		cu.redo();
		mainCanvas.draw();
	}
}
