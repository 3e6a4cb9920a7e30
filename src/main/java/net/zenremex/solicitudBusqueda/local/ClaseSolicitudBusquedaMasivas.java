/*
 * Reads search requests and their selection and ordering criteria from database views, returning
 * each row as an InfoSoli map or a list of them. Every query method builds its SQL text by
 * concatenation, passes string inputs through escaparLiteral and numeric ones through
 * literalNumerico, runs it on a new Statement over the inherited connection, copies columns into
 * keys such as CAM_SOL_SEC, and closes the ResultSet and Statement in finally. Most public checks
 * are thin wrappers that fix a list of states or process types and hand it to a private helper
 * that assembles the WHERE clause. Row lists are enriched by a ClaseSolicitudBusquedaConsulta
 * built on the same connection. SQLException and FechaException are logged and rethrown as
 * DatosException carrying the cause's message.
 */
package net.zenremex.solicitudBusqueda.local;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import local.seguridad.InterfaceSesionUsuario;

import net.zenremex.clases.DatosException;
import net.zenremex.clases.fecha.Fecha;
import net.zenremex.clases.fecha.FechaException;
import net.zenremex.solicitudBusqueda.util.CtesSolicitudBusqueda;
import net.obj.InfoSoli;
import net.util.datos.UtilesConsultas;

import org.apache.log4j.Logger;


/**
 * Adds no mutable fields of its own: besides the inherited connection, its state is the two type
 * tags used by generaCondicionOr and the static logger.
 */
public class ClaseSolicitudBusquedaMasivas extends ClaseSolicitudBusqueda
		implements CtesSolicitudBusqueda
{
	/**
	 * Type tag compared in generaCondicionOr: VARCHAR values are quoted and, unless
	 * case-sensitive, compared upper-cased.
	 */
	private final String VARCHAR = "varchar";
	/**
	 * Type tag for generaCondicionOr that leaves equality values unquoted.
	 */
	private final String NUMBER = "number";
	static Logger logger = Logger.getLogger(ClaseSolicitudBusquedaMasivas.class);

	/**
	 * The connection is handed to the superclass and used by every query here; nothing in this
	 * class commits or closes it, so the caller keeps ownership.
	 */
	public ClaseSolicitudBusquedaMasivas(Connection con)
	{
		super(con);
	}

	/**
	 * Reads every row of the current selection-criteria view with no filter. Each row becomes a
	 * HashMap of four string values, and the list is stored under AGR_SOLI_CRI_SEL; no rows gives
	 * an empty list, not null.
	 */
	public InfoSoli getCriteriosSeleccion(InterfaceSesionUsuario isu) throws DatosException
	{
		String sql = " SELECT * ";
		
		sql += " FROM API_CRIT_SELE_VIGE_INT";
		
		Statement stat = null;
		ResultSet rs = null;
		
		try
		{
			stat = con.createStatement();

			rs = stat.executeQuery(sql);
			
			InfoSoli infoSoli = new InfoSoli();
			ArrayList criterios = new ArrayList();

			while (rs.next())
			{
				// One map per row; a NULL column is stored as a null value under its key.
				HashMap criterioActual = new HashMap();

				criterioActual.put("CAM_SCRS_CRI_ID", rs.getString("CRI_ID"));
				criterioActual.put("CAM_SCRS_SCO_PESO", rs.getString("CRI_PESO"));
				criterioActual.put("CAM_SCRS_TIP_CRI_COD", rs.getString("CRI_IND_POND"));
				criterioActual.put("CAM_SCRS_NOM", rs.getString("CRI_NOM"));

				criterios.add(criterioActual);
			}
			
			// The three criterion readers store their list under this same key, so callers can
			// read it the same way whatever the source.
			infoSoli.put("AGR_SOLI_CRI_SEL", criterios);

			return infoSoli;
		}
		catch (SQLException e)
		{
			logger.error("getCriteriosSeleccion", e);
			throw new DatosException(e.getMessage());
		}
		finally
		{
            // The ResultSet is closed before its Statement. A failure while closing is only logged
            // at debug level, so it cannot replace the value already returned or the
            // DatosException already thrown.
            try
            {
                if(rs!=null) rs.close();
                if(stat!=null) stat.close();
            }
            catch(SQLException sqle)
            {
                // Looked up by the runtime class name, so a subclass instance would log these
                // close failures under its own name.
                Logger l = Logger.getLogger(this.getClass().getName());
                if(l.isDebugEnabled())l.debug(ClaseSolicitudBusquedaMasivas.class.getName() + "| " + sqle.getMessage());
            }			
		}
	}

	/**
	 * Same shape as getCriteriosSeleccion, filtered by offer type; weight and weighting indicator
	 * come from the CRO_ columns but are stored under the same keys as the general criteria.
	 */
	public InfoSoli getCriteriosSeleccionTipoOferta(InterfaceSesionUsuario isu, String tipoOferta)
			throws DatosException
	{
		String sql = " SELECT * ";
		
		sql += " FROM API_CRIT_SELE_TIPO_OFER_INT";
		// escaparLiteral doubles single quotes, so A'B becomes 'A''B'. A null type yields the text
		// 'null' inside the quotes.
		sql += " WHERE TIP_OFE_COD='" + escaparLiteral(tipoOferta) + "'";
		
		Statement stat = null;
		ResultSet rs = null;
		
		try
		{
			stat = con.createStatement();
			
			rs = stat.executeQuery(sql);
			
			InfoSoli infoSoli = new InfoSoli();
			ArrayList criterios = new ArrayList();

			while (rs.next())
			{
				HashMap criterioActual = new HashMap();

				criterioActual.put("CAM_SCRS_CRI_ID", rs.getString("CRI_ID"));
				criterioActual.put("CAM_SCRS_SCO_PESO", rs.getString("CRO_PESO"));
				criterioActual.put("CAM_SCRS_TIP_CRI_COD", rs.getString("CRO_IND_POND"));
				criterioActual.put("CAM_SCRS_NOM", rs.getString("CRI_NOM"));

				criterios.add(criterioActual);
			}
			
			infoSoli.put("AGR_SOLI_CRI_SEL", criterios);

			return infoSoli;
		}
		catch (SQLException e)
		{
			logger.error("getCriteriosSeleccionTipoOferta", e);
			throw new DatosException(e.getMessage());
		}
		finally
		{
			try
			{
				if(rs!=null) rs.close();
				if(stat!=null) stat.close();
			}
			catch(SQLException sqle)
			{
				Logger l = Logger.getLogger(this.getClass().getName());
				if(l.isDebugEnabled())l.debug(ClaseSolicitudBusquedaMasivas.class.getName() + "| " + sqle.getMessage());
			}				
		}
	}

	/**
	 * Criteria attached to one offer. Unlike the other two readers, each map also gets a priority
	 * under CAM_SCRS_SCO_PRIO.
	 */
	public InfoSoli getCriteriosSeleccionOferta(InterfaceSesionUsuario isu, String ofe_sec)
			throws DatosException
	{
		String sql = " SELECT * ";
		
		sql += " FROM API_CRIT_SELE_OFER_INT";
		// literalNumerico parses the id through BigDecimal, so " 12 " becomes 12 and "1e3" becomes
		// 1000; non-numeric text throws DatosException before any statement is created. A null id
		// gives OFE_SEC=NULL, which SQL never evaluates as true, so the list comes back empty.
		sql += " WHERE OFE_SEC=" + literalNumerico(ofe_sec);
		
		Statement stat = null;
		ResultSet rs = null;
		
		try
		{
			stat = con.createStatement();
			
			rs = stat.executeQuery(sql);
			
			InfoSoli infoSoli = new InfoSoli();
			ArrayList criterios = new ArrayList();

			while (rs.next())
			{
				HashMap criterioActual = new HashMap();

				criterioActual.put("CAM_SCRS_CRI_ID", rs.getString("CRI_ID"));
				criterioActual.put("CAM_SCRS_SCO_PRIO", rs.getString("OCS_PRIO"));
				criterioActual.put("CAM_SCRS_SCO_PESO", rs.getString("OCS_PESO"));
				criterioActual.put("CAM_SCRS_TIP_CRI_COD", rs.getString("OCS_IND_POND"));
				criterioActual.put("CAM_SCRS_NOM", rs.getString("CRI_NOM"));

				criterios.add(criterioActual);
			}
			
			infoSoli.put("AGR_SOLI_CRI_SEL", criterios);

			return infoSoli;
		}
		catch (SQLException e)
		{
			logger.error("getCriteriosSeleccionOferta", e);
			throw new DatosException(e.getMessage());
		}
		finally
		{
            try
            {
                if(rs!=null) rs.close();
                if(stat!=null) stat.close();
            }
            catch(SQLException sqle)
            {
                Logger l = Logger.getLogger(this.getClass().getName());
                if(l.isDebugEnabled())l.debug(ClaseSolicitudBusquedaMasivas.class.getName() + "| " + sqle.getMessage());
            }			
		}
	}

	/**
	 * The general ordering is the row of the per-type ordering view whose offer type is null;
	 * getDatosOrdenacion keeps only the first row returned.
	 */
	public InfoSoli getCriteriosOrdenacionGral(InterfaceSesionUsuario isu) throws DatosException
	{
		String sql = " SELECT * ";
		
		sql += " FROM API_CRIT_ORDE_TIPO_OFER_INT";
		sql += " WHERE TIP_OFE_COD IS NULL";
						
		return getDatosOrdenacion(isu, sql);
	}

	/**
	 * Lists the offer's requests in any of the three pending states, each with its
	 * regulated-training data attached.
	 */
	public List getInfoSoliPendiente(String ofe_sec) throws DatosException
	{
		List lEstados = new ArrayList();
		
		lEstados.add(ESTADO_SOLI_EN_PROCESO_BUSQUEDA);
		lEstados.add(ESTADO_SOLI_SOLICITADA);
		lEstados.add(ESTADO_SOLI_PENDIENTE_TRATAR);
		
		return getInfoSoliConEstados(ofe_sec, lEstados);
	}

	/**
	 * Ordering for one offer type. When no row matches, the result is an empty InfoSoli; this
	 * method does not fall back to the general row.
	 */
	public InfoSoli getOrdenacionTipOferta(InterfaceSesionUsuario isu, String tipoOferta)
			throws DatosException
	{
		String sql = " SELECT * ";
		sql += " FROM API_CRIT_ORDE_TIPO_OFER_INT";
		sql += " WHERE TIP_OFE_COD='" + escaparLiteral(tipoOferta) + "'";

		return getDatosOrdenacion(isu, sql);
	}

	/**
	 * True when the offer has at least one request of the given process type; the type is a
	 * constant from CtesSolicitudBusqueda.
	 */
	public boolean existeSoliConEmparejamiento(String ofe_sec) throws DatosException
	{
		return existeSoliConTipoSolicitud(ofe_sec, TIPO_SOLICITUD_EMPAREJAMIENTO);
	}

	public boolean existeSoliConSondeoOferta(String ofe_sec) throws DatosException
	{
		return existeSoliConTipoSolicitud(ofe_sec, TIPO_SOLICITUD_SONDEO_OFERTA);
	}

	/**
	 * Checks a single state; existeSoliConEstado drops the offer filter when ofe_sec is null.
	 */
	public boolean existeSoliProcesoBusqueda(String ofe_sec) throws DatosException
	{
		return existeSoliConEstado(ofe_sec, ESTADO_SOLI_EN_PROCESO_BUSQUEDA);
	}

	/**
	 * existeSoliConEstados also limits SOL_TIP_PROC to '1' and '2', so requests of other process
	 * types never make this true.
	 */
	public boolean existeSoliProcesoBusquedaPendiente(String ofe_sec) throws DatosException
	{
		List lEstados = new ArrayList();
		
		lEstados.add(ESTADO_SOLI_EN_PROCESO_BUSQUEDA);
		lEstados.add(ESTADO_SOLI_SOLICITADA);
		lEstados.add(ESTADO_SOLI_PENDIENTE_TRATAR);
		
		return existeSoliConEstados(ofe_sec, lEstados);
	}

	/**
	 * Same three states as the pending check, but the process filter is the single code "6"
	 * instead of the '1','2' pair.
	 */
	public boolean existeSoliProcesoBusquedaEstatalPendiente(String ofe_sec) throws DatosException
	{
		List lEstados = new ArrayList();
		List lProcesos = new ArrayList();
		
		lEstados.add(ESTADO_SOLI_EN_PROCESO_BUSQUEDA);
		lEstados.add(ESTADO_SOLI_SOLICITADA);
		lEstados.add(ESTADO_SOLI_PENDIENTE_TRATAR);
		lProcesos.add("6");
		
		return existeSoliConEstadosDeProcesos(ofe_sec, lEstados, lProcesos);
	}

	/**
	 * Checks one request by its id rather than an offer, and applies no process-type filter.
	 */
	public boolean isSoliProcesoBusquedaPendiente(String sol_sec) throws DatosException
	{
		List lEstados = new ArrayList();
		
		lEstados.add(ESTADO_SOLI_EN_PROCESO_BUSQUEDA);
		lEstados.add(ESTADO_SOLI_SOLICITADA);
		lEstados.add(ESTADO_SOLI_PENDIENTE_TRATAR);
		
		return isSoliConEstados(sol_sec, lEstados);
	}

	/**
	 * Null or empty ids return false without touching the database; any other non-numeric id
	 * throws DatosException from literalNumerico.
	 */
	public boolean existeSolicitud(String solSec) throws DatosException
	{
		if (solSec == null || "".equals(solSec))
			return false;
		
		String sql = " SELECT 1 ";
		
		sql += " FROM API_SOLI_INT";
		sql += " WHERE SOL_SEC = " + literalNumerico(solSec);

		Statement stat = null;
		
		ResultSet rs = null;
		
		boolean existe = false;

		try
		{
			stat = con.createStatement();
			
			rs = stat.executeQuery(sql);

			// One row from SELECT 1 is enough to prove the request exists.
			existe = rs.next();
		}
		catch (SQLException e)
		{
			logger.error("existeSolicitud", e);
			throw new DatosException(e.getMessage());
		}
		finally
		{
            try
            {
                if(rs!=null) rs.close();
                if(stat!=null) stat.close();
            }
            catch(SQLException sqle)
            {
                Logger l = Logger.getLogger(this.getClass().getName());
                if(l.isDebugEnabled())l.debug(ClaseSolicitudBusquedaMasivas.class.getName() + "| " + sqle.getMessage());
            }
		}

		return existe;
	}

	/**
	 * Calls the stored function PKG_OFER.GET_OFER_PK with the three parts of the offer code and
	 * returns its numeric key as a string.
	 */
	public String getOfeSec(String comunidad, String anyo, String numeroSec) throws DatosException
	{
		CallableStatement cs = null;

		try
		{
			cs = con.prepareCall("{? = call PKG_OFER.GET_OFER_PK(?,?,?)}");

			// Parameter 1 is the function's return value; the three inputs take positions 2 to 4.
			cs.registerOutParameter(1, Types.NUMERIC);
			cs.setString(2, comunidad);
			cs.setString(3, anyo);
			cs.setString(4, numeroSec);
			
			// executeUpdate runs the call; the out parameter can be read only after execution.
			cs.executeUpdate();
			
			// Under JDBC, getInt returns 0 for SQL NULL, so a null result comes back as "0".
			int ofe_sec = cs.getInt(1);
			
			return String.valueOf(ofe_sec);
		}
		catch (SQLException sqle)
		{
			if (logger.isDebugEnabled())
				logger.debug("obtenOfeSec: SQlException: " + sqle.getMessage());
			
			if (logger.isDebugEnabled())
				logger.debug("obtenOfeSec: Error code: " + sqle.getErrorCode());
			
			// This driver error code is treated as a missing offer, as the debug message below
			// states, and reported with the code OFE0002; every other error carries the driver's
			// message.
			if (sqle.getErrorCode() == 1403)
			{
				if (logger.isDebugEnabled())
					logger.debug("No existe la oferta " + comunidad + "-" + anyo + "-"
							+ numeroSec);
				
				throw new DatosException("OFE0002");
			}
			else
			{
				logger.error(this, sqle);

				throw new DatosException(sqle.getMessage());
			}
		}
		finally
		{
			try
			{
				if (cs != null)
					cs.close();
			}
			catch (SQLException sqle)
			{
                Logger l = Logger.getLogger(this.getClass().getName());
                if(l.isDebugEnabled())l.debug(ClaseSolicitudBusquedaMasivas.class.getName() + "| " + sqle.getMessage());			
			}
		}
	}

	/**
	 * History rows for an offer, newest SOL_SEC first. Each row triggers one extra
	 * consultaFormacionReglada query on the same connection, so the cost grows with the row count.
	 */
	public List getSolicitudesHistBusqAutoOferta(String ofe_sec, List entidades)
			throws DatosException
	{
		UtilesConsultas utilCon = new UtilesConsultas();
		
		String sql = " SELECT * ";
		sql += " FROM API_SOLI_HIST_BUSQ_INT";
		sql += " WHERE OFE_SEC=" + literalNumerico(ofe_sec);
		
		// A null or empty entity list adds no restriction on the managing entity column.
		if (entidades != null && entidades.size() > 0)
			sql += " AND " + utilCon.generaCondicionORMasiva(entidades, "CCAA_OFE_ETG_GES");
		
		sql += " ORDER BY SOL_SEC DESC";

		if (logger.isDebugEnabled())
			logger.debug("Ejecuta la sentencia " + sql);

		Statement stat = null;
		ResultSet rs = null;

		try
		{
			// Built on this.con so its per-row lookups share the same connection and transaction.
			ClaseSolicitudBusquedaConsulta claseConsultaSimple = new ClaseSolicitudBusquedaConsulta(
					this.con);

			stat = con.createStatement();
			
			rs = stat.executeQuery(sql);
			
			ArrayList infoSolis = new ArrayList();
			
			while (rs.next())
			{				
				InfoSoli infoSoli = new InfoSoli();
				
				String idSoli = rs.getString("SOL_SEC");
				
				infoSoli.put("CAM_SOL_SEC", idSoli);
				infoSoli.put("CAM_SOL_SOL_TIP_PROC", rs.getString("SOL_TIP_PROC"));
				infoSoli.put("CAM_SOL_SOL_ESTADO", rs.getString("SOL_ESTADO"));
				// timestampAString is inherited; a conversion failure raises FechaException,
				// mapped below to DatosException.
				infoSoli.put("CAM_SOL_SOL_FEC_INI_PROC", timestampAString(rs
						.getTimestamp("SOL_FEC_INI_PROC")));
				infoSoli.put("CAM_SOL_SOL_FEC_FIN_PROC", timestampAString(rs
						.getTimestamp("SOL_FEC_FIN_PROC")));
				infoSoli.put("CAM_SOL_SOL_CAN_CON", rs.getString("SOL_CAN_CON"));
				infoSoli.put("CAM_SOL_SOL_CAN_PON", rs.getString("SOL_CAN_PON"));
				infoSoli.put("CAM_SOL_SOL_CAN_RES", rs.getString("SOL_CAN_RES"));
				infoSoli.put("CAM_SOL_CCAA_OFE_EOT", rs.getString("CCAA_OFE_EOT"));
				infoSoli.put("CAM_SOL_CCAA_OFE_OCU_VIN", rs.getString("CCAA_OFE_OCU_VIN"));

				infoSoli.setFormacionReglada(claseConsultaSimple.consultaFormacionReglada(idSoli));
				
				infoSolis.add(infoSoli);				
			}
			
			// Closed early on success; the finally block closes them again, which JDBC treats as a
			// no-op for already-closed objects.
			rs.close();
			stat.close();

			return infoSolis;
		}
		catch (FechaException fe)
		{
			logger.error("Error al pasar de TimeStamp a String", fe);
			throw new DatosException(fe.getMessage());
		}
		catch (SQLException e)
		{
			logger.error("getSolicitudesHistBusqAutoOferta", e);
			throw new DatosException(e.getMessage());
		}
		finally
		{
			try
			{
				if(rs!=null) rs.close();
				if(stat!=null) stat.close();
			}
			catch (SQLException sqle)
			{
                Logger l = Logger.getLogger(this.getClass().getName());
                if(l.isDebugEnabled())l.debug(ClaseSolicitudBusquedaMasivas.class.getName() + "| " + sqle.getMessage());			
			}
		}
	}

	/**
	 * Like the automatic history, but outer-joined with the matching results view through the (+)
	 * marker, so requests without a results row are still listed.
	 */
	public List getSolicitudesHistBusqEstatOferta(String ofe_sec, List entidades)
			throws DatosException
	{
		UtilesConsultas utilCon = new UtilesConsultas();
		
		String sql = " SELECT * ";
		sql += " FROM API_SOLI_HIST_BUSQ_PROC_INT A,API_SOLI_RESU_EMPA_INT B";
		sql += " WHERE OFE_SEC=" + literalNumerico(ofe_sec);
		sql += " AND A.SOL_SEC = B.SOL_SEC(+) ";
		
		if (entidades != null && entidades.size() > 0)
			sql += " AND " + utilCon.generaCondicionORMasiva(entidades, "CCAA_OFE_ETG_GES");
		
		sql += " ORDER BY A.SOL_SEC DESC";

		if (logger.isDebugEnabled())
			logger.debug("Ejecuta la sentencia " + sql);

		Statement stat = null;
		ResultSet rs = null;

		try
		{
			ClaseSolicitudBusquedaConsulta claseConsultaSimple = new ClaseSolicitudBusquedaConsulta(
					this.con);

			stat = con.createStatement();
			rs = stat.executeQuery(sql);
			
			ArrayList infoSolis = new ArrayList();
			
			while (rs.next())
			{
				InfoSoli infoSoli = new InfoSoli();
				
				String idSoli = rs.getString("SOL_SEC");
				
				// Loaded before the puts so the total on the first result entry can be copied into
				// CAM_SREST_NUM_TOT below.
				infoSoli.setResultadosSondeoEstatal(claseConsultaSimple.consultaResultadosSondeoEstatal(idSoli));

				infoSoli.put("CAM_SOL_SEC", idSoli);
				infoSoli.put("CAM_SOL_SOL_TIP_PROC", rs.getString("SOL_TIP_PROC"));
				infoSoli.put("CAM_SOL_SOL_ESTADO", rs.getString("SOL_ESTADO"));
				infoSoli.put("CAM_SOL_SOL_FEC_INI_PROC", timestampAString(rs
						.getTimestamp("SOL_FEC_INI_PROC")));
				infoSoli.put("CAM_SOL_SOL_FEC_FIN_PROC", timestampAString(rs
						.getTimestamp("SOL_FEC_FIN_PROC")));
				// The key is set only when at least one result entry exists; otherwise it stays
				// absent from the map.
				if (infoSoli.getResultadosSondeoEstatal() != null && infoSoli.getResultadosSondeoEstatal().size() >0)
					infoSoli.put("CAM_SREST_NUM_TOT", ((HashMap)infoSoli.getResultadosSondeoEstatal().get(0)).get("CAM_SREST_NUM_TOT"));
				
				infoSoli.put("CAM_SOL_SOL_CAN_CON", rs.getString("SOL_CAN_CON"));
				infoSoli.put("CAM_SOL_SOL_CAN_PON", rs.getString("SOL_CAN_PON"));
				infoSoli.put("CAM_SOL_SOL_CAN_RES", rs.getString("SOL_CAN_RES"));

				infoSoli.put("CAM_SOL_CCAA_OFE_EOT", rs.getString("CCAA_OFE_EOT"));
				infoSoli.put("CAM_SOL_CCAA_OFE_OCU_VIN", rs.getString("CCAA_OFE_OCU_VIN"));

				infoSoli.setFormacionReglada(claseConsultaSimple.consultaFormacionReglada(idSoli));
								
				infoSolis.add(infoSoli);				
			}
			
			rs.close();
			stat.close();

			return infoSolis;
		}
		catch (FechaException fe)
		{
			logger.error("Error al pasar de TimeStamp a String", fe);
			throw new DatosException(fe.getMessage());
		}
		catch (SQLException e)
		{
			logger.error("getSolicitudesHistBusqEstatOferta", e);
			throw new DatosException(e.getMessage());
		}
		finally
		{
			try
			{
				if(rs!=null) rs.close();
				if(stat!=null) stat.close();
			}
			catch (SQLException sqle)
			{
                Logger l = Logger.getLogger(this.getClass().getName());
                if(l.isDebugEnabled())l.debug(ClaseSolicitudBusquedaMasivas.class.getName() + "| " + sqle.getMessage());			
			}
		}
	}

	/**
	 * Selects exactly the seven columns that getSolicitudesDatosMinimos reads; adding a mapped
	 * column there requires adding it to this select list too.
	 */
	public List getSolicitudesFiltradas(String solSec, String fecDesde, String fecHasta,
			String ocupacion, String numCanConMin, String numCanConMax, ArrayList estados,
			ArrayList tipoSolicitud, List entidadesAccesibles) throws DatosException
	{
		String sql = " SELECT "
				+ " SOL_SEC, SOL_FEC_INI_PROC, CCAA_OFE_EOT, OCU_COD, SOL_CAN_CON, SOL_ESTADO, SOL_ENV_MAS ";
		sql += " FROM API_SOLI_INT A";

		sql += generaWhereSolicitudesFiltradas(solSec, fecDesde, fecHasta, ocupacion, numCanConMin,
				numCanConMax, estados, tipoSolicitud, entidadesAccesibles);

		if (logger.isDebugEnabled())
			logger.debug("Metodo getSolicitudesFiltradas: Query: " + sql);

		return getSolicitudesDatosMinimos(sql);
	}

	/**
	 * Plain join with the results view, so only requests that have a results row are returned;
	 * each row gets its statewide results and the total from the first result entry.
	 */
	public List getSolicitudesFiltradasEstaAbie(String solSec, String fecDesde, String fecHasta,
			String ocupacion, String numCanConMin, String numCanConMax, ArrayList estados,
			ArrayList tipoSolicitud, List entidadesAccesibles) throws DatosException
	{
		String sql = " SELECT A.SOL_SEC,A.SOL_FEC_INI_PROC,A.OCU_COD,A.SOL_ESTADO,B.NUM_CAN_COI ";
		sql += " FROM API_SOLI_INT A,API_SOLI_RESU_EMPA_INT B";

		String where = generaWhereSolicitudesFiltradas(solSec, fecDesde, fecHasta, ocupacion, numCanConMin,
				numCanConMax, estados, tipoSolicitud, entidadesAccesibles);
		sql += where;

		// Plain equality join with no (+), so only requests that have a row in
		// API_SOLI_RESU_EMPA_INT are listed. With no filter it opens the WHERE clause itself.
		sql += (where.equals("") ? " WHERE" : " AND") + " A.SOL_SEC = B.SOL_SEC ";

		if (logger.isDebugEnabled())
			logger.debug("Ejecuta la sentencia " + sql);

		Statement stat = null;
		ResultSet rs = null;

		try
		{
			ClaseSolicitudBusquedaConsulta claseConsultaSimple = new ClaseSolicitudBusquedaConsulta(
					this.con);

			stat = con.createStatement();
			rs = stat.executeQuery(sql);

			ArrayList infoSolis = new ArrayList();

			while (rs.next())
			{
				InfoSoli infoSoli = new InfoSoli();
				
				String idSoli = rs.getString("SOL_SEC");
				
				infoSoli.setResultadosSondeoEstatal(claseConsultaSimple.consultaResultadosSondeoEstatal(idSoli));
				
				infoSoli.put("CAM_SOL_SEC", idSoli);
				infoSoli.put("CAM_SOL_SOL_ESTADO", rs.getString("SOL_ESTADO"));
				infoSoli.put("CAM_SOL_SOL_FEC_INI_PROC", timestampAString(rs.getTimestamp("SOL_FEC_INI_PROC")));				
				infoSoli.put("CAM_SOL_OCU_COD", rs.getString("OCU_COD"));

				infoSoli.put("CAM_SREST_NUM_TOT", ((HashMap)infoSoli.getResultadosSondeoEstatal().get(0)).get("CAM_SREST_NUM_TOT"));
				
				infoSolis.add(infoSoli);					
			}
			rs.close();
			stat.close();

			return infoSolis;
		}
		catch (FechaException fe)
		{
			logger.error("Error al pasar de TimeStamp a String", fe);
			throw new DatosException(fe.getMessage());
		}
		catch (SQLException e)
		{
			logger.error("getSolicitudesFiltradasEstaAbie", e);
			throw new DatosException(e.getMessage());
		}
		finally
		{
			try
			{
				if(rs!=null) rs.close();
				if(stat!=null) stat.close();
			}
			catch (SQLException sqle)
			{
                Logger l = Logger.getLogger(this.getClass().getName());
                if(l.isDebugEnabled())l.debug(ClaseSolicitudBusquedaMasivas.class.getName() + "| " + sqle.getMessage());			
			}
		}
	}

	/**
	 * One getInfoSoliCompleto call per id, keeping input order; the list must be non-null and hold
	 * String ids, since each element is cast.
	 */
	public ArrayList getSolicitudes(ArrayList solSecs) throws DatosException
	{
		ArrayList solicitudes = new ArrayList();
		
		ClaseSolicitudBusquedaConsulta consultasSimples = new ClaseSolicitudBusquedaConsulta(this.con);
	
		for (int i=0;i<solSecs.size();i++)
		{
			solicitudes.add(consultasSimples.getInfoSoliCompleto((String)solSecs.get(i)));
		}
				
		return solicitudes;
	}
	
	/**
	 * Expects the query to return SOL_SEC, SOL_ESTADO, SOL_CAN_CON, SOL_FEC_INI_PROC, OCU_COD,
	 * CCAA_OFE_EOT and SOL_ENV_MAS; a missing column makes getString throw SQLException, reported
	 * as DatosException.
	 */
	private ArrayList getSolicitudesDatosMinimos(String sql) throws DatosException
	{
		ArrayList alSoliBus = new ArrayList();
		Statement stat = null;
		ResultSet rs = null;

		try
		{

			stat = con.createStatement();
			rs = stat.executeQuery(sql);

			while (rs.next())
			{
				InfoSoli oSoliBus = new InfoSoli();
				oSoliBus.put("CAM_SOL_SEC", rs.getString("SOL_SEC"));
				oSoliBus.put("CAM_SOL_SOL_ESTADO", rs.getString("SOL_ESTADO"));
				oSoliBus.put("CAM_SOL_SOL_CAN_CON", rs.getString("SOL_CAN_CON"));
				oSoliBus.put("CAM_SOL_SOL_FEC_INI_PROC", timestampAString(rs
						.getTimestamp("SOL_FEC_INI_PROC")));
				oSoliBus.put("CAM_SOL_OCU_COD", rs.getString("OCU_COD"));
				oSoliBus.put("CAM_SOL_CCAA_OFE_EOT", rs.getString("CCAA_OFE_EOT"));
				oSoliBus.put("CAM_SOL_ENV_MAS", rs.getString("SOL_ENV_MAS"));

				alSoliBus.add(oSoliBus);
			}

			return alSoliBus;
		}
		catch (SQLException e)
		{
			logger.error("getSolicitudesDatosMinimos", e);
			throw new DatosException(e.getMessage());
		}
		catch (FechaException fe)
		{
			logger.error("Error al pasar de TimeStamp a String", fe);
			throw new DatosException(fe.getMessage());
		}
		finally
		{
			try
			{
				if(rs!=null)rs.close();
				if(stat!=null)stat.close();
			}
			catch (SQLException sqle)
			{
                Logger l = Logger.getLogger(this.getClass().getName());
                if(l.isDebugEnabled())l.debug(ClaseSolicitudBusquedaMasivas.class.getName() + "| " + sqle.getMessage());			
			}
		}
	}

	/**
	 * Counts the offer's requests whose process type matches any of the given types; the int from
	 * ejecutarSelectCount is returned as text.
	 */
	public String getNumSoliConTiposSolicitud(String ofe_sec, List tiposSolicitud)
			throws DatosException
	{
		UtilesConsultas util = new UtilesConsultas();

		String sql = " SELECT COUNT(*) ";
		sql += " FROM API_SOLI_INT";
		sql += " WHERE  " + " OFE_SEC=" + literalNumerico(ofe_sec) + " AND "
				+ util.generaCondicionORMasiva(tiposSolicitud, "SOL_TIP_PROC");

		return String.valueOf(ejecutarSelectCount(sql));
	}

	public static String getRevision()
	{
		return "$Id";
	}

	/**
	 * Copies only the first row of the query into one InfoSoli. Every key gets the CAM_SOL_SOL_
	 * prefix except ORD_SEC, which keeps its column name; no row gives an empty InfoSoli.
	 */
	private InfoSoli getDatosOrdenacion(InterfaceSesionUsuario isu, String query)
			throws DatosException
	{
		Statement stat = null;
		ResultSet rs = null;
		
		try
		{
			stat = con.createStatement();
			
			rs = stat.executeQuery(query);

			InfoSoli infoSoli = new InfoSoli();

			if (rs.next())
			{
				infoSoli.put("CAM_SOL_SOL_ORD_ACT_AMB_BUS", rs.getString("ORD_ACT_AMB_BUS"));
				infoSoli.put("CAM_SOL_SOL_ORD_ACT_AMB_GEO", rs.getString("ORD_ACT_AMB_GEO"));
				infoSoli.put("CAM_SOL_SOL_ORD_ACT_BLQ", rs.getString("ORD_ACT_BLQ"));
				infoSoli.put("CAM_SOL_SOL_ORD_ACT_COL", rs.getString("ORD_ACT_COL"));
				infoSoli.put("CAM_SOL_SOL_ORD_ACT_IDI", rs.getString("ORD_ACT_IDI"));
				infoSoli.put("CAM_SOL_SOL_ORD_ACT_OCU", rs.getString("ORD_ACT_OCU"));
				infoSoli.put("CAM_SOL_SOL_ORD_ACT_PRO_COL", rs.getString("ORD_ACT_PRO_COL"));
				infoSoli.put("CAM_SOL_SOL_ORD_AMB_BUS", rs.getString("ORD_AMB_BUS"));
				infoSoli.put("CAM_SOL_SOL_ORD_AMB_GEO", rs.getString("ORD_AMB_GEO"));
				infoSoli.put("CAM_SOL_SOL_ORD_BLQ", rs.getString("ORD_BLQ"));
				infoSoli.put("CAM_SOL_SOL_ORD_COL", rs.getString("ORD_COL"));
				infoSoli.put("CAM_SOL_SOL_ORD_FEC_INS", rs.getString("ORD_FEC_INS"));
				infoSoli.put("CAM_SOL_SOL_ORD_FEC_SOL", rs.getString("ORD_FEC_SOL"));
				infoSoli.put("CAM_SOL_SOL_ORD_IDI", rs.getString("ORD_IDI"));
				infoSoli.put("CAM_SOL_SOL_ORD_NUM_INI_COL", rs.getString("ORD_NUM_INI_COL"));
				infoSoli.put("CAM_SOL_SOL_ORD_OCU", rs.getString("ORD_OCU"));
				infoSoli.put("CAM_SOL_SOL_ORD_PERM_DSM", rs.getString("ORD_PERM_DSM"));
				infoSoli.put("CAM_SOL_SOL_ORD_PORC_COL", rs.getString("ORD_PORC_COL"));
				infoSoli.put("CAM_SOL_SOL_ORD_TIEM_CAND", rs.getString("ORD_TIEM_CAND"));
				infoSoli.put("CAM_SOL_SOL_ORD_TIEM_DSM", rs.getString("ORD_TIEM_DSM"));
				infoSoli.put("CAM_SOL_SOL_ORD_ACT_FOR_REQ_SER", rs
						.getString("ORD_ACT_FOR_REQ_SER"));
				infoSoli.put("CAM_SOL_SOL_ORD_FOR_REQ_SER", rs.getString("ORD_FOR_REQ_SER"));
				infoSoli.put("CAM_SOL_SOL_ORD_FEC_OFRE", rs.getString("ORD_FEC_OFRE"));
				infoSoli.put("ORD_SEC", rs.getString("ORD_SEC"));
			}
			
			rs.close();
			stat.close();
		
			return infoSoli;		
		}
		catch (SQLException e)
		{
			logger.error("getDatosOrdenacion", e);
			throw new DatosException(e.getMessage());
		}
		finally
		{
			try
			{
				if(rs!=null) rs.close();
				if(stat!=null) stat.close();
			}
			catch (SQLException sqle)
			{
                Logger l = Logger.getLogger(this.getClass().getName());
                if(l.isDebugEnabled())l.debug(ClaseSolicitudBusquedaMasivas.class.getName() + "| " + sqle.getMessage());						
			}
		}		
	}

	/**
	 * The process type is placed between quotes without escaping; both callers in this class pass
	 * constants from CtesSolicitudBusqueda.
	 */
	private boolean existeSoliConTipoSolicitud(String ofe_sec, String tipoSolicitud)
			throws DatosException
	{
		String sql = " SELECT 1 ";
		
		sql += " FROM API_SOLI_INT";
		sql += " WHERE  " + " OFE_SEC=" + literalNumerico(ofe_sec) + " AND " + "SOL_TIP_PROC='" + tipoSolicitud
				+ "'";
		
		Statement stat = null;
		ResultSet rs = null;
		
		boolean existe = false;

		try
		{
			stat = con.createStatement();
			rs = stat.executeQuery(sql);
			
			existe = rs.next();
		}
		catch (SQLException e)
		{
			logger.error("existeSoliConTipoSolicitud", e);
			throw new DatosException(e.getMessage());
		}
		finally
		{
			try
			{
				if(rs!=null) rs.close();
				if(stat!=null)stat.close();
			}
			catch (SQLException sqle)
			{
                Logger l = Logger.getLogger(this.getClass().getName());
                if(l.isDebugEnabled())l.debug(ClaseSolicitudBusquedaMasivas.class.getName() + "| " + sqle.getMessage());						
			}
		}

		return existe;
	}

	/**
	 * With a null offer the query spans all offers, so any request in that state makes it true.
	 */
	private boolean existeSoliConEstado(String ofe_sec, String estado) throws DatosException
	{
		String sql = " SELECT 1 ";
		sql += " FROM API_SOLI_INT";
		sql += " WHERE SOL_ESTADO = '" + estado + "'";

		if (ofe_sec != null)
			sql += " AND OFE_SEC=" + literalNumerico(ofe_sec);

		Statement stat = null;
		ResultSet rs = null;
		
		boolean existe = false;

		try
		{
			stat = con.createStatement();
			rs = stat.executeQuery(sql);
			existe = rs.next();
		}
		catch (SQLException e)
		{
			logger.error(this, e);
			throw new DatosException(e.getMessage());
		}
		finally
		{
            try
            {
                if(rs!=null) rs.close();
                if(stat!=null)stat.close();
            }
            catch(SQLException sqle)
            {
                Logger l = Logger.getLogger(this.getClass().getName());
                if(l.isDebugEnabled())l.debug(ClaseSolicitudBusquedaMasivas.class.getName() + "| " + sqle.getMessage());						
            }
		}

		return existe;
	}

	/**
	 * Tracks in condicion whether WHERE has been written yet, so each later clause starts with
	 * WHERE or AND. For states [A,B] and offer 7 the query reads WHERE SOL_ESTADO IN ('A','B') AND
	 * OFE_SEC = 7 AND SOL_TIP_PROC IN ('1', '2').
	 */
	private boolean existeSoliConEstados(String ofe_sec, List lEstados) throws DatosException
	{
		String sEstados = "";
		String condicion = "";
		String where = " WHERE ";
		String and = " AND ";

		if (lEstados != null && lEstados.size() > 0)
		{
			condicion = where;

			for (int i = 0; i < lEstados.size(); i++)
			{
				if (i != 0)
					sEstados += ",";
				
				sEstados += "'" + lEstados.get(i) + "'";
			}
			
			sEstados = " SOL_ESTADO IN (" + sEstados + ") ";
		}

		String sql = " SELECT 1 ";
		
		sql += " FROM API_SOLI_INT";
		sql += condicion + sEstados;

		if (ofe_sec != null)
		{
			condicion = "".equals(condicion) ? where : and;
			sql += condicion + " OFE_SEC = " + literalNumerico(ofe_sec);
		}

		// The process filter is added in every case, so with no states and no offer the query
		// still carries WHERE SOL_TIP_PROC IN ('1', '2').
		condicion = "".equals(condicion) ? where : and;
		
		sql += condicion + " SOL_TIP_PROC IN ('1', '2') ";

		boolean ret = false;
		
		Statement stat = null;
		ResultSet rs = null;
		
		try
		{

			stat = con.createStatement();
			rs = stat.executeQuery(sql);

			ret = rs.next();
		}
		catch (SQLException e)
		{
			logger.error("existeSoliConEstados", e);
			throw new DatosException(e.getMessage());
		}
		finally
		{
            try
            {
                if(rs!=null) rs.close();
                if(stat!=null) stat.close();
            }
            catch(SQLException sqle)
            {
                Logger l = Logger.getLogger(this.getClass().getName());
                if(l.isDebugEnabled())l.debug(ClaseSolicitudBusquedaMasivas.class.getName() + "| " + sqle.getMessage());						
            }
						
		}
		return ret;
	}

	/**
	 * Every filter is optional and added in the order offer, states, processes. With all three
	 * absent no WHERE is written, so any row in the table makes the result true.
	 */
	private boolean existeSoliConEstadosDeProcesos(String ofe_sec, List lEstados, List lProcesos)
			throws DatosException
	{
		String sEstados = "";
		String sProcesos = "";
		String condicion = "";
		String where = " WHERE ";
		String and = " AND ";

		String sql = " SELECT 1 ";
		
		sql += " FROM API_SOLI_INT";

		if (ofe_sec != null)
		{
			condicion = "".equals(condicion) ? where : and;
			sql += condicion + " OFE_SEC = " + literalNumerico(ofe_sec);
		}

		if (lEstados != null && lEstados.size() > 0)
		{
			condicion = "".equals(condicion) ? where : and;

			for (int i = 0; i < lEstados.size(); i++)
			{
				if (i != 0)
					sEstados += ",";
				
				sEstados += "'" + lEstados.get(i) + "'";
			}
			
			sEstados = " SOL_ESTADO IN (" + sEstados + ") ";
			sql += condicion + sEstados;
		}

		if (lProcesos != null && lProcesos.size() > 0)
		{
			condicion = "".equals(condicion) ? where : and;

			for (int i = 0; i < lProcesos.size(); i++)
			{
				if (i != 0)
					sProcesos += ",";
				
				sProcesos += "'" + lProcesos.get(i) + "'";
			}
			
			sql += condicion + " SOL_TIP_PROC IN (" + sProcesos + ") ";
		}

		if (logger.isDebugEnabled())
			logger.debug("SQL :" + sql);

		boolean ret = false;
		Statement stat = null;
		ResultSet rs = null;
		
		try
		{
			stat = con.createStatement();
			rs = stat.executeQuery(sql);

			ret = rs.next();
		}
		catch (SQLException e)
		{
			logger.error("existeSoliConEstadosDeProcesos", e);
			throw new DatosException(e.getMessage());
		}
		finally
		{
            try
            {
                if(rs!=null) rs.close();
                if(stat!=null) stat.close();
            }
            catch(SQLException sqle)
            {
                Logger l = Logger.getLogger(this.getClass().getName());
                if(l.isDebugEnabled())l.debug(ClaseSolicitudBusquedaMasivas.class.getName() + "| " + sqle.getMessage());						
            }			
		}

		return ret;
	}

	/**
	 * The initial condicion already holds WHERE SOL_ESTADO IN and is cleared when no states are
	 * given; the offer filter then opens with WHERE instead of AND. With no states and offer 7 the
	 * query reads FROM API_SOLI_INT WHERE OFE_SEC=7.
	 */
	private List getInfoSoliConEstados(String ofe_sec, List lEstados) throws DatosException
	{
		String sEstados = "";
		String condicion = " WHERE SOL_ESTADO IN ";
		String and = " AND ";

		if (lEstados != null && lEstados.size() > 0)
		{
			for (int i = 0; i < lEstados.size(); i++)
			{
				if (i != 0)
					sEstados += ",";
				
				sEstados += "'" + lEstados.get(i) + "'";
			}
			
			sEstados = "(" + sEstados + ") ";
		} else
		{
			condicion = "";
		}

		String sql = " SELECT * ";
		sql += " FROM API_SOLI_INT";
		sql += condicion + sEstados;

		if (ofe_sec != null)
		{
			// Without a state clause, the offer filter has to open the WHERE clause itself.
			if ("".equals(condicion))
				and = " WHERE ";
			
			sql += and + " OFE_SEC=" + literalNumerico(ofe_sec);
		}

		Statement stat = null;
		ResultSet rs = null;

		try
		{
			ClaseSolicitudBusquedaConsulta claseConsultaSimple = new ClaseSolicitudBusquedaConsulta(
					this.con);

			stat = con.createStatement();
			rs = stat.executeQuery(sql);
						
			ArrayList infoSolis = new ArrayList();
			
			while (rs.next())
			{
				InfoSoli infoSoli = new InfoSoli();
				
				String idSoli = rs.getString("SOL_SEC");
				
				infoSoli.put("CAM_SOL_SEC", idSoli);
				infoSoli.put("CAM_SOL_SOL_TIP_PROC", rs.getString("SOL_TIP_PROC"));
				infoSoli.put("CAM_SOL_SOL_ESTADO", rs.getString("SOL_ESTADO"));
				infoSoli.put("CAM_SOL_SOL_FEC_INI_PROC", timestampAString(rs
						.getTimestamp("SOL_FEC_INI_PROC")));
				infoSoli.put("CAM_SOL_SOL_FEC_FIN_PROC", timestampAString(rs
						.getTimestamp("SOL_FEC_FIN_PROC")));
				infoSoli.put("CAM_SOL_SOL_CAN_CON", rs.getString("SOL_CAN_CON"));
				infoSoli.put("CAM_SOL_SOL_CAN_PON", rs.getString("SOL_CAN_PON"));
				infoSoli.put("CAM_SOL_SOL_CAN_RES", rs.getString("SOL_CAN_RES"));
				infoSoli.put("CAM_SOL_CCAA_OFE_EOT", rs.getString("CCAA_OFE_EOT"));
				infoSoli.put("CAM_SOL_CCAA_OFE_OCU_VIN", rs.getString("CCAA_OFE_OCU_VIN"));

				infoSoli.setFormacionReglada(claseConsultaSimple.consultaFormacionReglada(idSoli));
								
				infoSolis.add(infoSoli);		
			}
			
			rs.close();
			stat.close();

			return infoSolis;
		}
		catch (FechaException fe)
		{
			logger.error("Error al pasar de TimeStamp a String", fe);
			throw new DatosException(fe.getMessage());
		}
		catch (SQLException e)
		{
			logger.error("getInfoSoliConEstados", e);
			throw new DatosException(e.getMessage());
		}
		finally
		{
            try
            {
                if(rs!=null)rs.close();
                if(stat!=null)stat.close();
            }
            catch(SQLException sqle)
            {
                Logger l = Logger.getLogger(this.getClass().getName());
                if(l.isDebugEnabled())l.debug(ClaseSolicitudBusquedaMasivas.class.getName() + "| " + sqle.getMessage());						
            }
		}
	}

	/**
	 * Same construction as getInfoSoliConEstados, keyed by request id; a null id with no states
	 * leaves the query unfiltered.
	 */
	private boolean isSoliConEstados(String sol_sec, List lEstados) throws DatosException
	{
		String sEstados = "";
		String condicion = " WHERE SOL_ESTADO IN ";
		String and = " AND ";

		if (lEstados != null && lEstados.size() > 0)
		{
			for (int i = 0; i < lEstados.size(); i++)
			{
				if (i != 0)
					sEstados += ",";
				
				sEstados += "'" + lEstados.get(i) + "'";
			}
			
			sEstados = "(" + sEstados + ") ";
		} else
			condicion = "";

		String sql = " SELECT 1 ";
		sql += " FROM API_SOLI_INT";
		sql += condicion + sEstados;

		if (sol_sec != null)
		{
			if ("".equals(condicion))
				and = " WHERE ";
			
			sql += and + " SOL_SEC=" + literalNumerico(sol_sec);
		}

		Statement stat = null;
		ResultSet rs = null;
		
		boolean existe = false;

		try
		{
			stat = con.createStatement();
			rs = stat.executeQuery(sql);

			existe = rs.next();
		}
		catch (SQLException e)
		{
			logger.error("isSoliConEstados", e);
			throw new DatosException(e.getMessage());
		}
		finally
		{
            try
            {
                if(rs!=null) rs.close();
                if(stat!=null) stat.close();
            }
            catch(SQLException sqle)
            {
                Logger l = Logger.getLogger(this.getClass().getName());
                if(l.isDebugEnabled())l.debug(ClaseSolicitudBusquedaMasivas.class.getName() + "| " + sqle.getMessage());						
            }			
		}

		return existe;
	}

	/**
	 * Returns the first column of the first row; a query that returns no rows yields 0.
	 */
	private int ejecutarSelectCount(String sql) throws DatosException
	{
		Statement stat = null;
		ResultSet rs = null;
		
		int filas = 0;

		try
		{
			stat = con.createStatement();
			
			rs = stat.executeQuery(sql);
			
			if (rs.next())
				filas = rs.getInt(1);
			
			rs.close();
			stat.close();

			return filas;
		}
		catch (SQLException e)
		{
			logger.error("ejecutarSelectCount", e);
			throw new DatosException(e.getMessage());
		}
		finally
		{
            try
            {
                if(rs!=null) rs.close();
                if(stat!=null) stat.close();
            }
            catch(SQLException sqle)
            {
                Logger l = Logger.getLogger(this.getClass().getName());
                if(l.isDebugEnabled())l.debug(ClaseSolicitudBusquedaMasivas.class.getName() + "| " + sqle.getMessage());						
            }			
		}
	}

	/**
	 * Collects the SOL_SEC column as strings in result order.
	 */
	private ArrayList getIdsSoliBus(String sql) throws DatosException
	{
		ArrayList idsSoliBus = new ArrayList();
		
		Statement stat = null;
		ResultSet rs = null;

		try
		{
			stat = con.createStatement();
			rs = stat.executeQuery(sql);

			while (rs.next())
			{
				idsSoliBus.add(rs.getString("SOL_SEC"));
			}
			return idsSoliBus;
		}
		catch (SQLException e)
		{
			logger.error("getIdsSoliBus", e);
			throw new DatosException(e.getMessage());
		}
		finally
		{
            try
            {
                if(rs!=null) rs.close();
                if(stat!=null) stat.close();
            }
            catch(SQLException sqle)
            {
                Logger l = Logger.getLogger(this.getClass().getName());
                if(l.isDebugEnabled())l.debug(ClaseSolicitudBusquedaMasivas.class.getName() + "| " + sqle.getMessage());						
            }			
		}
	}

	/**
	 * Returns "" when every filter is null or empty, and getSolicitudesFiltradasEstaAbie relies on
	 * that to open its own WHERE clause. Only null counts as absent: an empty solSec reaches
	 * literalNumerico and throws DatosException.
	 */
	private String generaWhereSolicitudesFiltradas(String solSec, String fecDesde, String fecHasta,
			String ocupacion, String numCanConMin, String numCanConMax, ArrayList estados,
			ArrayList tipoSolicitud, List entidades) throws DatosException
	{
		try
		{
			if (solSec == null && fecDesde == null && fecHasta == null && ocupacion == null
					&& numCanConMin == null && numCanConMax == null
					&& (estados == null || estados.size() == 0)
					&& (tipoSolicitud == null || tipoSolicitud.size() == 0)
					&& (entidades == null || entidades.size() == 0))
				return "";

			// Each condition is appended with a trailing " AND", and the last one is cut off
			// below. For example, " WHERE  A.SOL_SEC = 5 AND" becomes " WHERE  A.SOL_SEC = 5".
			StringBuffer where = new StringBuffer(" WHERE ");

			if (solSec != null)
				where.append(" A.SOL_SEC = " + literalNumerico(solSec) + " AND");

			if (fecDesde != null)
				where.append(" SOL_FEC_INI_PROC >= " + new Fecha(fecDesde).fecha2Query() + " AND");

			if (fecHasta != null)
				where
						.append(" SOL_FEC_INI_PROC <= " + new Fecha(fecHasta).fechaFin2Query()
								+ " AND");

			if (ocupacion != null)
				where.append(" OCU_COD = '" + escaparLiteral(ocupacion) + "' AND");

			// Only the first process type is checked: when it is "8", the candidate-count bounds
			// apply to NUM_CAN_COI instead of SOL_CAN_CON.
			if (tipoSolicitud != null && tipoSolicitud.size() > 0
					&& ((String) tipoSolicitud.get(0)).equals("8"))
			{
				if (numCanConMin != null)
					where.append(" NUM_CAN_COI >= " + literalNumerico(numCanConMin) + " AND");

				if (numCanConMax != null)
					where.append(" NUM_CAN_COI <= " + literalNumerico(numCanConMax) + " AND");
			} else
			{
				if (numCanConMin != null)
					where.append(" SOL_CAN_CON >= " + literalNumerico(numCanConMin) + " AND");

				if (numCanConMax != null)
					where.append(" SOL_CAN_CON <= " + literalNumerico(numCanConMax) + " AND");
			}

			where.append(entreParentesisYAnd(generaCondicionOr(estados, "SOL_ESTADO", VARCHAR,
					false, false)));

			where.append(entreParentesisYAnd(generaCondicionOr(tipoSolicitud, "SOL_TIP_PROC",
					VARCHAR, false, false)));

			// The entity condition comes from generaCondicionAmbitos and is appended last.
			if (entidades != null && entidades.size() > 0)
				where.append(" " + generaCondicionAmbitos(entidades, "SOL_ENT"));

			String whereString = where.toString();

			if (!whereString.endsWith("AND"))
				return whereString;
			else
				return whereString
						.substring(0, whereString.length() - " AND".length());
		}
		catch (FechaException fe)
		{
			logger.error("Error al pasar de TimeStamp a String", fe);
			throw new DatosException(fe.getMessage());
		}
	}

	/**
	 * Wraps an OR group in parentheses so its ORs cannot bind across the surrounding ANDs; an
	 * empty group adds nothing.
	 */
	private String entreParentesisYAnd(String dato)
	{
		if (dato == null || dato.equals(""))
			return "";

		return " (" + dato + ") AND";
	}

	/**
	 * Builds "col op value" terms joined by OR. With empiezaConValor it does a LIKE prefix match;
	 * otherwise an equality test, quoted unless the tag is NUMBER. For ["ab","c"] on SOL_ESTADO as
	 * VARCHAR, not case-sensitive, it gives UPPER(SOL_ESTADO)='AB' OR UPPER(SOL_ESTADO)='C'.
	 */
	private String generaCondicionOr(List valores, String nombreColumna, String tipoDatos,
			boolean empiezaConValor, boolean caseSensitive)
	{
		if (valores == null || valores.size() == 0)
			return "";

		StringBuffer condicion = new StringBuffer("");
		String comilla;
		String comparador;
		String tantoPorCiento;

		if (empiezaConValor)
		{
			comilla = "'";
			comparador = " LIKE ";
			tantoPorCiento = "%";
		} else
		{
			comilla = tipoDatos.equals(NUMBER) ? "" : "'";
			comparador = "=";
			tantoPorCiento = "";
		}

		if (tipoDatos.equals(VARCHAR) && !caseSensitive)
		{
			nombreColumna = "UPPER(" + nombreColumna + ")";
		}

		for (int i = 0; i < valores.size(); i++)
		{
			String or = " OR ";
			String valor = (String) valores.get(i);

			if (i == 0)
				or = "";

			if (tipoDatos.equals(VARCHAR) && !caseSensitive)
			{
				// Upper-casing the value matches the UPPER() applied to the column, so the
				// comparison ignores case.
				valor = valor.toUpperCase();
			}

			// Escaped after upper-casing so the doubled quotes end up in the final text.
			valor = escaparLiteral(valor);

			condicion.append(or + nombreColumna + comparador + comilla + valor + tantoPorCiento
					+ comilla);
		}

		return condicion.toString();
	}

	// Duplica las comillas simples para poder usar el valor dentro de un literal SQL
	private static String escaparLiteral(String valor)
	{
		// A null value passes through as null rather than an empty string.
		return valor == null ? null : valor.replace("'", "''");
	}

	// Devuelve el valor como literal numerico SQL
	private static String literalNumerico(String valor) throws DatosException
	{
		// Null becomes the SQL keyword NULL.
		if (valor == null)
			return "NULL";

		try
		{
			// toPlainString avoids exponent notation and leading zeros are dropped, so "007"
			// becomes 7 and "1e3" becomes 1000; surrounding spaces are trimmed first.
			return new BigDecimal(valor.trim()).toPlainString();
		}
		catch (NumberFormatException nfe)
		{
			// Wraps the parse failure so callers only ever see DatosException, and the bad value
			// is named in the message.
			throw new DatosException("Valor numerico no valido: " + valor);
		}
	}
}
