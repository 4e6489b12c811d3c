/*
 * Checks against the database how FoIdentifizierer gives an object its oid and GUID. The oid comes
 * from the id sequence, from the object's number in the data set, or from a row in
 * daten.pruefobjekt with the same GUID. Each test starts from an empty table with no reltab rows
 * of that class. Rows a test commits itself must be removed by that test, as the last reltab
 * cleanup does.
 */
package de.belritor.sql.util;

import static org.junit.Assert.*;

import de.belritor.oklabi.Datenbestand;
import de.belritor.oklabi.Eigenschaft;
import de.belritor.oklabi.Fachobjekt;
import de.belritor.oklabi.Objektart;
import de.belritor.oklabi.Version;
import de.belritor.oklabi.eTyp;
import java.sql.PreparedStatement;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FoIdentifiziererTest {

	private static final String TABELLE = "daten.pruefobjekt";
	private static final String GUID = "0123456789ABCDEF0123456789ABCDEF";
	private static final Objektart ABSCHNITT = new Objektart("Abschnitt", 2, true);
	/**
	 * Abschnitt is conceptual, and the multi-valued object property abschnitt points to it. That
	 * is why its reltab rows are expected under the name Abschnitt.
	 */
	private static final Objektart PRUEF = new Objektart("Pruefobjekt", 5, false,
			new Eigenschaft("name", eTyp.stringType, false, false, false, null),
			new Eigenschaft("abschnitt", eTyp.objectType, false, true, true, ABSCHNITT));

	private DbVerbindung verb;
	private Datenbestand bestand;

	@Before
	public void verbinde() throws Exception {
		verb = new DbVerbindung(Beispiel.parameter());
		verb.PGDatenAendern("CREATE TABLE IF NOT EXISTS " + TABELLE + " (oid bigint, belritor_id text, name text)");
		verb.PGDatenAendern("DELETE FROM " + TABELLE);
		verb.PGDatenAendern("DELETE FROM daten.reltab WHERE source = 'pruefobjekt'");
		verb.GibPGSqlConnection().commit();
		bestand = Datenbestand.Erzeuge(Version.Erzeuge(1, 15, 0));
	}

	@After
	public void trenne() throws Exception {
		// The historising flag is static and so shared by every connection. It is reset here so
		// that no later test inherits it.
		DbMetadaten.setHistorisierend(false);
		verb.GibPGSqlConnection().rollback();
		verb.SchliessePG();
	}

	private Fachobjekt objekt(String guid, String name) {
		Fachobjekt fo = bestand.ErzeugeObjekt(PRUEF);
		if (guid != null)
			fo.Setze("BELRITOR_ID", guid);
		fo.Setze("name", name);
		return fo;
	}

	/**
	 * The fifth constructor argument is always true here. With false, as in one test below, a
	 * stored GUID still gives a new oid.
	 */
	private FoIdentifizierer identifiziere(Fachobjekt fo, boolean bGuid, boolean internId) throws Exception {
		return new FoIdentifizierer(verb, verb.getDbMetadaten(), fo, TABELLE, true, bGuid, "UTF8", internId);
	}

	private void speichere(long oid, String guid, String name) throws Exception {
		PreparedStatement ps = verb.GibPGSqlConnection().prepareStatement("INSERT INTO " + TABELLE + " VALUES (?, ?, ?)");
		ps.setLong(1, oid);
		ps.setString(2, guid);
		ps.setString(3, name);
		ps.executeUpdate();
		ps.close();
	}

	private long sequenz() throws Exception {
		return TransactionTest.zahl(verb, "SELECT last_value FROM daten.oid_sequenz");
	}

	/**
	 * Identifying one object reserves ids for all three objects of the data set. If the first gets
	 * 100, last_value becomes 103 and the second object gets 101.
	 */
	@Test
	public void ohneGuidReserviertIdsFuerDenDatenbestand() throws Exception {
		Fachobjekt erstes = objekt(GUID, "a");
		Fachobjekt zweites = objekt(null, "b");
		objekt(null, "c");
		FoIdentifizierer ident = identifiziere(erstes, false, false);
		long oid = ident.getObjektOid();
		assertTrue(ident.getNeueOid());
		assertEquals(oid + 3, sequenz());
		assertEquals(oid + 1, identifiziere(zweites, false, false).getObjektOid());
	}

	@Test
	public void interneIdsLassenDieSequenzUnberuehrt() throws Exception {
		objekt(null, "a");
		long vorher = sequenz();
		// With internal ids the second object of the data set gets 2, its number there, and the
		// sequence does not move.
		assertEquals(2, identifiziere(objekt(null, "b"), false, true).getObjektOid());
		assertEquals(vorher, sequenz());
	}

	@Test
	public void neueUndFehlendeGuidGebenNeueIds() throws Exception {
		// A lower-case GUID counts as given, not new, and comes back in upper case. With true it
		// is split into 8-4-4-4-12 digits.
		FoIdentifizierer ident = identifiziere(objekt(GUID.toLowerCase(), "a"), true, false);
		assertTrue(ident.getNeueOid());
		assertFalse(ident.getNeueGuid());
		assertEquals("01234567-89AB-CDEF-0123-456789ABCDEF", ident.getObjektGuid(true));
		ident = identifiziere(objekt(null, "b"), true, false);
		assertTrue(ident.getNeueOid() && ident.getNeueGuid());
		assertTrue(ident.getObjektGuid(false).matches("[0-9A-F]{32}"));
		assertTrue(ident.getObjektGuid(true).matches("[0-9A-F]{8}-([0-9A-F]{4}-){3}[0-9A-F]{12}"));
	}

	@Test
	public void gespeicherteGuidNimmtHoechsteIdUndKonzeptObjekte() throws Exception {
		// Of two stored rows with the same GUID, the highest oid, 12, is taken. Its reltab rows
		// for the role abschnitt fill the conceptual objects.
		speichere(7, GUID, "a");
		speichere(12, GUID, "a");
		verb.PGDatenAendern("INSERT INTO daten.reltab VALUES (12, 'pruefobjekt', 'abschnitt', 'A1', 1), (12, 'pruefobjekt', 'abschnitt', 'A2', 2)");
		verb.GibPGSqlConnection().commit();
		FoIdentifizierer ident = identifiziere(objekt(GUID, "b"), true, false);
		assertTrue(ident.getIstIdentifiziert());
		assertEquals(12, ident.getObjektOid());
		assertEquals(Set.of("A1", "A2"), ident.getKonzObjekte().get("Abschnitt"));
		ident = new FoIdentifizierer(verb, verb.getDbMetadaten(), objekt(GUID, "b"), TABELLE, false, true, "UTF8", false);
		assertTrue(ident.getNeueOid());
		// These reltab rows were committed, so the rollback in trenne would not remove them.
		verb.PGDatenAendern("DELETE FROM daten.reltab WHERE source = 'pruefobjekt'");
		verb.GibPGSqlConnection().commit();
	}

	@Test
	public void historisierendVergleichtDasGespeicherteObjekt() throws Exception {
		// With historising, a stored row counts only when its values match. The differing name
		// gives a new oid, and 20 is kept as the last oid.
		DbMetadaten.setHistorisierend(true);
		speichere(20, GUID, "Hauptstrasse");
		FoIdentifizierer gleich = identifiziere(objekt(GUID, "Hauptstrasse"), true, false);
		assertTrue(gleich.getIstIdentifiziert());
		assertEquals(20, gleich.getObjektOid());
		FoIdentifizierer anders = identifiziere(objekt(GUID, "Nebenweg"), true, false);
		assertTrue(anders.getNeueOid());
		assertNotEquals(20, anders.getObjektOid());
		assertEquals(20, anders.getLetzteOid());
	}

	@Test
	public void ohneZielOderGespeichertesObjektImDatenbestand() throws Exception {
		// The property ziel is object-valued but names no class. The stored GUID still gives oid
		// 50, but with historising and internal ids on, a new oid is expected, both before and
		// after the class's own table exists.
		Objektart ohneZiel = new Objektart("Ohneziel", 6, false, new Eigenschaft("ziel", eTyp.objectType, false, false, false, null));
		Fachobjekt fo = bestand.ErzeugeObjekt(ohneZiel);
		fo.Setze("BELRITOR_ID", GUID);
		speichere(50, GUID, "a");
		verb.GibPGSqlConnection().commit();
		assertEquals(50, identifiziere(fo, true, false).getObjektOid());
		DbMetadaten.setHistorisierend(true);
		assertTrue(identifiziere(fo, true, true).getNeueOid());
		verb.GibPGSqlConnection().rollback();
		verb.PGDatenAendern("CREATE TABLE daten.ohneziel (oid bigint, belritor_id text)");
		assertTrue(identifiziere(fo, true, true).getNeueOid());
	}

	@Test
	public void referenzNimmtGuidAusInternId() throws Exception {
		speichere(30, GUID, "a");
		// The InternId has the form schema.class oid.GUID, as Db2Belritor writes it. The GUID in
		// it is found although it is in lower case. A GUID that is not stored, or no object at
		// all, makes the constructor throw.
		FoIdentifizierer ident = identifiziere(bestand.ErzeugeReferenz(PRUEF, "daten.5." + GUID.toLowerCase()), true, false);
		assertTrue(ident.getIstIdentifiziert());
		assertEquals(30, ident.getObjektOid());
		Fachobjekt fehlt = bestand.ErzeugeReferenz(PRUEF, "daten.5.FFFF");
		assertThrows(Exception.class, () -> identifiziere(fehlt, true, false));
		assertThrows(Exception.class, () -> identifiziere(null, true, false));
	}
}
