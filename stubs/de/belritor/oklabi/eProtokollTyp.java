/*
 * Small stand-in for the class library de.belritor.oklabi: the logs a message goes to.
 */
package de.belritor.oklabi;

public enum eProtokollTyp {
	meldungen
}
