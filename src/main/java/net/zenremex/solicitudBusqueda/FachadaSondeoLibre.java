/*
 * Answers queries on the results of a free survey (sondeo) for a search request. Each public
 * method opens its own connection from FactoriaConexiones with the caller's session, hands it to a
 * new ClaseSondeoAccesoDatos for a single call, and closes it when the try block ends. One method
 * returns the result rows for sol_sec between two insertion dates, the other their count. SQL and
 * naming failures both surface as DatosException.
 */
package net.zenremex.solicitudBusqueda;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.naming.NamingException;

import local.seguridad.InterfaceSesionUsuario;
import local.util.FactoriaConexiones;

import net.zenremex.clases.DatosException;
import net.zenremex.clases.fecha.Fecha;
import net.zenremex.solicitudBusqueda.local.ClaseSondeoAccesoDatos;
import net.zenremex.solicitudBusqueda.util.CtesSolicitudBusqueda;

import org.apache.log4j.Logger;

public class FachadaSondeoLibre implements CtesSolicitudBusqueda
{
	static Logger logger = Logger.getLogger(FachadaSondeoLibre.class);

	public List consultaResuSondLibr(InterfaceSesionUsuario interfaceSesionUsuario, String sol_sec, Fecha fec_ins_ini, Fecha fec_ins_fin) throws DatosException
	{
		ClaseSondeoAccesoDatos claseAcceso=null;
		ArrayList datosPFs = new ArrayList();
		try
		{
			// Try-with-resources closes the connection even when the data-access call throws.
			try (Connection con = FactoriaConexiones.getConnection(false,interfaceSesionUsuario))
			{
				claseAcceso=new ClaseSondeoAccesoDatos(con);
				datosPFs = claseAcceso.getDatosPFSondeoPorSolicitud(sol_sec, fec_ins_ini, fec_ins_fin);
			}
		} catch (SQLException | NamingException e)
		{
			// Only the message is carried over; the original exception is not attached as cause.
			throw new DatosException(e.getMessage());
		}

		return datosPFs;
	}

	public int consultaNumResuSondLibr(InterfaceSesionUsuario interfaceSesionUsuario, String sol_sec) throws DatosException
	{
		ClaseSondeoAccesoDatos claseAcceso=null;
		int count = 0;
		try
		{
			try (Connection con = FactoriaConexiones.getConnection(false,interfaceSesionUsuario))
			{
				claseAcceso=new ClaseSondeoAccesoDatos(con);
				count=claseAcceso.getNumResuSondeoPorSolicitud(sol_sec);
			}
		} catch (SQLException | NamingException e)
		{
			throw new DatosException(e.getMessage());
		}

		return count;
	}

	/**
	 * Builds a Timestamp for the current system time.
	 */
	private Timestamp fechaAhora()
	{
		Date fechaSistema=new Date();
		return new Timestamp(fechaSistema.getTime());
	}
	
	private String getUsuarioAuditoria(InterfaceSesionUsuario isu)
	{
		return isu.getIdUsuario();
	}
	
	private String getComunidadAuditoria(InterfaceSesionUsuario isu)
	{
		return isu.getCodigoComunidadOrigen();
	}
}
