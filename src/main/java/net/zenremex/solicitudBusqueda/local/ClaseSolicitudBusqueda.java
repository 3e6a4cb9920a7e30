/*
 * Base for the request data-access classes: keeps the JDBC connection that subclasses run their
 * calls on, converts between Timestamp and Fecha strings, and builds SQL IN conditions.
 */
package net.zenremex.solicitudBusqueda.local;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.List;

import net.zenremex.clases.fecha.Fecha;
import net.zenremex.clases.fecha.FechaException;
import net.zenremex.solicitudBusqueda.util.CtesSolicitudBusqueda;

import org.apache.log4j.Logger;

public class ClaseSolicitudBusqueda implements CtesSolicitudBusqueda
{
	protected Connection con;
	static Logger logger = Logger.getLogger(ClaseSolicitudBusqueda.class);

	public ClaseSolicitudBusqueda(Connection pcon)
	{
		super();
		con=pcon;
	}

	protected String timestampAString(Timestamp fecha) throws FechaException
	{
		// A null date yields null, so the Fecha conversion is skipped.
		if (fecha==null)
			return null;

		Fecha claseFecha=new Fecha(fecha);
		return claseFecha.fechaAString();
	}
	
	protected Timestamp fechaFormateada(String valor) throws FechaException
	{
		if (valor==null)
			return null;

		Fecha f=new Fecha(valor);
		return f.fecha2Timestamp();
	}
	
	// Genera "columna IN (a,b,...)" con los ambitos, o cadena vacia si no hay
	protected String generaCondicionAmbitos(List ambitos,String columnaBDD)
	{
		// A null or empty list yields an empty string rather than an IN clause with nothing in it.
		if (ambitos!=null && ambitos.size()>0)
		{
			StringBuffer condicionAmbitos=new StringBuffer(columnaBDD + " IN (");
			for (int i=0;i<ambitos.size();i++)
				condicionAmbitos.append(ambitos.get(i) + ",");
			// Swaps the trailing comma for the closing parenthesis: [3,7] on column AMB gives "AMB
			// IN (3,7)". Values are appended as their toString text, unquoted.
			condicionAmbitos.replace(condicionAmbitos.length()-1,condicionAmbitos.length(),")");
			return condicionAmbitos.toString();
		}
		else return "";
	}
}
