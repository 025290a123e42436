#!/usr/bin/env bash
# Unpacks the AARs copied to target/aar, puts their classes on the build's class path, and makes R
# for the app and every library package with Debian's aapt (see ../shared/ANDROID-BUILD.md).
set -euo pipefail
cd "$(dirname "$0")"
out=target
mkdir -p $out/aar-unpacked $out/classes $out/generated-sources/r $out/test-classes/com/android/tools
res=()
pkgs=()
for aar in $out/aar/*.aar; do
  dir=$out/aar-unpacked/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $out/classes; fi
  fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r -F $out/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$out/resources.ap_" \
  "$PWD/src/main/AndroidManifest.xml" > $out/test-classes/com/android/tools/test_config.properties
