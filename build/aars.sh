#!/usr/bin/env bash
# Build step (run by exec-maven-plugin in generate-sources): Maven puts no AAR on a class path, so this
# unpacks each AAR that copy-dependencies put in target/aars (its classes.jar into target/classes, the
# androidx.test ones into target/test-classes), then runs Debian's aapt once over the app's resources and
# the AARs' ones, writing R.java and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=() pkgs=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  case "$name" in
    androidx.test*) dest="$t/test-classes" ;;
    *) dest="$t/classes" ;;
  esac
  [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]; }
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "$dest" = "$t/classes" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  ${extra:+--extra-packages "$extra"} \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
