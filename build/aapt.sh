#!/bin/bash
# Makes R (final ids) for the app and every unpacked AAR that has resources, and the resource
# package Robolectric reads (target/resources.ap_), with Debian's aapt.
set -e
base="$1"; target="$base/target"; aars="$target/aar"
fw=/usr/share/android-framework-res/framework-res.apk
# each AAR: unpacked once; its classes go to target/classes (androidx.test's to test-classes)
for f in "$aars"/*.aar; do
  d="${f%.aar}"
  [ -d "$d" ] && continue
  mkdir -p "$d" && (cd "$d" && jar xf "$f")
  out="$target/classes"; case "$(basename "$d")" in androidx.test.*) out="$target/test-classes";; esac
  mkdir -p "$out"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$out" && jar xf "$j"); done
done
args=(); pkgs=()
for f in "$aars"/*.aar; do
  d="${f%.aar}"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # this aapt rejects <id name="x"/>; <item type="id" name="x"/> says the same
    grep -rlZ '<id name=' "$d/res" | xargs -0 -r sed -i 's/<id name="\([^"]*\)"[^/]*\/>/<item type="id" name="\1"\/>/g'
    args+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
mkdir -p "$target/generated-sources/r"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  -S "$base/src/main/res" "${args[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
