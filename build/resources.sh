#!/bin/bash
# Unpacks the Android libraries (.aar) onto the class path and makes R and the resource package
# with Debian's aapt, as the Android build would. Argument: the build directory.
set -euo pipefail
out=${1:-target}
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/exploded" "$out/generated-sources/r"
res=() packages=()
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/exploded/$name"
  if [[ ! -f "$dir/.done" || "$aar" -nt "$dir/.done" ]]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [[ -f "$jar" ]]; then unzip -qo "$jar" -x "META-INF/*" -d "$out/classes" 2>/dev/null || [[ $? == 11 ]]; fi
    done
    touch "$dir/.done"
  fi
  if [[ -d "$dir/res" ]] && [[ -n "$(ls -A "$dir/res")" ]]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$out/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  ${extra:+--extra-packages "$extra"} -I "$framework" -F "$out/resources.ap_"
