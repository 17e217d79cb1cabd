#!/bin/sh
# One-off: regenerates the booking server stand-in's certificate (valid 100 years) and the trust
# store that lets the test JVM accept it. Writes standin-server.p12 and standin-trust.p12 beside
# this script; both are committed, so this only runs again when a host name is added.
set -e
cd "$(dirname "$0")"
rm -f standin-server.p12 standin-trust.p12 standin.cer
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 36500 \
  -dname "CN=booking server stand-in" \
  -ext "SAN=dns:api.service.example,dns:api.routing.example,dns:geo-api.example,dns:api.booking.example,dns:share.tracking.example,dns:localhost,ip:127.0.0.1" \
  -keystore standin-server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias standin -keystore standin-server.p12 -storepass changeit -rfc -file standin.cer
keytool -importcert -noprompt -alias standin -file standin.cer -keystore standin-trust.p12 -storetype PKCS12 -storepass changeit
rm -f standin.cer
