#!/bin/bash
# Starts the app: the replacement server (stubs/server) as its own process on 127.0.0.1:18080,
# then the app under Robolectric from its launcher intent (StartApp). Prints the activity in
# front and saves a PNG of its screen to screen.png.
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests test-compile
mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
java -cp "target/test-classes:$(cat target/cp.txt)" -Dquickcook.port=18080 quickcook.server.QuickCookServer > target/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER' EXIT
sleep 2
mvn -q surefire:test -Dtest=StartApp
