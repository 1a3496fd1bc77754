#!/usr/bin/env bash
# Unpacks the AARs onto the class paths; makes R, the resource apk and the AIDL code.
set -euo pipefail
cd "$(dirname "$0")"
T=target; GEN=$T/generated-sources/android
mkdir -p $GEN $T/classes $T/test-classes $T/exploded
res=(); pkgs=()
for kind in aars test-aars; do
  out=$T/classes; [ $kind = test-aars ] && out=$T/test-classes
  for aar in $T/$kind/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/exploded/$(basename "$aar" .aar)
    rm -rf "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $out
    done
    if [ $kind = aars ] && [ -d "$d/res" ]; then
      res+=(-S "$d/res")
      if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $GEN --extra-packages "$extra" -F $T/resources.ap_
for f in $(find src/main/aidl -name '*.aidl'); do aidl -Isrc/main/aidl -o$GEN "$f"; done
