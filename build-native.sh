#!/bin/bash
# Builds the stand-in native library libphoto.so (stubs/native/photo.c) into <build dir>/native.
set -e
cd "$(dirname "$0")"
T="${1:-$PWD/target}"
[ -f "$JAVA_HOME/include/jni.h" ] || JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p $T/native
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -o $T/native/libphoto.so stubs/native/photo.c -lm
