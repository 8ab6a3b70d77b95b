#!/bin/sh
# Starts the app as its host would: the backend stand-in (stubs/backend) served on this machine,
# then the launcher activity under Robolectric. Prints the texts on the screen and saves a
# screenshot (first argument, screen.png by default, relative to the folder the command is run from);
# on a failure, shows what the start wrote to stderr.
set -e
shot=$(realpath -m -- "${1:-screen.png}")
cd "$(dirname "$0")"
mvn -B -q install -DskipTests
mvn -B -q -f app/pom.xml dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test.classpath
port=${PORT:-8642}
python3 -m http.server --bind 127.0.0.1 "$port" --directory stubs/backend >/dev/null 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
sleep 1
java -Dbackend.url="http://127.0.0.1:$port/" -Drobolectric.usePreinstrumentedJars=false \
    -cp "app/target/test-classes:app/target/classes:$(cat app/target/test.classpath)" \
    me.lanvotix.pokemonQuestBuddy.StartKt "$shot" 2>app/target/start.err || { status=$?; cat app/target/start.err >&2; exit $status; }
