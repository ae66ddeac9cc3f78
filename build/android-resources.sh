#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes onto the class path, res for aapt), then has
# Debian's aapt make R.java and the resource .ap_ that Robolectric reads.
# Usage: android-resources.sh <basedir>
set -euo pipefail
base="$1"; t="$base/target"
rm -rf "$t/aar-res" "$t/generated-sources/r"; mkdir -p "$t/aar-res" "$t/generated-sources/r" "$t/classes" "$t/test-classes"
res_args=(); pkgs=com.calvitia.sdk
for aar in "$t"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  # the AARs that only tests bring go onto the test class path
  dest="$t/test-classes"; [ -e "$t/aar/main/$name.aar" ] && dest="$t/classes"
  tmp=$(mktemp -d)
  unzip -q -o "$aar" -d "$tmp"
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$dest" >/dev/null
  done
  if [ "$dest" = "$t/classes" ] && [ -d "$tmp/res" ]; then
    mv "$tmp/res" "$t/aar-res/$name"; res_args+=(-S "$t/aar-res/$name")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -n 1)"
  fi
  rm -rf "$tmp"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$pkgs" -J "$t/generated-sources/r" -F "$t/resources.ap_"
