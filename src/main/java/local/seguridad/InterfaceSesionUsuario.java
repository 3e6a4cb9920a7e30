package local.seguridad;

import java.io.Serializable;
import java.util.List;

/**
 * Datos del usuario en sesión. Lo entregan los llamantes del módulo.
 */
public interface InterfaceSesionUsuario extends Serializable
{
	public String getIdUsuario();

	public String getCodigoComunidadOrigen();

	// Ámbito de tratamiento de registros del usuario para el módulo y proceso ("G" y "H": todos)
	public String getAmbitoTratamientoRegistros(String modulo, String proceso);

	// Entidades a las que accede el usuario según su ámbito en el módulo y proceso
	public List getEntidadesSegunAmbito(String modulo, String proceso);

	public String getIdEntidadGestora();
}
