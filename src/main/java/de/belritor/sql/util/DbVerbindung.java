/*
 * One PostgreSQL connection over JDBC, opened with autocommit off so that Transaction commits and
 * rolls back the work done on it. A failed query or change is logged and reported by its result.
 */
package de.belritor.sql.util;

import de.belritor.oklabi.eMeldTyp;
import de.belritor.oklabi.eProtokollTyp;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DbVerbindung {

	public DbVerbindung(DbParameter par) throws SQLException {
		this(par, new DbMetadaten(par.getSchema()));
	}

	private DbVerbindung(DbParameter par, DbMetadaten meta) throws SQLException {
		parameter = par;
		metadaten = meta;
		String url = "jdbc:postgresql://" + par.getServer() + ":" + par.getPortnummer() + "/" + par.getDatenbank();
		con = DriverManager.getConnection(url, par.getBenutzername(), par.getPasswort());
		con.setAutoCommit(false);
	}

	/**
	 * A second connection with the same settings and the same metadata.
	 */
	public static DbVerbindung ErzeugePGVerbindung(DbVerbindung verb) throws SQLException {
		return new DbVerbindung(verb.parameter, verb.metadaten);
	}

	public Connection GibPGSqlConnection() {
		return con;
	}

	public DbMetadaten getDbMetadaten() {
		return metadaten;
	}

	public void SchliessePG() throws SQLException {
		con.close();
	}

	/**
	 * The query's rows, or null when it fails; closing the result set closes its statement. JDBC
	 * always hands back Java strings, so the encoding changes nothing.
	 */
	public ResultSet PGDatenLesen(String sql, String enc) {
		try {
			Statement st = con.createStatement();
			st.closeOnCompletion();
			return st.executeQuery(sql);
		} catch (SQLException ex) {
			Db2Belritor.protokolliere(-1, ex.getMessage(), eMeldTyp.fehler, eProtokollTyp.meldungen);
			return null;
		}
	}

	/**
	 * The number of changed rows, 0 for a statement that returns rows, negative when it fails.
	 */
	public int PGDatenAendern(String sql) {
		try (Statement st = con.createStatement()) {
			return st.execute(sql) ? 0 : st.getUpdateCount();
		} catch (SQLException ex) {
			Db2Belritor.protokolliere(-1, ex.getMessage(), eMeldTyp.fehler, eProtokollTyp.meldungen);
			return -1;
		}
	}

	public static String getReltab() {
		return "reltab";
	}

	public static String getOidSequenz() {
		return "oid_sequenz";
	}

	private final DbParameter parameter;
	private final DbMetadaten metadaten;
	private final Connection con;
}
