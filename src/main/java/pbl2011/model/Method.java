package pbl2011.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import pbl2011.common.CommonConst;

/**
 * 演算操作クラス
 * 
 * 
 */
public class Method implements CommonConst,Cloneable{

	/** メソッド名*/
	public String methodName;
	/** データ型*/
	public String  dataTypeId;		
	/** 可視性*/
	public VisibilityType visibility;
	/** パラメーターリスト*/
	public List<Parameter> parameterList;		
	
	/**
	 * 論理削除フラグ
	 */
	public boolean delFlag;
	
	/**
	 * コンストラクタ
	 */
	public Method(String methodName, String dataTypeId, VisibilityType visibility) {
		// The list is created here so addParameter works on a new method.
		parameterList = new ArrayList<Parameter>();
		this.methodName = methodName;
		this.dataTypeId = dataTypeId;
		this.visibility = visibility;
	}
    /**
     * Parameters are cloned one by one, so editing the copy's parameters leaves the original
     * unchanged.
     */
    public Method(Method m){
		this.methodName = m.methodName;
		this.dataTypeId = m.dataTypeId;
		this.visibility = m.visibility;
		this.parameterList = new ArrayList<Parameter>();
		this.delFlag = m.delFlag;
		for(Parameter pm : m.parameterList){    		
    		parameterList.add(pm.clone());
    	}
    }
	/**
	 * システム出力形式
	 * 
	 * @return String  データの文字列化
	 */
	public String toString(int classId){
		// Parameters are not part of this row.
		return MethodAndAttrType.METHOD.alias() + "\t" + methodName + "\t"  + dataTypeId  + "\t" + visibility.alias();
	}
	
	/**
	 * 変更
	 * 
	 * @param methodName String メソッド名
	 * @param dataTypeId String データ型
	 * @param visibility VisibilityType 可視性
	 */
	public void change(String methodName, String dataTypeId, VisibilityType visibility) {
		this.methodName = methodName;
		this.dataTypeId = dataTypeId;
		this.visibility = visibility;
	};
	/**
	 * 変更 
	 * （メソッド名のみの場合）
	 * @param methodName String メソッド名
	 */
	public void change(String methodName) {
		this.methodName = methodName;
	};
	/**
	 * 引数追加
	 *
	 * @param classId　対象クラスID
	 */
	public void addParameter(int classId){
		// New parameters get the same default type id string as new attributes.
		Parameter p = new Parameter("new parameter", String.valueOf(90001));
		parameterList.add(p);
	}
	/**
	 * 引数変更
	 * 
	 * @param index　インデックス
	 * @param name 引数名
	 * @param dataTypeId データ型ID
	 */
	public void changeParameter(int index, String name, String dataTypeId) {
		// index must be within parameterList, otherwise IndexOutOfBoundsException.
		parameterList.get(index).change(name, dataTypeId);
	}
	
	/**
	 * 可視性マーク
	 */
	public String visibilityMark(){
		return visibility.mark();
	}
	/**
	 * 可視性変更
	 * @param visibility VisibilityType 可視性
	 */
	public void changeVisi(VisibilityType visibility){
		this.visibility = visibility;
	}
	/**
	 * データ型ID変更 
	 * 
	 * @param dataTypeId データ型ID
	 */
	public void changeDataTypeId(String dataTypeId){
		this.dataTypeId = dataTypeId;
	}
	
	
	/**
	 * @see java.lang.Object#clone()
	 */
	public Method clone() {
		try {
			// super.clone is shallow; the copy constructor gives the result its own parameter
			// list.
			return new Method ((Method)super.clone());
		}catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
	
	/**
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object o) {
		if(o == null) return false;
		// o must be a Method. Only dataTypeId tolerates null; a null name or visibility throws.
		Method node = (Method)o;
		// メソッド名
		if (!this.methodName.equals(node.methodName)) return false;
		// データ型
		if (!Objects.equals(this.dataTypeId, node.dataTypeId)) return false;
		// 可視性
		if (!this.visibility.equals(node.visibility)) return false;
		// 引数リスト
		if (!this.parameterList.equals(node.parameterList)) return false;
		// 論理削除フラグ
		if (this.delFlag != node.delFlag) return false;
		return true;
	}
}
