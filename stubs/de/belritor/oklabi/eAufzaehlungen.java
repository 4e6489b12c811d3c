/*
 * Small stand-in for the class library de.belritor.oklabi: the enumerations Umgebung can name.
 */
package de.belritor.oklabi;

public enum eAufzaehlungen {
	tKoordRefSys
}
