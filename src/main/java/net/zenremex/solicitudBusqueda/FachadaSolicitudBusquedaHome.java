/*
 * EJB home whose create() returns a remote FachadaSolicitudBusqueda and may also fail with
 * DatosException.
 */
package net.zenremex.solicitudBusqueda;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

import net.zenremex.clases.DatosException;

public interface FachadaSolicitudBusquedaHome extends EJBHome
{
	public FachadaSolicitudBusqueda create() throws CreateException , RemoteException , DatosException;
}
