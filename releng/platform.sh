#!/bin/bash
# Assembles .platform/plugins: Eclipse 4.26 from Debian 12, Xtext 2.10 from Maven Central.
set -e
P=$(cd "$(dirname "$0")/.." && pwd)/.platform/plugins
[ -e $P/.done ] && exit
export DEBIAN_FRONTEND=noninteractive
apt-get update -qq
apt-get install -y -qq unzip xvfb xauth junit4 libswt-cairo-gtk-4-jni \
 lib{equinox-{launcher,simpleconfigurator,event},felix-scr,batik,commons-jxpath,log4j1.2,commons-lang}-java \
 libeclipse-{ui-ide-application,jdt-ui,ui-navigator-resources,emf-edit}-java >/dev/null
rm -rf $P; mkdir -p $P; cd $P
E=/usr/lib/eclipse/plugins J=/usr/share/java
ln -s $E/*.jar .
# osgi.services cannot resolve; the launcher finds the install area from its real path
rm *osgi.services_* *launcher_*; cp $E/*launcher_* .
for j in org.apache.felix.scr commons-{lang,logging} atinject-jsr330-api geronimo-annotation-1.3-spec \
 jna jna-platform xz batik-{css,util,i18n,gui-util} xml-apis-ext hamcrest; do ln -s $J/$j.jar; done
# Debian's SWT says 3.114.100, jface.text wants 3.117+; its natives load from /usr/lib/jni
cp $J/swt4.jar org.eclipse.swt.jar
echo Bundle-Version: 3.122.0 >../p; jar ufm org.eclipse.swt.jar ../p 2>/dev/null
for a in org.eclipse.xtext:org.eclipse.xtext{,.util,.ui,.ui.shared,.builder,.common.types,.common.types.ui,.ui.codetemplates,.ui.codetemplates.ui,.xbase.lib,.ide,.smap}:2.10.0 \
 org.eclipse.xtend:org.eclipse.xtend.lib{,.macro}:2.10.0 com.google.guava:guava:18.0 com.google.inject:guice:3.0 \
 org.ow2.asm:asm:5.0.4 org.antlr:antlr-runtime:3.2 biz.aQute.bnd:biz.aQute.bnd:7.1.0; do
 mvn -q -B dependency:copy -Dartifact=$a -DoutputDirectory=$P; done
mv biz.aQute.bnd-* antlr-runtime-* ..
# w jar bsn version [exports]: a bundle with versioned exports and optional imports
w(){ printf "Export-Package: %s\nImport-Package: *;resolution:=optional\n" "${4:-*;version=$3}" >../p
 java -jar ../biz.aQute.bnd-*.jar wrap -b $2 -v $3 -p ../p -o $2.jar $1 2>/dev/null; }
w ../antlr-runtime-3.2.jar org.antlr.runtime 3.2.0
w $J/icu4j.jar com.ibm.icu 72.1
w $J/log4j-1.2.jar org.apache.log4j 1.2.17
w $J/aopalliance.jar org.aopalliance 1.0.0
w $J/commons-jxpath.jar org.apache.commons.jxpath 1.3.0
w $J/bcprov.jar bcprov 1.72.0
w $J/bcpg.jar bcpg 1.72.0
w $J/junit4.jar org.junit 4.13.2
w $J/osgi.cmpn.jar org.osgi.service.prefs 1.1.2 org.osgi.service.prefs,org.osgi.service.event,org.osgi.util.promise,org.osgi.util.function
touch .done
