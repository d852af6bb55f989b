#!/usr/bin/env bash
# Makes the TLS material of the back-end stand-in (run once; the outputs are committed).
#   server.p12 : private key + self-signed certificate, SAN = every host the app names
#   trust.p12  : that certificate alone (-Djavax.net.ssl.trustStore)
#   hosts      : those names mapped to this machine (-Djdk.net.hosts.file)
# To add a host: add it to HOSTS below and re-run.
set -euo pipefail
cd "$(dirname "$0")"
HOSTS="localhost amritmahotsav.rennetia.in api.cards.example api.citizenportal.example api.civic-portal.example api.civicpoll.example api.civicportal.example api.covid-portal.example api.govportal.example api.polls.example api.portal.example api.rennetia.in api.service.example api.whatsapp.com auth.portal.example auth.rennetia.in auth.service.example baas.rennetia.in blog.rennetia.in campaign.example campaign.portal.example cdn-api.co-vin.in dashboard.govportal.example i.ytimg.com img.youtube.com merisarkarmeredwar.in play.google.com portal.example secure.portal.example selfregistration.cowin.gov.in showcase.portal.example static.citizenportal.example static.civicportal.example static.portal.example static.rennetia.in transformingindia.rennetia.in twitter.com www.citizenportal.example www.civicpoll.example www.civicportal.example www.covid-portal.example www.facebook.com www.googleapis.com www.govportal.example www.instagram.com www.linkedin.com www.polls.example www.portal.example www.rennetia.in www.youtube.com "
SAN=$(for h in $HOSTS; do printf 'dns:%s,' "$h"; done)ip:127.0.0.1
rm -f server.p12 trust.p12 server.crt
keytool -genkeypair -keystore server.p12 -storetype PKCS12 -storepass changeit -keypass changeit \
  -alias server -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=api.rennetia.in" -ext "SAN=$SAN"
keytool -exportcert -keystore server.p12 -storepass changeit -alias server -file server.crt
keytool -importcert -noprompt -keystore trust.p12 -storetype PKCS12 -storepass changeit \
  -alias server -file server.crt
rm -f server.crt
{ echo "# -Djdk.net.hosts.file: the JVM resolves names only from this file (made by make-tls.sh)"
  echo "127.0.0.1 $HOSTS"; } > hosts
