#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml):
#  1. copies src/main/java, less the files named in not-built.txt, into the compile source folder;
#  2. unpacks each AAR that Maven copied: its classes (and libs/*.jar) into target/classes, its res/ for aapt,
#     its assets/ into the merged assets;
#  3. runs Debian's aapt: the app's R, each library's R, and the binary resource package Robolectric loads;
#  4. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
base=$1; out=$2; list=${3:-$base/not-built.txt}
cd "$base"
src=$out/app-src; aars=$out/aars; un=$out/aar; classes=$out/aar-classes; gen=$out/generated-sources/r
rm -rf "$src" "$gen" "$out/classes" "$out/kotlin-classes"; mkdir -p "$src" "$un" "$classes" "$gen" "$out/res"
# 1. sources less the not-built list
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) > "$out/all-sources.txt"
grep -v '^\s*\(#\|$\)' "$list" | sort -u > "$out/not-built.sorted" || true
comm -23 "$out/all-sources.txt" "$out/not-built.sorted" > "$out/built-sources.txt"
(cd src/main/java && tar cf - -T "$out/built-sources.txt") | (cd "$src" && tar xf -)
# 2. AARs
resdirs=(); pkgs=()
for a in "$aars"/*.aar; do
  [ -e "$a" ] || continue
  n=$(basename "$a" .aar); d=$un/$n
  if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -q -o "$a" -d "$d"; fi
  if [ -f "$d/classes.jar" ] && [ ! -f "$d/.unpacked-classes" ]; then
    unzip -qq -o "$d/classes.jar" -d "$classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/versions/*' || true
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qq -o "$j" -d "$classes" -x 'META-INF/*' || true; done
    touch "$d/.unpacked-classes"
  fi
  # support-compat (LeakCanary's old support library): classes only. Its res/ repeats androidx.core's font
  # attributes, which Debian's aapt refuses to define twice, and no class LeakCanary reaches reads its R
  case $n in support-compat-*) continue;; esac
  # the libraries' assets join the app's (as the Android build merges them)
  if [ -d "$d/assets" ]; then mkdir -p "$out/assets"; cp -r "$d/assets/." "$out/assets/"; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    if [ ! -f "$d/.res-fixed" ]; then
      # what Debian's aapt 1 reads otherwise than aapt 2: <id name=".."/> only as <item type="id" ..>,
      # no format on an android: attribute, and in layouts an id only once it is declared (@+id)
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#="@id/#="@+id/#g' {} +
      touch "$d/.res-fixed"
    fi
    resdirs+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# every build starts from the libraries' classes alone: no class of a file since put on not-built.txt stays
cp -al "$classes" "$out/classes"
# 3. aapt
# the stand-ins' resources (stubs/res) with the R packages of the libraries they replace
resdirs+=(-S stubs/res); pkgs+=(com.tubb.smrv com.zendesk.sdk)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
mkdir -p "$out/assets"
manifest=src/main/AndroidManifest.xml; appres=()
[ -d src/main/res ] && appres=(-S src/main/res)
if [ ! -f "$manifest" ]; then  # no manifest yet: R of the libraries only
  manifest=$out/AndroidManifest.xml
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="com.ralsario.android.sales.universal"/>' > "$manifest"
fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" "${appres[@]}" "${resdirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  ${extra:+--extra-packages "$extra"} -J "$gen" -F "$out/res/resources.ap_" -A "$out/assets"
# 4. Robolectric's view of the resources
tc=$out/test-classes/com/android/tools; mkdir -p "$tc"
cat > "$tc/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/res/resources.ap_
android_merged_assets=$out/assets
android_custom_package=com.ralsario.android.sales.universal
PROPS
