/*
 * Models one association line between two class nodes and converts it to and from a single
 * tab-separated line. The line-parsing constructor reads fields in the same order that toString
 * writes them. The optional trailing fields fall back to a straight line with no bend points. Bend
 * points are stored as a Point array that is serialised as "count:x:y:...". The copy constructor
 * and clone use that string round trip to give each copy its own Point objects. addPoint and
 * delPoint replace the array rather than edit it in place.
 */
package pbl2011.model;

import java.awt.Point;

import pbl2011.common.CommonConst;

/**
 * クラス間関連クラスモデル
 * 
 * 
 */
public class AssociationArc implements CommonConst, Cloneable {
	/**
	 * 論理削除フラグ
	 */
	public boolean delFlag;
	
	/**
	 * 原クラスID
	 */
	public int classIdSource;
	/**
	 * 目標クラスID
	 */
	public int classIdTarget;
	/**
	 * アソシエーション関連ID
	 */
	public int assocId;
	/**
	 * 原クラス多重度
	 */
	public String multiplSource;
	/**
	 * 目標クラス多重度
	 */
	public String multiplTarget;
	/**
	 * 原クラス方向性
	 */
	public boolean naviSource;
	/**
	 * 目標クラス方向性
	 */
	public boolean naviTarget;
	/**
	 * 原クラス役割名
	 */
	public String roleSource;
	/**
	 * 目標クラス役割名
	 */
	public String roleTarget;
	/**
	 * 関連種類
	 */
	private AssocType kind;
	/**
	 * 補助点描画種類
	 */
	public AssocLineType lineStyle;
	/**
	 * 補助点描画
	 */
	public Point[] pointList;
	
	/**
	 * file読み込みの場合
	 * 
	 * @param line
	 */
	public AssociationArc(String line) {
		// タブ区切りの文字列を配列にする（先頭は関連種類）
		String[] _line = line.split("\t");
		// Starts at 1 because field 0 holds the association kind, which is read separately further
		// down.
		int i = 1;
		// 原クラスID
		classIdSource = Integer.parseInt(_line[i++]);
		// 目標クラスID
		classIdTarget = Integer.parseInt(_line[i++]);
		// アソシエーション関連ID
		try {
			// A non-numeric association id is not fatal; it becomes -1 and parsing goes on.
			assocId = Integer.parseInt(_line[i++]);
		} catch (NumberFormatException e) {
			assocId = -1;
		}
		// 原クラス多重度
		multiplSource = _line[i++];
		// 目標クラス多重度
		multiplTarget = _line[i++];
		// "原クラス方向性"
		naviSource = Boolean.valueOf(_line[i++]);
		// "目標クラス方向性"
		naviTarget = Boolean.valueOf(_line[i++]);
		// "原クラス役割名"
		roleSource = _line[i++];
		// "目標クラス役割名"
		roleTarget = _line[i++];
		// 関連種類
		kind = AssocType.aliasOf(_line[0]);
		// 補助点描画種類
		try{
			// The line style and the point list are trailing fields. A shorter line ends in an
			// ArrayIndexOutOfBoundsException, which is caught to supply defaults instead of
			// failing.
			lineStyle = AssocLineType.valueOf(_line[i++]);
		}catch(ArrayIndexOutOfBoundsException e){
			lineStyle = AssocLineType.STRAIGHT_LINE;
		}
		// 補助点
		try{
			// The field after the line style is the "count:x:y..." string, or "null" for no bend
			// points. toString also writes delFlag after it, but that field is never read, so a
			// parsed arc keeps delFlag false.
			pointList = editPointList(_line[i++]);
		}catch(ArrayIndexOutOfBoundsException e){
			pointList = null;
		}
	}

	/**
	 * 目標クラス方向性がtrueで多重度null
	 * 
	 * @param assocId 関連ID
	 * @param classIdSource 接続元クラスID
	 * @param classIdTarget 接続先クラスID
	 * @param kind 関連種類
	 */
	public AssociationArc(int assocId, int classIdSource, int classIdTarget, AssocType kind) {
		// The defaults navigate only toward the target class. Multiplicities and roles hold the
		// text "null" rather than a null reference, so equals and toString can use them directly.
		delFlag = false;
		this.classIdSource = classIdSource;
		this.classIdTarget = classIdTarget;
		this.assocId = assocId;
		this.multiplSource = "null";
		this.multiplTarget = "null";
		this.naviSource = false;
		this.naviTarget = true;
		this.roleSource = "null";
		this.roleTarget = "null";
		this.kind = kind;
		this.lineStyle = AssocLineType.STRAIGHT_LINE;
		this.pointList = null;
		this.undoredoModel = new UndoRedoModel();
	}

	/**
	 * Copies every field. Passing the points through pointListToString and then editPointList
	 * builds new Point objects, so moving a bend point on the copy leaves the source untouched.
	 * The undoredoModel reference is shared, not copied.
	 */
	public AssociationArc(AssociationArc arc) {
		delFlag = arc.delFlag;
		classIdSource = arc.classIdSource;
		classIdTarget = arc.classIdTarget;
		assocId = arc.assocId;
		multiplSource = arc.multiplSource;
		multiplTarget = arc.multiplTarget;
		naviSource = arc.naviSource;
		naviTarget = arc.naviTarget;
		roleSource = arc.roleSource;
		roleTarget = arc.roleTarget;
		kind = arc.kind;
		lineStyle = arc.lineStyle;
		pointList = editPointList(pointListToString(arc.pointList));
		undoredoModel = arc.undoredoModel;
	}
	
	/**
	 * Field initialisers run before any constructor body. The two constructors that assign
	 * undoredoModel therefore replace this instance.
	 */
	public UndoRedoModel undoredoModel = new UndoRedoModel();

	@Override
	public String toString() {
		// The output order is kind, ids, multiplicities, navigation flags, roles, line style,
		// points, then delFlag. The first twelve fields match the order the parsing constructor
		// reads.
		return kind + "\t" + classIdSource + "\t" + classIdTarget + "\t"
				+ assocId + "\t" + multiplSource + "\t" + multiplTarget
				+ "\t" + naviSource + "\t" + naviTarget + "\t" + roleSource
				+ "\t" + roleTarget + "\t" + lineStyle + "\t" + pointListToString(pointList) + "\t" + delFlag;
	}

	/**
	 * 補助点情報分解
	 *  
	 * @param pointData 補助点情報
	 * @return Point[] 補助点情報配列
	 */
	private Point[] editPointList(String pointData){
		// The input format is the count first, then x and y pairs. For example, "2:10:20:30:40"
		// becomes (10,20) and (30,40). The exact text "null" means no bend points.
		if("null".equals(pointData)) return null;
		String[] pointList = pointData.split(":");
		Point[] p = new Point[Integer.parseInt(pointList[0])];
		int count = 1;
		for(int i = 0; i < p.length; i ++){
			p[i] = new Point(Integer.parseInt(pointList[count ++]),Integer.parseInt(pointList[count ++]));
		}
		return p;
	}
	/**
	 * 補助点情報連結
	 *  
	 * @param pointList 補助点情報配列
	 * @return String 補助点情報文字列
	 */
	private String pointListToString(Point[] pointList){
		if(pointList == null) return "null";
		// This is the inverse of editPointList. A two-point list (10,20),(30,40) becomes
		// "2:10:20:30:40", and a null array becomes "null".
		StringBuffer sb = new StringBuffer(String.valueOf(pointList.length));
		for(int i = 0; i < pointList.length; i ++)
			sb.append(":").append(pointList[i].x).append(":").append(pointList[i].y);
		return sb.toString();
	}
	
	/**
	 * 目標クラス情報更新
	 * 
	 * @param roleTarget 目標クラス役割名
	 * @param naviTarget 目標クラス方向性
	 * @param multiplTarget 目標クラス多重度
	 */
	public void changeT(String roleTarget, Boolean naviTarget, String multiplTarget){
		this.roleTarget = roleTarget;
		// The Boolean argument is auto-unboxed here, so it must not be null.
		this.naviTarget = naviTarget;
		this.multiplTarget  = multiplTarget;		
	}
	
	/**
	 * 原クラス情報更新
	 * 
	 * @param roleSource 原クラス役割名
	 * @param naviSource 原クラス方向性
	 * @param multiplSource 原クラス多重度
	 */
	public void changeS(String roleSource, Boolean naviSource, String multiplSource){
		this.roleSource = roleSource;
		this.naviSource = naviSource;
		this.multiplSource  = multiplSource;		
	}
	/**
	 * 補助点追加
	 * 
	 * @param index 追加箇所
	 * @param p 追加点位置
	 */
	public void addPoint(int index, Point p){
		// Builds an array one longer than the current one. For points [A,B,C] and index 1, i=0
		// copies A. i=1 stores p and steps to 2, then copies B. i=3 copies C, giving [A,p,B,C].
		Point[] pointList = new Point[this.pointList.length+1];
		for(int i = 0; i<pointList.length; i++){
			if(i == index) pointList[i++] = p;
			if(i < index) pointList[i] = this.pointList[i];
			else pointList[i] = this.pointList[i-1];
		}
		this.pointList = pointList;
	}
	/**
	 * 補助点削除（残りが2点未満なら直線に戻す）
	 * 
	 * @param index 削除箇所
	 */
	public void delPoint(int index){
		// With three points [A,B,C], deleting index 1 gives [A,C]. Starting from two points, the
		// result would hold only one, so the arc reverts to a straight line with a null point
		// list.
		Point[] pointList = new Point[this.pointList.length-1];
		if(pointList.length < 2) {
			this.lineStyle = AssocLineType.STRAIGHT_LINE; 
			this.pointList = null;
			return;
		}
		for(int i = 0; i<this.pointList.length; i++){
			if(i < index) pointList[i] = this.pointList[i];
			else if(i > index) pointList[i-1] = this.pointList[i];
		}
		this.pointList = pointList;
	}	
	
	
	/**
	 * UndoRedoModelをリセット
	 */
	public void clearUndoRedoModel() {
		this.undoredoModel = new UndoRedoModel();
	}

	/**
	 * @see Object#clone()
	 */
	public AssociationArc clone() {
		try {
			// The shallow copy from super.clone goes through the copy constructor, which gives the
			// clone fresh Point objects.
			return new AssociationArc((AssociationArc) super.clone());
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	/**
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object o) {
		// Compares every field except undoredoModel. String fields use equals, so they must not be
		// null on this object.
		if (o == null) return false;
		AssociationArc node = (AssociationArc) o;
		// delFlag
		if (this.delFlag != node.delFlag) return false;
		// classIdSource
		if (this.classIdSource != node.classIdSource) return false;
		// classIdTarget
		if (this.classIdTarget != node.classIdTarget) return false;
		// assocId
		if (this.assocId != node.assocId) return false;
		// multiplSource
		if (!this.multiplSource.equals(node.multiplSource)) return false;
		// multiplTarget
		if (!this.multiplTarget.equals(node.multiplTarget)) return false;
		// naviSource
		if (this.naviSource != node.naviSource) return false;
		// naviTarget
		if (this.naviTarget != node.naviTarget) return false;
		// roleSource
		if (!this.roleSource.equals(node.roleSource)) return false;
		// roleTarget
		if (!this.roleTarget.equals(node.roleTarget)) return false;
		// kind
		if (!this.kind.equals(node.kind)) return false;
		// lineStyle
		if (!this.lineStyle.equals(node.lineStyle)) return false;
		// pointList
		if(this.pointList == null){
			// When this list is null, the result depends only on whether the other list is also
			// null.
			if( node.pointList == null) return true;
			return false;
		}
		// Points are compared through their serialised text. A null list on the other side
		// serialises to "null", which never matches a count-prefixed string.
		if (!this.pointListToString(this.pointList).equals(this.pointListToString(node.pointList))) return false;
		return true;
	}

	public AssocType getKind() {
		return kind;
	}
}
