#!/bin/bash
# Unpacks the aars' classes; aapt makes R (target/gen) and the resource package.
set -e
cd target
mkdir -p classes/com/android/tools gen
S=() P=
for a in dependency/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d classes
  [ ! -d $d/res ] || S+=(-S $d/res)
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay --extra-packages ${P#:} -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res "${S[@]}" -I /usr/share/android-framework-res/framework-res.apk -J gen -F res.apk
echo "android_resource_apk=$PWD/res.apk" > classes/com/android/tools/test_config.properties
