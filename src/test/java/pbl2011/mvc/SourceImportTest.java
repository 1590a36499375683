/*
 * Checks that Java source folders import into a diagram Model as class or package diagrams. Each
 * test writes small sources into a per-test temporary folder and runs UMLTool on them with an
 * option string. The output goes to a temp file, and Model.read reads that file back. The box and
 * hasArc helpers then find imported boxes by class name and arcs by kind and end ids. Assertions
 * cover classes, packages, members and arcs for options c to c4 and p, pr, pd, prd, plus missing,
 * unparsable and empty folders.
 */
package pbl2011.mvc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ash.gui.core.AshFont;
import ash.reverse.uml.UMLTool;
import pbl2011.common.CommonConst.AssocType;
import pbl2011.common.CommonConst.ClassType;
import pbl2011.model.AssociationArc;
import pbl2011.model.ClassNode;

/** Tools → クラス図生成 / パッケージ図生成: UMLTool の出力を Model.read で取り込む。 */
class SourceImportTest {
	/**
	 * JUnit gives each test its own folder, so sources, outputs and bad folders never leak between
	 * tests.
	 */
	@TempDir
	Path tmp;

	/** a/Drawable, a/Shape (+ Shape.Point), b/Circle */
	private Path sources() throws IOException {
		Path src = tmp.resolve("src");
		write(src.resolve("a/Drawable.java"), "package a;\npublic interface Drawable { void draw(); }\n");
		// Shape has one field per visibility, public to private, which memberLevelFollowsOption
		// counts on. Its constructor and abstract method are the two methods classDiagramImport
		// expects, in that order.
		write(src.resolve("a/Shape.java"), String.join("\n", "package a;",
				"public abstract class Shape implements Drawable {",
				"	public String name;", "	protected int x;", "	double y;", "	private long id;",
				"	public Shape(String name) { this.name = name; }",
				"	public abstract double area();",
				"	public static class Point {}", "}"));
		// Circle lives in another package and reaches package a only through the wildcard import.
		// Its three fields supply the composite types checked in compositeMemberTypesReadBack.
		write(src.resolve("b/Circle.java"), String.join("\n", "package b;", "import a.*;", "import java.util.Map;",
				"public class Circle extends Shape {",
				"	private Shape.Point center;", "	Shape other;", "	Map<Drawable, String> names;",
				"	public Circle() { super(\"c\"); }",
				"	public double area() { return 0; }", "	public void draw() {}", "}"));
		return src;
	}

	private static void write(Path file, String text) throws IOException {
		// Package folders such as a/ and b/ must exist before writeString can create the file.
		Files.createDirectories(file.getParent());
		Files.writeString(file, text);
	}

	/** ClassEditorFrame.excuteImport と同じつなぎ方 */
	private Model importDir(Path dir, String option) throws IOException {
		Model model = new Model();
		model.getCurrentManager();
		model.attach(() -> {});
		// The output file sits under tmp, so it is removed with the test's folder.
		File out = Files.createTempFile(tmp, "classde", null).toFile();
		try (PrintStream ps = new PrintStream(out)) {
			UMLTool tool = new UMLTool();
			tool.setFont(AshFont.getFont());
			tool.setParams(option);
			// A missing folder or a source that fails to parse must surface from this chain as
			// IOException, as badFoldersFailAndEmptyFolderGivesNoClasses expects.
			tool.parse(dir.toFile().getCanonicalPath());
			tool.generateUML(ps);
			// The file is read while ps is still open, so this depends on generateUML having
			// flushed its output.
			assertTrue(model.read(new BufferedReader(new FileReader(out)), out));
		}
		return model;
	}

	/**
	 * Returns the first active class with that name and throws AssertionError when there is none,
	 * so a bare call also asserts that the box exists.
	 */
	private static ClassNode box(Model m, String name) {
		return m.getAllActiveClassData().stream().filter(c -> c.className.equals(name))
				.findFirst().orElseThrow(() -> new AssertionError("no box " + name));
	}

	/**
	 * Direction matters: the arc must run from the box named from to the box named to, compared by
	 * classId.
	 */
	private static boolean hasArc(Model m, AssocType kind, String from, String to) {
		int s = box(m, from).classId, t = box(m, to).classId;
		return m.getAllActiveAssociationArc().stream()
				.anyMatch(a -> a.getKind() == kind && a.classIdSource == s && a.classIdTarget == t);
	}

	@Test
	void classDiagramImport() throws IOException {
		Model m = importDir(sources(), "c4");
		// The four boxes are Drawable, Shape, Circle and the nested Point, which gets a box of its
		// own.
		assertEquals(4, m.getAllActiveClassData().size());
		ClassNode shape = box(m, "Shape");
		assertEquals(ClassType.ABSTRACT_CLASS, shape.classType);
		assertEquals("a", shape.getPackageName());
		assertEquals(ClassType.INTERFACE, box(m, "Drawable").classType);
		assertEquals("b", box(m, "Circle").getPackageName());

		assertTrue(hasArc(m, AssocType.EXTENDS, "Circle", "Shape"));
		assertTrue(hasArc(m, AssocType.EXTENDS, "Shape", "Drawable"));
		// Either target is accepted, since Circle's fields name both Shape.Point and Shape.
		assertTrue(hasArc(m, AssocType.ASSOC, "Circle", "Shape") || hasArc(m, AssocType.ASSOC, "Circle", "Point"));
		// The INNER arc runs from the nested class to its enclosing class.
		assertTrue(hasArc(m, AssocType.INNER, "Point", "Shape"));

		// c4: 全メンバー
		assertEquals(List.of("name:String", "x:int", "y:double", "id:long"), shape.attributeList.stream()
				.map(a -> a.attributeName + ":" + m.getTypeNameByTypeId(a.typeId)).collect(Collectors.toList()));
		// Methods keep source order, constructor first, so methodList.get(0) below is Shape(String
		// name).
		assertEquals(List.of("Shape", "area"), shape.methodList.stream().map(x -> x.methodName).collect(Collectors.toList()));
		assertEquals("String", m.getTypeNameByTypeId(shape.methodList.get(0).parameterList.get(0).dataTypeId));
	}

	// 型IDは名前単位で戻す: Drawable の ID "1" が String の "90010" の中まで置き換わらないこと。
	@Test
	void compositeMemberTypesReadBack() throws IOException {
		Model m = importDir(sources(), "c4");
		List<String> types = box(m, "Circle").attributeList.stream()
				.map(a -> m.getTypeNameByTypeId(a.typeId)).collect(Collectors.toList());
		// Types come back as written, except that Map<Drawable, String> loses the space after its
		// comma.
		assertEquals(List.of("Shape.Point", "Shape", "Map<Drawable,String>"), types);
	}

	@Test
	void memberLevelFollowsOption() throws IOException {
		Path src = sources();
		String[] options = { "c", "c1", "c2", "c3", "c4" };
		for (int i = 0; i < options.length; i++) {
			// Option index i should yield i fields of Shape. For example, c gives 0, c1 gives
			// name, c2 adds x, c3 adds y, and c4 adds id, for 4.
			assertEquals(i, box(importDir(src, options[i]), "Shape").attributeList.size(), options[i]);
		}
	}

	@Test
	void packageDiagramImport() throws IOException {
		Path src = sources();
		for (String opt : new String[] { "p", "pr", "pd", "prd" }) {
			Model m = importDir(src, opt);
			boolean r = opt.contains("r"), d = opt.contains("d");
			// Two package boxes, plus one class box for each of the four types when d is set.
			assertEquals(d ? 6 : 2, m.getAllActiveClassData().size(), opt);
			box(m, "a");
			box(m, "b");
			List<AssociationArc> arcs = m.getAllActiveAssociationArc();
			// With r, Circle's use of package a gives one DEPENDS arc from b to a; with d, each of
			// the four class boxes gets one INNER arc to its package. For example, prd expects 1 +
			// 4 = 5.
			assertEquals((r ? 1 : 0) + (d ? 4 : 0), arcs.size(), opt);
			assertEquals(r, hasArc(m, AssocType.DEPENDS, "b", "a"), opt);
			if (d) {
				assertTrue(hasArc(m, AssocType.INNER, "Shape", "a"), opt);
				assertTrue(hasArc(m, AssocType.INNER, "Circle", "b"), opt);
				assertEquals("b", box(m, "Circle").getPackageName(), opt);
			}
		}
	}

	@Test
	void badFoldersFailAndEmptyFolderGivesNoClasses() throws IOException {
		assertThrows(IOException.class, () -> importDir(tmp.resolve("missing"), "c"));
		// The unclosed parameter list makes this file unparsable.
		write(tmp.resolve("broken/X.java"), "package x; public class X { void f( }");
		assertThrows(IOException.class, () -> importDir(tmp.resolve("broken"), "c"));
		Files.createDirectories(tmp.resolve("empty"));
		// An empty folder is not an error; it simply yields no classes.
		assertTrue(importDir(tmp.resolve("empty"), "c4").getAllActiveClassData().isEmpty());
	}

	@Test
	void importedPackagesKeepBuiltInPackageIds() throws IOException {
		Model m = importDir(sources(), "c4");
		// getAllClassData, unlike getAllActiveClassData, also includes built-in classes such as
		// List. Importing packages a and b must leave List in java.util.
		ClassNode list = m.getAllClassData().stream()
				.filter(c -> c.isBuiltInClass && c.className.equals("List")).findFirst().orElseThrow();
		assertEquals("java.util", list.getPackageName());
		assertEquals("a", box(m, "Shape").getPackageName());
		assertEquals("b", box(m, "Circle").getPackageName());
	}
}
