#!/usr/bin/env bash
# The Android part of the build, run by Maven in generate-sources: unpacks the aars that
# maven-dependency-plugin copied to target/aars (their classes into target/classes, or
# target/test-classes for test scope), runs Debian's aapt for R (app and aar packages) and the
# resource apk, writes BuildConfig and the test_config.properties that Robolectric reads.
set -euo pipefail
base=$1
t=$base/target
gen=$t/generated-sources/android
rm -rf "$t/aar" "$gen"
mkdir -p "$t/aar" "$gen" "$t/classes" "$t/test-classes/com/android/tools" "$t/tmp"

res=()
pkgs=()
for dir in "$t"/aars/*/; do
    scope=$(basename "$dir")
    out=$t/classes
    [ "$scope" = test ] && out=$t/test-classes
    for aar in "$dir"*.aar; do
        [ -e "$aar" ] || continue
        d=$t/aar/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        [ "$scope" = test ] && continue
        [ -d "$d/res" ] && res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    done
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"

cat > "$gen/com/dallara/flagmanrlsexpert/BuildConfig.java" <<EOF
package com.dallara.flagmanrlsexpert;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
EOF

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.dallara.flagmanrlsexpert
EOF
