#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources: src-tree.sh <basedir> <target-dir> <excluded paths...>
# Builds target/src-tree: links to every file under src/main/java and stubs/ (one package tree) but the excluded ones
# (paths relative to src/main/java), so javac and kotlinc both see one filtered source root.
set -euo pipefail
BASE=$(cd "$1" && pwd); OUT=$2/src-tree; shift 2
rm -rf "$OUT"; mkdir -p "$OUT"
declare -A SKIP; for p in "$@"; do SKIP[$p]=1; done
for root in src/main/java stubs; do
  [ -d "$BASE/$root" ] || continue
  (cd "$BASE/$root" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') | while read -r f; do
    [ "$root" = src/main/java ] && [ -n "${SKIP[$f]:-}" ] && continue
    mkdir -p "$OUT/$(dirname "$f")"; ln -s "$BASE/$root/$f" "$OUT/$f"
  done
done
