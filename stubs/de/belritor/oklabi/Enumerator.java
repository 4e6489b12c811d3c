/*
 * Small stand-in for the class library de.belritor.oklabi: walks through the objects of a data set.
 */
package de.belritor.oklabi;

import java.util.List;

public class Enumerator {

	Enumerator(List<Fachobjekt> objekte) {
		this.objekte = objekte;
	}

	public boolean IstBeendet() {
		return pos >= objekte.size();
	}

	public Object GibObjekt() {
		return objekte.get(pos);
	}

	public void Weiter() {
		pos++;
	}

	public void Vernichte() {
		objekte = List.of();
	}

	private List<Fachobjekt> objekte;
	private int pos = 0;
}
