#!/usr/bin/env python3
"""Android step of the Maven build (generate-sources), standing in for the Android Gradle plugin.

- unpacks each AAR that Maven copied to target/aars: its classes go to target/classes, its
  resources to target/aar/<name>/res;
- rewrites, in those copies only, what Debian's aapt (v1) can't read in newer library resources;
- compiles src/main/res with the libraries' resources into target/resources.apk against
  Debian's framework-res.apk, and writes an R class for this package and for each library;
- writes com/android/tools/test_config.properties, through which Robolectric loads that apk
  and the manifest.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.pribevan.mars"

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(base, "target")
classes = os.path.join(target, "classes")
unpacked = os.path.join(target, "aar")
gen = os.path.join(target, "generated-sources", "r")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
main_res = os.path.join(base, "src", "main", "res")


def read(path):
    with open(path, encoding="utf-8") as f:
        return f.read()


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


def unpack(aar):
    """Unpacks one AAR; returns (package, res dir or None, R.txt path or None)."""
    name = os.path.basename(aar)[:-4]
    out = os.path.join(unpacked, name)
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
    package = re.search(r'package="([^"]+)"', read(os.path.join(out, "AndroidManifest.xml"))).group(1)
    res = os.path.join(out, "res")
    rtxt = os.path.join(out, "R.txt")
    return package, (res if os.path.isdir(res) and os.listdir(res) else None), (rtxt if os.path.exists(rtxt) else None)


# ---- what aapt v1 can't read, rewritten in the unpacked copies --------------------------------

ANDROID = "http://schemas.android.com/apk/res/android"
AAPT = "http://schemas.android.com/aapt"
for prefix, uri in (("android", ANDROID), ("aapt", AAPT), ("app", "http://schemas.android.com/apk/res-auto")):
    ET.register_namespace(prefix, uri)
ANIMATOR_TAGS = {"objectAnimator", "animator", "set", "propertyValuesHolder"}


def split_inline(path, counter):
    """Moves each <aapt:attr> inline resource into a file of its own, as aapt2 does."""
    folder = os.path.dirname(path)
    kind_of_file, _, qualifiers = os.path.basename(folder).partition("-")
    stem = os.path.splitext(os.path.basename(path))[0]
    tree = ET.parse(path)

    def walk(parent):
        for child in list(parent):
            if child.tag == "{%s}attr" % AAPT:
                inner = list(child)[0]
                walk(inner)
                if inner.tag in ANIMATOR_TAGS:
                    kind = "animator"
                elif inner.tag.endswith("Interpolator"):
                    kind = "interpolator"
                else:
                    kind = "color" if kind_of_file == "color" else "drawable"
                counter[0] += 1
                name = "%s__inline_%d" % (stem, counter[0])
                out_dir = os.path.join(os.path.dirname(folder), kind + ("-" + qualifiers if qualifiers else ""))
                os.makedirs(out_dir, exist_ok=True)
                ET.ElementTree(inner).write(os.path.join(out_dir, name + ".xml"), encoding="utf-8", xml_declaration=True)
                prefix, _, attr = child.get("name").rpartition(":")
                key = "{%s}%s" % (ANDROID, attr) if prefix == "android" else attr
                parent.set(key, "@%s/%s" % (kind, name))
                parent.remove(child)
            else:
                walk(child)

    walk(tree.getroot())
    tree.write(path, encoding="utf-8", xml_declaration=True)


def rewrite_values(text, macros):
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'(<item type="id" name="[^"]*")\s*>\s*</id>', r"\1/>", text)
    # formats on android: attributes inside styleables
    text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
    text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", text)
    # fractions declared as dimens
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*([-\d.]+%p?)\s*</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    for name, value in re.findall(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', text, re.S):
        macros[name] = value.strip()
    text = re.sub(r'\s*<macro\s+name="[^"]+"\s*>.*?</macro>', "", text, flags=re.S)
    return text


def expand_macros(text, macros):
    for _ in range(5):
        new = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
        if new == text:
            break
        text = new
    return text


def fix_resources(res):
    macros = {}
    files = sorted(glob.glob(os.path.join(res, "*", "*.xml")))
    texts = {}
    for path in files:
        text = read(path)
        if os.path.basename(os.path.dirname(path)).startswith("values"):
            text = rewrite_values(text, macros)
        texts[path] = text
    counter = [0]
    for path, text in texts.items():
        if macros:
            text = expand_macros(text, macros)
        folder = os.path.basename(os.path.dirname(path))
        if folder.startswith("layout"):
            text = re.sub(r'"@id/', '"@+id/', text)
        write(path, text)
        if "<aapt:attr" in text:
            split_inline(path, counter)
    return macros


# ---- the public android symbols that Debian's framework-res.apk (API 29) lacks ----------------

ANDROID_REF = re.compile(r'(?:\bandroid:(\w+)\s*=|<item\s+name="android:(\w+)"|<attr\s+name="android:(\w+)"'
                         r'|\?android:(?:attr/)?(\w+)|@android:(\w+)/([\w.]+))')


def framework_stub(res_dirs, android_jar):
    """Builds target/android-stub.apk: the newer public android symbols the libraries use, at the
    ids that android-all (the framework Robolectric runs) gives them, so aapt can link them."""
    dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    known = set(re.findall(r"spec resource 0x\w+ android:(\w+)/(\w+):", dump))
    used = set()
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, "*", "*.xml")):
            for m in ANDROID_REF.finditer(read(path)):
                name = m.group(1) or m.group(2) or m.group(3) or m.group(4)
                used.add(("attr", name) if name else (m.group(5), m.group(6)))
    missing = sorted(used - known)
    if not missing:
        return None
    ids = {}
    for kind in sorted({k for k, _ in missing}):
        javap = subprocess.run(["javap", "-constants", "-classpath", android_jar, "android.R$" + kind],
                               capture_output=True, text=True).stdout
        for name, value in re.findall(r"public static final int (\w+) = (-?\d+);", javap):
            ids[(kind, name)] = int(value) & 0xFFFFFFFF
    stub = os.path.join(target, "android-stub")
    shutil.rmtree(stub, ignore_errors=True)
    values = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for kind, name in missing:
        if (kind, name) not in ids:
            continue
        values.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, ids[(kind, name)]))
        if kind == "attr":
            values.append('  <attr name="%s" format="float|integer|boolean|string|reference|color|dimension"/>' % name)
        elif kind == "color":
            values.append('  <color name="%s">#ff808080</color>' % name)
        else:
            values.append('  <item type="%s" name="%s">0</item>' % (kind, name))
    values.append("</resources>")
    write(os.path.join(stub, "res", "values", "public.xml"), "\n".join(values) + "\n")
    write(os.path.join(stub, "AndroidManifest.xml"),
          '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    apk = os.path.join(target, "android-stub.apk")
    subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(stub, "AndroidManifest.xml"),
                    "-S", os.path.join(stub, "res"), "-F", apk], check=True)
    return apk


# ---- R classes --------------------------------------------------------------------------------

def read_symbols(path):
    """R.txt lines -> {(type, name): (javatype, value)}"""
    symbols = {}
    for line in read(path).splitlines():
        parts = line.split(" ", 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_r(package, names, final):
    types = {}
    for key in names:
        if key in final:
            types.setdefault(key[0], []).append(key)
    lines = ["package %s;" % package, "", "public final class R {"]
    for t in sorted(types):
        lines.append("  public static final class %s {" % t)
        for key in sorted(types[t]):
            jtype, value = final[key]
            lines.append("    public static %s %s = %s;" % (jtype, key[1], value))
        lines.append("  }")
    lines.append("}")
    write(os.path.join(gen, package.replace(".", "/"), "R.java"), "\n".join(lines) + "\n")


def main():
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    libraries = []
    for aar in sorted(glob.glob(os.path.join(target, "aars", "**", "*.aar"), recursive=True)):
        package, res, rtxt = unpack(aar)
        if res:
            fix_resources(res)
        libraries.append((package, res, rtxt))
    res_dirs = [main_res] + [r for _, r, _ in libraries if r]
    stub = framework_stub(res_dirs, sys.argv[2])
    symbols_dir = os.path.join(target, "r-symbols")
    os.makedirs(symbols_dir, exist_ok=True)
    os.makedirs(os.path.join(target, "aapt-gen"), exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", manifest] + (["-I", stub] if stub else []) + ["-I", FRAMEWORK, "-J", os.path.join(target, "aapt-gen"),
               "--output-text-symbols", symbols_dir, "-F", os.path.join(target, "resources.apk")]
    for res in res_dirs:
        if os.path.isdir(res):
            command += ["-S", res]
    result = subprocess.run(command, capture_output=True, text=True)
    # aapt's warnings about the stub's ids beyond API 29's tables are expected noise
    sys.stderr.write("".join(line + "\n" for line in (result.stdout + result.stderr).splitlines()
                             if not line.startswith("ResourceType W") and "nothing matches overlay" not in line))
    if result.returncode != 0:
        sys.exit("aapt failed")
    final = read_symbols(os.path.join(symbols_dir, "R.txt"))
    write_r(PACKAGE, final.keys(), final)
    done = {PACKAGE}
    for package, _, rtxt in libraries:
        if rtxt and package not in done:
            done.add(package)
            write_r(package, read_symbols(rtxt).keys(), final)
    write(os.path.join(target, "test-classes", "com", "android", "tools", "test_config.properties"),
          "android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
          % (manifest, os.path.join(target, "resources.apk"), PACKAGE))


if __name__ == "__main__":
    main()
