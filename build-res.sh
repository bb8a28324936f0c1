#!/usr/bin/env bash
# Unpacks the AARs that pom.xml copies into target/aars, puts their classes on the class paths,
# rewrites what Debian's aapt 1 rejects in their resources, and has aapt write R and resources.ap_.
set -euo pipefail
cd "$(dirname "$0")"
t=target
framework=/usr/share/android-framework-res/framework-res.apk
stamp=$t/aars/.stamp
inputs=$(cat pom.xml src/main/AndroidManifest.xml build-res.sh; find src/main/res -type f | sort | xargs cat | md5sum)
[ -f $stamp ] && [ "$(cat $stamp)" = "$(echo "$inputs" | md5sum)" ] && [ -d $t/classes/androidx ] && exit 0

rm -rf $t/aars/x $t/aar-res $t/generated-sources/r
mkdir -p $t/aars/x $t/classes $t/test-classes $t/aar-res $t/generated-sources/r
packages=()
resdirs=()
n=0
# The AARs in the pom's order, which is aapt's precedence
for a in $(grep -o '<artifactId>[^<]*</artifactId><version>[^<]*</version><type>aar' pom.xml | sed 's/<artifactId>\([^<]*\)<.*/\1/' | awk '!s[$0]++'); do
  for kind in main test; do
    for f in $t/aars/$kind/$a-[0-9]*.aar; do
      [ -f "$f" ] || continue
      x=$t/aars/x/$kind-$a
      unzip -qo "$f" -d $x
      out=$t/classes; [ $kind = test ] && out=$t/test-classes
      for j in $x/classes.jar $x/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $out
      done
      if [ -s $x/R.txt ]; then
        packages+=("$(grep -o 'package="[^"]*"' $x/AndroidManifest.xml | cut -d'"' -f2)")
      fi
      if [ $kind = main ] && [ -d $x/res ]; then
        n=$((n + 1))
        r=$t/aar-res/$(printf %02d $n)-$a
        cp -r $x/res $r
        resdirs+=(-S "$r")
      fi
    done
  done
done

# What aapt 1 rejects, rewritten
for r in $t/aar-res/*; do
  find $r -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
  # <macro name="x">value</macro>: each @macro/x is inlined, then the tags go
  cat $r/values*/*.xml 2>/dev/null | perl -0ne 'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g' > $r.macros || true
  find $r -name '*.xml' -print0 | M=$r.macros xargs -0 perl -0pi -e '
    BEGIN { local $/ = "\n"; open F, $ENV{M}; while (<F>) { chomp; my ($k, $v) = split /\t/; $m{$k} = $v } }
    s/<macro name="[^"]*">[^<]*<\/macro>//g;
    1 while s/\@macro\/([\w.]+)/$m{$1}/g;
    s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
    s/(<attr name="android:[^"]*") format="[^"]*"/$1/g;
    s/<attr format="[^"]*" (name="android:[^"]*")/<attr $1/g;
    s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;
    s/<dimen name="([^"]*)">([0-9.]+%)<\/dimen>/<item name="$1" type="dimen">$2<\/item>/g;
  '
  find $r -path '*layout*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
done

aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -I $framework \
  -S src/main/res "${resdirs[@]}" -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/resources.ap_
echo "$inputs" | md5sum > $stamp
