#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes on the class path, links the app's and the
# libraries' resources with Debian's aapt into target/resources.ap_ and generates every R class.
# Usage: android-res.sh <basedir> <target dir>
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
x=$target/aar-exploded
# Nothing to do when no resource, asset, manifest or AAR changed since the last run.
if [ -f "$target/resources.ap_" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/assets" \
        "$base/src/main/AndroidManifest.xml" "$target/aar" -newer "$target/resources.ap_" 2>/dev/null | head -1)" ]; then
    exit 0
fi
rm -rf "$x" && mkdir -p "$x" "$target/classes" "$target/test-classes"

explode() { # aar, folder for its classes
    local name dir
    name=$(basename "$1" .aar)
    dir=$x/$name
    mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 rejects some aapt2-era XML; these rewrites keep the meaning.
        find "$dir/res" -name '*.xml' -path '*/values*' -exec perl -0pi -e \
            's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
             s#(<attr name="android:[^"]+")\s+format="[^"]*"#$1#g;
             s#<attr\s+format="[^"]*"\s+(name="android:[^"]+")#<attr $1#g;
             s#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="$1" type="dimen">$2</item>#g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
        res_dirs+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
}

res_dirs=()
packages=(com.cyleto.common)
for aar in "$target"/aar/main/*.aar; do explode "$aar" "$target/classes"; done
for aar in "$target"/aar/test/*.aar; do
    [ -f "$target/aar/main/$(basename "$aar")" ] || explode "$aar" "$target/test-classes"
done

gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_dirs[@]}" "${assets[@]}" \
    -I "$framework" -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

# aapt writes the same large R into every package: the libraries' R classes extend the app's
# instead, which keeps javac quick. com.cyleto.common keeps its own copy (Kotlin reads it).
app_r=$gen/com/lanvevio/user/R.java
perl -pi -e 's/public static final class/public static class/' "$app_r"
types=$(grep -o 'public static class [a-z_]*' "$app_r" | awk '{print $4}')
for p in "${packages[@]}"; do
    [ "$p" = com.cyleto.common ] && continue
    f=$gen/${p//.//}/R.java
    {
        echo "package $p;"
        echo "public final class R {"
        for t in $types; do echo "    public static class $t extends com.lanvevio.user.R.$t {}"; done
        echo "}"
    } > "$f"
done
