/*
 * Tracks the selected class nodes or single arc, a drag rectangle and a clipboard, and drives undo
 * and redo against the model. A drag calls setStartPoint, then setEndPoint, then selectStatus,
 * which selects the nodes lying wholly inside the rectangle. copy clones the selected nodes and
 * the arcs joining them under fresh IDs; paste shifts and inserts those copies and pushes one
 * creation set to the model's UndoRedoModel. undo and redo walk the latest set, step each
 * element's own history and write the result back to the model, and most changes end with
 * model.changeModel.
 */
package pbl2011.mvc;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pbl2011.common.CommonConst;
import pbl2011.gui.State;
import pbl2011.model.AssociationArc;
import pbl2011.model.ClassNode;
import pbl2011.model.NodeArcSet;

/**
 * 選択した要素を管理するModelです。
 */
public class CurrentManager implements CommonConst {
	public Model model;
	// 選択した線を保管するクラスフィールドです。
	protected AssociationArc currentArc;

	private Point sPoint; // 選択範囲　始点
	private Point ePoint; // 選択範囲　終点
	private ArrayList<ClassNode> selectedClasses; //選択したクラス要素のリストを保管するクラスフィールドです。

	// コピーした要素を保管するクラスフィールドです。
	protected ArrayList<ClassNode> clipBoardC;
	protected ArrayList<AssociationArc> clipBoardA;

	/** コンストラクタ */
	public CurrentManager(Model model) {
		this.model = model;
		selectedClasses = new ArrayList<ClassNode>();
		clipBoardC = new ArrayList<ClassNode>();
		clipBoardA = new ArrayList<AssociationArc>();
	}

	/** 単数選択の場合は選択したクラス要素を取得します。*/
	public ClassNode getCurrentNode() {
		// Returns null when no node or more than one node is selected.
		if (selectedClasses.size() == 1) {
			return selectedClasses.get(0);
		} else {
			return null;
		}
	}

	/** 単数選択一の場合はクラス要素を指定します。*/
	public void setCurrentNode(ClassNode currentNode) {
		// Selecting a node clears any selected arc, and setCurrentArc clears the node list, so the
		// two setters never leave both kinds selected.
		selectedClasses.clear();
		selectedClasses.add(currentNode);

		this.currentArc = null;

		model.changeModel();
	}

	/** 単数選択の場合は選択した線要素を取得します。*/
	public AssociationArc getCurrentArc() {
		return this.currentArc;
	}

	/** 単数選択の場合は線要素を指定します。*/
	public void setCurrentArc(AssociationArc currentArc) {
		this.currentArc = currentArc;
		this.selectedClasses.clear();
		model.changeModel();
	}

	/** データを消去します */
	public void clear() {
		this.currentArc = null;
		this.selectedClasses.clear();
	}

	/** 選択範囲の始点を指定します */
	public void setStartPoint(Point p) {
		// Starting a drag drops the current selection, and ePoint equals sPoint so a zero-size
		// rectangle exists before the first move.
		clear();
		sPoint = p;
		ePoint = p;
	}

	/** 選択範囲の終点を指定します */
	public void setEndPoint(Point p) {
		ePoint = p;
	}

	/**
	 * 選択範囲を取得します。 (始点または終点が指定されていない場合はnullを返却)
	 * 
	 * @return 選択範囲
	 */
	public Rectangle getSelectRect() {
		return calcRect(sPoint, ePoint);
	}

	/** 選択範囲で選択した要素を確定します */
	public void selectStatus() {
		// Without a started drag nothing happens and the selection is unchanged.
		if (sPoint == null || ePoint == null) {
			return;
		}

		Rectangle selectRect = calcRect(sPoint, ePoint);
		ArrayList<ClassNode> classList = model.getAllActiveClassData();
		ArrayList<ClassNode> currentList = new ArrayList<ClassNode>();
		for (ClassNode node : classList) {
			// Rectangle.contains needs the node's whole rectangle inside the drag area; a node
			// that only overlaps it is not selected.
			if (selectRect.contains(node.getRectangle())) {
				currentList.add(node);
			}
		}
		addCurrentClasses(currentList);

		// Both points are reset so getSelectRect returns null until the next drag starts.
		sPoint = null;
		ePoint = null;
	}

	/**
	 * 2点の座標から四角を算出します。(例：始点と終点を正しく整形)
	 * 
	 * @param start 始点
	 * @param end 終点
	 * @return 四角(いずれかの点がnullの場合はnull)
	 */
	private Rectangle calcRect(Point start, Point end) {
		if (start == null || end == null) {
			return null;
		}

		int width;
		int x;
		// The corners are ordered so width and height are never negative; for start (10,20) and
		// end (4,30) this gives x=4, width=6, y=20, height=10.
		if (end.x > start.x) {
			width = end.x - start.x;
			x = start.x;
		} else {
			width = start.x - end.x;
			x = end.x;
		}

		int height;
		int y;
		if (end.y > start.y) {
			height = end.y - start.y;
			y = start.y;
		} else {
			height = start.y - end.y;
			y = end.y;
		}

		return new Rectangle(x, y, width, height);
	}

	/** 選択した要素のリストを渡します。*/
	public ArrayList<ClassNode> getCurrentNodeList() {
		// Returns the selection list itself, so changes made by a caller change the selection.
		return selectedClasses;
	}

	/** クラスを選択することに追加します。*/
	public void addCurrentClasses(ArrayList<ClassNode> cNodes) {
		selectedClasses.addAll(cNodes);
		model.changeModel();
	}

	/** クラスを選択することに追加します。*/
	public void addCurrentClasses(ClassNode cNode) {
		selectedClasses.add(cNode);
		model.changeModel();
	}

	/** コピーします。*/
	public void copy() {
		clipBoardC.clear();
		clipBoardA.clear();

		Map<Integer, Integer> sourceTargetMap = new HashMap<Integer, Integer>();
		for (ClassNode node : this.getCurrentNodeList()) {
			// 同じIDはあってはいけないので、再IDを付与する
			int classId = model.getNextClassId();
			sourceTargetMap.put(node.classId, classId);

			ClassNode clipBoardData = node.clone();
			clipBoardData.classId = classId;
			// The clone's undo history is cleared so that paste, as a creation, starts it afresh.
			clipBoardData.clearUndoRedoModel();
			clipBoardC.add(clipBoardData);
		}

		// IDリスト作成
		ArrayList<Integer> selectIdList = new ArrayList<Integer>();
		for (ClassNode node : selectedClasses) {
			selectIdList.add(node.classId);
		}

		// 関連線をリスト化
		for (AssociationArc arc : model.getAllActiveAssociationArc()) {
			// Only arcs with both ends selected are copied; their ends are then remapped through
			// sourceTargetMap so the copy joins the copied nodes.
			if (!selectIdList.contains(arc.classIdSource)
					|| !selectIdList.contains(arc.classIdTarget)) {
				continue;
			}

			AssociationArc clipBoardData = arc.clone();
			clipBoardData.assocId = model.getNewAssocId();
			clipBoardData.classIdSource = sourceTargetMap
					.get(arc.classIdSource);
			clipBoardData.classIdTarget = sourceTargetMap
					.get(arc.classIdTarget);
			clipBoardData.clearUndoRedoModel();
			clipBoardA.add(clipBoardData);
		}
	}

	/** 貼り付けします。*/
	public void paste() {
		// The pasted nodes become the new selection, and addAll copies the references, so clearing
		// the clipboard afterwards leaves them selected.
		clear(); // 現在の要素選択をクリア

		NodeArcSet nodeArc = new NodeArcSet();
		// As a creation set, tryPush starts every element's history afresh, and undo later removes
		// these elements from the model.
		nodeArc.setCreateFlg(true);

		/***********************
		 * クラス要素の貼り付け
		 **********************/
		// クラス要素の位置をずらす
		for (ClassNode node : clipBoardC) {
			// Each pasted node is shifted by 48 on both axes, with State.width and State.height
			// passed along.
			node.moveDelta(48, 48, State.width, State.height);
		}

		// 選択クラス要素の更新
		this.addCurrentClasses(clipBoardC);

		// クラス要素を追加する
		model.addClass(clipBoardC);

		// Undo/Redoを登録(クラス)
		if (clipBoardC instanceof ArrayList<?>) {
			// The clipboard is emptied after this, so a second paste without a new copy inserts
			// nothing.
			for (ClassNode entry : clipBoardC) {
				nodeArc.add(entry);
			}
		}

		// クリップボードをクリア
		clipBoardC.clear();

		/***********************
		 * 関連線の貼り付け
		 **********************/

		// 関連線を追加する
		model.addAssociation(clipBoardA);

		// Undo/Redoを登録(関連線)
		if (clipBoardA instanceof ArrayList<?>) {
			// Arcs are added after their end nodes, and both go into the same set, so one undo
			// removes the whole paste.
			for (AssociationArc entry : clipBoardA) {
				nodeArc.add(entry);
			}
		}

		// クリップボードをクリア
		clipBoardA.clear();

		// Undo/Redoモデルに登録
		model.undoredoModel.tryPush(nodeArc);
	}

	/** 切り取りします */
	public void cut() {
		// copy runs first so the clipboard is filled from the selection before deleteClass changes
		// the model.
		copy();
		model.deleteClass();
	}
	
	/** Undoします */
	public void undo() {
		if (model.undoredoModel.canUndo()) {
			// The set is read before the set-level undo at the end, because that undo removes it
			// from the list that getNodeArcSetLatest reads.
			boolean createFlg = model.undoredoModel.getNodeArcSetLatest().isCreate();
			for (int index = 0; index < model.undoredoModel.getNodeArcSetLatest().classNodeList.size(); index++) {
				if (model.undoredoModel.getNodeArcSetLatest().classNodeList.get(index).undoredoModel.canUndo()) {
					if (createFlg) {
						// For a creation the element is removed from the model, and stepping back
						// empties its single-entry history, so the restore below is skipped.
						model.removeClassById(model.undoredoModel.getNodeArcSetLatest().classNodeList.get(index).undoredoModel.getNodeLatest());
					}
					model.undoredoModel.getNodeArcSetLatest().classNodeList.get(index).undoredoModel.undoAction();
					
				}
				// For an edit, stepping back leaves the earlier snapshot last; with history [A,
				// B], undo drops B and writes A back to the model.
				if (model.undoredoModel.getNodeArcSetLatest().classNodeList.get(index).undoredoModel.canUndo()) {
					if (!createFlg) {
						model.setClassDataById(model.undoredoModel.getNodeArcSetLatest().classNodeList.get(index).undoredoModel.getNodeLatest());
					}
					
				}
			}
			for (int index = 0; index < model.undoredoModel.getNodeArcSetLatest().associationArcList.size(); index++) {
				if (model.undoredoModel.getNodeArcSetLatest().associationArcList.get(index).undoredoModel.canUndo()) {
					if (createFlg) {
						model.removeArcById(model.undoredoModel.getNodeArcSetLatest().associationArcList.get(index).undoredoModel.getArcLatest());
					}
					model.undoredoModel.getNodeArcSetLatest().associationArcList.get(index).undoredoModel.undoAction();
					
				}
				
				if (model.undoredoModel.getNodeArcSetLatest().associationArcList.get(index).undoredoModel.canUndo()) {
					if (!createFlg) {
						model.setArcDataById(model.undoredoModel.getNodeArcSetLatest().associationArcList.get(index).undoredoModel.getArcLatest());
					}
				}
			}
			// Runs last because it removes the set that the loops above read through
			// getNodeArcSetLatest.
			model.undoredoModel.undoAction();
		}
		// The selection is cleared whether or not anything was undone, and observers are notified.
		this.clear();
		model.changeModel();
	}
	
	/** Redoします */
	public void redo() {
		if (model.undoredoModel.canRedo()) {
			// The set-level redo runs first so the set is appended again and getNodeArcSetLatest
			// returns it.
			model.undoredoModel.redoAction();
			boolean createFlg = model.undoredoModel.getNodeArcSetLatest().isCreate();
			for (int index = 0; index < model.undoredoModel.getNodeArcSetLatest().classNodeList.size(); index++) {
				if (model.undoredoModel.getNodeArcSetLatest().classNodeList.get(index).undoredoModel.canRedo()) {
					model.undoredoModel.getNodeArcSetLatest().classNodeList.get(index).undoredoModel.redoAction();
					if (createFlg) {
						// A created node is added to the model as a clone, so the model object is
						// separate from the snapshot kept in the history.
						model.addClass(model.undoredoModel.getNodeArcSetLatest().classNodeList.get(index).undoredoModel.getNodeLatest().clone());
					}
					else {
						model.setClassDataById(model.undoredoModel.getNodeArcSetLatest().classNodeList.get(index).undoredoModel.getNodeLatest());
					}
				}
			}
			for (int index = 0; index < model.undoredoModel.getNodeArcSetLatest().associationArcList.size(); index++) {
				if (model.undoredoModel.getNodeArcSetLatest().associationArcList.get(index).undoredoModel.canRedo()) {
					model.undoredoModel.getNodeArcSetLatest().associationArcList.get(index).undoredoModel.redoAction();
					if (createFlg) {
						// Arcs are redone after nodes, the same order in which paste added them.
						model.addAssociation(model.undoredoModel.getNodeArcSetLatest().associationArcList.get(index).undoredoModel.getArcLatest().clone());
					}
					else {
						model.setArcDataById(model.undoredoModel.getNodeArcSetLatest().associationArcList.get(index).undoredoModel.getArcLatest());
					}
				}
			}
		}
		// As in undo, the selection is cleared and observers are notified even when there was
		// nothing to redo.
		this.clear();
		model.changeModel();
	}
}
