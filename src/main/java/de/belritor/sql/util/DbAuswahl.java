/*
 * Holds the options for a database read or write: encoding, coordinate dimension, reference
 * system, geometry flags, overwrite, log file, cancel flag and BELRITOR version. Befuelle overwrites
 * these from the user settings in DbMetadaten. For each key it uses the last value in that key's
 * list, and values that fail to parse fall back to fixed defaults. The static overwriteDefault is
 * shared by all instances and copied into each new one by the constructor. It must therefore be
 * set before construction to take effect.
 */
package de.belritor.sql.util;

import de.belritor.oklabi.Ausnahme;
import de.belritor.oklabi.Umgebung;
import de.belritor.oklabi.Version;
import de.belritor.oklabi.eAufzaehlungen;
import de.belritor.oklabi.eKoordRefSys;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

public class DbAuswahl {
	
	/**
	 * Clears the cancel flag and copies the shared overwrite default at construction time, so
	 * changing the default later does not affect this instance.
	 */
	public DbAuswahl(String beschr, boolean bWrite) {
		abbruch = false;
		ueberschreiben = overwriteDefault;
	}
	
	public void Befuelle(DbMetadaten meta, int srs)
	{
		// The srs argument is applied before the null check, so it takes effect even when meta is
		// null; if converting the code throws, the system falls back to UTM32N.
		try {
			eSrs = eKoordRefSys.getEnum(srs);
		} catch (Exception ex) {
			eSrs = eKoordRefSys.UTM32N;
		}

	    if (meta == null) {
	        return;
        }

		List<String> wert;
		String val;
		
		// Encoding names are compared in lower case and only the UTF-8 and Latin-1 spellings are
		// recognized; any other value leaves the encoding unchanged.
		wert = meta.GibBenutzerEinstellung("encoding");
		if (wert != null && wert.size() > 0) {
			val = (wert.get(wert.size() - 1)).toLowerCase(Locale.GERMANY);
			if ("utf8".equals(val) || "utf-8".equals(val))
				setGewaehlteKodierung("UTF-8");
			else if ("latin1".equals(val) || "iso-8859-1".equals(val)) {
				setGewaehlteKodierung("iso-8859-1");
			}
		}
		
		wert = meta.GibBenutzerEinstellung("dimension");
		if (wert != null && wert.size() > 0) {
			try {
				// A non-numeric value makes parseInt throw, and a value outside 2..3 makes
				// setDimension throw; either way dimension is then set to 3, so "4" or "x" both
				// end up as 3.
				setDimension(Integer.parseInt(wert.get(wert.size() - 1)));
			} catch (Exception ex) {
				try {
					setDimension(3);
				}
				catch (Exception ex1) {
				}
			}
		}
		
		wert = meta.GibBenutzerEinstellung("coordrefsys");
		if (wert != null && wert.size() > 0) {
			try {
				// Codes whose display text contains '<' are ignored and the current SRS is kept; a
				// non-numeric code resets the SRS to UTM32N.
				int crs = Integer.parseInt(wert.get(wert.size() - 1));
				// unknown reference systems are rendered as "<...>" text
				if (!Umgebung.GibTextZuWert(eAufzaehlungen.tKoordRefSys, crs).contains("<"))
					setGewaehltesSRS(eKoordRefSys.getEnum(crs));
			}
			catch (Exception ex) {
				setGewaehltesSRS(eKoordRefSys.UTM32N);
			}
		}
		
		// Boolean settings accept 1, t, j, ja or true in any case; any other value sets the flag
		// to false rather than leaving it unchanged.
		wert = meta.GibBenutzerEinstellung("genericgeometry");
		if (wert != null && wert.size() > 0) {
			val = (wert.get(wert.size() - 1)).toLowerCase(Locale.GERMANY);
			setGenerischeGeometrie(("1".equals(val) || "t".equals(val) || "j".equals(val) || "ja".equals(val) || "true".equals(val)));
		}
		
		wert = meta.GibBenutzerEinstellung("express");
		if (wert != null && wert.size() > 0) {
			val = (wert.get(wert.size() - 1)).toLowerCase(Locale.GERMANY);
			setExpressGeometrie(("1".equals(val) || "t".equals(val) || "j".equals(val) || "ja".equals(val) || "true".equals(val)));
		}
		
		wert = meta.GibBenutzerEinstellung("reducegeometry");
		if (wert != null && wert.size() > 0) {
			val = (wert.get(wert.size() - 1)).toLowerCase(Locale.GERMANY);
			setReduzierteGeometrie(("1".equals(val) || "t".equals(val) || "j".equals(val) || "ja".equals(val) || "true".equals(val)));
		}
		
		boolean bOverwrite = false;
		wert = meta.GibBenutzerEinstellung("overwrite");
		if (wert != null && wert.size() > 0) {
			val = (wert.get(wert.size() - 1)).toLowerCase(Locale.GERMANY);
			bOverwrite = ("1".equals(val) || "t".equals(val) || "j".equals(val) || "ja".equals(val) || "true".equals(val));
			setUeberschreiben(bOverwrite);
		}
		
		// The log path is trimmed; when there is no protokoll setting, the log file becomes the
		// empty string, which makes getProtokollieren return false.
		wert = meta.GibBenutzerEinstellung("protokoll");
		val = "";
		if (wert != null && wert.size() > 0) {
	        val  = wert.get(wert.size() - 1).trim();
	        File fi = new File(val);
	        try {
	            if(!fi.exists()) {
	                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fi)));
		            br.close();
		            fi.delete();
	            } 
	            else if(bOverwrite) {
		            fi.delete();
	            }
	        } catch(Exception ex) {
	        }
		}
		setProtokolldatei(val);
	}
	
	/**
	 * Defaults lazily to version 1.15.0 on the first call when no version was set; Version.Erzeuge
	 * may throw Ausnahme.
	 */
	public Version getGewaehlteVersion() throws Ausnahme {
		if (version == null) {
		    version=Version.Erzeuge(1,15,0);
        }
		
		return version;
	}
	
	public void setGewaehlteVersion(Version value) {
		version = value;
	}
	
	public eKoordRefSys getGewaehltesSRS() {
		return eSrs;
	}
	
	public void setGewaehltesSRS(eKoordRefSys value) {
		eSrs = value;
	}
	
	public String getGewaehlteKodierung() {
		// An encoding set to null or to blanks is stored empty and reported as "UTF8"; the initial
		// value is "utf-8".
		return kodierung.isEmpty() ? "UTF8" : kodierung;
	}
	
	public void setGewaehlteKodierung(String value) {
		kodierung = (value != null) ? value.trim() : "";
	}
	
	public boolean getUeberschreiben() {
		return ueberschreiben;
	}
	
	public void setUeberschreiben(boolean value) {
		ueberschreiben = value;
	}
	
	public boolean getGenerischeGeometrie() {
		return geoGenerisch;
	}
	
	public void setGenerischeGeometrie(boolean value) {
		geoGenerisch = value;
	}
	
	public boolean getExpressGeometrie() {
		return geoExpress;
	}
	
	public void setExpressGeometrie(boolean value) {
		geoExpress = value;
	}
	
	public boolean getReduzierteGeometrie() {
		return geoReduziert;
	}
	
	public void setReduzierteGeometrie(boolean value) {
		geoReduziert = value;
	}
	
	public boolean getProtokollieren() {
		// Logging counts as active only when it is enabled and a non-blank log file path is set.
		return (protokollieren && (!protokoll.trim().isEmpty()));
	}
	
	public void setProtokollieren(boolean value) {
		protokollieren = value;
	}
	
	public String getProtokolldatei() {
		return protokoll;
	}
	
	public void setProtokolldatei(String value) {
		protokoll = value;
	}

    public int getDimension() {
        return dimension;
    }
    
    public void setDimension(int value) throws Exception {
        // Only 2 and 3 are accepted; any other value throws and leaves the current dimension
        // unchanged.
        if (value < 2 || value > 3)
            throw new Exception("Dimension " + value + " wird nicht unterst\u00fctzt.");
        dimension = value;
    }
    
    public boolean getIstAbgebrochen() {
        return abbruch;
    }
    
    public void setIstAbgebrochen(boolean value) {
        abbruch = value;
    }
    
    public static boolean getOverwriteDefault() {
    	return overwriteDefault;
    }
    
    public static void setOverwriteDefault(boolean val) {
    	overwriteDefault = val;
    }
    
    private boolean abbruch = false;
    private String kodierung = "utf-8";
    private int dimension = 3;
    private boolean protokollieren = false;
    private String protokoll = "";
    private boolean geoReduziert = true;
    private boolean geoExpress = true;
    private boolean geoGenerisch = false;
    private boolean ueberschreiben = true;
    private eKoordRefSys eSrs = eKoordRefSys.UTM32N;
	
    private Version version = null;
    /**
     * Shared by all instances and read only by the constructor.
     */
    private static boolean overwriteDefault = true;
}
