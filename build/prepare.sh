#!/usr/bin/env bash
# Runs before javac (Maven's generate-sources phase, from pom.xml):
#  1. copies src/main/java, less the files listed in build/excluded-sources.txt, to target/included-src;
#  2. puts the classes.jar of each AAR (copied by maven-dependency-plugin) on the class path;
#  3. has Debian's aapt make R for the app, the older package and the libraries, and target/resources.ap_.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
cd "$base"

rm -rf "$t/included-src" && mkdir -p "$t/included-src"
grep -v '^\s*\(#\|$\)' build/excluded-sources.txt | sed 's|^src/main/java/||' > "$t/excluded-sources.lst" || true
tar -C src/main/java -cf - --exclude-from="$t/excluded-sources.lst" . | tar -C "$t/included-src" -xf -

mkdir -p "$t/classes" "$t/test-classes"
rm -rf "$t/aar" "$t/apklib"
for f in "$t"/deps/main/*.aar "$t"/deps/test/*.aar; do
  d=$t/aar/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d" classes.jar AndroidManifest.xml 'res/*' 2>/dev/null || true
  out=$t/classes; case $f in "$t"/deps/test/*) out=$t/test-classes; rm -rf "$d/res";; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
done
unzip -qo "$t"/deps/main/*.apklib -d "$t/apklib" 'src/*' 'res/*'

res=(-S src/main/res)
pkgs=com.valbenex.superbaby.mobile:com.handmark.pulltorefresh.library
for d in "$t"/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
res+=(-S "$t/apklib/res")
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -F "$t/resources.ap_" --extra-packages "$pkgs"
