#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in target/aars
# (classes.jar into target/classes, res for aapt), then Debian's aapt writes R for the app and
# the libraries and the resources apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar generated-sources/r
mkdir -p aar/ids/values classes generated-sources/r
res=()
for a in aars/*.aar; do
    d=aar/$(basename "$a" .aar)
    mkdir -p "$d" && (cd "$d" && jar xf "../../$a")
    if [ -f "$d/classes.jar" ]; then (cd classes && jar xf "../$d/classes.jar"); fi
    if [ -d "$d/res" ]; then
        # aapt v1 reads neither <id name=""/> nor a format on android: attributes in a styleable
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name=#<item type="id" name=#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
        res+=(-S "$d/res")
    fi
done
# material's layouts name ids before they are declared: declare every library id up front
{
    echo '<resources>'
    cat aar/*/R.txt | awk '$2 == "id" { print "<item type=\"id\" name=\"" $3 "\"/>" }' | sort -u
    echo '</resources>'
} > aar/ids/values/ids.xml
packages=androidx.appcompat:androidx.appcompat.resources:androidx.biometric:androidx.cardview
packages+=:androidx.constraintlayout.widget:androidx.coordinatorlayout:androidx.core:androidx.fragment
packages+=:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.recyclerview:androidx.savedstate
packages+=:androidx.transition:androidx.viewpager2:com.google.android.material
aapt package -f -m --auto-add-overlay --no-crunch -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" -S aar/ids \
    --extra-packages "$packages" -J generated-sources/r -F resources.ap_
