#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (and the test-only ones of target/aars-test),
# puts their classes on the class path, and packs src/main/res with every AAR's res/ through
# Debian's aapt into R classes and target/resources.ap_ (the resource package Robolectric loads).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/generated-sources/r $T/ids
mkdir -p $T/aar-x $T/generated-sources/r $T/classes $T/test-classes $T/ids

unpack() { # $1 aar, $2 class folder
  local name dir
  name=$(basename "$1" .aar); dir=$T/aar-x/$name
  mkdir -p "$dir"; unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then
      unzip -qo "$jar" -x 'META-INF/*.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d "$2" 2>/dev/null
    fi
  done
}

for aar in $T/aars/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/aars-test/*.aar; do
  [ -f "$T/aars/$(basename "$aar")" ] || { unpack "$aar" $T/test-classes; rm -rf "$T/aar-x/$(basename "$aar" .aar)"; }
done

# Forms of AAR resources that aapt 10 rejects.
python3 - "$T/aar-x" "$T/ids" src/main/res <<'PY'
import os, re, sys
aars, ids_dir, app_res = sys.argv[1], sys.argv[2], sys.argv[3]
def fix_values(path):
    s = open(path, encoding="utf-8").read()
    t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
    t = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', t)
    t = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', t)
    if t != s:
        open(path, "w", encoding="utf-8").write(t)
def declare_ids(res, out_name):
    if not os.path.isdir(res):
        return
    used, declared = set(), set()
    for root, _, files in os.walk(res):
        for f in files:
            if not f.endswith(".xml"):
                continue
            p = os.path.join(root, f)
            if os.path.basename(root).startswith("values"):
                if res != app_res:
                    fix_values(p)
                s = open(p, encoding="utf-8").read()
                declared.update(re.findall(r'<item[^>]*type="id"[^>]*name="([^"]+)"', s))
                declared.update(re.findall(r'<item[^>]*name="([^"]+)"[^>]*type="id"', s))
            else:
                used.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', open(p, encoding="utf-8").read()))
    ids = sorted(used - declared)
    if ids:
        d = os.path.join(ids_dir, out_name, "values")
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, "ids.xml"), "w") as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
            f.writelines('    <item type="id" name="%s"/>\n' % i for i in ids)
            f.write('</resources>\n')
declare_ids(app_res, "app")
for a in sorted(os.listdir(aars)):
    declare_ids(os.path.join(aars, a, "res"), a)
PY

args=(-S src/main/res)
[ -d $T/ids/app ] && args+=(-S $T/ids/app)
packages=()
for dir in $T/aar-x/*/; do
  name=$(basename "$dir")
  [ -d "$dir/res" ] || continue
  [ -d "$T/ids/$name" ] && args+=(-S "$T/ids/$name")
  args+=(-S "$dir/res")
done
for dir in $T/aar-x/*/; do
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  "${args[@]}" "${assets[@]}" -I $FRAMEWORK -J $T/generated-sources/r \
  --extra-packages "$extra" -F $T/resources.ap_

# The build's constants, as Android's build would write them.
mkdir -p $T/generated-sources/r/com/callador/install
cat > $T/generated-sources/r/com/callador/install/BuildConfig.java <<'JAVA'
package com.callador.install;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.callador.atiinstall";
    public static final String BUILD_TYPE = "release";
}
JAVA
