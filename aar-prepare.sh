#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin
# copied the AARs to target/aar/{main,test}.
#  1. classes.jar (+ libs/*.jar) of every AAR -> target/classes (main) or target/test-classes (test)
#  2. aapt: app res + all AAR res -> target/app-res.apk + R.java for the app and every library package
#  3. Robolectric: target/test-classes/com/android/tools/test_config.properties
#  4. target/stub.p12: the stub backend's TLS key, trusted by the test JVM (stubs/, README)
set -euo pipefail
cd "$(dirname "$0")"
B=$PWD/target
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }

rm -rf "$B/aar-x" "$B/generated-sources/aapt"
mkdir -p "$B/aar-x" "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/aapt"
NEW_ATTRS="lStar"
RES_ARGS=()
PKGS=()
for scope in main test; do
  out=$B/classes; [ $scope = test ] && out=$B/test-classes
  for aar in "$B"/aar/$scope/*.aar; do
    d=$B/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$out"
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt2-only syntax -> aapt1: <id name="x"/> becomes <item type="id" name="x"/>
      find "$d/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      # attributes newer than the API-29 framework-res aapt links against (android:lStar is API 31)
      for a in $NEW_ATTRS; do
        { grep -rlZ "android:$a" "$d/res" || true; } | xargs -0 -r sed -i -e "s#<attr name=\"android:$a\"[^>]*/>##g" \
          -e "s#<item name=\"android:$a\">[^<]*</item>##g" -e "s# android:$a=\"[^\"]*\"##g"
      done
      RES_ARGS+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done

EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" -F "$B/app-res.apk" -J "$B/generated-sources/aapt" \
  --extra-packages "$EXTRA"
# the app's own R.java is committed (ids pinned by res/values/public.xml): compile no second one
rm "$B/generated-sources/aapt/com/welnerix/tool/R.java"

cat > "$B/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$B/app-res.apk
android_custom_package=com.welnerix.tool
EOF
[ -f "$B/stub.p12" ] || keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=www.backend.example -ext SAN=dns:www.backend.example,dns:www.app.example,dns:www.toolsite.example,dns:www.storefront.example \
  -storetype PKCS12 -keystore "$B/stub.p12" -storepass changeit -keypass changeit
echo "aar-prepare: ${#PKGS[@]} library R packages, $(ls "$B"/aar/main/*.aar "$B"/aar/test/*.aar | wc -l) AARs"
