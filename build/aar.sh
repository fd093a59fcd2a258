#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go to
# target/classes (androidx.test ones to target/test-aar-classes), and Debian's aapt compiles
# src/main/res with every AAR's res into target/resources.ap_ and the R classes.
set -euo pipefail
T=target
rm -rf "$T/aar" "$T/generated-sources/r" "$T/test-aar-classes"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-aar-classes" "$T/test-classes/com/android/tools"
res=(); pkgs=()
for a in "$T"/aars/*.aar; do
    n=$(basename "$a" .aar); d="$T/aar/$n"
    unzip -qo "$a" -d "$d"
    dest="$T/classes"
    case "$n" in androidx.test*) dest="$T/test-aar-classes";; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$dest" 2>/dev/null || [ $? = 11 ]; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt v1 takes <item type="id"/>, not the newer <id/>
        { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g'
        res+=(-S "$d/res")
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ]; then pkgs+=("$p"); fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_" -J "$T/generated-sources/r" \
    --custom-package com.miberia.max --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
echo "android_resource_apk=$(pwd)/$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
