/*
 * Small stand-in for the class library de.belritor.oklabi: a data set of objects of one version.
 */
package de.belritor.oklabi;

import java.util.ArrayList;
import java.util.List;

public class Datenbestand {

	public static Datenbestand Erzeuge(Version version) {
		return new Datenbestand(version);
	}

	/**
	 * A new object of the class; its identifier is its number in the data set.
	 */
	public Fachobjekt ErzeugeObjekt(Objektart oa) {
		Fachobjekt fo = new Fachobjekt(this, oa, objekte.size() + 1, false);
		objekte.add(fo);
		return fo;
	}

	/**
	 * A reference: an object known only by its InternId.
	 */
	public Fachobjekt ErzeugeReferenz(Objektart oa, String internId) {
		Fachobjekt fo = new Fachobjekt(this, oa, objekte.size() + 1, true);
		fo.Setze("InternId", internId);
		objekte.add(fo);
		return fo;
	}

	public Enumerator GibEnumerator() {
		return new Enumerator(new ArrayList<>(objekte));
	}

	public int GibAnzahl() {
		return objekte.size();
	}

	public Version GibVersion() {
		return version;
	}

	public void Vernichte() {
		objekte.clear();
	}

	private Datenbestand(Version version) {
		this.version = version;
	}

	private final Version version;
	private final List<Fachobjekt> objekte = new ArrayList<>();
}
