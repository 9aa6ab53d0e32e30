#!/bin/sh
# Starts the app under the engine stand-in: sh stubs/engine/start.sh [calls.txt]  (else standard input)
set -e
cd "$(dirname "$0")/../.."
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/cp.txt)" org.cocos2dx.lib.EngineHost "$@"
