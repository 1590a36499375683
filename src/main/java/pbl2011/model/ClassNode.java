package pbl2011.model;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import pbl2011.common.CommonConst;
import pbl2011.common.Util;
import pbl2011.gui.State;

/**
 * Shared state of a class box; subclasses supply the serialized form through toString.
 */
public abstract class ClassNode implements CommonConst,Cloneable {
	/**
	 * クラスＩＤ
	 */
	public int classId;
	
	/**
	 * パッケージID
	 */
	public int packageId;	
	
	/**
	 * クラス種類、クラス、abstractクラス、インターフェースという表示に使います。
	 * 右上に表示するアルファベットの頭文字を決める。
	 */
	public ClassType classType = ClassType.CLASS;			
	
	/**
	 * クラス名前
	 */
	public String className;		
	
	/**
	 * 可視性
	 */
	public VisibilityType visibility;
	/**
	 * 演算操作リスト
	 */
	public List<Method> methodList = new ArrayList<>();	
	/**
	 * 属性リスト
	 */
	public List<Attribute> attributeList = new ArrayList<>();
	/**
	 * 論理削除フラグ
	 * 
	 * 	ロジカルdelete
	 */
	public boolean delFlag;
	
	/**
	 * 組み込みクラスかどうかを定義属性。
	 */
	public boolean isBuiltInClass;
	/**
	 * ノードの左上の位置
	 */
	public Point p;
	/**
	 * クラス名欄の高さ
	 */
	public int height1;
	/**
	 * 属性欄の高さ
	 */
	public int height2;
	/**
	 * 演算操作欄の高さ
	 */
	public int height3;
	/**
	 * 横の幅
	 */
	public int width;
	/**
	 * 背景色
	 */
	public int colorRed, colorGreen, colorBlue;
	
	/**
	 * One undo/redo model per node. Copy constructors share it, and clearUndoRedoModel replaces
	 * it.
	 */
	public UndoRedoModel undoredoModel = new UndoRedoModel();
	
	// ノード全体の高さ
	public int height(){
		return height1+height2+height3;
	};
	/** @see Object#toString() */
	public abstract String toString();
	
	/**
	 * 移動
	 * 
	 * @param dx 変更Ｘ値
	 * @param dy 変更Ｙ値
	 * @param width クラス図幅
	 * @param height クラス図高さ
	 */
	public void moveDelta(int dx, int dy,int width,int height) {
		// 不正な位置にならないように調整
		p.x = p.x + dx;
		// p is changed in place, then clamped to the diagram. E.g. diagram width 500, node width
		// 80, new x 450 gives x 420. A node larger than the diagram ends up with a negative
		// coordinate.
		p.y = p.y + dy;
		if (p.x<0){
			p.x = 0;
		} else if (p.x + this.width>width) {
			p.x = width - this.width;
		}
		if (p.y<0){
			p.y = 0;
		} else if (p.y + height()>height) {
			p.y = height - height();
		}
	}
	/**
	 * クラス対応パッケージ名の取得
	 * 
	 * @return パッケージ名
	 */
	public String getPackageName(){
		return PackageManager.getPackageName(packageId);
	}
	/**
	 * 矩形変更
	 * 
	 * @param x X座標
	 * @param y Y座標
	 * @param width 横
	 */
	public void resize(int x, int y, int width,int height1,int height2,int height3) {
		// サイズ、位置変更
		this.width = width;
		// No clamping or minimum size is applied here, unlike moveDelta.
		p.x = x;
		p.y = y;
		this.height1 = height1;
		this.height2 = height2;
		this.height3 = height3;
	}
	/***************************************************************************
	 * Mothod
	 **************************************************************************/
	/**
	 * 演算操作追加
	 */
	public void addMethod() {
		// Only the width and the method compartment are recomputed after adding.
		methodList.add(new Method("new method", String.valueOf(90000), VisibilityType.PUBLIC));
		width = calcMinWidth();
		height3 = calcMinHeigh3();
	}

	/**
	 * 演算操作変更
	 * 
	 * @param index　インデックス
	 * @param methodName メソッド名
	 * @param dataTypeId データ型ID
	 * @param visibility 可視性
	 */
	public void changeMethod(int index, String methodName, String dataTypeId, VisibilityType visibility) {
		methodList.get(index).change(methodName, dataTypeId, visibility);
	}
	/**
	 * 演算操作削除
	 * 
	 * @param index インデックス
	 */
	public void delMethod(int index) {
		// Box size is not recomputed after removal.
		methodList.remove(index);
	}
	/**
	 * 演算操作の順番を変更
	 * 
	 * @param index インデックス
	 * @param up true アップ or false ダウン
	 */
	public void changeMethodSeq(int index, boolean up) {
		// Moves the entry one step, e.g. index 2 up goes to 1. Moving the first up or the last
		// down does nothing.
		if(up && index > 0) {
			Method m = methodList.remove(index);
			methodList.add(index - 1, m);			
		}
		else if(!up && index < methodList.size() - 1) {
			Method m = methodList.remove(index);
			methodList.add(index + 1, m);
		}
	}
	/***************************************************************************
	 * Attribute
	 **************************************************************************/
	/**
	 * 属性追加
	 */
	public void addAttribute() {
		// Only the width and the attribute compartment are recomputed after adding.
		attributeList.add(new Attribute("new attribute", String.valueOf(90001), VisibilityType.PRIVATE));
		width = calcMinWidth();
		height2 = calcMinHeigh2();
	}
	/**
	 * 属性変更
	 * 
	 * @param i インデックス
	 * @param attributeName クラス属性名
	 * @param typeId データ型ID
	 * @param visibility 可視性
	 */
	public void changeAttribute(int i, String attributeName, String typeId, VisibilityType visibility) {
		attributeList.get(i).change(attributeName, typeId, visibility);
	}
	/**
	 * 属性削除
	 * 
	 * @param index インデックス
	 */
	public void delAttribute(int index)  {
		attributeList.remove(index);
	}
	/**
	 * 属性の順番を変更
	 * 
	 * @param index インデックス
	 * @param up true アップ or false ダウン
	 */
	public void changeAttributeSeq(int index, boolean up) {
		if(up && index > 0) {
			Attribute a = attributeList.remove(index);
			attributeList.add(index - 1, a);
		}
		else if(!up && index < attributeList.size() - 1) {
			Attribute a = attributeList.remove(index);
			attributeList.add(index + 1, a);
		}
	}
	/***************************************************************************
	 * Prameter
	 **************************************************************************/	
	/**
	 * パラメーターの単体の変更
	 * 
	 * @param methodIndex メソッドのインデックス
	 * @param parameterIndex パラメータ値の引数のインデックス
	 * @param parameterName パラメータ値の引数の名
	 * @param dataTypeId パラメータ値の引数のデータID
	 */
	public void changeParameter(int methodIndex, int parameterIndex, String parameterName, String dataTypeId){
		methodList.get(methodIndex).changeParameter(parameterIndex, parameterName, dataTypeId);
	}

	/**
	 * 引数追加
	 * 
	 * @param methodIndex メソッドのインデックス
	 */
	public void addParameter(int methodIndex){
		// An out-of-range method index is ignored rather than throwing.
		if(methodList.size() > methodIndex)
			methodList.get(methodIndex).addParameter(classId);
	}

	/**
	 * 引数削除
	 * 
	 * @param methodIndex メソッドのインデックス、parameterIndex パラメータ値の引数のインデックス
	 */
	public void deleteParameter(int methodIndex, int parameterIndex){
		// Only the upper bounds are checked; a negative index still throws.
		if(methodList.size() > methodIndex
		&& methodList.get(methodIndex).parameterList.size() > parameterIndex)
			methodList.get(methodIndex).parameterList.remove(parameterIndex);
	}
	
	/**
	 * パラメーターの順番を変更
	 * 
	 * @param methodIndex メソッドのインデックス
	 * @param parameterIndex パラメーターのインデックス
	 * @param up true アップ or false ダウン
	 */
	public void changeParameterSeq(int methodIndex, int parameterIndex, boolean up) {
		// Same one-step move as methods. Out-of-range moves at either end do nothing.
		if(up && parameterIndex > 0) {
			Parameter p = methodList.get(methodIndex).parameterList.remove(parameterIndex);
			methodList.get(methodIndex).parameterList.add(parameterIndex - 1, p);
		}
		else if(!up && parameterIndex > -1 && parameterIndex < methodList.get(methodIndex).parameterList.size() - 1) {
			Parameter p = methodList.get(methodIndex).parameterList.remove(parameterIndex);
			methodList.get(methodIndex).parameterList.add(parameterIndex + 1, p);
		}
	}	
	/**
	 * 可視性マークの取得
	 * 
	 * @return マーク
	 */
	public String visibilityMark(){
		return visibility.mark();
	}
	/**
	 * 矩形の取得
	 * 
	 * @return Rectangle ノードの矩形
	 */
	public Rectangle getRectangle() {
		Dimension d = new Dimension(width, height());
		return new Rectangle(p, d);
	}
	/**
	 * 中央位置の返値
	 * 
	 *  @return Point 中央位置
	 */
	public Point getCenter() {
		// Integer division, e.g. width 81 gives an x offset of 40.
		return new Point(p.x + width / 2, p.y + height() / 2);
	}
	/**
	 * クラス、抽象クラス、イーンタフェース名の取得
	 * 
	 * @return クラス、抽象クラス、イーンタフェース名
	 */
	public String typeMark(){
		return classType.mark();
	}
	/**
	 * クラス種類判断(classType) 
	 * 
	 * @return ブール型結果
	 */
	public boolean isClassNode(){
		// Interfaces and any other kind return false.
		return classType.equals(ClassType.CLASS) 
		|| classType.equals(ClassType.ABSTRACT_CLASS);
	}
	/**
	 * クラス種類判断(classType) 
	 * 
	 * @return ブール型結果
	 */
	public boolean isInterfaceNode(){
		return classType.equals(ClassType.INTERFACE);
	}
	
	/**
	 * パッケージ定義名の取得
	 * デフォルトパッケージの場合は空文字
	 * 
	 * @return パッケージ定義名
	 */
	public String getPackagePhrase(){
		// The default package yields an empty string; any other package yields a package line
		// ending in ";".
		if(packageId != PACKAGE_DEFAULT_ID)
			return PackageType.PACKAGE.code() + " " + this.getPackageName() + ";";
		else
			return "";
	}
	
	/**
	 * クラス定義名の取得
	 * 
	 * @return クラス定義名
	 */
	public String getClassdeclarationPhrase(){
		return (visibility == null ? "": visibility.code()) + " " + classType.code() + " " + className;
	}
	
	/**
	 * オブジェクトの寸法を自動調整
	 * 
	 */
	public void autoAdjust(){
		// Recomputes all four sizes from the current font and the visible members.
		width = calcMinWidth();
		height1 = calcMinHeigh1();
		height2 = calcMinHeigh2();
		height3 = calcMinHeigh3();		
	}
	
	/**
	 * オブジェクトの寸法・幅を計算
	 * 
	 */
	public int calcMinWidth(){
		// State.fm must be set first. Width is the widest of the header and the visible member
		// labels plus 16, e.g. widest 100 gives adjust(116).
		FontMetrics fm = State.fm;
		int width = fm.stringWidth(visibilityMark() + typeMark() + " " + className);
		// 属性リスト
		for(Attribute a : attributeList){
			// Only members whose visibility level is within the current display threshold count.
			if(a.visibility.level() <= State.attributeVisibility){
				int i = fm.stringWidth(a.visibilityMark() + a.attributeName);
				if(i > width) width = i;
			}
		}
		// 操作リスト
		for(Method m : methodList){
			if(m.visibility.level() <= State.methodVisibility){
				int i = fm.stringWidth(m.visibilityMark() + m.methodName);
				if(i > width) width = i;
			}
		}		
		return Util.adjust(width+16);
	}
	
	public int calcMinHeigh1(){
		// One text line: font height + 2 spacing + 4 padding.
		return Util.adjust(State.fm.getHeight() + 2+4);
	}
	
	public int calcMinHeigh2(){
		int count = 0;
		for(Attribute a : attributeList)
			if(a.visibility.level() <= State.attributeVisibility)
				count++;
		// Visible rows × (font height + 2) + 4, e.g. 3 rows at height 14 give 52 before adjust.
		// With no rows the result is 4 before adjust.
		return Util.adjust(count*(State.fm.getHeight() + 2)+4);
	}
	public int calcMinHeigh3(){
		int count = 0;
		for(Method m : methodList)
			if(m.visibility.level() <= State.methodVisibility)
				count++;
		return Util.adjust(count*(State.fm.getHeight() + 2)+4);
	}
	
	/**
	 * UndoRedoModelをリセット
	 */
	public void clearUndoRedoModel() {
		this.undoredoModel = new UndoRedoModel();
	}
	
	/**
	 * @see java.lang.Object#clone()
	 */
	public ClassNode clone() {
		try {
			// Shallow copy: the lists, p and the undo/redo model are shared with the original.
			return (ClassNode)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
	
	/**
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object o) {
		if(o == null) return false;
		// o must be a ClassNode. Lists are compared element by element with their equals;
		// isBuiltInClass and the undo/redo model are not compared.
		ClassNode c = (ClassNode)o;
		// クラスID
		if (classId != c.classId) return false;
		// packageID
		if (packageId != c.packageId) return false;
		// クラス種類
		if (!classType.equals(c.classType)) return false;
		// クラス名
		if (!className.equals(c.className)) return false;
		// 可視性
		if (!visibility.equals(c.visibility)) return false;
		// メソッドリスト
		if (!methodList.equals(c.methodList)) return false;
		// 属性リスト
		if (!attributeList.equals(c.attributeList)) return false;
		// 論理削除フラグ
		if (delFlag != c.delFlag) return false;
		// 位置
		if (!p.equals(c.p)) return false;
		// ノード高さ1
		if (height1 != c.height1) return false;
		// ノード高さ2
		if (height2 != c.height2) return false;
		// ノード高さ3
		if (height3 != c.height3) return false;
		// ノード幅
		if (width != c.width) return false;
		// 背景色(赤)
		if (colorRed != c.colorRed) return false;
		//背景色(緑)
		if (colorGreen != c.colorGreen) return false;
		// 背景色(青)
		if (colorBlue != c.colorBlue) return false;
		return true;
	}
}
