#!/bin/sh
# Unpacks the AAR dependencies (classes into target/classes, test ones into target/test-aar-classes)
# and runs Debian's aapt once over the app's and the AARs' resources: it writes the R classes
# and target/app.apk, the resource package that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-aar-classes $T/generated-sources/r
S="-S src/main/res"
P=com.tencent.basemodule
for aar in $T/aars/*.aar; do
    d=$T/aar/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "../../../$aar")
    case "$aar" in *androidx.test*) out=$T/test-aar-classes ;; *) out=$T/classes ;; esac
    [ -f "$d/classes.jar" ] && (cd $out && jar xf "../../$d/classes.jar")
    [ -d "$d/res" ] && S="$S -S $d/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    case "$aar" in *androidx.test*) ;; *) P="$P:$pkg" ;; esac
done
rm -rf $T/classes/META-INF
aapt package -f -m --auto-add-overlay --extra-packages "$P" -M src/main/AndroidManifest.xml $S \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/app.apk
