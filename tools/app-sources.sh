#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources): copies src/main/java to target/app-src, leaving out
# every path listed in build-excludes.txt (one path a line, relative to src/main/java; # starts a comment).
# The list holds the files that do not compile yet; it only shrinks as their issues bring them in.
set -euo pipefail
BASE=${1:?basedir}; T=${2:?target dir}
OUT=$T/app-src
rm -rf "$OUT"; mkdir -p "$OUT"
# classes of files that left the build must not linger (the R classes in .../demo stay)
find "$T/classes/com/dorvivio/apptv" -mindepth 1 -maxdepth 1 ! -name demo -exec rm -rf {} + 2>/dev/null || true
(cd "$BASE/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) > "$T/app-src.all"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$BASE/build-excludes.txt" | sort -u > "$T/app-src.excluded"
comm -23 "$T/app-src.all" "$T/app-src.excluded" > "$T/app-src.list"
(cd "$BASE/src/main/java" && tar -cf - -T "$T/app-src.list") | (cd "$OUT" && tar -xpf -)
echo "app-sources: $(wc -l < "$T/app-src.list") of $(wc -l < "$T/app-src.all") source files compiled"
