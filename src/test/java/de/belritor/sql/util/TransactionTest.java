/*
 * Checks Transaction with two connections. A rolled-back insert leaves no reltab row tagged
 * TransactionTest, and a committed one is seen by the second connection. zahl reads the first
 * column of the first row and is also used by FoIdentifiziererTest.
 */
package de.belritor.sql.util;

import static org.junit.Assert.*;

import java.sql.ResultSet;
import org.junit.Test;

public class TransactionTest {

	static long zahl(DbVerbindung verb, String sql) throws Exception {
		ResultSet rs = verb.PGDatenLesen(sql, null);
		rs.next();
		long wert = rs.getLong(1);
		rs.close();
		return wert;
	}

	private static long zaehle(DbVerbindung verb) throws Exception {
		return zahl(verb, "SELECT count(*) FROM daten.reltab WHERE source = 'TransactionTest'");
	}

	@Test
	public void rollbackVerwirftUndCommitBehaelt() throws Exception {
		DbVerbindung verb = new DbVerbindung(Beispiel.parameter());
		DbVerbindung andere = DbVerbindung.ErzeugePGVerbindung(verb);
		Transaction trans = new Transaction(verb);
		String insert = "INSERT INTO daten.reltab (id, source, role) VALUES (1, 'TransactionTest', 'r')";
		try {
			trans.begin();
			verb.PGDatenAendern(insert);
			trans.rollback();
			assertEquals(0, zaehle(verb));
			verb.PGDatenAendern(insert);
			trans.commit();
			assertEquals(1, zaehle(andere));
		} finally {
			// The committed row is deleted and the deletion committed, so a rerun starts from zero
			// rows.
			verb.PGDatenAendern("DELETE FROM daten.reltab WHERE source = 'TransactionTest'");
			trans.commit();
			verb.SchliessePG();
			andere.SchliessePG();
		}
	}
}
