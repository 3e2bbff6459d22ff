#!/bin/sh
# build.sh OUTDIR -- builds the plain stand-in for the native player core
# (a renderer/decoder that cannot be had here) into OUTDIR/libqplayer2-core.so,
# against the running JDK's JNI headers. No arch flags: x86_64 and aarch64.
set -eu

if [ $# -ne 1 ]; then
    echo "usage: $0 OUTDIR" >&2
    exit 2
fi
OUTDIR=$1
HERE=$(cd "$(dirname "$0")" && pwd)

if [ -z "${JAVA_HOME:-}" ]; then
    JAVAC=$(command -v javac) || { echo "javac not found and JAVA_HOME unset" >&2; exit 1; }
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$JAVAC")")")
fi
if [ ! -f "$JAVA_HOME/include/jni.h" ]; then
    echo "no jni.h under $JAVA_HOME/include" >&2
    exit 1
fi

mkdir -p "$OUTDIR"
gcc -shared -fPIC -O2 -Wall \
    -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$OUTDIR/libqplayer2-core.so" "$HERE/qplayer2_core.c"
echo "built $OUTDIR/libqplayer2-core.so"
