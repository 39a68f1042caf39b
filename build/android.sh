#!/bin/bash
# Called by the build (pom.xml, generate-sources): unzips the AARs' classes onto the class paths and has
# Debian's aapt make R (app and libraries) and the linked resources that Robolectric reads.
set -e
t=${2:-target}
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
for f in $t/aar-files/*.aar $t/aar-test/*.aar; do
    n=$(basename $f .aar); d=$t/aar/$n; out=$t/classes
    case $f in */aar-test/*) out=$t/test-classes;; esac
    if [ ! -d $d ]; then mkdir -p $d; unzip -qo $f -d $d; fi
    for j in $d/classes.jar $d/libs/*.jar; do
        if [ -f $j ]; then unzip -qo $j -d $out -x 'META-INF/*'; fi
    done
done
S=''; P=''
for d in $t/aar/*/; do
    if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
        S="$S -S $d/res"
        P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
    --extra-packages ${P#:} -I "$1" -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.lanriren.heybelt\n' \
    "$(cd $t && pwd)/resources.ap_" "$(pwd)/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
