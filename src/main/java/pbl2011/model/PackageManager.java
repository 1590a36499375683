package pbl2011.model;

import java.util.HashMap;
import java.util.Map;

import pbl2011.common.CommonConst;

/**
 * Static registry of package ID to package name, shared by the whole program. init() seeds the
 * default package and java.lang, and write() leaves those two out.
 */
public class PackageManager implements CommonConst {
	private static Map<Integer, String> packageMap = new HashMap<Integer, String>();
	private static int maxPackageId;
	static {
		init();
		maxPackageId = 0;
	}
	
	/**
	 * 次の登録用パッケージIDを算出
	 * @return パッケージID
	 */
	private static int getNextPackageId() {
		// The counter is computed lazily from the user-defined IDs in the map. For example, if IDs
		// 3 and 5 were loaded, the first call scans, finds 5 and returns 6. If there are no user
		// IDs, it returns 1.
		if (maxPackageId < 1) {
			calcMaxPackageId();
		}
		return ++ maxPackageId;
	}
	
	/**
	 * 最も大きなパッケージIDを算出
	 */
	private static void calcMaxPackageId() {
		// Built-in IDs are skipped, so they never raise the counter.
		for (Integer packageId : packageMap.keySet()) {
			if (isUserDefinitionPackage(packageId)) {
				if (maxPackageId < packageId) {
					maxPackageId = packageId;
				}
			}
		}
	}
	
	/**
	 * 属性を初期化します
	 */
	private static void init() {
		packageMap.clear();
		packageMap.put(PACKAGE_DEFAULT_ID, "(default)") ;
		packageMap.put(PACKAGE_JAVA_LANG_ID, "java.lang");
	}

	/**
	 * データを消去します
	 */
	public static void clear() {
		init();
		maxPackageId = 0;
	}

	/**
	 * パッケージを登録します(重複排除)
	 * 
	 * @param packageName パッケージ名
	 * @return パッケージID
	 */
	public static Integer add(String packageName) {
		// Registering a name that already exists returns its current ID and does not allocate a
		// new one.
		if (packageMap.containsValue(packageName)) {
			return getPackageId(packageName);
		} else {
			Integer packageId = getNextPackageId();
			packageMap.put(packageId, packageName);
			return packageId;
		}
	}
	
	/**
	 * パッケージを複数追加します
	 * @param map パッケージIDとパッケージ名のマップ
	 */
	public static void add(Map<Integer,String> map) {
		// Entries with equal IDs are overwritten. maxPackageId is reset so the next ID is
		// recalculated above the added ones.
		packageMap.putAll(map);
		maxPackageId = 0;
	}

	/**
	 * パッケージ名を指定してパッケージIDを取得します
	 * @param packageName パッケージ名
	 * @return パッケージIDを返却。存在しない場合はnullを返却。
	 */
	public static Integer getPackageId(String packageName) {
		// Linear search that returns the first match in HashMap order. If several IDs share a
		// name, which one is returned is not defined.
		for(Map.Entry<Integer, String> entry : packageMap.entrySet()) {
			if (entry.getValue().equals(packageName)) {
				return entry.getKey();
			}
		}
		return null;
	}
	
	/**
	 * パッケージIDからパッケージ名を取得します
	 * @param packageId パッケージID
	 * @return パッケージ名
	 */
	public static String getPackageName(Integer packageId) {
		return packageMap.get(packageId);
	}
	
	/**
	 * ファイルへの出力のためフォーマットを行います
	 * @return フォーマットを行った情報
	 */
	public static String write() {
		StringBuffer buff = new StringBuffer();
		
		for (Integer packageId : packageMap.keySet()){
			if (isUserDefinitionPackage(packageId)) {
				buff.append(PackageType.PACKAGE.alias());
				buff.append("\t");
				buff.append(packageId);
				buff.append("\t");
				buff.append(packageMap.get(packageId));
				buff.append(System.getProperty("line.separator"));
			}
		}
		
		return buff.toString();
	}
	
	/**
	 * 定義パッケージか判定します
	 * @param packageId パッケージID
	 * @return 定義パッケージの場合true、その他の場合はfalse
	 */
	public static boolean isUserDefinitionPackage(int packageId) {
		// IDs below PACKAGE_DEFAULT_ID are user-defined. The default ID itself and anything above
		// it count as built-in.
		if (packageId < PACKAGE_DEFAULT_ID) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * インポート宣言が必要か判定します
	 * @param packageId パッケージID
	 * @return インポート宣言が必要な場合trueを、その他の場合はfalseを返却
	 */
	public static boolean isNeedImport(int packageId) {
		// Only the default package and java.lang need no import.
		if ((PACKAGE_DEFAULT_ID != packageId) && (PACKAGE_JAVA_LANG_ID != packageId)) {
			return true;
		} else {
			return false;
		}
	}
}
