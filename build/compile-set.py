#!/usr/bin/env python3
"""Finds the files that compile together and writes the rest into pom.xml as the compiler's excludes (between
the compile-set markers), and by package to build/left-out.txt. It compiles every candidate with an
empty source path, drops each file javac reports an error in, and repeats until a round is clean: the set
that is left names no file outside itself. Run after `mvn -B -q initialize` (it needs target/cp.txt and the
generated R); the README's list of classes left out of the build comes from build/left-out.txt."""
import os, re, subprocess, sys, tempfile, collections
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), ".."))
if not os.path.exists("target/cp.txt"):
    subprocess.run(["mvn", "-B", "-q", "dependency:build-classpath", "-Dmdep.outputFile=target/cp.txt",
                    "-Dmdep.includeScope=test"], check=True, stdout=subprocess.DEVNULL)
cp = "target/aar-classes:" + open("target/cp.txt").read().strip()
def java_files(root):
    return sorted(os.path.join(d, f) for d, _, fs in os.walk(root) for f in fs if f.endswith(".java"))
main = [f for f in java_files("src/main/java") if os.path.basename(f) != "R.java" or "/comment/" in f]
stubs = java_files("stubs")
gen = java_files("target/generated-sources/r")
cands = list(main)
dropped = collections.OrderedDict()
tmp = tempfile.mkdtemp()
while True:
    with open(os.path.join(tmp, "files"), "w") as fh:
        fh.write("\n".join(cands + stubs + gen))
    r = subprocess.run(["javac", "-nowarn", "-Xmaxerrs", "1000000", "-encoding", "UTF-8", "-proc:none",
                        "-d", os.path.join(tmp, "out"), "-cp", cp, "-sourcepath", "", "@" + os.path.join(tmp, "files")],
                       capture_output=True, text=True)
    bad = set(m.group(1) for m in re.finditer(r"^(\S+\.java):\d+: error:", r.stderr, re.M))
    if r.returncode == 0 and not bad:
        break
    if not bad & set(cands):
        sys.exit("errors outside src/main/java:\n" + r.stderr[:5000])
    for f in cands:
        if f in bad:
            dropped[f] = 1
    cands = [f for f in cands if f not in bad]
    print(f"round: {len(bad)} files with errors, {len(cands)} left", file=sys.stderr)
keep = set(cands + stubs)
pats = [os.path.relpath(f, "src/main/java") for f in main if f not in keep]
pom = open("pom.xml").read()
a = pom.index("<!-- compile-set:begin -->"); b = pom.index("<!-- compile-set:end -->")
ind = " " * 12
pom = pom[:a] + "<!-- compile-set:begin -->\n" + "".join(f"{ind}<exclude>{x}</exclude>\n" for x in pats) + ind + pom[b:]
open("pom.xml", "w").write(pom)
by_pkg = collections.Counter(os.path.dirname(f)[len("src/main/java/"):].replace("/", ".") for f in dropped)
with open("build/left-out.txt", "w") as fh:
    fh.write("".join(f"{n:5}  {p}\n" for p, n in sorted(by_pkg.items())))
print(f"{len(cands)} of {len(main)} files compile; {len(dropped)} left out", file=sys.stderr)
