/*
 * Small stand-in for the class library de.belritor.oklabi: a class of the object catalogue with its
 * properties. Each new class is registered under its name.
 */
package de.belritor.oklabi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Objektart {

	public Objektart(String name, long oid, boolean konzeptionell, Eigenschaft... eigenschaften) {
		this.name = name;
		this.oid = oid;
		this.konzeptionell = konzeptionell;
		this.eigenschaften = List.of(eigenschaften);
		klassen.put(name, this);
	}

	public static Objektart GibObjektart(String name) {
		return klassen.get(name);
	}

	public String GibName() {
		return name;
	}

	public long GibOID() {
		return oid;
	}

	public boolean IstKonzeptionell() {
		return konzeptionell;
	}

	/**
	 * All properties with the implicit ones, or only the explicit ones.
	 */
	public List<Eigenschaft> GibEigenschaften(boolean mitImpliziten) {
		List<Eigenschaft> liste = new ArrayList<>();
		for (Eigenschaft eig : eigenschaften) {
			if (mitImpliziten || !eig.IstImplizit())
				liste.add(eig);
		}
		return liste;
	}

	private static final HashMap<String, Objektart> klassen = new HashMap<>();

	private final String name;
	private final long oid;
	private final boolean konzeptionell;
	private final List<Eigenschaft> eigenschaften;
}
