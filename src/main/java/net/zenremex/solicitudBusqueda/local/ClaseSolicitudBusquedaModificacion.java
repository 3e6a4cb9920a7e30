/*
 * Updates states through PKG_SOLI database functions: the state of a request, of a matching
 * result, and of chosen persons in a survey. Each method binds its arguments, reads the function's
 * numeric return from parameter 1 and closes the statement in finally. For the request and survey
 * updates, a return of -1 is turned into a DatosException.
 */
package net.zenremex.solicitudBusqueda.local;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Map;

import net.zenremex.clases.DatosException;

import oracle.jdbc.OracleArray;
import oracle.jdbc.OracleConnection;

import org.apache.log4j.Logger;

public class ClaseSolicitudBusquedaModificacion extends ClaseSolicitudBusqueda
{
	static Logger logger = Logger.getLogger(ClaseSolicitudBusquedaModificacion.class);

	public ClaseSolicitudBusquedaModificacion(Connection pcon)
	{
		super(pcon);
	}

	public String modificaEstadoSolicitud(Map datos,Timestamp fechaAhora,String usuarioAuditoria)throws DatosException
	{
		CallableStatement cs=null;
		String actualizado=null;
		try
		{
			cs=con.prepareCall("{? = call PKG_SOLI.MODI_SOLI_ESTA(?,?,?,?)}");
			cs.registerOutParameter(1,java.sql.Types.NUMERIC);
			// Both map values must be Strings under these keys; any other type fails the cast with
			// a ClassCastException, which is not caught here.
			cs.setString(2,(String)datos.get("CAM_SOL_SEC"));
			cs.setString(3,(String)datos.get("CAM_SOL_SOL_ESTADO"));
			cs.setTimestamp(4,fechaAhora);
			cs.setString(5,usuarioAuditoria);
			cs.executeUpdate();

			actualizado=String.valueOf(cs.getInt(1));
			cs.close();
			// A return of -1 from the function is taken to mean the request does not exist.
			if (actualizado.equals("-1")) throw new DatosException("LA SOLICITUD NO EXISTE!!!!");
			
			return actualizado;
		}
		catch (DatosException de)
		{
			throw de;
		}
		catch (SQLException sqle)
		{
			logger.error("modificaEstadoSolicitud",sqle);
			throw new DatosException(sqle.getMessage());
		}
		finally
		{
			try {if (cs!=null)cs.close();} catch (SQLException sqle) {if (logger.isDebugEnabled())logger.debug(getClass().getName()+"| "+sqle.getMessage());}
		}
	}

	/**
	 * Returns the function's row count as is; unlike the other two methods, no return value is
	 * treated as an error.
	 */
	public int modificaEstadoResultadoEmparejamiento(String sol_sec,String sol_ord, String sol_est,Timestamp fechaAhora,String usuario)throws DatosException
	{
		CallableStatement cs=null;
		try
		{
			cs=con.prepareCall("{? = call PKG_SOLI.MODI_SOLI_RESU_EMPA_ESTA_ESTA(?,?,?,?,?)}");
			cs.registerOutParameter(1,java.sql.Types.NUMERIC);
			cs.setString(2,sol_sec);
			cs.setString(3,sol_ord);
			cs.setString(4,sol_est);
			cs.setTimestamp(5,fechaAhora);
			cs.setString(6,usuario);
			cs.executeUpdate();

			int filasActualizadas=cs.getInt(1);
			cs.close();
			return filasActualizadas;
		}
		catch (SQLException sqle)
		{
			logger.error("modificaEstadoResultadoEmparejamiento",sqle);
			throw new DatosException(sqle.getMessage());
		}
		finally
		{
			try
			{
				if (cs!=null)cs.close();
			}
			catch (SQLException sqle)
			{
				// Close failures here are logged at error level, not at debug level as in the
				// other methods.
				logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION",sqle);
			}
		}
	}

	public void modificarEstadoDemandaSondeo(String solSec,Integer[] perCods, String estado)throws DatosException
	{
		CallableStatement cs=null;
		try
		{
			cs=con.prepareCall("{? = call PKG_SOLI.MODI_ESTA_GES_COMU_SOND(?,?,?)}");
			cs.registerOutParameter(1,java.sql.Types.NUMERIC);
			// The person codes are passed as an Oracle NUMBER_TT collection, so con must be an
			// OracleConnection or the cast fails.
			OracleArray aPerCods=(OracleArray)((OracleConnection)con).createOracleArray("NUMBER_TT",perCods);
			cs.setString(2,solSec);
			cs.setArray(3,aPerCods);
			cs.setString(4,estado);
			cs.executeUpdate();

			String actualizado=String.valueOf(cs.getInt(1));
			cs.close();
			// -1 means the function could not update the demandants' states.
			if (actualizado.equals("-1")) throw new DatosException("ERROR DURANTE LA MODIFICACIÓN DEL ESTADO DE DEMANDANTES.");
		}
		catch (DatosException de)
		{
			throw de;
		}
		catch (SQLException sqle)
		{
			logger.error("modificarEstadoDemandaSondeo",sqle);
			throw new DatosException(sqle.getMessage());
		}
		finally
		{
			try {if (cs!=null)cs.close();} catch (SQLException sqle) {if (logger.isDebugEnabled())logger.debug(getClass().getName()+"| "+sqle.getMessage());}
		}
	}
}
