package net.util.datos;

import java.util.List;

public class UtilesConsultas
{
	// Oracle admite como mucho 1000 expresiones en una lista IN
	private static final int MAXIMO_IN=1000;

	/**
	 * Genera "(columna IN ('a','b',...) OR columna IN (...))" con los valores como literales
	 * entrecomillados, en listas de MAXIMO_IN valores.
	 */
	public String generaCondicionORMasiva(List valores, String columna)
	{
		StringBuffer condicion=new StringBuffer("(");
		for (int i=0;i<valores.size();i++)
		{
			if (i%MAXIMO_IN==0)
				condicion.append(i==0?"":") OR ").append(columna).append(" IN (");
			else
				condicion.append(",");
			condicion.append("'").append(String.valueOf(valores.get(i)).replace("'","''")).append("'");
		}
		return condicion.append("))").toString();
	}
}
