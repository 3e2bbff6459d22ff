#!/usr/bin/env bash
# Android's build steps for Maven: AAR classes onto the class path, aapt's R classes and resource APK,
# the ViewBinding classes, and the native player stand-in. Usage: android-res.sh BASEDIR TARGET PACKAGE
set -euo pipefail
base=$1; target=$2; pkg=$3
gen=$target/generated-sources
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $fw ] || { echo "aapt and android-framework-res are needed (apt-get install aapt android-framework-res)" >&2; exit 1; }
# 1. each AAR: classes.jar (+ libs/*.jar) into the class path, res/ fixed for aapt v1, R.txt and package kept
aars=$(ls -l $target/aar/main $target/aar/test)
if [ "$aars" != "$(cat $target/aar/.done 2>/dev/null)" ]; then
  rm -rf $target/aar-res; mkdir -p $target/aar-res $target/classes $target/test-classes
  for scope in main test; do
    out=$target/classes; [ $scope = test ] && out=$target/test-classes
    for aar in $target/aar/$scope/*.aar; do
      [ -f "$aar" ] || continue
      name=$(basename "$aar" .aar); tmp=$target/aar-x/$name
      rm -rf "$tmp"; mkdir -p "$tmp"; unzip -qo "$aar" -d "$tmp"
      [ -f "$tmp/classes.jar" ] && unzip -qo "$tmp/classes.jar" -d "$out"
      for j in "$tmp"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
      if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then cp -r "$tmp/res" "$target/aar-res/$name"; fi
      if [ -f "$tmp/R.txt" ] && [ -s "$tmp/R.txt" ]; then
        apkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1)
        [ -n "$apkg" ] && echo "$apkg=$tmp/R.txt" >> $target/aar-res/.rtxt
      fi
    done
  done
  java $base/build/ResFix.java $target/aar-res/*/
  echo "$aars" > $target/aar/.done
fi
# 2. aapt: the app's R, its symbols and the resource APK that Robolectric reads
mkdir -p $gen/r
args=(); for d in $target/aar-res/*/; do args+=(-S "$d"); done
assets=(); [ -d $base/src/main/assets ] && assets=(-A $base/src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors --max-res-version 29 -M $base/src/main/AndroidManifest.xml \
  -S $base/src/main/res "${args[@]}" -I $fw "${assets[@]}" -J $gen/r --output-text-symbols $target -F $target/resources.ap_
# 3. the libraries' R classes (and the player library's, from the app's own symbols)
java $base/build/RGen.java $target/R.txt $gen/r $(sort -u $target/aar-res/.rtxt) com.qiniu.qplayer2ext=$target/R.txt
# 4. ViewBinding classes from the layouts
java $base/build/BindingGen.java $base/src/main/res $gen/binding com.minevik.hosekeeper.databinding $pkg
# 5. the native player core stand-in
if [ -f $base/stubs/qplayer2-core/build.sh ]; then bash $base/stubs/qplayer2-core/build.sh $target/native; fi
