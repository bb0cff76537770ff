#!/bin/bash
# Run by Maven (exec-maven-plugin) in generate-sources, after dependency:build-classpath wrote
# target/aar-all.txt and target/aar-main.txt. Unpacks every AAR: its classes go to target/classes
# (test-only AARs to target/test-classes); its res/ and manifest package go to one aapt run, which
# writes R.java for the app and each library package, and target/app.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
T=target
# up to date: nothing newer than the last app.ap_ (delete target/app.ap_ or mvn clean to force)
if [ -f $T/app.ap_ ] && [ -z "$(find pom.xml aapt.sh src/main/AndroidManifest.xml src/main/res src/main/assets -newer $T/app.ap_)" ]; then exit 0; fi
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(); pkgs=()
for aar in $(tr ':' ' ' < $T/aar-all.txt); do
  d=$T/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  out=$T/test-classes; if grep -qF "$aar" $T/aar-main.txt; then out=$T/classes; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $out; fi; done
  if [ -d "$d/res" ]; then  # aapt1 rejects what aapt2 accepts: <id name=..>, format= on android: attrs,
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +  # and forward @id refs
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"); fi  # R only where the AAR uses one
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/app.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.velvitra.circular
PROPS
