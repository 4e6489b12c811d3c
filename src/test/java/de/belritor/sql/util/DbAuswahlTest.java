/*
 * Checks how DbAuswahl takes its choices from the user settings in DbMetadaten. For a key given
 * more than once the last value counts, and the EPSG code passed to Befuelle is used when the
 * settings name none that the enumeration knows. None of the tests needs a database, and only the
 * last one touches a file.
 */
package de.belritor.sql.util;

import static org.junit.Assert.*;

import de.belritor.oklabi.eKoordRefSys;
import java.io.File;
import org.junit.Test;

public class DbAuswahlTest {

	@Test
	public void befuelltAusDenLetztenEinstellungen() throws Exception {
		DbMetadaten meta = new DbMetadaten("daten");
		meta.SetzeBenutzerEinstellung("encoding", "utf8");
		meta.SetzeBenutzerEinstellung("encoding", "Latin1");
		meta.SetzeBenutzerEinstellung("dimension", "4");
		meta.SetzeBenutzerEinstellung("coordrefsys", "31467");
		meta.SetzeBenutzerEinstellung("genericgeometry", "Ja");
		meta.SetzeBenutzerEinstellung("express", "nein");
		DbAuswahl auswahl = new DbAuswahl("Test", false);
		auswahl.setDimension(2);
		// The expected encoding is the last value, Latin1, under its Java name. The dimension
		// comes out as 3, not the 4 from the settings or the 2 set before. The setting 31467 wins
		// over the 4326 passed in.
		auswahl.Befuelle(meta, 4326);
		assertEquals("iso-8859-1", auswahl.getGewaehlteKodierung());
		assertEquals(3, auswahl.getDimension());
		assertEquals(eKoordRefSys.GK3, auswahl.getGewaehltesSRS());
		assertTrue(auswahl.getGenerischeGeometrie());
		assertFalse(auswahl.getExpressGeometrie());
		assertEquals("", auswahl.getProtokolldatei());
	}

	@Test
	public void referenzsystemAusArgumentOderUTM32N() {
		DbAuswahl auswahl = new DbAuswahl("Test", false);
		DbMetadaten meta = new DbMetadaten("daten");
		meta.SetzeBenutzerEinstellung("coordrefsys", "99999");
		// An unknown code such as 99999 falls back to the argument 4326. A text that is no number
		// gives UTM32N even though 4326 is passed. Without settings the argument counts, and an
		// unknown argument gives UTM32N.
		auswahl.Befuelle(meta, 4326);
		assertEquals(eKoordRefSys.WGS84, auswahl.getGewaehltesSRS());
		meta.SetzeBenutzerEinstellung("coordrefsys", "x");
		auswahl.Befuelle(meta, 4326);
		assertEquals(eKoordRefSys.UTM32N, auswahl.getGewaehltesSRS());
		auswahl.Befuelle(null, 4326);
		assertEquals(eKoordRefSys.WGS84, auswahl.getGewaehltesSRS());
		auswahl.Befuelle(null, 1);
		assertEquals(eKoordRefSys.UTM32N, auswahl.getGewaehltesSRS());
	}

	@Test
	public void protokolldateiWirdNurBeimUeberschreibenGeloescht() throws Exception {
		File datei = File.createTempFile("protokoll", ".log");
		DbAuswahl auswahl = new DbAuswahl("Test", false);
		DbMetadaten meta = new DbMetadaten("daten");
		meta.SetzeBenutzerEinstellung("overwrite", "nein");
		// The path is stored with spaces around it and expected back trimmed. The file is deleted
		// only once the last overwrite value, true, allows it.
		meta.SetzeBenutzerEinstellung("protokoll", " " + datei.getPath() + " ");
		auswahl.Befuelle(meta, 25832);
		assertTrue(datei.exists());
		assertFalse(auswahl.getUeberschreiben());
		meta.SetzeBenutzerEinstellung("overwrite", "true");
		auswahl.Befuelle(meta, 25832);
		assertFalse(datei.exists());
		assertTrue(auswahl.getUeberschreiben());
		assertEquals(datei.getPath(), auswahl.getProtokolldatei());
	}
}
