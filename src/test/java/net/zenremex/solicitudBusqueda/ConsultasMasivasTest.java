/*
 * Checks the search-request facade's read queries against rows written straight into tables with
 * ejecuta or stored through altaSolicitud. The facade and data source are set up once per class by
 * the base class. Each test seeds its own offer numbers and reads the facade's answer maps by
 * their CAM_ and AGR_ keys. The tests cover selection criteria at three levels, general and
 * per-type ordering, pending requests of an offer, participation by process type and scope,
 * existence and pending checks, and the quantities and probe criteria of a stored request.
 */
package net.zenremex.solicitudBusqueda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.obj.InfoSoli;
import net.zenremex.clases.DatosException;

import org.junit.Test;

/**
 * Criterios, ordenación, solicitudes pendientes y comprobaciones de existencia de la fachada.
 */
public class ConsultasMasivasTest extends PruebaSolicitudes
{
	@Test
	public void criteriosDeSeleccionGeneralesDeTipoDeOfertaYDeOferta() throws Exception
	{
		// The general criterion row has no offer type. The expected map shows its four values come
		// back as id "C1", weight "5", type code "S" and name "Edad", inside the AGR_SOLI_CRI_SEL
		// list.
		ejecuta("INSERT INTO API_CRIT_SELE_VIGE_INT VALUES (?,?,?,?)", "C1", "5", "S", "Edad");
		ejecuta("INSERT INTO API_CRIT_SELE_TIPO_OFER_INT VALUES (?,?,?,?,?)", "T1", "C2", "3", "N", "Sexo");
		// A second offer type T2 is seeded so the T1 query is shown to return only the C2 row and
		// not C9.
		ejecuta("INSERT INTO API_CRIT_SELE_TIPO_OFER_INT VALUES (?,?,?,?,?)", "T2", "C9", "1", "N", "Otro");
		// Offer-level rows carry one more column. For offer 700, "1" comes back as
		// CAM_SCRS_SCO_PRIO and "4" as the weight.
		ejecuta("INSERT INTO API_CRIT_SELE_OFER_INT VALUES (?,?,?,?,?,?)", 700, "C3", "1", "4", "S", "Idioma");

		assertEquals(Arrays.asList(entrada("CAM_SCRS_CRI_ID", "C1", "CAM_SCRS_SCO_PESO", "5", "CAM_SCRS_TIP_CRI_COD", "S", "CAM_SCRS_NOM", "Edad")),
			fachada.getCritSeleGral(isu).get("AGR_SOLI_CRI_SEL"));
		assertEquals(Arrays.asList(entrada("CAM_SCRS_CRI_ID", "C2", "CAM_SCRS_SCO_PESO", "3", "CAM_SCRS_TIP_CRI_COD", "N", "CAM_SCRS_NOM", "Sexo")),
			fachada.getCritSeleTipOfer(isu, "T1").get("AGR_SOLI_CRI_SEL"));
		// Only the offer-level list has CAM_SCRS_SCO_PRIO. The two other expected maps have four
		// keys, so any extra key from those queries would fail the list equality.
		assertEquals(Arrays.asList(entrada("CAM_SCRS_CRI_ID", "C3", "CAM_SCRS_SCO_PRIO", "1", "CAM_SCRS_SCO_PESO", "4", "CAM_SCRS_TIP_CRI_COD", "S", "CAM_SCRS_NOM", "Idioma")),
			fachada.getCritSeleOferta(isu, "700").get("AGR_SOLI_CRI_SEL"));
	}

	@Test
	public void ordenacionGeneralYDeTipoDeOferta() throws Exception
	{
		// The row with a null TIP_OFE_COD is the one read as the general ordering. The T1 row is
		// the one getOrdenacionTipOfer picks.
		ejecuta("INSERT INTO API_CRIT_ORDE_TIPO_OFER_INT (ORD_SEC, TIP_OFE_COD, ORD_OCU, ORD_FEC_OFRE) VALUES (?,?,?,?)", "1", null, "A", "S");
		ejecuta("INSERT INTO API_CRIT_ORDE_TIPO_OFER_INT (ORD_SEC, TIP_OFE_COD, ORD_OCU, ORD_FEC_OFRE) VALUES (?,?,?,?)", "2", "T1", "B", "N");

		// ORD_SEC keeps its column name, while ORD_OCU and ORD_FEC_OFRE come back under keys
		// prefixed CAM_SOL_SOL_.
		InfoSoli general = fachada.getOrdenacionGral(isu);
		assertEquals("1", general.get("ORD_SEC"));
		assertEquals("A", general.get("CAM_SOL_SOL_ORD_OCU"));
		assertEquals("S", general.get("CAM_SOL_SOL_ORD_FEC_OFRE"));
		InfoSoli tipo = fachada.getOrdenacionTipOfer(isu, "T1");
		assertEquals("2", tipo.get("ORD_SEC"));
		assertEquals("B", tipo.get("CAM_SOL_SOL_ORD_OCU"));
	}

	@Test
	public void solicitudesPendientesDeUnaOfertaSonLasDeEstado4_2Y3() throws Exception
	{
		// The three requests on offer 801 in states 4, 2 and 3 must come back. The state-5 request
		// on 801 and the state-2 request on offer 802 must not.
		String enProceso = altaSolicitud("801", "4", "1");
		String solicitada = altaSolicitud("801", "2", "1");
		String pendiente = altaSolicitud("801", "3", "2");
		altaSolicitud("801", "5", "1");
		altaSolicitud("802", "2", "1");

		List pendientes = fachada.getSolicitudPendiente("801");
		// The keys are compared as sets because the row order of this query is not asserted.
		assertEquals(new HashSet(Arrays.asList(enProceso, solicitada, pendiente)), new HashSet(claves(pendientes)));
		Map primera = (Map) pendientes.get(0);
		// altaSolicitud always sets the start date to 10/12/2026, so the first row shows it in
		// dd/MM/yyyy form. A request saved without rules still yields an empty AGR_SOLI_FORM_REGL
		// list rather than a missing one.
		assertEquals("10/12/2026", primera.get("CAM_SOL_SOL_FEC_INI_PROC"));
		assertEquals(0, ((List) primera.get("AGR_SOLI_FORM_REGL")).size());
	}

	@Test
	public void participacionEnBusquedaSegunTipoYAmbito() throws Exception
	{
		altaSolicitud("810", "5", "1");

		// Scope 01 matches on the exact process type: 1 gives true and 2 gives false. Scope 03
		// with type "0" gives true. Offer 811, which has no requests, gives false.
		assertTrue(fachada.haParticipadoEnProcesoBusqueda("810", "01", "1"));
		assertFalse(fachada.haParticipadoEnProcesoBusqueda("810", "01", "2"));
		assertTrue(fachada.haParticipadoEnProcesoBusqueda("810", "03", "0"));
		assertFalse(fachada.haParticipadoEnProcesoBusqueda("811", "01", "0"));
		try
		{
			// Scope 02 is refused with a DatosException instead of an answer.
			fachada.haParticipadoEnProcesoBusqueda("810", "02", "1");
			fail("Ámbito estatal");
		}
		catch (DatosException de)
		{
			assertEquals("NO ESTA IMPLEMENTADA LA COMPROBACION PARA ESTATAL", de.getMessage());
		}
	}

	@Test
	public void solicitudesEnProcesoPendientesYEstatalesDeUnaOferta() throws Exception
	{
		// A type-2 request in state 4 counts both as in process and as pending, but not as
		// state-level pending.
		altaSolicitud("820", "4", "2");
		assertTrue(fachada.existeSoliProcesoBusqueda(isu, "820"));
		assertTrue(fachada.existeSoliProcesoBusquedaPendiente(isu, "820"));
		assertFalse(fachada.existeSoliProcesoBusquedaEstatalPendiente(isu, "820"));

		// Una solicitud estatal (tipo 6) pendiente no cuenta como pendiente de emparejamiento o sondeo
		altaSolicitud("821", "2", "6");
		// Offer 821 holds only a type-6 request in state 2, so of the three checks only the
		// state-level one is true.
		assertFalse(fachada.existeSoliProcesoBusqueda(isu, "821"));
		assertFalse(fachada.existeSoliProcesoBusquedaPendiente(isu, "821"));
		assertTrue(fachada.existeSoliProcesoBusquedaEstatalPendiente(isu, "821"));
	}

	@Test
	public void existenciaYEstadoPendienteDeUnaSolicitud() throws Exception
	{
		// One request in state 3 and one in state 5 on the same offer give a true case and a false
		// case for the pending check.
		String pendiente = altaSolicitud("830", "3", "1");
		String finalizada = altaSolicitud("830", "5", "1");

		assertTrue(fachada.existeSolicitud(isu, pendiente));
		// An unknown key and an empty key both give false here, while the pending check below
		// throws on an empty key.
		assertFalse(fachada.existeSolicitud(isu, "999999"));
		assertFalse(fachada.existeSolicitud(isu, ""));
		assertTrue(fachada.isSoliProcesoBusquedaPendiente(isu, pendiente));
		assertFalse(fachada.isSoliProcesoBusquedaPendiente(isu, finalizada));
		try
		{
			fachada.isSoliProcesoBusquedaPendiente(isu, "");
			fail("Clave vacía");
		}
		catch (DatosException de)
		{
			// The expected message is the generic one and does not name the key.
			assertEquals("ERROR GENERAL DATOS", de.getMessage());
		}
	}

	@Test
	public void cantidadesYCriteriosDeSondeoDeUnaSolicitud() throws Exception
	{
		// Quantities and probe criteria go in through insertarSolicitudCompleta. Its returned key
		// is put back into the same map so the map can serve as the lookup argument.
		InfoSoli soli = new InfoSoli();
		soli.put("CAM_SOL_SOL_CAN_RES", "1");
		soli.put("CAM_SOL_SOL_CAN_CON", "2");
		soli.put("CAM_SOL_SOL_CAN_PON", "3");
		soli.put("CAM_SOL_SOL_CAN_OBL_VIN", "4");
		soli.setCriteriosConsultaPrevia(lista(entrada("CAM_SCS_CRI_ID", "C1", "CAM_SCS_TIP_CRI_CON_PRE", "P", "CAM_SCS_TOT_NUM", "12")));
		soli.put("CAM_SOL_SEC", fachada.insertarSolicitudCompleta(isu, soli));

		InfoSoli resultados = fachada.consultarSolicitudResultados(isu, soli);
		assertEquals("1", resultados.get("CAM_SOL_SOL_CAN_RES"));
		assertEquals("2", resultados.get("CAM_SOL_SOL_CAN_CON"));
		assertEquals("3", resultados.get("CAM_SOL_SOL_CAN_PON"));
		assertEquals("4", resultados.get("CAM_SOL_SOL_CAN_OBL_VIN"));
		// The list set with setCriteriosConsultaPrevia is expected back, unchanged, under
		// AGR_SOLI_CRIT_SOND.
		assertEquals(soli.get("AGR_SOLI_CRIT_SOND"), resultados.get("AGR_SOLI_CRIT_SOND"));

		// An unknown key makes consultarSolicitudResultados return null rather than an empty map.
		soli.put("CAM_SOL_SEC", "999999");
		assertNull(fachada.consultarSolicitudResultados(isu, soli));
	}
}
