/*
 * Runs as one pass in main that turns the listed AAR dependencies and the app's own resources into
 * what a Maven build of the Android app needs. The order is fixed: parse the dependency listing,
 * stop early if the input stamp matches, unpack every AAR, rewrite every resource tree, run aapt
 * once over all of them, then write library R classes from aapt's symbol table and each library's
 * POM dependency closure. The helpers keep no state of their own; main passes in the maps it
 * fills, such as macros, public attrs and compat attrs. The stamp is written last, so a run that
 * fails partway is repeated in full next time.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step (run by the pom with the JDK's single-file launcher): does for Maven what the Android Gradle plugin
 * would do. It unpacks the classes of every AAR that target/aar-deps.txt lists, rewrites the AARs' and the app's
 * resources into the syntax Debian's aapt (v1, API 29 framework) reads, runs aapt to make in.qlc.fieldsense.R and
 * the resources apk, writes each library's R class with the app's ids, and writes Robolectric's test_config.
 * Usage: java AarPrep.java PROJECT_DIR FRAMEWORK_RES_APK
 */
public class AarPrep {
    /**
     * Set once at the start of main and read only there: the project directory, its target
     * directory, and the scratch tree under it that holds the unpacked and rewritten resources.
     */
    static Path base, target, resRoot;
    /**
     * Matches a -vNN qualifier only as a whole segment, followed by '-' or the end of the name.
     * For example, "values-v31" gives 31 and "layout-night-v29" gives 29.
     */
    static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)(?=-|$)");

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        String framework = args[1];
        target = base.resolve("target");
        resRoot = target.resolve("android-res");
        Path manifest = base.resolve("src/main/AndroidManifest.xml"), appRes = base.resolve("src/main/res"),
                assets = base.resolve("src/main/assets");
        List<String[]> aars = new ArrayList<>(); // {name, scope, path}
        for (String line : Files.readAllLines(target.resolve("aar-deps.txt"))) {
            // Accepts lines shaped group:artifact:aar:version:scope:/absolute/path.aar. For
            // example, "  g:a:aar:1.0:compile:/m2/a.aar" becomes {"g.a", "compile", "/m2/a.aar"}.
            // Lines of other dependency types or without an absolute .aar path are ignored.
            Matcher m = Pattern.compile("^\\s*([^:\\s]+):([^:]+):aar:([^:]+):(\\w+):(/\\S+\\.aar)").matcher(line);
            if (m.find()) aars.add(new String[]{m.group(1) + "." + m.group(2), m.group(4), m.group(5)});
        }
        // The stamp covers the parsed AAR list, the manifest, the resource and asset trees, and
        // this script itself, so editing any of them forces a full rerun.
        String stamp = digest(aars, manifest, appRes, assets, base.resolve("src/build/AarPrep.java"));
        Path stampFile = resRoot.resolve(".stamp");
        // The output directories are checked as well as the stamp, so a cleaned classes or
        // generated-sources directory is rebuilt even when the inputs are unchanged.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
                && Files.isDirectory(target.resolve("classes/androidx")) && Files.isDirectory(target.resolve("generated-sources/r"))) {
            System.out.println("AarPrep: inputs unchanged");
            return;
        }
        // Starts from an empty tree so that resources of an AAR dropped from the listing do not
        // reach aapt.
        deleteTree(resRoot);
        Set<String> publicAttrs = publicFrameworkAttrs(framework);
        Map<String, String> macros = new HashMap<>();
        List<String> resDirs = new ArrayList<>();
        // Insertion order follows the listing, so library R classes are written in that order.
        Map<String, Path> rTxt = new LinkedHashMap<>(); // package -> R.txt
        Map<String, Path> rByName = new HashMap<>(); // group.artifact -> R.txt
        Map<String, String> packages = new HashMap<>(); // package -> group.artifact
        Set<String> compatAttrs = new TreeSet<>();
        for (String[] aar : aars) {
            // Classes of test-scoped AARs go to test-classes so they stay off the main classpath.
            boolean test = aar[1].equals("test");
            Path out = resRoot.resolve(aar[0]);
            try (ZipFile zip = new ZipFile(aar[2])) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")))
                        unjar(zip.getInputStream(e), target.resolve(test ? "test-classes" : "classes"));
                    else if ((n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) && !e.isDirectory())
                        copy(zip.getInputStream(e), out.resolve(n));
                }
            }
            // Macros from every AAR go into one shared map before any file is rewritten, so a
            // macro defined in one library can expand in another. A later definition with the same
            // name replaces an earlier one.
            if (Files.isDirectory(out.resolve("res"))) {
                collectMacros(out.resolve("res"), macros);
                resDirs.add(out.resolve("res").toString());
            }
            Path r = out.resolve("R.txt");
            // An empty R.txt means the library declares no resources, so it gets no R class. A
            // library whose manifest has no package attribute is still indexed by name, so its
            // symbols can join a dependent library's R.
            if (Files.exists(r) && Files.size(r) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(out.resolve("AndroidManifest.xml")));
                if (m.find()) { rTxt.put(m.group(1), r); packages.put(m.group(1), aar[0]); }
                rByName.put(aar[0], r);
            }
        }
        Path app = resRoot.resolve("_app/res");
        if (Files.isDirectory(appRes)) copyTree(appRes, app);
        // The app's copy goes at the head of the -S list, ahead of every library directory. The
        // copy is rewritten in place, which leaves src/main/res untouched.
        resDirs.add(0, app.toString());
        for (String dir : resDirs) rewrite(Paths.get(dir), macros, publicAttrs, compatAttrs);
        Path compat = resRoot.resolve("_compat/res/values/attrs.xml");
        Files.createDirectories(compat.getParent());
        // Each framework attr that is not public and is renamed to android_X inside a styleable is
        // declared here once. The format list is broad so aapt accepts any value given for it. For
        // example, android:foo becomes <attr name="android_foo" .../>.
        Files.writeString(compat, "<resources>\n" + compatAttrs.stream().map(a -> "  <attr name=\"" + a + "\" format=\"float|reference|color|string|dimension|integer|boolean\"/>\n")
                .collect(Collectors.joining()) + "</resources>\n");
        // Added only after the rewrite loop, so this generated file is never rewritten itself.
        resDirs.add(resRoot.resolve("_compat/res").toString());

        Path gen = target.resolve("generated-sources/r");
        // Cleared so that R classes of libraries no longer listed do not stay on the source path.
        deleteTree(gen);
        Files.createDirectories(gen);
        // With -m, aapt places R.java in package directories under -J. --auto-add-overlay lets
        // later -S directories add new resources instead of only overriding existing ones.
        // --output-text-symbols writes R.txt into a directory, which is why that directory is
        // created before the run.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest.toString(),
                "-I", framework, "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", target.resolve("aapt-symbols").toString()));
        for (String d : resDirs) { cmd.add("-S"); cmd.add(d); }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        Files.createDirectories(target.resolve("aapt-symbols"));
        // The exact command is kept on disk so a failing aapt run can be repeated by hand.
        Files.writeString(target.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: see target/aapt-command.txt");

        Map<String, String> ids = new HashMap<>();
        // Each symbol line has four fields, such as "int id foo 0x7f0a0001", keyed here as "id
        // foo". The split limit of 4 keeps a styleable's "{ 0x..., 0x... }" value whole even
        // though it contains spaces.
        for (String line : Files.readAllLines(target.resolve("aapt-symbols/R.txt"))) {
            String[] f = line.split(" ", 4);
            ids.put(f[1] + " " + f[2], f[3]);
        }
        // The app's own package is skipped because aapt already wrote its R class through -J.
        for (Map.Entry<String, Path> lib : rTxt.entrySet())
            if (!lib.getKey().equals("in.qlc.fieldsense")) {
                // As in a non-namespaced Gradle build, a library's R also holds the symbols of the libraries it depends on.
                Set<String> seen = new LinkedHashSet<>();
                // The result holds the library first, followed by its dependencies depth-first.
                closure(packages.get(lib.getKey()), aars, seen);
                List<Path> files = new ArrayList<>();
                // Only dependencies that are AARs with a non-empty R.txt contribute symbols; plain
                // jars do not.
                for (String name : seen) if (rByName.containsKey(name)) files.add(rByName.get(name));
                writeR(gen, lib.getKey(), files, ids);
            }

        // Placed under test-classes so the file is on the test classpath as a resource.
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_custom_package=in.qlc.fieldsense\n");
        Files.writeString(stampFile, stamp);
    }

    /**
     * Keeps the names of android:attr entries whose spec flags have bit 0x40000000 set, the public
     * flag in the framework resource table. For example, flags=0x40000000 is kept and
     * flags=0x00000000 is dropped. stderr is merged into stdout, and all output is read before
     * waitFor so the pipe cannot fill and stall aapt.
     */
    static Set<String> publicFrameworkAttrs(String framework) throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", framework).redirectErrorStream(true).start();
        Set<String> attrs = new HashSet<>();
        Pattern spec = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+): flags=0x(\\w+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String l; (l = r.readLine()) != null; ) {
                Matcher m = spec.matcher(l);
                if (m.find() && (Long.parseLong(m.group(2), 16) & 0x40000000L) != 0) attrs.add(m.group(1));
            }
        }
        p.waitFor();
        return attrs;
    }

    /**
     * Scans only files under values* directories, and only macros whose body is plain text. Bodies
     * are trimmed before they are stored.
     */
    static void collectMacros(Path res, Map<String, String> macros) throws IOException {
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path f : xmlFiles(res)) {
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
    }

    /**
     * First deletes every qualifier directory above API 29, since the framework aapt compiles
     * against is level 29. For example, values-v31 is removed and values-v29 is kept. The
     * remaining XML is then rewritten in place.
     */
    static void rewrite(Path res, Map<String, String> macros, Set<String> publicAttrs, Set<String> compatAttrs) throws IOException {
        try (Stream<Path> dirs = Files.list(res)) {
            for (Path dir : dirs.collect(Collectors.toList())) {
                Matcher v = VERSION_QUALIFIER.matcher(dir.getFileName().toString());
                if (v.find() && Integer.parseInt(v.group(1)) > 29) deleteTree(dir);
            }
        }
        Pattern androidAttr = Pattern.compile("android:(\\w+)");
        for (Path f : xmlFiles(res)) {
            String s = Files.readString(f), o = s;
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            // Runs up to five passes so that macros expanding to other macros still resolve. A
            // name with no definition becomes @null, and the cap ends any cycle.
            for (int i = 0; i < 5 && s.contains("@macro/"); i++)
                s = Pattern.compile("@macro/([\\w.]+)").matcher(s).replaceAll(m -> Matcher.quoteReplacement(macros.getOrDefault(m.group(1), "@null")));
            if (values) {
                // Macro definitions are removed after expansion, since this aapt does not know the
                // element.
                s = s.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
                // Both <id name="x"/> and <id name="x"></id> become <item type="id" name="x"/>.
                s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                s = s.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                // A dimen holding a bare number or a percentage becomes a fraction item. For
                // example, <dimen name="w">50%</dimen> turns into <item type="dimen"
                // format="fraction" name="w">50%</item>.
                s = s.replaceAll("<dimen name=\"([^\"]+)\">([-\\d.]+%p?)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                // Inside each styleable, a format on an android: attr is removed in either
                // attribute order. Non-public names are then renamed to android_X and recorded for
                // the compat file.
                s = Pattern.compile("<declare-styleable[^>]*>.*?</declare-styleable>", Pattern.DOTALL).matcher(s).replaceAll(m -> {
                    String block = m.group().replaceAll("<attr format=\"[^\"]*\" name=\"(android:\\w+)\"", "<attr name=\"$1\"")
                            .replaceAll("<attr name=\"(android:\\w+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
                    // The block is quoted because its text can contain $ or \, which replaceAll
                    // would otherwise read as group references.
                    return Matcher.quoteReplacement(Pattern.compile("<attr name=\"android:(\\w+)\"").matcher(block).replaceAll(a -> {
                        if (publicAttrs.contains(a.group(1))) return Matcher.quoteReplacement(a.group());
                        compatAttrs.add("android_" + a.group(1));
                        return "<attr name=\"android_" + a.group(1) + "\"";
                    }));
                });
                // A style item that sets a non-public framework attr is dropped entirely. Only
                // items with plain text content match this pattern.
                s = Pattern.compile("<item name=\"android:(\\w+)\"[^>]*>[^<]*</item>").matcher(s)
                        .replaceAll(m -> publicAttrs.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
            } else {
                // Turning @id/ into @+id/ declares the id wherever it is used, so a layout may
                // name an id first declared in another library.
                s = s.replace("\"@id/", "\"@+id/");
                // Removes attributes that use non-public framework names from layouts, drawables
                // and other non-values XML.
                s = Pattern.compile("\\sandroid:(\\w+)=\"[^\"]*\"").matcher(s)
                        .replaceAll(m -> publicAttrs.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
            }
            // Only files that actually changed are written back.
            if (!s.equals(o)) Files.writeString(f, s);
        }
    }

    /**
     * Walks POM dependencies depth-first and adds every group.artifact it reaches to seen, which
     * also stops cycles. The POM must sit beside the AAR. A test or provided dependency is
     * skipped. ${project.groupId} is replaced by the first groupId found in the POM. A name with
     * no matching AAR is still added but leads nowhere.
     */
    static void closure(String name, List<String[]> aars, Set<String> seen) throws IOException {
        if (name == null || !seen.add(name)) return;
        for (String[] aar : aars) {
            if (!aar[0].equals(name)) continue;
            Path pom = Paths.get(aar[2].replaceAll("\\.aar$", ".pom"));
            if (!Files.exists(pom)) return;
            String xml = Files.readString(pom);
            Matcher g = Pattern.compile("<groupId>([^<]+)</groupId>").matcher(xml);
            String own = g.find() ? g.group(1) : "";
            Matcher d = Pattern.compile("<dependency>(.*?)</dependency>", Pattern.DOTALL).matcher(xml);
            while (d.find()) {
                String dep = d.group(1);
                if (dep.matches("(?s).*<scope>(test|provided)</scope>.*")) continue;
                Matcher dg = Pattern.compile("<groupId>([^<]+)</groupId>").matcher(dep), da = Pattern.compile("<artifactId>([^<]+)</artifactId>").matcher(dep);
                if (dg.find() && da.find()) closure(dg.group(1).replace("${project.groupId}", own) + "." + da.group(1), aars, seen);
            }
        }
    }

    /**
     * The first R.txt that defines a "class name" pair wins, so the library's own entries come
     * before those of its dependencies. Each value comes from the app's aapt ids. A symbol the app
     * lacks gets 0, or "{ }" for an int[]. The TreeMap writes the nested classes in alphabetical
     * order.
     */
    static void writeR(Path gen, String pkg, List<Path> libRs, Map<String, String> ids) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        Set<String> done = new HashSet<>();
        for (Path libR : libRs) for (String line : Files.readAllLines(libR)) {
            String[] f = line.split(" ", 4);
            if (f.length < 4 || !done.add(f[1] + " " + f[2])) continue;
            String value = ids.get(f[1] + " " + f[2]);
            if (value == null) value = f[0].equals("int[]") ? "{ }" : "0";
            types.computeIfAbsent(f[1], t -> new StringBuilder())
                    .append("    public static final ").append(f[0]).append(' ').append(f[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder src = new StringBuilder("/* Written by AarPrep from the library's R.txt with the app's ids. */\npackage " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet())
            src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, src.append("}\n"));
    }

    /**
     * File contents are not hashed. For each input tree, every regular file adds its path,
     * modification time and size in sorted path order, so the stamp changes when any of these
     * does.
     */
    static String digest(List<String[]> aars, Path... inputs) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        for (String[] a : aars) md.update(String.join(" ", a).getBytes(StandardCharsets.UTF_8));
        for (Path in : inputs) {
            // A missing input, such as a project with no assets directory, is skipped rather than
            // failing.
            if (!Files.exists(in)) continue;
            try (Stream<Path> w = Files.walk(in)) {
                for (Path f : w.filter(Files::isRegularFile).sorted().collect(Collectors.toList()))
                    md.update((f + " " + Files.getLastModifiedTime(f) + " " + Files.size(f)).getBytes(StandardCharsets.UTF_8));
            }
        }
        return HexFormat.of().formatHex(md.digest());
    }

    static List<Path> xmlFiles(Path dir) throws IOException {
        try (Stream<Path> w = Files.walk(dir)) {
            return w.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
    }

    static void unjar(InputStream in, Path outDir) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // The && binds tighter than ||, so directories are skipped, and META-INF entries are
            // skipped too unless they are under META-INF/services, which keeps service
            // registrations.
            if (e.isDirectory() || e.getName().startsWith("META-INF/") && !e.getName().startsWith("META-INF/services/")) continue;
            // Each read stops at the end of the current entry, and a class already written by an
            // earlier jar is overwritten.
            copy(zin, outDir.resolve(e.getName()));
        }
    }

    static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        Files.write(to, in.readAllBytes());
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> w = Files.walk(from)) {
            for (Path f : w.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // The relative path is resolved as a string, so the target may be on a different
                // filesystem provider from the source.
                Path t = to.resolve(from.relativize(f).toString());
                Files.createDirectories(t.getParent());
                Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> w = Files.walk(dir)) {
            // Reverse path order deletes children before their parent directories, which
            // Files.delete requires.
            for (Path f : w.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
