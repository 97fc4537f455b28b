#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources: android-prep.sh <basedir> <target-dir> <package>
# 1. unzip every AAR copied by maven-dependency-plugin (jetified where it uses the support library)
# 2. classes.jar (+ libs/*.jar) of main AARs -> target/classes, of test-only AARs -> target/test-classes
# 3. aapt: R.java for the app + every AAR package, binary resource apk
# 4. com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE=$(cd "$1" && pwd); T=$2
PKG=${3:-com.lormedex.feizao}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

AAR=$T/aar; GEN=$T/generated-sources/r; OUT=$T/android
mkdir -p "$AAR" "$GEN" "$OUT" "$T/classes" "$T/test-classes/com/android/tools"

RES_ARGS=(-S "$BASE/src/main/res"); LIB_RES=()
ASSET_ARGS=(); [ -d "$BASE/src/main/assets" ] && ASSET_ARGS=(-A "$BASE/src/main/assets")
PKGS=()
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for f in "$T"/aar-files/$scope/*.aar; do
    [ -e "$f" ] || continue
    d=$AAR/$(basename "$f" .aar)
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"
      # an AAR built on the support library is jetified to AndroidX first
      if unzip -p "$f" classes.jar > "$d.jar" 2>/dev/null && unzip -p "$d.jar" | grep -ac 'android/support/' >/dev/null; then
        java -cp "$T/jetifier/*" "$BASE/tools/Jetify.java" "$f" "$d.aar"; unzip -qo "$d.aar" -d "$d"
      else
        unzip -qo "$f" -d "$d"
      fi
      rm -f "$d.jar" "$d.aar"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$dest"
      done
      # aapt v1 does not know aapt2's <id name="x"/> shorthand
      [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*/values*' -exec \
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
    [ $scope = main ] || continue
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && { RES_ARGS+=(-S "$d/res"); LIB_RES+=("$d/res"); }
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS+=("$p")
  done
done

# make the AAR value resources digestible for aapt v1 (first -S dir wins); app res untouched
[ ${#LIB_RES[@]} -gt 0 ] && java "$BASE/tools/DedupeAttrs.java" "${LIB_RES[@]}"
# other R packages the app's code names (com.lormedex.user.R …) get the same ids
PKGS+=($(grep -rhoE '\b[a-z]+(\.[a-z0-9_]+)+\.R\b' "$BASE/src/main/java" | sed 's/\.R$//' | grep -vx "$PKG" || true))
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$GEN" -F "$OUT/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_resources=$BASE/src/main/res
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
PROPS
