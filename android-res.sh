#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:  android-res.sh <basedir> <build-dir>
# Needs: Debian's aapt (v1) + android-framework-res, unzip (else the JDK's jar), sed, awk, sort.
#  0. unpacks target/aar-files/*.aar to target/aar/<name>/ and their classes.jar (+ libs/*.jar) into
#     target/classes; test-only AARs (target/aar-test-files) go to target/test-classes;
#  1. copies every AAR's res/ to target/aapt/res/<aar>, rewriting the
#     two aapt2-only forms aapt v1 rejects, and declaring every id listed in the AAR's R.txt;
#  2. runs aapt v1 once: app res first, every AAR res as overlay -> target/resources.ap_ + R.txt;
#  3. writes R.java for every AAR package from its own R.txt, with the final ids
#     (target/generated-sources/aapt), skipping packages whose R is committed source;
#  4. fails if aapt gave a name of the committed R classes another id (names the app does not
#     define as resources are not in aapt's table and are left out of the check).
set -euo pipefail
BASE=$1
OUT=$2
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
# R classes that are committed source (never generated):
COMMITTED_R="it/norverix/getyourcashandroid/R.java com/google/android/play/corecommon/R.java"

WORK=$OUT/aapt
GEN=$OUT/generated-sources/aapt
rm -rf "$WORK" "$GEN" "$OUT/aar" "$OUT/aar-test"
mkdir -p "$WORK/res" "$WORK/symbols" "$WORK/rjava" "$GEN" "$OUT/aar" "$OUT/classes" "$OUT/test-classes"

x() { # x <zip> <dest>: extract, overwriting
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else (cd "$2" && "${JAVA_HOME:+$JAVA_HOME/bin/}jar" xf "$1"); fi
}
# ---- 0. AARs --------------------------------------------------------------------------------------
for f in "$OUT"/aar-files/*.aar; do
  [ -e "$f" ] || continue
  d=$OUT/aar/$(basename "$f" .aar)
  x "$f" "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && x "$j" "$OUT/classes"; done
done
for f in "$OUT"/aar-test-files/*.aar; do     # all AARs of the test class path; keep the test-only ones
  [ -e "$f" ] && [ ! -e "$OUT/aar-files/$(basename "$f")" ] || continue
  d=$OUT/aar-test/$(basename "$f" .aar)
  x "$f" "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && x "$j" "$OUT/test-classes"; done
done
rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/test-classes/META-INF/MANIFEST.MF"

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install android-framework-res" >&2; exit 1; }

# ---- 1. library res, fixed for aapt v1 --------------------------------------------------------
overlays=()
for aar in "$OUT"/aar/*/; do
  aar=${aar%/}
  name=$(basename "$aar")
  [ -d "$aar/res" ] || continue
  dst=$WORK/res/$name
  cp -r "$aar/res" "$dst"
  # aapt2 writes <id name="x"/>; aapt v1 only knows <item type="id" name="x"/>.
  # aapt v1 refuses a format on a redeclared android: attr inside declare-styleable.
  find "$dst" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  # layouts may use @id/x before any @+id/x (aapt2 allows it, aapt v1 does not): declare them all.
  if [ -s "$aar/R.txt" ]; then
    mkdir -p "$dst/values"
    awk 'BEGIN { print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>" }
         $2 == "id" && !seen[$3]++ { print "  <item type=\"id\" name=\"" $3 "\"/>" }
         END { print "</resources>" }' "$aar/R.txt" > "$dst/values/zz_aar_rtxt_ids.xml"
  fi
  overlays+=(-S "$dst")
done

# ---- 2. one aapt run ----------------------------------------------------------------------------
"$AAPT" package -f --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${overlays[@]}" \
  -I "$FRAMEWORK" \
  -F "$OUT/resources.ap_" \
  -J "$WORK/rjava" --output-text-symbols "$WORK/symbols"   # R.txt is written only together with -J
SYMBOLS=$WORK/symbols/R.txt

# ---- 3. library R classes from each AAR's R.txt, values taken from the final table -------------
gen_r() { # $1 = package, $2 = the AAR's R.txt
  local pkg=$1 rtxt=$2 dir file
  dir=$GEN/$(echo "$pkg" | tr . /)
  file=$dir/R.java
  for c in $COMMITTED_R; do [ "$GEN/$c" = "$file" ] && return 0; done
  [ -e "$file" ] && return 0            # same package in two AARs: first one wins
  mkdir -p "$dir"
  sort -k2,2 -k3,3 -u "$rtxt" | awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; next }
    {
      k = $2 " " $3
      if (!(k in val)) { missing++; next }
      if ($2 != type) { if (type != "") print "  }"; type = $2; print "  public static final class " type " {" }
      if ($1 == "int[]") print "    public static final int[] " $3 " = " val[k] ";"
      else               print "    public static final int " $3 " = " val[k] ";"
    }
    BEGIN { print "package " pkg ";\n\npublic final class R {" }
    END   { if (type != "") print "  }"; print "}"; if (missing) printf "%s: %d symbols of its R.txt not in the table\n", pkg, missing > "/dev/stderr" }
  ' "$SYMBOLS" - > "$file"
}
for aar in "$OUT"/aar/*/; do
  aar=${aar%/}
  [ -s "$aar/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  gen_r "$pkg" "$aar/R.txt"
done

# ---- 4. committed R classes must match what aapt assigned ------------------------------------
for c in $COMMITTED_R; do
  f=$BASE/src/main/java/$c
  [ -f "$f" ] || continue
  awk '
    FNR == NR { if ($1 == "int") sym[$2 " " $3] = $4; next }
    /static final class/ { t = $5 }
    /public static final int / {
      n = $5; v = $7; sub(/;.*/, "", v)
      if (!(t " " n in sym)) next     # a name the app does not define as a resource
      want = sprintf("0x%08x", v + 0)
      if (sym[t " " n] != want) { printf "%s: %s.%s is %s but aapt gave %s\n", FILENAME, t, n, want, sym[t " " n] > "/dev/stderr"; bad++ }
      checked++
    }
    END { if (bad) { printf "%d of %d committed ids differ from aapt (fix res/values/public.xml)\n", bad, checked > "/dev/stderr"; exit 1 }
          printf "%s: %d ids match aapt\n", FILENAME, checked }
  ' "$SYMBOLS" "$f"
done
echo "aapt: $OUT/resources.ap_, $(find "$GEN" -name R.java | wc -l) library R classes"
