/*
 * Static helpers for drawing a class diagram and reading type strings. The geometry methods
 * compute arrowheads and triangles at a line end, where a line from a box's centre leaves the box,
 * and four-point right-angle routes between two boxes. Other helpers snap coordinates to a grid,
 * split or rewrite type strings on the delimiters [ ] < , > . +, and pick a class loader. Nothing
 * here keeps state between calls.
 */
package pbl2011.common;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util implements CommonConst{

	/**
	 * Returns {x1, y1, x2, y2}: two points 10 px from base at ±π/8 around the base-to-next
	 * direction. Example: base (0,0), next (10,0) gives theta 0 and {9, 3, 9, -3}, because the int
	 * cast truncates 9.24 and ±3.83 toward zero.
	 */
	public static int[] calcArrowPoint(Point base, Point next){
		double theta = Math.atan2(next.y - base.y, next.x - base.x);
		int len = 10;
		double delta = Math.PI * 1 / 8;

		int x1 = (int) (len * Math.cos(theta + delta));
		int y1 = (int) (len * Math.sin(theta + delta));
		int x2 = (int) (len * Math.cos(theta - delta));
		int y2 = (int) (len * Math.sin(theta - delta));

		return new int[]{base.x + x1, base.y + y1, base.x + x2, base.y + y2};		
	}

	/**
	 * Same as calcArrowPoint, but the points are 12 px out at ±π/6, which gives a wider head.
	 */
	public static int[] calcTrianglePoint(Point base, Point next){
		double theta = Math.atan2(next.y - base.y, next.x - base.x);
		int len = 12;
		double delta = Math.PI * 1 / 6; 

		int x1 = (int) (len * Math.cos(theta + delta));
		int y1 = (int) (len * Math.sin(theta + delta));
		int x2 = (int) (len * Math.cos(theta - delta));
		int y2 = (int) (len * Math.sin(theta - delta));

		return new int[]{base.x + x1, base.y + y1, base.x + x2, base.y + y2};		
	}

	/**
	 * Returns where the line from the rectangle's centre to point meets the border, or null when
	 * point is inside. The left/right edges are tried first, then the top/bottom edges.
	 */
	public static Point calcCrossPoint(Rectangle rect, Point point){
		if( rect.contains(point) ) return null;

		int a, b, c, d;

		// Similar triangles: a is the half width, b the horizontal offset, c the vertical offset
		// (positive upward). d is the vertical offset where the line reaches a side edge. Example:
		// rect (0,0,100,50), point (150,0) gives a=50, b=100, c=25, d=12, so the result is
		// (100,13).
		a = rect.width / 2;
		b = point.x - (rect.x + (rect.width / 2 ));
		c = (rect.y + (rect.height / 2)) - point.y;

		if(b == 0){
			d = 0;
		}else{
			d = c * a / b;
		}

		if (b != 0 && d <= (rect.height / 2)) {
			if (point.x > rect.x) {
				d = (rect.y + (rect.height / 2)) - d;
				if (d >= rect.y && d <= (rect.y + rect.height)){
					return new Point(rect.x + rect.width, d);
				}
			} else {
				d = (rect.y + (rect.height / 2)) + d;
				if (d >= rect.y && d <= (rect.y + rect.height)){
					return new Point(rect.x, d);
				}
			}
		}


		// The same test against the top and bottom edges, with the roles of x and y swapped.
		a = rect.height / 2;
		b = point.y - (rect.y + (rect.height / 2));
		c = (rect.x + (rect.width / 2)) - point.x;
		d = a * c / b;

		if (d <= (rect.width / 2)) {
			if (point.y > rect.y) {
				d = (rect.x + (rect.width / 2)) - d;
				if (d >= rect.x && d <= (rect.x + rect.width)){
					return new Point(d, rect.y + rect.height);
				}
			} else {
				d = (rect.x + (rect.width / 2)) + d;
				if (d >= rect.x && d <= (rect.x + rect.width)){
					return new Point(d, rect.y);
				}
			}
		}
		return null;
	}

	/**
	 * Builds a four-point elbow path between two non-overlapping boxes, or returns null if they
	 * intersect. If their horizontal extents overlap, it routes vertically, ordered by y;
	 * otherwise it routes horizontally, ordered by x. The flag keeps the path starting at r1 and
	 * ending at r2.
	 */
	public static Point[] calcRightAngleHPoint(Rectangle r1, Rectangle r2) {
		if(r1.intersects(r2))return null;

		Rectangle r;
		Rectangle b;

		boolean hitU1;

		if ( r1.x <= r2.x ) {
			r = r1;
			b = r2;
			hitU1 = true;
		} else {
			r = r2;
			b = r1;
			hitU1 = false;
		}

		if (r.x + r.width >= b.x) {
			boolean hitL1;

			if ( r1.y <= r2.y) {
				r = r1;
				b = r2;
				hitL1 = true;
			} else {
				r = r2;
				b = r1;
				hitL1 = false;
			}

			return putUpAndDown(r, b, hitL1);
			
		}else{
			return putRightAndLeft(r, b, hitU1);
		}
	}

	/**
	 * The mirror of calcRightAngleHPoint: it prefers a vertical route and switches to a horizontal
	 * one when the vertical extents overlap.
	 */
	public static Point[] calcRightAngleVPoint(Rectangle r1, Rectangle r2) {
		if(r1.intersects(r2))return null;

		Rectangle r;
		Rectangle b;

		boolean hitU1;

		if ( r1.y <= r2.y ) {
			r = r1;
			b = r2;
			hitU1 = true;
		} else {
			r = r2;
			b = r1;
			hitU1 = false;
		}

		if (r.y + r.height >= b.y) {
			boolean hitL1;

			if ( r1.x <= r2.x) {
				r = r1;
				b = r2;
				hitL1 = true;
			} else {
				r = r2;
				b = r1;
				hitL1 = false;
			}

			return putRightAndLeft(r, b, hitL1);
		}else{
			return putUpAndDown(r, b, hitU1);
		}

	}

	private static Point[] putUpAndDown(Rectangle r, Rectangle b, boolean hitU1){

		// Horizontal run halfway between r's bottom and b's top. Example: r at y=0 with height 20,
		// b at y=60, gives top = 20 + 40/2 = 40.
		int top = r.y + r.height + ( b.y - (r.y + r.height) ) / 2;

		Point upHoseki = new Point(r.x + r.width / 2, r.y + r.height);
		Point upVPoint = new Point(r.x + r.width / 2, top);
		Point downVPoint = new Point(b.x + b.width / 2, top);
		Point downHoseki = new Point(b.x + b.width / 2, b.y);

		if (hitU1) {
			return new Point[] { upHoseki, upVPoint, downVPoint, downHoseki };
		} else {
			return new Point[] { downHoseki, downVPoint, upVPoint, upHoseki };
		}
	}

	private static Point[] putRightAndLeft(Rectangle r, Rectangle b, boolean hitL1){

		// Vertical run halfway between r's right edge and b's left edge. The path goes from r's
		// right-middle to b's left-middle.
		int mid = r.x + r.width + ( b.x - (r.x + r.width) ) / 2;

		Point rightHosekiR = new Point(r.x + r.width, r.y + r.height / 2);
		Point rightVPoint = new Point(mid, r.y + r.height / 2);
		Point leftVPoint = new Point(mid, b.y + b.height / 2);
		Point leftHosekiR = new Point(b.x, b.y + b.height / 2);

		if (hitL1) {
			return new Point[] { rightHosekiR, rightVPoint, leftVPoint, leftHosekiR };
		} else {
			return new Point[] { leftHosekiR, leftVPoint, rightVPoint, rightHosekiR };
		}
	}

	
	public static Point adjust(Point p){
		return new Point(adjust(p.x), adjust(p.y));
	}
	public static int adjust(int x){
		return adjust(x, 8);
	}
	/**
	 * Snaps to the nearest multiple of w, with halves rounding up for non-negative x. With w=8, 12
	 * becomes 16 and 11 becomes 8.
	 */
	public static int adjust(int x, int w){
		return ((x + w / 2) / w) * w;
	}
	public static boolean debug(String s){
		System.err.println(s);
		return true;
	}
	
	/**
	 * String.matches needs the whole string to match, so ".*" on both sides turns this into
	 * "contains any of [ ] < , > . +".
	 */
	private static final String REG_EX_JAVA_SPECIFIC_SYMBOL = ".*[\\[\\]\\<,\\>\\.+].*";
	
	public static boolean hasSymbol(String type) {
		return type.matches(REG_EX_JAVA_SPECIFIC_SYMBOL);
	}
	
	/**
	 * Drops a bracketed part, the span from the first < to the last >, and any dots. What remains
	 * must parse as an int, otherwise NumberFormatException is thrown. Example: "90024<1,90010>"
	 * gives 90024.
	 */
	public static Integer removeSymbol(String type){
		return Integer.valueOf(
				type.replaceAll("\\[.*\\]", "")
					.replaceAll("\\<.*\\>", "")
					.replaceAll("\\.+", ""));
	}
	
	public static List<String> getTypeList(String type){
		List<String> typeList = new ArrayList<String>();
		
		// Spaces are removed only for the test and the split. A type with no delimiter is added as
		// given.
		String noSpaceType = type.replace(" ", "");
		
		if(hasSymbol(noSpaceType)){
			String[] typeArray = noSpaceType.split("[\\[\\]\\<,\\>\\.+]");
			for(String oneType : typeArray){
				// Adjacent delimiters such as ">," or "[]" leave empty pieces, which are skipped.
				// Example: "90024<1,90010>" gives [90024, 1, 90010].
				if(!"".equals(oneType)) typeList.add(oneType);
			}
		}else{
			typeList.add(type);
		}
		return typeList;
	}
	
	/**
	 * Replaces whole names only, as getTypeList splits them: "1" in "90024<1,90010>" gives
	 * "90024<Foo,90010>", and the "1" inside "90010" stays.
	 */
	public static String replaceType(String type, String from, String to) {
		// Each lookaround accepts only a delimiter or the end of the string next to the match.
		// Pattern.quote and quoteReplacement keep regex characters and $ or \ in the names
		// literal.
		return type.replaceAll("(?<![^\\[\\]<,>.+])" + Pattern.quote(from) + "(?![^\\[\\]<,>.+])",
				Matcher.quoteReplacement(to));
	}

	public static ClassLoader getClassLoader(Class<?> clazz) {
		ClassLoader loader;
		
		// The thread's context loader wins; the class's own loader is used only when that is null.
		loader = Thread.currentThread().getContextClassLoader();
		if ( loader == null ) 
			loader = clazz.getClassLoader();
		return loader;
	}

}
