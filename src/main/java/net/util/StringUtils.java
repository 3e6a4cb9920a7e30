/*
 * Treats null and a zero-length string as empty; a string of spaces is not empty.
 */
package net.util;

public class StringUtils
{
	public static boolean isEmpty(String cadena)
	{
		return cadena==null || cadena.length()==0;
	}
}
