/*
 * Small stand-in for the class library de.belritor.oklabi: the text of an enumeration's value.
 */
package de.belritor.oklabi;

public class Umgebung {

	/**
	 * The name of the value, or "<" + value + ">" for a value the enumeration does not know.
	 */
	public static String GibTextZuWert(eAufzaehlungen aufz, int wert) {
		try {
			return eKoordRefSys.getEnum(wert).name();
		} catch (Ausnahme ex) {
			return "<" + wert + ">";
		}
	}
}
