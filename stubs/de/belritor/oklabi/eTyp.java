/*
 * Small stand-in for the class library de.belritor.oklabi: the value types of a property.
 */
package de.belritor.oklabi;

public enum eTyp {
	objectType, geoType, stringType
}
