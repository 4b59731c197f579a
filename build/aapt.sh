#!/usr/bin/env bash
# Packages src/main/res with the unpacked AARs' resources through Debian's aapt: writes the R
# classes of com.valtaza.agent and of every other package that the code or a library reads R from,
# the resources package that Robolectric loads, and the test_config.properties that points it there.
set -euo pipefail
root=$1; target=$2
aars="$root/deps/target/aars"
out="$target/generated-sources/r"
rm -rf "$out"; mkdir -p "$out" "$target/test-classes/com/android/tools"
# the project's own packages whose R the code reads; the libraries' R classes come from their R.txt
packages="com.valtaza.network:com.valtaza.base:com.valtaza.comment:com.valtaza.addresslibrary:com.haibin.calendarview:com.huawei.hms.scankit:app"
args=()
for dir in "$aars"/*/; do
  if [ -d "$dir/res" ]; then args+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --extra-packages "$packages" --output-text-symbols "$target" \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  $( [ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out" -F "$target/resources.ap_"
python3 "$root/build/library-r.py" "$target/R.txt" "$out" "$aars"/*/
cat > "$target/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.valtaza.agent
P
