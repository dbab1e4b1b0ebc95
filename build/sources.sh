#!/bin/bash
# Copies src/main/java and stubs/ into target/src, less the files that README.md lists as not yet
# in the build (the backquoted paths between the "excluded" markers; a path ending in / is a folder).
set -e
cd "$(dirname "$0")/.."
rm -rf target/src; mkdir -p target/src
cp -r src/main/java/. target/src/
[ -d stubs ] && cp -r stubs/. target/src/
sed -n '/<!-- excluded:start -->/,/<!-- excluded:end -->/p' README.md | grep -o '^- `[^`]*`' | sed 's/^- `//; s/`$//' |
while read -r p; do rm -rf "target/src/$p"; done
find target/src -type f ! -name '*.java' ! -name '*.kt' -delete
