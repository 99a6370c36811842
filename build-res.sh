#!/usr/bin/env bash
# Unpacks the AARs Maven resolved (paths listed at initialize) onto the class paths and runs
# Debian's aapt over the app's and the AARs' resources, writing R and the resource apk.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
unpack() { # $1 = list file, $2 = classes folder
    tr ':' '\n' < "$1" | while read -r aar; do
        [ -n "$aar" ] || continue
        v=$(basename "$(dirname "$aar")"); a=$(basename "$(dirname "$(dirname "$aar")")")
        g=$(dirname "$(dirname "$(dirname "$aar")")"); g=${g#*/repository/}; g=${g//\//.}
        d=$t/aar/$g.$a.$v
        if [ ! -d "$d" ]; then
            mkdir -p "$d" && unzip -qo "$aar" -d "$d"
            for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi; done
        fi
        echo "$d"
    done
}
mapfile -t main < <(unpack $t/aar-compile.txt $t/classes)
mapfile -t test < <(comm -13 <(printf '%s\n' "${main[@]}" | sort) <(unpack $t/aar-test.txt $t/test-classes | sort))
for d in "${main[@]}"; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --min-sdk-version 15 --target-sdk-version 28 \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
