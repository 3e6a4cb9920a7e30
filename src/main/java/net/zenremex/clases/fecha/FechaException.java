package net.zenremex.clases.fecha;

/**
 * Texto o valor que no es una fecha válida.
 */
public class FechaException extends Exception
{
	public FechaException(String mensaje)
	{
		super(mensaje);
	}
}
