/*
 * Turns mouse presses, drags and releases on a UML canvas into class creation, arc drawing,
 * moving, resizing, vertex editing and area selection, and turns popup-menu choices into color,
 * line-style and delete actions. mousePressed picks a MouseEditState from the static State flags,
 * the current selection in cuMgr and what lies under the pointer; mouseDragged forwards to that
 * state, and mouseReleased pushes an undo snapshot, lets the state finish, then calls changeModel.
 * The state field is shared across these three handlers, so a press must come before drags and the
 * release. Popup items built in createPopMenue carry command strings that actionPerformed
 * dispatches on, and popPoint carries the press position from showPopup to the vertex actions.
 */
package pbl2011.gui;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import pbl2011.common.CommonConst;
import pbl2011.common.Util;
import pbl2011.model.AssociationArc;
import pbl2011.model.ClassNode;
import pbl2011.model.NodeArcSet;
import pbl2011.model.UndoRedoModel;
import pbl2011.mvc.Controller;
import pbl2011.mvc.View;

/**
 * Controlles UML Modeling adding, deleting, dragging and droping class or associations.
 */
public class UMLCanvasController extends Controller implements MouseListener {

	/**
	 * UML View
	 */
	private UMLCanvas UMLView;
	/**
	 * Support Undo / Redo
	 */
	public UndoRedoModel undoredoModel;
	/**
	 * For colour dialog
	 */
	private JColorChooser colorChooser;

	/**
	 * 現在のマウスの状態
	 */
	MouseEditState state;
	
	/**
	 * ポップアップメニュー
	 */
	JPopupMenu popClass;
	/**
	 * Shown for the current arc; addPoint and delPoint are kept as fields so showPopup can enable
	 * or disable them for each popup according to the arc's line style and vertex count.
	 */
	JPopupMenu popArc;
	JMenuItem addPoint;		// 自由につなげた線に対する頂点追加・削除のメニュー項目
	JMenuItem delPoint;
	/**
	 * Raw, unadjusted event coordinate; executeAddPoint and executeDelPoint run later, when the
	 * menu item fires, so they read this stored point instead of a fresh mouse position.
	 */
	Point popPoint;			// プルダウンを出したときのマウスの位置

	/**
	 * Constructor
	 * @param view activeView
	 */
	public UMLCanvasController(View view) {
		// The view is cast to UMLCanvas, so passing any other View throws ClassCastException; the
		// popup menus are built here once and reused for every popup.
		super(view);
		UMLView = (UMLCanvas)view;
		createPopMenue();

		undoredoModel = view.getModel().undoredoModel;
		colorChooser  = new JColorChooser();
	}

	/**
	 * モデルを更新する
	 */
	@Override
	public void update() {
		// クラスノード、アーク情報をモデルヘ格納する
		NodeArcSet set = new NodeArcSet();
		// Collects every active class and arc into one set so a single undo step covers the whole
		// diagram, then pushes it before refreshing the view.
		for(ClassNode node : myModel.getAllActiveClassData() ) {
			set.add(node);
		}
		for(AssociationArc arc : myModel.getAllActiveAssociationArc()) {
			set.add(arc);
		}
		// モデルを更新する
		undoredoModel.tryPush(set);
		myView.update();
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// The command strings must match those set in createPopMenue; an unmatched command falls
		// through and does nothing.
		String cmd = e.getActionCommand();
		
		if ("MODIFY_CLASS_COLOR".equals(cmd)) {
			executeChangeClassColor();
		} else if ("MODIFY_PACKAGE_COLOR".equals(cmd)) {
			executeChangePackageColor();
		} else if ("DEL_CLASS".equals(cmd)) {
			executeClassDelete();
		} else if ("DEL_ARC".equals(cmd)) {
			executeArcDelete();
		} else if ("RIGHT_ANGLE".equals(cmd)) {
			executeLine(CommonConst.AssocLineType.RIGHT_ANGLE);
		} else if ("RIGHT_ANGLE_H".equals(cmd)) {
			executeLine(CommonConst.AssocLineType.RIGHT_ANGLE_H);
		} else if ("STRAIGHT_LINE".equals(cmd)) {
			executeLine(CommonConst.AssocLineType.STRAIGHT_LINE);
		} else if ("FREE_LINE".equals(cmd)) {
			executeLine(CommonConst.AssocLineType.FREE_LINE);
		} else if ("ADD_POINT".equals(cmd)) {
			executeAddPoint();
		} else if ("DEL_POINT".equals(cmd)) {
			executeDelPoint();
		}
	}

	/**
	 * カレントノードの色変更用のダイアログ表示
	 * @return カレントノード先頭クラスノードのArray
	 */
	protected ArrayList<ClassNode> executeChangeClassColor() {

		// Builds a one-element list holding only the current node; the modal dialog blocks in
		// setVisible until closed, and ChangeClassColorListener is the OK handler given that list
		// and the shared chooser.
		ClassNode clNode = cuMgr.getCurrentNode();
		ArrayList<ClassNode> clNodeList = new ArrayList<ClassNode>();
		clNodeList.add(clNode);

		ActionListener okListener = new ChangeClassColorListener(this, clNodeList, colorChooser);

		JDialog dialog = JColorChooser.createDialog(
				UMLView, "Select Color", true, colorChooser, okListener, null);
		dialog.setVisible(true);
		return clNodeList;
	}

	/**
	 * カレントノードのパッケージ一括色変更用のダイアログ表示
	 * @return 同一パッケージクラスノードのArray
	 */
	protected ArrayList<ClassNode> executeChangePackageColor() {

		// Gathers every active class in the same package as the current node, so one color choice
		// applies to all of them.
		ClassNode clNode = cuMgr.getCurrentNode();
		// パッケージが同じClasssを取得
		ArrayList<ClassNode> allClNodeList = UMLView.getModel().getAllActiveClassData();
		ArrayList<ClassNode> clNodeList = new ArrayList<ClassNode>();
		for (ClassNode c :  allClNodeList) {
			// Equal names match, and a null package matches only another null package; for a
			// current node with package null, classes in any named package are skipped.
			if (clNode.getPackageName() != null && c.getPackageName()!= null) {
				if (clNode.getPackageName().equals(c.getPackageName())) {
					clNodeList.add(c);
				}
			} else if (clNode.getPackageName() == null && c.getPackageName()== null) {
				clNodeList.add(c);
			}
		}

		ActionListener okListener = new ChangeClassColorListener(this, clNodeList, colorChooser);

		JDialog dialog = JColorChooser.createDialog(
				UMLView, "Select Color", true, colorChooser, okListener, null);
		dialog.setVisible(true);
		return clNodeList;
	}

	/**
	 * クラス削除
	 */
	protected void executeClassDelete() {
		// Deletion is left entirely to the model; no undo set is pushed here, unlike
		// executeArcDelete.
		myModel.deleteClass();
	}

	/**
	 * アーク削除
	 */
	protected void executeArcDelete() {

		// The arc is marked with delFlag rather than removed, and the flagged arc is pushed as the
		// undo step; the current arc is cleared before changeModel so the redraw has no selection
		// pointing at it.
		NodeArcSet set = new NodeArcSet();
		AssociationArc arc = cuMgr.getCurrentArc();
		arc.delFlag  = true;
		set.add(arc);
		undoredoModel.tryPush(set);
		cuMgr.setCurrentArc(null);
		myModel.changeModel();
	}

	/**
	 * カレントアークの線種をlineStyleに変更する
	 * @param lineStyle	変更後の線種
	 */
	protected void executeLine(CommonConst.AssocLineType lineStyle) {

		// Switching to a free line seeds pointList from the vertices the view currently draws for
		// the arc, so the line keeps its shape; every other style clears the list and lets the
		// style define the route.
		AssociationArc ac = cuMgr.getCurrentArc();
		if(lineStyle.isFREE_LINE()) {	// 自由につなげた線に変更する場合
			// 線の頂点座標を設定する
			ac.pointList = UMLView.getArcPointList(ac);
		} else {				// 変更先がそれ以外
			ac.pointList = null;	// 頂点座標をクリアする
		}
		ac.lineStyle = lineStyle;	// 線種を設定する
		NodeArcSet set = new NodeArcSet();
		set.add(ac);
		undoredoModel.tryPush(set);
		myModel.changeModel();
	}

	/**
	 * 自由に繋がれた線にポイントを追加する
	 */
	protected void executeAddPoint() {
		// Inserts a vertex at the position where the popup was opened, then changeModel triggers
		// the redraw.
		UMLView.addArcPoint(popPoint);
		// 描画
		myModel.changeModel();	// complete set before repaint
	}

	/**
	 * 自由につながれた線の頂点を削除する
	 * @return 削除した頂点の頂点リスト上のインデックス（マイナスの場合は対象線の頂点でない）
	 */
	protected int executeDelPoint() {
		// Only a hit on one of the current free line's vertices is deleted; -1 means nothing was
		// hit and nothing changes.
		int del = pointClickCheck(popPoint);	// 処理すべき頂点の特定
		if(del > -1) {
			UMLView.delArcPoint(del);	// 頂点を削除し、結果、線を元どおりに描画する
			// 描画
			myModel.changeModel();	// complete set before repaint
		}
		return del;
	}

	@Override
	public void mouseMoved(MouseEvent arg0) {
	}

	/**
	 * マウスボタンがクリックされた
	 */
	@Override
	public void mouseClicked(MouseEvent e) { }


	/**
	 * マウスボタンが押された
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		// ポップアップメニュー
		showPopup(e);

		// Class hit tests use the adjusted point p, while the arc hit test uses the raw event
		// point.
		Point p = Util.adjust(e.getPoint());
		int pindex;
		ClassNode existingClass = UMLView.selectClass(p);
		AssociationArc existingArc = UMLView.selectArc(e.getPoint());
		// Pressing away from any class while a dependency mode is active calls changeToSelectMode
		// before the mode checks below are made.
		if ((State.arcSelect != null) && (existingClass == null)) {
			State.changeToSelectMode();
		}

		if (State.classSelect) {				// ★★クラス追加モードの場合★★

			// Returning here skips the repaint at the end of the method.
			if (!UMLView.mainCanvas) {
				// miniCanvasはクリックしてもクラス追加不可
				return;
			} 
			assert Util.debug("UMLView.classSelect");
			// 新しいクラスを追加してカレントにする
			state = new FrameMoveState(UMLView, p);
			cuMgr.setCurrentNode(UMLView.addNewClass(p));
			// pushを行う
			NodeArcSet set = new NodeArcSet();
			set.add(cuMgr.getCurrentNode());
			set.setCreateFlg(true);
			undoredoModel.tryPush(set);
			clearClassAddMode();
		} else if (State.arcSelect != null) {	// ★★依存クラス選択モードの場合★★

			if (!UMLView.mainCanvas) {
				// miniCanvasはクリックしても依存選択不可
				return;
			} 
			if (existingClass != null) { 
				assert Util.debug("UMLView.arcSelect");
				// 既存クラスをクリックした場合、そのクラスに依存を追加
				// The new arc is made, and pushed as a creation, in ArcDrawState.mouseReleased.
				state = new ArcDrawState(UMLView, existingClass, State.arcSelect);
			} else {
				// Pressing empty space in dependency mode only clears the selection; no state is
				// created.
				cuMgr.setCurrentNode(null);
				cuMgr.setCurrentArc(null);
			}
		} else if ((cuMgr.getCurrentNodeList().size() > 1)		// ★★カレントクラスが複数の場合★★
				&& (UMLView.selectClass(p, cuMgr.getCurrentNodeList()) != null)) {
			// The whole selection is moved only when the press hits one of the selected classes; a
			// press outside them falls through to the final else branch, because the size check on
			// the next branch fails.
			state = new FrameMoveState(UMLView, p);
		}
		else if(cuMgr.getCurrentNodeList().size() == 1) {	//★★カレントクラスが1つの場合★★
			// Knob checks run in order 1, 2, 3 and the first hit wins; the last argument tells
			// FrameResizeState which of the three checks matched.
			if(UMLView.mainCanvas) {
				Point anchor;
				if (( anchor = knobClickCheck1(p)) != null) {	// クラスにおいてフレームのリサイズを行う「ノブ（小四角）」に当たる場合
					//..リサイズ時の固定点をanchorに指定
					state = new FrameResizeState(UMLView, anchor, p, 1);
				}	else if (( anchor = knobClickCheck2(p)) != null) {	// クラスにおいてフレームのリサイズを行う「ノブ（小四角）」に当たる場合
					//..リサイズ時の固定点をanchorに指定
					state = new FrameResizeState(UMLView, anchor, p, 2);
				} else if (( anchor = knobClickCheck3(p)) != null) {	// クラスにおいてフレームのリサイズを行う「ノブ（小四角）」に当たる場合
					//..リサイズ時の固定点をanchorに指定
					state = new FrameResizeState(UMLView, anchor, p, 3);
				} else if (existingClass != null) {
					cuMgr.setCurrentNode(existingClass);
					state = new FrameMoveState(UMLView, p);
				} else if (existingArc != null) {
					cuMgr.setCurrentArc(existingArc);
				} else {
					cuMgr.setCurrentNode(null);
					cuMgr.setCurrentArc(null);
					state = new ModelSelectState(UMLView, p);
				}
			} else {
				// On the mini canvas neither knobs nor arcs are tested, only classes.
				if (existingClass != null) {
					cuMgr.setCurrentNode(existingClass);
					state = new FrameMoveState(UMLView, p);
				} else {
					cuMgr.setCurrentNode(null);
					cuMgr.setCurrentArc(null);
				}
			}
		}
		else {
			// Also reached with no current class or with several selected but missed; vertex hits
			// on the current free line are tested before classes, so a vertex drawn over a class
			// is still grabbed.
			if((cuMgr.getCurrentArc() != null)		// ★★カレントアークが存在し★★
					&& ((pindex = pointClickCheck(p)) > -1)) {	//★★頂点をクリックした場合★★
				state = new PointMoveState(UMLView, p, pindex);	// 頂点移動状態とする
				pindex = -1;
			} else if (existingClass != null) {	// クラスをクリックした場合に
				cuMgr.setCurrentNode(existingClass);				// 選択クラスとして、
				state = new FrameMoveState(UMLView, p);	// フレームをドラッグする
			} else if (existingArc != null) {
				cuMgr.setCurrentArc(existingArc);
			} else {
				// 何も無い個所を選択した場合、
				cuMgr.setCurrentNode(null);
				cuMgr.setCurrentArc(null);
				state = new ModelSelectState(UMLView, p);	// モデルの全選択
			}
		}

		// 再描画する
		UMLView.repaint();
	}

	//class追加モード解除
	protected void clearClassAddMode() {
		// Ends class-add mode.
		State.changeToSelectMode();
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {

	}

	/**
	 * マウスカーソルが当該コンポーネントから出た
	 */
	@Override
	public void mouseExited(MouseEvent arg0) {
		// Only a move state is dropped on exit, so a move cannot continue outside the component;
		// other states, such as resizing, keep receiving drags.
		if (this.state instanceof FrameMoveState) {
			this.state = null;
		}
	}

	/**
	 * マウスがドラッグされた
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		// Drags with no active state, such as after mouseExited dropped a move, are ignored.
		if(state == null) return;

		state.mouseDragged(e);
	}

	/**
	 * マウスボタンが離された
	 */
	@Override
	public void mouseReleased(MouseEvent e) {

		// ポップアップメニュー
		showPopup(e);

		// The popup check runs before this return because on some platforms the popup trigger
		// comes on release rather than on press.
		if (state == null)
			return;
		ArrayList<AssociationArc> arcList;
		ClassNode clNode;
		// The current class and every active arc touching it by classId are pushed before
		// state.mouseReleased runs, so the undo set holds all arcs whose routes follow the class
		// when it moves.
		if (cuMgr.getCurrentNode() != null) {
			// クラスをドラッグ＆ドロップした場合、それに関連するアーク情報をpushする。全て戻せるように。
			NodeArcSet arcset = new NodeArcSet();
			arcList = myModel.getAllActiveAssociationArc();
			clNode = cuMgr.getCurrentNode();
			arcset.add(clNode);
			for (AssociationArc arc : arcList) {
				if ( arc.classIdTarget == clNode.classId || arc.classIdSource == clNode.classId) {
					arcset.add(arc);
				}
			}
			undoredoModel.tryPush(arcset);
		}

		// アクションを実行する
		state.mouseReleased(e);

		// ウィンドウ更新
		myModel.changeModel();

	}

	/**
	 * ポップアップメニュー項目を生成する
	 */
	private void createPopMenue() {
		
		// Two separate menus: popClass for the current class and popArc for the current arc; every
		// item routes through actionPerformed on this controller.
		popClass = new JPopupMenu();
		
		popArc   = new JPopupMenu();
		
		// クラスのプルダウンメニュー項目を作成
		JMenu colorPop = new JMenu("色の変更");
		// 色の変更のサブプルダウンメニュー項目を作成
		// クラスの色を変更
		JMenuItem colorClassPop = new JMenuItem("クラス色");
		colorClassPop.setActionCommand("MODIFY_CLASS_COLOR");
		colorClassPop.addActionListener(this);
		// パッケージ単位のクラスの色を変更
		JMenuItem colorPackagePop = new JMenuItem("パッケージ色");
		colorPackagePop.setActionCommand("MODIFY_PACKAGE_COLOR");
		colorPackagePop.addActionListener(this);
		// サブプルダウンメニューに追加
		colorPop.add(colorClassPop);
		colorPop.add(colorPackagePop);
		// プルダウンメニューに追加
		popClass.add(colorPop);
		// クラスの削除
		JMenuItem delClassPop = new JMenuItem("削除");
		delClassPop.setActionCommand("DEL_CLASS");
		delClassPop.addActionListener(this);
		popClass.add(delClassPop);
		
		// 依存のプルダウンメニュー項目を作成
		// 線の直角化
		JMenu rightAnglePop = new JMenu("直角にする");
		JMenuItem rightAnglePopV = new JMenuItem("縦優先");
		rightAnglePopV.setActionCommand("RIGHT_ANGLE");
		rightAnglePopV.addActionListener(this);
		JMenuItem rightAnglePopH = new JMenuItem("横優先");
		rightAnglePopH.setActionCommand("RIGHT_ANGLE_H");
		rightAnglePopH.addActionListener(this);
		rightAnglePop.add(rightAnglePopV);
		rightAnglePop.add(rightAnglePopH);
		// 線の直線化
		JMenuItem parallelPop = new JMenuItem("直線にする");
		parallelPop.setActionCommand("STRAIGHT_LINE");
		parallelPop.addActionListener(this);
		// 線の自由化
		JMenuItem freePop = new JMenuItem("自由につなぐ");
		freePop.setActionCommand("FREE_LINE");
		freePop.addActionListener(this);
		// 頂点を追加
		addPoint = new JMenuItem("頂点を追加");
		addPoint.setActionCommand("ADD_POINT");
		addPoint.addActionListener(this);
		// 頂点を削除
		delPoint = new JMenuItem("頂点を削除");
		delPoint.setActionCommand("DEL_POINT");
		delPoint.addActionListener(this);
		// 依存の削除
		JMenuItem delArcPop = new JMenuItem("削除");
		delArcPop.setActionCommand("DEL_ARC");
		delArcPop.addActionListener(this);
		popArc.add(parallelPop);
		popArc.add(rightAnglePop);
		popArc.add(freePop);
		popArc.add(addPoint);
		popArc.add(delPoint);
		popArc.add(delArcPop);
	}
	
	/**
	 * ポップアップメニューを表示
	 * @param e MouseEvent
	 */
	private void showPopup(MouseEvent e){
		// Called from both press and release, since Swing reports the popup trigger on different
		// events per platform.
		if(e.isPopupTrigger()) {
			// プルダウンを出したときのマウスの位置を取得
			popPoint = e.getPoint();
			// A menu appears only when the click hits the current class or the current arc;
			// right-clicking anything unselected shows nothing.
			if((cuMgr.getCurrentNode() != null)				// カレントクラスが存在しており、
					&& cuMgr.getCurrentNode().equals(UMLView.selectClass(popPoint))){	// カレントクラスをクリックした場合
				// カレントクラスの色の変更、削除用
				popClass.show(e.getComponent(), e.getX(), e.getY());
			} else if((cuMgr.getCurrentArc() != null)	// カレントアークが存在しており、
					&& cuMgr.getCurrentArc().equals(UMLView.selectArc(popPoint))) {	//カレントアークをクリックした場合
				// カレントアークの線種変更、削除用
				addPoint.setEnabled(false);	// 頂点の追加は、線が自由につなげた線の場合
				delPoint.setEnabled(false);	// 頂点の削除は、線が自由につなげた線で頂点が3つ以上ある場合
				// Example: a free line whose pointList has 2 entries gets only "add vertex"; with
				// 3 or more, "delete vertex" is enabled too.
				if(cuMgr.getCurrentArc().lineStyle.isFREE_LINE()) {
					addPoint.setEnabled(true);	// 頂点を追加している
					if(cuMgr.getCurrentArc().pointList.length > 2) {
						delPoint.setEnabled(true); // 頂点が3つ以上ある
					}
				}
				popArc.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * 座標pの指し示す位置がカレントクラスのノブ上か調べる
	 * @param p 座標
	 * @return ノブ上の場合、フレームがリサイズされる時の固定点、ないならnull
	 */
	private Point knobClickCheck1(Point p) {
		// 選択されたフレームをリサイズ「ノブ」上をクリックしたかチェックする
		ClassNode cnode = cuMgr.getCurrentNode();

		//クラスノードの4つのノブに対する処理
		assert Util.debug("knobClickCheck1");
		// ノブ上（フレーム左上）
		if(hitKnob(p, cnode.p.x, cnode.p.y))
			return new Point(cnode.p.x + cnode.width, cnode.p.y + cnode.height1); // 左上クリック時の固定点座標
		// ノブ上（フレーム左下）
		if(hitKnob(p, cnode.p.x, cnode.p.y + cnode.height1))
			return new Point(cnode.p.x + cnode.width, cnode.p.y); // 左下クリック時の固定点座標

		// ノブ上（フレーム右上）
		if (hitKnob(p, cnode.p.x + cnode.width, cnode.p.y))
			return new Point(cnode.p.x, cnode.p.y + cnode.height1); // 右上クリック時の固定点座標
		// ノブ上（フレーム右下）
		if (hitKnob(p, cnode.p.x + cnode.width, cnode.p.y + cnode.height1))
			return new Point(cnode.p.x, cnode.p.y); // 右下クリック時の固定点座標

		// ノブ上でない
		return null;
	}
	
	/**
	 * 座標pの指し示す位置がカレントクラスのノブ上か調べる
	 * @param p 座標
	 * @return ノブ上の場合、フレームがリサイズされる時の固定点、ないならnull
	 */
	private Point knobClickCheck2(Point p) {
		// 選択されたフレームをリサイズ「ノブ」上をクリックしたかチェックする
		ClassNode cnode = cuMgr.getCurrentNode();

		//クラスノードの2つのノブに対する処理
		assert Util.debug("knobClickCheck2");
		// ノブ上（フレーム左下）
		if(hitKnob(p, cnode.p.x, cnode.p.y + cnode.height1 +cnode.height2)) {
			// Knobs at the bottom of the second section (height1 + height2); the anchor is the
			// opposite corner at the top of that section, so the first section stays fixed.
			// Example: p=(100,50), width 80, height1 20, height2 30 gives a left knob at (100,100)
			// and anchor (180,70).
			return new Point(cnode.p.x + cnode.width, cnode.p.y + cnode.height1); // 左下クリック時の固定点座標
		}
		// ノブ上（フレーム右下）
		if (hitKnob(p, cnode.p.x + cnode.width, cnode.p.y + cnode.height1 +cnode.height2)) {
			return new Point(cnode.p.x, cnode.p.y + cnode.height1); // 右下クリック時の固定点座標
		}

		// ノブ上でない
		return null;
	}

	/**
	 * Knobs on the bottom edge at height(); the anchor is the opposite corner at the bottom of the
	 * second section, so the sections above it stay fixed.
	 */
	private Point knobClickCheck3(Point p) {
		// 選択されたフレームをリサイズ「ノブ」上をクリックしたかチェックする
		ClassNode cnode = cuMgr.getCurrentNode();

		//クラスノードの2つのノブに対する処理
		assert Util.debug("knobClickCheck3");
		// ノブ上（フレーム左下）
		if(hitKnob(p, cnode.p.x, cnode.p.y + cnode.height())) {
			return new Point(cnode.p.x + cnode.width, cnode.p.y + cnode.height1+cnode.height2); // 左下クリック時の固定点座標
		}
		// ノブ上（フレーム右下）
		if (hitKnob(p, cnode.p.x + cnode.width, cnode.p.y + cnode.height())) {
			return new Point(cnode.p.x, cnode.p.y + cnode.height1 +cnode.height2); // 右下クリック時の固定点座標
		}

		// ノブ上でない
		return null;
	}

	/**
	 * 原点x, y, 単位サイズsに置かれたノブ上に点pがあるか確認する
	 * @param p 点
	 * @param x ノブの原点x座標
	 * @param y ノブの原点y座標
	 * @return true if hit, false if not hit
	 */
	private boolean hitKnob(Point p, int x, int y) {
		// Hit area is a 6×6 square centered on the knob; for a knob at (100,100) the Rectangle is
		// (97,97,6,6), and contains accepts x and y from 97 to 102.
		final int s = 6;
		return new Rectangle(x-s/2, y-s/2, s, s).contains(p);
	}

	/**
	 * ポイントクリックチェック
	 * @param p クリック座標点
	 * @return 処理すべき頂点の頂点リスト上のインデックス。-1は処理なし
	 */
	private int pointClickCheck(Point p) {
		// 選択された直線において頂点をクリックしたかチェックする
		AssociationArc ac = cuMgr.getCurrentArc();

		// Vertex editing applies only to a selected free line; every other case returns -1.
		if(ac == null)				// 現在選択された線がない？
			return -1;		// 処理なし、と戻る
		if(! ac.lineStyle.isFREE_LINE())	// 自由につなげた線でない？
			return -1;		// 同上
		
		// Vertices are scanned in list order, so where hit areas overlap the lowest index wins.
		Point[] vartex = ac.pointList;
		for(int i = 0; i < vartex.length; i++) {
			if(hitPoint(p, vartex[i].x, vartex[i].y)) {
				return i;
			}
		}
		return -1;				// 頂点位置リクエストでない
	}

	/**
	 * 原点x, y, 固定サイズに置かれたポイント上に座標が存在するかを確認する
	 * @param p ポイントの抽出を行う座標データ
	 * @param x ポイント原点X座標
	 * @param y ポイント原点Y座標
	 * @return ポイント上にあるか。true: あり、 false: なし
	 */
	private boolean hitPoint(Point p, int x, int y) {
		// Vertex hit area is 8×8, larger than the 6×6 knobs; a vertex at (50,50) accepts x and y
		// from 46 to 53.
		final int size = 8;		// ポイントのサイズ
			return new Rectangle(x - size / 2, y - size / 2, size, size).contains(p);
	}

}
