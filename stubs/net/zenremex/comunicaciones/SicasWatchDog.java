/*
 * SUSTITUTO del vigilante de servicios de la capa de comunicaciones (Tuxedo), que estas máquinas
 * no tienen. Sólo está disponible el servicio que sustituye InterfaceServicioComunicaciones.
 */
package net.zenremex.comunicaciones;

public class SicasWatchDog
{
	public static boolean servicioDisponible(String servicio)
	{
		return "IODEMPAX".equals(servicio);
	}
}
