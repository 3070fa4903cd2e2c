#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:  res.sh <basedir> <build-dir> <r-package>
#  - unpacks every AAR that maven-dependency-plugin copied to <build-dir>/aar
#  - runs aapt (v1, Debian package "aapt") over the app's res (+ assets) and every AAR's res:
#      R.java for <r-package>, com.priravik.base, com.priravik.shared and every AAR package
#        -> <build-dir>/generated-sources/r
#      resources.ap_ (binary manifest + resources.arsc + compiled res) -> <build-dir>/resources.ap_
#  - writes com/android/tools/test_config.properties for Robolectric into <build-dir>/test-classes
set -euo pipefail
BASE=$1; OUT=$2; PKG=$3
MAIN=$(cd "$BASE/../src/main" && pwd)
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null || { echo "res.sh: '$AAPT' not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "res.sh: $FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

unz() { # unz <zip> <dir> [unzip entry args...]
  local z=$1 d=$2; shift 2; mkdir -p "$d"
  if command -v unzip >/dev/null; then
    unzip -qo "$z" "$@" -d "$d" 2>/dev/null || { rc=$?; [ $rc -eq 11 ] || return $rc; }
  else
    (cd "$d" && "${JAVA_HOME:+$JAVA_HOME/bin/}jar" xf "$z" "$@" 2>/dev/null || true)
  fi
}

EXPLODED=$OUT/aar-exploded
GEN=$OUT/generated-sources/r
rm -rf "$EXPLODED" "$GEN"
mkdir -p "$EXPLODED" "$GEN" "$OUT/test-classes/com/android/tools"

# aapt v1 knows no navigation/ resource type: the graphs are compiled as xml/ resources, and R gets
# a navigation class naming the same ids (below)
RES=$MAIN/res
NAV=()
if [ -d "$MAIN/res/navigation" ]; then
  RES=$OUT/res-staged
  rm -rf "$RES"; cp -R "$MAIN/res" "$RES"
  mkdir -p "$RES/xml"; mv "$RES"/navigation/*.xml "$RES/xml/"; rmdir "$RES/navigation"
  for f in "$MAIN"/res/navigation/*.xml; do NAV+=("$(basename "$f" .xml)"); done
fi
RES_ARGS=(-S "$RES")
ASSET_ARGS=()
[ -d "$MAIN/assets" ] && ASSET_ARGS=(-A "$MAIN/assets")
# the sources read resources through the R of these packages too
PKGS=(com.priravik.base com.priravik.shared)
shopt -s nullglob
for aar in "$OUT"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$EXPLODED/$name
  unz "$aar" "$d" AndroidManifest.xml R.txt 'res/*'
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 rejects a format= on an attr of the android: namespace inside declare-styleable
    # (constraintlayout 2.0.x: 'Attribute "android:alpha" has already been defined'): drop the format
    # and knows no <id name=".."/> (lifecycle 2.3, savedstate 1.1): write it as <item type="id" name=".."/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
      -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
    RES_ARGS+=(-S "$d/res")
  fi
  # an R class for every AAR package whose R.txt is not empty (like AGP does)
  if [ -s "$d/R.txt" ]; then
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS+=("$p")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MAIN/AndroidManifest.xml" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  --custom-package "$PKG" \
  --extra-packages "$EXTRA" \
  -F "$OUT/resources.ap_" 2>&1 | { grep -v "nothing matches overlay file" || true; }

# R.navigation.<graph> = R.xml.<graph>, in every R that aapt wrote
if [ ${#NAV[@]} -gt 0 ]; then
  find "$GEN" -name R.java | while read -r r; do
    fields=""
    for n in "${NAV[@]}"; do
      id=$(sed -n "/public static final class xml {/,/}/s/.*public static final int $n=\(0x[0-9a-f]*\);.*/\1/p" "$r")
      [ -n "$id" ] && fields="$fields        public static final int $n=$id;\n"
    done
    [ -n "$fields" ] && sed -i "\$s/^}\$/    public static final class navigation {\n$fields    }\n}/" "$r"
  done
fi

# Robolectric 4.18 (DefaultManifestFactory) reads only these three keys; binary resources mode loads the .ap_
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$MAIN/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
EOP
echo "res.sh: $(ls "$OUT"/aar/*.aar | wc -l) AARs, ${#PKGS[@]} R packages"
