#!/bin/sh
# Starts the app under the engine stand-in: sh stubs/engine/start.sh [calls.txt]  (else standard input).
# The payment and resource server stand-ins run meanwhile on the ports of res/values/settings.xml.
set -e
cd "$(dirname "$0")/../.."
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >&2
java stubs/server/PayServer.java 18090 >target/pay-server.log 2>&1 & pay=$!
java stubs/server/ResourceServer.java 18091 >target/resource-server.log 2>&1 & res=$!
trap 'kill $pay $res' EXIT
sleep 2
java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/cp.txt)" org.cocos2dx.lib.EngineHost "$@"
