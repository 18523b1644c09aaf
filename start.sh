#!/usr/bin/env bash
# Starts the mod in the host stand-in's launcher: an integrated server and client, one player.
# Typed lines are the player's input (see README). Options: --mods curios,cobblemon, --no-op,
# --world NAME, --game-dir DIR, -Dkey=value.
set -euo pipefail
cd "$(dirname "$0")"
if [ ! -f stubs/target/classpath.txt ] || [ ! -d mod/target/classes ]; then
    mvn -B -q -ntp package -DskipTests >&2
fi
exec java -cp "stubs/target/classes:$(cat stubs/target/classpath.txt)" host.Launcher --mod mod/target/classes "$@"
