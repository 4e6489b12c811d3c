/*
 * Decides which database object id a Fachobjekt receives during import: either a fresh id from the
 * OID sequence or the id of a stored object with the same GUID. All the work happens in the
 * constructor, and callers read the results through the getters afterwards. Stored ids are looked
 * up by BELRITOR_ID in the target table. In historising mode, the newest stored object is exported
 * and its attribute values are compared before its id is reused. When an id is reused,
 * findeKonzObjekte collects related ids of conceptual associations from the relation table into
 * konzObj.
 */
package de.belritor.sql.util;

import de.belritor.oklabi.AnyType;
import de.belritor.oklabi.Datenbestand;
import de.belritor.oklabi.Eigenschaft;
import de.belritor.oklabi.Enumerator;
import de.belritor.oklabi.Fachobjekt;
import de.belritor.oklabi.Objektart;
import de.belritor.oklabi.eMeldTyp;
import de.belritor.oklabi.eProtokollTyp;
import de.belritor.oklabi.eTyp;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class FoIdentifizierer {
	
    public static String getBelritorId() {
    	return belritorId;
    }
    
    public static String getInternId() {
        return internId;
    }
    
	public Fachobjekt getFachobjekt() {
		return fachObjekt;
	}
	
	public boolean getIstIdentifiziert() {
		return istIdentifiziert;
	}
	
	public boolean getHatGuid() {
		return hatGuid;
	}
	
	public boolean getNeueOid() {
		return neueOid;
	}
	
	public boolean getNeueGuid() {
		return neueGuid;
	}
	
	/**
	 * Only a 32-character GUID is split into dash-separated groups when formatting is requested;
	 * any other value, including null, is returned as stored.
	 */
	public String getObjektGuid(boolean bFormatted) {
		if (bFormatted && objektGuid != null && objektGuid.length() == 32) {
			return (objektGuid.substring(0, 8) + "-" + objektGuid.substring(8, 12) + "-" + objektGuid.substring(12, 16) + "-" +
					objektGuid.substring(16, 20) + "-" + objektGuid.substring(20, 32));
		}
		
		return objektGuid;
	}
	
	public long getLetzteOid() {
		return letzteOid;
	}
	
	public long getObjektOid() {
		return objektOid;
	}
	
	public boolean getOklabiOid() {
		return oklabiOid;
	}
	
    public void setOklabiOid(boolean val) {
    	oklabiOid = val;
    }
	
	public boolean getHatOid() {
		return hatOid;
	}
	
	public String getGmlId() {
		return gmlId;
	}
	
	/**
	 * Maps the class name of an association target to the set of related ids found for this
	 * object; it stays null until findeRelationen reads a non-empty related id.
	 */
	HashMap<String, HashSet<String>> konzObj = null;
	
	public HashMap<String, HashSet<String>> getKonzObjekte() {
	    // Callers never receive null; when nothing was found, a new empty map is returned and it
	    // is not kept.
	    return (konzObj != null) ? konzObj : new HashMap<String, HashSet<String>>();
	}
	
	// GUID is the part after the last '.', or the id without a leading '#'
	public static String gibGUID(String id) {
		// With "ns.12.abc" the part after the last dot gives "ABC", with "#abc" the '#' is dropped
		// giving "ABC", and any other text is only upper-cased.
		int pos = id.lastIndexOf(".");
		if (pos >= 0) {
			pos++;
		}
		else {
			pos = id.startsWith("#") ? 1 : 0;
		}
		
		return id.substring(pos).toUpperCase(Locale.GERMANY);
	}

    public FoIdentifizierer(DbVerbindung verb, DbMetadaten meta, Fachobjekt fObj, String table, boolean bTable, boolean bGuid, String enc, boolean useInternalId) throws Exception {
        // A missing object is logged as a warning before the exception is thrown.
        if (fObj == null) {
            String msg = "Fachobjekt darf nicht NULL sein.";
            Db2Belritor.protokolliere(-1, msg, eMeldTyp.warnung, eProtokollTyp.meldungen);
            throw new Exception(msg);
        }
		fachObjekt = fObj;
		istIdentifiziert = false;
		hatOid = true;
		neueOid = neueGuid = false;
		hatGuid = bGuid;
		objektGuid = "";
		oklabiOid = useInternalId;
		// Long.MIN_VALUE marks ids that are not yet determined; letzteOid keeps it unless stored
		// rows are found.
		letzteOid = objektOid = Long.MIN_VALUE;
		
		objektZustaende = null;
		gmlId = null;
		
		String msg = "";
		boolean bReferenz = fObj.IstReferenz();
		AnyType any = fObj.Gib("InternId");

		// For a reference the InternId is required, because its GUID is derived from it below.
		if (!any.IstUnbelegt())
		    gmlId = (String) any.Gib();
		else if (bReferenz) {
		    msg = "Fehler bei Bestimmung der GUID eines Fachobjektes, gmlId bei Referenz ist unbelegt.";
		    Db2Belritor.protokolliere(-1, msg, eMeldTyp.warnung, eProtokollTyp.meldungen);
		    throw new Exception(msg);
		}
		

		// Without GUID handling there is no key to look up, so the object always gets a fresh id.
		if (!bGuid) {
		    objektOid = naechsteOid(verb, meta, fObj);
			neueOid = true;
			return;
		}
		
		if (bReferenz)
			objektGuid = gibGUID(gmlId);
		else {
			any = fObj.Gib("BELRITOR_ID");
			
			// A missing BELRITOR_ID is generated here; because a freshly generated GUID cannot match
			// a stored row, the database lookup is skipped further down.
			if (any.IstUnbelegt()) {
				neueGuid = true;
				fObj.SetzeOKSTRAID();
				any = fObj.Gib("BELRITOR_ID");
			}
			
			if (any.IstUnbelegt()) {
			    msg = "Fehler bei Bestimmung der GUID eines Fachobjektes mit id " + gmlId;
			    Db2Belritor.protokolliere(-1, msg, eMeldTyp.warnung, eProtokollTyp.meldungen);
			    throw new Exception(msg);
			}
			objektGuid = ((String) any.Gib()).toUpperCase(Locale.GERMANY);
		}
		
		if (neueGuid) {
			objektOid = naechsteOid(verb, meta, fObj);
			neueOid = true;
			return;
		}
		
		// getStates queries only when bTable is set; otherwise the list is empty and the object is
		// handled as new.
		objektZustaende = getStates(verb, table, objektGuid, bTable);

		if (objektZustaende.isEmpty()) {
			
			// A reference must point to a stored object, so an unknown one aborts instead of
			// receiving a new id.
			if (bReferenz) {
				msg = "Referenziertes Fachobjekt mit id " + gmlId + " existiert nicht in der Datenbank.";
				Db2Belritor.protokolliere(-1, msg, eMeldTyp.warnung, eProtokollTyp.meldungen);
				throw new Exception(msg);
			}
				
			objektOid = naechsteOid(verb, meta, fObj);
			neueOid = true;
			return;
		}

		// When several stored rows share the GUID, the highest id counts as the latest state; for
		// example, ids 7 and 12 give 12.
		long id = Long.MIN_VALUE;
		for (Objektzustand st : objektZustaende) {
		    long nid = st.getObjektId();
			if (nid > id)
				id = nid;
		}

		letzteOid = id;
		
		// Without historisation a GUID match alone is enough to reuse the stored id.
		if (!DbMetadaten.getHistorisierend()) {
		    istIdentifiziert = true;
			objektOid = id;
			findeKonzObjekte(verb, enc);
			return;
		}
		
		Datenbestand bestand = null;
		Enumerator enumer = null;
		
		try {
			Db2Belritor d2o = new Db2Belritor(meta, enc, false);
			bestand = Datenbestand.Erzeuge(fObj.GibVersion());
			String[] klassen = {fObj.GibObjektartname()};
			String objId = String.valueOf(id);

			// Exports the stored object with that id into a temporary data set so it can be
			// compared with the incoming one; the id is passed as a quoted SQL literal.
			boolean bStatus = d2o.exportiere(verb, bestand, klassen, "'" + objId + "'");
			
			if (!bStatus) {
				objektOid = naechsteOid(verb, meta, fObj);
				neueOid = true;
				msg = "Fehler bei der Suche nach Fachobjekt zur OID " + objId + ". Es wird die neue OID " + objektOid + " vergeben.";
			    Db2Belritor.protokolliere(-1, msg, eMeldTyp.warnung, eProtokollTyp.meldungen);
				return;
			}

			Fachobjekt exi = null;
			// A stored InternId may take the form namespace.classOID.id or
			// namespace.classOID.GUID, so both forms are built; with namespace "ns", class OID 5
			// and id 12 the first is "ns.5.12".
			String prefixedOid = d2o.getNamespace();
			prefixedOid += "." + fObj.GibObjektart().GibOID() + ".";
			String prefixedGuid = prefixedOid + objektGuid;
			prefixedOid += objId;

			enumer = bestand.GibEnumerator();

			while (!enumer.IstBeendet()) {
				Fachobjekt fo = (Fachobjekt) enumer.GibObjekt();
				
				any = fo.Gib("InternId");

				if (!any.IstUnbelegt()) {
					String oid = (String)any.Gib();
				
					if (prefixedOid.equals(oid) || prefixedGuid.equals(oid)) {
						exi = fo;
						break;
					}
				}
				enumer.Weiter();
			}
			
			if (exi == null) {
				objektOid = naechsteOid(verb, meta, fObj);
				neueOid = true;
				msg = "Fachobjekt zur OID " + objId + " im Datenbestand nicht gefunden. Es wird die neue OID " + objektOid + " vergeben.";
			    Db2Belritor.protokolliere(-1, msg, eMeldTyp.warnung, eProtokollTyp.meldungen);
				bestand.Vernichte();
				return;
			}

			// Any attribute difference gives the incoming object a new id instead of the stored
			// one.
			if (!vergleiche(fObj, exi)) {
				objektOid = naechsteOid(verb, meta, fObj);
				neueOid = true;
				return;
			}
			istIdentifiziert = true;
			objektOid = id;
			findeKonzObjekte(verb, enc);
			return;
		}
		finally {
		    // The temporary data set and its enumerator are released on every exit, including the
		    // early returns.
		    if (bestand != null) {
				bestand.Vernichte();
			}
			
			if (enumer != null) {
				enumer.Vernichte();
			}
		}
    }
	
	private void findeKonzObjekte(DbVerbindung verb, String enc) throws Exception {
	    // Relations are looked up only after a stored id has been reused for this object.
	    if (!istIdentifiziert || fachObjekt == null) {
	        return;
        }
	    
	    Objektart oa = fachObjekt.GibObjektart();
	    List<Eigenschaft> liste = oa.GibEigenschaften(true);
	    
	    for (Eigenschaft eig : liste) {
	        // Only explicit object-valued properties are considered, and associations without a
	        // target class or whose target class is not conceptual are skipped.
	        if (eig.GibTyp().equals(eTyp.objectType) && !eig.IstImplizit()) {
	        	Objektart asso = eig.GibAssoziation();
	        	
	        	if (asso == null || !asso.IstKonzeptionell())
	        		continue;
	            if (!findeRelationen(verb, enc, String.valueOf(objektOid), eig.GibName(), oa.GibName(),asso.GibName()))
	            	throw new Exception("Fehler bei Suche nach Relationen des Fachobjektes zur OID " + objektOid);
	        }
	    }
	}

	
	private boolean findeRelationen(DbVerbindung verb, String enc, String oid, String rolle, String objArtName, String konzName) throws Exception {
		boolean ok = true;
		ResultSet rsRelTab = null;
		String zwtab = DbMetadaten.GibTabelle(verb.getDbMetadaten(), DbVerbindung.getReltab());
		// Single quotes in the values are doubled so they stay inside the SQL string literals, and
		// the source comparison is case-insensitive.
		String sql = "SELECT rid FROM " + zwtab + " WHERE id= '" + oid.replace("'", "''") + "' AND lower(source) = '"+ objArtName.toLowerCase(Locale.GERMANY).replace("'", "''") +"' AND role='"+ rolle.replace("'", "''") +"' ORDER BY seqnr";
		DbVerbindung dbv = null;
		
		try {
			// The query runs on a separate connection created from verb; that connection and the
			// result set are closed in finally.
			dbv = DbVerbindung.ErzeugePGVerbindung(verb);
			rsRelTab = dbv.PGDatenLesen(sql, enc);
			
			if (rsRelTab != null) 
				while (rsRelTab.next()) {
					String rid = rsRelTab.getString(1);
					if (rid != null && !rid.isEmpty()) {
						// Related ids are grouped by target class name, and the HashSet drops
						// repeated ids.
						if (konzObj == null) {
							konzObj = new HashMap<>();
							HashSet<String> entry = new HashSet<String>();
							entry.add(rid);
							konzObj.put(konzName, entry);
						}
						else {
							if (!konzObj.containsKey(konzName)) {
								HashSet<String> entry = new HashSet<String>();
								entry.add(rid);
								konzObj.put(konzName, entry);
							}
							else {
								if (!konzObj.get(konzName).contains(rid))
									  konzObj.get(konzName).add(rid);
							}
						}
						
					}
				}
		}
		catch (Exception ex) {
			// Failures are logged as errors and reported by returning false instead of being
			// rethrown.
			ok = false;
			Db2Belritor.protokolliere(-1, ex.getMessage(), eMeldTyp.fehler, eProtokollTyp.meldungen);
		}
		finally {
			if (rsRelTab != null && !rsRelTab.isClosed())
				rsRelTab.close();
		   
			if (dbv != null) {
				dbv.SchliessePG();
				dbv = null;
			}
		}
		
		return ok;
	}

	private boolean vergleiche(Fachobjekt f1, Fachobjekt f2) throws Exception {
		// Objects of different classes or versions never match; otherwise every explicit property
		// must agree in presence, count, type, multiplicity and ordering, and in value except for
		// object references and geometries.
		if (!f1.GibObjektartname().equals(f2.GibObjektartname()) || 
				!f1.GibVersion().IstGleich(f2.GibVersion()))
			return false;
		
		Objektart oa = f1.GibObjektart();
		List<Eigenschaft> liste = oa.GibEigenschaften(true);
		int count = 0;
		
		for (Eigenschaft eig : liste) {
		    if (eig.IstImplizit())
		        continue;
			String name = eig.GibName();
			AnyType any = f1.Gib(name);
			AnyType other = f2.Gib(name);

			// A property that is empty in one object must also be empty in the other; such empty
			// pairs pass but are not counted.
			if (any.IstUnbelegt()) {
			    if (!other.IstUnbelegt())
			        return false;
				continue;
			}
			
			count++;
		    if (other.IstUnbelegt())
		    	return false;
				
			if ((any.GibAnzahl() != other.GibAnzahl()) ||
					!any.GibTyp().equals(other.GibTyp()) ||
					any.IstMehrwertig() != other.IstMehrwertig() ||
					any.IstGeordnet() != other.IstGeordnet()) {
				return false;
			}

			// object references and geometries are not compared by value
			eTyp typ = any.GibTyp();
			if (eTyp.objectType.equals(typ) || eTyp.geoType.equals(typ)) {
		    	continue;
		    }

			if (!any.IstGleich(other)) {
		    	return false;
		    }
		}
		
		// At least one populated property must have matched, so two objects with no populated
		// explicit properties are not treated as equal.
		return (count > 0);
	}
	private List<Objektzustand> getStates(DbVerbindung verb, String table, String guid, boolean bTable) throws Exception {
		ArrayList<Objektzustand> res = new ArrayList<>();
		
		if (bTable) {
		    String sqlstmt = String.format("SELECT oid from %s WHERE %s='%s';", table, belritorId, guid.replace("'", "''"));
		    ResultSet rs = verb.PGDatenLesen(sqlstmt, null);
	    
		    if (rs != null) {
		    	while (rs.next()) {
		    		String oid = rs.getString(1);
		    		
		    		// A single non-numeric oid empties the whole result, so the object is then
		    		// treated as not found.
		    		if (!oid.matches("\\d+")) {
		    			res.clear();
		    			break;
		    		}
		        	res.add(new Objektzustand(Long.parseLong(oid), table));
		        }
		        rs.close();
		    }
		}
		
		return res;
	}
	
	private long naechsteOid(DbVerbindung verb, DbMetadaten meta, Fachobjekt fObj) throws Exception {
		// With internal ids the object's own identifier is returned and the database sequence is
		// not touched.
		if (oklabiOid) {
			return fObj.GibIdentifizierer();
		}
		// The first request in a run fetches from the sequence and reserves one id for each object
		// in the data set; later requests are served from the counter stored in meta.
		if (meta.getNaechsteKennung() < 0) {
			long id = nextOid(verb, meta, fObj.GibDatenbestand().GibAnzahl());
		    meta.setNaechsteKennung(id);
					
		    return id;
		}
		else {
		    return meta.getInkrementiereKennung();
		}
	}
	
	private long nextOid(DbVerbindung verb, DbMetadaten meta) throws Exception {
		return nextOid(verb, meta, 0);
	}
	
	private long nextOid(DbVerbindung verb, DbMetadaten meta, int anz) throws Exception {
		String tab = DbMetadaten.GibTabelle(meta, DbVerbindung.getOidSequenz());
		String sqlstmt = String.format("SELECT nextval('%s');", tab);
    	ResultSet rs = verb.PGDatenLesen(sqlstmt, null);
    	int status = 0;
    	long oid = 0;

	    if (rs != null) {
	        while (rs.next()) {
	        	oid = rs.getLong(1);
	            ++status;
	        }
	        rs.close();
	    }
	    
	    // The nextval query must return exactly one row; zero or several rows cause an exception.
	    if (status != 1)
			throw new Exception("Fehler bei Beschaffung einer neuen Objekt-ID.");
	    
	    // reserve the ids for all objects of the data set
	    if (anz > 0) {
			// setval with is_called true makes the next nextval return oid+anz+1; for example,
			// nextval 100 with 5 objects sets the sequence to 105, so the next fetch yields 106.
			sqlstmt = String.format("SELECT setval('%s', %d, true);", tab, oid + anz);
	    	status = verb.PGDatenAendern(sqlstmt);
	    	
			// A negative status from the update is treated as failure.
			if (status < 0)
				throw new Exception("Fehler bei Reservierung von neuen Objekt-IDs.");
	    }
	
        return oid;
	}
	
	private static final String belritorId = "BELRITOR_ID";
    private static final String internId = "InternId";

	private Fachobjekt fachObjekt;
	private boolean istIdentifiziert;
	private boolean hatGuid;
	private boolean neueOid;
	private boolean neueGuid;
	private String objektGuid;
	private long letzteOid;
	private long objektOid;
	private boolean oklabiOid;
	private boolean hatOid;
	private List<Objektzustand> objektZustaende;
	private String gmlId;
}
