#!/usr/bin/env bash
# Compiles the app (and the tests) into the folder given, so several people can build at once: bash build/check.sh /tmp/build-x
cd "$(dirname "$0")/.." && mvn -o -q -DbuildDir="${1:-target}" test-compile
