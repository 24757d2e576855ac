#!/usr/bin/env bash
# Starts the Bluetooth Context Harvester on the stand-ins in stubs/: the emulated Bluetooth
# devices and GPS receiver, the CM and the browser; stops them when CH ends.
# Needs the built project (mvn package). Usage: bash stubs/start.sh [NMEA file]
# Writes to target/run: <local address>.xml, the CM's copies in cm/, browser.log, and the
# stand-ins' logs devices.log and cm.log.
set -eu
NMEA=$(realpath "${1:-$(dirname "$0")/sample.nmea}")
cd "$(dirname "$0")/.."
ROOT=$PWD
RUN=$ROOT/target/run
mkdir -p "$RUN/bin" "$RUN/cm"
install -m 755 stubs/browser.sh "$RUN/bin/c:\\programfiler\\Internet Explorer\\iexplore.exe"
java -cp "target/lib/*" stubs/BluetoothDevices.java "$NMEA" > "$RUN/devices.log" 2>&1 &
DEVICES=$!
java stubs/ContextManager.java "$RUN/cm" > "$RUN/cm.log" 2>&1 &
CM=$!
# the browser's output goes to CH, which doesn't show it: its log is shown here instead
touch "$RUN/browser.log"
tail -n 0 -f "$RUN/browser.log" &
BROWSER=$!
trap 'kill $DEVICES $CM $BROWSER 2>/dev/null' EXIT
for i in $(seq 60); do
  grep -q "GPS receiver at" "$RUN/devices.log" && grep -q "CM stand-in at" "$RUN/cm.log" && break
  sleep 1
done
cd "$RUN"
PATH="$RUN/bin:$PATH" java -Dbluecove.stack=emulator -cp "$ROOT/target/classes:$ROOT/target/lib/*" henrik.com.bt.CH
