/*
 * Example of a caller: identifies the objects named on the command line (GUID=name, or a name alone
 * for an object without GUID) as objects of the class Strasse, stores the new ones in one
 * transaction and prints each GUID, oid and whether it was new or found. The connection comes from
 * PGHOST, PGPORT, PGDATABASE, PGUSER and PGPASSWORD, with the values of db/setup.sh by default.
 */
package de.belritor.sql.util;

import de.belritor.oklabi.Datenbestand;
import de.belritor.oklabi.Eigenschaft;
import de.belritor.oklabi.Enumerator;
import de.belritor.oklabi.Fachobjekt;
import de.belritor.oklabi.Objektart;
import de.belritor.oklabi.eTyp;

import java.sql.PreparedStatement;

public class Beispiel {

	public static DbParameter parameter() {
		DbParameter par = new DbParameter();
		par.setServer(umgebung("PGHOST", "localhost"));
		par.setPortnummer(Integer.parseInt(umgebung("PGPORT", "5432")));
		par.setDatenbank(umgebung("PGDATABASE", "belritor"));
		par.setSchema("daten");
		par.setBenutzername(umgebung("PGUSER", "belritor"));
		par.setPasswort(umgebung("PGPASSWORD", "belritor"));
		return par;
	}

	private static String umgebung(String name, String standard) {
		String wert = System.getenv(name);
		return (wert != null) ? wert : standard;
	}

	public static void main(String[] args) throws Exception {
		DbVerbindung verb = new DbVerbindung(parameter());
		DbMetadaten meta = verb.getDbMetadaten();
		meta.SetzeBenutzerEinstellung("encoding", "utf8");
		DbAuswahl auswahl = new DbAuswahl("Beispiel", true);
		auswahl.Befuelle(meta, 25832);

		Objektart strasse = new Objektart("Strasse", 1, false, new Eigenschaft("name", eTyp.stringType, false, false, false, null));
		String tabelle = DbMetadaten.GibTabelle(meta, strasse.GibName());
		verb.PGDatenAendern("CREATE TABLE IF NOT EXISTS " + tabelle + " (oid bigint PRIMARY KEY, belritor_id text, name text)");
		Datenbestand bestand = Datenbestand.Erzeuge(auswahl.getGewaehlteVersion());
		for (String arg : args) {
			String[] teile = arg.split("=", 2);
			Fachobjekt fo = bestand.ErzeugeObjekt(strasse);
			if (teile.length == 2)
				fo.Setze("BELRITOR_ID", teile[0]);
			fo.Setze("name", teile[teile.length - 1]);
		}

		Transaction trans = new Transaction(verb);
		trans.begin();
		PreparedStatement insert = verb.GibPGSqlConnection().prepareStatement("INSERT INTO " + tabelle + " (oid, belritor_id, name) VALUES (?, ?, ?)");
		Enumerator enumer = bestand.GibEnumerator();
		while (!enumer.IstBeendet()) {
			Fachobjekt fo = (Fachobjekt) enumer.GibObjekt();
			FoIdentifizierer ident = new FoIdentifizierer(verb, meta, fo, tabelle, true, true, auswahl.getGewaehlteKodierung(), false);
			if (!ident.getIstIdentifiziert()) {
				insert.setLong(1, ident.getObjektOid());
				insert.setString(2, ident.getObjektGuid(false));
				insert.setString(3, (String) fo.Gib("name").Gib());
				insert.executeUpdate();
			}
			System.out.println(ident.getObjektGuid(true) + " " + ident.getObjektOid() + (ident.getIstIdentifiziert() ? " gefunden" : " neu"));
			enumer.Weiter();
		}
		trans.commit();
		verb.SchliessePG();
	}
}
