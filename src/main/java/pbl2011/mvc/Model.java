/*
 * Keeps the diagram's class nodes (built-in ones included) and association arcs in two
 * synchronized lists. Most mutators end in notifyAllObj, which marks the model modified and calls
 * update on each attached observer. read clears the data and registers each type name that is
 * neither known nor defined in the file as a new class. It then parses lines in file order,
 * hanging attribute, method and parameter lines on the class and method read just before them.
 * Member types are held as class-ID strings and turned back into names by save; class and arc IDs
 * come from lazily seeded counters.
 */
package pbl2011.mvc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import pbl2011.common.BuiltInClass;
import pbl2011.common.CommonConst;
import pbl2011.common.FileUtil;
import pbl2011.common.JavaCodeGenerator;
import pbl2011.common.Util;
import pbl2011.model.AssociationArc;
import pbl2011.model.Attribute;
import pbl2011.model.ClassModel;
import pbl2011.model.ClassNode;
import pbl2011.model.Method;
import pbl2011.model.NodeArcSet;
import pbl2011.model.PackageManager;
import pbl2011.model.Parameter;
import pbl2011.model.UndoRedoModel;

public class Model implements CommonConst {
	/** 元に戻す・やり直しの履歴管理 */
	public UndoRedoModel undoredoModel;

	/**
	 * Created lazily by attach or detach, so one of them must have run before notifyAllObj
	 * iterates it.
	 */
	private Set<Observer> registry;

	/**
	 * A set, so attaching the same observer twice still gives it one update per change.
	 */
	public void attach(Observer n) {
		if (this.registry == null) {
			this.registry = new HashSet<Observer>();
		}
		this.registry.add(n);
	}

	/**
	 * Removing an observer that was never attached changes nothing.
	 */
	public void detach(Observer n) {
		if (this.registry == null) {
			this.registry = new HashSet<Observer>();
		}
		this.registry.remove(n);
	}

	/**
	 * Set to true by every notification and never reset within this class.
	 */
	private boolean isModified = false;

	public boolean isModified() {
		return this.isModified;
	}

	protected void notifyAllObj() {
		this.isModified = true;
		for (Observer elem : this.registry) {
			elem.update();
		}
	}

	/** クラスリスト */
	private List<ClassNode> classList;

	/** 関連リスト */
	private List<AssociationArc> arcList;

	/**
	 * Created lazily by getCurrentManager; clearData and deleteClass use the field directly, so
	 * that getter must have been called before them.
	 */
	CurrentManager cuMgr;

	/**
	 * Built-in class nodes are loaded first so that lookups by name find them before any user
	 * class exists.
	 */
	public Model() {
		this.classList = Collections
				.synchronizedList(new ArrayList<ClassNode>());
		this.classList.addAll(getBuiltinClassNodeList());

		this.arcList = Collections
				.synchronizedList(new ArrayList<AssociationArc>());
		undoredoModel = new UndoRedoModel();
	}

	/** 組込みクラスノードリストを返却する */
	protected List<ClassNode> getBuiltinClassNodeList() {
		return BuiltInClass.getBuiltinClassNodeList();
	}

	public CurrentManager getCurrentManager() {
		if (this.cuMgr == null) {
			this.cuMgr = new CurrentManager(this);
		}

		return cuMgr;
	}

	/**
	 * 計算処理に必要な全データを削除する。<br>
	 * ただし、組込みクラスノードだけは削除しない。
	 */
	public void clearData() {
		this.cuMgr.clear();
		PackageManager.clear();
		this.classList.clear();
		this.classList.addAll(getBuiltinClassNodeList());
		this.arcList.clear();
		this.undoredoModel.initializeUndoRedoModel(); // undoredoModel履歴再初期化
		maxClassId = 0; // 新規クラスID: リセット

		notifyAllObj();
	}

	/**
	 * クラスノードをクラスリストから削除する。
	 */
	public void delClassData(ClassNode node) {
		this.classList.remove(node);
		notifyAllObj();
	}

	public void addClass(ArrayList<ClassNode> newClassList) {
		this.classList.addAll(newClassList);
		notifyAllObj();
	}

	public void addClass(ClassNode cnode) {
		this.classList.add(cnode);
		notifyAllObj();
	}

	public void changeModel() {
		notifyAllObj();
	}

	/**
	 * Keeps nodes that are not flagged deleted, not built-in and have a non-null p; save and
	 * outputJavaCode work from this subset.
	 */
	public ArrayList<ClassNode> getAllActiveClassData() {
		ArrayList<ClassNode> activeList = new ArrayList<ClassNode>();

		for (ClassNode item : this.classList) {
			if (!item.delFlag && !item.isBuiltInClass && null != item.p) {
				activeList.add(item);
			}
		}

		return activeList;
	}

	/**
	 * Built-in nodes stay in, so their names appear in the type choice lists.
	 */
	public ArrayList<ClassNode> getAllClassData() {
		ArrayList<ClassNode> list = new ArrayList<ClassNode>();

		for (ClassNode item : this.classList) {
			if (!item.delFlag) {
				list.add(item);
			}
		}

		return list;
	}

	/**
	 * クラスIDをキーとしてクラスノードを返却する。
	 */
	public ClassNode getClassData(int classId) {
		// Linear search that also finds nodes flagged deleted; null when no ID matches.
		for (ClassNode ret : this.classList) {
			if (ret.classId == classId) {
				return ret;
			}
		}
		return null;
	}

	/**
	 * クラス名をキーとしてクラスIDを返却する。
	 */
	public int getClassIdByClassName(String className) {
		// First match wins, deleted nodes included; callers treat 0 as absent, so a class whose ID
		// is 0 would look missing.
		for (ClassNode ret : this.classList) {
			if (ret.className.equals(className)) {
				return ret.classId;
			}
		}
		return 0; // 該当する存在しなかった。
	}

	/** 指定クラスを削除する */
	public void removeClassById(ClassNode classNode) {
		// Matches by ID rather than identity, removes only the first match and sends no
		// notification.
		for (int i = 0; i < this.classList.size(); i++) {
			if (classNode.classId == this.classList.get(i).classId) {
				this.classList.remove(i);
				break;
			}
		}
	}

	/** 指定関連アークを削除する */
	public void removeArcById(AssociationArc assocArc) {
		for (int i = 0; i < this.arcList.size(); i++) {
			if (assocArc.assocId == this.arcList.get(i).assocId) {
				this.arcList.remove(i);
				break;
			}
		}
	}

	/**
	 * Replaces the entry with the same ID by classNode.clone(); an unknown ID changes nothing and
	 * observers are not notified.
	 */
	public void setClassDataById(ClassNode classNode) {
		for (int i = 0; i < this.classList.size(); i++) {
			if (classNode.classId == this.classList.get(i).classId) {
				this.classList.set(i, classNode.clone());
				break;
			}
		}
	}

	/**
	 * Same rule as setClassDataById, applied to arcs by assocId.
	 */
	public void setArcDataById(AssociationArc assocArc) {
		for (int i = 0; i < this.arcList.size(); i++) {
			if (assocArc.assocId == this.arcList.get(i).assocId) {
				this.arcList.set(i, assocArc.clone());
				break;
			}
		}
	}

	public ArrayList<AssociationArc> getAllActiveAssociationArc() {
		ArrayList<AssociationArc> list = new ArrayList<AssociationArc>();

		for (AssociationArc item : this.arcList) {
			if (!item.delFlag) {
				list.add(item);
			}
		}

		return list;
	}

	/** 引数に連なる関連のデータを取得する */
	public AssociationArc getAssocData(int assocId) {
		for (AssociationArc result : this.arcList) {
			if (result.assocId == assocId) {
				return result;
			}
		}
		return null;
	}

	public void addAssociation(ArrayList<AssociationArc> pastedAssocList) {
		this.arcList.addAll(pastedAssocList);
		notifyAllObj();
	}

	public void addAssociation(AssociationArc assoc) {
		this.arcList.add(assoc);
		notifyAllObj();
	}

	/** 引数のクラスノードを終点とする関連アークリストを返す */
	public List<AssociationArc> getTargetAssocList(ClassNode classNode) {
		// delFlag is not checked, so deleted arcs ending at the node are returned too; a null node
		// gives an empty list.
		List<AssociationArc> result = new ArrayList<AssociationArc>();

		if (null == classNode) {
			return result;
		}

		for (AssociationArc assoc : this.arcList) {
			if (classNode.classId == assoc.classIdTarget) {
				result.add(assoc);
			}
		}

		return result;
	}

	/** 引数のクラスノードを始点とする関連アークリストを返す */
	public List<AssociationArc> getSourceAssocList(ClassNode classNode) {
		// Deleted arcs starting at the node are included as well.
		List<AssociationArc> ret = new ArrayList<AssociationArc>();

		if (null == classNode) {
			return ret;
		}

		for (AssociationArc assocArc : this.arcList) {
			if (classNode.classId == assocArc.classIdSource) {
				ret.add(assocArc);
			}
		}

		return ret;
	}

	/**
	 * Returns false only on an IOException; because clearData runs first, a failed read leaves
	 * only built-in nodes plus any undefined-type classes already added.
	 */
	public boolean read(BufferedReader br, File file) {
		clearData(); // 初期化

		ArrayList<ClassNode> classlist = new ArrayList<ClassNode>();
		Map<Integer, String> packagelist = new HashMap<Integer, String>();
		ArrayList<AssociationArc> association = new ArrayList<AssociationArc>();
		String line;
		ClassNode classnode = null; // メソッド,属性,パラメータ取り込み時の「属する」ノード
		AssociationArc arc = null;
		Method method = null;
		Attribute attribute = null;
		Parameter parameter = null;
		String packagename = "";

		// 読み込み
		try {
			// The whole file is buffered because the defined-class map and the set of type names
			// need every line before any record is parsed.
			List<String> strList = new ArrayList<String>();
			while ((line = br.readLine()) != null) {
				strList.add(line);
			}

			// ファイル内で定義されたクラスを取得
			Map<String, Integer> userDefClassMap = FileUtil
					.getUserDefClass(strList);

			// 全クラスをチェック
			Set<String> allClassSet = FileUtil.getAllTypeSet(strList);
			// Undefined types are numbered upward from the value getMaxClassId gives for the
			// file's classes; if that is 12, the first new type gets 13, the next 14.
			int newClassId = FileUtil.getMaxClassId(userDefClassMap);
			for (String newClassName : allClassSet) {
				// 新規クラスを集める
				if (getClassIdByClassName(newClassName) == 0
						&& !userDefClassMap.containsKey(newClassName)) {
					// 未定義の型をクラスリストに追加する
					this.classList.add(createClassNode(++newClassId,
							newClassName));
					// Util.debug is evaluated only when assertions are enabled, so this logging
					// costs nothing otherwise.
					assert Util.debug("##########  未定義の型を設定  ########## className="
							+ newClassName + ",classId=" + newClassId);
				}
			}

			// 内部所有するクラスノード
			for (String record : strList) {
				// Record order matters: classnode is the last class line read, so member lines
				// before any class line would hit a null node, and a parameter line joins the last
				// method of that class.
				if (FileUtil.isClass(record)) {
					// 【Class】
					classnode = createClassNode(record);
					classlist.add(classnode);
				} else if (FileUtil.isPackage(record)) {
					// 【パッケージ】
					// IDと名前をマップに登録
					String[] tmp = record.split("\t");
					// Package lines are tab-separated with the ID in field 1 and the name in field
					// 2.
					packagelist.put(Integer.valueOf(tmp[1]), tmp[2]);
				} else if (FileUtil.isAttrib(record)) {
					// クラスの属性を読み込み,追加
					attribute = makeAttribute(record, userDefClassMap);
					classnode.attributeList.add(attribute);
				} else if (FileUtil.isMethod(record)) {
					// クラスのメソッドを読み込み,追加
					method = makeMethod(record, userDefClassMap);
					classnode.methodList.add(method);
				} else if (FileUtil.isParam(record)) {
					// 直前のメソッドの引数を読み込み、追加
					parameter = makeParameter(record, userDefClassMap);
					classnode.methodList.get(classnode.methodList.size() - 1).parameterList
							.add(parameter);
				} else if (FileUtil.isArc(record)) {
					// 【関連】(クラス間の関連アーク)
					arc = new AssociationArc(record);
					// A negative ID in the file means the arc needs a fresh one from
					// getNewAssocId.
					if (arc.assocId < 0) {
						// 関連IDを新規設定する。
						arc.assocId = getNewAssocId();
					}
					association.add(arc);
				}
			}

			// Parsed classes and arcs enter the model only after the loop, each addAll sending one
			// notification.
			PackageManager.add(packagelist);
			addClass(classlist);
			addAssociation(association);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	// モデルの種類ごとに生成クラスを変えるための処理 START //
	protected ClassNode createClassNode(String record) {
		return new ClassModel(record);
	}

	protected ClassNode createClassNode(int classId, String className) {
		return new ClassModel(classId, className);
	}

	// モデルの種類ごとに生成クラスを変えるための処理 END //

	/**
	 * @param record -
	 *            UMLファイル１行分の文字列
	 */
	public Attribute makeAttribute(String record,
			Map<String, Integer> typeConvertMap) {
		// Field 0 is skipped; fields 1 to 3 hold the name, the type name and the visibility alias.
		String[] nodeElem = record.split("\t");
		int counter = 1;
		String attribName = nodeElem[counter++];
		String attribType = nodeElem[counter++];

		String typeId = getTypeIdByTypeName(attribType, typeConvertMap);
		assert typeId != null : record;

		CommonConst.VisibilityType visibility = CommonConst.VisibilityType
				.aliasOf(nodeElem[counter++]);
		return new Attribute(attribName, typeId, visibility);
	}

	/**
	 * @param record -
	 *            UMLファイル１行分の文字列
	 */
	public Method makeMethod(String record, Map<String, Integer> typeConvertMap) {
		String[] nodeElem = record.split("\t");
		int counter = 1;
		String methodName = nodeElem[counter++];
		String methodType = nodeElem[counter++];
		// A missing or literal "null" return type becomes the empty string, which is then looked
		// up like any class name.
		if (methodType == null || "null".equals(methodType)) {
			methodType = "";
		}
		String typeId = getTypeIdByTypeName(methodType, typeConvertMap);
		assert typeId != null : record;

		CommonConst.VisibilityType visibility = CommonConst.VisibilityType
				.aliasOf(nodeElem[counter++]);
		return new Method(methodName, typeId, visibility);
	}

	public Parameter makeParameter(String record,
			Map<String, Integer> typeConvertMap) {
		String[] nodeElem = record.split("\t");
		int counter = 1;
		String paramName = nodeElem[counter++];
		String paramType = nodeElem[counter++];
		String typeId = getTypeIdByTypeName(paramType, typeConvertMap);
		assert typeId != null : record;

		return new Parameter(paramName, typeId);
	}

	/** 取り込み時：クラス名をIDに置換（元の型のまま） */
	public String getTypeIdByTypeName(String typeId) {
		// Unlike the two-argument form, this registers every unknown name as a new class via
		// getNextClassId, without notifying observers. For a type with symbols, spaces are removed
		// and each name Util.getTypeList finds is replaced in the text by its ID, e.g. a name with
		// ID 7 becomes "7" wherever it occurs as a whole name.
		if (Util.hasSymbol(typeId)) {
			// スペースを詰める
			String typeName = typeId.replace(" ", "");

			// 型名を取り出す
			List<String> typeNameList = Util.getTypeList(typeName);
			for (String type : typeNameList) {
				// classListに未登録だったら
				addNoDefClass(type);
				// The ID is read after addNoDefClass, so a name registered on this pass is
				// replaced by the ID it was just given.
				typeName = Util.replaceType(typeName, type, String
						.valueOf(getClassIdByClassName(type)));
			}
			return typeName;
		} else {
			addNoDefClass(typeId);
			return String.valueOf(getClassIdByClassName(typeId));
		}
	}

	/** classListに未登録クラスだったら未定義クラスをclassListに追加 */
	private void addNoDefClass(String typeName) {
		// The debug message shows maxClassId, which equals the ID just issued by getNextClassId.
		if (getClassIdByClassName(typeName) == 0) {
			this.classList.add(createClassNode(this.getNextClassId(), typeName));
			assert Util.debug("##########  未定義の型を設定  ########## typeName="
					+ typeName + ",classId=" + maxClassId);
		}
	}

	/** クラス名をIDに置換（型の中にある全文字列をクラス名として扱い検索）。 */
	public String getTypeIdByTypeName(String typeId,
			Map<String, Integer> typeConvertMap) {
		// Unlike the one-argument form, nothing is added to classList: IDs in classList win, then
		// typeConvertMap is tried, and a name found in neither becomes the text "null" because
		// String.valueOf of a null Integer gives that.
		if (Util.hasSymbol(typeId)) {
			// スペースを詰める
			String typeName = typeId.replace(" ", "");
			// 型名を取り出す
			List<String> typeNameList = Util.getTypeList(typeName);
			for (String type : typeNameList) {
				if (getClassIdByClassName(type) != 0) {
					typeName = Util.replaceType(typeName, type, String
									.valueOf(getClassIdByClassName(type)));
				} else {
					// クラスリストに無い場合は変換マップから取得
					typeName = Util.replaceType(typeName, type, String
							.valueOf(typeConvertMap.get(type)));
				}
			}
			return typeName;
		} else {
			if (getClassIdByClassName(typeId) != 0) {
				return String.valueOf(getClassIdByClassName(typeId));
			} else {
				// クラスリストに無い場合は変換マップから取得
				return String.valueOf(typeConvertMap.get(typeId));
			}
		}
	}

	/**
	 * Each token Util.getTypeList finds is parsed as a class ID and replaced by that class's name;
	 * every ID must resolve through getClassData, since its result is dereferenced.
	 */
	public String getTypeNameByTypeId(String typeId) {
		if (Util.hasSymbol(typeId)) {
			// スペースを詰める
			String typeName = typeId.replace(" ", "");
			// 型IDを取り出す
			List<String> typeIdList = Util.getTypeList(typeName);
			for (String typeid : typeIdList) {
				typeName = Util.replaceType(typeName, typeid, getClassData(Integer
						.valueOf(typeid)).className);
			}
			return typeName;
		} else {
			return getClassData(Integer.valueOf(typeId)).className;
		}
	}

	/** 型IDからクラスノードを取得する */
	public ClassNode getTypeByTypeId(String typeId) {
		// For a composite type string, the result of Util.removeSymbol is used as a single class
		// ID.
		if (Util.hasSymbol(typeId)) {
			return (getClassData(Util.removeSymbol(typeId)));
		} else {
			return (getClassData(Integer.valueOf(typeId)));
		}
	}

	/** アプリケーション形式でデータ出力 <br> */
	public boolean save(BufferedWriter bw, File file) {
		// Output order is packages, then each active class followed by its attributes, methods and
		// their parameters, a blank line, then non-deleted arcs; returns false only on an
		// IOException.
		assert Util.debug("executeSave");
		try {
			// パッケージをファイルへ出力
			writeLine(bw, PackageManager.write());

			// クラスを「クラス本体→属性→メソッド→パラメータ」という順番でファイルへ出力
			for (ClassNode classnode : this.getAllActiveClassData()) {
				int classId = classnode.classId;
				if (!classnode.isBuiltInClass) {
					// classnode(クラス本体)出力
					writeLine(bw, classnode.toString());
				}
				// アトリビュート出力
				for (Attribute attrib : classnode.attributeList) {
					writeLine(bw, replaceIdToName(attrib.toString(classId)));
				}
				// メソッド出力
				for (Method method : classnode.methodList) {
					writeLine(bw, replaceIdToName(method.toString(classId)));
					for (Parameter param : method.parameterList) {
						// ・パラメータ出力
						writeLine(bw, replaceIdToName(param.toString(classId)));
					}
				}
			}
			// The empty line separates class records from arc records.
			bw.newLine();
			for (AssociationArc assoc : this.getAllActiveAssociationArc()) {
				writeLine(bw, assoc.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private void writeLine(BufferedWriter bw, String line) throws IOException {
		bw.write(line);
		bw.newLine();
	}

	private int maxClassId = 0;

	/**
	 * When the counter is below 1 (new model or after clearData) it is seeded from the largest
	 * non-built-in ID in classList; user IDs 3 and 8 give 9, then 10.
	 */
	public int getNextClassId() {
		if (this.maxClassId < 1) {
			calcMaxClassId();
		}
		return ++this.maxClassId;
	}

	private void calcMaxClassId() {
		for (ClassNode item : this.classList) {
			if (!item.isBuiltInClass && this.maxClassId < item.classId) {
				// 「組み込み型」もしくは「現在最大クラスIDより小さい」場合は、
				// 発番対象外とする。
				this.maxClassId = item.classId;
			}
		}
	}

	private int maxAssocId = 0;

	/**
	 * Seeded once from the largest assocId in arcList, deleted arcs included; IDs 2 and 5 give 6,
	 * then 7.
	 */
	public int getNewAssocId() {
		if (this.maxAssocId < 1) {
			calcMaxAssocId();
		}
		return ++this.maxAssocId;
	}

	private void calcMaxAssocId() {
		for (AssociationArc item : this.arcList) {
			// 現在最大関連IDより小さい場合は、発番対象外とする。
			if (this.maxAssocId < item.assocId) {
				this.maxAssocId = item.assocId;
			}
		}
	}

	/**
	 * split with limit -1 keeps trailing empty fields, so join rebuilds the line with the same
	 * number of tabs.
	 */
	private String replaceIdToName(String nodeStr) {
		// 3番目の要素（型ID）を型名に置換する
		String[] nodeElem = nodeStr.split("\t", -1);
		// Field 2 of a member line is its type ID; only that field is replaced by the type name.
		nodeElem[2] = getTypeNameByTypeId(nodeElem[2]);
		return String.join("\t", nodeElem);
	}

	// ------------------------------------------------------
	// 関連アークの処理(model:追加処理)
	// ------------------------------------------------------
	public void changeAssociationArc(String end,
			AssociationArc assoc, String role, Boolean navigable, String multiplicity) {
		// end chooses the arc end, "t" for target and "s" for source; any other value changes
		// nothing, yet observers are still notified.
		if ("t".equals(end)) {
			assoc.changeT(role, navigable, multiplicity);
		} else if ("s".equals(end)) {
			assoc.changeS(role, navigable, multiplicity);
		}
		notifyAllObj();
	}

	/**
	 * row is ignored; this overload only forwards.
	 */
	public void changeAssociationArc(String end,
			AssociationArc assoc, String role, Boolean navigable, String multiplicity,
			int row) {
		changeAssociationArc(end, assoc, role, navigable, multiplicity);
	}

	/** クラス削除 */
	public void deleteClass() {
		// Nodes and their arcs are only flagged deleted, and all go into one NodeArcSet pushed as
		// a single undo step; the active-arc list is rebuilt per node, so an arc joining two
		// selected nodes is added once.
		NodeArcSet nodearcset = new NodeArcSet();
		for (ClassNode node : this.cuMgr.getCurrentNodeList()) {
			node.delFlag = true;
			nodearcset.add(node);
			for (AssociationArc assoc : this.getAllActiveAssociationArc()) {
				// 対象クラスを始点または終点とする関連アークを削除
				if (assoc.classIdTarget == node.classId
						|| assoc.classIdSource == node.classId) {
					assoc.delFlag = true;
					nodearcset.add(assoc);
				}
			}
		}
		this.undoredoModel.tryPush(nodearcset);
		this.cuMgr.clear();

		notifyAllObj();
	}

	/** 返り型選択時の選択肢を返す */
	public String[] getReturnTypeList() {
		return toStringArray(getAllTypeList());
	}

	/** フィールド・パラメータ選択時の選択肢を返す */
	public String[] getTypeList() {
		// Drops the first "void" and the first empty entry, which the return-type list keeps.
		List<String> typeList = getAllTypeList();
		typeList.remove("void");
		typeList.remove(""); // 空エントリ削除
		return toStringArray(typeList);
	}

	private List<String> getAllTypeList() {
		List<ClassNode> allrecord = getAllClassData();
		List<String> typeNames = new ArrayList<String>();
		for (ClassNode classNode : allrecord) {
			typeNames.add(classNode.className);
		}
		return typeNames;
	}

	private String[] toStringArray(List<String> typeList) {
		String[] typeArray = new String[typeList.size()];
		for (int i = 0; i < typeList.size(); i++) {
			typeArray[i] = typeList.get(i);
		}
		return typeArray;
	}

	public void outputJavaCode(File file) throws IOException {
		// 出力対象となるクラスが存在するかチェック
		if (getAllActiveClassData().size() < 1) {
			JOptionPane.showMessageDialog(null, "出力対象となるクラスが存在しません。");
		}

		// The whole classList is handed to the generator, built-in and deleted nodes included.
		JavaCodeGenerator.generate(file, this.classList);
	}

	/**
	 * autoAdjust runs on the new node, which then takes the stored node's place at the same index
	 * so list order holds; the ID must exist, since indexOf gives -1 otherwise and remove(-1)
	 * throws.
	 */
	public void updateClass(ClassNode classNode) {
		classNode.autoAdjust();
		ClassNode origClassNode = this.getClassData(classNode.classId);
		int idx = this.classList.indexOf(origClassNode);
		this.classList.remove(idx);
		this.classList.add(idx, classNode);
		notifyAllObj();
	}

	public void checkMultiInherit() {
		Map<Integer, Integer> extendsMap = new HashMap<Integer, Integer>();
		Set<ClassNode> multiSet = new HashSet<ClassNode>();
		for (AssociationArc assoc : this.arcList) {
			if (assoc.getKind().isEXTENDS() && !assoc.delFlag
					&& !getClassData(assoc.classIdTarget).classType.isINTERFACE()) { // 「インタフェース」を除いたクラス
				if (extendsMap.containsKey(assoc.classIdSource)) {
					multiSet.add(getClassData(assoc.classIdSource));
				}
				extendsMap.put(assoc.classIdSource, assoc.classIdTarget);
			}
		}

		if (multiSet.size() < 1) {
			JOptionPane.showMessageDialog(null, "多重継承しているクラスはありません。");
		} else {
			StringBuffer strBuf = new StringBuffer(System.getProperty("line.separator"));
			for (ClassNode cnode : multiSet) {
				strBuf.append(cnode.className + System.getProperty("line.separator"));
			}
			JOptionPane.showMessageDialog(null, "以下のクラスが多重継承しています。"
					+ strBuf.toString());
		}
	}
}
