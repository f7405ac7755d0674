#!/usr/bin/env bash
# Android part of the Maven build: unpacks the AARs Maven copied into target/aars, puts their
# classes on the class paths, makes R and the resource APK with aapt and builds the native library.
# Arguments: target folder, framework-res.apk, JAVA_HOME.
set -euo pipefail
target=$1; framework=$2; jhome=$3
base=$(cd "$(dirname "$0")/.." && pwd)
unpacked=$target/aars/unpacked
mkdir -p "$target/classes" "$target/test-classes" "$unpacked"

res_args=(); packages=()
unpack() {  # $1 aar, $2 class folder
  local dir=$unpacked/$(basename "$1" .aar)
  rm -rf "$dir"; unzip -q -o "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
}
for aar in "$target"/aars/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aars/test/*.aar; do [ -f "$aar" ] && [ ! -f "$target/aars/main/$(basename "$aar")" ] && unpack "$aar" "$target/test-classes"; done

mkdir -p "$target/generated-sources/r"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.nhn.ypyae
PROPS

mkdir -p "$target/native"
gcc -shared -fPIC -O2 -I"$jhome/include" -I"$jhome/include/linux" \
  "$base/stubs/native/yarpyae2.c" -o "$target/native/libyarpyae2.so"
