#!/usr/bin/env bash
# Developer aid: compiles the given .java files (or folders) against the build's class path, with
# src/main/java, stubs/ and the generated R on the source path, and prints javac's errors for them.
# -R hides errors on R names (while src/main/res is being written).  Needs `mvn initialize` first.
# usage: build/check.sh [-R] PATH...
set -uo pipefail
cd "$(dirname "$0")/.."
hideR=0; [ "${1:-}" = -R ] && { hideR=1; shift; }
[ -f target/cp.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >/dev/null
out=$(mktemp -d)
find "$@" -name '*.java' > "$out/files"
javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -proc:none -implicit:none -d "$out/classes" \
  -cp "target/aar-classes:$(cat target/cp.txt)" -sourcepath src/main/java:stubs:target/generated-sources/r \
  @"$out/files" 2>&1 | python3 -c '
import sys,re,collections
hide=int(sys.argv[1]); blocks=[]; cur=None
for line in sys.stdin:
    if re.match(r"^\S+\.java:\d+: error:", line): cur=[line]; blocks.append(cur)
    elif cur is not None and not re.match(r"^\d+ errors?$", line): cur.append(line)
n=0; per=collections.Counter()
for b in blocks:
    text="".join(b)
    m=re.search(r"symbol:\s+(?:variable|class) (\w+)", text)
    if hide and (m and re.search(r"\bR\.(\w+\.)?"+m.group(1)+r"\b", text) or "package R does not exist" in text or re.search(r"package com\.\w+\.R\b", text)): continue
    n+=1; sys.stdout.write(text); per[b[0].split(":")[0]]+=1
for f,c in sorted(per.items()): print(f"{c:5} {f}")
print(f"{n} errors shown ({len(blocks)} in all)")
' "$hideR"
rm -rf "$out"
