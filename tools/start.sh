#!/usr/bin/env bash
# Starts the stub server on 127.0.0.1:8899, then the app's launcher activity under Robolectric
# (Config.appMode = TEST, test-server.example mapped to this machine by tools/hosts). Prints what
# the screen shows and saves target/screenshots/launcher.png.
set -euo pipefail
cd "$(dirname "$0")/.."
java stubs/server/stubserver/StubServer.java 8899 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
