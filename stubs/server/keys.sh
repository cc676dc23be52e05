#!/bin/sh
# Stands in for the app's server certificate: a self-signed certificate for every host name of the
# hosts file (SAN list), made by keytool during the build into DIR/keystore.jks (used by
# server.LocalServer) and trusted through DIR/truststore.jks (the test JVM's trust store).
# Usage: keys.sh HOSTS_FILE DIR. Skipped while the keystore is newer than the hosts file.
set -e
hosts=$1 dir=$2 ks=$2/keystore.jks
[ -f "$ks" ] && [ "$ks" -nt "$hosts" ] && exit 0
mkdir -p "$dir"
rm -f "$ks" "$dir/truststore.jks" "$dir/server.cer"
san=$(awk '$1 == "127.0.0.1" { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }' "$hosts")
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
	-ext "SAN=${san}ip:127.0.0.1" -keystore "$ks" -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias server -keystore "$ks" -storepass changeit -file "$dir/server.cer"
keytool -importcert -noprompt -alias server -file "$dir/server.cer" -keystore "$dir/truststore.jks" -storepass changeit
