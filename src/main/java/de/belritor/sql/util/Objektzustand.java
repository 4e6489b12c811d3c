/*
 * Pairs an object id with its object kind or table name; both are fixed at construction.
 */
package de.belritor.sql.util;

public class Objektzustand {
	
	public Long getObjektId() {
		return objektId;
	}
	public String getObjektArt() {
		return objektArt;
	}

    public Objektzustand(Long oid, String objArt) {
    	objektId = oid;
    	objektArt = objArt;
    }
    
    private final Long objektId;
    private final String objektArt;
}
