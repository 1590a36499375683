/*
 * Dispatches button commands from the class detail editor: UPDATE, ADD, DELETE, UP and DOWN map to
 * the matching editor methods. Unknown commands are ignored.
 */
package pbl2011.gui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import pbl2011.mvc.Controller;
import pbl2011.mvc.View;

public class ClassDetailController extends Controller {
	private ClassDetailEditor detailView;

	public ClassDetailController(View detailView) {
		super(detailView);
		// The view must be a ClassDetailEditor, otherwise this cast throws ClassCastException.
		this.detailView = (ClassDetailEditor) detailView;
	}

	public void update() {}

	public void actionPerformed(ActionEvent event) {
		String action = event.getActionCommand();
		// No class is being edited, so every command is a no-op.
		if (detailView.clone == null) {
			return;
		}

		if ("UPDATE".equals(action)) {
			detailView.updateDetail();
		} else if ("ADD".equals(action)) {
			detailView.addModel();
		} else if ("DELETE".equals(action)) {
			detailView.deleteModel();
		} else if ("UP".equals(action)) {
			detailView.up();
		} else if ("DOWN".equals(action)) {
			detailView.down();
		}
	}

	public void mouseDragged(MouseEvent e) {}
	public void mouseMoved(MouseEvent e) {}
}
