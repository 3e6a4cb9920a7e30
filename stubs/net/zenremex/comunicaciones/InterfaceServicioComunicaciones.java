/*
 * SUSTITUTO del servicio Tuxedo IODEMPAX del nodo estatal (sondeo/emparejamiento estatal), que
 * estas máquinas no tienen. La respuesta se calcula de la petición recibida: una fila de
 * resultados por cada ámbito de búsqueda de la solicitud y el total en CAM_SREST_NUM_TOT. Una
 * petición sin clave (CAM_SOL_SEC) se responde además con un error.
 */
package net.zenremex.comunicaciones;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import local.seguridad.InterfaceSesionUsuario;

import net.obj.InfoComunicaciones;
import net.obj.InfoSoli;

public class InterfaceServicioComunicaciones
{
	public InfoComunicaciones solicitudSondeoEmparejamientoEstatal(InterfaceSesionUsuario isu, InfoComunicaciones peticion)
	{
		InfoComunicaciones respuesta = new InfoComunicaciones();
		Object clave = peticion.get("CAM_SOL_SEC");
		List ambitos = (List) peticion.get("AGR_SOLI_AMB_BUS_DEM");
		ArrayList resultados = new ArrayList();
		for (int i = 0; ambitos != null && i < ambitos.size(); i++)
		{
			HashMap resultado = new HashMap();
			resultado.put("CAM_SOL_SEC", clave);
			resultado.put("CAM_SREST_COD_RES", ((Map) ambitos.get(i)).get("CAM_SABD_AMBI_BUS_COD"));
			resultados.add(resultado);
		}
		respuesta.put("AGR_SOLI_RES_SON_EST", resultados);
		respuesta.put("CAM_SREST_NUM_TOT", String.valueOf(resultados.size()));
		if (clave == null)
		{
			InfoSoli errores = new InfoSoli();
			errores.addError("SOLICITUD SIN CLAVE");
			respuesta.putAll(errores);
		}
		return respuesta;
	}
}
