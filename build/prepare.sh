#!/usr/bin/env bash
# Runs Debian's aapt on src/main/res with the res/ of the support AARs (unpacked to target/aars/<name>
# by the pom) and puts each AAR's classes.jar into target/aar-classes and target/classes, on the class path: com.solvivo.R, com.zenbevio.secure.R and the AARs' R into target/generated-sources/r,
# and one resource APK per program (target/<program>.ap_, with src/main/assets) with the test_config.properties that
# Robolectric reads (target/test-config-<program>).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; A=$T/aars; GEN=$T/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "prepare.sh: needs 'apt-get install -y aapt android-framework-res'" >&2; exit 1; }
res=(-S src/main/res); pkgs=com.zenbevio.secure
mkdir -p $T/classes $T/aar-classes
for aar in "$A"/*.aar; do
  d=${aar%.aar}
  [ "$aar" -nt "$d/classes.jar" ] && { rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "../$(basename "$aar")"); }
  [ "$d/classes.jar" -nt "$T/aar-classes/.aar-$(basename "$d")" ] && (cd $T/aar-classes && jar xf "../../$d/classes.jar" && rm -rf META-INF && touch ".aar-$(basename "$d")")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
cp -r $T/aar-classes/. $T/classes/
rm -rf "$GEN"; mkdir -p "$GEN"
for prog in agent agentcloud; do
  mf=src/$prog/AndroidManifest.xml
  out=$T/$prog.ap_
  own=(); [ -d src/$prog/res ] && own=(-S src/$prog/res)   # a program's own copy of a shared name comes first
  args=(package -f -m --auto-add-overlay "${own[@]}" "${res[@]}" -A src/main/assets -M "$mf" -I "$FW" -F "$out" --extra-packages "$pkgs")
  [ "$prog" = agent ] && args+=(-J "$GEN")
  aapt "${args[@]}" >/dev/null
  mkdir -p "$T/test-config-$prog/com/android/tools"
  cat > "$T/test-config-$prog/com/android/tools/test_config.properties" <<P
android_resource_apk=$(pwd)/$out
android_merged_manifest=$(pwd)/$mf
android_custom_package=com.solvivo
P
done
