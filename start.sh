#!/bin/bash
# Starts the app under Robolectric (src/test/java/com/belvalin/launcher/Launcher.java) and reads
# commands from standard input.
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging=stderr \
    -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" com.belvalin.launcher.Launcher
