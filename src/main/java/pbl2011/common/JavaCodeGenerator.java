/*
 * Writes Java source skeletons for a class model into a "src" directory. generate first wipes and
 * recreates src. Then, for each active class that is not built-in, it fills the placeholders of a
 * template resource with package, import, declaration, attribute and method-stub text. Types are
 * stored as ID strings and resolved to names by scanning the full class list, so that list must
 * contain every referenced ID, built-ins included. An IOException while writing any file
 * propagates and stops the remaining files.
 */
package pbl2011.common;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pbl2011.model.Attribute;
import pbl2011.model.ClassNode;
import pbl2011.model.Method;
import pbl2011.model.PackageManager;
import pbl2011.model.Parameter;

public class JavaCodeGenerator {
	private static final String SRC_DIR = "src";
	private static final String EXTENTION_JAVA = ".java";
	private static final String SPACE = " ";
	/** Javaソーステンプレート */
	private static final String PATH_JAVA_SOURCE_TEMPLATE = "conf/javaSource.template";

	/**
	 * Placeholders expected in the template resource; each one is filled by the map-based replace.
	 */
	private static final String PLACE_HOLDER_PACKAGE_PHRASE = "<<package>>";
	private static final String PLACE_HOLDER_IMPORT_PHRASE = "<<import>>";
	private static final String PLACE_HOLDER_CLASS_COMMENT = "<<classComment>>";
	private static final String PLACE_HOLDER_CLASS_DECLARATION = "<<classOpenPhrase>>";

	private static final String PLACE_HOLDER_ATTRIBUTES = "<<attributes>>";
	private static final String PLACE_HOLDER_METHODS = "<<methods>>";

	/** importフレーズ. */
	private static final String INPORT_PHRASE = "import <<packageName>>.<<className>>;";

	/** 属性フレーズ. */
	private static final String ATTRIBUTE_PHRASE = "        <<visibility>> <<typeName>> <<attrName>>;";

	/** メソッド開始フレーズ. */
	private static final String METHOD_START_PHRASE = "        <<visibility>> <<returnType>> <<methodName>> (<<params>>) {";

	/** パラメータフレーズ. */
	private static final String PARAM_PHRASE = "<<paramType>> <<paramName>>";

	/**
	 * Javaコード生成.
	 *
	 * @param file 出力ディレクトリ
	 * @param classList 各クラス
	 */
    public static void generate(File file, List<ClassNode> classList) throws IOException {
    	// Javaプロジェクトを作成
    	makeOutputDir(file);
    	// Javaファイル作成
    	generateProcess(file, classList);
    }

    /**
     * Javaプロジェクトを作成
     * @param file プロジェクトの出力先
     */
    private static void makeOutputDir(File file) {
    	// Javaソースディレクトリ参照
    	File srcFile = new File(file.getAbsolutePath() + File.separator + SRC_DIR);

    	// The whole existing src tree is removed, so files from earlier runs, such as classes
    	// since deleted, do not survive.
    	if(srcFile.exists()) {
    		FileUtil.deleteDir(srcFile);
    	}
    	srcFile.mkdirs();
    }

    private static void generateProcess(File file, List<ClassNode> classList) throws IOException {
    	// Only the filtered list is iterated, but the full classList is passed on below so that
    	// type IDs of built-in or other classes still resolve.
    	final List<ClassNode> activeClassList = getAllActiveClassData(classList);
    	for (ClassNode cNode: activeClassList) {
    		if (cNode.isBuiltInClass) {
    			// 組み込みクラスのJavaコードは出力しない。
    			continue;
    		}
    		// Javaファイル出力
    		FileWriter javaWriter = null;
    		try {
    			String filePath = null;
    			// A default-package class goes directly under src. Otherwise dots become path
    			// separators, e.g. package "a.b" and class Foo give src/a/b/Foo.java.
    			if (cNode.packageId == CommonConst.PACKAGE_DEFAULT_ID) {
    				// デフォルトパッケージ
    				filePath = file.getAbsolutePath() + File.separator + SRC_DIR + File.separator + cNode.className + EXTENTION_JAVA;

    			} else {
    				// 独自定義パッケージ
    				String path = file.getAbsolutePath() + File.separator + SRC_DIR + File.separator + cNode.getPackageName().replace(".", File.separator);
        			filePath = path + File.separator + cNode.className + EXTENTION_JAVA;

        			File pack = new File(path);
        			if(!pack.exists()) {
        				pack.mkdirs();
        			}
    			}
    			// FileWriter overwrites any existing file and uses the platform default charset.
    			javaWriter = new FileWriter(filePath);
    			String code = genarateClassCode(cNode, classList);
    			javaWriter.write(code);
    			javaWriter.flush();
    		} catch (IOException e) {
    			// 書き込めなかったことを呼び出し元へ伝える
    			throw e;
    		} finally {
    			try {
					// A failure while closing is only printed and does not stop the loop.
					if (javaWriter != null) javaWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    	}

    }

    /**
     * Javaコード参照.
     *
     * @param classNode クラス
     * @return コード
     */
    private static String genarateClassCode(ClassNode classNode, List<ClassNode> classList) {
    	// クラステンプレート読み込み
		String template = FileUtil.readFile(Util.getClassLoader(JavaCodeGenerator.class).getResourceAsStream(PATH_JAVA_SOURCE_TEMPLATE));
		// The template is reread for every class. The class-comment value is null, so the map
		// replace removes that placeholder together with its trailing line separator or space.
		Map<String, String> keyAndValueMap = new HashMap<String,String>();

		// package
		keyAndValueMap.put(PLACE_HOLDER_PACKAGE_PHRASE, classNode.getPackagePhrase());// パッケージフレーズ
		// import
		keyAndValueMap.put(PLACE_HOLDER_IMPORT_PHRASE, genImportPhrase(classNode, classList));
		// クラス説明
		keyAndValueMap.put(PLACE_HOLDER_CLASS_COMMENT, null);
		// クラス定義
		keyAndValueMap.put(PLACE_HOLDER_CLASS_DECLARATION, classNode.getClassdeclarationPhrase());

		// 属性
		keyAndValueMap.put(PLACE_HOLDER_ATTRIBUTES, genAttributePhrase(classNode.attributeList, classList));

		// メソッド
		keyAndValueMap.put(PLACE_HOLDER_METHODS, genMethodPhrase(classNode.methodList, classList));

    	return replace(template, keyAndValueMap);
    }

    /**
     * import句生成.
     * @param classNode
     * @param classList
     */
	private static String genImportPhrase(ClassNode classNode, List<ClassNode> classList) {
	    // Type IDs from attributes, method return types and parameters are pooled in a Set, so
	    // each type is considered once.
	    Set<String> set = new HashSet<String>();
	    StringBuffer importCode = new StringBuffer();

	    for (Attribute attribute : classNode.attributeList) {
	    	set.addAll(Util.getTypeList(attribute.typeId));
	    }
	    for (Method method : classNode.methodList) {
	    	set.addAll(Util.getTypeList(method.dataTypeId));
	    	for (Parameter param : method.parameterList) {
	    		set.addAll(Util.getTypeList(param.dataTypeId));
	    	}
	    }

		for (String typeId : set) {
			// Every ID must parse as an integer and match a classId in classList; getClassData
			// returns null otherwise.
			ClassNode typeClassNode = getClassData(Integer.valueOf(typeId), classList);
			// importが必要かを判定
		    if (!PackageManager.isNeedImport(typeClassNode.packageId)
		    	|| typeClassNode.packageId == classNode.packageId) {
		    	// No import is emitted for types PackageManager marks as not needing one, or for
		    	// types in the class's own package.
		    	continue;
		    }
		    // With package "a.b" and class "Foo" this produces "import a.b.Foo;". One import is
		    // written per line.
		    String importPhrase = replace(INPORT_PHRASE, "<<packageName>>", typeClassNode.getPackageName());
		    importPhrase = replace(importPhrase, "<<className>>", typeClassNode.className);

		    importCode.append(importPhrase);
		    importCode.append(System.getProperty("line.separator"));

		}

	    return importCode.toString();
	}

	/**
	 * 属性文生成.
	 * @param classList クラス一覧
	 * @param attributeList 属性配列
	 *
	 * @return 属性文
	 */
	private static String genAttributePhrase(List<Attribute> attributeList, List<ClassNode> classList) {
		StringBuffer attributePhrase = new StringBuffer();
    	for (Attribute attribute : attributeList) {
    		// Each attribute line is followed by two line separators, leaving a blank line between
    		// attributes.
    		String attr = replace(ATTRIBUTE_PHRASE, "<<visibility>>", attribute.visibility.code());
    		attr = replace(attr, "<<typeName>>", getTypeNameByTypeId(attribute.typeId, classList));
    		attr = replace(attr, "<<attrName>>", attribute.attributeName);

    		attributePhrase.append(attr);
    		attributePhrase.append(System.getProperty("line.separator"));
    		attributePhrase.append(System.getProperty("line.separator"));
    	}
		return attributePhrase.toString();
	}

	/**
	 * メソッド文章生成.
	 * @param classList クラス一覧
	 * @param methodList メソッド配列
	 * @return 一覧
	 */
	private static String genMethodPhrase(List<Method> methodList, List<ClassNode> classList) {
		StringBuffer methodPhrase = new StringBuffer();
    	for (Method method : methodList) {
    		String methodStr = replace(METHOD_START_PHRASE, "<<visibility>>", method.visibility.code());
    		methodStr = replace(methodStr, "<<returnType>>", getTypeNameByTypeId(method.dataTypeId, classList));
    		methodStr = replace(methodStr, "<<methodName>>", method.methodName);

    		// パラメータ編集
    		methodStr = methodStr.replaceAll("<<params>>", genParamPhrase(classList, method));

    		methodPhrase.append(methodStr);
    		methodPhrase.append(System.getProperty("line.separator"));

    		methodPhrase.append("            // TODO");
    		methodPhrase.append(System.getProperty("line.separator"));

    		// void and a constructor (empty type name) return nothing; boolean returns false, the
    		// other primitives 0, and any other type null.
    		String returnType = getTypeNameByTypeId(method.dataTypeId, classList);
    		// matches tests the whole string, so "int" gets "return 0;" but "int[]" falls through
    		// to "return null;".
    		if (!"void".equals(returnType) && !"".equals(returnType)) {
    			methodPhrase.append("            return " + ("boolean".equals(returnType) ? "false"
    					: returnType.matches("byte|char|short|int|long|float|double") ? "0" : "null") + ";");
        		methodPhrase.append(System.getProperty("line.separator"));
    		}

    		methodPhrase.append("        }");
    		methodPhrase.append(System.getProperty("line.separator"));

    		// The extra separator leaves a blank line between methods.
    		methodPhrase.append(System.getProperty("line.separator"));
    	}
		return methodPhrase.toString();
	}

	/**
	 * 関数全体パラメータ（即ち１パラメータ）を生成.
	 * @param classList クラス一覧
	 * @param method メソッド
	 * @return パラメータフレーズ
	 */
	private static String genParamPhrase(List<ClassNode> classList, Method method) {
		StringBuffer paramListPhrase = new StringBuffer();
		for (Parameter param: method.parameterList) {
			String paramStr = replace(PARAM_PHRASE, "<<paramType>>", getTypeNameByTypeId(param.dataTypeId, classList));
			paramStr = replace(paramStr, "<<paramName>>", param.parameterName);
			paramListPhrase.append(paramStr);

    		// Each parameter is compared with the list's last element via equals to decide on the
    		// separator, e.g. (int a, String b) renders as "int a, String b".
    		if (!param.equals(method.parameterList.get(method.parameterList.size()-1))) {
    			// 最後のパラメータ以外は、","を入れる。
    			paramListPhrase.append(", ");
    		}
		}
		return paramListPhrase.toString();
	}

    /**
     * クラスIDよりクラスデータを取得.
     *
     * @param classId クラスID
     * @param classList クラスリスト
     * @return 指定したクラスID
     */
    private static ClassNode getClassData(int classId, List<ClassNode> classList) {
    	// Linear scan that returns the first node with a matching classId, or null when none
    	// matches.
    	ClassNode ret = null;
		for (ClassNode classNode : classList) {
			if (classNode.classId == classId) {
				ret = classNode;
				break;
			}
		}

		return ret;
    }

    /**
     * 基本フラグをオンにしているクラスリスト.
     *
     * @param classList クラス一覧
     * @return 基本フラグをオンにしているクラス一覧
     */
    private static ArrayList<ClassNode> getAllActiveClassData(List<ClassNode> classList) {
    	ArrayList<ClassNode> ret = new ArrayList<ClassNode>();
    	for (ClassNode classNode: classList) {
    		// Active means not flagged deleted, not built-in, and with a non-null p field.
    		if (!classNode.delFlag && !classNode.isBuiltInClass && classNode.p != null) {
    			ret.add(classNode);
    		}
    	}

    	return ret;
    }

    /**
     * 型idより、クラス名を取得.
     * @param typeId 型
     * @param classList クラス一覧
     * @return　クラス名
     */
    private static String getTypeNameByTypeId(String typeId, List<ClassNode> classList) {

		// For composite types, spaces are removed and each id from getTypeList is replaced in
		// turn, as a whole name, by its class name.
		String typeIdLabel = typeId;
		if (Util.hasSymbol(typeId)) {
			typeIdLabel = typeId.replace(SPACE, "");
			List<String> typeIds = Util.getTypeList(typeIdLabel);
			for (String id: typeIds) {
				typeIdLabel = Util.replaceType(typeIdLabel, id, getClassData(Integer.valueOf(id), classList).className);
			}
		} else {
			// A plain type ID must parse as an integer and exist in classList for its className to
			// be read.
			ClassNode dataTypeClass = getClassData(Integer.valueOf(typeId), classList);
			typeIdLabel = dataTypeClass.className;
		}
		return typeIdLabel;
    }

    /**
     * 文字列置換.
     *
     * @param target 対象文字列
     * @param fromValue 変換前文字列
     * @param toValue 変換後文字列
     * @return 編集された文字列
     */
    public static String replace(String target, String fromValue, String toValue) {

    	// The arguments are treated as regexes. An empty or null value removes the placeholder
    	// only together with one following space, e.g. replace("<<a>> x", "<<a>>", "") gives "x";
    	// a placeholder not followed by a space stays.
    	if (toValue == null || toValue.length() == 0) {
    		return target.replaceAll(fromValue + SPACE, "");
    	} else {
    		return target.replaceAll(fromValue, toValue);
    	}
    }
    /**
     * Unlike the three-argument form, this uses literal String.replace, so placeholder text is not
     * treated as a regex.
     */
    public static String replace(String target, Map<String, String> replaceMap) {

    	// 改行コードをシステムの改行コードへ変換
    	target = replaceNewLineCharacter(target);

        for (String fromValue: replaceMap.keySet()) {
        	String toValue = replaceMap.get(fromValue);
        	if (toValue == null || "".equals(toValue)) {
        		// An empty value removes the placeholder along with a following line separator, or
        		// else with a following space, so an empty placeholder on its own line leaves no
        		// blank line. A placeholder followed by neither is left as is.
        		target = target.replace(fromValue + System.getProperty("line.separator"), "").replace(fromValue + SPACE, "");
        	} else {
        		target = target.replace(fromValue, toValue);
        	}
        }

        return target;
    }

    /**
     * ファイルの改行コードをシステムの改行コードへ変換.
     *
     * @param target 改行コード付き文字列
     * @return システムの改行コードよって編集された文字列
     */
    public static String replaceNewLineCharacter(String target) {
    	// Only CRLF is rewritten, so on systems whose separator is "\n" templates saved with CRLF
    	// still match the placeholder-plus-separator removal above; bare LF is left unchanged.
    	return target.replace("\r\n", System.getProperty("line.separator"));
    }
}
