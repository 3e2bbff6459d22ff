#!/usr/bin/env bash
# Starts the app under Robolectric and prints what each screen it reaches shows:
#   bash build/start.sh          the native app (starts the back-end stand-in first)
#   bash build/start.sh flutter  the Flutter shell, with an example playing Dart's part on its channels
# Screenshots (target/screenshots) where Robolectric's native graphics runs: at this Robolectric version, x86_64 only.
set -euo pipefail
cd "$(dirname "$0")/.."
cls=AppStart; [ "${1:-app}" = flutter ] && cls=FlutterShellStart
gfx=LEGACY; [ "$(uname -m)" = x86_64 ] && gfx=NATIVE
mvn -q -B test -Dtest=$cls -Dsurefire.failIfNoSpecifiedTests=false -Drobolectric.graphicsMode=$gfx \
  -Dstart.screenshots="$PWD/target/screenshots"
