package net.zenremex.solicitudBusqueda;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import net.zenremex.solicitudBusqueda.util.CtesSolicitudBusqueda;

import org.apache.log4j.Logger;

import weblogic.jndi.Environment;

// Clase que guarda en estatico el contexto JNDI y el objeto FachadaSolicitudBusquedaHome para obtener FachadaSolicitudBusqueda.
public class FactoriaSoliBus
{
	/**
	 * These statics are filled on first use and then reused by every later caller in the same
	 * class loader.
	 */
	static Context ctx = null;
	static FachadaSolicitudBusquedaHome fachadaSolBusHome=null;
	static Logger logger = Logger.getLogger(FactoriaSoliBus.class);

	/**
	 Este método Obtiene un objeto FachadaSolicitudBusqueda.
	 */
	public static FachadaSolicitudBusqueda getFachadaSolBus() throws Exception
	{
		FachadaSolicitudBusqueda ejbFachada = null;
   		try
		{
			try
			{
	            // The initial context is built only once; later calls reuse it.
	            if (ctx==null)
	                ctx = new Environment().getInitialContext();
			}
			catch (NamingException e)
			{
				throw e;
			}

            // The home is looked up only once; after that only create() is called again, until
            // create() fails and the home is looked up anew.
            if (fachadaSolBusHome==null)
   			    fachadaSolBusHome = (FachadaSolicitudBusquedaHome) ctx.lookup(CtesSolicitudBusqueda.JNDI_EJB_FACHADA_SOLICITUD_BUSQUEDA);

			try
			{
				ejbFachada = fachadaSolBusHome.create();
			}
			catch (Exception e)
			{
				// Any failure from create() is replaced by a CreateException carrying a fixed
				// message.
				fachadaSolBusHome=null;
				throw new CreateException("Se ha producido una excepción: CreateException en FactoriaSoliBus.getFachadaSolBus");
			}
		}
		catch (Exception e)
		{
			// This outer catch also wraps the CreateException above, so callers always get a
			// NamingException with a fixed message.
			throw new NamingException("Se ha producido una excepción: NamingException en FactoriaSoliBus.getFachadaSolBus");
		}

		return (ejbFachada);
	}

   	/**
   	 Este método Obtiene un objeto JNDI de SolicitudBusqueda
   	 */
   	public static FachadaSolicitudBusquedaHome getJNDISolBus () throws Exception
   	{
   		// This local context is separate from the static one above: a new context is built on
   		// every call, closed after the lookup, and nothing is cached.
   		Context ctx = null;
   		FachadaSolicitudBusquedaHome home = null;

   		try
   		{
   			try
   			{
   				ctx=new Environment().getInitialContext();
   			}
   			catch (NamingException e)
   			{
   				throw(e);
   			}

   			// This looks up a different JNDI name from getFachadaSolBus.
   			home=(FachadaSolicitudBusquedaHome)ctx.lookup(CtesSolicitudBusqueda.JNDI_EJB_SOLICITUD_BUSQUEDA);
   		}
   		catch (Exception e)
   		{
   			throw (e);
   		}
   		finally
   		{
   			if (ctx!=null) ctx.close();
   		}

   		return (home);
   	}
}
