#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs that Maven copied to target/aar, puts their
# classes into target/classes (Maven puts no AAR on a class path) and makes R with aapt.
set -euo pipefail
cd target
res=()
for aar in aar/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d classes
    done
    case $dir in
        # The androidx twins of the support libraries define the same attributes again.
        */androidx.appcompat.appcompat-1.0.0|*/androidx.core.core-1.0.0|*/androidx.coordinatorlayout.coordinatorlayout-1.0.0) ;;
        *) [ -d "$dir/res" ] && res+=(-S "$dir/res") ;;
    esac
done
packages=android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:androidx.appcompat
packages+=:androidx.core:androidx.coordinatorlayout:com.google.android.gms.base:com.google.android.gms.common:com.blankj.utilcode
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages $packages -M ../src/main/AndroidManifest.xml \
    -S ../src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.ap_
