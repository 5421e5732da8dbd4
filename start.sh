#!/usr/bin/env bash
# Starts the app: bash start.sh [new|hot|vote|memes|notifications|settings] [seed file]
# Prints the texts of that screen and writes a picture of it to screen.png.
set -e
cd "$(dirname "$0")"
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dscreen="${1:-new}" -Dseed="$(realpath "${2:-stubs/data/photo-api.json}")" -Dpng="$PWD/screen.png"
