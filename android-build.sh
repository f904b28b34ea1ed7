#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the resource APK with aapt (run by Maven).
set -e
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/x
res=() pkgs=()
for a in $t/aar/*.aar $t/test-aar/*.aar; do
  n=$t/x/$(basename "$a" .aar)
  rm -rf "$n"; unzip -qo "$a" -d "$n"
  out=$t/classes; case "$a" in $t/test-aar/*) out=$t/test-classes;; esac
  [ -f "$n/classes.jar" ] && unzip -qo "$n/classes.jar" -d $out
  if [ -n "$(ls -A "$n/res" 2>/dev/null)" ]; then
    res+=(-S "$n/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$n/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
android_custom_package=galrorio.com.gateofdoctors
P
