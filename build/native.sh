#!/bin/bash
# Builds the native core stand-in (stubs/native) into <target>/native with gcc against the JDK's jni.h:
# libmcluijavainterface.so holds every JNI function; each other name that the app passes to System.loadLibrary is an
# empty library that needs it, so each loads and finds the functions. Usage: native.sh <root> <target> [java.home]
set -euo pipefail
root=$1; out=$2/native; jdk=${3:-}
[ -f "$jdk/include/jni.h" ] || jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$out/libmcluijavainterface.so" \
  "$root/stubs/native/mccore.c" -lpthread
for name in crypto ssl PocoCrypto PocoFoundation PocoJSON PocoNet PocoNetSSL PocoUtil PocoXML scew mcdrvtcp \
    mclscheduler mclgateway mclhttpsynchro mclwebservice mclcommscheduler mclapiexe mcltaskexec mclclientinit \
    peltalia-shared-files; do
  gcc -shared -fPIC -o "$out/lib$name.so" -x c /dev/null -Wl,--no-as-needed -L"$out" -lmcluijavainterface \
    -Wl,-rpath,'$ORIGIN'
done
