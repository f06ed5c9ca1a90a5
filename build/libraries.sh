#!/bin/bash
# Unpacks the libraries that deps/pom.xml copied into $1/libs: every class (AAR classes.jar, AAR libs/*.jar and plain
# jars) goes into $1/android-libs.jar; each AAR's res/ is compiled by aapt2 into $1/res/<name>.zip and its package
# is listed in $1/res/packages.txt for the app's resource link. androidx.test:monitor goes to $1/test-libs.jar.
set -euo pipefail
out=$1
if [ "$out/android-libs.jar" -nt "$0" ] && [ "$out/android-libs.jar" -nt "$out/../pom.xml" ]; then exit 0; fi
rm -rf "$out/aar" "$out/merged" "$out/res"
mkdir -p "$out/aar" "$out/merged" "$out/res"
: > "$out/res/packages.txt"
for f in "$out"/libs/*.aar; do
  name=$(basename "$f" .aar)
  dir="$out/aar/$name"
  unzip -qo "$f" -d "$dir"
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out/merged" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$out/res/$name.zip"
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 >> "$out/res/packages.txt"
  fi
done
for j in "$out"/libs/*.jar; do
  unzip -qo "$j" -d "$out/merged" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*'
done
rm -f "$out/android-libs.jar"
(cd "$out/merged" && jar cf ../android-libs.jar .)
rm -rf "$out/monitor"
unzip -qo "$out"/test-libs/monitor-*.aar classes.jar -d "$out/monitor"
cp "$out/monitor/classes.jar" "$out/test-libs.jar"
