/*
 * Small stand-in for the class library de.belritor.oklabi: its exception.
 */
package de.belritor.oklabi;

public class Ausnahme extends Exception {

	public Ausnahme(String text) {
		super(text);
	}
}
