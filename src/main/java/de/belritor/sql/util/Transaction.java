/*
 * Commits or rolls back work on the connection a DbVerbindung supplies, fetching it again on each
 * call.
 */
package de.belritor.sql.util;

import java.sql.Connection;

/**
 * Kapselt eine Transaktion.
 */
public class Transaction {

	private final DbVerbindung verbindung;

	public Transaction(DbVerbindung verb) {
		this.verbindung = verb;
	}

	public void begin() throws Exception {
		final Connection con = verbindung.GibPGSqlConnection();

		if(con != null) {
			if(!con.getAutoCommit()) {
				// Bei Autocommit = false beginnt die Transaktion implizit
			}		
		}		
	}

	/**
	 * Skipped when the connection is null or in autocommit mode, where each statement is already
	 * committed on its own.
	 */
	public void commit() throws Exception {
		final Connection con = verbindung.GibPGSqlConnection();

		if(con != null) {
			if(!con.getAutoCommit()) {
				con.commit();
			}		
		}		
	}

	/**
	 * Same guards as commit, so nothing is undone under autocommit.
	 */
	public void rollback() throws Exception {
		final Connection con = verbindung.GibPGSqlConnection();

		if(con != null) {
			if(!con.getAutoCommit()) {
				con.rollback();
			}		
		}		
	}
}
