#!/usr/bin/env bash
# Packages src/main/res with the unpacked AARs' resources through Debian's aapt: writes the R
# classes of com.valtaza.agent and of every other package that the code or a library reads R from,
# the resources package that Robolectric loads, and the test_config.properties that points it there.
set -euo pipefail
root=$1; target=$2
aars="$root/deps/target/aars"
out="$target/generated-sources/r"
rm -rf "$out"; mkdir -p "$out" "$target/test-classes/com/android/tools"
packages="com.valtaza.network:com.valtaza.base:com.valtaza.comment:com.valtaza.addresslibrary:com.haibin.calendarview:com.huawei.hms.scankit:app"
args=()
for dir in "$aars"/*/; do
  if [ -d "$dir/res" ]; then args+=(-S "$dir/res"); fi
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --extra-packages "$packages" \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  $( [ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.valtaza.agent
P
