#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go into
# target/classes (Maven puts no AAR on a class path), their resources are linked by Debian's aapt,
# which writes R.java for the app and for each library and R package the code names.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r
RES=""
PKGS="com.xh.smartclasstch:com.xh.business_module:com.xh.questiontea:com.xh.quickanswertea:com.xh.surveytea:com.xh.teasynplayer_module:com.xh.view:com.xh.ztkt:com.uilib.headtoast:com.xh.smartclassstu:com.example.ppt_module"
for a in $T/aars/*.aar; do
    n=$(basename "$a" .aar)
    d=$T/aar/$n
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$a" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
        for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
    fi
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    case "$p" in ""|androidx.cardview|androidx.lifecycle.runtime|com.obtaren.allgro) ;; *) PKGS="$PKGS:$p" ;; esac
done
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -I /usr/share/android-framework-res/framework-res.apk $A \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$PKGS"
