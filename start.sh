#!/usr/bin/env bash
# Starts the app: bash start.sh [new|hot|vote|memes|notifications|settings] [seed file]
# Prints the texts of that screen and writes a picture of it to screen.png.
set -e
seed=$(realpath "${2:-$(dirname "$0")/stubs/data/photo-api.json}")
cd "$(dirname "$0")"
mvn -B -q test -Dtest=AppStart -Dscreen="${1:-new}" -Dseed="$seed" -Dpng="$PWD/screen.png"
