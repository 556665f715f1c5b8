#!/usr/bin/env bash
# Build step (maven-antrun, generate-sources): makes the binder interfaces of src/main/aidl with
# Debian's aidl, unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their
# classes on the class path (target/classes) and makes R and the resource table with Debian's aapt.
# $1: framework-res.apk to link against.
set -eu
t=target
mkdir -p $t/classes $t/generated-sources/r $t/generated-sources/aidl
for f in $(grep -l '^interface' -r src/main/aidl); do
  aidl -I src/main/aidl -o $t/generated-sources/aidl "$f"
done
res=(-S src/main/res)
pkgs=()
for a in $t/aar/*.aar; do
  d=${a%.aar}
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*' || [ $? -eq 11 ]; fi
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" "${res[@]}" "${assets[@]}" \
  -J $t/generated-sources/r -F $t/resources.ap_ ${extra:+--extra-packages "$extra"}
