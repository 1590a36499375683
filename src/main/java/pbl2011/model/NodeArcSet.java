package pbl2011.model;

import java.util.ArrayList;
import java.util.List;

/**
 * クラスノードとクラス間関連の集合
 * 
 */
public class NodeArcSet {


	/**
	 * Holds any ClassNode subtype, e.g. ClassModel.
	 */
	public List<ClassNode> classNodeList = new ArrayList<ClassNode>();
	/**
	 * クラス間関連リスト
	 */
	public List<AssociationArc> associationArcList = new ArrayList<AssociationArc>();
	
	/**
	 * クラスノードのコピー用
	 * true:コピー
	 */
	private boolean createFlg = false;
	/**
	 * ClassNodeを追加
	 * @param e ClassNode
	 * @return NodeArcSet 
	 */
	public NodeArcSet add(ClassNode e){
		// Returns this so several adds can be chained.
		classNodeList.add(e);
		return this;
	}
	/**
	 * associationArcList
	 * @param e AssociationArc
	 * @return NodeArcSet
	 */
	public NodeArcSet add(AssociationArc e){
		associationArcList.add(e);
		return this;
	}
	/**
	 * classNodeListが空かどうかを判断
	 * @return boolean
	 */
	public boolean isNodeEmpty(){
		if(classNodeList.size() == 0) return true;
		return false;
	}
	/**
	 * associationArcListが空かどうかを判断
	 * @return boolean
	 */
	public boolean isArcEmpty(){
		if(associationArcList.size() == 0) return true;
		return false;
	}
	/**
	 * NodeArcSetが空かどうかを判断
	 * @return boolean
	 */
	public boolean isEmpty(){
		// Empty only when both lists are empty.
		if(this.isNodeEmpty() && this.isArcEmpty()) return true;
		return false;
	}
	
	/**
	 * createFlgをセットする
	 * @param flg true:コピー false:通常処理
	 */
	public void setCreateFlg(boolean flg){
		// true marks this set as a copy; false means normal processing.
		this.createFlg = flg;
	}
	
	/**
	 * createFlgを取得
	 */
	public boolean isCreate(){
		return createFlg;
	}
	public String toString() {
		
		// Both list forms are joined with no separator between them.
		return classNodeList.toString()+associationArcList.toString();
	}
}
