#!/bin/bash
# Starts saned on loopback with the SANE "test" backend only, for the scanner library tests.
# Installs nothing (needs Debian sane-utils) and edits no system file: the configuration lives
# in a private SANE_CONFIG_DIR. Does nothing when the port already answers.
PORT=${SANED_PORT:-6566}
DIR=${SANED_DIR:-/tmp/saned-ci}
up() { (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; }
up && exit 0
mkdir -p "$DIR"
echo test > "$DIR/dll.conf"
printf '127.0.0.1\nlocalhost\n::1\n' > "$DIR/saned.conf"
SANE_CONFIG_DIR="$DIR" setsid nohup saned -l -e -b 127.0.0.1 -p "$PORT" >"$DIR/saned.log" 2>&1 </dev/null &
echo $! > "$DIR/saned.pid"
for i in $(seq 50); do up && exit 0; sleep 0.2; done
echo "saned did not start on port $PORT, see $DIR/saned.log" >&2
exit 1
