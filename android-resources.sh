#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): unpacks the AARs that Maven copied to
# target/aars, puts their classes on the class paths, and runs Debian's aapt to make R for the
# app and every AAR package, plus the resource apk and test config that Robolectric reads.
set -euo pipefail
FRAMEWORK_RES="$1"
T="$PWD/target"
RES_ARGS=()
PACKAGES=()

unpack() { # $1: aars folder, $2: classes folder
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$T/aar/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$2"
        done
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            RES_ARGS+=(-S "$dir/res")
            PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
}

unpack "$T/aars/main" "$T/classes"
RES_MAIN=("${RES_ARGS[@]}")
PKG_MAIN=("${PACKAGES[@]}")
unpack "$T/aars/test" "$T/test-classes"

mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES_MAIN[@]}" -A src/main/assets \
    -I "$FRAMEWORK_RES" -J "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${PKG_MAIN[*]}")" -F "$T/resources.ap_"
# The app keeps its own Manifest class of permission names.
rm -f "$T/generated-sources/r/com/belvadex/giovannipaoloii/Manifest.java"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.belvadex.giovannipaoloii
PROPS
