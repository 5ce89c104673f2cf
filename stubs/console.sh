#!/bin/bash
# Starts the console (stubs/test/com/alritra/standin/Console.java): builds, then runs it on the test class path.
cd "$(dirname "$0")/.." || exit 1
mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/test.classpath >&2 || exit 1
exec java -Dfile.encoding=UTF-8 -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
	-Djdk.net.hosts.file=stubs/hosts -Drobolectric.logging=stdout \
	-cp target/test-classes:target/classes:target/aar/monitor/classes.jar:$(cat target/test.classpath) \
	com.alritra.standin.Console
