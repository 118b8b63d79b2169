#!/bin/sh
# Makes R.java for the app and for every exploded AAR that ships resources, and
# target/resources.ap_ (resources and assets) for Robolectric. Run by Maven in generate-sources.
set -e
target=${1:-target}
gen=$target/generated-sources/r
tmp=$target/r-tmp
framework=/usr/share/android-framework-res/framework-res.apk
res="-S src/main/res"
pkgs=""
for d in "$target"/aar/*/; do
  [ -d "$d/res" ] && res="$res -S $d/res"
  if [ -d "$d/res/values" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    pkgs="$pkgs${pkgs:+:}$p"
  fi
done
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
rm -rf "$tmp" && mkdir -p "$tmp" "$gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  $res $assets --extra-packages "$pkgs" -J "$tmp" -F "$target/resources.ap_"
# Copy only the R files that changed, so the compiler's incremental build holds.
(cd "$tmp" && find . -name '*.java') | while read -r f; do
  if ! cmp -s "$tmp/$f" "$gen/$f"; then mkdir -p "$(dirname "$gen/$f")"; cp "$tmp/$f" "$gen/$f"; fi
done
