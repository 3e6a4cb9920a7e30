/*
 * SUSTITUTO del servicio de identificación y sesión de usuario, que estas máquinas no tienen:
 * una sesión hecha con los valores que se le dan (usuario, comunidad, entidad gestora, ámbito de
 * tratamiento y entidades accesibles), igual para cualquier módulo y proceso.
 */
package local.seguridad;

import java.util.List;

public class SesionUsuarioLocal implements InterfaceSesionUsuario
{
	private final String idUsuario;
	private final String codigoComunidadOrigen;
	private final String idEntidadGestora;
	private final String ambitoTratamiento;
	private final List entidades;

	public SesionUsuarioLocal(String idUsuario, String codigoComunidadOrigen, String idEntidadGestora, String ambitoTratamiento, List entidades)
	{
		this.idUsuario = idUsuario;
		this.codigoComunidadOrigen = codigoComunidadOrigen;
		this.idEntidadGestora = idEntidadGestora;
		this.ambitoTratamiento = ambitoTratamiento;
		this.entidades = entidades;
	}

	public String getIdUsuario()
	{
		return idUsuario;
	}

	public String getCodigoComunidadOrigen()
	{
		return codigoComunidadOrigen;
	}

	public String getAmbitoTratamientoRegistros(String modulo, String proceso)
	{
		return ambitoTratamiento;
	}

	public List getEntidadesSegunAmbito(String modulo, String proceso)
	{
		return entidades;
	}

	public String getIdEntidadGestora()
	{
		return idEntidadGestora;
	}
}
