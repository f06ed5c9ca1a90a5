#!/bin/bash
# Links src/main/res and the libraries' compiled resources (build/libraries.sh) with Debian's aapt2 against Debian's
# framework-res.apk: R.java for the app, for com.almevel.mediacontactlib and for each library package goes into
# $2/src; the resources and assets go into $2/resources.ap_, which Robolectric reads through test_config.properties.
set -euo pipefail
root=$1
out=$2
libs=$root/deps/target/res
mkdir -p "$out/src" "$out/res" "$out/test-classes/com/android/tools"
args=()
for z in "$libs"/*.zip; do args+=(-R "$z"); done
if [ -d "$root/src/main/res" ]; then
  rm -f "$out/res/app.zip"
  aapt2 compile --dir "$root/src/main/res" -o "$out/res/app.zip"
  args+=(-R "$out/res/app.zip")
fi
[ -d "$root/src/main/assets" ] && args+=(-A "$root/src/main/assets")
packages=$( (echo com.almevel.mediacontactlib; cat "$libs/packages.txt") | sort -u | paste -sd: -)
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest "$root/src/main/AndroidManifest.xml" \
  --auto-add-overlay --java "$out/src" --extra-packages "$packages" -o "$out/resources.ap_" "${args[@]}"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.almevel.peltalia
PROPS
