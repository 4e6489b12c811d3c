/*
 * Reads stored objects back from the database into a data set of the class library, and writes the
 * back end's log messages. The constructor's flag is kept for its callers; the export reads none.
 */
package de.belritor.sql.util;

import de.belritor.oklabi.Datenbestand;
import de.belritor.oklabi.Eigenschaft;
import de.belritor.oklabi.Fachobjekt;
import de.belritor.oklabi.Objektart;
import de.belritor.oklabi.eMeldTyp;
import de.belritor.oklabi.eProtokollTyp;
import de.belritor.oklabi.eTyp;

import java.sql.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class Db2Belritor {

	public Db2Belritor(DbMetadaten meta, String enc, boolean bFlag) {
		this.meta = meta;
		this.enc = enc;
	}

	public static void protokolliere(int nr, String msg, eMeldTyp typ, eProtokollTyp ptyp) {
		System.err.println(typ + ": " + msg);
	}

	public String getNamespace() {
		return meta.getSchema();
	}

	/**
	 * For each class, its stored rows whose oid is among ids (a list of quoted SQL literals) become
	 * objects of that class in the data set.
	 */
	public boolean exportiere(DbVerbindung verb, Datenbestand bestand, String[] klassen, String ids) {
		String sqlRel = "SELECT rid FROM " + DbMetadaten.GibTabelle(meta, DbVerbindung.getReltab()) + " WHERE id = ? AND lower(source) = lower(?) AND role = ? ORDER BY seqnr";
		try (PreparedStatement ps = verb.GibPGSqlConnection().prepareStatement(sqlRel)) {
			for (String name : klassen) {
				Objektart oa = Objektart.GibObjektart(name);
				ResultSet rs = (oa == null) ? null : verb.PGDatenLesen("SELECT * FROM " + DbMetadaten.GibTabelle(meta, name) + " WHERE oid IN (" + ids + ")", enc);
				if (rs == null) {
					protokolliere(-1, "Objektart " + name + " kann nicht gelesen werden.", eMeldTyp.fehler, eProtokollTyp.meldungen);
					return false;
				}
				try (rs) {
					while (rs.next()) {
						long oid = rs.getLong("oid");
						Fachobjekt fo = bestand.ErzeugeObjekt(oa);
						fo.Setze("BELRITOR_ID", rs.getString("belritor_id"));
						fo.Setze("InternId", getNamespace() + "." + oa.GibOID() + "." + oid);
						for (Eigenschaft eig : oa.GibEigenschaften(false)) {
							List<Object> werte = new ArrayList<>();
							if (eig.GibTyp().equals(eTyp.objectType)) {
								ps.setLong(1, oid);
								ps.setString(2, name);
								ps.setString(3, eig.GibName());
								try (ResultSet rsRel = ps.executeQuery()) {
									while (rsRel.next())
										werte.add(rsRel.getString(1));
								}
							} else if (eig.IstMehrwertig()) {
								Array arr = rs.getArray(eig.GibName());
								if (arr != null)
									werte.addAll(List.of((Object[]) arr.getArray()));
							} else if (rs.getObject(eig.GibName()) != null) {
								werte.add(rs.getObject(eig.GibName()));
							}
							if (!werte.isEmpty())
								fo.Setze(eig.GibName(), werte.toArray());
						}
					}
				}
			}
			return true;
		} catch (Exception ex) {
			protokolliere(-1, ex.getMessage(), eMeldTyp.fehler, eProtokollTyp.meldungen);
			return false;
		}
	}

	private final DbMetadaten meta;
	private final String enc;
}
