#!/bin/bash
# Unpacks the support aars (classes into target/classes, res for aapt) and makes R and
# target/resources.ap_ with Debian's aapt from src/main/res and the libraries' res.
set -e
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r
res=() pkgs=()
[ -d $T/pulltorefresh ] || unzip -q -o $T/pulltorefresh.zip -d $T/pulltorefresh
for a in $T/aars/*.aar; do
	d=$T/aar/$(basename "$a" .aar)
	if [ ! -d "$d" ]; then
		mkdir -p "$d"; unzip -q -o "$a" -d "$d"
	fi
	[ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes
	for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes; done
	if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
		res+=(-S "$d/res")
		pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
	fi
done
# aars only the tests use (Robolectric's androidx.test): their classes go on surefire's classpath
for a in $T/test-aars/*.aar; do
	[ -f "$T/aars/$(basename "$a")" ] && continue
	unzip -q -o -j "$a" classes.jar -d $T/test-aar-tmp && unzip -q -o $T/test-aar-tmp/classes.jar -d $T/test-aar-classes
done
res+=(-S $T/pulltorefresh/res)
pkgs+=(com.handmark.pulltorefresh.library)
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
	-S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
	-I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
