#!/usr/bin/env bash
# Run by Maven before compiling: puts the AndroidX libraries' classes into target/classes (as an APK
# holds them), writes each library's R class from its R.txt, and packages the manifest and resources
# with Debian's aapt into the resource APK that Robolectric reads.
set -eu
t=target
gen=$t/generated-sources/android-r
mkdir -p $t/classes $t/test-classes/com/android/tools $gen $t/aar
# R.txt holds 0x0 placeholders: each id gets a unique value above the app's own resource ids.
id=$((0x7f800000))
for lib in $t/android-libs/* $t/android-test-libs/*; do
    out=$t/classes
    case $lib in $t/android-test-libs/*) out=$t/test-classes ;; esac
    case $lib in
        *.jar) unzip -qo "$lib" -d $out ;;
        *.aar)
            rm -rf $t/aar/*
            unzip -qo "$lib" classes.jar R.txt AndroidManifest.xml -d $t/aar 2>/dev/null || true
            [ ! -f $t/aar/classes.jar ] || unzip -qo $t/aar/classes.jar -d $out
            if [ -s $t/aar/R.txt ]; then
                pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/AndroidManifest.xml)
                mkdir -p $gen/${pkg//.//}
                id=$(awk -v pkg="$pkg" -v id="$id" -v out="$gen/${pkg//.//}/R.java" '
                    NR == 1 { print "package " pkg ";\n\npublic final class R {" > out }
                    $2 != type { if (type) print "    }" > out; type = $2; print "    public static final class " type " {" > out }
                    $1 == "int[]" { v = $0; sub(/^[^{]*/, "", v); print "        public static int[] " $3 " = " v ";" > out; next }
                    $2 == "styleable" { print "        public static int " $3 " = " $4 ";" > out; next }
                    { printf "        public static int %s = 0x%x;\n", $3, id++ > out }
                    END { print "    }\n}" > out; print id }' $t/aar/R.txt)
            fi ;;
    esac
done
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res \
    -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.eldator.iptv
EOT
