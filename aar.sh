#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (classes into the class folders), then
# makes R and the resource package with Debian's aapt, the app's res/ first so that it wins.
# Usage: aar.sh <target dir> <framework-res.apk> <generated sources dir>
set -eu
target=$1; framework=$2; gen=$3
base=$(cd "$target/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/aar-x" "$gen"
res=(-S "$base/src/main/res"); pkgs=()
for aar in "$target"/aar/*.aar "$target"/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar); dir="$target/aar-x/$name"; into="$target/classes"
  case "$aar" in */aar-test/*) [ -f "$target/aar/$name.aar" ] && continue; into="$target/test-classes";; esac
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$into"
    done
  fi
  if [ "$into" = "$target/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
# The committed assets join those the build unpacked (jQuery) in target/assets, which Robolectric reads too.
mkdir -p "$target/assets"; [ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/assets/"
assets=(-A "$target/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res[@]}" "${assets[@]}" -J "$gen" -F "$target/resources.ap_" ${extra:+--extra-packages "$extra"}
