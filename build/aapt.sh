#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to target/aars (their classes go to target/classes)
# and makes R for the app and for each library with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aar
mkdir -p "$out" target/classes target/generated-sources/r
res=() packages=()
for aar in target/aars/*.aar; do
  dir="$out/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes
    done
  fi
  if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # the app indexing R is a source file of the app's own
    [ "$pkg" = com.google.android.gms.appindexing ] && continue
    res+=(-S "$dir/res")
    packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J target/generated-sources/r -F target/resources.ap_
