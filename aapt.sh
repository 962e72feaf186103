#!/bin/bash
# Run by Maven (generate-sources) as `bash aapt.sh <android-all jar>`, after dependency:copy-dependencies has
# copied every AAR to target/aar/. It
# 1. puts each AAR's classes (classes.jar, libs/*.jar) into target/classes, so they are on every class path;
# 2. compiles the app's res/ (and assets/) with every AAR's res/ by Debian's aapt into target/aapt/resources.ap_
#    and R.java for the app and each library package, whose classes it compiles into target/classes.
set -euo pipefail
cd "$(dirname "$0")"
ANDROID_ALL=$1
FW=/usr/share/android-framework-res/framework-res.apk   # Debian's, API 29
rm -rf target/aapt && mkdir -p target/classes target/aapt/stub/res/values target/aapt/ids/values target/generated-sources/r

dirs=(src/main/res) pkgs=()   # res dirs, the first wins; library R packages
for aar in target/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d target/classes; fi
  done
  [ -d "$d"/res ] || continue
  # aapt (v1) rejects what aapt2 accepts: <id name=".."/>, a fraction as a <dimen>,
  # and a format on an android: attr in a declare-styleable
  find "$d"/res -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%p?)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  # aapt2's <macro> (material >= 1.7): replace each @macro/NAME by its value, drop the definitions
  if grep -rqs '<macro ' "$d"/res/values*/; then
    sed -n -E 's#.*<macro name="([^"]+)">([^<]*)</macro>.*#s|@macro/\1(["<])|\2\\1|g#p' "$d"/res/values*/*.xml > "$d"/macros.sed
    find "$d"/res -name '*.xml' -exec sed -i -E -f "$d"/macros.sed -e '/<macro /d' {} +
  fi
  dirs+=("$d"/res)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done

# aapt (v1) wants an id declared before a layout names it with @id/ (aapt2 takes forward references):
# declare every @+id of every res dir in one more, lowest-priority res dir
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' "${dirs[@]}" | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'
  echo '</resources>'
} > target/aapt/ids/values/ids.xml
dirs+=(target/aapt/ids)

# Framework resources newer than API 29 that res/ names (android:lStar in androidx.core >= 1.7,
# @android:color/system_* in material's -v31 dirs, ...): a stub package "android" that gives aapt their
# real ids, read from android-all's android.R$<type>; aapt gets it as a second -I.
aapt dump resources "$FW" | sed -n -E 's#.* android:([a-z]+/[A-Za-z0-9_.]+):.*#\1#p' | sort -u > target/aapt/fw.txt
{ grep -rhoE '@android:[a-z]+/[A-Za-z0-9_.]+' "${dirs[@]}" | sed 's#^@android:##'
  grep -rhoE '(name="android:|\?android:(attr/)?| android:)[A-Za-z0-9_]+' "${dirs[@]}" | sed -E 's#.*android:(attr/)?#attr/#'
} | sort -u | comm -13 target/aapt/fw.txt - > target/aapt/missing.txt
{ echo '<resources>'
  for type in $(cut -d/ -f1 target/aapt/missing.txt | sort -u); do
    javap -constants -cp "$ANDROID_ALL" "android.R\$$type" > target/aapt/R-$type.txt
    for name in $(sed -n "s#^$type/##p" target/aapt/missing.txt); do
      id=$(sed -n -E "s#.* int ${name//./_} = (-?[0-9]+);#\1#p" target/aapt/R-$type.txt)
      if [ -z "$id" ]; then echo "aapt.sh: no android.R.$type.$name in $ANDROID_ALL" >&2; exit 1; fi
      case $type in
        attr)  echo "<attr name=\"$name\" format=\"reference|string|color|dimension|boolean|integer|float|fraction\"/>";;
        style) echo "<style name=\"$name\"/>";;
        *)     echo "<item type=\"$type\" name=\"$name\">@null</item>";;
      esac
      printf '<public type="%s" name="%s" id="0x%08x"/>\n' "$type" "$name" "$id"
    done
  done
  echo '</resources>'
} > target/aapt/stub/res/values/stub.xml
echo '<manifest package="android"/>' > target/aapt/stub/AndroidManifest.xml
aapt package -f -x -M target/aapt/stub/AndroidManifest.xml -S target/aapt/stub/res -F target/aapt/stub.apk

res=(); for d in "${dirs[@]}"; do res+=(-S "$d"); done
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
# aapt prints harmless warnings about the stub's ids: drop them
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$FW" -I target/aapt/stub.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J target/generated-sources/r -F target/aapt/resources.ap_ 2>&1 | { grep -v -e '^ResourceType W' -e '^warning: Package not found for resource #01' || true; }
find target/generated-sources/r -name R.java > target/aapt/r-sources.txt
javac -nowarn -d target/classes @target/aapt/r-sources.txt
