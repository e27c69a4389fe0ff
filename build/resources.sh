#!/usr/bin/env bash
# Run by Maven (generate-sources), after the dependency plugin has copied the AARs to target/aar
# (target/aar/test for the tests' own). It unpacks them. As an APK holds its libraries' classes, their
# classes go into target/classes (target/test-classes), where both compilers and the tests find
# them. Makes R.java and the resource table (target/resources.ap_) with Debian's aapt from
# src/main/res and the libraries' res/, and tells Robolectric where they are in
# test_config.properties.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
target=$top/target
aar=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk

stamp=$target/classes/META-INF/aar.stamp
if [ ! "$stamp" -nt "$top/pom.xml" ]; then
    for f in "$aar"/*.aar "$aar"/test/*.aar; do
        rm -rf "${f%.aar}"
        unzip -q -o "$f" -d "${f%.aar}"
    done
    for j in "$aar"/*/classes.jar "$aar"/*/libs/*.jar; do
        unzip -q -o "$j" -d "$target/classes"
    done
    for j in "$aar"/test/*/classes.jar; do
        unzip -q -o "$j" -d "$target/test-classes"
    done
    touch "$stamp"
fi

# The framework here is API 29: resources for API 30 and later go.
find "$aar"/*/res -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\).*' -exec rm -rf {} +

# aapt v1 reads neither <id name="x"/> nor android:lStar (API 31), takes a format given to a
# framework attr for a second definition of it, a fraction only as an <item type="dimen">, and wants @+id for an id named before it is made.
find "$aar"/*/res -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen">\2</item>#' \
    -e '/<attr [^>]*name="android:/s# format="[^"]*"##' -e 's#"@id/#"@+id/#g' \
    -e '/<attr name="android:lStar"/d' -e 's# android:lStar="[^"]*"##g' {} +

# The library packages whose classes read their own R. androidx.cardview.R and
# androidx.lifecycle.runtime.R are checked in with fixed ids and are not made again.
packages=androidx.activity:androidx.appcompat:androidx.appcompat.resources
packages=$packages:androidx.compose.foundation:androidx.compose.ui:androidx.compose.ui.graphics
packages=$packages:androidx.constraintlayout.widget:androidx.coordinatorlayout:androidx.core
packages=$packages:androidx.customview.poolingcontainer:androidx.drawerlayout:androidx.fragment
packages=$packages:androidx.lifecycle.viewmodel:androidx.recyclerview:androidx.savedstate
packages=$packages:androidx.startup:androidx.transition:androidx.viewpager2:com.bumptech.glide
packages=$packages:com.google.android.gms.base:com.google.android.gms.common
packages=$packages:com.google.android.material:info.hoang8f.android.segmented:org.osmdroid.library

# aapt v1 has no <macro>: each @macro/x is replaced by the value of x.
for v in "$aar"/*/res/values/values.xml; do
    grep -q '<macro ' "$v" || continue
    sed -n -E 's#^ *<macro name="([^"]*)">([^<]*)</macro>#s|@macro/\1([<"])|\2\\1|g#p' "$v" > "$target/macros.sed"
    find "$(dirname "$(dirname "$v")")" -name '*.xml' -exec sed -i -E -f "$target/macros.sed" {} +
    sed -i '/<macro /d' "$v"
done

res=(-S "$top/src/main/res")
for d in "$aar"/*/res; do res+=(-S "$d"); done
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r" "$target/assets" "$target/generated-test-resources/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$top/src/main/AndroidManifest.xml" "${res[@]}" -I "$framework" \
    -J "$target/generated-sources/r" --extra-packages "$packages" \
    -F "$target/resources.ap_"

# androidx.core reads the API 31 android:lStar of a colour state list; here it reads the compat lStar
sed -i -E 's#^( *)public static final int ColorStateListItem_lStar = ([0-9]+);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#' \
    "$target"/generated-sources/r/androidx/core/R.java

cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/assets
android_custom_package=com.calrotor.gbr
EOF
