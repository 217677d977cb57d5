#!/usr/bin/env bash
# Run by pom.xml (generate-sources) as: bash android.sh <ivy.jar> <maven local repository>.
# Maven puts no AAR on a class path and Gradle-made POMs name AAR dependencies as jars, so Ivy resolves
# the AndroidX graph; every classes.jar lands in target/classes; Debian's aapt compiles our res/ plus the
# AARs' res/ into target/res.apk and the R classes (ours and each library's), read by Robolectric
# through src/test/resources/com/android/tools/test_config.properties.
set -euo pipefail
T=target A=target/aar FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FW ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
mkdir -p $A $T/classes $T/r
cat > $T/ivy.xml <<'IVY'
<ivy-module version="2.0"><info organisation="local" module="app"/><dependencies>
  <dependency org="androidx.compose.material3" name="material3-android" rev="1.3.1"/>
  <dependency org="androidx.compose.material" name="material-icons-extended-android" rev="1.7.6"/>
  <dependency org="androidx.activity" name="activity-compose" rev="1.9.3"/>
  <dependency org="androidx.lifecycle" name="lifecycle-viewmodel-compose-android" rev="2.8.7"/>
  <dependency org="androidx.compose.ui" name="ui-test-junit4-android" rev="1.7.6"/>
  <dependency org="androidx.test" name="monitor" rev="1.8.0"/>
  <dependency org="androidx.browser" name="browser" rev="1.8.0"/>
  <dependency org="io.coil-kt" name="coil-compose" rev="2.7.0"/>
  <dependency org="com.android.billingclient" name="billing" rev="7.1.1"/>
  <exclude org="org\.jetbrains.*|junit" matcher="regexp"/>
  <override org="androidx\.compose\.(ui|runtime|foundation|animation|material)" matcher="regexp" rev="1.7.6"/>
  <override org="androidx.lifecycle" rev="2.8.7"/>
  <override org="androidx.annotation" module="annotation" rev="1.8.1"/>
  <override org="androidx.collection" rev="1.4.4"/>
  <override org="androidx.fragment" module="fragment" rev="1.1.0"/>
</dependencies></ivy-module>
IVY
if [ ! -f $T/ivy.done ] || ! cmp -s $T/ivy.xml $T/ivy.done; then
  java -jar "$1" -cache "$2/../ivy-cache" -ivy $T/ivy.xml -retrieve "$A/[organisation]_[artifact]-[revision](-[classifier]).[ext]" -sync > $T/ivy.log
  rm -f $A/*-sources.jar $A/*-javadoc.jar
  for f in $A/*.aar; do d=${f%.aar}; rm -rf "$d"; unzip -qo "$f" -d "$d"; done
  for j in $A/*.jar $A/*/classes.jar $A/*/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  cp $T/ivy.xml $T/ivy.done
fi
res=() pkgs=()
for d in $A/*/; do
  if [ -d "$d/res" ]; then # aapt 1 knows neither aapt2's <id name=".."/> nor API 31's android:lStar
    sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g' -e '/<attr name="android:lStar"\/>/d' "$d"/res/values*/*.xml 2>/dev/null || true
    res+=(-S "$d/res")
  fi
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I $FW -J $T/r -F $T/res.apk
javac -nowarn -d $T/classes $(find $T/r -name R.java)
