#!/bin/sh
# Maven puts no AAR on a class path: this unpacks each AAR's classes into target/classes (Robolectric's
# own into target/test-classes), then Debian's aapt makes R and the resource package that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
T=target
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  mkdir -p $out
  for aar in $T/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"; unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d $out
    done
  done
done

# The first match wins: dependents before their dependencies, then every other AAR with resources.
res="" pkgs="android.support.v7.appcompat"
for d in design appcompat-v7 recyclerview-v7 coordinatorlayout transition support-compat roundedimageview \
         cardview-v7 $(ls $T/aar/main | grep -v '\.aar$'); do
  d=$(ls -d $T/aar/main/*$d | head -n 1)
  case "$res " in *" -S $d/res "*) continue ;; esac
  [ -d $d/res ] || continue
  res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -n 1)"
done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res -A src/main/assets \
  --extra-packages "$pkgs" -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.dalvifen
PROPS
