/*
 * Reading and writing are split between two calls: parse rebuilds the shared types list from every
 * top-level and member type under a folder, and generateUML reads that list, so parse must come
 * first. The "c" options give one class box per type, listing the members whose visibility level
 * (public 1 to private 4) is at most the digit, so "c" alone lists none and "c2" lists public and
 * protected. These options also add extends, association and inner arcs between the types. The "p"
 * options give one box per package; "r" adds dependency arcs found from resolved type names and
 * imports, and "d" adds member-less class boxes linked to their package box. Before printing,
 * layout sizes every box from the font's metrics and places it on a five-column grid.
 */
package ash.reverse.uml;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ParseResult;
import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.ast.AccessSpecifier;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.*;
import com.github.javaparser.ast.nodeTypes.NodeWithImplements;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.Type;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the outside tool {@code ash.reverse.uml.UMLTool}, which cannot be had. Like the
 * original, it parses the Java sources of a folder with javaparser and writes them as a class or
 * package diagram in the editor's tab-separated diagram file format.
 */
public class UMLTool {
  private static final int DEFAULT_PACKAGE_ID = 10000;

  /** A parsed type. */
  private static class JType {
    TypeDeclaration<?> decl;
    CompilationUnit cu;
    String pkg, qname;
    JType outer;
  }

  /** A box to write: its record fields, member lines and the texts that decide its width. */
  private static class Box {
    String kind, name, vis;
    int id, pkgId, x, y, width, h1, h2, h3, nAttr, nMeth;
    List<String> lines = new ArrayList<>();
    List<String> widthTexts = new ArrayList<>();

    Box(String kind, int id, String name, String vis, int pkgId) {
      this.kind = kind;
      this.id = id;
      this.name = name;
      this.vis = vis;
      this.pkgId = pkgId;
      String typeMark = kind.equals("ABSTRACT_CLASS") ? "A" : kind.substring(0, 1);
      widthTexts.add(mark(vis) + typeMark + " " + name);
    }
  }

  private Font font = new Font("Dialog", Font.PLAIN, 12);
  private String option = "c";
  private final List<JType> types = new ArrayList<>();

  public UMLTool() {}

  public void setFont(Font font) {
    this.font = font != null ? font : new Font("Dialog", Font.PLAIN, 12);
  }

  public void setParams(String option) {
    if (!List.of("c", "c1", "c2", "c3", "c4", "p", "pr", "pd", "prd").contains(option)) {
      throw new IllegalArgumentException("unknown option: " + option);
    }
    this.option = option;
  }

  /** Parses every .java file under the folder, recursively. */
  @SuppressWarnings("unchecked")
  public void parse(String folder) throws IOException {
    types.clear();
    Path root = Paths.get(folder);
    if (!Files.isDirectory(root)) {
      throw new IOException("not a directory: " + folder);
    }
    List<Path> files;
    try (Stream<Path> s = Files.walk(root)) {
      files = s.filter(p -> p.toString().endsWith(".java") && Files.isRegularFile(p))
          .sorted().collect(Collectors.toList());
    }
    JavaParser parser = new JavaParser(
        new ParserConfiguration().setLanguageLevel(ParserConfiguration.LanguageLevel.JAVA_17));
    for (Path file : files) {
      ParseResult<CompilationUnit> result = parser.parse(file);
      if (!result.isSuccessful() || result.getResult().isEmpty()) {
        throw new IOException("cannot parse " + file + ": " + result.getProblems());
      }
      CompilationUnit cu = result.getResult().get();
      String pkg = cu.getPackageDeclaration().map(p -> p.getNameAsString()).orElse("");
      Map<Node, JType> byDecl = new LinkedHashMap<>();
      for (TypeDeclaration<?> d : cu.findAll(TypeDeclaration.class)) {
        // Top-level and member types only; local types and annotation types are left out.
        boolean member = d.getParentNode().filter(n -> n instanceof TypeDeclaration
            || n instanceof CompilationUnit).isPresent();
        if (!member || d instanceof AnnotationDeclaration) {
          continue;
        }
        JType t = new JType();
        t.decl = d;
        t.cu = cu;
        t.pkg = pkg;
        t.outer = d.findAncestor(TypeDeclaration.class).map(byDecl::get).orElse(null);
        String prefix = t.outer != null ? t.outer.qname : pkg;
        t.qname = prefix.isEmpty() ? d.getNameAsString() : prefix + "." + d.getNameAsString();
        byDecl.put(d, t);
        types.add(t);
      }
    }
  }

  /** Writes the diagram for the parsed types and the chosen option. */
  public void generateUML(PrintStream out) {
    List<String> packages = new ArrayList<>();
    List<Box> boxes = new ArrayList<>();
    Set<String> arcs = new LinkedHashSet<>();
    Map<String, Integer> pkgIds = new LinkedHashMap<>();
    for (JType t : types) {
      if (!t.pkg.isEmpty() && !pkgIds.containsKey(t.pkg)) {
        pkgIds.put(t.pkg, 1000 + pkgIds.size());
      }
    }
    Map<JType, Box> boxOf = new LinkedHashMap<>();
    if (option.startsWith("c")) {
      int level = option.length() == 1 ? 0 : option.charAt(1) - '0';
      pkgIds.forEach((name, id) -> packages.add("PACKAGE\t" + id + "\t" + name));
      for (JType t : types) {
        boxOf.put(t, classBox(t, boxes.size() + 1, pkgIds, level));
        boxes.add(boxOf.get(t));
      }
      for (JType t : types) {
        int src = boxOf.get(t).id;
        List<String> supers = new ArrayList<>();
        superTypes(t.decl).forEach(st -> supers.add(st.getNameAsString()));
        for (JType target : resolveAll(supers, t)) {
          arcs.add("EXTENDS\t" + src + "\t" + boxOf.get(target).id);
        }
        List<String> fieldTypes = new ArrayList<>();
        t.decl.getFields().forEach(f -> fieldTypes.addAll(typeNames(f.getElementType())));
        for (JType target : resolveAll(fieldTypes, t)) {
          arcs.add("ASSOC\t" + src + "\t" + boxOf.get(target).id);
        }
        if (t.outer != null) {
          arcs.add("INNER\t" + src + "\t" + boxOf.get(t.outer).id);
        }
      }
    } else {
      Map<String, Box> pkgBoxes = new LinkedHashMap<>();
      for (JType t : types) {
        if (!pkgBoxes.containsKey(t.pkg)) {
          Box b = new Box("CLASS", boxes.size() + 1, t.pkg.isEmpty() ? "(default)" : t.pkg,
              "public", DEFAULT_PACKAGE_ID);
          pkgBoxes.put(t.pkg, b);
          boxes.add(b);
        }
      }
      if (option.contains("r")) {
        for (JType t : types) {
          List<Type> uses = new ArrayList<>(superTypes(t.decl));
          t.decl.getFields().forEach(f -> uses.add(f.getElementType()));
          t.decl.getMethods().forEach(m -> uses.add(m.getType()));
          callables(t.decl).forEach(c -> c.getParameters().forEach(p -> uses.add(p.getType())));
          List<String> names = new ArrayList<>();
          uses.forEach(u -> names.addAll(typeNames(u)));
          Set<String> used = new LinkedHashSet<>();
          resolveAll(names, t).forEach(target -> used.add(target.pkg));
          for (ImportDeclaration imp : t.cu.getImports()) {
            String p = packageOfImport(imp, pkgBoxes.keySet());
            if (p != null) {
              used.add(p);
            }
          }
          for (String p : used) {
            if (!p.equals(t.pkg)) {
              arcs.add("DEPENDS\t" + pkgBoxes.get(t.pkg).id + "\t" + pkgBoxes.get(p).id);
            }
          }
        }
      }
      if (option.contains("d")) {
        pkgIds.forEach((name, id) -> packages.add("PACKAGE\t" + id + "\t" + name));
        for (JType t : types) {
          Box b = classBox(t, boxes.size() + 1, pkgIds, -1);
          boxes.add(b);
          arcs.add("INNER\t" + b.id + "\t" + pkgBoxes.get(t.pkg).id);
        }
      }
    }
    layout(boxes);
    packages.forEach(out::println);
    for (Box b : boxes) {
      out.println(String.join("\t", b.kind, "" + b.id, b.name, b.vis, "" + b.x, "" + b.y,
          "" + b.h1, "" + b.h2, "" + b.h3, "" + b.width, "" + b.pkgId, "204", "255", "255"));
      b.lines.forEach(out::println);
    }
    int assocId = 1;
    for (String arc : arcs) {
      out.println(arc + "\t" + assocId++ + "\tnull\tnull\tfalse\ttrue\tnull\tnull\tSTRAIGHT_LINE\tnull");
    }
    out.flush();
  }

  /** A class box for a type, with the members whose level is at most the given level. */
  private Box classBox(JType t, int id, Map<String, Integer> pkgIds, int level) {
    TypeDeclaration<?> d = t.decl;
    boolean isInterface = d instanceof ClassOrInterfaceDeclaration
        && ((ClassOrInterfaceDeclaration) d).isInterface();
    String kind = isInterface ? "INTERFACE" : d instanceof EnumDeclaration ? "ENUM"
        : d instanceof ClassOrInterfaceDeclaration && ((ClassOrInterfaceDeclaration) d).isAbstract()
        ? "ABSTRACT_CLASS" : "CLASS";
    Box b = new Box(kind, id, d.getNameAsString(), visibility(d.getAccessSpecifier(), false),
        t.pkg.isEmpty() ? DEFAULT_PACKAGE_ID : pkgIds.get(t.pkg));
    for (FieldDeclaration f : d.getFields()) {
      String vis = visibility(f.getAccessSpecifier(), isInterface);
      if (level(vis) <= level) {
        for (VariableDeclarator v : f.getVariables()) {
          b.lines.add("ATTRIB\t" + v.getNameAsString() + "\t" + v.getType() + "\t" + vis);
          b.widthTexts.add(mark(vis) + v.getNameAsString());
          b.nAttr++;
        }
      }
    }
    for (CallableDeclaration<?> c : callables(d)) {
      String vis = visibility(c.getAccessSpecifier(), isInterface);
      if (level(vis) > level) {
        continue;
      }
      String record = "METHOD";
      String returnType = "null";
      if (c instanceof MethodDeclaration) {
        MethodDeclaration md = (MethodDeclaration) c;
        returnType = md.getType().toString();
        if (md.isAbstract() || (isInterface && !md.isDefault() && !md.isStatic() && md.getBody().isEmpty())) {
          record = "ABSTRACT_METHOD";
        }
      }
      b.lines.add(record + "\t" + c.getNameAsString() + "\t" + returnType + "\t" + vis);
      for (Parameter p : c.getParameters()) {
        String type = p.getType() + (p.isVarArgs() ? "..." : "");
        b.lines.add("PARAM\t" + p.getNameAsString() + "\t" + type);
      }
      b.widthTexts.add(mark(vis) + c.getNameAsString());
      b.nMeth++;
    }
    return b;
  }

  /** Sizes the boxes like the editor's ClassNode.autoAdjust and puts them on a 5-column grid. */
  private void layout(List<Box> boxes) {
    Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
    g.setFont(font);
    FontMetrics fm = g.getFontMetrics();
    g.dispose();
    int line = fm.getHeight() + 2;
    for (int i = 0; i < boxes.size(); i++) {
      Box b = boxes.get(i);
      b.width = adjust(b.widthTexts.stream().mapToInt(fm::stringWidth).max().orElse(0) + 16);
      b.h1 = adjust(line + 4);
      b.h2 = adjust(b.nAttr * line + 4);
      b.h3 = adjust(b.nMeth * line + 4);
      b.x = 32 + (i % 5) * 256;
      b.y = 32 + (i / 5) * 200;
    }
  }

  private static int adjust(int v) {
    return ((v + 4) / 8) * 8;
  }

  /** Constructors and methods declared directly in the type, in source order. */
  private static List<CallableDeclaration<?>> callables(TypeDeclaration<?> d) {
    List<CallableDeclaration<?>> list = new ArrayList<>();
    d.getMembers().forEach(m -> m.ifCallableDeclaration(list::add));
    return list;
  }

  /** Types named in the extends and implements clauses. */
  private static List<ClassOrInterfaceType> superTypes(TypeDeclaration<?> d) {
    List<ClassOrInterfaceType> list = new ArrayList<>();
    if (d instanceof ClassOrInterfaceDeclaration) {
      list.addAll(((ClassOrInterfaceDeclaration) d).getExtendedTypes());
    }
    if (d instanceof NodeWithImplements) {
      list.addAll(((NodeWithImplements<?>) d).getImplementedTypes());
    }
    return list;
  }

  /** Simple names of the class types in a type, type arguments included, qualifiers not. */
  private static List<String> typeNames(Type type) {
    List<String> names = new ArrayList<>();
    for (ClassOrInterfaceType ct : type.findAll(ClassOrInterfaceType.class)) {
      if (ct.getParentNode().filter(n -> n instanceof ClassOrInterfaceType
          && ((ClassOrInterfaceType) n).getScope().orElse(null) == ct).isEmpty()) {
        names.add(ct.getNameAsString());
      }
    }
    return names;
  }

  /** The parsed types, other than the given one, that the names resolve to. */
  private List<JType> resolveAll(List<String> names, JType from) {
    List<JType> found = new ArrayList<>();
    for (String name : names) {
      JType t = resolve(name, from);
      if (t != null && t != from) {
        found.add(t);
      }
    }
    return found;
  }

  /** A parsed type of this simple name: same package first, then imported by name, then any. */
  private JType resolve(String name, JType from) {
    JType imported = null;
    JType any = null;
    for (JType t : types) {
      if (!t.decl.getNameAsString().equals(name)) {
        continue;
      }
      if (t.pkg.equals(from.pkg)) {
        return t;
      }
      if (imported == null && from.cu.getImports().stream().anyMatch(
          imp -> !imp.isAsterisk() && !imp.isStatic() && imp.getNameAsString().equals(t.qname))) {
        imported = t;
      }
      any = any != null ? any : t;
    }
    return imported != null ? imported : any;
  }

  /** The parsed package an import refers to, or null. */
  private String packageOfImport(ImportDeclaration imp, Set<String> packages) {
    String name = imp.getNameAsString();
    if (imp.isStatic() && !imp.isAsterisk()) {
      name = imp.getName().getQualifier().map(q -> q.asString()).orElse("");
    }
    if (imp.isAsterisk() && packages.contains(name)) {
      return name;
    }
    final String typeName = name;
    return types.stream().filter(t -> t.qname.equals(typeName)).map(t -> t.pkg).findFirst().orElse(null);
  }

  /** The visibility name; without a modifier, public in an interface, else package. */
  private static String visibility(AccessSpecifier a, boolean inInterface) {
    return a != AccessSpecifier.NONE ? a.asString() : inInterface ? "public" : "package";
  }

  private static int level(String vis) {
    return List.of("public", "protected", "package", "private").indexOf(vis) + 1;
  }

  private static String mark(String vis) {
    return "" + "+#~-".charAt(level(vis) - 1);
  }
}
