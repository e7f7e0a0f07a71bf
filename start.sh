#!/bin/bash
# Starts the news server of stubs/ (unless one answers already on the port, or OFFLINE is set) and waits until it answers, then the app under
# Robolectric (src/test/java/com/belvalin/launcher/Launcher.java), which reads commands from
# standard input.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8808}
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt </dev/null >&2
answers() { python3 -c "import urllib.request; urllib.request.urlopen('http://127.0.0.1:$PORT/v1/app/latest?did=start')" 2>/dev/null; }
if [ -z "${OFFLINE:-}" ] && ! answers; then
    python3 stubs/news-server/server.py --port "$PORT" > target/news-server.log 2>&1 &
    trap "kill $! 2>/dev/null || true" EXIT
    for i in $(seq 1 50); do answers && break; sleep 0.2; done
fi
java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging=stderr -Dbelvalin.server="http://127.0.0.1:$PORT" \
    -Dbelvalin.data=target/device-data \
    -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" com.belvalin.launcher.Launcher
