/*
 * Writes a search request and its child groups by calling database functions on the connection
 * given at construction. Both the general data and each child entry go through two helpers.
 * valoresEntrada reads the values of a fixed key list in order and turns date keys into
 * Timestamps; llamaProcedimiento builds the call, binds the values and returns the function
 * result. insertaSolicitudBusqueda returns the key that the child insertaX methods take as their
 * first argument, so it has to run before them. SQL and date failures are logged and then leave as
 * DatosException carrying only the original message.
 */
package net.zenremex.solicitudBusqueda.local;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.zenremex.clases.DatosException;
import net.zenremex.clases.fecha.FechaException;

import org.apache.log4j.Logger;

/**
 * Altas de la solicitud de búsqueda y de sus tablas hijas. Cada entrada se da de alta con una
 * llamada a su procedimiento, que recibe los valores de las mismas claves CAM_ que rellena
 * ClaseSolicitudBusquedaConsulta al leerla, en el mismo orden.
 */
public class ClaseSolicitudBusquedaAlta extends ClaseSolicitudBusqueda
{
	static Logger logger = Logger.getLogger(ClaseSolicitudBusquedaAlta.class);

	/** Datos generales que recibe el alta de la solicitud, tras ellos van la fecha y el usuario de auditoría */
	private static final String[] CAMPOS_DATOS_GENERALES = {
		"CAM_SOL_SOL_TIP_PROC", "CAM_SOL_SOL_ENT", "CAM_SOL_SOL_GES_ID", "CAM_SOL_SOL_CAN_SOL",
		"CAM_SOL_OFE_SEC", "CAM_SOL_SOL_ORD_ACT_AMB_GEO", "CAM_SOL_SOL_ORD_ACT_COL", "CAM_SOL_SOL_ORD_ACT_BLQ",
		"CAM_SOL_SOL_ORD_ACT_PRO_COL", "CAM_SOL_SOL_ORD_ACT_OCU", "CAM_SOL_SOL_ORD_ACT_IDI", "CAM_SOL_SOL_ORD_ACT_AMB_BUS",
		"CAM_SOL_SOL_ESTADO", "CAM_SOL_SOL_CAN_RES", "CAM_SOL_SOL_CAN_CON", "CAM_SOL_SOL_PERCEP",
		"CAM_SOL_SOL_FEC_FIN_PROC", "CAM_SOL_SOL_FEC_INI_PROC", "CAM_SOL_SOL_CAN_PON", "CAM_SOL_OCU_COD",
		"CAM_SOL_NIV_PRO_COD", "CAM_SOL_REL_COD", "CAM_SOL_AMBI_COD", "CAM_SOL_PAI_COD",
		"CAM_SOL_SOL_DIS_ETT", "CAM_SOL_AUT_COD", "CAM_SOL_PRV_COD", "CAM_SOL_ISL_COD",
		"CAM_SOL_MUN_COD", "CAM_SOL_NIV_PRO_ALT_COD", "CAM_SOL_SOL_DIA_CON", "CAM_SOL_SOL_EDA_MIN",
		"CAM_SOL_SOL_EDA_MAX", "CAM_SOL_SOL_SEX", "CAM_SOL_NIV_ACA_MIN_COD", "CAM_SOL_CCAA_OFE_ETG_REG",
		"CAM_SOL_CCAA_OFE_ETG_GES", "CAM_SOL_CCAA_OFE_GRA_EMP", "CAM_SOL_CCAA_OFE_EXP_OOC", "CAM_SOL_CCAA_OFE_EXP_OCU_COD",
		"CAM_SOL_CCAA_OFE_CNAE_OEX", "CAM_SOL_CCAA_OFE_EEF", "CAM_SOL_CCAA_OFE_TMP_EEF", "CAM_SOL_CCAA_OFE_EXP_PUB",
		"CAM_SOL_CCAA_OFE_TMP_EXP_PUB", "CAM_SOL_CCAA_OFE_BAR_ARQ", "CAM_SOL_CCAA_OFE_LOC", "CAM_SOL_CCAA_OFE_CPS_COD",
		"CAM_SOL_CCAA_OFE_NIV_IDI_CA", "CAM_SOL_CCAA_OFE_DGC_CAN", "CAM_SOL_CCAA_OFE_DIS_ESP", "CAM_SOL_CCAA_OFE_BEM_COD",
		"CAM_SOL_CCAA_OFE_BEM_PUN", "CAM_SOL_CCAA_OFE_FEC_BEM_IMP", "CAM_SOL_SOL_MES_EXP", "CAM_SOL_SOL_FEC_PRE_INC",
		"CAM_SOL_JOR_COD", "CAM_SOL_JOR_PER_COD", "CAM_SOL_SIT_LAB_COD", "CAM_SOL_SIG_ALT_COD",
		"CAM_SOL_SOL_ALT", "CAM_SOL_SOL_ALO_APR", "CAM_SOL_DIS_VIA_COD", "CAM_SOL_PRE_COD",
		"CAM_SOL_TIE_RES_PRE", "CAM_SOL_PRE_DES_NUM_DIA_MIN", "CAM_SOL_PRE_DES_DSD_FEC", "CAM_SOL_NUM_DIA_MIN_DES",
		"CAM_SOL_SOL_TUR_NOC", "CAM_SOL_SOL_TUR_FIE", "CAM_SOL_SOL_DIS_DOM", "CAM_SOL_SOL_DIS_TEL",
		"CAM_SOL_SOL_SAL_MEN_MIN", "CAM_SOL_SOL_SAL_MEN_MAX", "CAM_SOL_NIV_ACA_ALT_COD", "CAM_SOL_SOL_IND_PRE_DIS",
		"CAM_SOL_ESP_FOR_ET", "CAM_SOL_CCAA_OFE_NUM_DPD_MAX", "CAM_SOL_CCAA_OFE_DEM_PRI", "CAM_SOL_CCAA_OFE_NIV_FOR_HAS",
		"CAM_SOL_CCAA_OFE_VEH_IND", "CAM_SOL_CCAA_OFE_PRM_IND", "CAM_SOL_CCAA_OFE_CAR_IND", "CAM_SOL_CCAA_OFE_INF_IND",
		"CAM_SOL_CCAA_OFE_COE_IND", "CAM_SOL_CCAA_OFE_DIS_IND", "CAM_SOL_CCAA_OFE_OEF_IND", "CAM_SOL_CCAA_OFE_OFR_IND",
		"CAM_SOL_CCAA_OFE_OFRG_IND", "CAM_SOL_CCAA_OFE_SRVO_IND", "CAM_SOL_CCAA_OFE_SRVI_IND", "CAM_SOL_CCAA_OFE_SRVO2_IND",
		"CAM_SOL_CCAA_OFE_OCU_VIN", "CAM_SOL_SOL_ORD_OCU", "CAM_SOL_SOL_ORD_IDI", "CAM_SOL_SOL_ORD_AMB_GEO",
		"CAM_SOL_SOL_ORD_COL", "CAM_SOL_SOL_ORD_BLQ", "CAM_SOL_SOL_ORD_FEC_SOL", "CAM_SOL_SOL_ORD_TIEM_DSM",
		"CAM_SOL_SOL_ORD_PERM_DSM", "CAM_SOL_SOL_ORD_FEC_INS", "CAM_SOL_SOL_ORD_TIEM_CAND", "CAM_SOL_SOL_ORD_NUM_INI_COL",
		"CAM_SOL_SOL_ORD_PORC_COL", "CAM_SOL_SOL_ORD_AMB_BUS", "CAM_SOL_CCAA_OFE_EOT", "CAM_SOL_CCAA_OFE_SRVR_IND",
		"CAM_SOL_CCAA_OFE_CNAE_SEL", "CAM_SOL_CCAA_OFE_TIP", "CAM_SOL_CCAA_OFE_FEC_INS", "CAM_SOL_CCAA_OFE_COE",
		"CAM_SOL_EMA_NIF", "CAM_SOL_CCAA_EMA_JURI_FORM", "CAM_SOL_SPR_COD", "CAM_SOL_CCAA_OFE_TIP_PLA",
		"CAM_SOL_CCAA_EPL_CNAE", "CAM_SOL_CCAA_OFE_TMP_TRA", "CAM_SOL_CCAA_OFE_CAN_PON", "CAM_SOL_CCAA_OFE_CAN_PRE",
		"CAM_NUM_MAX_CAN_SON_INF", "CAM_SOL_SOL_CAN_OBL_VIN", "CAM_SOL_NUM_MAX_DIA", "CAM_SOL_SOL_UAG_SON_EST",
		"CAM_SOL_SOL_ANO_PET_SON_EST", "CAM_SOL_SOL_NUM_SON_EST", "CAM_SOL_SOL_SOL_BUS_EST", "CAM_SOL_SOL_CRI_ORD_BUS_EST",
		"CAM_SOL_SOL_PER_DES_EST", "CAM_SOL_SOL_EST_SOL_EST", "CAM_SOL_SOL_TIP_OPE_EST", "CAM_SOL_SOL_GRA_EMP_EST",
		"CAM_SOL_SOL_FOR_COD", "CAM_SOL_SOL_FOR_CAL_COD", "CAM_SOL_CCAA_OFE_BCE", "CAM_SOL_NUM_DIA_MIN_INS",
		"CAM_SOL_NUM_DIA_MAX_INS", "CAM_SOL_SOL_ORD_ACT_FOR_REQ_SER", "CAM_SOL_SOL_ORD_FOR_REQ_SER", "CAM_SOL_IND_RES_DEM",
		"CAM_SOL_CCAA_PERI_INA", "CAM_SOL_CCAA_OFE_PRM_AUS_GRU", "CAM_SOL_CCAA_OFE_DIS_AUS_GRU", "CAM_SOL_CCAA_OFE_OEF_AUS_GRU",
		"CAM_SOL_CCAA_OFE_OEF_ET_AUS", "CAM_SOL_CCAA_OFE_IDI_AUS_GRU", "CAM_SOL_CCAA_OFE_INF_AUS_GRU", "CAM_SOL_CCAA_OFE_CAR_AUS_GRU",
		"CAM_SOL_CCAA_OFE_COE_AUS_GRU", "CAM_SOL_PRE_AUS", "CAM_SOL_CCAA_OFE_BEM_AUS", "CAM_SOL_CCAA_OFE_DIS_ESP_AUS",
		"CAM_SOL_CCAA_OFE_BCE_AUS", "CAM_SOL_CCAA_OFE_SRVR_AUS_GRU", "CAM_SOL_CCAA_OFE_SRVO_AUS_GRU", "CAM_SOL_CCAA_OFE_SRVI_AUS_GRU",
		"CAM_SOL_CCAA_OFE_SRVO2_AUS_GRU", "CAM_SOL_CCAA_OFE_COE_AUS", "CAM_SOL_DONO", "CAM_CAN_IND_CONF",
		"CAM_SOL_CCAA_CAN_COL_PRO", "CAM_SOL_SCPR_CP_IND", "CAM_SOL_CCAA_OFE_CP_AUS_GRU", "CAM_SOL_SUCO_UC_IND",
		"CAM_SOL_CCAA_OFE_UC_AUS_GRU", "CAM_SOL_ENV_MAS", "CAM_SOL_USU_REC_TUT", "CAM_SOL_USU_ID_REC_TUT",
		"CAM_SOL_CAM_REF_COD", "CAM_PFS_IND_DIV"
	};

	/** Claves cuyo valor es una fecha dd/MM/yyyy, que se pasa al procedimiento como Timestamp */
	private static final Set CAMPOS_FECHA = new HashSet(Arrays.asList(new String[] {
		"CAM_SOL_SOL_FEC_FIN_PROC", "CAM_SOL_SOL_FEC_INI_PROC", "CAM_SOL_CCAA_OFE_FEC_BEM_IMP", "CAM_SOL_SOL_FEC_PRE_INC",
		"CAM_SOL_PRE_DES_DSD_FEC", "CAM_SOL_CCAA_OFE_FEC_INS", "CAM_SFOR_CCAA_OFRG_FEC_OBT", "CAM_SFOQ_FOR_FEC_OBT",
		"CAM_SSER_CCAA_SRVO_PER_FEC_INI", "CAM_SSER_CCAA_SRVO_PER_FEC_FIN", "CAM_SSER_CCAA_SRVR_PER_FEC_INI", "CAM_SSER_CCAA_SRVR_PER_FEC_FIN",
		"CAM_SSER_CCAA_SRVI_PER_FEC_INI", "CAM_SSER_CCAA_SRVI_PER_FEC_FIN", "CAM_SSER_CCAA_SRVO2_PER_FEC_I", "CAM_SSER_CCAA_SRVO2_PER_FEC_F"}));

	/**
	 * The superclass keeps the connection, and every call in this class is prepared on it; nothing
	 * in this class commits or closes it.
	 */
	public ClaseSolicitudBusquedaAlta(Connection pcon)
	{
		super(pcon);
	}

	/**
	 * Da de alta los datos generales de la solicitud y devuelve la clave generada. Una solicitud
	 * recibida de otro nodo (replicada) se da de alta con PKG_SOLI.ALTA_SOLI.
	 */
	public String insertaSolicitudBusqueda(HashMap datos, Timestamp fechaAhora, String usuarioAuditoria, boolean datosReplicados) throws DatosException
	{
		try
		{
			// The arguments are the general data in CAMPOS_DATOS_GENERALES order, then fechaAhora
			// and usuarioAuditoria, matching the function's parameter order. A key missing from
			// datos gives null in its own position rather than shifting the later values.
			List valores=valoresEntrada(datos, CAMPOS_DATOS_GENERALES);
			valores.add(fechaAhora);
			valores.add(usuarioAuditoria);
			// The function result, read as text, is the new request's key, which callers pass to
			// the child insertaX methods.
			return llamaProcedimiento(datosReplicados ? PROCEDURE_ALTA_SOLICITUD_BUSQUEDA : PROCEDURE_ALTA_SOLICITUD_COMPLETA, valores);
		}
		catch (SQLException sqle)
		{
			// Both catches log the full exception but throw only its message, so the stack trace
			// survives only in the log.
			logger.error("insertaSolicitudBusqueda",sqle);
			throw new DatosException(sqle.getMessage());
		}
		catch (FechaException fe)
		{
			logger.error("insertaSolicitudBusqueda",fe);
			throw new DatosException(fe.getMessage());
		}
	}

	public void insertaAmbitosBusqueda(String clave, ArrayList datos) throws DatosException
	{
		// Ten area values follow the key. With key "123" and one area entry, the function receives
		// 11 arguments, the key first.
		insertaEntradas(PROCEDURE_ALTA_AMBITO_BUSQUEDA, clave, datos, new String[] {"CAM_SABD_AMBI_BUS_COD", "CAM_SABD_SAD_ORD", "CAM_SABD_PRV_COD", "CAM_SABD_MUN_COD", "CAM_SABD_ISL_COD", "CAM_SABD_SPR_COD", "CAM_SABD_ETG_ID", "CAM_SABD_CPS_COD", "CAM_SABD_COM_ID", "CAM_SABD_PAI_COD"}, null, null);
	}

	public void insertaCriteriosSeleccion(String clave, ArrayList datos) throws DatosException
	{
		// Four criterion values follow the key, in the listed order, which is the function's
		// parameter order.
		insertaEntradas(PROCEDURE_ALTA_CRITERIO_SELECCION, clave, datos, new String[] {"CAM_SCRS_CRI_ID", "CAM_SCRS_SCO_PRIO", "CAM_SCRS_SCO_PESO", "CAM_SCRS_TIP_CRI_COD"}, null, null);
	}

	public void insertaColectivosOrdenacion(String clave, ArrayList datos) throws DatosException
	{
		// Example: entry {CAM_SORC_COP_COD: "07"} with key "123" becomes a call with two
		// arguments, "123" and "07"; any other keys in the entry map are ignored.
		insertaEntradas(PROCEDURE_ALTA_COLECTIVO_ORDENACION, clave, datos, new String[] {"CAM_SORC_COP_COD"}, null, null);
	}

	public void insertaColectivosOrdPrio(String clave, ArrayList datos) throws DatosException
	{
		insertaEntradas(PROCEDURE_ALTA_COLECTIVO_ORD_PRIO, clave, datos, new String[] {"CAM_SOCP_COP_COD", "CAM_OCROCP_OCP_PRIO"}, null, null);
	}

	public void insertaOfertasPlantilla(String clave, ArrayList datos) throws DatosException
	{
		insertaEntradas(PROCEDURE_ALTA_PLANTILLA, clave, datos, new String[] {"CAM_SPLG_OPG_COD", "CAM_SPLG_VAL_VAL", "CAM_SPLG_CAM_ID"}, null, null);
	}

	public void insertaCapacidades(String clave, ArrayList datos) throws DatosException
	{
		// Each capacity entry sends its code and then its level, after the key.
		insertaEntradas(PROCEDURE_ALTA_CAPACIDAD, clave, datos, new String[] {"CAM_SCAP_CAP_COD", "CAM_SCAP_CAP_NIV_COD"}, null, null);
	}

	public void insertaCarnesYCertificadosProfesionales(String clave, ArrayList datos) throws DatosException
	{
		insertaEntradas(PROCEDURE_ALTA_CARNE_CERTIFICADO, clave, datos, new String[] {"CAM_SCAR_CAR_COD", "CAM_SCAR_CAR_AUS"}, null, null);
	}

	public void insertaConocimientosEspecificos(String clave, ArrayList datos) throws DatosException
	{
		insertaEntradas(PROCEDURE_ALTA_CONOCIMIENTO_ESP, clave, datos, new String[] {"CAM_SCOE_COE_COD", "CAM_SCOE_COE_AUS"}, null, null);
	}

	public void insertaDiscapacidades(String clave, ArrayList datos) throws DatosException
	{
		insertaEntradas(PROCEDURE_ALTA_DISCAPACIDAD, clave, datos, new String[] {"CAM_SDIS_DIS_COD", "CAM_SDIS_DIS_AUS"}, null, null);
	}

	public void insertaEspecialidadesFormativasFO(String clave, ArrayList datos) throws DatosException
	{
		insertaEntradas(PROCEDURE_ALTA_ESPECIALIDAD_FORMATIVA, clave, datos, new String[] {"CAM_SESF_ESP_FOR_FO_COD", "CAM_SESF_ESP_FOR_FO_AUS"}, null, null);
	}

	public void insertaFormacionesRegladasOferta(String clave, ArrayList datos) throws DatosException
	{
		// CAM_SFOR_CCAA_OFRG_FEC_OBT is in CAMPOS_FECHA, so the second value after the key is
		// converted to a Timestamp and bound with setTimestamp; the rest are bound as strings.
		insertaEntradas(PROCEDURE_ALTA_FORMACION_REGLADA, clave, datos, new String[] {"CAM_SFOR_CCAA_OFRG_TIT_COD", "CAM_SFOR_CCAA_OFRG_FEC_OBT", "CAM_SFOR_CCAA_OFRG_FOR_REG", "CAM_SFOR_CCAA_OFRG_TIP_ACR", "CAM_SFOR_CCAA_OFRG_PFC"}, null, null);
	}

	public void insertaFormacionesRequeridasOferta(String clave, ArrayList datos) throws DatosException
	{
		// This group has eleven values; the fifth, CAM_SFOQ_FOR_FEC_OBT, is a date key and is
		// converted like the general dates.
		insertaEntradas(PROCEDURE_ALTA_FORMACION_REQUERIDA, clave, datos, new String[] {"CAM_SFOQ_TIP_FOR_COD", "CAM_SFOQ_FOR_NUM_SEC", "CAM_SFOQ_NIV_ACA_COD", "CAM_SFOQ_FAM_PRO_COD", "CAM_SFOQ_FOR_FEC_OBT", "CAM_SFOQ_CCAA_OFR_UNI_COM", "CAM_SFOQ_CCAA_OFR_FOR_REG", "CAM_SFOQ_CCAA_OFR_TIP_ACR", "CAM_SFOQ_CCAA_OFR_PFC", "CAM_SFOQ_ARE_CON_COD", "CAM_SFOQ_TIT_NUM_SEC"}, null, null);
	}

	public void insertaIdiomasOferta(String clave, ArrayList datos) throws DatosException
	{
		insertaEntradas(PROCEDURE_ALTA_IDIOMA_OFERTA, clave, datos, new String[] {"CAM_SIDI_IDI_COD", "CAM_SIDI_IDI_CON_COD", "CAM_SIDI_OID_TRA", "CAM_SIDI_OID_INT", "CAM_SIDI_OID_DOC", "CAM_SIDI_CCAA_IDI_LEN_PRO", "CAM_SIDI_CCAA_IDI_NIV_GLO", "CAM_SIDI_CCAA_IDI_INT2_COD", "CAM_SIDI_CCAA_IDI_TRA2_COD", "CAM_SIDI_IDI_NIV_LEC", "CAM_SIDI_IDI_NIV_ESC", "CAM_SIDI_IDI_NIV_HAB", "CAM_SIDI_IDI_AUS"}, null, null);
	}

	public void insertaConocimentosInformaticos(String clave, ArrayList datos) throws DatosException
	{
		insertaEntradas(PROCEDURE_ALTA_CONOC_INFORMATICO, clave, datos, new String[] {"CAM_SINF_INF_CON_COD", "CAM_SINF_CCAA_OINF_NIV", "CAM_SINF_CCAA_OINF_TIP_ACR", "CAM_SINF_INF_CON_AUS"}, null, null);
	}

	public void insertaItinerancias(String clave, ArrayList datos) throws DatosException
	{
		// Three values per itinerancy entry; CAM_SOL_OIT_NUM_SEC is read from each entry map, not
		// from the general data.
		insertaEntradas(PROCEDURE_ALTA_ITINERANCIA, clave, datos, new String[] {"CAM_SITI_CCAA_MUN_ITI_COD", "CAM_SITI_CCAA_PRV_ITI_COD", "CAM_SOL_OIT_NUM_SEC"}, null, null);
	}

	public void insertaOcupacionesAlternativas(String clave, ArrayList datos) throws DatosException
	{
		// Seven values per alternative occupation, sent in the listed order after the key.
		insertaEntradas(PROCEDURE_ALTA_OCUPACION_ALTER, clave, datos, new String[] {"CAM_SOCA_OCU_ALT_COD", "CAM_SOCA_CCAA_OOA_EXP", "CAM_SOCA_CCAA_OOA_NIV_PRI", "CAM_SOCA_NIV_PRO_ALT_COD", "CAM_SOCA_CCAA_OOA_GRA_EMP", "CAM_SOCA_NIV_PRO_COD", "CAM_OCU_ALT_SEC"}, null, null);
	}

	public void insertaPermisosConduccion(String clave, ArrayList datos) throws DatosException
	{
		insertaEntradas(PROCEDURE_ALTA_PERMISO_CONDUCCION, clave, datos, new String[] {"CAM_SPER_PRM_COD", "CAM_SPER_PRM_AUS"}, null, null);
	}

	public void insertaServiciosOfrecidos(String clave, ArrayList datos) throws DatosException
	{
		// The last two keys, the period start and end, are in CAMPOS_FECHA and reach the function
		// as Timestamps.
		insertaEntradas(PROCEDURE_ALTA_SERVICIO_OFRECIDO, clave, datos, new String[] {"CAM_SSER_CCAA_SRVO_COD", "CAM_SSER_CCAA_SRVO_ESP", "CAM_SSER_CCAA_SRVO_RES", "CAM_SSER_CCAA_SRVO_MOT_REC", "CAM_SSER_CCAA_SRVO_AUS", "CAM_SSER_CCAA_SRVO_PER_FEC_INI", "CAM_SSER_CCAA_SRVO_PER_FEC_FIN"}, null, null);
	}

	public void insertaServiciosRequeridos(String clave, ArrayList datos) throws DatosException
	{
		// The last two keys are period dates in CAMPOS_FECHA, converted to Timestamps like the
		// other date keys.
		insertaEntradas(PROCEDURE_ALTA_SERVICIO_REQUERIDO, clave, datos, new String[] {"CAM_SSEQ_CCAA_SRVR_COD", "CAM_SSEQ_CCAA_SRVR_ESP", "CAM_SSEQ_CCAA_SRVR_FOR_REQ", "CAM_SSEQ_CCAA_ARE_CON_COD", "CAM_SSEQ_CCAA_FAM_PRO_COD", "CAM_SSEQ_CCAA_FOR_COD", "CAM_SSEQ_CCAA_FOR_CAL_COD", "CAM_SSER_CCAA_SRVR_AUS", "CAM_SSER_CCAA_SRVR_PER_FEC_INI", "CAM_SSER_CCAA_SRVR_PER_FEC_FIN"}, null, null);
	}

	public void insertaServiciosIniciados(String clave, ArrayList datos) throws DatosException
	{
		// Like the required services, the last two values are period dates and are sent as
		// Timestamps.
		insertaEntradas(PROCEDURE_ALTA_SERVICIO_INICIADO, clave, datos, new String[] {"CAM_SSEQ_CCAA_SRVI_COD", "CAM_SSEQ_CCAA_SRVI_ESP", "CAM_SSEQ_CCAA_SRVI_FOR_REQ", "CAM_SSEQ_CCAA_ARE_CON_COD", "CAM_SSEQ_CCAA_FAM_PRO_COD", "CAM_SSER_CCAA_SRVI_AUS", "CAM_SSER_CCAA_SRVI_PER_FEC_INI", "CAM_SSER_CCAA_SRVI_PER_FEC_FIN"}, null, null);
	}

	public void insertaServeisOferts_2(String clave, ArrayList datos) throws DatosException
	{
		// CAM_SSER_CCAA_SRVO2_PER_FEC_I and CAM_SSER_CCAA_SRVO2_PER_FEC_F are in CAMPOS_FECHA, so
		// they are converted to Timestamps.
		insertaEntradas(PROCEDURE_ALTA_SERVEI_OFERT_2, clave, datos, new String[] {"CAM_SSER_CCAA_SRVO2_COD", "CAM_SSER_CCAA_SRVO2_ESP", "CAM_SSER_CCAA_SRVO2_FOR_REQ", "CAM_SSER_CCAA_SRVO2_ARE_CON", "CAM_SSER_CCAA_SRVO2_FAM_PRO", "CAM_SSER_CCAA_SRVO2_AUS", "CAM_SSER_CCAA_SRVO2_PER_FEC_I", "CAM_SSER_CCAA_SRVO2_PER_FEC_F"}, null, null);
	}

	public void insertaVehiculos(String clave, ArrayList datos) throws DatosException
	{
		insertaEntradas(PROCEDURE_ALTA_VEHICULO, clave, datos, new String[] {"CAM_SVEH_VEH_COD"}, null, null);
	}

	public void insertaCriteriosSondeo(String clave, ArrayList datos) throws DatosException
	{
		insertaEntradas(PROCEDURE_ALTA_CRITERIO_SONDEO, clave, datos, new String[] {"CAM_SCS_CRI_ID", "CAM_SCS_TIP_CRI_CON_PRE", "CAM_SCS_TOT_NUM"}, null, null);
	}

	public void insertaColectivosProtegidos(String clave, ArrayList datos) throws DatosException
	{
		insertaEntradas(PROCEDURE_ALTA_COLECTIVOS_PROTEGIDOS, clave, datos, new String[] {"CAM_CAN_COD_COL_PRO"}, null, null);
	}

	public void insertaCertificatsProfessionalitat(String clave, ArrayList datos) throws DatosException
	{
		insertaEntradas(PROCEDURE_ALTA_CERTIFICATS_PROFESSIONALITAT, clave, datos, new String[] {"CAM_SCPR_CP_COD", "CAM_SCPR_CP_AUS"}, null, null);
	}

	public void insertaUnitatsCompetencia(String clave, ArrayList datos) throws DatosException
	{
		insertaEntradas(PROCEDURE_ALTA_UNITATS_COMPETENCIA, clave, datos, new String[] {"CAM_SUCO_UC_COD", "CAM_SUCO_UC_AUS"}, null, null);
	}

	public void insertaPrecolectivosQ(String clave, ArrayList datos) throws DatosException
	{
		insertaEntradas(PROCEDURE_ALTA_PRECOLECTIUS_Q, clave, datos, new String[] {"CAM_CAN_COD_COL_Q"}, null, null);
	}

	public void insertaLlenguatges(String clave, ArrayList datos) throws DatosException
	{
		insertaEntradas(PROCEDURE_ALTA_LLENGUATGE, clave, datos, new String[] {"CAM_CODI_LLENGUATGE"}, null, null);
	}

	public void insertaResultadosEmparejamientoEstatal(String clave, ArrayList datos, Timestamp fechaAhora, String usuarioAuditoria) throws DatosException
	{
		// These two groups are the only ones that pass audit values. Because fechaAhora is
		// non-null, insertaEntradas appends the date and the user after the five values, so each
		// call has eight arguments: the key, five values, the date and the user.
		insertaEntradas(PROCEDURE_ALTA_RESULTADOS_EMPAREJAMIENTO_ESTATAL, clave, datos, new String[] {"CAM_SEMP_ORD_DEM", "CAM_SEMP_TIP_DOC", "CAM_SEMP_NUM_DOC", "CAM_SEMP_LET_DOC",
			"CAM_SEMP_EST"}, fechaAhora, usuarioAuditoria);
	}

	public void insertaResultadosSondeoEstatal(String clave, ArrayList datos, Timestamp fechaAhora, String usuarioAuditoria) throws DatosException
	{
		// The audit handling is the same: the key, 33 field values, the date and the user make 36
		// arguments per entry.
		insertaEntradas(PROCEDURE_ALTA_RESULTADOS_SONDEO_ESTATAL, clave, datos, new String[] {"CAM_SREST_COD_RES", "CAM_SREST_NUM_TOT", "CAM_SREST_NUM_CAN_COI_CRI_ANT", "CAM_SREST_NUM_CAN_ALO_APR",
			"CAM_SREST_NUM_CAN_AMB_BUS", "CAM_SREST_NUM_CAN_CAP_DIS", "CAM_SREST_NUM_CAN_CER_PRO", "CAM_SREST_NUM_CAN_COD_IDI",
			"CAM_SREST_NUM_CAN_COD_OCU", "CAM_SREST_NUM_CAN_CON_ESP", "CAM_SREST_NUM_CAN_CON_INF", "CAM_SREST_NUM_CAN_DIS_VIA",
			"CAM_SREST_NUM_CAN_DUR_CON", "CAM_SREST_NUM_CAN_EDA", "CAM_SREST_NUM_CAN_FOR_ET_CO", "CAM_SREST_NUM_CAN_EST",
			"CAM_SREST_NUM_CAN_ETT", "CAM_SREST_NUM_CAN_FOR", "CAM_SREST_NUM_CAN_IDI_TRA_INT", "CAM_SREST_NUM_CAN_NIV_FOR",
			"CAM_SREST_NUM_CAN_PER_DES", "CAM_SREST_NUM_CAN_PER_CON", "CAM_SREST_NUM_CAN_PRE", "CAM_SREST_NUM_CAN_REL_CON",
			"CAM_SREST_NUM_CAN_SAL_MEN", "CAM_SREST_NUM_CAN_SEX", "CAM_SREST_NUM_CAN_SIT_LAB", "CAM_SREST_NUM_CAN_TEL",
			"CAM_SREST_NUM_CAN_TIE_INI_DES", "CAM_SREST_NUM_CAN_TIP_JOR", "CAM_SREST_NUM_CAN_TUR_ESP", "CAM_SREST_NUM_CAN_UBI_PUE",
			"CAM_SREST_NUM_CAN_VEH_DIS"}, fechaAhora, usuarioAuditoria);
	}

	/**
	 * Llama al procedimiento una vez por entrada con la clave, los valores de campos y, si viene
	 * fechaAhora, la fecha y el usuario de auditoría. Una lista nula no da de alta nada.
	 */
	private void insertaEntradas(String procedimiento, String clave, ArrayList datos, String[] campos, Timestamp fechaAhora, String usuarioAuditoria) throws DatosException
	{
		// A null list returns before any call, and an empty list runs the loop zero times; neither
		// touches the database.
		if (datos==null)
			return;
		try
		{
			// Runs one call per entry, in list order. An exception on one entry stops the loop,
			// but the entries before it have already run on the connection, and only the caller's
			// commit mode decides whether they stay.
			for (int i=0;i<datos.size();i++)
			{
				// Each element must be a Map; its keys outside campos are ignored and missing ones
				// become null.
				List valores=valoresEntrada((Map)datos.get(i), campos);
				// Putting the key at index 0 shifts the field values one place, so the key becomes
				// the function's first argument.
				valores.add(0,clave);
				// fechaAhora alone decides both appends, so a null usuarioAuditoria with a
				// non-null date is still appended.
				if (fechaAhora!=null)
				{
					valores.add(fechaAhora);
					valores.add(usuarioAuditoria);
				}
				// The value the function returns is discarded for child entries.
				llamaProcedimiento(procedimiento, valores);
			}
		}
		catch (SQLException sqle)
		{
			// The procedure name is the log message, so the log shows which group failed.
			logger.error(procedimiento,sqle);
			throw new DatosException(sqle.getMessage());
		}
		catch (FechaException fe)
		{
			logger.error(procedimiento,fe);
			throw new DatosException(fe.getMessage());
		}
	}

	private List valoresEntrada(Map datos, String[] campos) throws FechaException
	{
		List valores=new ArrayList();
		for (int i=0;i<campos.length;i++)
			valores.add(CAMPOS_FECHA.contains(campos[i]) ? fechaFormateada((String)datos.get(campos[i])) : datos.get(campos[i]));
		return valores;
	}

	// Llama a "{? = call procedimiento(?,...)}" con los valores y devuelve lo que retorna
	private String llamaProcedimiento(String procedimiento, List valores) throws SQLException
	{
		CallableStatement cs=null;
		try
		{
			// Example: three values give "{? = call P(?,?,?)}", and no values give "{? = call
			// P()}".
			StringBuffer sql=new StringBuffer("{? = call "+procedimiento+"(");
			for (int i=0;i<valores.size();i++)
				sql.append(i==0 ? "?" : ",?");
			cs=con.prepareCall(sql.append(")}").toString());
			// Placeholder 1 is the function's return value, registered as NUMERIC, so value i
			// binds at position i+2; a child entry's key goes to position 2.
			cs.registerOutParameter(1,java.sql.Types.NUMERIC);
			for (int i=0;i<valores.size();i++)
			{
				// Timestamps bind with setTimestamp and everything else is cast to String. A null
				// is not a Timestamp, so it goes through setString as null, and a value of any
				// other type fails the cast.
				if (valores.get(i) instanceof Timestamp)
					cs.setTimestamp(i+2,(Timestamp)valores.get(i));
				else
					cs.setString(i+2,(String)valores.get(i));
			}
			cs.executeUpdate();
			// The NUMERIC return is read as a String, which insertaSolicitudBusqueda hands back as
			// the key.
			return cs.getString(1);
		}
		finally
		{
			// The statement is closed on success and on failure. A failure to close is only logged
			// at debug level and never replaces the result or the exception already in flight.
			try {if (cs!=null)cs.close();} catch (SQLException sqle) {if (logger.isDebugEnabled())logger.debug(getClass().getName()+"| "+sqle.getMessage());}
		}
	}
}
