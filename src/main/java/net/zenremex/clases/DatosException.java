package net.zenremex.clases;

/**
 * Error de acceso a datos. El mensaje es lo único que llega al llamante.
 */
public class DatosException extends Exception
{
	public DatosException(String mensaje)
	{
		super(mensaje);
	}
}
