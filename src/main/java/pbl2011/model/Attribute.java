/*
 * Holds one class attribute: its name, type id, visibility and logical-delete flag. toString(int)
 * writes it as a tab-separated line. The copy constructor and clone duplicate all four fields, and
 * equals compares all four.
 */
package pbl2011.model;

import pbl2011.common.CommonConst;

/**
 * 属性クラス
 * 
 * 
 */
public class Attribute implements CommonConst,Cloneable{

	/** 属性名*/
	public String attributeName;
	/** データ型*/
	public String 	typeId;		
	/** 可視性*/
	public VisibilityType visibility;
	
	/**
	 * 論理削除フラグ
	 */
	public boolean delFlag;
	
	/**
	 * delFlag is not set here, so it starts false.
	 */
	public Attribute(String attributeName, String typeId, VisibilityType visibility) {
		this.attributeName = attributeName;
		this.typeId = typeId;
		this.visibility = visibility;
	}
	
	/**
	 * Copies all four fields, including delFlag.
	 */
	public Attribute(Attribute a){
		this.attributeName = a.attributeName;
		this.typeId = a.typeId;
		this.visibility = a.visibility;
		this.delFlag = a.delFlag;		
	}
	
	/**
	 * システム出力形式
	 * 
	 * @return String  データの文字列化
	 */
	public String toString(int classId){		
		// The classId argument is not used. The line holds the attribute marker alias, then the
		// name, type id and visibility alias.
		return MethodAndAttrType.ATTRIB.alias() + "\t" + attributeName + "\t" + typeId + "\t" + visibility.alias();
	}
	
	/**
	 * 変更
	 * 
	 * @param attributeName String 属性名
	 * @param typeId String データ型
	 * @param visibility VisibilityType 可視性
	 */
	public void change(String attributeName, String typeId, VisibilityType visibility) {
		this.attributeName = attributeName;
		this.typeId = typeId;
		this.visibility = visibility;
	};
	
	/**
	 * 可視性マークの取得
	 * 
	 * @return マーク
	 */
	public String visibilityMark(){
		return visibility.mark();
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	public Attribute clone() {
		try {
			// The shallow copy is passed through the copy constructor, so the result holds the
			// same four field values.
			return new Attribute ((Attribute)super.clone());
		}catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
	
	/**
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object o) {
		// The name, type id and visibility must not be null on this object, because they are
		// compared with equals.
		if(o == null) return false;
		Attribute node = (Attribute)o;
		// 属性名
		if (!this.attributeName.equals(node.attributeName)) return false;
		// データ型
		if (!this.typeId.equals(node.typeId)) return false;
		// 可視性
		if (!this.visibility.equals(node.visibility)) return false;
		// 論理削除フラグ
		if (this.delFlag != node.delFlag) return false;
		return true;
	}
}
