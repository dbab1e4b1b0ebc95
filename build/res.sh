#!/bin/bash
# Lays out the sources the build compiles and compiles the app's and its libraries' resources with
# aapt2 into target/resources.ap_ and R classes.
set -e
cd "$(dirname "$0")/.."
T=target
bash build/sources.sh
rm -rf $T/flat $T/aar-classes; mkdir -p $T/flat $T/aar-classes $T/generated-sources/r $T/test-classes/com/android/tools
for f in $T/aar-files/*; do
  n=$(basename "$f"); n=${n%.*}
  case "$f" in
    *.aar) rm -rf $T/aar/$n; mkdir -p $T/aar/$n; unzip -q -o "$f" -d $T/aar/$n; unzip -q -o $T/aar/$n/classes.jar -d $T/aar-classes -x 'META-INF/*'; unzip -q -o $T/aar/$n/classes.jar 'META-INF/*.kotlin_module' -d $T/aar-classes 2>/dev/null || true ;;
    *.jar) unzip -q -o "$f" -d $T/aar-classes -x 'META-INF/*' ;;
  esac
done
# Kotlin can't read library classes from its own output folder: they go into a jar of their own,
# which the aar-classes profile of pom.xml puts on the class path.
jar cf $T/aar-classes.jar -C $T/aar-classes .
L=""; P=""
for d in $T/aar/*/; do
  [ -d $d/res ] || continue
  n=$(basename $d)
  aapt2 compile --dir $d/res -o $T/flat/$n.zip
  L="$L -R $T/flat/$n.zip"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt2 compile --dir src/main/res -o $T/flat/app.zip
aapt2 link -o $T/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  --java $T/generated-sources/r --auto-add-overlay $L -R $T/flat/app.zip --extra-packages ${P#:} \
  --stable-ids build/stable-ids.txt -A src/main/assets
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.elrara.ahura
android_merged_assets=$PWD/src/main/assets
EOT
