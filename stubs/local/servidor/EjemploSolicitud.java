/*
 * EJEMPLO de arranque: hace de servidor (ServidorLocal) y, como los llamantes del módulo, pide la
 * fachada con FactoriaSoliBus.getFachadaSolBus(), da de alta una solicitud completa pequeña con
 * insertarSolicitudCompleta y escribe lo que devuelve consultaSolicitudBusquedaCandidatos.
 */
package local.servidor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import local.seguridad.InterfaceSesionUsuario;
import local.seguridad.SesionUsuarioLocal;

import net.obj.InfoSoli;
import net.zenremex.solicitudBusqueda.FachadaSolicitudBusqueda;
import net.zenremex.solicitudBusqueda.FactoriaSoliBus;

public class EjemploSolicitud
{
	public static void main(String[] args) throws Exception
	{
		ServidorLocal.arrancar();
		InterfaceSesionUsuario isu = new SesionUsuarioLocal("USU01", "07", "10", "E", Arrays.asList(new String[] {"10"}));
		FachadaSolicitudBusqueda fachada = FactoriaSoliBus.getFachadaSolBus();

		InfoSoli solicitud = new InfoSoli();
		solicitud.put("CAM_SOL_SOL_TIP_PROC", "1");
		solicitud.put("CAM_SOL_SOL_ENT", "10");
		solicitud.put("CAM_SOL_OFE_SEC", "500");
		solicitud.put("CAM_SOL_SOL_ESTADO", "2");
		solicitud.put("CAM_SOL_SOL_CAN_CON", "3");
		solicitud.put("CAM_SOL_OCU_COD", "26110019");
		solicitud.put("CAM_SOL_SOL_FEC_INI_PROC", "01/12/2026");
		solicitud.setAmbitoBusqueda(new ArrayList(Arrays.asList(new Map[] {
			entrada("CAM_SABD_AMBI_BUS_COD", "01", "CAM_SABD_SAD_ORD", "1", "CAM_SABD_PRV_COD", "07"),
			entrada("CAM_SABD_AMBI_BUS_COD", "02", "CAM_SABD_SAD_ORD", "2", "CAM_SABD_PAI_COD", "724")})));
		solicitud.setIdiomas(new ArrayList(Arrays.asList(new Map[] {
			entrada("CAM_SIDI_IDI_COD", "EN", "CAM_SIDI_IDI_NIV_HAB", "B2")})));

		String clave = fachada.insertarSolicitudCompleta(isu, solicitud);
		InfoSoli consulta = new InfoSoli();
		consulta.put("CAM_SOL_SEC", clave);
		InfoSoli leida = fachada.consultaSolicitudBusquedaCandidatos(isu, consulta);

		System.out.println("Solicitud " + clave + " dada de alta y leida:");
		for (Object dato : new TreeMap(leida).entrySet())
		{
			Map.Entry e = (Map.Entry) dato;
			if (e.getValue() != null && !"[]".equals(e.getValue().toString()))
				System.out.println("  " + e.getKey() + " = " + e.getValue());
		}
	}

	private static Map entrada(String... clavesYValores)
	{
		Map entrada = new HashMap();
		for (int i = 0; i < clavesYValores.length; i += 2)
			entrada.put(clavesYValores[i], clavesYValores[i + 1]);
		return entrada;
	}
}
