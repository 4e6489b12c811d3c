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
		return textBoxServerText;
	}
	
	public void setServer(String value) {
		textBoxServerText = value;
	}

	public String getDatenbank() {
		return textBoxDatenbankText;
	}
	
	public void setDatenbank(String value) {
		textBoxDatenbankText = value;
	}
	
	public String getSchema() {
		return textBoxSchemaText;
	}
	
	public void setSchema(String value) {
		textBoxSchemaText = value;
	}
	
	public int getPortnummer() {
		int nr;
		
		// A non-numeric port text such as "abc" is replaced by "5432", and 5432 is returned.
		try {
			nr = Integer.parseInt(textBoxPortnummerText);
		}
		catch (Exception ex) {
			ex.getMessage();
			textBoxPortnummerText = "5432";
			nr = 5432;
		}
		
		return nr;
	}
	
	public void setPortnummer(int value) {
		textBoxPortnummerText = String.valueOf(value);
	}
	
	public String getBenutzername() {
		return textBoxBenutzernameText;
	}
	
	public void setBenutzername(String value) {
		textBoxBenutzernameText = value;
	}
	
	public String getPasswort() {
		return textBoxPasswortText;
	}
	
	public void setPasswort(String value) {
		textBoxPasswortText = value;
	}

	private String textBoxServerText = "";
	private String textBoxDatenbankText = "";
	private String textBoxSchemaText = "";
	private String textBoxPortnummerText = "5432";
	private String textBoxBenutzernameText = "";
	private String textBoxPasswortText = "";
}
