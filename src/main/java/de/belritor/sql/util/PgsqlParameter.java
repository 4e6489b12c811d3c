/*
 * Holds a named parameter with its Java class and a value that can be set later.
 */
package de.belritor.sql.util;

public class PgsqlParameter {
	
	public PgsqlParameter(String nm, Class cls) {
		name = nm;
		clss = cls;
	}
	
	public void setValue(Object o) {
		value = o;
	}
	
	private final String name;
	private final Class clss;
	private Object value;
}
