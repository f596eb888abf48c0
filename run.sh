#!/usr/bin/env bash
# ./run.sh start : PostgreSQL with the project's database, the stand-in servers, then the program at
#                  http://localhost:8080/ (Ctrl-C stops it).
# ./run.sh test  : installs what a fresh machine lacks, then builds and runs every test.
set -euo pipefail
cd "$(dirname "$0")"

db() {
	service postgresql start >/dev/null
	until pg_isready -q; do sleep 1; done
	su postgres -c "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname='va'\"" | grep -q 1 ||
		su postgres -c "psql -qc \"CREATE ROLE va LOGIN PASSWORD 'va'\""
	su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname='va'\"" | grep -q 1 ||
		su postgres -c "createdb -O va va"
}

case "${1:-}" in
start)
	db
	java stubs/GatewayStub.java 8090 &
	trap 'kill $!' EXIT
	mvn -B jetty:run
	;;
test)
	missing=""
	command -v pg_ctlcluster >/dev/null || missing="$missing postgresql"
	[ -x /usr/bin/chromium ] || missing="$missing chromium"
	[ -x /usr/bin/chromedriver ] || missing="$missing chromium-driver"
	if [ -n "$missing" ]; then
		apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q $missing
	fi
	db
	exec mvn -B verify
	;;
*)
	echo "usage: $0 start|test" >&2
	exit 2
	;;
esac
