#!/bin/bash
# Builds and runs all tests, with the news server of stubs/ on 127.0.0.1:8808 (started here unless one
# answers there already), which the app's tests talk to.
set -euo pipefail
cd "$(dirname "$0")"
answers() { python3 -c 'import urllib.request; urllib.request.urlopen("http://127.0.0.1:8808/v1/app/latest?did=test")' 2>/dev/null; }
if ! answers; then
    mkdir -p target
    python3 stubs/news-server/server.py --port 8808 > target/news-server.log 2>&1 &
    trap "kill $! 2>/dev/null || true" EXIT
    for i in $(seq 1 50); do answers && break; sleep 0.2; done
fi
mvn -B -ntp test
