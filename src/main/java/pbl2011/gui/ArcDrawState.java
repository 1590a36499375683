/*
 * A mouse-edit state for drawing an association arc from a source class node. While the mouse is
 * dragged, a preview runs from the node's centre to the grid-snapped pointer. On release over a
 * different class, the arc is added and recorded for undo/redo.
 */
package pbl2011.gui;

import java.awt.Point;
import java.awt.event.MouseEvent;

import pbl2011.common.CommonConst;
import pbl2011.common.Util;
import pbl2011.model.AssociationArc;
import pbl2011.model.ClassNode;
import pbl2011.model.NodeArcSet;

class ArcDrawState extends MouseEditState {
	private ClassNode orgNode;
	protected CommonConst.AssocType kind;

	public ArcDrawState(UMLCanvas canvas, ClassNode orgNode, CommonConst.AssocType kind) {
		super(canvas, null);
		this.orgNode = orgNode;
		this.kind = kind;
		if (orgNode != null) {
			// The preview starts at the centre of the source node.
			this.currPt = new Point(orgNode.p.x + orgNode.width / 2, orgNode.p.y + orgNode.height() / 2);
		}
	}

	public void mouseDragged(MouseEvent e) {
		Point pt = Util.adjust(e.getPoint());
		UMLView.setCurrPoint(currPt, pt);
	}

	public void mouseReleased(MouseEvent e) {
		Point pt = e.getPoint();
		// The raw point, not the snapped one, decides which class was hit.
		ClassNode c = UMLView.selectClass(pt);
		// The preview is cleared before the target is checked, so it disappears even when the
		// release lands on nothing.
		UMLView.setCurrPoint(null, null);

		// A release on empty space or on the source node itself adds nothing.
		if (c != null && !c.equals(orgNode)) {
			AssociationArc arc = UMLView.addNewArc(orgNode, c, kind);
			// The new arc is wrapped in a set flagged as a creation and offered to the model's
			// undo/redo stack.
			NodeArcSet nodeArcSet = new NodeArcSet();
			nodeArcSet.add(arc);
			nodeArcSet.setCreateFlg(true);
			UMLView.getModel().undoredoModel.tryPush(nodeArcSet);
		}
	}
}
