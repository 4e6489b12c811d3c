/*
 * Small stand-in for the class library de.belritor.oklabi: a version of the object catalogue.
 */
package de.belritor.oklabi;

public class Version {

	public static Version Erzeuge(int haupt, int neben, int revision) throws Ausnahme {
		if (haupt < 0 || neben < 0 || revision < 0)
			throw new Ausnahme("Ung\u00fcltige Version " + haupt + "." + neben + "." + revision);
		return new Version(haupt, neben, revision);
	}

	public boolean IstGleich(Version v) {
		return v != null && haupt == v.haupt && neben == v.neben && revision == v.revision;
	}

	private Version(int haupt, int neben, int revision) {
		this.haupt = haupt;
		this.neben = neben;
		this.revision = revision;
	}

	private final int haupt;
	private final int neben;
	private final int revision;
}
