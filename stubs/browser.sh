#!/bin/sh
# Stand-in for the web browser that GPS.plotData runs
# (c:\programfiler\Internet Explorer\iexplore.exe): stubs/start.sh puts it on PATH under that
# exact file name. It prints the URL it is given, logs it to browser.log and exits 0.
echo "Browser stand-in opens: $*"
echo "Browser stand-in opens: $*" >> browser.log
