#!/usr/bin/env bash
# Runs in Maven's generate-sources phase, after maven-dependency-plugin has listed the AARs:
# unpacks each AAR's classes onto the class path (the test-only ones onto the test class path),
# compiles the AARs' and the app's resources with Debian's aapt2, links them against Debian's
# framework-res.apk into target/resources.apk and R.java, and points Robolectric at that APK.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/res $t/generated-sources/r
mkdir -p $t/aar $t/res $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
main=":$(cat $t/aars-main.txt):"
links=()
packages=()
for aar in $(tr ':' ' ' < $t/aars-all.txt); do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    unzip -qo "$aar" -d "$dir"
    case "$main" in *":$aar:"*) out=$t/classes ;; *) out=$t/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        aapt2 compile --dir "$dir/res" -o $t/res/$name.zip
        links+=(-R $t/res/$name.zip)
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt2 compile --dir src/main/res -o $t/res/app.zip
aapt2 link -o $t/resources.apk -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml -A src/main/assets "${links[@]}" -R $t/res/app.zip \
    --auto-add-overlay --warn-manifest-validation --java $t/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=in.miradio.ideapp.ritmodivino
END
