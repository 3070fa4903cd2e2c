#!/usr/bin/env bash
# sources.sh <basedir> <build-dir>: copies ../src/main/java to <build-dir>/src, less the files named in
# excluded-sources.txt (paths under src/main/java; '#' starts a comment). kapt, kotlinc and javac build the copy.
set -euo pipefail
BASE=$1; OUT=$2
SRC=$BASE/../src/main/java
rm -rf "$OUT/src"; mkdir -p "$OUT/src"
cp -R "$SRC/." "$OUT/src/"
n=0
while read -r line; do
  f=${line%%#*}; f=$(echo "$f" | xargs)
  [ -z "$f" ] && continue
  rm -f "$OUT/src/$f"; n=$((n+1))
done < "$BASE/excluded-sources.txt"
echo "sources.sh: $(find "$OUT/src" -type f | wc -l) source files, $n left out"
