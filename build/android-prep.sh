#!/usr/bin/env bash
# Runs in generate-sources, after maven-dependency-plugin:copy-dependencies has put every AAR in
#   target/aar/<scope>/<groupId>.<artifactId>-<version>.aar
# 0. extracts each to target/aar/<scope>/<name>/{classes.jar,libs/,res/,AndroidManifest.xml,R.txt,assets/}
# 1. unzips each AAR's classes.jar (+ libs/*.jar): compile scope -> target/classes (seen by kotlinc,
#    javac and surefire), runtime/test scope -> target/test-classes (seen by test-compile and surefire)
# 2. aapt (Debian, v1) links app res + every AAR's res (made aapt1-readable by aapt1-sanitize.py) into
#    target/resources.ap_ and target/R.txt; r-from-rtxt.py then writes one R.java per library package
#    into target/generated-sources/aapt (packages whose R.java is checked in under src/main/java are skipped)
# 3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
# Before all: build/select-sources.py mirrors src/main/java less build/left-out.txt into target/src
# (and src/test/java into target/test-src).
# Resource ids: a first link finds what is defined; build/pins.py pins those names to the ids of the
# checked-in R.java files; the second link uses the pins. Packages in OWN_R (code of ours with no
# checked-in R.java) get a full R from aapt.
set -euo pipefail
BASE=${1:?basedir}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=${T:-$BASE/target}
AAR=$T/aar
LEFT_OUT=${LEFT_OUT:-$BASE/build/left-out.txt}
SRC=$T/src
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$T/generated-sources/aapt
OWN_R="com.quadevel.designsystem com.quadevel.qchat com.quadevel.agorartc"

python3 "$BASE/build/select-sources.py" "$BASE/src/main/java" "$LEFT_OUT" "$SRC"
# a part's tests come in with the part (and the compiled tests of a part left out go)
rm -rf "$T/test-classes/com/quadevel" "$T/test-classes/quadevel"
python3 "$BASE/build/select-sources.py" "$BASE/src/test/java" "$LEFT_OUT" "$T/test-src"

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

# 0. extract AARs (only new or changed ones)
for a in "$AAR"/*/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$a" -d "$d" -x 'jni/*' 'lint.jar' 'proguard.txt' 'public.txt' 'annotations.zip' 'META-INF/*'
    touch "$d"
  fi
done

# 1. classes
mkdir -p "$T/classes" "$T/test-classes"
STAMP=$T/aar/.classes-stamp
if [ ! -f "$STAMP" ] || [ -n "$(find "$AAR" -name '*.jar' -newer "$STAMP" -print -quit)" ]; then
  for scope_dir in "$AAR"/*/; do
    scope=$(basename "$scope_dir")
    case $scope in compile|provided) dest=$T/classes ;; *) dest=$T/test-classes ;; esac
    for jar in "$scope_dir"*/classes.jar "$scope_dir"*/libs/*.jar; do
      [ -f "$jar" ] || continue
      rc=0; unzip -qqo "$jar" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' -d "$dest" 2>/dev/null || rc=$?
      [ $rc -le 1 ] || { echo "unzip $jar failed ($rc)" >&2; exit 1; }   # 1 = warning, e.g. an empty classes.jar
    done
  done
  touch "$STAMP"
fi

[ -f "$MANIFEST" ] || { echo "no $MANIFEST: resources skipped"; exit 0; }
# 2. resources
lib_res=()
pkg_rtxt=()
for d in "$AAR"/*/*/; do
  has_res=
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then lib_res+=("$d/res"); has_res=1; fi
  if [ -s "$d/R.txt" ] || [ -n "$has_res" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkg_rtxt+=("$p=$d/R.txt")
  fi
done
# aapt2-only syntax in AAR values (macro, <id>, ...) -> aapt1 syntax, copies in target/aar-res/NNN
python3 "$BASE/build/aapt1-sanitize.py" --max-api "${FRAMEWORK_API:-29}" --framework "$FRAMEWORK_RES" "$T/aar-res" "${lib_res[@]}"
res_args=(-S "$BASE/src/main/res")
for r in "$T"/aar-res/*/; do res_args+=(-S "$r"); done
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
link() {  # link OUT_DIR [extra aapt args]: resources.ap_ (when asked) + R.txt + R.java of every package
  local out=$1; shift
  rm -rf "$out"; mkdir -p "$out"
  aapt package -f -m --auto-add-overlay --no-crunch \
    -M "$MANIFEST" "$@" "${res_args[@]}" "${assets[@]}" \
    -I "$FRAMEWORK_RES" \
    --extra-packages "${OWN_R// /:}" \
    -J "$out" --output-text-symbols "$out"   # aapt1 writes R.txt only beside an R.java
}
link "$T/aapt-first"
python3 "$BASE/build/pins.py" "$BASE/src/main/java" "$T/aapt-first/R.txt" "$T/pins-res" "$BASE/src/main/res" "$T"/aar-res/*/
link "$T/aapt-full-r" -S "$T/pins-res" -F "$T/resources.ap_"
python3 "$BASE/build/retype.py" "$T/resources.ap_" "$T/aapt-full-r/R.txt" $(find "$T/aapt-full-r" -name R.java)
cp "$T/aapt-full-r/R.txt" "$T/R.txt"
# one small R.java per library package (its own R.txt symbols, final ids from target/R.txt);
# packages with a checked-in R.java under src/main/java are skipped
rm -rf "$GEN"; mkdir -p "$GEN"
python3 "$BASE/build/r-from-rtxt.py" "$T/R.txt" "$GEN" "$SRC" "${pkg_rtxt[@]}"
for p in $OWN_R; do
  d=${p//./\/}
  mkdir -p "$GEN/$d"; cp "$T/aapt-full-r/$d/R.java" "$GEN/$d/R.java"
done

# 3. Robolectric build-system API properties
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$app_pkg
EOF
