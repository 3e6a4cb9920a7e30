/*
 * Checked exception with a no-argument constructor and a message constructor.
 */
package net.zenremex.solicitudBusqueda.local;

public class SolicitudNoExisteException extends Exception {

	public SolicitudNoExisteException() {
		super();
	}

	public SolicitudNoExisteException(String msg) {
		super(msg);
	}

}
