package net.zenremex.solicitudBusqueda.local;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenremex.clases.DatosException;
import net.zenremex.clases.fecha.Fecha;
import net.zenremex.clases.fecha.FechaException;
import net.zenremex.solicitudBusqueda.util.CtesSolicitudBusqueda;
import net.obj.InfoSoli;

import org.apache.log4j.Logger;

/**
 * These are read-only queries over the tables of one solicitud, all sharing the connection held by
 * the superclass. Each list method returns one HashMap per row, with column values read as strings
 * under CAM_ keys. When no row matches, the result is an empty list, never null. Rows come in
 * database order unless the SQL has ORDER BY. getNumSolicitudesPorUsuarioTiempo and
 * getNumSolicitudesParam close the connection, so they must run last on an instance.
 */
public class ClaseSolicitudBusquedaConsulta extends ClaseSolicitudBusqueda implements CtesSolicitudBusqueda {
  
  static Logger logger = Logger.getLogger(ClaseSolicitudBusquedaConsulta.class);
  

  /**
   * The connection is handed to the superclass and used by every query here. This class never
   * opens a connection of its own.
   */
  public ClaseSolicitudBusquedaConsulta(Connection con) {
    super(con);
  }
  
  /**
   * Consulta los datos generales de la solicitud de empleo.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El HashMap con los datos generales de la solicitud.
   * @throws SolicitudNoExisteException Si no existe la solicitud de empleo solicitada.
   * @throws DatosException Si ocurre algún otro error en la consulta.
   */
  public HashMap consultaDatosGenerales(String idSolicitud) throws SolicitudNoExisteException, DatosException {
    // Each column goes in under a CAM_ key, and readers of the map depend on that key. Renaming a
    // key breaks them even when the column stays the same. Most keys are "CAM_SOL_" followed by
    // the column name, but several are not. For example, SOL_CAN_NUM_MAX is stored under
    // CAM_NUM_MAX_CAN_SON_INF, and the EMP_*_EST columns are stored under CAM_SOL_SOL_*_EST keys.
    HashMap datosGenerales = new HashMap();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      // Only the first row is read. If the query returned more than one row, the others would be
      // ignored. An absent row ends in SolicitudNoExisteException, never in an empty map.
      if (rs.next() ) {
        datosGenerales.put("CAM_SOL_SEC", rs.getString("SOL_SEC"));
        datosGenerales.put("CAM_SOL_SOL_TIP_PROC", rs.getString("SOL_TIP_PROC"));
        datosGenerales.put("CAM_SOL_SOL_ENT", rs.getString("SOL_ENT"));
        datosGenerales.put("CAM_SOL_SOL_GES_ID", rs.getString("SOL_GES_ID"));
        datosGenerales.put("CAM_SOL_SOL_CAN_SOL", rs.getString("SOL_CAN_SOL"));
        datosGenerales.put("CAM_SOL_OFE_SEC", rs.getString("OFE_SEC"));
        datosGenerales.put("CAM_SOL_SOL_ORD_ACT_AMB_GEO", rs.getString("SOL_ORD_ACT_AMB_GEO"));
        datosGenerales.put("CAM_SOL_SOL_ORD_ACT_COL", rs.getString("SOL_ORD_ACT_COL"));
        datosGenerales.put("CAM_SOL_SOL_ORD_ACT_BLQ", rs.getString("SOL_ORD_ACT_BLQ"));
        datosGenerales.put("CAM_SOL_SOL_ORD_ACT_PRO_COL", rs.getString("SOL_ORD_ACT_PRO_COL"));
        datosGenerales.put("CAM_SOL_SOL_ORD_ACT_OCU", rs.getString("SOL_ORD_ACT_OCU"));
        datosGenerales.put("CAM_SOL_SOL_ORD_ACT_IDI", rs.getString("SOL_ORD_ACT_IDI"));
        datosGenerales.put("CAM_SOL_SOL_ORD_ACT_AMB_BUS", rs.getString("SOL_ORD_ACT_AMB_BUS"));
        datosGenerales.put("CAM_SOL_SOL_ESTADO", rs.getString("SOL_ESTADO"));
        datosGenerales.put("CAM_SOL_SOL_CAN_RES", rs.getString("SOL_CAN_RES"));
        datosGenerales.put("CAM_SOL_SOL_CAN_CON", rs.getString("SOL_CAN_CON"));
        datosGenerales.put("CAM_SOL_SOL_PERCEP", rs.getString("SOL_PERCEP"));
        // Timestamp columns pass through timestampAString and come out as text. A conversion
        // failure raises FechaException, which is turned into DatosException below, so the caller
        // never receives a partly filled map.
        datosGenerales.put("CAM_SOL_SOL_FEC_FIN_PROC", timestampAString(rs.getTimestamp("SOL_FEC_FIN_PROC")));
        datosGenerales.put("CAM_SOL_SOL_FEC_INI_PROC", timestampAString(rs.getTimestamp("SOL_FEC_INI_PROC")));
        datosGenerales.put("CAM_SOL_SOL_CAN_PON", rs.getString("SOL_CAN_PON"));
        datosGenerales.put("CAM_SOL_OCU_COD", rs.getString("OCU_COD"));
        datosGenerales.put("CAM_SOL_NIV_PRO_COD", rs.getString("NIV_PRO_COD"));
        datosGenerales.put("CAM_SOL_REL_COD", rs.getString("REL_COD"));
        datosGenerales.put("CAM_SOL_AMBI_COD", rs.getString("AMBI_COD"));
        datosGenerales.put("CAM_SOL_PAI_COD", rs.getString("PAI_COD"));
        datosGenerales.put("CAM_SOL_SOL_DIS_ETT", rs.getString("SOL_DIS_ETT"));
        datosGenerales.put("CAM_SOL_AUT_COD", rs.getString("AUT_COD"));
        datosGenerales.put("CAM_SOL_PRV_COD", rs.getString("PRV_COD"));
        datosGenerales.put("CAM_SOL_ISL_COD", rs.getString("ISL_COD"));
        datosGenerales.put("CAM_SOL_MUN_COD", rs.getString("MUN_COD"));
        datosGenerales.put("CAM_SOL_NIV_PRO_ALT_COD", rs.getString("NIV_PRO_ALT_COD"));
        datosGenerales.put("CAM_SOL_SOL_DIA_CON", rs.getString("SOL_DIA_CON"));
        datosGenerales.put("CAM_SOL_SOL_EDA_MIN", rs.getString("SOL_EDA_MIN"));
        datosGenerales.put("CAM_SOL_SOL_EDA_MAX", rs.getString("SOL_EDA_MAX"));
        datosGenerales.put("CAM_SOL_SOL_SEX", rs.getString("SOL_SEX"));
        datosGenerales.put("CAM_SOL_NIV_ACA_MIN_COD", rs.getString("NIV_ACA_MIN_COD"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_ETG_REG", rs.getString("CCAA_OFE_ETG_REG"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_ETG_GES", rs.getString("CCAA_OFE_ETG_GES"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_GRA_EMP", rs.getString("CCAA_OFE_GRA_EMP"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_EXP_OOC", rs.getString("CCAA_OFE_EXP_OOC"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_EXP_OCU_COD", rs.getString("CCAA_OFE_EXP_OCU_COD"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_CNAE_OEX", rs.getString("CCAA_OFE_CNAE_OEX"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_EEF", rs.getString("CCAA_OFE_EEF"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_TMP_EEF", rs.getString("CCAA_OFE_TMP_EEF"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_EXP_PUB", rs.getString("CCAA_OFE_EXP_PUB"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_TMP_EXP_PUB", rs.getString("CCAA_OFE_TMP_EXP_PUB"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_BAR_ARQ", rs.getString("CCAA_OFE_BAR_ARQ"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_LOC", rs.getString("CCAA_OFE_LOC"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_CPS_COD", rs.getString("CCAA_OFE_CPS_COD"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_NIV_IDI_CA", rs.getString("CCAA_OFE_NIV_IDI_CA"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_DGC_CAN", rs.getString("CCAA_OFE_DGC_CAN"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_DIS_ESP", rs.getString("CCAA_OFE_DIS_ESP"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_BEM_COD", rs.getString("CCAA_OFE_BEM_COD"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_BEM_PUN", rs.getString("CCAA_OFE_BEM_PUN"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_FEC_BEM_IMP", timestampAString(rs.getTimestamp("CCAA_OFE_FEC_BEM_IMP")));
        datosGenerales.put("CAM_SOL_SOL_MES_EXP", rs.getString("SOL_MES_EXP"));
        datosGenerales.put("CAM_SOL_SOL_FEC_PRE_INC", timestampAString(rs.getTimestamp("SOL_FEC_PRE_INC")));
        datosGenerales.put("CAM_SOL_JOR_COD", rs.getString("JOR_COD"));
        datosGenerales.put("CAM_SOL_JOR_PER_COD", rs.getString("JOR_PER_COD"));
        datosGenerales.put("CAM_SOL_SIT_LAB_COD", rs.getString("SIT_LAB_COD"));
        datosGenerales.put("CAM_SOL_SIG_ALT_COD", rs.getString("SIG_ALT_COD"));
        datosGenerales.put("CAM_SOL_SOL_ALT", rs.getString("SOL_ALT"));
        datosGenerales.put("CAM_SOL_SOL_ALO_APR", rs.getString("SOL_ALO_APR"));
        datosGenerales.put("CAM_SOL_DIS_VIA_COD", rs.getString("DIS_VIA_COD"));
        datosGenerales.put("CAM_SOL_PRE_COD", rs.getString("PRE_COD"));
        datosGenerales.put("CAM_SOL_TIE_RES_PRE", rs.getString("TIE_RES_PRE"));
        datosGenerales.put("CAM_SOL_PRE_DES_NUM_DIA_MIN", rs.getString("PRE_DES_NUM_DIA_MIN"));
        datosGenerales.put("CAM_SOL_PRE_DES_DSD_FEC", timestampAString(rs.getTimestamp("PRE_DES_DSD_FEC")));
        datosGenerales.put("CAM_SOL_NUM_DIA_MIN_DES", rs.getString("NUM_DIA_MIN_DES"));
        datosGenerales.put("CAM_SOL_SOL_TUR_NOC", rs.getString("SOL_TUR_NOC"));
        datosGenerales.put("CAM_SOL_SOL_TUR_FIE", rs.getString("SOL_TUR_FIE"));
        datosGenerales.put("CAM_SOL_SOL_DIS_DOM", rs.getString("SOL_DIS_DOM"));
        datosGenerales.put("CAM_SOL_SOL_DIS_TEL", rs.getString("SOL_DIS_TEL"));
        datosGenerales.put("CAM_SOL_SOL_SAL_MEN_MIN", rs.getString("SOL_SAL_MEN_MIN"));
        datosGenerales.put("CAM_SOL_SOL_SAL_MEN_MAX", rs.getString("SOL_SAL_MEN_MAX"));
        datosGenerales.put("CAM_SOL_NIV_ACA_ALT_COD", rs.getString("NIV_ACA_ALT_COD"));
        datosGenerales.put("CAM_SOL_SOL_IND_PRE_DIS", rs.getString("SOL_IND_PRE_DIS"));
        datosGenerales.put("CAM_SOL_ESP_FOR_ET", rs.getString("ESP_FOR_ET"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_NUM_DPD_MAX", rs.getString("CCAA_OFE_NUM_DPD_MAX"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_DEM_PRI", rs.getString("CCAA_OFE_DEM_PRI"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_NIV_FOR_HAS", rs.getString("CCAA_OFE_NIV_FOR_HAS"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_VEH_IND", rs.getString("CCAA_OFE_VEH_IND"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_PRM_IND", rs.getString("CCAA_OFE_PRM_IND"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_CAR_IND", rs.getString("CCAA_OFE_CAR_IND"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_INF_IND", rs.getString("CCAA_OFE_INF_IND"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_COE_IND", rs.getString("CCAA_OFE_COE_IND"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_DIS_IND", rs.getString("CCAA_OFE_DIS_IND"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_OEF_IND", rs.getString("CCAA_OFE_OEF_IND"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_OFR_IND", rs.getString("CCAA_OFE_OFR_IND"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_OFRG_IND", rs.getString("CCAA_OFE_OFRG_IND"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_SRVO_IND", rs.getString("CCAA_OFE_SRVO_IND"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_SRVI_IND", rs.getString("CCAA_OFE_SRVI_IND"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_SRVO2_IND", rs.getString("CCAA_OFE_SRVO2_IND"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_OCU_VIN", rs.getString("CCAA_OFE_OCU_VIN"));
        datosGenerales.put("CAM_SOL_SOL_ORD_OCU", rs.getString("SOL_ORD_OCU"));
        datosGenerales.put("CAM_SOL_SOL_ORD_IDI", rs.getString("SOL_ORD_IDI"));
        datosGenerales.put("CAM_SOL_SOL_ORD_AMB_GEO", rs.getString("SOL_ORD_AMB_GEO"));
        datosGenerales.put("CAM_SOL_SOL_ORD_COL", rs.getString("SOL_ORD_COL"));
        datosGenerales.put("CAM_SOL_SOL_ORD_BLQ", rs.getString("SOL_ORD_BLQ"));
        datosGenerales.put("CAM_SOL_SOL_ORD_FEC_SOL", rs.getString("SOL_ORD_FEC_SOL"));
        datosGenerales.put("CAM_SOL_SOL_ORD_TIEM_DSM", rs.getString("SOL_ORD_TIEM_DSM"));
        datosGenerales.put("CAM_SOL_SOL_ORD_PERM_DSM", rs.getString("SOL_ORD_PERM_DSM"));
        datosGenerales.put("CAM_SOL_SOL_ORD_FEC_INS", rs.getString("SOL_ORD_FEC_INS"));
        datosGenerales.put("CAM_SOL_SOL_ORD_TIEM_CAND", rs.getString("SOL_ORD_TIEM_CAND"));
        datosGenerales.put("CAM_SOL_SOL_ORD_NUM_INI_COL", rs.getString("SOL_ORD_NUM_INI_COL"));
        datosGenerales.put("CAM_SOL_SOL_ORD_PORC_COL", rs.getString("SOL_ORD_PORC_COL"));
        datosGenerales.put("CAM_SOL_SOL_ORD_AMB_BUS", rs.getString("SOL_ORD_AMB_BUS"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_EOT", rs.getString("CCAA_OFE_EOT"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_SRVR_IND", rs.getString("CCAA_OFE_SRVR_IND"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_CNAE_SEL", rs.getString("CCAA_OFE_CNAE_SEL"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_TIP", rs.getString("CCAA_OFE_TIP"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_FEC_INS", timestampAString(rs.getTimestamp("CCAA_OFE_FEC_INS")));
        datosGenerales.put("CAM_SOL_CCAA_OFE_COE", rs.getString("CCAA_OFE_COE"));
        datosGenerales.put("CAM_SOL_EMA_NIF", rs.getString("EMA_NIF"));
        datosGenerales.put("CAM_SOL_CCAA_EMA_JURI_FORM", rs.getString("CCAA_EMA_JURI_FORM"));
        datosGenerales.put("CAM_SOL_SPR_COD", rs.getString("SPR_COD"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_TIP_PLA", rs.getString("CCAA_OFE_TIP_PLA"));
        datosGenerales.put("CAM_SOL_CCAA_EPL_CNAE", rs.getString("CCAA_EPL_CNAE"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_TMP_TRA", rs.getString("CCAA_OFE_TMP_TRA"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_CAN_PON", rs.getString("CCAA_OFE_CAN_PON"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_CAN_PRE", rs.getString("CCAA_OFE_CAN_PRE"));
        // The key and the column differ here. Lines like this one must keep the key readers
        // expect, even when the column is renamed.
        datosGenerales.put("CAM_NUM_MAX_CAN_SON_INF", rs.getString("SOL_CAN_NUM_MAX"));
        datosGenerales.put("CAM_SOL_SOL_CAN_OBL_VIN", rs.getString("SOL_CAN_OBL_VIN"));
        datosGenerales.put("CAM_SOL_NUM_MAX_DIA", rs.getString("SOL_NUM_MAX_DIA"));
        datosGenerales.put("CAM_SOL_SOL_UAG_SON_EST", rs.getString("EMP_UAG_SOL_SON_EST"));
        datosGenerales.put("CAM_SOL_SOL_ANO_PET_SON_EST", rs.getString("EMP_ANO_SON_EST"));
        datosGenerales.put("CAM_SOL_SOL_NUM_SON_EST", rs.getString("EMP_NUM_SON_EST"));
        datosGenerales.put("CAM_SOL_SOL_SOL_BUS_EST", rs.getString("EMP_TIP_BUS_EST"));
        datosGenerales.put("CAM_SOL_SOL_CRI_ORD_BUS_EST", rs.getString("EMP_CRI_ORD_BUS_EST"));
        datosGenerales.put("CAM_SOL_SOL_PER_DES_EST", rs.getString("EMP_PER_DES"));
        datosGenerales.put("CAM_SOL_SOL_EST_SOL_EST", rs.getString("EMP_EST_SOL_EST"));
        datosGenerales.put("CAM_SOL_SOL_TIP_OPE_EST", rs.getString("EMP_TIP_OPE_EST"));
        datosGenerales.put("CAM_SOL_SOL_GRA_EMP_EST", rs.getString("EMP_GRA_EMP_EST"));
        datosGenerales.put("CAM_SOL_SOL_FOR_COD", rs.getString("CCAA_FOR_COD"));
        datosGenerales.put("CAM_SOL_SOL_FOR_CAL_COD", rs.getString("CCAA_FOR_CAL_COD"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_BCE", rs.getString("CCAA_OFE_BCE"));
        datosGenerales.put("CAM_SOL_NUM_DIA_MIN_INS", rs.getString("CCAA_OFE_NUM_DIA_MIN_INS"));
        datosGenerales.put("CAM_SOL_NUM_DIA_MAX_INS", rs.getString("CCAA_OFE_NUM_DIA_MAX_INS"));
        datosGenerales.put("CAM_SOL_SOL_ORD_ACT_FOR_REQ_SER", rs.getString("SOL_ORD_ACT_FOR_REQ_SER"));
        datosGenerales.put("CAM_SOL_SOL_ORD_FOR_REQ_SER", rs.getString("SOL_ORD_FOR_REQ_SER"));
        datosGenerales.put("CAM_SOL_IND_RES_DEM", rs.getString("CCAA_OFE_AUT_RES_IND"));
        datosGenerales.put("CAM_SOL_CCAA_PERI_INA", rs.getString("CCAA_PER_INA"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_PRM_AUS_GRU", rs.getString("CCAA_OFE_PRM_AUS"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_DIS_AUS_GRU", rs.getString("CCAA_OFE_DIS_AUS"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_OEF_AUS_GRU", rs.getString("CCAA_OFE_OEF_AUS"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_OEF_ET_AUS", rs.getString("CCAA_ESP_FOR_ET_AUS"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_IDI_AUS_GRU", rs.getString("CCAA_IDI_AUS"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_INF_AUS_GRU", rs.getString("CCAA_OFE_INF_AUS"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_CAR_AUS_GRU", rs.getString("CCAA_OFE_CAR_AUS"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_COE_AUS_GRU", rs.getString("CCAA_OFE_COE_AUS"));
        datosGenerales.put("CAM_SOL_PRE_AUS", rs.getString("PRE_COD_AUS"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_BEM_AUS", rs.getString("CCAA_OFE_BEM_COD_AUS"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_DIS_ESP_AUS", rs.getString("CCAA_OFE_DIS_ESP_AUS"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_BCE_AUS", rs.getString("CCAA_OFE_BCE_AUS"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_SRVR_AUS_GRU", rs.getString("CCAA_OFE_SRVR_AUS"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_SRVO_AUS_GRU", rs.getString("CCAA_OFE_SRVO_AUS"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_SRVI_AUS_GRU", rs.getString("CCAA_OFE_SRVI_AUS"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_SRVO2_AUS_GRU", rs.getString("CCAA_OFE_SRVO2_AUS"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_COE_AUS", rs.getString("CCAA_OFE_COL_ESP_AUS"));
        datosGenerales.put("CAM_SOL_DONO", rs.getString("CCAA_SOL_DONO"));
        datosGenerales.put("CAM_CAN_IND_CONF", rs.getString("CCAA_OFE_IND_PROT"));
        datosGenerales.put("CAM_SOL_CCAA_CAN_COL_PRO", rs.getString("CCAA_OFE_COLE_PROT_IND"));
        datosGenerales.put("CAM_SOL_SCPR_CP_IND", rs.getString("CCAA_OFE_CER_PRO_IND"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_CP_AUS_GRU", rs.getString("CCAA_OFE_CER_PRO_AUS"));
        datosGenerales.put("CAM_SOL_SUCO_UC_IND", rs.getString("CCAA_OFE_UNI_COM_IND"));
        datosGenerales.put("CAM_SOL_CCAA_OFE_UC_AUS_GRU", rs.getString("CCAA_OFE_UNI_COM_AUS"));
        datosGenerales.put("CAM_SOL_ENV_MAS", rs.getString("SOL_ENV_MAS"));
        datosGenerales.put("CAM_SOL_USU_REC_TUT", rs.getString("CCAA_SOL_PRO_USR_TUT"));
        datosGenerales.put("CAM_SOL_USU_ID_REC_TUT", rs.getString("CCAA_SOL_USR_ID_TUT"));
        datosGenerales.put("CAM_SOL_CAM_REF_COD", rs.getString("CCAA_OFE_CAM_COD"));
        datosGenerales.put("CAM_PFS_IND_DIV", rs.getString("CCAA_DIV_FUN"));
      } else {
        if (logger.isDebugEnabled()) {
          logger.debug("Se han solicitado datos de la solicitud " + idSolicitud + " y no existe");
        }
        // The handlers below catch only SQLException and FechaException, so this exception reaches
        // the caller unchanged. getDatosGenerales turns it into a null result.
        throw new SolicitudNoExisteException();
      }
      // The result set and statement are closed here and again in finally. That is harmless,
      // because closing an already closed JDBC object has no effect.
      rs.close();
      stat.close();
      return datosGenerales;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    } catch (FechaException fe) {
      logger.error("Error al pasar de TimeStamp a String", fe);
      throw new DatosException(fe.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        // Either may still be null when preparing the statement failed. Closing the statement also
        // closes its result set, so a failed result set close cannot leave the statement open. A
        // failure while closing is only logged. It neither hides the returned value nor replaces
        // an exception already propagating from the try block.
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /**
   * Obtiene todos los ámbitos de la búsqueda de la solicitud de empleo indicada.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList con todos los ámbitos de la búsqueda de la solicitud.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaAmbitosBusqueda(String idSolicitud) throws DatosException {
    ArrayList ambitosBusqueda = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_AMBI_BUSQ_DEMA_INT a, API_ENTI_GEST_INT e ";
    // SOL_SEC is unqualified. It resolves only while just one of the two joined tables has a
    // column of that name.
    sql += " WHERE SOL_SEC = ?";
    // "(+)" is the Oracle outer-join marker. Every search-scope row of the solicitud is kept even
    // when no ETG row matches, and ETG_COD then reads as null.
    sql += " AND a.ETG_ID = e.ETG_ID (+)";
    // SAD_ID breaks ties between equal SAD_ORD values, so the list comes back in the same order
    // for the same data.
    sql += " ORDER BY SAD_ORD,SAD_ID";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap ambitoBusquedaActual = new HashMap();
        ambitoBusquedaActual.put("CAM_SABD_AMBI_BUS_COD", rs.getString("AMBI_BUS_COD"));
        ambitoBusquedaActual.put("CAM_SABD_SAD_ORD", rs.getString("SAD_ORD"));
        ambitoBusquedaActual.put("CAM_SABD_PRV_COD", rs.getString("PRV_COD"));
        ambitoBusquedaActual.put("CAM_SABD_MUN_COD", rs.getString("MUN_COD"));
        ambitoBusquedaActual.put("CAM_SABD_ISL_COD", rs.getString("ISL_COD"));
        ambitoBusquedaActual.put("CAM_SABD_SPR_COD", rs.getString("SPR_COD"));
        // With SELECT * over two tables, ETG_ID appears twice. Under JDBC, reading by name returns
        // the first matching column, and SELECT * lists the columns of a before those of e.
        ambitoBusquedaActual.put("CAM_SABD_ETG_ID", rs.getString("ETG_ID"));
        // ETG_COD is the only value taken from e, and it is stored under a CAM_SEG_ key rather
        // than a CAM_SABD_ key.
        ambitoBusquedaActual.put("CAM_SEG_ETG_COD", rs.getString("ETG_COD"));
        ambitoBusquedaActual.put("CAM_SABD_CPS_COD", rs.getString("CPS_COD"));
        ambitoBusquedaActual.put("CAM_SABD_COM_ID", rs.getString("COM_ID"));
        ambitoBusquedaActual.put("CAM_SABD_PAI_COD", rs.getString("PAI_COD"));
        
        ambitosBusqueda.add(ambitoBusquedaActual);
      }
      rs.close();
      stat.close();
      
      return ambitosBusqueda;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /**
   * Consulta las capacidades de la solicitud de empleo indicada.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList de las capacidades de la solicitud.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaCapacidades(String idSolicitud) throws DatosException {
    ArrayList capacidades = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_CAPA_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap capacidadActual = new HashMap();
        capacidadActual.put("CAM_SCAP_CAP_COD", rs.getString("CAP_COD"));
        capacidadActual.put("CAM_SCAP_CAP_NIV_COD", rs.getString("CAP_NIV_COD"));
        capacidades.add(capacidadActual);
      }
      rs.close();
      stat.close();
      return capacidades;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /**
   * Devuelve todos los carnés y certificados profesionales requeridos por
   * la solicitud de empleo indicada.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList de los carnés y certificados profesionales requeridos por la solicitud.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaCarnesYCert(String idSolicitud) throws DatosException {
    ArrayList carnes = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_CARN_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap carneActual = new HashMap();
        carneActual.put("CAM_SCAR_CAR_COD", rs.getString("CAR_COD"));
        carneActual.put("CAM_SCAR_CAR_AUS", rs.getString("CAR_COD_AUS"));
        carnes.add(carneActual);
      }
      rs.close();
      stat.close();
      return carnes;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /**
   * Devuelve todos los colectivos protegidos de una solicitud de empleo.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList con todos los colectivos protegidos de la solicitud de empleo.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaColectivosProtegidos(String idSolicitud) throws DatosException {
    ArrayList colectivos = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_COLE_PROT_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap colectivoActual = new HashMap();
        // COL_COD is stored under CAM_CAN_COD_COL_PRO, a key that does not follow the column name.
        colectivoActual.put("CAM_CAN_COD_COL_PRO", rs.getString("COL_COD"));
        colectivos.add(colectivoActual);
      }
      rs.close();
      stat.close();
      return colectivos;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /**
   * Devuelve todos los conocimientos específicos de la solicitud de empleo.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList con todos los conocimientos de la solicitud de empleo.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaConocimientos(String idSolicitud) throws DatosException {
    ArrayList conocimientos = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_CONO_ESPE_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap conocimientoActual = new HashMap();
        conocimientoActual.put("CAM_SCOE_COE_COD", rs.getString("COE_COD"));
        conocimientoActual.put("CAM_SCOE_COE_AUS", rs.getString("COE_COD_AUS"));
        conocimientos.add(conocimientoActual);
      }
      rs.close();
      stat.close();
      return conocimientos;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /**
   * Devuelve todos los criterios de selección de la solicitud de empleo.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList con todos los criterios de selección de la solicitud.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaCriterioSeleccion(String idSolicitud) throws DatosException {
    ArrayList criteriosSeleccion = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_CRIT_SELE_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap criterioActual = new HashMap();
        criterioActual.put("CAM_SCRS_CRI_ID", rs.getString("CRI_ID"));
        // Priority and weight come back as strings, and the list is not sorted by either one.
        criterioActual.put("CAM_SCRS_SCO_PRIO", rs.getString("SCO_PRIO"));
        criterioActual.put("CAM_SCRS_SCO_PESO", rs.getString("SCO_PESO"));
        criterioActual.put("CAM_SCRS_TIP_CRI_COD", rs.getString("TIP_CRI_COD"));
        criteriosSeleccion.add(criterioActual);
      }
      rs.close();
      stat.close();
      return criteriosSeleccion;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /**
   * Devuelve todas las discapacidades asociadas a la solicitud de empleo.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList con todas las discapacidades de la solicitud de empleo.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaDiscapacidades(String idSolicitud) throws DatosException {
    ArrayList discapacidades = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_DISC_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap discapacidadActual = new HashMap();
        discapacidadActual.put("CAM_SDIS_DIS_COD", rs.getString("DIS_COD"));
        discapacidadActual.put("CAM_SDIS_DIS_AUS", rs.getString("DIS_COD_AUS"));
        discapacidades.add(discapacidadActual);
      }
      rs.close();
      stat.close();
      return discapacidades;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /**
   * Devuelve todas las especialidades formativas de la solicitud de empleo.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList con todas las especialidades formativas de la solicitud de empleo.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaEspecialidad(String idSolicitud) throws DatosException {
    ArrayList especialidades = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_ESPE_FORM_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap especialidad = new HashMap();
        especialidad.put("CAM_SESF_ESP_FOR_FO_COD", rs.getString("ESP_FOR_FO_COD"));
        especialidad.put("CAM_SESF_ESP_FOR_FO_AUS", rs.getString("ESP_FOR_FO_COD_AUS"));
        especialidades.add(especialidad);
      }
      rs.close();
      stat.close();
      return especialidades;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /**
   * Devuelve la formación reglada de la solicitud de empleo indicada.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList con la formación reglada de la solicitud de empleo.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaFormacionReglada(String idSolicitud) throws DatosException {
    ArrayList formacionReglada = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_FORM_REGL_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap formacionActual = new HashMap();
        formacionActual.put("CAM_SFOR_CCAA_OFRG_TIT_COD", rs.getString("CCAA_OFRG_TIT_COD"));
        // One date that cannot be converted aborts the whole list with DatosException, not just
        // its row.
        formacionActual.put("CAM_SFOR_CCAA_OFRG_FEC_OBT", timestampAString(rs.getTimestamp("CCAA_OFRG_FEC_OBT")));
        formacionActual.put("CAM_SFOR_CCAA_OFRG_FOR_REG", rs.getString("CCAA_OFRG_FOR_REG"));
        formacionActual.put("CAM_SFOR_CCAA_OFRG_TIP_ACR", rs.getString("CCAA_OFRG_TIP_ACR"));
        formacionActual.put("CAM_SFOR_CCAA_OFRG_PFC", rs.getString("CCAA_OFRG_PFC"));
        
        formacionReglada.add(formacionActual);
      }
      rs.close();
      stat.close();
      return formacionReglada;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    } catch (FechaException fe) {
      logger.error("Error al pasar de TimeStamp a String", fe);
      throw new DatosException(fe.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /**
   * Obtiene todas las formaciones requeridas en la solicitud de empleo.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList con todas las formaciones requeridas en la solicitud.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaFormacionRequerida(String idSolicitud) throws DatosException {
    ArrayList formacionRequerida = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_FORM_REQU_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap formacionReqActual = new HashMap();
        formacionReqActual.put("CAM_SFOQ_TIP_FOR_COD", rs.getString("TIP_FOR_COD"));
        formacionReqActual.put("CAM_SFOQ_FOR_NUM_SEC", rs.getString("FOR_NUM_SEC"));
        formacionReqActual.put("CAM_SFOQ_NIV_ACA_COD", rs.getString("NIV_ACA_COD"));
        formacionReqActual.put("CAM_SFOQ_FAM_PRO_COD", rs.getString("FAM_PRO_COD"));
        // As in consultaFormacionReglada, a single bad date makes the whole query fail.
        formacionReqActual.put("CAM_SFOQ_FOR_FEC_OBT", timestampAString(rs.getTimestamp("FOR_FEC_OBT")));
        formacionReqActual.put("CAM_SFOQ_CCAA_OFR_UNI_COM", rs.getString("CCAA_OFR_UNI_COM"));
        formacionReqActual.put("CAM_SFOQ_CCAA_OFR_FOR_REG", rs.getString("CCAA_OFR_FOR_REG"));
        formacionReqActual.put("CAM_SFOQ_CCAA_OFR_TIP_ACR", rs.getString("CCAA_OFR_TIP_ACR"));
        formacionReqActual.put("CAM_SFOQ_CCAA_OFR_PFC", rs.getString("CCAA_OFR_PFC"));
        formacionReqActual.put("CAM_SFOQ_ARE_CON_COD", rs.getString("ARE_CON_COD"));
        formacionReqActual.put("CAM_SFOQ_TIT_NUM_SEC", rs.getString("TIT_NUM_SEC"));
        
        formacionRequerida.add(formacionReqActual);
      }
      rs.close();
      stat.close();
      return formacionRequerida;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    } catch (FechaException fe) {
      logger.error("Error al pasar de TimeStamp a String", fe);
      throw new DatosException(fe.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /**
   * Obtiene todos los idiomas conocidos de la solicitud de empleo indicada.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList de idiomas conocidos de la solicitud.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaIdiomas(String idSolicitud) throws DatosException {
    ArrayList idiomas = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_IDIO_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap idiomaActual = new HashMap();
        idiomaActual.put("CAM_SIDI_IDI_COD", rs.getString("IDI_COD"));
        idiomaActual.put("CAM_SIDI_IDI_CON_COD", rs.getString("IDI_CON_COD"));
        idiomaActual.put("CAM_SIDI_OID_TRA", rs.getString("OID_TRA"));
        idiomaActual.put("CAM_SIDI_OID_INT", rs.getString("OID_INT"));
        idiomaActual.put("CAM_SIDI_OID_DOC", rs.getString("OID_DOC"));
        idiomaActual.put("CAM_SIDI_CCAA_IDI_LEN_PRO", rs.getString("CCAA_IDI_LEN_PRO"));
        idiomaActual.put("CAM_SIDI_CCAA_IDI_NIV_GLO", rs.getString("CCAA_IDI_NIV_GLO"));
        idiomaActual.put("CAM_SIDI_CCAA_IDI_INT2_COD", rs.getString("CCAA_IDI_INT2_COD"));
        idiomaActual.put("CAM_SIDI_CCAA_IDI_TRA2_COD", rs.getString("CCAA_IDI_TRA2_COD"));
        // The NIVE_*_COD columns are stored under CAM_SIDI_IDI_NIV_* keys, so the key names do not
        // follow the column names.
        idiomaActual.put("CAM_SIDI_IDI_NIV_LEC", rs.getString("NIVE_LEC_COD"));
        idiomaActual.put("CAM_SIDI_IDI_NIV_ESC", rs.getString("NIVE_ESC_COD"));
        idiomaActual.put("CAM_SIDI_IDI_NIV_HAB", rs.getString("NIVE_HAB_COD"));
        idiomaActual.put("CAM_SIDI_IDI_AUS", rs.getString("IDI_COD_AUS"));
        
        idiomas.add(idiomaActual);
      }
      rs.close();
      stat.close();
      return idiomas;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /**
   * Devuelve todos los Certificados de Profesionalidad requeridos por la solicitud.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList de Certificados de Profesionalidad requeridos.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaCertificatsProfessionalitat(String idSolicitud) throws DatosException {
    ArrayList cerpro = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_CERT_PROF_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap cerproActual = new HashMap();
        cerproActual.put("CAM_SCPR_CP_COD", rs.getString("CP_COD"));
        cerproActual.put("CAM_SCPR_CP_AUS", rs.getString("CP_COD_AUS"));
        cerpro.add(cerproActual);
      }
      rs.close();
      stat.close();
      return cerpro;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("consultaCertificatsProfessionalitat,ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /**
   * Devuelve todas las unidades de competencia requeridas por la solicitud.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList de unidades de competencia requeridas.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaUnitatsCompetencia(String idSolicitud) throws DatosException {
    ArrayList unicom = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_UNIT_COMP_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap unicomActual = new HashMap();
        unicomActual.put("CAM_SUCO_UC_COD", rs.getString("UC_COD"));
        unicomActual.put("CAM_SUCO_UC_AUS", rs.getString("UC_COD_AUS"));
        unicom.add(unicomActual);
      }
      rs.close();
      stat.close();
      return unicom;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("consultaUnitatsCompetencia ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  
  
  /**
   * Obtiene las aplicaciones y/o programas informáticos de la solicitud.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList de conocimientos informáticos de la solicitud de empleo.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaInformaticos(String idSolicitud) throws DatosException {
    ArrayList conocInformaticos = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_INFO_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap conocActual = new HashMap();
        conocActual.put("CAM_SINF_INF_CON_COD", rs.getString("INF_CON_COD"));
        conocActual.put("CAM_SINF_CCAA_OINF_NIV", rs.getString("CCAA_OINF_NIV"));
        conocActual.put("CAM_SINF_CCAA_OINF_TIP_ACR", rs.getString("CCAA_OINF_TIP_ACR"));
        conocActual.put("CAM_SINF_INF_CON_AUS", rs.getString("INF_CON_COD_AUS"));
        
        conocInformaticos.add(conocActual);
      }
      
      rs.close();
      stat.close();
      
      return conocInformaticos;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /**
   * Obtiene los municipios y provincias de itinerancia de la solicitud.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList con la itinerancia de la solicitud.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaItinerancia(String idSolicitud) throws DatosException {
    ArrayList itinerancia = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_ITIN_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next() ) {
        HashMap itineranciaActual = new HashMap();
        itineranciaActual.put("CAM_SITI_CCAA_MUN_ITI_COD", rs.getString("CCAA_MUN_ITI_COD"));
        itineranciaActual.put("CAM_SITI_CCAA_PRV_ITI_COD", rs.getString("CCAA_PRV_ITI_COD"));
        // OIT_NUM_SEC goes in under a CAM_SOL_ key, not under the CAM_SITI_ prefix of the other
        // two entries.
        itineranciaActual.put("CAM_SOL_OIT_NUM_SEC", rs.getString("OIT_NUM_SEC"));
        itinerancia.add(itineranciaActual);
      }
      
      rs.close();
      stat.close();
      return itinerancia;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /**
   * Obtiene todas las ocupaciones alternativas a la solicitud de empleo indicada.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList con las ocupaciones alternativas.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaOcupAlternativas(String idSolicitud) throws DatosException {
    ArrayList ocupacionesAlter = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_OCUP_ALTE_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap ocupacionAlter = new HashMap();
        ocupacionAlter.put("CAM_SOCA_OCU_ALT_COD", rs.getString("OCU_ALT_COD"));
        ocupacionAlter.put("CAM_SOCA_CCAA_OOA_EXP", rs.getString("CCAA_OOA_EXP"));
        ocupacionAlter.put("CAM_SOCA_CCAA_OOA_NIV_PRI", rs.getString("CCAA_OOA_NIV_PRI"));
        ocupacionAlter.put("CAM_SOCA_NIV_PRO_ALT_COD", rs.getString("NIV_PRO_ALT_COD"));
        ocupacionAlter.put("CAM_SOCA_CCAA_OOA_GRA_EMP", rs.getString("CCAA_OOA_GRA_EMP"));
        ocupacionAlter.put("CAM_SOCA_NIV_PRO_COD", rs.getString("NIV_PRO_COD"));
        // OCU_ALT_SEC is stored under CAM_OCU_ALT_SEC, without the CAM_SOCA_ prefix of the other
        // entries.
        ocupacionAlter.put("CAM_OCU_ALT_SEC", rs.getString("OCU_ALT_SEC"));
        
        ocupacionesAlter.add(ocupacionAlter);
      }
      rs.close();
      stat.close();
      return ocupacionesAlter;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /**
   * Obtiene todos los colectivos de ordenación de la solicitud.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList de los colectivos de ordenación de la solicitud.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaColectivosOrdenacion(String idSolicitud) throws DatosException {
    ArrayList colectivosOrdenacion = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_ORDE_COLE_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap colectivoOrdenacion = new HashMap();
        colectivoOrdenacion.put("CAM_SORC_COP_COD", rs.getString("COP_COD"));
        
        colectivosOrdenacion.add(colectivoOrdenacion);
      }
      rs.close();
      stat.close();
      return colectivosOrdenacion;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /**
   * Obtiene todos los colectivos de priorización de la solicitud.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList de todos los colectivos de priorización.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaColectivosOrdenPrio(String idSolicitud) throws DatosException {
    ArrayList colectivosOrdenPrio = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_ORDE_COLE_PRIO_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap colectivoOrdenPrio = new HashMap();
        colectivoOrdenPrio.put("CAM_SOCP_COP_COD", rs.getString("COP_COD"));
        // CSP_PRIO is stored under CAM_OCROCP_OCP_PRIO, and the list is not sorted by it.
        colectivoOrdenPrio.put("CAM_OCROCP_OCP_PRIO", rs.getString("CSP_PRIO"));
        
        colectivosOrdenPrio.add(colectivoOrdenPrio);
      }
      
      rs.close();
      stat.close();
      return colectivosOrdenPrio;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /**
   * Obtiene todos los permisos de conducción de la solicitud.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList con todos los permisos de conducción.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaPermisosConduccion(String idSolicitud) throws DatosException {
    ArrayList permisos = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_PERM_COND_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap permiso = new HashMap();
        permiso.put("CAM_SPER_PRM_COD", rs.getString("PRM_COD"));
        permiso.put("CAM_SPER_PRM_AUS", rs.getString("PRM_COD_AUS"));
        
        permisos.add(permiso);
      }
      
      rs.close();
      stat.close();
      
      return permisos;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /*
   ***************************************************************************
   * Métodos para consultar las plantillas de la solicitud.
   ***************************************************************************
   */
  
  /**
   * Obtiene todas las plantillas de grupo de la solicitud de empleo indicada.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList de todas las plantillas.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaOfertasPlantilla(String idSolicitud) throws DatosException {
    ArrayList plantillas = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_PLAN_GRUP_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap plantilla = new HashMap();
        plantilla.put("CAM_SPLG_OPG_COD", rs.getString("OPG_COD"));
        plantilla.put("CAM_SPLG_VAL_VAL", rs.getString("VAL_VAL"));
        plantilla.put("CAM_SPLG_CAM_ID", rs.getString("CAM_ID"));
        
        plantillas.add(plantilla);
      }
      
      rs.close();
      stat.close();
      return plantillas;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /*
   ***************************************************************************
   * Métodos para consultar los servicios de la solicitud.
   ***************************************************************************
   */
  
  /**
   * Consulta todos los servicios ofrecidos por la solicitud.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList de todos los servicios ofrecidos.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaServiciosOfrecidos(String idSolicitud) throws DatosException {
    ArrayList serviciosOfrecidos = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_SERV_OFRE_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap servicioOfrecido = new HashMap();
        servicioOfrecido.put("CAM_SSER_CCAA_SRVO_COD", rs.getString("CCAA_SRVO_COD"));
        servicioOfrecido.put("CAM_SSER_CCAA_SRVO_ESP", rs.getString("CCAA_SRVO_ESP"));
        servicioOfrecido.put("CAM_SSER_CCAA_SRVO_RES", rs.getString("CCAA_SRVO_RES"));
        servicioOfrecido.put("CAM_SSER_CCAA_SRVO_MOT_REC", rs.getString("CCAA_SRVO_MOT_REC"));
        servicioOfrecido.put("CAM_SSER_CCAA_SRVO_AUS", rs.getString("CCAA_SRVO_AUS"));
        // A date conversion failure on any row discards the rows already read and surfaces as
        // DatosException.
        servicioOfrecido.put("CAM_SSER_CCAA_SRVO_PER_FEC_INI", timestampAString(rs.getTimestamp("CCAA_SRVO_PER_FEC_INI")));
        servicioOfrecido.put("CAM_SSER_CCAA_SRVO_PER_FEC_FIN", timestampAString(rs.getTimestamp("CCAA_SRVO_PER_FEC_FIN")));
        
        serviciosOfrecidos.add(servicioOfrecido);
      }
      
      rs.close();
      stat.close();
      
      return serviciosOfrecidos;
    } catch (FechaException fe) {
      logger.error("Error al pasar de TimeStamp a String", fe);
      throw new DatosException(fe.getMessage());
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /**
   * Consulta todos los servicios requeridos por la solicitud.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList con todos los servicios requeridos de la solicitud.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaServiciosReq(String idSolicitud) throws DatosException {
    ArrayList serviciosReq = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_SERV_REQU_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap servicioReq = new HashMap();
        servicioReq.put("CAM_SSEQ_CCAA_SRVR_COD", rs.getString("CCAA_SRVR_COD"));
        servicioReq.put("CAM_SSEQ_CCAA_SRVR_ESP", rs.getString("CCAA_SRVR_ESP"));
        servicioReq.put("CAM_SSEQ_CCAA_SRVR_FOR_REQ", rs.getString("CCAA_SRVR_FOR_REQ"));
        servicioReq.put("CAM_SSEQ_CCAA_ARE_CON_COD", rs.getString("CCAA_ARE_CON_COD"));
        servicioReq.put("CAM_SSEQ_CCAA_FAM_PRO_COD", rs.getString("CCAA_FAM_PRO_COD"));
        servicioReq.put("CAM_SSEQ_CCAA_FOR_COD", rs.getString("CCAA_FOR_COD"));
        servicioReq.put("CAM_SSEQ_CCAA_FOR_CAL_COD", rs.getString("CCAA_FOR_CAL_COD"));
        // The code columns use the CAM_SSEQ_ prefix, but this key and the two date keys use
        // CAM_SSER_, the prefix of the offered-service keys. Each row has its own map, so the
        // names do not clash.
        servicioReq.put("CAM_SSER_CCAA_SRVR_AUS", rs.getString("CCAA_SRVR_AUS"));
        servicioReq.put("CAM_SSER_CCAA_SRVR_PER_FEC_INI", timestampAString(rs.getTimestamp("CCAA_SRVR_PER_FEC_INI")));
        servicioReq.put("CAM_SSER_CCAA_SRVR_PER_FEC_FIN", timestampAString(rs.getTimestamp("CCAA_SRVR_PER_FEC_FIN")));
        serviciosReq.add(servicioReq);
      }
      rs.close();
      stat.close();
      return serviciosReq;
    } catch (FechaException fe) {
      logger.error("Error al pasar de TimeStamp a String", fe);
      throw new DatosException(fe.getMessage());
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /**
   * Consulta todos los servicios iniciados por la solicitud.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList con todos los servicios iniciados de la solicitud.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaServiciosIni(String idSolicitud) throws DatosException {
    ArrayList serviciosIni = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_SERV_INIC_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try{
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap servicioIni = new HashMap();
        // The same CAM_SSEQ_ keys as in consultaServiciosReq are reused here. The maps live in
        // separate lists, so the values stay apart.
        servicioIni.put("CAM_SSEQ_CCAA_SRVI_COD", rs.getString("CCAA_SRVI_COD"));
        servicioIni.put("CAM_SSEQ_CCAA_SRVI_ESP", rs.getString("CCAA_SRVI_ESP"));
        servicioIni.put("CAM_SSEQ_CCAA_SRVI_FOR_REQ", rs.getString("CCAA_SRVI_FOR_REQ"));
        servicioIni.put("CAM_SSEQ_CCAA_ARE_CON_COD", rs.getString("CCAA_ARE_CON_COD"));
        servicioIni.put("CAM_SSEQ_CCAA_FAM_PRO_COD", rs.getString("CCAA_FAM_PRO_COD"));
        servicioIni.put("CAM_SSER_CCAA_SRVI_AUS", rs.getString("CCAA_SRVI_AUS"));
        servicioIni.put("CAM_SSER_CCAA_SRVI_PER_FEC_INI", timestampAString(rs.getTimestamp("CCAA_SRVI_PER_FEC_INI")));
        servicioIni.put("CAM_SSER_CCAA_SRVI_PER_FEC_FIN", timestampAString(rs.getTimestamp("CCAA_SRVI_PER_FEC_FIN")));
        serviciosIni.add(servicioIni);
      }
      rs.close();
      stat.close();
      return serviciosIni;
    } catch (FechaException fe) {
      logger.error("Error al pasar de TimeStamp a String", fe);
      throw new DatosException(fe.getMessage());
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /**
   * Consulta los servicios ofrecidos por la solicitud guardados en la tabla
   * API_SOLI_SERV_OFER2_INT.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList con todos los servicios ofrecidos por la solicitud.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaServeisOfe_2(String idSolicitud) throws DatosException {
    ArrayList serviciosOfe2 = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_SERV_OFER2_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap servicioOfe2 = new HashMap();
        servicioOfe2.put("CAM_SSER_CCAA_SRVO2_COD", rs.getString("CCAA_SRVO2_COD"));
        servicioOfe2.put("CAM_SSER_CCAA_SRVO2_ESP", rs.getString("CCAA_SRVO2_ESP"));
        servicioOfe2.put("CAM_SSER_CCAA_SRVO2_FOR_REQ", rs.getString("CCAA_SRVO2_FOR_REQ"));
        // CCAA_ARE_CON_COD and CCAA_FAM_PRO_COD are stored under SRVO2-specific keys here. The
        // other service queries store them under CAM_SSEQ_ keys.
        servicioOfe2.put("CAM_SSER_CCAA_SRVO2_ARE_CON", rs.getString("CCAA_ARE_CON_COD"));
        servicioOfe2.put("CAM_SSER_CCAA_SRVO2_FAM_PRO", rs.getString("CCAA_FAM_PRO_COD"));
        servicioOfe2.put("CAM_SSER_CCAA_SRVO2_AUS", rs.getString("CCAA_SRVO2_AUS"));
        // The date keys here are shortened to _PER_FEC_I and _PER_FEC_F, unlike the _PER_FEC_INI
        // and _PER_FEC_FIN keys of the other service queries. Readers of this list have to use the
        // short names.
        servicioOfe2.put("CAM_SSER_CCAA_SRVO2_PER_FEC_I", timestampAString(rs.getTimestamp("CCAA_SRVO2_PER_FEC_INI")));
        servicioOfe2.put("CAM_SSER_CCAA_SRVO2_PER_FEC_F", timestampAString(rs.getTimestamp("CCAA_SRVO2_PER_FEC_FIN")));
        serviciosOfe2.add(servicioOfe2);
      }
      
      rs.close();
      stat.close();
      return serviciosOfe2;
    } catch (FechaException fe) {
      logger.error("Error al pasar de TimeStamp a String", fe);
      throw new DatosException(fe.getMessage());
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /**
   * Consulta los vehículos disponibles en la solicitud de empleo.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList con los vehículos disponibles en la solicitud.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaVehiculos(String idSolicitud) throws DatosException {
    ArrayList vehiculos = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_VEHI_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap vehiculo = new HashMap();
        vehiculo.put("CAM_SVEH_VEH_COD", rs.getString("VEH_COD"));
        vehiculos.add(vehiculo);
      }
      rs.close();
      stat.close();
      return vehiculos;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  
  /*
   ***************************************************************************
   * Métodos para realizar las consultas sobre el emparejamiento.
   ***************************************************************************
   */
  
  /**
   * Obtiene los criterios que se han usado en un sondeo.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El ArrayList con los criterios del sondeo.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public ArrayList consultaCriteriosSondeo(String idSolicitud) throws DatosException {
    ArrayList criteriosSondeo = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_CRIT_SOND_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap criterioSondeo = new HashMap();
        criterioSondeo.put("CAM_SCS_CRI_ID", rs.getString("CRI_ID"));
        criterioSondeo.put("CAM_SCS_TIP_CRI_CON_PRE", rs.getString("TIP_CRI_CON_PRE"));
        // TOT_NUM is read as a string like every other value.
        criterioSondeo.put("CAM_SCS_TOT_NUM", rs.getString("TOT_NUM"));
        
        criteriosSondeo.add(criterioSondeo);
      }
      
      rs.close();
      stat.close();
      return criteriosSondeo;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  
  /**
   * Obtiene los resultados del sondeo estatal para la solicitud de empleo indicada.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El List con el resultado del sondeo estatal para la solicitud de empleo.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public List consultaResultadosSondeoEstatal(String idSolicitud) throws DatosException {
    // This returns one map per row of API_SOLI_RESU_EMPA_INT for the solicitud, in the order the
    // database returns them. The list is empty when there are no rows. getInfoSoliCompleto does
    // not load these results.
    List resultadosSondeoEst = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_RESU_EMPA_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap resultSondEst = new HashMap();
        resultSondEst.put("CAM_SOL_SEC", rs.getString("SOL_SEC"));
        resultSondEst.put("CAM_SREST_COD_RES", rs.getString("COD_RES"));
        // Several keys differ from their columns. For example, CAM_SREST_NUM_TOT comes from
        // NUM_CAN_COI and CAM_SREST_NUM_CAN_EST comes from NUM_CAN_ALT. Readers of the map depend
        // on the key, not on the column name.
        resultSondEst.put("CAM_SREST_NUM_TOT", rs.getString("NUM_CAN_COI"));
        resultSondEst.put("CAM_SREST_NUM_CAN_COI_CRI_ANT", rs.getString("NUM_CAN_CRI_ANT"));
        resultSondEst.put("CAM_SREST_NUM_CAN_ALO_APR", rs.getString("NUM_CAN_ALO_APR"));
        resultSondEst.put("CAM_SREST_NUM_CAN_AMB_BUS", rs.getString("NUM_CAN_AMB_BUS"));
        resultSondEst.put("CAM_SREST_NUM_CAN_CAP_DIS", rs.getString("NUM_CAN_DIS"));
        resultSondEst.put("CAM_SREST_NUM_CAN_CER_PRO", rs.getString("NUM_CAN_CER_PRO"));
        resultSondEst.put("CAM_SREST_NUM_CAN_COD_IDI", rs.getString("NUM_CAN_IDI"));
        resultSondEst.put("CAM_SREST_NUM_CAN_COD_OCU", rs.getString("NUM_CAN_OCU_COD"));
        resultSondEst.put("CAM_SREST_NUM_CAN_CON_ESP", rs.getString("NUM_CAN_CON_ESP"));
        resultSondEst.put("CAM_SREST_NUM_CAN_CON_INF", rs.getString("NUM_CAN_INF"));
        resultSondEst.put("CAM_SREST_NUM_CAN_DIS_VIA", rs.getString("NUM_CAN_DIS_VIA"));
        resultSondEst.put("CAM_SREST_NUM_CAN_DUR_CON", rs.getString("NUM_CAN_DUR_CON"));
        resultSondEst.put("CAM_SREST_NUM_CAN_EDA", rs.getString("NUM_CAN_EDA"));
        resultSondEst.put("CAM_SREST_NUM_CAN_FOR_ET_CO", rs.getString("NUM_CAN_ESP_FOR"));
        resultSondEst.put("CAM_SREST_NUM_CAN_EST", rs.getString("NUM_CAN_ALT"));
        resultSondEst.put("CAM_SREST_NUM_CAN_ETT", rs.getString("NUM_CAN_ETT"));
        resultSondEst.put("CAM_SREST_NUM_CAN_FOR", rs.getString("NUM_CAN_FOR"));
        resultSondEst.put("CAM_SREST_NUM_CAN_IDI_TRA_INT", rs.getString("NUM_CAN_INT_TRA_DOC"));
        resultSondEst.put("CAM_SREST_NUM_CAN_NIV_FOR", rs.getString("NUM_CAN_NIV_FOR"));
        resultSondEst.put("CAM_SREST_NUM_CAN_PER_DES", rs.getString("NUM_CAN_PER_DES"));
        resultSondEst.put("CAM_SREST_NUM_CAN_PER_CON", rs.getString("NUM_CAN_CON"));
        resultSondEst.put("CAM_SREST_NUM_CAN_PRE", rs.getString("NUM_CAN_PRE"));
        resultSondEst.put("CAM_SREST_NUM_CAN_REL_CON", rs.getString("NUM_CAN_REL_CON"));
        resultSondEst.put("CAM_SREST_NUM_CAN_SAL_MEN", rs.getString("NUM_CAN_SAL"));
        resultSondEst.put("CAM_SREST_NUM_CAN_SEX", rs.getString("NUM_CAN_SEX"));
        resultSondEst.put("CAM_SREST_NUM_CAN_SIT_LAB", rs.getString("NUM_CAN_SIT_LAB"));
        resultSondEst.put("CAM_SREST_NUM_CAN_TEL", rs.getString("NUM_CAN_TEL"));
        resultSondEst.put("CAM_SREST_NUM_CAN_TIE_INI_DES", rs.getString("NUM_CAN_TEM_DES"));
        resultSondEst.put("CAM_SREST_NUM_CAN_TIP_JOR", rs.getString("NUM_CAN_TIP_JOR"));
        resultSondEst.put("CAM_SREST_NUM_CAN_TUR_ESP", rs.getString("NUM_CAN_TUR"));
        resultSondEst.put("CAM_SREST_NUM_CAN_UBI_PUE", rs.getString("NUM_CAN_UBI_PUE"));
        resultSondEst.put("CAM_SREST_NUM_CAN_VEH_DIS", rs.getString("NUM_CAN_VEH"));
        
        resultadosSondeoEst.add(resultSondEst);
      }
      
      rs.close();
      stat.close();
      return resultadosSondeoEst;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /**
   * Obtiene los resultados del emparejamiento estatal para la solicitud de empleo indicada.
   * 
   * @param idSolicitud Código de la solicitud de empleo.
   * @return El List con el resultado del emparejamiento estatal para la solicitud de empleo.
   * @throws DatosException Si ocurre algún error en la consulta.
   */
  public List consultaResultadosEmparejamientoEstatal(String idSolicitud) throws DatosException {
    List resultadosEmpaEst = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_RESU_EMPA_ESTA_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap resEmpaEst = new HashMap();
        
        resEmpaEst.put("CAM_SOL_SEC", rs.getString("SOL_SEC"));
        // The query has no ORDER BY, so list order does not follow SOL_ORD. Code that needs that
        // order has to sort on CAM_SEMP_ORD_DEM.
        resEmpaEst.put("CAM_SEMP_ORD_DEM", rs.getString("SOL_ORD"));
        resEmpaEst.put("CAM_SEMP_TIP_DOC", rs.getString("PER_TIP_DOC"));
        resEmpaEst.put("CAM_SEMP_NUM_DOC", rs.getString("PER_NUM_DOC"));
        resEmpaEst.put("CAM_SEMP_LET_DOC", rs.getString("PER_LET_DOC"));
        resEmpaEst.put("CAM_SEMP_EST", rs.getString("SOL_EST"));
        
        resultadosEmpaEst.add(resEmpaEst);
      }
      
      rs.close();
      stat.close();
      return resultadosEmpaEst;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  
  /**
   * Obtiene los datos completos de la solicitud de empleo indicada. Se devolverá
   * un InfoSoli, que realmente sí que será un HashMap, pero con acceso a propiedades
   * para otros HashMaps y ArrayLists.
   * 
   * @param solSec Código de la solicitud de empleo.
   * @return El InfoSoli con los datos completos de la solicitud de empleo, o null si no existe.
   * @throws DatosException Si ocurre algún tipo de error en la consulta.
   */
  public InfoSoli getInfoSoliCompleto(String solSec) throws DatosException {
    try {
      // The general data are read first, so a missing solicitud returns null before any detail
      // query runs.
      InfoSoli infoSoli = getDatosGenerales(solSec);
      if (infoSoli == null) {
        return null;
      }
      // Each detail list comes from its own query on the shared connection. A DatosException from
      // any of them aborts the whole call, and the partly filled InfoSoli is never returned. Some
      // setters carry a different name from the query that feeds them: consultaCarnesYCert feeds
      // setCertificadosProfesionales, consultaServiciosReq feeds setServiciosRecibidos, and
      // consultaCriteriosSondeo feeds setCriteriosConsultaPrevia.
      infoSoli.setAmbitoBusqueda(consultaAmbitosBusqueda(solSec));
      infoSoli.setCapacidades(consultaCapacidades(solSec));
      infoSoli.setCertificadosProfesionales(consultaCarnesYCert(solSec));
      infoSoli.setConocimientosEspecificos(consultaConocimientos(solSec));
      infoSoli.setCriteriosSeleccion(consultaCriterioSeleccion(solSec));
      infoSoli.setDiscapacidades(consultaDiscapacidades(solSec));
      infoSoli.setEspecialidadFormativa(consultaEspecialidad(solSec));
      infoSoli.setFormacionReglada(consultaFormacionReglada(solSec));
      infoSoli.setFormacionRequerida(consultaFormacionRequerida(solSec));
      infoSoli.setIdiomas(consultaIdiomas(solSec));
      infoSoli.setConocimientosInformaticos(consultaInformaticos(solSec));
      infoSoli.setItinerancia(consultaItinerancia(solSec));
      infoSoli.setOcupacionesAlternativas(consultaOcupAlternativas(solSec));
      infoSoli.setColectivosOrdenacion(consultaColectivosOrdenacion(solSec));
      infoSoli.setColectivosPriorizacion(consultaColectivosOrdenPrio(solSec));
      infoSoli.setPermisosConducir(consultaPermisosConduccion(solSec));
      infoSoli.setPlantillas(consultaOfertasPlantilla(solSec));
      infoSoli.setServiciosOfrecidos(consultaServiciosOfrecidos(solSec));
      infoSoli.setServiciosRecibidos(consultaServiciosReq(solSec));
      infoSoli.setServiciosIniciados(consultaServiciosIni(solSec));
      infoSoli.setServeisOferts_2(consultaServeisOfe_2(solSec));
      infoSoli.setVehiculosDisponibles(consultaVehiculos(solSec));
      infoSoli.setCriteriosConsultaPrevia(consultaCriteriosSondeo(solSec));
      // The sondeo and emparejamiento results, the certificados de profesionalidad, the unidades
      // de competencia and the llenguatges are not loaded here. They are read only through their
      // own methods.
      return infoSoli;
    }catch(DatosException de){
      throw de;
    }
    
  }
  
  /**
   * Obtiene los datos generales de la solicitud de empleo indicada.
   * 
   * @param sol_sec Código de la solicitud de empleo.
   * @return El InfoSoli con los datos generales de la solicitud de empleo, o null si no existe.
   * @throws DatosException Si ocurre algún tipo de error en la consulta.
   */
  public InfoSoli getDatosGenerales(String sol_sec) throws DatosException {
    try {
      InfoSoli infoSoli = new InfoSoli();
      // putAll copies every key of the general-data map into the InfoSoli, which its Javadoc
      // describes as a HashMap.
      infoSoli.putAll(consultaDatosGenerales(sol_sec));
      return infoSoli;
    } catch (SolicitudNoExisteException snee) {
      // A missing solicitud is reported as null, not as an exception. Only other failures reach
      // the caller, as DatosException.
      return null;
    } catch (DatosException de) {
      throw de;
    }
  }
  
  /**
   * Obtiene el número de solicitudes que se tiene para un usuario en un determinado margen de tiempo.
   * Cierra la conexión al terminar.
   * 
   * @param usuario Identificador del usuario por el que se realizará la consulta.
   * 
   * @param estados ArrayList con los estados en los que deben estar las solicitudes. Si es vacío no se comprobará el estado.
   * 
   * @param fechaDesde Fecha inicial del rango de fechas de inicio del proceso de las solicitudes. Si es null no se limita.
   * 
   * @param fechaHasta Fecha final del rango de fechas de inicio del proceso de las solicitudes. Si es null no se limita.
   * 
   * @return int
   * 
   * @throws DatosException
   */
  public int getNumSolicitudesPorUsuarioTiempo(String usuario, ArrayList estados, String fechaDesde, String fechaHasta) throws DatosException {
    String sql = "SELECT COUNT(1) NUM ";
    sql += " FROM SI_SOLI ";
    sql += " WHERE AUD_USR_ID = ?";
    // estados is dereferenced without a null check. Callers pass an empty list, not null, to skip
    // the state filter.
    if (estados.size() > 0) {
      String sol_estado = "";
      for (int i = 0; i < estados.size(); i++) {
        sol_estado += " OR SOL_ESTADO = ?";
      }
      // Each state adds " OR SOL_ESTADO = ?", and substring(4) drops the leading " OR ", which is
      // four characters long. With two states the fragment becomes "SOL_ESTADO = ? OR SOL_ESTADO =
      // ?". The parentheses keep the OR group from binding with the AUD_USR_ID condition, so the
      // user filter applies to every state.
      sql += " AND (" + sol_estado.substring(4) + ")";
    }
    try {
      // The dates are written into the SQL text by fecha2Query rather than bound. They add no
      // placeholders, so the state parameters still start at index 2. BETWEEN includes both ends
      // of the range. A date that Fecha cannot parse fails here, before any statement is prepared,
      // and reaches the caller as DatosException.
      if (fechaDesde != null && fechaHasta != null) {
        sql += " AND SOL_FEC_INI_PROC BETWEEN " + new Fecha(fechaDesde).fecha2Query() + " AND " + new Fecha(fechaHasta).fecha2Query();
      } else if (fechaDesde != null) {
        sql += " AND SOL_FEC_INI_PROC >= " + new Fecha(fechaDesde).fecha2Query();
      } else if (fechaHasta != null) {
        sql += " AND SOL_FEC_INI_PROC <= " + new Fecha(fechaHasta).fecha2Query();
      }
    } catch (FechaException fe) {
      logger.error("Error en el intervalo de fechas.", fe);
      throw new DatosException("Error en el intervalo de fechas.");
    }
    if (logger.isDebugEnabled()) {
      // The logged text shows the user and the states as placeholders, but the dates already
      // appear inside it.
      logger.debug("SQL: " + sql);
    }
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      st = con.prepareStatement(sql);
      st.setString(1, usuario);
      for (int i = 0; i < estados.size(); i++) {
        // Index 1 holds the user, so the state placeholders occupy indexes 2 to size()+1. With
        // three states they are 2, 3 and 4.
        st.setObject(i + 2, estados.get(i));
      }
      rs = st.executeQuery();
      // COUNT without GROUP BY always yields exactly one row, so a single next() reaches it. The
      // count is 0 when nothing matches.
      rs.next();
      return rs.getInt("NUM");
    } catch (SQLException sqle) {
      logger.error("getNumSolicitudesPorUsuarioTiempo", sqle);
      throw new DatosException(sqle.getMessage());
    } finally {
      try {
        if (rs != null) {
          rs.close();
        }
        if (st != null) {
          st.close();
        }
        // Closing the shared connection ends this instance's use of it. Any later query on the
        // same object fails with SQLException, so this method has to be the last one called on an
        // instance.
        if (con != null) {
          try {
            // A failure while closing the connection is logged at debug level only. It does not
            // replace the returned count or an exception already on its way out.
            con.close();
          } catch (Exception e) {
            if (logger.isDebugEnabled()) {
              logger.debug(this.getClass().getName() + "| " + e.getMessage());
            }
          }
        }
      } catch (SQLException sqle) {
        Logger l = Logger.getLogger(this.getClass().getName());
        if (l.isDebugEnabled()) {
          l.debug(ClaseSolicitudBusquedaConsulta.class.getName() + "| " + sqle.getMessage());
        }
      }
    }
  }
  
  /**
   * Obtener el número de solicitudes que se tiene. Cierra la conexión al terminar.
   * 
   * @param idEtg identificador de la ETG que realiza la consulta.
   * @param ofeSec valor OFE_SEC que tiene la solicitud
   * @param tiposProceso tipos de proceso a los que se quiere hacer la consulta.
   *                     null si no se quiere hacer consulta de tipo de proceso.
   * @param estados lista de estados de las solicitudes.
   *                null si no se quiere consultar los estados.
   * @return int
   * @throws DatosException
   */
  public int getNumSolicitudesParam(String idEtg, String ofeSec, ArrayList tiposProceso, ArrayList estados) throws DatosException, Exception {
    // SOL_ENT and OFE_SEC are always part of the query and take indexes 1 and 2. Every list value
    // comes after them.
    String sql = "SELECT COUNT(1) NUM ";
    sql += " FROM SI_SOLI WHERE SOL_ENT = ? AND OFE_SEC = ?";
    // One placeholder is added per process type, separated by ", ". Three types give "SOL_TIP_PROC
    // IN (?, ?, ?)". An empty or null list adds no clause at all, because "IN ()" is not valid
    // SQL.
    if (tiposProceso != null && !tiposProceso.isEmpty()) {
      sql += " AND SOL_TIP_PROC IN (";
      for (int i=0; i<tiposProceso.size(); i++) {
        if (i != 0) sql += ", ";
        sql += "?";
      }
      sql += ") ";
    }
    if (estados != null && !estados.isEmpty()) {
        sql += " AND SOL_ESTADO IN (";
        for (int i=0; i<estados.size(); i++) {
          if (i != 0) sql += ", ";
          sql += "?";
        }
        sql += ") ";
    }
    if (logger.isDebugEnabled()) {
      logger.debug("SQL: " + sql);
    }
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      st = con.prepareStatement(sql);
      // Los parámetros se enlazan en el mismo orden en que se añadieron a la consulta
      int indice = 1;
      st.setString(indice++, idEtg);
      st.setString(indice++, ofeSec);
      // The bind loops test only for null. An empty list runs zero times, which matches the query
      // text that left its IN clause out.
      if (tiposProceso != null) {
        for (int i=0; i<tiposProceso.size(); i++) {
          // String.valueOf turns each element into text, so numbers bind in their decimal form and
          // a null element binds as the text "null".
          st.setString(indice++, String.valueOf(tiposProceso.get(i)));
        }
      }
      if (estados != null) {
        for (int i=0; i<estados.size(); i++) {
          st.setString(indice++, String.valueOf(estados.get(i)));
        }
      }
      rs = st.executeQuery();
      // As above, the count query returns exactly one row, so one next() is enough.
      rs.next();
      return rs.getInt("NUM");
    } catch (SQLException sqle) {
      logger.error("getNumSolicitudesParam", sqle);
      throw new DatosException(sqle.getMessage());
    } finally {
      try {
        if (rs != null) rs.close();
        if (st != null) st.close();
        // This method also closes the shared connection, so no further query can run on this
        // instance.
        if (con != null) {
          try {
            con.close();
          } catch (Exception e) {
            if (logger.isDebugEnabled()) logger.debug(this.getClass().getName() + "| " + e.getMessage());
          }
        }
      } catch (SQLException sqle) {
        Logger l = Logger.getLogger(this.getClass().getName());
        if (l.isDebugEnabled()) l.debug(ClaseSolicitudBusquedaConsulta.class.getName() + "| " + sqle.getMessage());
      }
    }
  }
  
  public HashMap consultaHabilitadoEnvMas(String solSec) throws DatosException, FechaException {
    HashMap resp = new HashMap();
    // Only three columns are read. The first two use the same keys as in consultaDatosGenerales,
    // while the audit date goes in under the bare key AUD_FEC.
    String sql = "SELECT SOL_ENV_MAS, SOL_ESTADO, AUD_FEC ";
    sql += " FROM API_SOLI_INT";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement st = null;
    ResultSet rs = null;
    
    try {
      st = con.prepareStatement(sql);
      st.setString(1, solSec);
      rs = st.executeQuery();
      
      
      rs.next();
      
      resp.put("CAM_SOL_ENV_MAS",rs.getString("SOL_ENV_MAS"));
      resp.put("CAM_SOL_SOL_ESTADO",rs.getString("SOL_ESTADO"));
      // The audit date is formatted by Fecha.fechaAString. A FechaException from it is not wrapped
      // and reaches the caller, as the signature declares.
      resp.put("AUD_FEC",new Fecha(rs.getTimestamp("AUD_FEC")).fechaAString());
      
      
    } catch (SQLException sqle) {
      logger.error("consultaHabilitadoEnvMas", sqle);
      throw new DatosException(sqle.getMessage());
    } finally {
      try {
        if (st != null) st.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
    
    return resp;
  }

    
   public List consultaPerCodsSondeig(Map filtro) throws DatosException {
    List resp = new ArrayList();
    // CAM_SOL_SEC is the only required entry of the filter, and it is bound at index 1.
    String solSec = (String) filtro.get("CAM_SOL_SEC");
    String sql = "SELECT PER_COD ";
    sql += " FROM API_GES_COMU_COLA_ENV_SOND_INT";
    sql += " WHERE SOL_SEC = ?";
    
    String estado = null;
    // The ESTADO condition depends on whether the CAM_ESTADO key is present, not on its value. A
    // key mapped to null still adds the condition, and String.valueOf then binds the text "null".
    if (filtro.containsKey("CAM_ESTADO")) {
      estado = (String) filtro.get("CAM_ESTADO");
      sql += " AND ESTADO = ?";
    }
    
    PreparedStatement st = null;
    ResultSet rs = null;
    
    try {
      st = con.prepareStatement(sql);
      st.setString(1, solSec);
      if (filtro.containsKey("CAM_ESTADO")) {
        st.setString(2, String.valueOf(estado));
      }
      rs = st.executeQuery();
      
      while(rs.next()) {
        // The result is a list of plain PER_COD strings, one per row, not maps as in the other
        // query methods. It is empty when no row matches.
        resp.add(rs.getString("PER_COD"));
      }
      
      
    } catch (SQLException sqle) {
      logger.error("consultaPerCodsSondeig", sqle);
      throw new DatosException(sqle.getMessage());
    } finally {
      try {
        if (st != null) st.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
    
    return resp;
  }
 
 /**
  * This returns one map per row of API_SOLI_LLENG for the solicitud, with COD_LLENG under
  * CAM_CODI_LLENGUATGE. The list is empty when there are no rows.
  */
 public ArrayList consultaLlenguatges(String idSolicitud) throws DatosException {
    ArrayList llenguatges = new ArrayList();
    
    String sql = " SELECT * ";
    sql += " FROM API_SOLI_LLENG";
    sql += " WHERE SOL_SEC = ?";
    
    PreparedStatement stat = null;
    ResultSet rs = null;
    try {
      stat = con.prepareStatement(sql);
      stat.setString(1, idSolicitud);
      rs = stat.executeQuery();
      while (rs.next()) {
        HashMap llenguatgeActual = new HashMap();
        llenguatgeActual.put("CAM_CODI_LLENGUATGE", rs.getString("COD_LLENG"));
        llenguatges.add(llenguatgeActual);
      }
      rs.close();
      stat.close();
      return llenguatges;
    } catch (SQLException e) {
      logger.error(e);
      throw new DatosException(e.getMessage());
    }
    finally {
      try {
        if (stat != null) stat.close();
        if (rs != null) rs.close();
      } catch (SQLException sqle) {
        logger.error("consultaLlenguatges ERROR FATAL AL INTENTAR CERRAR LA CONEXION", sqle);
      }
    }
  }
  

}
