/*
 * Small stand-in for the class library de.belritor.oklabi: a property of a class; an object-valued
 * one names the class it is associated with.
 */
package de.belritor.oklabi;

public class Eigenschaft {

	public Eigenschaft(String name, eTyp typ, boolean implizit, boolean mehrwertig, boolean geordnet, Objektart assoziation) {
		this.name = name;
		this.typ = typ;
		this.implizit = implizit;
		this.mehrwertig = mehrwertig;
		this.geordnet = geordnet;
		this.assoziation = assoziation;
	}

	public String GibName() {
		return name;
	}

	public eTyp GibTyp() {
		return typ;
	}

	public boolean IstImplizit() {
		return implizit;
	}

	public boolean IstMehrwertig() {
		return mehrwertig;
	}

	public boolean IstGeordnet() {
		return geordnet;
	}

	public Objektart GibAssoziation() {
		return assoziation;
	}

	private final String name;
	private final eTyp typ;
	private final boolean implizit;
	private final boolean mehrwertig;
	private final boolean geordnet;
	private final Objektart assoziation;
}
