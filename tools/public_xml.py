#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: each resource that res or a library defines gets the
number that the app's R tables give it. Run after `mvn generate-sources` (the AARs
must be unpacked in target/aar), and again whenever a resource is added."""
import os, re, shutil, subprocess, sys, tempfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
src = os.path.join(root, "src/main/java/it/jalteno/PillReminderLite")
tables = {"IdResources": "id", "StringRes": "string", "LayoutResources": "layout",
          "ColorResources": "color", "DimensionResources": "dimen", "IntegerResources": "integer",
          "MenuResources": "menu", "ArrayResourceIds": "array", "XmlRes": "xml",
          "XmlResources": "raw", "resources/Attr": "attr", "resources/Bool": "bool"}
field = re.compile(r"static\s+final\s+int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;")
wanted = {}
for table, kind in tables.items():
    for name, value in field.findall(open(os.path.join(src, table + ".java")).read()):
        wanted[(kind, name)] = int(value, 0)

res = os.path.join(root, "src/main/res")
aar = os.path.join(root, "target/aar")
tmp = tempfile.mkdtemp()
shutil.copytree(res, os.path.join(tmp, "res"))
public = os.path.join(tmp, "res/values/public.xml")
if os.path.exists(public):
    os.remove(public)
libs = []
for lib in ["design", "appcompat-v7", "recyclerview-v7", "snackbar", "pagerslidingtabstrip", "viewpageindicator",
            "play-services-ads", "play-services-basement"]:
    libs += ["-S", os.path.join(aar, lib, "res")]
subprocess.run(["aapt", "package", "-f", "-m", "-J", tmp, "--auto-add-overlay", "--no-version-vectors",
                "-M", os.path.join(root, "src/main/AndroidManifest.xml"), "-S", os.path.join(tmp, "res")]
               + libs + ["-I", "/usr/share/android-framework-res/framework-res.apk",
                         "--output-text-symbols", tmp], check=True)
defined = set()
for line in open(os.path.join(tmp, "R.txt")):
    parts = line.split()
    if parts[0] == "int":
        defined.add((parts[1], parts[2]))
rows = sorted((v, k, n) for (k, n), v in wanted.items() if (k, n) in defined)
with open(os.path.join(res, "values/public.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for value, kind, name in rows:
        if kind == "id":  # aapt takes a public id only where a values file declares it
            out.write('    <item type="id" name="%s" />\n' % name)
        out.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (kind, name, value))
    out.write("</resources>\n")
missing = sorted("%s/%s" % kn for kn in wanted if kn not in defined)
print("public.xml: %d rows; %d table entries not defined yet" % (len(rows), len(missing)))
if "-v" in sys.argv:
    print("\n".join(missing))
shutil.rmtree(tmp)
