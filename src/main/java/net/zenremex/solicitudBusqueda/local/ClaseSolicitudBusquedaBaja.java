/*
 * Deletes search requests and their matching results by calling PKG_SOLI database functions, each
 * of which returns the number of rows removed.
 */
package net.zenremex.solicitudBusqueda.local;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import local.seguridad.InterfaceSesionUsuario;

import net.zenremex.clases.DatosException;

import org.apache.log4j.Logger;

public class ClaseSolicitudBusquedaBaja extends ClaseSolicitudBusqueda
{
	static Logger logger = Logger.getLogger(ClaseSolicitudBusquedaBaja.class);

	public ClaseSolicitudBusquedaBaja(Connection pcon)
	{
		super(pcon);
	}

	public String borraResultadoEmparejamiento(String sol_sec,String sol_ord) throws DatosException
	{
		CallableStatement cs=null;
		try
		{
			// Parameter 1 receives the function's return value, the count of deleted rows, which
			// is read back as a number.
			cs=con.prepareCall("{? = call PKG_SOLI.BORR_SOLI_RESU_EMPA_ESTA(?,?)}");
			cs.registerOutParameter(1,java.sql.Types.NUMERIC);
			cs.setString(2,sol_sec);
			cs.setString(3,sol_ord);
			cs.executeUpdate();

			int registrosEliminados=cs.getInt(1);
			// The finally block closes the statement again; a second close on a JDBC statement has
			// no effect.
			cs.close();
			return String.valueOf(registrosEliminados);
		}
		catch (SQLException sqle)
		{
			logger.error("borraResultadoEmparejamiento",sqle);
			throw new DatosException(sqle.getMessage());
		}
		finally
		{
			// Close failures are only logged at debug level, so they never replace the result or
			// the DatosException.
			try {if (cs!=null)cs.close();} catch (SQLException sqle) {if (logger.isDebugEnabled())logger.debug(getClass().getName()+"| "+sqle.getMessage());}
		}
	}
	
	/**
	 * Runs on the connection passed as pCon, not the one given to the constructor; the deleted
	 * count is only logged, not returned.
	 */
	public void borraSolicitud(Connection pCon,String solSec,InterfaceSesionUsuario isu)throws DatosException
	{
		CallableStatement cs=null;
		try
		{
			cs=pCon.prepareCall("{? = call PKG_SOLI.BORR_SOLI(?)}");
			cs.registerOutParameter(1,java.sql.Types.NUMERIC);
			cs.setString(2,solSec);
			cs.executeUpdate();

			int registrosEliminados=cs.getInt(1);
			if (logger.isDebugEnabled()) logger.debug("Eliminada soli"+registrosEliminados);
		}
		catch (SQLException sqle)
		{
			logger.error("borraSolicitud",sqle);
			throw new DatosException(sqle.getMessage());
		}
		finally
		{
			try {if (cs!=null)cs.close();} catch (SQLException sqle) {if (logger.isDebugEnabled())logger.debug(getClass().getName()+"| "+sqle.getMessage());}
		}
	}
}
