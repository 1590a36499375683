/*
 * Static helpers for deleting directory trees, reading whole text sources into a String, and
 * handling tab-separated model records. A record's kind is decided only by which type alias it
 * starts with. Field 1 of a class record is read as its ID, and field 2 of each record is passed
 * to Util.getTypeList to collect type entries.
 */
package pbl2011.common;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ファイル操作Util.
 */
public class FileUtil implements CommonConst{
	
	/**
	 * ディレクトリ削除.
	 * @param dir ディレクトリ
	 */
	public static void deleteDir(File dir) {
		// Recurses depth-first so each subdirectory is emptied before it is deleted, and dir
		// itself is deleted last; delete results are not checked.
		for(File f : dir.listFiles()){
			if(f.isFile()){
				f.delete();
			} else if(f.isDirectory()){
				deleteDir(f);
			}
		}
		dir.delete();
	}
	
	/**
	 * ファイルデータ読込
	 * @param path
	 */
	public static String readFile(String path) {
		// FileReader decodes with the platform default charset, one char per read call. On
		// IOException the trace is printed and the text read so far is returned.
		StringBuffer strBuf = new StringBuffer();
		FileReader fr = null;
		try {
			fr = new FileReader(path);
			int ptr = 0;
			while((ptr = fr.read()) != -1){
				strBuf.append((char) ptr);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				fr.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return strBuf.toString();
	}
	
	/**
	 * ファイルデータ読込
	 * @param is
	 */
	public static String readFile(InputStream is) {
		// Each byte is cast straight to char, so byte value b becomes the char with code b. The
		// stream is closed here, so the caller must not use it afterward.
		StringBuffer strBuf = new StringBuffer();
		try {
			int ptr = 0;
			while((ptr = is.read()) != -1){
				strBuf.append((char) ptr);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return strBuf.toString();
	}
	
	/**
	 * ユーザ通常定義クラス情報抽出
	 * @param recordList クラス記述格納リスト
	 * @return クラス情報格納マップ<クラス名, クラスID>
	 */
	public static Map<String, Integer> getUserDefClass(List<String> recordList) {
		// Maps field 2 (the name) to the integer in field 1 (the ID); if a name repeats, the later
		// record's ID wins. Integer.valueOf throws if field 1 is not numeric.
		Map<String, Integer> classMap = new HashMap<String,Integer>();
		for (String record: recordList) {
			if(isClass(record)){
				String[] tmp = record.split("\t");
				// When field 2 contains a symbol, only the first entry that Util.getTypeList
				// extracts from it is used as the key.
				if (Util.hasSymbol(tmp[2])) {
					classMap.put(Util.getTypeList(tmp[2]).get(0) , Integer.valueOf(tmp[1]));
				}else{
					classMap.put(tmp[2], Integer.valueOf(tmp[1]));
				}
			}
		}
		return classMap;
	}
	
	/**
	 * 型ID一覧取得
	 * @param recordList
	 */
	public static Set<String> getAllTypeSet(List<String> recordList) {
		// Gathers field-2 type entries from class, attribute, method and parameter records; the
		// Set collapses duplicates.
		Set<String> typeSet = new HashSet<String>();
		
		for (String record: recordList) {
			if(isClass(record)){
				typeSet.addAll(Util.getTypeList(record.split("\t")[2]));
			}
			if(isAttrib(record)){
				typeSet.addAll(Util.getTypeList(record.split("\t")[2]));
			}
			if(isMethod(record)){
				List<String> list = Util.getTypeList(record.split("\t")[2]);
				// List.remove(Object) drops only the first "null" entry from a method record's
				// type list.
				list.remove("null");
				typeSet.addAll(list);
			}
			if(isParam(record)){
				typeSet.addAll(Util.getTypeList(record.split("\t")[2]));
			}
		}
		return typeSet;
	}
	
	/**
	 * 最大クラスID取得.
	 * @param classMap
	 */
	public static int getMaxClassId(Map<String, Integer> classMap) {
		// Starting at 0 means an empty map, or one with no positive IDs, yields 0.
		int maxClassId = 0;
		for(Integer i : classMap.values()){
			if(i > maxClassId) {
				maxClassId = i;
			}
		}
		return maxClassId;
	}
	
	/**
	 * クラス種類判断
	 * @param data
	 */
	public static boolean isClass(String data) {
		return (data.startsWith(ClassType.CLASS.alias()) 
				|| data.startsWith(ClassType.ABSTRACT_CLASS.alias()) 
				|| data.startsWith(ClassType.INTERFACE.alias())
				|| data.startsWith(ClassType.ENUM.alias()));
	}
	
	/**
	 * 属性種類判断
	 * @param data
	 */
	public static boolean isAttrib(String data){
		return (data.startsWith(MethodAndAttrType.ATTRIB.alias()));
	}
	
	/**
	 * メソッド種類判断
	 * @param data
	 */
	public static boolean isMethod(String data){
		return (data.startsWith(MethodAndAttrType.ABSTRACT_METHOD.alias()) 
				|| data.startsWith(MethodAndAttrType.METHOD.alias()));
	}

	/**
	 * パラメータ種類判断
	 * @param data
	 */
	public static boolean isParam(String data){
		return (data.startsWith(MethodAndAttrType.PARAM.alias()));
	}
	
	/**
	 * アーク種類判断
	 * @param data
	 */
	public static boolean isArc(String data){
		return (data.startsWith(AssocType.ASSOC.alias()) 
				|| data.startsWith(AssocType.INNER.alias())
				|| data.startsWith(AssocType.DEPENDS.alias())
				|| data.startsWith(AssocType.EXTENDS.alias()));
	}
	
	/**
	 * パッケージ種類判断
	 * @param data
	 */
	public static boolean isPackage(String data){
		return (data.startsWith(PackageType.PACKAGE.alias()));
	}
}
