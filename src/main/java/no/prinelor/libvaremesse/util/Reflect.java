/*
 * Reports whether an object's class has a public no-argument method of the given name, inherited
 * ones included.
 */
package no.prinelor.libvaremesse.util;

public class Reflect {

	@SuppressWarnings ("unused") 
	public static boolean hasMethod (Object aObjectToCheckForMethod, String aMethodName) {
		boolean hasMethod = false;
		
		try {
			aObjectToCheckForMethod.getClass().getMethod(aMethodName);
			hasMethod = true;
		}
		catch (NoSuchMethodException e) {
			hasMethod = false;
		}
		
		return hasMethod;
	}
}
