#!/usr/bin/env bash
# Puts the support library's AARs (copied by maven-dependency-plugin) on the class paths and links
# their resources with the app's through Debian's aapt: R.java for the app and each library
# package, and target/app.ap_, the resource file Robolectric reads.
set -euo pipefail
target=$1 generated=$2
rm -rf "$target/aar" "$generated"
mkdir -p "$generated" "$target/aar" "$target/classes" "$target/test-classes"
res=() packages=
for kind in main test; do
    classes=$target/classes
    [ $kind = test ] && classes=$target/test-classes
    for aar in "$target/aars/$kind"/*.aar; do
        dir=$target/aar/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
        done
        [ $kind = main ] || continue
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" \
    -J "$generated" -F "$target/app.ap_"
