/*
 * Small stand-in for the class library de.belritor.oklabi: the types of a log message.
 */
package de.belritor.oklabi;

public enum eMeldTyp {
	warnung, fehler
}
