#!/bin/sh
# Debian packages the Maven build calls: aapt (R.java + resource apk), the API 29
# framework-res.apk it compiles against, unzip (unpacks the AARs). Run as root.
set -e
if command -v aapt >/dev/null && command -v unzip >/dev/null &&
   [ -f /usr/share/android-framework-res/framework-res.apk ]; then exit 0; fi
apt-get update -qq
DEBIAN_FRONTEND=noninteractive apt-get install -y -qq --no-install-recommends \
  aapt android-framework-res unzip >/dev/null
