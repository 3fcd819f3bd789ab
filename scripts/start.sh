#!/usr/bin/env bash
# Starts the app in Robolectric as a launcher tap would (src/test/java/com/selmero/reader/StartApp.java):
# prints the top activity and its visible texts and saves a PNG of the screen.
# Usage: bash scripts/start.sh [--agree] [--open URL] [--screen FILE.png]
set -euo pipefail
cd "$(dirname "$0")/.."
props=()
while [ $# -gt 0 ]; do
  case "$1" in
    --agree) props+=(-Dagree=true) ;;
    --open) props+=("-Dopen=$2"); shift ;;
    --screen) props+=("-Dscreen=$2"); shift ;;
  esac
  shift
done
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip
fi
mvn -B -ntp -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "${props[@]}"
