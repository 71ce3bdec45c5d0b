#!/bin/bash
# ./run.sh test [maven args]  builds, starts the stand-in server (stubs/server), runs the tests, stops the server
# ./run.sh start              starts the stand-in server and launches the app's launcher under Robolectric
cd "$(dirname "$0")"
dir=target/stub-server
mkdir -p $dir
java stubs/server/StubServer.java $dir > $dir/server.log 2>&1 &
pid=$!
trap "kill $pid 2>/dev/null" EXIT
for i in $(seq 90); do grep -q READY $dir/server.log && break; sleep 1; done
case "$1" in
	start) mvn -B -q test -Dtest=AppStartTest -Dsurefire.failIfNoSpecifiedTests=false ;;
	*) shift; mvn -B test "$@" ;;
esac
