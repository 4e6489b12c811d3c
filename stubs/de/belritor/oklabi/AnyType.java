/*
 * Small stand-in for the class library de.belritor.oklabi: the values of one property of an
 * object. A value that no property of the class declares is a single text.
 */
package de.belritor.oklabi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnyType {

	AnyType(Eigenschaft eig, List<Object> werte) {
		this.eig = eig;
		this.werte = werte;
	}

	public boolean IstUnbelegt() {
		return werte.isEmpty();
	}

	public Object Gib() {
		return werte.isEmpty() ? null : werte.get(0);
	}

	public int GibAnzahl() {
		return werte.size();
	}

	public eTyp GibTyp() {
		return (eig != null) ? eig.GibTyp() : eTyp.stringType;
	}

	public boolean IstMehrwertig() {
		return eig != null && eig.IstMehrwertig();
	}

	public boolean IstGeordnet() {
		return eig != null && eig.IstGeordnet();
	}

	/**
	 * The same values by their text, in the same order only where the property is ordered.
	 */
	public boolean IstGleich(AnyType other) {
		return texte().equals(other.texte());
	}

	private List<String> texte() {
		List<String> liste = new ArrayList<>();
		for (Object o : werte)
			liste.add(String.valueOf(o));
		if (!IstGeordnet())
			Collections.sort(liste);
		return liste;
	}

	private final Eigenschaft eig;
	private final List<Object> werte;
}
