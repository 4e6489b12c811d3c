/*
 * Runs against the database of Beispiel.parameter. It checks that a second connection shares the
 * metadata object and that a query returns rows. It also checks that PGDatenAendern gives 0 for a
 * statement returning rows and the count of changed rows otherwise, and that failures give null or
 * a negative number.
 */
package de.belritor.sql.util;

import static org.junit.Assert.*;

import java.sql.ResultSet;
import org.junit.Test;

public class DbVerbindungTest {

	@Test
	public void verbindetFragtAbUndAendert() throws Exception {
		DbVerbindung verb = new DbVerbindung(Beispiel.parameter());
		DbVerbindung zweite = DbVerbindung.ErzeugePGVerbindung(verb);
		try {
			assertSame(verb.getDbMetadaten(), zweite.getDbMetadaten());
			ResultSet rs = zweite.PGDatenLesen("SELECT current_database()", "UTF8");
			assertTrue(rs.next());
			assertEquals(Beispiel.parameter().getDatenbank(), rs.getString(1));
			rs.close();
			assertEquals(0, verb.PGDatenAendern("SELECT 1"));
			assertEquals(2, verb.PGDatenAendern("INSERT INTO daten.reltab (id, source, role) VALUES (1, 'a', 'b'), (1, 'a', 'c')"));
		} finally {
			// Autocommit is off, so this rollback removes the two inserted reltab rows.
			verb.GibPGSqlConnection().rollback();
			verb.SchliessePG();
			zweite.SchliessePG();
		}
	}

	@Test
	public void fehlerGebenNullOderNegativ() throws Exception {
		DbVerbindung verb = new DbVerbindung(Beispiel.parameter());
		assertNull(verb.PGDatenLesen("SELECT * FROM daten.fehlt", null));
		// PostgreSQL refuses further statements after an error until the transaction is rolled
		// back, so the UPDATE fails only for its own missing table.
		verb.GibPGSqlConnection().rollback();
		assertTrue(verb.PGDatenAendern("UPDATE daten.fehlt SET x = 1") < 0);
		verb.SchliessePG();
	}
}
