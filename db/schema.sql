-- What the SQL back end needs in its schema: the OID sequence and the relation table, which holds
-- the related ids (rid) of an object's (id) object-valued property (role) by its class (source).
CREATE SCHEMA IF NOT EXISTS :"schema";
CREATE SEQUENCE IF NOT EXISTS :"schema".oid_sequenz;
CREATE TABLE IF NOT EXISTS :"schema".reltab (
	id bigint NOT NULL,
	source text NOT NULL,
	role text NOT NULL,
	rid text,
	seqnr integer NOT NULL DEFAULT 0
);
