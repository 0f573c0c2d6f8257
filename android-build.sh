#!/usr/bin/env bash
# Android build step for Maven (run by exec-maven-plugin in generate-sources).
#  - unpacks every AAR that Maven resolved (lists written by dependency:build-classpath)
#  - puts each AAR's classes.jar (and libs/*.jar) on the class path by unpacking it into
#    target/classes (main AARs) or target/test-classes (test-only AARs)
#  - runs Debian's aapt2 (package aapt): R.java for the app package and every library package with resources,
#    plus a resource package (resources.arsc + compiled XML + assets) that Robolectric loads.
# Needs: bash, unzip, aapt2 (Debian package aapt), /usr/share/android-framework-res/framework-res.apk
set -euo pipefail
base=$1 out=$2 pkg=$3 framework=$4
work=$out/aar
gen=$out/generated-sources/r
mkdir -p "$work/unpacked" "$gen" "$out/classes" "$out/test-classes" "$out/aapt"

split() { tr ':' '\n' < "$1" | sed '/^$/d'; }
mapfile -t main_aars < <(split "$work/main.txt")
mapfile -t test_aars < <(split "$work/test.txt" | grep -vxF -f <(split "$work/main.txt") || true)

res_dirs=()   # library res dirs in Maven's resolution order (dependents before their dependencies)
packages=()
unpack() {    # $1 = aar file, $2 = class output dir
  local aar=$1 dest=$2 dir
  dir=$work/unpacked/$(basename "$aar" .aar)
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*'
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d "$dest" -x 'META-INF/*'; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=("$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  return 0
}
for a in "${main_aars[@]}"; do unpack "$a" "$out/classes"; done
for a in "${test_aars[@]}"; do unpack "$a" "$out/test-classes"; done

asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vxF "$pkg" | paste -sd:)

# aapt2: compile each res dir to a .flat zip (library ones are cached), then link.
# -R overlays: the LAST one wins, so libraries go in reverse resolution order and the app last.
flat=$work/flat; mkdir -p "$flat"
overlays=()
for ((i=${#res_dirs[@]}-1; i>=0; i--)); do
  d=${res_dirs[i]}; z=$flat/$(basename "$(dirname "$d")").zip
  if [ ! -f "$z" ] || [ "$d" -nt "$z" ]; then aapt2 compile --dir "$d" -o "$z"; fi
  overlays+=(-R "$z")
done
rm -f "$flat/app.zip"
aapt2 compile --dir "$base/src/main/res" -o "$flat/app.zip"

rm -rf "$gen"; mkdir -p "$gen"
set -x
aapt2 link --auto-add-overlay --no-version-vectors \
  -I "$framework" \
  --manifest "$base/src/main/AndroidManifest.xml" \
  "${overlays[@]}" -R "$flat/app.zip" \
  "${asset_args[@]}" \
  --custom-package "$pkg" --extra-packages "$extra" \
  --java "$gen" --output-text-symbols "$out/aapt/R.txt" \
  -o "$out/aapt/resources.ap_"
