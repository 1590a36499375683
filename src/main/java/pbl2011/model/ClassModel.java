/*
 * Builds concrete class nodes from a saved tab-separated line, from defaults for a newly placed
 * node, or as bare built-in or default-package classes. toString writes fields in the order the
 * parsing constructor reads them. The copy constructor and clone make independent method and
 * attribute lists, while the undo/redo model is shared.
 */
package pbl2011.model;

import java.awt.Point;

import pbl2011.common.CommonConst;
import pbl2011.common.Util;

/**
 * クラスモデル
 */
public class ClassModel extends ClassNode {
	/**
	 * ファイルからクラスノードを作る
	 * @param line ノード情報の文字列
	 */
	public ClassModel(String line) {
		// Field order is type, id, name, visibility, x, y, the three section heights, width,
		// package id and RGB colour. Position and sizes pass through Util.adjust as they are read.
		int i = 0;
		String[] _line = line.split("\t");		
		classType = ClassType.aliasOf(_line[i++]);
		classId = Integer.parseInt(_line[i++]);
		className = _line[i++];
		visibility = VisibilityType.aliasOf(_line[i++]);	
		p = Util.adjust(new Point(Integer.parseInt(_line[i++]), Integer.parseInt(_line[i++])));
		height1 = Util.adjust(Integer.parseInt(_line[i++]));
		height2 = Util.adjust(Integer.parseInt(_line[i++]));
		height3 = Util.adjust(Integer.parseInt(_line[i++]));
		width = Util.adjust(Integer.parseInt(_line[i++]));
		try{
			// The package id and colours are trailing fields. If the line ends early, the caught
			// exception supplies the defaults.
			packageId = Integer.parseInt(_line[i++]);
		}catch(ArrayIndexOutOfBoundsException e){
			packageId = PACKAGE_DEFAULT_ID;
		}
		// If any colour field is missing, all three are reset to 204/255/255. This happens even
		// when red was parsed, because the catch block overwrites it.
		try{
			colorRed = Integer.parseInt(_line[i++]);
			colorGreen = Integer.parseInt(_line[i++]);
			colorBlue = Integer.parseInt(_line[i++]);
		}catch(ArrayIndexOutOfBoundsException e){
			colorRed = 204;
			colorGreen = 255;
			colorBlue = 255;
		}			
	}

	/**
	 * コンストラクタ
	 * 
	 * @param classId クラスID
	 * @param p クラスノードの位置
	 */
	public ClassModel(int classId, Point p) {
		// Starts with empty methods and attributes and a default 80-wide box. Heights are 24 for
		// the name section and 8 each for attributes and methods.
		this.classId = classId;
		// Placed in the default package. classType stays at its field default, CLASS.
		this.packageId = PACKAGE_DEFAULT_ID;
		delFlag = false;
		className = "" ;
		visibility = VisibilityType.PUBLIC;
		this.p = p;			
		height1 = 24;					
		height2 = 8;					
		height3 = 8;					
		width = 80;			
		colorRed = 204;
		colorGreen = 255;
		colorBlue = 255;
	}

	/**
	 * コピーコンストラクタ
	 * 
	 * @param c コピー元クラスモデル
	 */
	public ClassModel(ClassModel c) {
		// The position is copied into a new Point. Each method and attribute is cloned, so edits
		// to the copy do not reach the source. The undoredoModel reference is shared.
		this.classType = c.classType;
		this.classId = c.classId;
		this.className = c.className;
		this.visibility = c.visibility;		
		this.p = new Point(c.p.x, c.p.y);
		
		this.height1 = c.height1;					
		this.height2 = c.height2;					
		this.height3 = c.height3;					
		this.width = c.width;		

		this.colorRed = c.colorRed;
		this.colorGreen = c.colorGreen;
		this.colorBlue = c.colorBlue;

		this.packageId = c.packageId;
		this.delFlag = c.delFlag;
		for (Method m : c.methodList) methodList.add(m.clone());
		for (Attribute a : c.attributeList) attributeList.add(a.clone());
		
		undoredoModel = c.undoredoModel;
	}
	/**
	 * 組み込みクラスのコンストラクタ
	 * 
	 * @param classId
	 * @param packageId
	 * @param className
	 */
	public ClassModel(int classId,int packageId,String className){
		// No position, size or colour is set, so p stays null and the sizes and colours stay 0.
		this.classId = classId;
		this.packageId = packageId;
		classType = ClassType.CLASS;
		this.className = className;
		visibility = VisibilityType.PUBLIC;
		delFlag = false;
		isBuiltInClass = true;
	}
	/**
	 * デフォルトパッケージのクラスのコンストラクタ
	 * @param classId クラスID
	 * @param className クラス名
	 */
	public ClassModel(int classId, String className) {
		// Only the heights are given defaults here. The width and colours stay 0, and p is null.
		this.classId = classId;
		this.packageId = PACKAGE_DEFAULT_ID;
		classType = ClassType.CLASS;
		this.className = className;
		visibility = VisibilityType.PUBLIC;
		delFlag = false;	
		p = null;
		height1 = 24;					
		height2 = 8;					
		height3 = 8;					
	}
	/**
	 * クラスノードを文字列化する
	 * @return データの文字列化
	 */
	public String toString() {
		// Uses p.x and p.y directly, so p must be set before this is called.
		return classType.alias() + "\t" + classId + "\t" + className	+ "\t"
				+ visibility.alias() + "\t" + p.x + "\t" + p.y + "\t"
				+ height1 + "\t" + height2 + "\t" + height3 + "\t" + width + "\t"
				+ packageId + "\t" + colorRed + "\t" + colorGreen + "\t" + colorBlue;
	}
	/**
	 * @see java.lang.Object#clone()
	 */
	public ClassModel clone() {
		// The shallow copy from ClassNode.clone is rebuilt by the copy constructor. The clone
		// therefore gets its own lists and Point rather than sharing them.
		return new ClassModel((ClassModel)super.clone());


	}
	
}
