// Writes a library's R class, as Android's build does for each AAR: the symbols named in the library's R.txt,
// with the values that aapt gave them in the app's R.txt.
// Usage: java RGen.java APP_R_TXT OUT_DIR package=LIB_R_TXT...
import java.nio.file.*;
import java.util.*;

public class RGen {
    public static void main(String[] args) throws Exception {
        Map<String, String> app = new HashMap<>();
        for (String l : Files.readAllLines(Path.of(args[0]))) {
            String[] p = l.split(" ", 4);
            if (p.length == 4) app.put(p[1] + " " + p[2], l);
        }
        Set<String> done = new HashSet<>();
        for (int i = 2; i < args.length; i++) {
            String pkg = args[i].substring(0, args[i].indexOf('=')), txt = args[i].substring(args[i].indexOf('=') + 1);
            if (!done.add(pkg)) continue;
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String l : Files.readAllLines(Path.of(txt))) {
                String[] p = l.split(" ", 4);
                if (p.length < 4 || !app.containsKey(p[1] + " " + p[2])) continue;
                String[] a = app.get(p[1] + " " + p[2]).split(" ", 4);
                types.computeIfAbsent(a[1], k -> new StringBuilder())
                        .append("    public static final ").append(a[0]).append(' ').append(a[2]).append(" = ")
                        .append(a[3].replace("{ ", "{").replace(" }", "}")).append(";\n");
            }
            StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            types.forEach((t, b) -> out.append("  public static final class ").append(t).append(" {\n").append(b).append("  }\n"));
            Path f = Path.of(args[1], pkg.replace('.', '/'), "R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, out.append("}\n"));
        }
    }
}
