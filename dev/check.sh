#!/usr/bin/env bash
# Compile check for developers: builds the tree (src/main/java less not-built.txt, stubs/, R) into its own folder
# and prints the compiler errors with paths into src/main/java. CHECK_ALL=1 builds every file, not-built.txt ignored.
# Usage: bash dev/check.sh [name]   (name keeps a separate build folder per caller; default: "check")
set -u
here=$(cd "$(dirname "$0")/.." && pwd)
name=${1:-check}; out=/tmp/build-$name
args=(); [ "${CHECK_ALL:-0}" = 1 ] && args=(-DnotBuiltList=/dev/null)
cd "$here"
mvn -B -o -q compile -DbuildDir="$out" "${args[@]}" > "$out.log" 2>&1; rc=$?
grep -E '^(e: |\[ERROR\] /)' "$out.log" | sed -E "s#file://##; s#$out/app-src/#src/main/java/#g" | sort -u
echo "exit $rc (full log: $out.log)"
