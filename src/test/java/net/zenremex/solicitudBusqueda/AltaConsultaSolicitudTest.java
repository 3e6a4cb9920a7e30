/*
 * Exercises the facade end to end: requests are created through insertarSolicitudCompleta or
 * insertarSolicitud, read back with the consulta helper, and compared key by key and group by
 * group. solicitudConGrupos provides one request with a value in every group. rellena fills the
 * blanks of a request that has been read, so it can be inserted again and compared.
 */
package net.zenremex.solicitudBusqueda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.obj.InfoSoli;
import net.zenremex.clases.DatosException;
import net.zenremex.solicitudBusqueda.local.ClaseSolicitudBusquedaConsulta;

import org.junit.Test;

/**
 * Alta de solicitudes (completa y replicada) y su lectura por la fachada.
 */
public class AltaConsultaSolicitudTest extends PruebaSolicitudes
{
	/** Cada grupo de la solicitud con la clave de su primer valor */
	private static final String[][] GRUPOS = {
		{"AGR_SOLI_CRI_SEL", "CAM_SCRS_CRI_ID"}, {"AGR_SOLI_ORD_COLE", "CAM_SORC_COP_COD"},
		{"AGR_SOLI_ORD_COLE_PRIO", "CAM_SOCP_COP_COD"}, {"AGR_SOLI_PLAN_GRUP", "CAM_SPLG_OPG_COD"},
		{"AGR_SOLI_CAPA", "CAM_SCAP_CAP_COD"}, {"AGR_SOLI_CARN", "CAM_SCAR_CAR_COD"},
		{"AGR_SOLI_CONO_ESPE", "CAM_SCOE_COE_COD"}, {"AGR_SOLI_DISC", "CAM_SDIS_DIS_COD"},
		{"AGR_SOLI_ESPE_FORM", "CAM_SESF_ESP_FOR_FO_COD"}, {"AGR_SOLI_FORM_REGL", "CAM_SFOR_CCAA_OFRG_TIT_COD"},
		{"AGR_SOLI_FORM_REQU", "CAM_SFOQ_TIP_FOR_COD"}, {"AGR_SOLI_IDIO", "CAM_SIDI_IDI_COD"},
		{"AGR_SOLI_INFO", "CAM_SINF_INF_CON_COD"}, {"AGR_SOLI_ITIN", "CAM_SITI_CCAA_MUN_ITI_COD"},
		{"AGR_SOLI_OCUP_ALTE", "CAM_SOCA_OCU_ALT_COD"}, {"AGR_SOLI_PERM_COND", "CAM_SPER_PRM_COD"},
		{"AGR_SOLI_SERV_OFRE", "CAM_SSER_CCAA_SRVO_COD"}, {"AGR_SOLI_SERV_REQU", "CAM_SSEQ_CCAA_SRVR_COD"},
		{"AGR_SOLI_SERV_INIC", "CAM_SSEQ_CCAA_SRVI_COD"}, {"AGR_SOLI_SERV_OFER2", "CAM_SSER_CCAA_SRVO2_COD"},
		{"AGR_SOLI_VEHI", "CAM_SVEH_VEH_COD"}, {"AGR_SOLI_CRIT_SOND", "CAM_SCS_CRI_ID"},
		{"AGR_CAN_COL_PRO", "CAM_CAN_COD_COL_PRO"}, {"AGR_SOLI_CER_PRO", "CAM_SCPR_CP_COD"},
		{"AGR_SOLI_UNI_COM", "CAM_SUCO_UC_COD"}, {"AGR_PFS_SORD_MUTS", "CAM_CODI_LLENGUATGE"}};

	private static InfoSoli solicitudConGrupos()
	{
		InfoSoli soli = new InfoSoli();
		soli.put("CAM_SOL_SOL_ENT", "10");
		soli.put("CAM_SOL_SOL_ESTADO", "2");
		soli.put("CAM_SOL_SOL_FEC_INI_PROC", "01/12/2026");
		// Los ámbitos se leen por orden; una entrada con estado "2" está borrada y no se da de alta
		soli.setAmbitoBusqueda(lista(entrada("CAM_SABD_AMBI_BUS_COD", "01", "CAM_SABD_SAD_ORD", "2"),
			entrada("CAM_SABD_AMBI_BUS_COD", "02", "CAM_SABD_SAD_ORD", "1"),
			entrada("CAM_SABD_AMBI_BUS_COD", "03", "CAM_ESTADO", "2")));
		// Each group gets one entry whose first key holds "V" plus its index; for example,
		// AGR_SOLI_CRI_SEL gets {CAM_SCRS_CRI_ID: "V0"}, so a value that lands in the wrong group
		// fails the later check.
		for (int i = 0; i < GRUPOS.length; i++)
			soli.put(GRUPOS[i][0], lista(entrada(GRUPOS[i][1], "V" + i)));
		soli.put("AGR_SOLI_Q_COLE", lista(entrada("CAM_CAN_COD_COL_Q", "Q1")));
		return soli;
	}

	@Test
	public void altaCompletaGuardaCadaGrupoYSeLeeIgual() throws Exception
	{
		String clave = fachada.insertarSolicitudCompleta(isu, solicitudConGrupos());
		InfoSoli leida = consulta(clave);

		assertEquals(clave, leida.get("CAM_SOL_SEC"));
		assertEquals("10", leida.get("CAM_SOL_SOL_ENT"));
		assertEquals("01/12/2026", leida.get("CAM_SOL_SOL_FEC_INI_PROC"));
		// Sin usuario receptor se toma el de la sesión
		assertEquals("USU01", leida.get("CAM_SOL_USU_ID_REC_TUT"));
		List ambitos = (List) leida.get("AGR_SOLI_AMB_BUS_DEM");
		// Entry "03" is left out, and the other two come back sorted by CAM_SABD_SAD_ORD, so "02"
		// with order 1 comes before "01" with order 2.
		assertEquals(2, ambitos.size());
		assertEquals("02", ((Map) ambitos.get(0)).get("CAM_SABD_AMBI_BUS_COD"));
		assertEquals("01", ((Map) ambitos.get(1)).get("CAM_SABD_AMBI_BUS_COD"));
		for (int i = 0; i < GRUPOS.length; i++)
		{
			List grupo = (List) leida.get(GRUPOS[i][0]);
			assertEquals(GRUPOS[i][0], 1, grupo.size());
			assertEquals(GRUPOS[i][0], "V" + i, ((Map) grupo.get(0)).get(GRUPOS[i][1]));
		}
		assertEquals("Q1", valor("SELECT COL_COD FROM SI_SOLI_Q_COLE WHERE SOL_SEC = ?", clave));

		// Con un valor en cada campo leído, la solicitud se vuelve a dar de alta y se lee igual
		rellena(leida);
		for (Iterator it = leida.values().iterator(); it.hasNext();)
		{
			Object grupo = it.next();
			if (grupo instanceof List)
				for (int i = 0; i < ((List) grupo).size(); i++)
					rellena((Map) ((List) grupo).get(i));
		}
		InfoSoli releida = consulta(fachada.insertarSolicitudCompleta(isu, leida));
		for (Iterator it = leida.keySet().iterator(); it.hasNext();)
		{
			Object campo = it.next();
			if (!"CAM_SOL_SEC".equals(campo))
				assertEquals(campo.toString(), leida.get(campo), releida.get(campo));
		}
	}

	/**
	 * The counter is shared by all rellena calls in the run, so numeric values never repeat. Dates
	 * use the counter modulo 28 plus one, giving days 01 to 28, so they repeat every 28 values.
	 * Example: at 4, a date key gets ++4=5, 5%28+1=6, "06/03/2026", and the next plain key gets
	 * "6".
	 */
	private static int valores = 0;

	// Da a cada campo vacío un valor distinto: una fecha a los campos de fecha y un número a los demás
	private static void rellena(Map datos)
	{
		for (Iterator it = datos.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry campo = (Map.Entry) it.next();
			// Keys containing _FEC, such as CAM_SOL_SOL_FEC_INI_PROC, get a date. setValue changes
			// the entry in place, which is allowed while iterating over entrySet.
			if (campo.getValue() == null && !"CAM_SEG_ETG_COD".equals(campo.getKey()))
				campo.setValue(campo.getKey().toString().contains("_FEC") ? String.format("%02d/03/2026", ++valores % 28 + 1) : String.valueOf(++valores));
		}
	}

	@Test
	public void altaReplicadaGuardaSoloDatosGeneralesYCincoGrupos() throws Exception
	{
		InfoSoli soli = solicitudConGrupos();
		soli.put("CAM_SOL_USU_ID_REC_TUT", "RECEPTOR");
		InfoSoli leida = consulta(fachada.insertarSolicitud(isu, soli));

		assertEquals("RECEPTOR", leida.get("CAM_SOL_USU_ID_REC_TUT"));
		assertEquals(2, ((List) leida.get("AGR_SOLI_AMB_BUS_DEM")).size());
		// Only the first four groups (CRI_SEL, ORD_COLE, ORD_COLE_PRIO, PLAN_GRUP) come back with
		// their entry; together with the search areas they make the five groups in the test name.
		for (int i = 0; i < GRUPOS.length; i++)
			assertEquals(GRUPOS[i][0], i < 4 ? 1 : 0, ((List) leida.get(GRUPOS[i][0])).size());
	}

	@Test
	public void consultaDeSolicitudInexistenteOFueraDeLasEntidadesDeLaSesion() throws Exception
	{
		assertNull(consulta("999999"));

		InfoSoli soli = new InfoSoli();
		soli.put("CAM_SOL_SOL_ENT", "10");
		soli.put("CAM_SOL_SEC", fachada.insertarSolicitudCompleta(isu, soli));
		// These assertions rely on the session's entities including 10 but not 20. CAM_SOL_SEC is
		// replaced with each new key, so the same map points at the newer request.
		assertEquals("10", fachada.consultaSolicitudBusquedaCandidatos(isu, soli, "MOD", "PRO").get("CAM_SOL_SOL_ENT"));
		// Sin módulo o proceso no se comprueban privilegios
		soli.put("CAM_SOL_SOL_ENT", "20");
		soli.put("CAM_SOL_SEC", fachada.insertarSolicitudCompleta(isu, soli));
		assertEquals("20", fachada.consultaSolicitudBusquedaCandidatos(isu, soli, null, "PRO").get("CAM_SOL_SOL_ENT"));
		try
		{
			fachada.consultaSolicitudBusquedaCandidatos(isu, soli, "MOD", "PRO");
			fail("Solicitud de otra entidad");
		}
		catch (DatosException de)
		{
			assertEquals("NO HAY PRIVILEGIOS", de.getMessage());
		}
		// Tras un recuento la conexión está cerrada: la consulta falla con DatosException
		ClaseSolicitudBusquedaConsulta consultaCerrada = new ClaseSolicitudBusquedaConsulta(ds.getConnection());
		consultaCerrada.getNumSolicitudesParam("10", "1", null, null);
		try
		{
			consultaCerrada.consultaDatosGenerales((String) soli.get("CAM_SOL_SEC"));
			fail("Conexión cerrada");
		}
		catch (DatosException de)
		{
		}
	}

	@Test
	public void homeDelNombreJndiDeSolicitudBusquedaCreaUnaFachadaQueFunciona() throws Exception
	{
		// A facade built from the home found under the JNDI name must see a request just created
		// by altaSolicitud.
		FachadaSolicitudBusqueda otra = FactoriaSoliBus.getJNDISolBus().create();
		assertTrue(otra.existeSolicitud(isu, altaSolicitud("1", "2", "1")));
	}
}
