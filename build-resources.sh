#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of the support AARs on the classpath and
# compiles the app's resources with the libraries' ones through Debian's aapt, which writes R for
# the app and for each library that uses one, and the resources apk that Robolectric reads.
# Usage: build-resources.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1
framework=$2
cd "$target"
mkdir -p classes test-classes generated-sources/r aar
# Unpacking takes most of the time, so it runs once per set of AARs.
for scope in main test; do
    out=classes
    [ "$scope" = test ] && out=test-classes
    for a in aars/$scope/*.aar; do
        [ -e "$a" ] || continue
        n=aar/$(basename "$a" .aar)
        [ -e "$n/.unpacked-$scope" ] && [ -e "$out/.aar-$(basename "$n")" ] && continue
        rm -rf "$n" && mkdir -p "$n"
        unzip -qo "$a" -d "$n"
        [ -f "$n/classes.jar" ] && unzip -qo "$n/classes.jar" -d "$out" -x 'META-INF/*'
        touch "$n/.unpacked-$scope" "$out/.aar-$(basename "$n")"
    done
done
libs=()
for d in aar/*/res; do
    [ -n "$(ls -A "$d")" ] && libs+=(-S "$d")
done
aapt package -f -m --auto-add-overlay \
    --extra-packages android.support.design:com.github.clans.fab:android.support.v7.recyclerview:android.support.v7.appcompat:android.support.transition \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res "${libs[@]}" -A ../src/main/assets \
    -I "$framework" -J generated-sources/r -F resources.ap_
