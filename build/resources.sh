#!/bin/bash
# Build step run by Maven (generate-sources): unpacks each AAR (classes.jar into target/classes,
# res/ beside it), then has Debian's aapt link the app's resources with the AARs' into one
# resource package, generate R for every package that the code or a linked AAR uses, link the
# video app's manifest with the same resources into a second one, and write for each app the
# test_config.properties that Robolectric reads.
set -euo pipefail
base="$1"
target="$base/target"
aars="$target/aar"
unpacked="$target/aar-unpacked"
gen="$target/generated-sources/r"
framework=/usr/share/android-framework-res/framework-res.apk
# R packages that the project's own code imports besides the manifest's
own_packages="app app.ids resources res co.cytero.videoapp"

mkdir -p "$target/classes" "$gen" "$unpacked"
extra="$own_packages"
res_args=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$unpacked/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then (cd "$target/classes" && jar xf "$dir/classes.jar"); fi
    if [ -d "$dir/res" ]; then
      # Debian's aapt links against API 29: it takes no <id name=""/> form and no API 31+ folders
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
      # nor a format given again to an android: attribute inside a styleable
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<attr format="[a-z|]+" name="android:#<attr name="android:#g' {} +
      # it resolves no forward @id/ reference inside a layout
      find "$dir/res" -name '*.xml' -not -path '*values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\)' -exec rm -rf {} +
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && extra="$extra $pkg"
  fi
done
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$(echo $extra | tr ' ' ':')" \
  -F "$target/resources.ap_"
# The video app's manifest, linked with the same resources (so the same ids as the R above)
aapt package -f --auto-add-overlay \
  -M "$base/src/video/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" -F "$target/video-resources.ap_"
# One test_config.properties for each app; each surefire execution (pom.xml) puts its app's on the class path
rm -f "$target/classes/com/android/tools/test_config.properties"
config() {
  mkdir -p "$target/robolectric/$1/com/android/tools"
  cat > "$target/robolectric/$1/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$2
android_resource_apk=$3
android_custom_package=$4
PROPS
}
config tv "$base/src/main/AndroidManifest.xml" "$target/resources.ap_" tv.perception.android
config video "$base/src/video/AndroidManifest.xml" "$target/video-resources.ap_" co.cytero.videoapp
