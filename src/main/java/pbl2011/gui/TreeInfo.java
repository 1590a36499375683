/*
 * Displays the model's active classes that are not built in as a Swing tree, grouped under one
 * node per package, with each class holding child nodes for its attributes and methods, and keeps
 * the tree's selection in step with the current class held by cuMgr. draw reads the active list,
 * asks needDraw whether the list or the current class changed, then rebuilds the nodes and
 * reselects. Clicking a class node pushes that class into cuMgr and stores a clone in
 * currNodeCopy, which needDraw later compares against. selectNode, selectPackage and currNodeCopy
 * are shared by the rebuild, the selection sync and the listener.
 */
package pbl2011.gui;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import pbl2011.common.CommonConst;
import pbl2011.model.Attribute;
import pbl2011.model.ClassNode;
import pbl2011.model.Method;
import pbl2011.model.PackageManager;
import pbl2011.mvc.Controller;
import pbl2011.mvc.Model;
import pbl2011.mvc.View;

public class TreeInfo extends View {

	TreeInfo(Model _model) {
		super(_model);
		// The layout is set before initialize so the tree added there fills the panel.
		this.setLayout(new GridLayout());
		initialize();
	}
	
	/**
	 * 選択中のクラスノードが変更した場合、再描画のフラグを立てる
	 * @param activeNodeList_ アクティブなクラスのリスト
	 */
	private boolean needDraw(ArrayList<ClassNode> activeNodeList_){
		// List equality compares element by element, so when the classes are unchanged only a
		// change of the current class forces a redraw; a current node of null with a stored copy
		// clears the copy and redraws, which clears the selection.
		if(activeNodeList_.equals(currClassNodeList)){
			
			ClassNode chosenNode = cuMgr.getCurrentNode();
			if(chosenNode == null){
				if(currNodeCopy == null){
					return false;
				}
				currNodeCopy = null;
				return true;
				
			}else if(chosenNode.equals(currNodeCopy)){
				return false;
			}
		}else{
			// Stores the new list for the next comparison; the copy is refreshed by
			// changeSelectionPath, not here.
			currClassNodeList = activeNodeList_;
			
		}
		return true;
	}

	/**
	 * アクティブなクラスツリーの表示を変更する。
	 */
	private void changeTreeModel(ArrayList<ClassNode> activeNodeList_){
		// Built per rebuild, so each packageId gets one package node shared by all its classes.
		HashMap<Integer, DefaultMutableTreeNode> pkgMap = new HashMap<Integer, DefaultMutableTreeNode>();
		// The old tree nodes are detached here. checkSelected below points selectNode at the
		// rebuilt node of the same class, kind and name.
		rootNode.removeAllChildren();
		
		for(ClassNode eachNode : activeNodeList_){
			if(eachNode.isBuiltInClass == false){
				DefaultMutableTreeNode eachClassTNode = new OriginalTreeNode(eachNode.className, eachNode.classId, CommonConst.TreeType.CLASS);
				getPackageNode(rootNode, pkgMap, eachNode.packageId).add(eachClassTNode);
				
				checkSelected(eachNode.className, eachClassTNode);
				
				for(Attribute eachAttribute : eachNode.attributeList){
					eachClassTNode.add(new OriginalTreeNode(eachAttribute.attributeName, eachNode.classId, CommonConst.TreeType.ATTR));
					// getLastChild is the node just added, so checkSelected sees the new member
					// node.
					checkSelected(eachAttribute.attributeName, (DefaultMutableTreeNode) eachClassTNode.getLastChild());
				}
				for(Method eachMethod : eachNode.methodList){
					eachClassTNode.add(new OriginalTreeNode(eachMethod.methodName, eachNode.classId, CommonConst.TreeType.METHOD));
					checkSelected(eachMethod.methodName, (DefaultMutableTreeNode) eachClassTNode.getLastChild());
				}
			}
		}
		// Without reload the JTree keeps showing the detached nodes.
		treeModel.reload();
	}
	
	/**
	 * クラスのノードの選択をする。
	 * 表示位置の変更はしない。
	 * CUManagerのcurrentNodeが1つだけセットされている時に、1つのクラスノードを選択状態にするメソッド
	 * */
	private void changeSelectionPath(){
		
		ArrayList<ClassNode> chosenNodeList = cuMgr.getCurrentNodeList();
		ClassNode chosenNode = cuMgr.getCurrentNode();
		// The tree shows a selection only when exactly one class is current.
		if(chosenNodeList == null || chosenNodeList.size() != 1 || chosenNode == null){
			this.tree.clearSelection();
			collapseAll();
			return;
		}
	
		if(selectNode != null){
			// Member nodes carry their class's id too, so a selected member of the chosen class
			// also ends here and leaves expansion untouched.
			if(selectNode.getClassId() == chosenNode.classId){
				return;
			}else{
				// Records the old parent so expandSelectPackage can skip collapsing when the new
				// class sits in the same package.
				selectPackage = (OriginalTreeNode) selectNode.getParent();
				
			}
		}
		
		OriginalTreeNode classTNode = trySelectTreeNode(chosenNode);
		if(classTNode == null || classTNode.getPath() == null){
			return;	
		}

		OriginalTreeNode packageTNode = (OriginalTreeNode) classTNode.getParent();
		expandSelectPackage(packageTNode);

		TreePath classPath = new TreePath(classTNode.getPath());
		this.tree.setSelectionPath(classPath);
		
		selectNode = classTNode;
		// A snapshot, so needDraw compares against the state at selection time.
		currNodeCopy = chosenNode.clone();
	}

	/**
	 * 引数のノードと同じクラスのツリーノードを返す
	 * 見つからなかった場合、nullを返す。
	 */
	private OriginalTreeNode trySelectTreeNode(ClassNode targetNode){
		if(targetNode == null){
			return null;
		}
		
		// Breadth first reaches class nodes before their members; the first class node with the
		// same classId wins.
		Enumeration<?> e = this.rootNode.breadthFirstEnumeration();
		OriginalTreeNode tNode = null;
		
		while(e.hasMoreElements()){
			tNode = (OriginalTreeNode)e.nextElement();
					
			if(tNode.getKind().isCLASS() && targetNode.classId == tNode.getClassId()){
				return tNode;
			}
		}

		return null;
		
	}
	/**
	 * ツリーノードを全て閉じる。
	 * */
	private void collapseAll() {
		// Rows are collapsed from the bottom up because collapsing a row removes the rows beneath
		// it and would shift later indices.
		for(int i = this.tree.getRowCount() - 1; i >= 0; i--){
			this.tree.collapseRow(i);
		}
	}
	
	/**
	 * 引数で与えられたパッケージを展開する。
	 * */
	private void expandSelectPackage(OriginalTreeNode selectPackage_){
		// Reference comparison; the same package node keeps the user's current expansion.
		if(selectPackage == selectPackage_){
			return;
		}else{

			collapseAll();
			this.tree.expandPath(new TreePath(selectPackage_.getPath()));
		}
	}
	
	protected DefaultMutableTreeNode getPackageNode(DefaultMutableTreeNode parentNode, Map<Integer, DefaultMutableTreeNode> map, int packageId){
		DefaultMutableTreeNode pkgNode = map.get(packageId);
		if(pkgNode == null){
			String packageName = PackageManager.getPackageName(packageId);
			pkgNode = new OriginalTreeNode(packageName, packageId, CommonConst.TreeType.PACKAGE);
			map.put(packageId, pkgNode);
		}
		// Adding an existing child moves it to the end of parentNode instead of duplicating it.
		parentNode.add(pkgNode);
		return pkgNode;
	}
	
	protected void checkSelected(String tNodeName_, DefaultMutableTreeNode tNode_) {
		if(selectNode == null){
			return;
		}

		// Same name, class and kind, so a member or a class of another class is not taken.
		OriginalTreeNode tNode = (OriginalTreeNode)tNode_;
		if(tNodeName_.equals(selectNode.getUserObject())
				&& tNode.getClassId() == selectNode.getClassId() && tNode.getKind() == selectNode.getKind()){
			selectNode = tNode;
		}
	}
	
	/**
	 * 選択する対象のノードがなくなっていないかを確認する。
	 */
	protected void checkSelectedNode() {
		if (selectNode == null) {
			return;
		} else if (cuMgr.getCurrentNode() == null) {
			return;
		} else if (selectNode.getClassId() != cuMgr.getCurrentNode().classId) {
			selectNode = null;
		}
	}
	
	@Override
	protected void initialize() {
		// The root is hidden by setRootVisible(false), so package nodes appear as top-level rows.
		rootNode = new OriginalTreeNode("", -1, CommonConst.TreeType.ROOT);
		treeModel = new DefaultTreeModel(rootNode);
		tree = new JTree(treeModel);
			
		tree.setCellRenderer(new TreeCellRenderer());
		this.tree.setRootVisible(false);
		tree.addTreeSelectionListener(new TreeSelectionListener(){
			
			@Override
			public void valueChanged(TreeSelectionEvent vcEvent){
				// Any selected node, member nodes included, becomes selectNode; only class nodes
				// go on to change the current class.
				selectNode = (OriginalTreeNode) tree.getLastSelectedPathComponent();
				if(selectNode == null ||!selectNode.getKind().isCLASS()){
					return;
				}
				
				ClassNode treeClassNode = myModel.getClassData(selectNode.getClassId());
				// An identity check skips re-setting the object that is already current.
				if(treeClassNode == null || treeClassNode == cuMgr.getCurrentNode()){
					return;
				}
				cuMgr.setCurrentNode(treeClassNode);
				currNodeCopy = treeClassNode.clone();
			}
		});
		
		this.add(tree);
		
		this.validate();
		
		//initialize後にdraw()を1回必ず行う
		draw();
	}


	@Override
	protected Controller makeController() {
		return null;
	}
	@Override
	protected void draw() {
		
		ArrayList<ClassNode> activeNodeList = myModel.getAllActiveClassData();
		
		if(needDraw(activeNodeList) == false){
			return;
		}
		changeTreeModel(activeNodeList);
		// Runs after the rebuild because it searches the new nodes.
		changeSelectionPath();
		
	}

	protected JTree tree;
	DefaultMutableTreeNode rootNode;
	protected DefaultTreeModel treeModel;
	/**
	 * Starts null, so the first draw always finds the list changed and builds the tree.
	 */
	protected ArrayList<ClassNode> currClassNodeList;
	OriginalTreeNode selectNode = null;
	ClassNode currNodeCopy = null;
	OriginalTreeNode selectPackage = null;
}
