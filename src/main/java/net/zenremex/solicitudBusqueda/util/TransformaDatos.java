package net.zenremex.solicitudBusqueda.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.obj.InfoSoli;

public class TransformaDatos
{
	/**
	 * Devuelve los datos generales de la solicitud: sus entradas CAM_, sin las listas AGR_.
	 */
	public static HashMap obtenDatosGeneralesAltaSoli(InfoSoli infoSoli)
	{
		HashMap datosGenerales=new HashMap();
		for (Iterator it=infoSoli.entrySet().iterator();it.hasNext();)
		{
			Map.Entry entrada=(Map.Entry)it.next();
			if (String.valueOf(entrada.getKey()).startsWith("CAM_"))
				datosGenerales.put(entrada.getKey(),entrada.getValue());
		}
		return datosGenerales;
	}
}
