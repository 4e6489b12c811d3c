/*
 * Small stand-in for the class library de.belritor.oklabi: an object of a data set with the values
 * of its properties.
 */
package de.belritor.oklabi;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class Fachobjekt {

	Fachobjekt(Datenbestand bestand, Objektart oa, long identifizierer, boolean referenz) {
		this.bestand = bestand;
		this.objektart = oa;
		this.identifizierer = identifizierer;
		this.referenz = referenz;
	}

	/**
	 * The values of the property; an empty AnyType where nothing is set.
	 */
	public AnyType Gib(String name) {
		AnyType any = werte.get(name);
		return (any != null) ? any : new AnyType(null, List.of());
	}

	public void Setze(String name, Object... werte) {
		Eigenschaft eig = null;
		for (Eigenschaft e : objektart.GibEigenschaften(true)) {
			if (e.GibName().equals(name))
				eig = e;
		}
		this.werte.put(name, new AnyType(eig, List.of(werte)));
	}

	/**
	 * Gives the object a new GUID of 32 upper-case hex digits.
	 */
	public void SetzeOKSTRAID() {
		Setze("BELRITOR_ID", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT));
	}

	public boolean IstReferenz() {
		return referenz;
	}

	public String GibObjektartname() {
		return objektart.GibName();
	}

	public Objektart GibObjektart() {
		return objektart;
	}

	public Version GibVersion() {
		return bestand.GibVersion();
	}

	public long GibIdentifizierer() {
		return identifizierer;
	}

	public Datenbestand GibDatenbestand() {
		return bestand;
	}

	private final Datenbestand bestand;
	private final Objektart objektart;
	private final long identifizierer;
	private final boolean referenz;
	private final HashMap<String, AnyType> werte = new HashMap<>();
}
