/*
 * Keeps history lists of class node snapshots, arc snapshots and sets of both, each paired with a
 * Swing UndoManager whose edits remove the last list entry on undo and append the same entry again
 * on redo. tryPush clones each element of an incoming NodeArcSet, appends the clone to that
 * element's own UndoRedoModel history and registers an edit there. If any clone was gathered into
 * the new set, the set is also recorded in this instance's list with an edit of its own. After an
 * undo or redo, the getLatest methods therefore return the entry for the manager's current
 * position.
 */
package pbl2011.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

/**
 * 要素のUndo/Redo情報を管理するModelです
 */
public class UndoRedoModel {
	/**
	 * When this instance belongs to a class node, holds that node's snapshots; the last entry is
	 * its current state.
	 */
	private List<ClassNode> classNodeList;
	private List<AssociationArc> associationArcList;
	/**
	 * Sets recorded by tryPush on this instance; the manager's undo and redo remove or re-append
	 * the last one.
	 */
	private List<NodeArcSet> nodearcSetList;
	protected UndoManager undoManager;

	/**
	 * コンストラクタ
	 * */
	public UndoRedoModel() {
		this.classNodeList = new ArrayList<ClassNode>();
		this.associationArcList = new ArrayList<AssociationArc>();
		this.nodearcSetList = new ArrayList<>();
		this.undoManager = new UndoManager();
	}

	/**
	 * 初期化
	 */
	public void initializeUndoRedoModel() {
		// Replaces the lists and the manager with new ones, dropping all history; lists obtained
		// earlier through the getters still refer to the old objects.
		this.classNodeList = new ArrayList<ClassNode>();
		this.associationArcList = new ArrayList<AssociationArc>();
		this.nodearcSetList = new ArrayList<>();
		this.undoManager = new UndoManager();
	}

	/** クラス要素リスト取得 */
	public List<ClassNode> getClassNodeList() {
		return classNodeList;
	}

	/** 線要素リスト取得 */
	public List<AssociationArc> getAssociationArcList() {
		return associationArcList;
	}

	/** クラスと線のセットリスト取得 */
	public List<NodeArcSet> getNodeArcSetList() {
		return nodearcSetList;
	}

	/**
	 * 時系列一番大きいクラス要素情報を取得します。
	 * @return クラス要素情報
	 */
	public ClassNode getNodeLatest() {
		// The latest entry is the last element; on an empty list get(-1) throws
		// IndexOutOfBoundsException.
		return classNodeList.get(classNodeList.size() - 1);
	}

	/**
	 * 時系列一番大きい線要素情報を取得します。
	 * @return 線要素情報
	 */
	public AssociationArc getArcLatest() {
		return associationArcList.get(associationArcList.size() - 1);
	}

	/**
	 * 時系列一番大きいクラスと線のセット情報を取得します。
	 * @return クラスと線のセット情報
	 */
	public NodeArcSet getNodeArcSetLatest() {
		return nodearcSetList.get(nodearcSetList.size() - 1);
	}

	/**
	 * クラスと線のセット情報を追加します。
	 * @param nodearcSet クラスと線のセット情報
	 * @return 追加成功の場合trueを返却
	 */
	public boolean tryPush(NodeArcSet nodearcSet) {
		// The pushed set holds clones, so later edits to the caller's elements do not alter
		// recorded history.
		NodeArcSet newNodearcSet = new NodeArcSet();
		if (nodearcSet != null) {
			if (nodearcSet.isCreate()) {
				newNodearcSet.setCreateFlg(true);
			}

			for (ClassNode entry : nodearcSet.classNodeList) {
				if (entry != null) {
					ClassNode newClassNode = entry
							.clone();
					// For a creation set the history is cleared first, so the created state
					// becomes its only entry.
					if (newNodearcSet.isCreate()) {
						newClassNode.undoredoModel.classNodeList.clear();
					}
					// A node is skipped when its history is non-empty and the clone equals the
					// latest snapshot, so an unchanged node adds no entry.
					if (!(newClassNode.undoredoModel.classNodeList.size() > 0 && newClassNode
							.equals(entry.undoredoModel
									.getNodeLatest()))) {
						// With an empty history and no creation flag, the snapshot is still stored
						// and registered as the baseline but is left out of the set; if every
						// element is like this the set stays empty and tryPush returns false.
						if (newClassNode.undoredoModel.classNodeList.size() != 0
								|| newNodearcSet.isCreate()) {
							newNodearcSet.add(newClassNode);
						}
						newClassNode.undoredoModel.classNodeList
								.add(newClassNode);
						newClassNode.undoredoModel.undoManager
								.undoableEditHappened(new UndoableEditEvent(
										this, new ClassUndoRedoAbleModel(
												newClassNode,
												newClassNode.undoredoModel
														.getClassNodeList())));
					}
				}
			}

			// Arcs go through the same steps as class nodes, except that the duplicate check
			// compares the clone with the latest entry of the clone's own history.
			for (AssociationArc entry : nodearcSet.associationArcList) {
				if (entry != null) {
					AssociationArc newAssociationArc = entry
							.clone();
					if (newNodearcSet.isCreate()) {
						newAssociationArc.undoredoModel.associationArcList
								.clear();
					}
					if (!(newAssociationArc.undoredoModel.associationArcList
							.size() > 0 && newAssociationArc
							.equals(newAssociationArc.undoredoModel
									.getArcLatest()))) {
						if (newAssociationArc.undoredoModel.associationArcList
								.size() != 0
								|| newNodearcSet.isCreate()) {
							newNodearcSet.add(newAssociationArc);
						}
						newAssociationArc.undoredoModel.associationArcList
								.add(newAssociationArc);
						newAssociationArc.undoredoModel.undoManager
								.undoableEditHappened(new UndoableEditEvent(
										this,
										new ArcUndoRedoAbleModel(
												newAssociationArc,
												newAssociationArc.undoredoModel
														.getAssociationArcList())));
					}
				}
			}

			// Only a set with at least one element is recorded; a null argument or a set with no
			// changes returns false.
			if (!newNodearcSet.isEmpty()) {
				nodearcSetList.add(newNodearcSet);
				this.undoManager.undoableEditHappened(new UndoableEditEvent(
						this, new UndoRedoAbleModel(newNodearcSet, nodearcSetList)));
				return true;
				
			}
		}
		return false;
	}

	/**「元に戻す」が可能かチェックします。*/
	public boolean canUndo() {
		return undoManager.canUndo();
	}

	/**「やり直し」が可能かチェックします。*/
	public boolean canRedo() {
		return undoManager.canRedo();
	}

	/**「元に戻す」を実行*/
	public void undoAction() {
		try {
			// UndoManager.undo runs undo on the most recent edit, which here trims the matching
			// history list.
			undoManager.undo();
		} catch (CannotRedoException cre) {
			cre.printStackTrace();
		}
	}

	/**「やり直し」を実行*/
	public void redoAction() {
		try {
			undoManager.redo();
		} catch (CannotRedoException cre) {
			cre.printStackTrace();
		}
	}

	/**
	 * Undo drops the last class node snapshot and redo appends the kept snapshot again, so the
	 * list length follows the manager's position.
	 */
	class ClassUndoRedoAbleModel extends AbstractUndoableEdit {
		protected List<ClassNode> classNodeList;
		protected ClassNode classNode;

		/** コンストラクタ */
		public ClassUndoRedoAbleModel(ClassNode classNode,
				List<ClassNode> classNodeList) {
			this.classNodeList = classNodeList;
			this.classNode = classNode;
		}

		/** 変更点を文字列で返却します */
		public String getPresentationName() {
			return "Class Undo/Redo";
		}

		/** undoを実行します */
		public void undo() {
			// super.undo throws CannotUndoException when this edit cannot be undone, before the
			// list is touched.
			super.undo();
			classNodeList.remove(classNodeList.size() - 1);
		}

		/** redoを実行します */
		public void redo() {
			super.redo();
			classNodeList.add(classNode);
		}
	}

	/**
	 * Does for arc snapshots what ClassUndoRedoAbleModel does for class nodes.
	 */
	class ArcUndoRedoAbleModel extends AbstractUndoableEdit {
		protected List<AssociationArc> associationArcList;
		protected AssociationArc associationArc;

		/** コンストラクタ */
		public ArcUndoRedoAbleModel(AssociationArc associationArc,
				List<AssociationArc> associationArcList) {
			this.associationArcList = associationArcList;
			this.associationArc = associationArc;
		}

		/** 変更点を文字列で返却します */
		public String getPresentationName() {
			return "Arc Undo/Redo";
		}

		/** undoを実行します */
		public void undo() {
			super.undo();
			associationArcList.remove(associationArcList.size() - 1);

		}

		/** redoを実行します */
		public void redo() {
			super.redo();
			associationArcList.add(associationArc);
		}
	}

	/**
	 * Does for whole node and arc sets what ClassUndoRedoAbleModel does for single nodes, acting
	 * on the set list of the owning instance.
	 */
	class UndoRedoAbleModel extends AbstractUndoableEdit {
		protected List<NodeArcSet> nodearcSetList;
		protected NodeArcSet nodearcSet;

		/** コンストラクタ */
		public UndoRedoAbleModel(NodeArcSet nodearcSet, List<NodeArcSet> nodearcSetList) {
			this.nodearcSetList = nodearcSetList;
			this.nodearcSet = nodearcSet;
		}

		/** 変更点を文字列で返却します */
		public String getPresentationName() {
			return "Class and Arc Undo/Redo";
		}

		/** undoを実行します */
		public void undo() {
			super.undo();
			nodearcSetList.remove(nodearcSetList.size() - 1);
		}

		/** redoを実行します */
		public void redo() {
			super.redo();
			nodearcSetList.add(nodearcSet);
		}
	}
}
