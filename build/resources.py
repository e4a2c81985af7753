#!/usr/bin/env python3
"""The build's resource step (run by Maven in generate-sources).

- unpacks each AAR's classes (classes.jar, libs/*.jar) into <build>/classes (test-only AARs into
  <build>/test-classes), since Maven puts no AAR on a class path;
- copies src/main/java less the pom's left-out list into <build>/sources, the compilers' input;
- copies each AAR's res/ with the textual fixes Debian's aapt (1:10) needs, links them with the
  app's src/main/res and assets through aapt into <build>/res.apk and R.java for the app and every
  library package (<build>/generated-sources/r);
- writes com/android/tools/test_config.properties, which Robolectric reads.
Usage: resources.py BUILD_DIR [LEFT_OUT_SOURCES...]
"""
import io, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
BUILD = os.path.abspath(sys.argv[1])
LEFT_OUT = " ".join(sys.argv[2:]).split()
PACKAGE = "com.battery.charginganimation.funcharger"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")


def aar_list(name):
    path = os.path.join(BUILD, name)
    if not os.path.exists(path):
        return []
    return [p for p in open(path).read().strip().split(os.pathsep) if p.endswith(".aar")]


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
        for jar in jars:
            with zipfile.ZipFile(io.BytesIO(z.read(jar))) as j:
                for entry in j.infolist():
                    name = entry.filename
                    if entry.is_dir() or (name.startswith("META-INF/") and not name.endswith(".kotlin_module")):
                        continue
                    target = os.path.join(dest, name)
                    os.makedirs(os.path.dirname(target), exist_ok=True)
                    with open(target, "wb") as out:
                        out.write(j.read(entry))


# roundedimageview's AAR declares its styleable without defining these attrs
MISSING_ATTRS = {"RoundedImageView": ["riv_corner_radius:dimension", "riv_corner_radius_top_left:dimension",
                                      "riv_corner_radius_top_right:dimension", "riv_corner_radius_bottom_left:dimension",
                                      "riv_corner_radius_bottom_right:dimension", "riv_border_width:dimension",
                                      "riv_border_color:color", "riv_mutate_background:boolean", "riv_oval:boolean"]}

MACRO = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>')


def fix_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = MACRO.sub("", text)
    for styleable, attrs in MISSING_ATTRS.items():
        if '<declare-styleable name="%s">' % styleable in text:
            defs = "".join('<attr name="%s" format="%s"/>' % tuple(a.split(":")) for a in attrs)
            text = text.replace("<resources>", "<resources>" + defs, 1)
    text = re.sub(r'<dimen name="([^"]+)"([^>]*)>([^<]*%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\3</item>', text)

    def styleable(m):
        seen, out = set(), []
        for line in m.group(0).split("\n"):
            a = re.search(r'<attr\b[^>]*name="(android:[^"]+)"', line)
            if a:
                if a.group(1) in seen:
                    continue
                seen.add(a.group(1))
                line = re.sub(r'\s+format="[^"]*"', "", line)
            out.append(line)
        return "\n".join(out)

    return re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, text, flags=re.S)


def fix_res(res_dir, macros):
    for folder in os.listdir(res_dir):
        for f in os.listdir(os.path.join(res_dir, folder)):
            path = os.path.join(res_dir, folder, f)
            if not f.endswith(".xml"):
                continue
            text = open(path, encoding="utf-8").read()
            new = text
            if folder.startswith("values"):
                new = fix_values(new)
            else:
                new = new.replace('"@id/', '"@+id/')
            for name, value in macros.items():
                new = new.replace("@macro/" + name + "<", value + "<").replace('"@macro/' + name + '"', '"' + value + '"')
            if new != text:
                open(path, "w", encoding="utf-8").write(new)


def main():
    os.makedirs(BUILD, exist_ok=True)
    classes = os.path.join(BUILD, "classes")
    test_classes = os.path.join(BUILD, "test-classes")
    main_aars = aar_list("aars.txt")
    test_aars = [a for a in aar_list("test-aars.txt") if a not in main_aars]

    stamp = os.path.join(classes, ".aars.unpacked")
    key = "\n".join(main_aars + ["--"] + test_aars)
    if not os.path.exists(stamp) or open(stamp).read() != key:
        for aar in main_aars:
            unpack_classes(aar, classes)
        for aar in test_aars:
            unpack_classes(aar, test_classes)
        open(stamp, "w").write(key)

    # Sources less the left-out list
    sources = os.path.join(BUILD, "sources")
    shutil.rmtree(sources, ignore_errors=True)
    src = os.path.join(ROOT, "src/main/java")
    left_out = [p.strip().strip("/") for p in LEFT_OUT if p.strip()]
    for dirpath, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(dirpath, f), src)
            if any(rel == p or rel.startswith(p.rstrip("*").rstrip("/") + "/") for p in left_out):
                continue
            os.makedirs(os.path.join(sources, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(src, rel), os.path.join(sources, rel))

    # Library resources, fixed for aapt
    lib_res = os.path.join(BUILD, "aar-res")
    shutil.rmtree(lib_res, ignore_errors=True)
    res_dirs, packages = [], []
    macros = {}
    for aar in main_aars:
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            pkg = re.search(r'package="([^"]+)"', manifest).group(1)
            entries = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
            has_r = "R.txt" in z.namelist() and z.read("R.txt").strip()
            if not entries and not has_r:
                continue
            dest = os.path.join(lib_res, name)
            os.makedirs(os.path.join(dest, "res"), exist_ok=True)
            for n in entries:
                z.extract(n, dest)
            for n in entries:
                if "/values" in n and n.endswith(".xml"):
                    for m in MACRO.finditer(z.read(n).decode("utf-8")):
                        macros[m.group(1)] = m.group(2).strip()
        if pkg not in packages and pkg != PACKAGE:
            packages.append(pkg)
        if os.listdir(os.path.join(dest, "res")):
            res_dirs.append(os.path.join(dest, "res"))
    # a macro may name another macro
    for _ in range(3):
        for k, v in macros.items():
            if v.startswith("@macro/"):
                macros[k] = macros.get(v[7:], v)
    for d in res_dirs:
        fix_res(d, macros)

    gen = os.path.join(BUILD, "generated-sources/r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    stub = build_android_stub()
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "--min-sdk-version", "21", "--target-sdk-version", "35",
           "-M", MANIFEST, "-S", os.path.join(ROOT, "src/main/res")]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["-I", FRAMEWORK, "-I", stub]
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["--extra-packages", ":".join(packages), "-J", gen, "-F", os.path.join(BUILD, "res.apk")]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stderr)
        sys.exit(result.returncode)

    config = os.path.join(test_classes, "com/android/tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as out:
        out.write("android_merged_manifest=%s\n" % MANIFEST)
        out.write("android_resource_apk=%s\n" % os.path.join(BUILD, "res.apk"))
        out.write("android_custom_package=%s\n" % PACKAGE)


def build_android_stub():
    """A package "android" holding the public resources of API 30-35 that framework-res 29 lacks,
    at their real ids (build/android-stub/res/values/public.xml)."""
    out = os.path.join(BUILD, "android-stub.apk")
    src = os.path.join(ROOT, "build/android-stub")
    if os.path.exists(out) and os.path.getmtime(out) > os.path.getmtime(os.path.join(src, "res/values/public.xml")):
        return out
    subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(src, "AndroidManifest.xml"),
                    "-S", os.path.join(src, "res"), "-I", FRAMEWORK, "-F", out], check=True)
    return out


if __name__ == "__main__":
    main()
