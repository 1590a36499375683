/*
 * Shared constants for the class-diagram editor: package id thresholds, the choice lists for combo
 * boxes, and enums that give each visibility, class kind, association kind, line style, member
 * kind and tree node its alias, diagram mark and Java keyword. Each alias() value reads back
 * through the matching aliasOf(). VisibilityType falls back to UNDEF on an unknown alias. The
 * other aliasOf methods use valueOf, so they throw IllegalArgumentException instead.
 */
package pbl2011.common;

/**
 * 共通定数.
 * 各別名(alias)はクラス図ファイルの各行の先頭項目になるため、互いに前方一致しないこと。
 */
public interface CommonConst {

	/** デフォルトパッケージID(これより小さいIDがユーザ定義パッケージ) */
	int PACKAGE_DEFAULT_ID = 10000;
	/** java.langパッケージID */
	int PACKAGE_JAVA_LANG_ID = 10001;

	/** 可視性の選択肢(public～private) */
	String[] VISIBILITY_LIST = { "public", "protected", "package", "private" };
	/** 誘導可能性の選択肢 */
	String[] NAVIGABLE_LIST = { "true", "false" };
	/** 多重度の選択肢("null"は多重度なし) */
	String[] MULTIPLE_LIST = { "null", "1", "0..1", "*", "0..*", "1..*" };

	/**
	 * 可視性. levelはpublicからprivateへ大きくなる。
	 */
	enum VisibilityType {
		PUBLIC("public", "+", "public", 0),
		PROTECTED("protected", "#", "protected", 1),
		/**
		 * Package visibility has no Java keyword, so its code is empty while its diagram mark is
		 * still ~.
		 */
		PACKAGE("package", "~", "", 2),
		PRIVATE("private", "-", "private", 3),
		/**
		 * UNDEF has the highest level, 4, so it ranks beyond private in any level comparison.
		 */
		UNDEF("", "", "", 4);

		private final String alias, mark, code;
		private final int level;

		private VisibilityType(String alias, String mark, String code, int level) {
			this.alias = alias;
			this.mark = mark;
			this.code = code;
			this.level = level;
		}
		public String alias() { return alias; }
		public String mark() { return mark; }
		public String code() { return code; }
		public int level() { return level; }

		/** 別名から可視性を取得(該当なしはUNDEF) */
		public static VisibilityType aliasOf(String alias) {
			for (VisibilityType type : values()) {
				// The scan runs in declaration order. Because equals is called on the stored
				// alias, a null argument matches nothing and yields UNDEF.
				if (type.alias.equals(alias)) return type;
			}
			return UNDEF;
		}
		/** 別名から表示レベルを取得 */
		public static int level(String alias) {
			// For example, level("protected") is 1, and an unknown alias gives 4 through UNDEF.
			return aliasOf(alias).level;
		}
	}

	/**
	 * クラス種類
	 */
	enum ClassType {
		CLASS("C", "class"),
		ABSTRACT_CLASS("A", "abstract class"),
		INTERFACE("I", "interface"),
		ENUM("E", "enum");

		private final String mark, code;

		private ClassType(String mark, String code) {
			this.mark = mark;
			this.code = code;
		}
		/**
		 * The alias is the constant name, such as ABSTRACT_CLASS, not the one-letter mark.
		 */
		public String alias() { return name(); }
		public String mark() { return mark; }
		public String code() { return code; }
		public boolean isINTERFACE() { return this == INTERFACE; }

		public static ClassType aliasOf(String alias) {
			// valueOf is case-sensitive. It throws IllegalArgumentException for an unknown name
			// and NullPointerException for null.
			return valueOf(alias);
		}
	}

	/**
	 * 関連種類. toString()は別名を返す。
	 */
	enum AssocType {
		ASSOC, EXTENDS, DEPENDS, INNER;

		public String alias() { return name(); }
		public boolean isASSOC() { return this == ASSOC; }
		public boolean isEXTENDS() { return this == EXTENDS; }
		public boolean isDEPENDS() { return this == DEPENDS; }
		public boolean isINNER() { return this == INNER; }

		public static AssocType aliasOf(String alias) {
			return valueOf(alias);
		}
	}

	/**
	 * 関連線の線種
	 */
	enum AssocLineType {
		STRAIGHT_LINE, RIGHT_ANGLE, RIGHT_ANGLE_H, FREE_LINE;

		public boolean isSTRAIGHT_LINE() { return this == STRAIGHT_LINE; }
		public boolean isRIGHT_ANGLE() { return this == RIGHT_ANGLE; }
		public boolean isRIGHT_ANGLE_H() { return this == RIGHT_ANGLE_H; }
		public boolean isFREE_LINE() { return this == FREE_LINE; }
	}

	/**
	 * 属性・操作・引数の種類
	 */
	enum MethodAndAttrType {
		ATTRIB, METHOD, ABSTRACT_METHOD, PARAM;

		public String alias() { return name(); }
	}

	/**
	 * パッケージ種類
	 */
	enum PackageType {
		PACKAGE;

		public String alias() { return name(); }
		public String code() { return "package"; }
	}

	/**
	 * クラスツリーのノード種類
	 */
	enum TreeType {
		ROOT, PACKAGE, CLASS, ATTR, METHOD;

		public boolean isCLASS() { return this == CLASS; }
	}
}
