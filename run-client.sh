#!/usr/bin/env bash
# Starts the D&A client in Equinox. Builds the bundle jar (unless NOBUILD=1), writes
# target/equinox/configuration/config.ini (osgi.bundles = the jar and its Maven runtime
# dependencies; the application com.cyvonia.dna.ui.tm.desktop.application = DebugStarter) and runs
# org.eclipse.osgi's EclipseStarter. Arguments are JVM options, e.g. the platform's settings:
#   ./run-client.sh -Ddna.server.host=127.0.0.1 -Ddna.server.port=8080 -Ddna.entry=/demo
set -euo pipefail
cd "$(dirname "$0")"
[ -n "${NOBUILD:-}" ] || mvn -q -B -ntp -DskipTests -Dmaven.jar.forceCreation=true package
mvn -q -B -ntp dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/runtime-cp.txt
conf="$PWD/target/equinox/configuration"
mkdir -p "$conf"
osgi=""
bundles="reference:file:$PWD/target/com.cyvonia.dna.ui.tm.desktop-1.0.0.jar@start"
for jar in $(tr ':' '\n' < target/runtime-cp.txt); do
  case "$(basename "$jar")" in
    org.eclipse.osgi-*) osgi="$jar" ;;
    org.eclipse.equinox.common-*) bundles="$bundles,reference:file:$jar@2:start" ;;
    org.eclipse.equinox.registry-*|org.eclipse.equinox.app-*)
      bundles="$bundles,reference:file:$jar@start" ;;
    # not installed: core.runtime and its content types need Declarative Services, which the client
    # doesn't use (org.eclipse.core.runtime's registry types come from equinox.common/registry);
    # GEF and draw2d import the workbench's ICU (GUIDE.md decision 7)
    org.eclipse.core.runtime-*|org.eclipse.core.contenttype-*|org.eclipse.core.jobs-*|org.eclipse.equinox.preferences-*|org.osgi.service.prefs-*|gef-*|draw2d-*) ;;
    *) bundles="$bundles,reference:file:$jar" ;;
  esac
done
cat > "$conf/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
osgi.clean=true
eclipse.application=com.cyvonia.dna.ui.tm.desktop.application
eclipse.consoleLog=true
# JFace requires SWT's SVG image support; the client uses no SVG image
org.osgi.framework.system.capabilities.extra=eclipse.swt;image.format=svg
INI
exec java -Dfile.encoding=UTF-8 "$@" -cp "$osgi" org.eclipse.core.runtime.adaptor.EclipseStarter \
  -configuration "$conf" -data "$PWD/target/equinox/workspace"
