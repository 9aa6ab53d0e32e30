#!/bin/sh
# Unpacks the AAR dependencies and compiles the Android resources with aapt.
set -e
t="$1"; cd "${2:-$t/..}"
rm -rf "$t/aar-x" "$t/generated-sources/r"; mkdir -p "$t/aar-x" "$t/generated-sources/r" "$t/classes"
pkgs="app.tran:tran.sdk.api:pay.sdk:tran.sdk.core"; resdirs=""
for f in "$t"/aar/*.aar; do
  n=$(basename "$f" .aar); d="$t/aar-x/$n"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
  [ -f "$d/classes.jar" ] && (cd "$t/classes" && jar xf "$d/classes.jar")
  find "$d/res" -name "*.xml" -path "*values*" -exec sed -i "s/<id name=\"\([^\"]*\)\"[ ]*\/>/<item type=\"id\" name=\"\1\"\/>/g" {} + 2>/dev/null || true
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resdirs="$resdirs -S $d/res"; pkgs="$pkgs:$p"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $resdirs \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$pkgs"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.lanrilin.fff
P
