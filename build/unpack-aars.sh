#!/usr/bin/env bash
# Unpacks each AAR that Maven copied into deps/target/aar: its res/ and manifest stay in
# deps/target/aars/<name>/ for aapt, its classes.jar and libs/*.jar go into deps/target/classes.
# aapt 1 can't read some things in newer resource files (android:lStar, <id name>, a format on an
# android: attribute, a forward @id in a layout); they are rewritten in the unpacked copy.
set -euo pipefail
target=$1
rm -rf "$target/aars"; mkdir -p "$target/aars" "$target/classes"
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aars/$name"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then
      unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' \
        'META-INF/MANIFEST.MF' 'module-info.class' 2>/dev/null || [ $? -eq 11 ]  # 11: nothing to leave out
    fi
  done
  [ -d "$dir/res" ] || continue
  find "$dir/res" -name '*.xml' -path '*layout*' -exec sed -i 's/"@id\//"@+id\//g' {} +
  find "$dir/res" -name '*.xml' -path '*values*' | while read -r f; do
    sed -i -e '/<attr name="android:lStar"\/>/d' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' "$f"
  done
done
