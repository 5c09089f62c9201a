#!/bin/sh
# Called by the build with the path of every AAR: puts their classes into target/classes and makes
# R (for the app and each AAR's package) and the resource apk that Robolectric loads, with Debian's aapt.
set -e
mkdir -p target/aar target/classes target/generated-sources/r
res=; pkgs=; n=0
for aar in "$@"; do
  n=$((n+1)); d=target/aar/$n
  rm -rf $d; unzip -q -o "$aar" -d $d
  [ ! -f $d/classes.jar ] || unzip -q -o $d/classes.jar -d target/classes
  if [ -d $d/res ]; then
    res="$res -S $d/res"
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages ${pkgs#:} -M src/main/AndroidManifest.xml \
  -S src/main/res $res -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/app.apk
