#!/usr/bin/env bash
# aar-classes.sh <build-dir>: classes.jar + libs/*.jar of every <build-dir>/aar/*.aar -> <build-dir>/classes
set -euo pipefail
OUT=$1
x() { # x <zip> <dir> [entries]: unzip if present, else the JDK's jar
  local z=$1 d=$2; shift 2; mkdir -p "$d"
  if command -v unzip >/dev/null; then unzip -qo "$z" "$@" -d "$d" 2>/dev/null || { rc=$?; [ $rc -eq 11 ] || return $rc; }
  else (cd "$d" && "${JAVA_HOME:+$JAVA_HOME/bin/}jar" xf "$z" "$@" 2>/dev/null || true); fi
}
rm -rf "$OUT/aar-jars"
shopt -s nullglob
for aar in "$OUT"/aar/*.aar; do
  d=$OUT/aar-jars/$(basename "$aar" .aar)
  x "$aar" "$d" classes.jar 'libs/*.jar'
  for j in "$d"/classes.jar "$d"/libs/*.jar; do x "$j" "$OUT/classes"; done
done
rm -f "$OUT/classes/META-INF/MANIFEST.MF"
echo "aar-classes.sh: $(ls "$OUT"/aar/*.aar | wc -l) AARs -> $(find "$OUT/classes" -name '*.class' | wc -l) classes"
