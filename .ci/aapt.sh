#!/usr/bin/env bash
# Unpacks each AAR that Maven copied into TARGET/aars, merges their classes into TARGET/aars/classes,
# and runs aapt over src/main/res and every AAR's res: R into TARGET/generated-sources/r, the
# resource package into TARGET/resources.ap_ (Robolectric reads it through test_config.properties).
set -euo pipefail
target=${1:-target}
aars=$target/aars
mkdir -p "$aars/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=() pkgs=com.drabedex.module.main:com.drabedex.module.common
for a in "$aars"/*.aar "$aars"/test/*.aar; do
  d=${a%.aar}
  [ "$d" -nt "$a" ] || unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ] && [ "$d" != "$aars/test/monitor" ]; then
    unzip -qo "$d/classes.jar" -d "$aars/classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$aars/classes"; done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$(cd "$target" && pwd)/resources.ap_" \
  "$PWD/src/main/AndroidManifest.xml" > "$target/test-classes/com/android/tools/test_config.properties"
