#!/bin/bash
# start.sh [workspace]: the Eclipse IDE on .platform/plugins with the plug-in and its stand-in, built first if need be
R=$(cd "$(dirname "$0")/.." && pwd); P=$R/.platform/plugins C=$R/.platform/run/configuration
W=$(realpath -m "${1:-$R/.platform/run/workspace}")
B="$R/target/org.brivetia-1.0.0.jar $R/stubs/target/org.eclipse.emf.edit.ui-2.10.2.jar"
bash $R/releng/platform.sh; [ -e ${B%% *} ] || mvn -f $R/releng/pom.xml verify -DskipTests || exit
S=$C/org.eclipse.equinox.simpleconfigurator; rm -rf $C; mkdir -p $S
h(){ sed -n "s/^$1: *\([^;]*\).*/\1/p" <<<"$m"; }
for j in $P/*.jar $B; do
 m=$(unzip -p "$j" META-INF/MANIFEST.MF | tr -d '\r' | sed -z 's/\n //g')
 b=$(h Bundle-SymbolicName) s=4 a=false
 case $b in *simpleconfigurator) s=1 a=true;; *.equinox.common|*.equinox.event|*.felix.scr) s=2 a=true;; *.core.runtime) a=true; esac
 echo "$b,$(h Bundle-Version),file:$(realpath "$j"),$s,$a"
done >$S/bundles.info
printf '%s\n' osgi.bundles=org.eclipse.equinox.simpleconfigurator@1:start eclipse.application=org.eclipse.ui.ide.workbench \
 org.eclipse.equinox.simpleconfigurator.configUrl=file:$S/bundles.info >$C/config.ini
if [ -z "$DISPLAY" ]; then
 n=1; while [ -e /tmp/.X$n-lock ]; do ((n++)); done
 Xvfb :$n -screen 0 1600x1000x24 & trap "kill $!" EXIT
 export DISPLAY=:$n; echo "Xvfb on DISPLAY :$n"; sleep 1
fi
java --add-opens java.base/java.lang=ALL-UNNAMED -jar $P/*launcher_*.jar -configuration $C -data "$W" \
 -perspective org.eclipse.jdt.ui.JavaPerspective
