/*
 * Small stand-in for the class library de.belritor.oklabi: coordinate reference systems with their
 * EPSG code.
 */
package de.belritor.oklabi;

public enum eKoordRefSys {
	WGS84(4326), GK3(31467), UTM32N(25832);

	eKoordRefSys(int code) {
		this.code = code;
	}

	public static eKoordRefSys getEnum(int code) throws Ausnahme {
		for (eKoordRefSys e : values()) {
			if (e.code == code)
				return e;
		}
		throw new Ausnahme("Unbekanntes Koordinatenreferenzsystem " + code);
	}

	private final int code;
}
