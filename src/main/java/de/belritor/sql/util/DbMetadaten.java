/*
 * Holds what one connection knows of its database: the schema, the user settings (several values
 * per key, in the order given), the id counter of one import and the shared historising flag.
 */
package de.belritor.sql.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DbMetadaten {

	public DbMetadaten(String schema) {
		this.schema = schema;
	}

	public String getSchema() {
		return schema;
	}

	/**
	 * Every value given for the key, in order, or null.
	 */
	public List<String> GibBenutzerEinstellung(String key) {
		return einstellungen.get(key);
	}

	public void SetzeBenutzerEinstellung(String key, String value) {
		einstellungen.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
	}

	/**
	 * The name qualified with the schema, when one is set.
	 */
	public static String GibTabelle(DbMetadaten meta, String name) {
		if (meta == null || meta.schema == null || meta.schema.trim().isEmpty())
			return name;
		return meta.schema.trim() + "." + name;
	}

	public static boolean getHistorisierend() {
		return historisierend;
	}

	public static void setHistorisierend(boolean val) {
		historisierend = val;
	}

	/**
	 * Negative until the first id of an import is fetched from the sequence.
	 */
	public long getNaechsteKennung() {
		return naechsteKennung;
	}

	public void setNaechsteKennung(long val) {
		naechsteKennung = val;
	}

	/**
	 * Hands out the next of the reserved ids.
	 */
	public long getInkrementiereKennung() {
		return ++naechsteKennung;
	}

	private final String schema;
	private final HashMap<String, List<String>> einstellungen = new HashMap<>();
	private long naechsteKennung = -1;
	private static boolean historisierend = false;
}
