/*
 * Holds one parameter's name, data type ID and delete flag; copies are made with the copy
 * constructor or clone, compared field by field in equals, and written as a tab-separated line led
 * by the PARAM alias.
 */
package pbl2011.model;

import pbl2011.common.CommonConst;

/**
 * パラメータを管理するModelです。
 */
public class Parameter implements CommonConst,Cloneable {
	public String parameterName;
	public String dataTypeId;
	public boolean delFlag;

	/** コンストラクタ */
	public Parameter(String parameterName, String dataTypeId) {
		this.parameterName = parameterName;
		this.dataTypeId = dataTypeId;
	}

	/** コンストラクタ */
	public Parameter(Parameter prm) {
		this.parameterName = prm.parameterName;
		this.dataTypeId = prm.dataTypeId;
		this.delFlag = prm.delFlag;
	}

	/**
	 * The classId argument does not affect the output. delFlag is not written.
	 */
	public String toString(int classId) {
		return MethodAndAttrType.PARAM.alias() + "\t"
				+ parameterName + "\t" + dataTypeId;
	}

	public void change(String parameterName, String dataTypeId) {
		this.parameterName = parameterName;
		this.dataTypeId = dataTypeId;
	}

	@Override
	public Parameter clone() {
		try {
			// super.clone gives a shallow copy, which is then passed through the copy constructor
			// so the result has the same name, type ID and delFlag.
			return new Parameter((Parameter) super.clone());
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		Parameter param = (Parameter) o;

		// Fields are checked in the order name, type ID, delete flag, and the first mismatch
		// returns false.
		if (!this.parameterName.equals(param.parameterName)) {
			return false;
		}

		if (!this.dataTypeId.equals(param.dataTypeId)) {
			return false;
		}

		if (this.delFlag != param.delFlag) {
			return false;
		}

		return true;
	}
	
}
