/*
 * Tests Java source generation. Each test reads a small two-class diagram in the editor's
 * tab-separated file format through Model.read. It then calls outputJavaCode on a JUnit temporary
 * directory and checks the files written under src, laid out by package. Most tests also compile
 * the output with the system Java compiler, so they need a full JDK rather than only a runtime.
 */
package pbl2011.common;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pbl2011.model.ClassModel;
import pbl2011.mvc.Model;

/** Tools → ソースコード生成 (Model.outputJavaCode) */
class JavaCodeGeneratorTest {
	@TempDir
	Path tmp;

	/** エディタのファイル形式: p.one.Order と p.two.Customer */
	private static final String DIAGRAM = String.join("\n",
			"PACKAGE\t101\tp.one",
			"PACKAGE\t102\tp.two",
			"CLASS\t1\tOrder\tpublic\t40\t40\t24\t8\t8\t80\t101\t204\t255\t255",
			"ATTRIB\titems\tList<String>\tprivate",
			"METHOD\tdescribe\tString\tpublic",
			"PARAM\tcustomer\tCustomer",
			"CLASS\t2\tCustomer\tpublic\t200\t40\t24\t8\t8\t80\t102\t204\t255\t255",
			"METHOD\taccept\tvoid\tpublic",
			"PARAM\tnames\tList<String>");

	/** extra: Customer に足す行 */
	private Model readDiagram(String... extra) {
		Model model = new Model();
		model.getCurrentManager();
		model.attach(() -> {});
		// Extra lines come after Customer's block, so the METHOD and ATTRIB lines given here
		// attach to Customer, the last CLASS read.
		String text = DIAGRAM + "\n" + String.join("\n", extra) + "\n\n";
		assertTrue(model.read(new BufferedReader(new StringReader(text)), new File("test.cld")));
		return model;
	}

	/** 生成したファイルを javac でまとめてコンパイルする */
	private void assertCompiles(Path... files) {
		// Two slots hold -d and the output directory, then one slot per source file; two files
		// give four arguments.
		String[] args = new String[files.length + 2];
		args[0] = "-d";
		args[1] = tmp.resolve("classes").toString();
		for (int i = 0; i < files.length; i++) {
			args[i + 2] = files[i].toString();
		}
		// JavaCompiler.run returns 0 on success. Passing null streams sends compiler messages to
		// System.err, so any error shows in the test log.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args));
	}

	// プリミティブ型の戻り値とコンストラクタ (戻り値型 null) もコンパイルできること
	@Test
	void generatedSourcesCompile() throws IOException {
		Model model = readDiagram("METHOD\tcount\tint\tpublic", "METHOD\tisEmpty\tboolean\tpublic",
				"METHOD\tCustomer\tnull\tpublic");
		model.outputJavaCode(tmp.toFile());

		Path order = tmp.resolve("src/p/one/Order.java");
		Path customer = tmp.resolve("src/p/two/Customer.java");
		String o = Files.readString(order);
		String c = Files.readString(customer);
		assertTrue(o.startsWith("package p.one;"), o);
		assertTrue(o.contains("import java.util.List;"), o);
		assertTrue(o.contains("import p.two.Customer;"), o);
		// java.lang types such as String must not be imported.
		assertFalse(o.contains("import java.lang"), o);
		assertTrue(o.contains("private List<String> items;"), o);
		assertTrue(o.contains("public String describe (Customer customer)"), o);
		assertTrue(c.startsWith("package p.two;"), c);
		assertTrue(c.contains("import java.util.List;"), c);
		// Customer refers to nothing in p.one, so it gets no import from there even though Order
		// imports Customer.
		assertFalse(c.contains("import p.one"), c);
		assertTrue(c.contains("public void accept (List<String> names)"), c);
		assertCompiles(order, customer);
	}

	@Test
	void canvasClassGoesToDefaultPackage() throws IOException {
		Model model = readDiagram();
		// キャンバスで描いたクラス (以前は packageId 0 で NullPointerException)
		ClassModel note = new ClassModel(model.getNextClassId(), new Point(40, 40));
		note.className = "Note";
		model.addClass(note);
		model.outputJavaCode(tmp.toFile());

		// No package was set on the class, so its file sits directly under src with no package
		// line.
		Path file = tmp.resolve("src/Note.java");
		String text = Files.readString(file);
		assertFalse(text.contains("package"), text);
		assertTrue(text.contains("public class Note"), text);
		assertTrue(Files.exists(tmp.resolve("src/p/one/Order.java")));
		assertCompiles(file);
	}

	// 型IDは名前単位で戻す: Order の ID "1" が String の "90010" の中まで置き換わらないこと。
	@Test
	void compositeTypeKeepsItsNames() throws IOException {
		Model model = readDiagram("ATTRIB\tbyName\tMap<Order, String>\tprivate");
		model.outputJavaCode(tmp.toFile());
		String c = Files.readString(tmp.resolve("src/p/two/Customer.java"));
		// The generated type drops the space after the comma, so the check expects
		// Map<Order,String>.
		assertTrue(c.contains("private Map<Order,String> byName;"), c);
	}
}
