// Rewrites copies of AAR resources that Debian's aapt (v1, API 29 framework) can't read: aapt2-only syntax
// and attributes newer than the framework. Usage: java ResFix.java DIR... (each DIR is one AAR's res/ copy)
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Each argument is fixed on its own, so macros never cross from one AAR's copy into another.
 */
public class ResFix {
    public static void main(String[] args) throws Exception {
        for (String dir : args) fix(Path.of(dir));
    }

    /**
     * Macros are collected from every values file before any file is rewritten, because a use can
     * sit in a different file from its definition.
     */
    static void fix(Path res) throws Exception {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        // <macro name="n">v</macro> (material 1.9+): collect, then inline every @macro/n
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path f : files) {
            // Macro definitions are read only from folders whose names start with values,
            // qualified ones such as values-night included.
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            String s = Files.readString(f), o = s;
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            // Up to five passes resolve macros that name other macros. Unknown names are left as
            // written, because getOrDefault returns the match itself.
            for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
                Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
                StringBuilder b = new StringBuilder();
                while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                m.appendTail(b);
                s = b.toString();
            }
            if (values) {
                // The definitions are dropped once they have been inlined.
                s = macro.matcher(s).replaceAll("");
                // The attribute is declared under a local float name in place of android:lStar.
                s = s.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
                s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // The format is removed from android: attrs, and the next line does the same for
                // the other attribute order.
                s = s.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
                s = s.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
                // A dimen whose value ends in % is rewritten as a fraction item.
                s = s.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            } else {
                // Outside values, @id references become @+id, so the id is declared where it is
                // used.
                s = s.replace("\"@id/", "\"@+id/");
            }
            // Files with no change are not rewritten.
            if (!s.equals(o)) Files.writeString(f, s);
        }
    }
}
