#!/usr/bin/env bash
# Android build step for Maven (generate-sources): unpacks the AARs that
# maven-dependency-plugin copied to target/aars, puts their classes on the class
# path, compiles the app's and the libraries' resources with aapt into R classes
# and resources.ap_, and tells Robolectric where they are.
# Argument: the build directory (Maven's project.build.directory; default target).
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r" "$T/generated-sources/apklib"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/generated-sources/apklib"

res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  # androidx.test's AARs are needed by Robolectric only: keep them off the app's classes.
  case "$name" in monitor-*|espresso-*) dest="$T/test-classes" ;; *) dest="$T/classes" ;; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# viewpagerindicator comes as an apklib (sources and res): compile only the sources the app uses.
for apklib in "$T"/aars/*.apklib; do
  [ -f "$apklib" ] || continue
  dir="$T/aar/$(basename "$apklib" .apklib)"
  unzip -q -o "$apklib" -d "$dir"
  mkdir -p "$T/generated-sources/apklib/com/viewpagerindicator"
  cp "$dir"/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java "$T/generated-sources/apklib/com/viewpagerindicator/"
  res_args+=(-S "$dir/res")
  packages+=(com.viewpagerindicator)
done

rm -rf "$T/classes/META-INF" "$T/test-classes/META-INF"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$extra"
# The first commit keeps its own Manifest.java; aapt's would be a duplicate.
rm -f "$T/generated-sources/r/br/com/selnoro/alelocar/Manifest.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$T/resources.ap_")
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=br.com.selnoro.alelocar
PROPS
