/*
 * Builds the list of built-in class nodes. It first adds one node per primitive-type constant,
 * then one per class read from a tab-separated configuration resource, registering each configured
 * package with PackageManager as it goes. Class IDs are handed out in sequence from 90000:
 * primitives first, then one ID per non-comment config line. Callers reach it through the eagerly
 * created singleton.
 */
package pbl2011.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import pbl2011.model.ClassModel;
import pbl2011.model.ClassNode;
import pbl2011.model.PackageManager;

public class BuiltInClass implements CommonConst {
	private static BuiltInClass instance = new BuiltInClass();
	private static final String PATH_BUILT_IN_CLASS_CONF = "conf/builtInClass.conf";

	public static BuiltInClass getInstance() {
		return instance;
	}

	/**
	 * プリミティブ型
	 */
	public enum PrimitiveType {
		VOID("void")
		 ,BOOLEAN("boolean")
		 ,BYTE("byte")
		 ,CHAR("char")
	     ,DOUBLE("double")
	     ,FLOAT("float")
	     ,INT("int")
	     ,LONG("long")
   	     ,SHORT("short")
	     ,CONSTRACTOR("");

		private String code;
		private PrimitiveType(String code) {
			this.code = code;
		}
		public String code() { return this.code; }
	}

	/**
	 * 組み込みクラスのクラス情報リスト.
	 *
	 * @return 組み込みクラスのクラス情報リスト
	 */
	public static List<ClassNode> getBuiltinClassNodeList() {
		return instance.getClassNodeList();
	}

	/**
	 * 組み込みクラスのクラス情報リスト.
	 *
	 * @return 組み込みクラスのクラス情報リスト
	 */
	private List<ClassNode> getClassNodeList() {
		List<ClassNode> nodeList = new ArrayList<ClassNode>();
		// プリミティブ型
		int index = 90000;
		// Ten constants, so primitives take IDs 90000 through 90009 in declaration order, all in
		// the default package; the first config line gets 90010.
		for (PrimitiveType type: PrimitiveType.values()) {
			nodeList.add(createClassNode(index++, PACKAGE_DEFAULT_ID, type.code) );
		}

		BufferedReader br = null;
		InputStream is = null;
		try {
			// ファイルリード
			is = Util.getClassLoader(BuiltInClass.class).getResourceAsStream(PATH_BUILT_IN_CLASS_CONF);
			InputStreamReader isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			String line;
			while ((line = br.readLine()) != null) {
				if (line.startsWith("#")) {
					continue;
				}
				// Each non-comment line needs at least three tab-separated fields: package name,
				// class name and a flag, of which only the literal "true" produces a node.
				String[] tmp = line.split("\t");
				// パッケージを範囲に加える.
				PackageManager.add(tmp[0]);

				// 内部クラスはスキップ
				if (tmp[2].equals(Boolean.TRUE.toString())) {
					// クラス[クラス名]
					nodeList.add(createClassNode(index++, PackageManager.getPackageId(tmp[0]) , tmp[1]));
				} else {
					// The ID is consumed even when no node is made, so each config line keeps the
					// ID its position gives it.
					index++;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// After an IOException the list holds whatever was read up to that point.
		return nodeList;
	}

	/**
	 * クラス情報生成.
	 * @param classId
	 * @param packageId
	 * @param className
	 * @return クラス情報
	 */
	protected ClassNode createClassNode(int classId, int packageId, String className) {
		return new ClassModel(classId, packageId, className);
	}
}
