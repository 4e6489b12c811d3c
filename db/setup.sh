#!/usr/bin/env bash
# Installs Debian's PostgreSQL where it is missing, starts its cluster, creates the user, password,
# database and schema, and loads db/schema.sql. Can run again.
set -euo pipefail
cd "$(dirname "$0")"
: "${PGHOST:=localhost}" "${PGPORT:=5432}" "${PGDATABASE:=belritor}" "${PGUSER:=belritor}" "${PGPASSWORD:=belritor}"
export PGHOST PGPORT PGDATABASE PGUSER PGPASSWORD
if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
fi
v=$(ls /usr/lib/postgresql | sort -n | tail -n 1)
pg_lsclusters -h | grep -q "^$v main " || pg_createcluster -p "$PGPORT" "$v" main
pg_lsclusters -h | grep -q "^$v main .* online" || pg_ctlcluster "$v" main start
runuser -u postgres -- psql -h /var/run/postgresql -p "$PGPORT" -U postgres -d postgres -q -v ON_ERROR_STOP=1 <<SQL
SELECT format('CREATE ROLE %I LOGIN', '$PGUSER') WHERE NOT EXISTS (SELECT FROM pg_roles WHERE rolname = '$PGUSER')\gexec
ALTER ROLE "$PGUSER" PASSWORD '$PGPASSWORD';
SELECT format('CREATE DATABASE %I OWNER %I', '$PGDATABASE', '$PGUSER') WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = '$PGDATABASE')\gexec
SQL
PGOPTIONS=--client-min-messages=warning psql -q -v ON_ERROR_STOP=1 -v schema=daten -f schema.sql
