/*
 * Reads survey result rows for one request from API_SOLI_RESU_SOND_PERS_INT. It works through the
 * JDBC Connection passed to the constructor, and it never opens or closes that connection.
 * getDatosPFSondeoPorSolicitud filters by request key and an optional DEM_FEC_INS date range, then
 * turns each row into a map keyed by CAM_ names. getNumResuSondeoPorSolicitud counts the same
 * rows. SQL and date-conversion failures are logged and rethrown as DatosException.
 */
package net.zenremex.solicitudBusqueda.local;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import net.zenremex.clases.DatosException;
import net.zenremex.clases.fecha.Fecha;
import net.zenremex.clases.fecha.FechaException;
import net.zenremex.solicitudBusqueda.util.CtesSolicitudBusqueda;

import org.apache.log4j.Logger;

public class ClaseSondeoAccesoDatos implements CtesSolicitudBusqueda{

	/**
	 * Owned by the caller, and shared by every query in this object.
	 */
	private Connection con = null;

	static Logger logger = Logger.getLogger(ClaseSondeoAccesoDatos.class);

	public ClaseSondeoAccesoDatos(Connection con) {
		this.con = con;
	}

	/**
	 * 
	 * Obtiene los datos de las personas físicas del sondeo de una solicitud
	 * 
	 * @param Fecha fec_ins_fin
	 * 
	 * @param Fecha fec_ins_ini
	 * 
	 * @return ArrayList DatosPF
	 * 
	 * @param java.lang.String sol_sec
	 * 
	 * @throws DatosException
	 *  
	 */ 	
 	public ArrayList getDatosPFSondeoPorSolicitud(String sol_sec, Fecha fec_ins_ini, Fecha fec_ins_fin)
			throws DatosException {

		ArrayList datosPFs = new ArrayList();
		String sql = "";

		sql = " SELECT * ";
		sql = sql + " FROM API_SOLI_RESU_SOND_PERS_INT";
		sql = sql + " WHERE SOL_SEC = ?";

		try {
			// With both bounds the filter is an inclusive BETWEEN. With one bound it uses >= or
			// <=. With neither bound no date filter is added. The dates go into the SQL as text
			// from fecha2Query, so SOL_SEC is the only bound parameter.
			if (fec_ins_ini!=null && fec_ins_fin != null ){
				sql = sql + " AND DEM_FEC_INS BETWEEN " +
				fec_ins_ini.fecha2Query() + " AND "+fec_ins_fin.fecha2Query();
			}
			else{
				if (fec_ins_ini!=null)
					sql = sql + " AND DEM_FEC_INS >= " +
					fec_ins_ini.fecha2Query();
				if (fec_ins_fin!=null)
					sql = sql + " AND DEM_FEC_INS <= " +
					fec_ins_fin.fecha2Query();		
				}		
		} catch (FechaException fe) {			
			logger.error(fe);
			// A bound that cannot be formatted stops the method before any query runs.
			throw new DatosException(fe.getMessage());
		}
		logger.debug(sql);

		try (PreparedStatement stat = this.con.prepareStatement(sql)) {
			stat.setString(1, sol_sec);
			try (ResultSet rs = stat.executeQuery()) {

				while (rs.next()) {
					// One new map per row, so the entries in the returned list share no state.
					HashMap datosPF = new HashMap();
					datosPF.put("CAM_PFS_TIP_DOC", rs.getString("PER_TIP_DOC"));
					datosPF.put("CAM_PFS_NUM_DOC", rs.getString("PER_NUM_DOC"));
					datosPF.put("CAM_PFS_LET_DOC", rs.getString("PER_LET_DOC"));
					datosPF.put("CAM_PFS_NOM", rs.getString("PER_NOM"));
					datosPF.put("CAM_PFS_APE_1", rs.getString("PER_APE_1"));
					datosPF.put("CAM_PFS_APE_2", rs.getString("PER_APE_2"));
					// A null DEM_FEC_INS stays null instead of failing conversion.
					datosPF.put("CAM_DEM_FEC_INS", timestampAString(rs.getTimestamp("DEM_FEC_INS")));
					datosPF.put("CAM_PFS_TIP_AUT_ADM", rs.getString("PER_AUT_ADM_COD"));
					datosPFs.add(datosPF);
				}
			}
		} catch (FechaException fe) {
			logger.error("getDatosPFSondeoPorSolicitud", fe);
			throw new DatosException(fe.getMessage());
		} catch (SQLException sqle) {
			logger.error("getDatosPFSondeoPorSolicitud", sqle);
			throw new DatosException(sqle.getMessage());
		}

		return datosPFs;
	}

	
	
	/*
	 * Transformar fecha conversion Timestamp --> String
	 */	
	private String timestampAString(Timestamp fecha) throws FechaException {
		
		// Short-circuit so that Fecha is never built from a null timestamp.
		if (fecha == null) {
			return null;
		}
		Fecha claseFecha = new Fecha(fecha);
		return claseFecha.fechaAString();
	}
	
	/*
	 * Transformar fecha conversion String --> TimeStamp
	 */
	private Timestamp fechaFormateada(String valor) throws FechaException {

		if (valor == null) {
			return null;
		}
		
		Fecha f = new Fecha(valor);
		return f.fecha2Timestamp();
		}
	

	/**
	 * 
	 * Cuenta los resultados del sondeo de una solicitud
	 * 
	 * @param java.lang.String sol_sec
	 * 
	 * @return int
	 * 
	 * @throws DatosException
	 *  
	 */ 	
	public int getNumResuSondeoPorSolicitud(String sol_sec)
		throws DatosException {
		String sql = "";

		sql = " SELECT COUNT(*) C";
		sql = sql + " FROM API_SOLI_RESU_SOND_PERS_INT";
		sql = sql + " WHERE SOL_SEC = ?";

		logger.debug(sql);
		int count = 0;
		try (PreparedStatement stat = this.con.prepareStatement(sql)) {
			stat.setString(1, sol_sec);
			try (ResultSet rs = stat.executeQuery()) {
			
				// COUNT(*) yields one row even when nothing matches. Without a row, count keeps
				// its initial 0.
				if (rs.next()) {
					count = rs.getInt("C");
				}
			}

		}catch (SQLException sqle) {
			logger.error("getNumResuSondeoPorSolicitud", sqle);
			throw new DatosException(sqle.getMessage());
		} 
		return count;
	}	
	
	
}
