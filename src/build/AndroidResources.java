/*
 * Unpacks library archives (AARs) into numbered folders, gathers their jar classes into a main or
 * a test class tree, and then runs aapt once over the app's resources and the main libraries'
 * resources. main reads both path lists, loops over the archives in order, and fills resDirs and
 * packages as it goes. These lists then shape the aapt command. unzip, copyTree and the other
 * helpers are plain file steps it calls along the way. Re-runs are cheap: extracted folders are
 * reused, and copyTree copies only files that are newer than their copies.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step: unpacks the AARs that Maven resolved (paths in target/aar-main.txt and aar-test.txt),
 * puts their classes on the class paths (target/classes, or target/test-classes for test-only ones),
 * and runs aapt over the app's res and the libraries' res to write the R classes and resources.ap_.
 * Usage: java AndroidResources.java <basedir> <target> <framework-res.apk>
 */
public class AndroidResources {

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = Paths.get(args[1]);
        String framework = args[2];
        List<Path> main = read(target.resolve("aar-main.txt"));
        // Copied into an ArrayList because read may return the immutable List.of(), on which
        // removeAll would throw. An archive listed in both files is removed here, so it is treated
        // as main only.
        List<Path> test = new ArrayList<>(read(target.resolve("aar-test.txt")));
        test.removeAll(main);

        Path aars = target.resolve("aars");
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // Counter that prefixes each extraction folder, so two archives with the same file name
        // still get separate folders.
        int n = 0;
        for (Path aar : concat(main, test)) {
            // test no longer holds main entries, so this is true only for archives needed by tests
            // alone.
            boolean testOnly = test.contains(aar);
            // The third archive, foo-1.2.aar, is extracted to aars/002-foo-1.2. The zero-padded
            // prefix also keeps folder order equal to list order.
            Path dir = aars.resolve(String.format("%03d-%s", n++, aar.getFileName().toString().replace(".aar", "")));
            // A folder that already exists is reused as is and not extracted again.
            if (!Files.isDirectory(dir)) unzip(aar, dir);
            Path classes = target.resolve(testOnly ? "aar-test-classes" : "aar-classes");
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    // Sorted so jars unpack in a fixed order. A later jar's entry replaces an
                    // earlier one with the same name.
                    s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
            }
            for (Path jar : jars) unzip(jar, classes);
            Path res = dir.resolve("res");
            // Test-only archives give classes but no resources. A res folder holding only empty
            // subfolders is skipped as well.
            if (!testOnly && Files.isDirectory(res) && hasFiles(res)) {
                resDirs.add(res.toString());
                String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
                // Keeps each package once, in first-seen order.
                if (pkg != null && !packages.contains(pkg)) packages.add(pkg);
            }
        }
        // Staging trees are merged into the compiler's class folders, copying a file only when the
        // copy is missing or older.
        copyTree(target.resolve("aar-classes"), target.resolve("classes"));
        copyTree(target.resolve("aar-test-classes"), target.resolve("test-classes"));

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -m writes R.java under package folders in gen, -F writes the packaged resources, and -I
        // adds the framework resources to link against.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-I", framework, "--auto-add-overlay", "-S", base.resolve("src/main/res").toString()));
        // Library res folders follow the app's res folder, in archive order.
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        // Packages are joined with ':', for example a:b, so an R class is also written for each
        // library package.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        // aapt output already went to this console through inheritIO. A failure ends the build
        // with aapt's own exit code.
        if (rc != 0) {
            System.err.println("aapt failed: " + rc);
            System.exit(rc);
        }
    }

    /**
     * Returns an empty list when the file is missing or blank. Otherwise it splits on the platform
     * path separator, so "a.aar:b.aar" on Unix gives two paths.
     */
    static List<Path> read(Path file) throws IOException {
        if (!Files.exists(file)) return List.of();
        String s = Files.readString(file).trim();
        if (s.isEmpty()) return List.of();
        return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    static List<Path> concat(List<Path> a, List<Path> b) {
        List<Path> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package="…" found anywhere in the text, or null if none is found.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entries whose normalized path falls outside dir, such as ../x, are skipped, and
                // so is everything under META-INF/.
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // Parent folders are created because archives may list a file without its
                    // folder entries.
                    Files.createDirectories(out.getParent());
                    // Copies only the current entry, since ZipInputStream ends the read at that
                    // entry's end.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            // Files.walk visits a folder before its contents, so each target folder exists before
            // its files are copied.
            for (Path p : (Iterable<Path>) s::iterator) {
                Path out = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(out);
                } else if (!Files.exists(out) || Files.getLastModifiedTime(out).compareTo(Files.getLastModifiedTime(p)) < 0) {
                    Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
    }
}
