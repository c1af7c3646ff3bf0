#!/usr/bin/env bash
# Puts the Android libraries' classes on the class path and generates R with Debian's aapt.
# Run by Maven (generate-sources) from the project's root; target/aar/main and target/aar/test
# hold the AARs and apklibs that maven-dependency-plugin copied.
set -euo pipefail
T=target
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
X=$T/aar-x
rm -rf "$X" "$T/generated-sources/r" "$T/generated-sources/apklib"
mkdir -p "$X" "$T/classes" "$T/test-aar-classes" "$T/generated-sources/r" "$T/generated-sources/apklib"

unpack() { # archive, classes dir
    local d="$X/$(basename "$1" | sed 's/\.[a-z]*$//')"
    unzip -q -o "$1" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/*'; done
    echo "$d"
}

libs=()
for f in "$T"/aar/main/*; do
    case "$f" in
    *.apklib)
        # Old apklib sources are written against the support library: point them at androidx.
        # Only the classes the app uses are compiled.
        d="$X/$(basename "$f" .apklib)"
        unzip -q -o "$f" -d "$d" -x 'libs/*'
        (cd "$d/src" && cp --parents com/viewpagerindicator/CirclePageIndicator.java \
            com/viewpagerindicator/PageIndicator.java "$OLDPWD/$T/generated-sources/apklib/")
        find "$T/generated-sources/apklib" -name '*.java' -exec sed -i \
            -e 's/android\.support\.v4\.view\.ViewPager/androidx.viewpager.widget.ViewPager/g' \
            -e 's/android\.support\.v4\.view\.PagerAdapter/androidx.viewpager.widget.PagerAdapter/g' \
            -e 's/android\.support\.v4\.view\./androidx.core.view./g' {} +
        libs+=("$d");;
    *.aar) libs+=("$(unpack "$f" "$T/classes")");;
    esac
done
for f in "$T"/aar/test/*.aar; do
    [ -e "$T/aar/main/$(basename "$f")" ] || unpack "$f" "$T/test-aar-classes" > /dev/null
done

# aapt 1 does not know some aapt2-only syntax of newer library resources.
res=(-S src/main/res)
pkgs=()
for d in "${libs[@]}"; do
    if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
        find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
        res+=(-S "$d/res")
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -J "$T/generated-sources/r" \
    -F "$T/resources.ap_" --extra-packages "$extra" "${res[@]}"
