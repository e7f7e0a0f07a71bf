#!/bin/bash
# Build step (generate-sources): unpacks the support library AARs that Maven copied to target/aars,
# puts their classes into target/classes and runs aapt once, writing R (com.belvalin.res and each
# AAR's package) and target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aar-x
RES=(-S src/main/res)
PKGS=com.belvalin.res
for aar in $T/aars/*.aar; do
    d=$T/aar-x/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    fi
    [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d $T/classes -x "META-INF/*" 2>/dev/null || [ $? = 11 ]; }
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS="$PKGS:$p"
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    "${RES[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$PKGS" -F $T/resources.ap_
