/*
 * Holds PostgreSQL connection settings as plain strings: server, database, schema, port, user name
 * and password. All of them default to empty except the port. The port is kept as text and
 * converted on each read.
 */
package de.belritor.sql.util;

public class DbParameter {
	
	/**
	 * Always reports false; the class keeps no cancel state.
	 */
	public boolean getIstAbgebrochen() {
		return false;
	}
	
	public String getServer() {
		return server;
	}
	
	public void setServer(String value) {
		server = value;
	}

	public String getDatenbank() {
		return datenbank;
	}
	
	public void setDatenbank(String value) {
		datenbank = value;
	}
	
	public String getSchema() {
		return schema;
	}
	
	public void setSchema(String value) {
		schema = value;
	}
	
	public int getPortnummer() {
		int nr;
		
		// A non-numeric port text such as "abc" is replaced by "5432", and 5432 is returned.
		try {
			nr = Integer.parseInt(portnummer);
		}
		catch (Exception ex) {
			portnummer = "5432";
			nr = 5432;
		}
		
		return nr;
	}
	
	public void setPortnummer(int value) {
		portnummer = String.valueOf(value);
	}
	
	public String getBenutzername() {
		return benutzername;
	}
	
	public void setBenutzername(String value) {
		benutzername = value;
	}
	
	public String getPasswort() {
		return passwort;
	}
	
	public void setPasswort(String value) {
		passwort = value;
	}

	private String server = "";
	private String datenbank = "";
	private String schema = "";
	private String portnummer = "5432";
	private String benutzername = "";
	private String passwort = "";
}
