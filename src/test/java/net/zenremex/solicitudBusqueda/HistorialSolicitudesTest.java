/*
 * Tests the facade's history and filtered-listing queries and its counters, where the session's
 * scope decides which managing entities are visible. The shared isu session has scope E and only
 * entity 10, while global has scope G and no entity list; several tests run the same query with
 * both. alta builds a request from alternating keys and values and stores it through
 * insertarSolicitudCompleta. insertaResultadoSondeo attaches one probe-result row with a given
 * total, which the state-level queries read back. Expected key lists are compared with list
 * equality, so the row order each query returns is also under test.
 */
package net.zenremex.solicitudBusqueda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import local.seguridad.InterfaceSesionUsuario;
import local.seguridad.SesionUsuarioLocal;

import net.obj.InfoSoli;
import net.zenremex.clases.DatosException;

import org.junit.Test;

/**
 * Historiales de una oferta, solicitudes filtradas y recuentos de solicitudes.
 */
public class HistorialSolicitudesTest extends PruebaSolicitudes
{
	/** Usuario con ámbito global: ve todas las entidades */
	private static final InterfaceSesionUsuario global = new SesionUsuarioLocal("USU02", "07", "10", "G", null);

	/**
	 * The arguments alternate key and value, as entrada reads them; an odd count would go past the
	 * end of the array. It returns the key of the new request.
	 */
	private static String alta(InterfaceSesionUsuario sesion, String... clavesYValores) throws Exception
	{
		InfoSoli soli = new InfoSoli();
		soli.putAll(entrada(clavesYValores));
		return fachada.insertarSolicitudCompleta(sesion, soli);
	}

	/**
	 * The values are wrapped in a new ArrayList. textos() with no arguments gives an empty list,
	 * which the count tests below use for "no filter".
	 */
	private static ArrayList textos(String... valores)
	{
		return new ArrayList(Arrays.asList(valores));
	}

	/**
	 * Only the result code "R" and the total are set. The total is what the state-level history
	 * and open-search queries return as CAM_SREST_NUM_TOT.
	 */
	private static void insertaResultadoSondeo(String clave, String total) throws Exception
	{
		InfoSoli soli = new InfoSoli();
		soli.put("CAM_SOL_SEC", clave);
		soli.setResultadosSondeoEstatal(lista(entrada("CAM_SREST_COD_RES", "R", "CAM_SREST_NUM_TOT", total)));
		fachada.insertaResultadosSondeoEstatal(isu, soli);
	}

	@Test
	public void historialesDeUnaOfertaPorSuCodigoSegunElAmbitoDelUsuario() throws Exception
	{
		// Offer 1001 is stored with "07", "2026" and "15", the three values the history queries
		// below are given to find it.
		ejecuta("INSERT INTO SI_OFER VALUES (?,?,?,?)", 1001, "07", "2026", "15");
		// Both requests belong to offer 1001 but to managing entities 10 and 20. isu lists only
		// entity 10.
		String propia = alta(isu, "CAM_SOL_OFE_SEC", "1001", "CAM_SOL_CCAA_OFE_ETG_GES", "10", "CAM_SOL_SOL_ESTADO", "5");
		String ajena = alta(isu, "CAM_SOL_OFE_SEC", "1001", "CAM_SOL_CCAA_OFE_ETG_GES", "20", "CAM_SOL_SOL_ESTADO", "4");
		insertaResultadoSondeo(propia, "42");

		// isu sees only the entity-10 request. The global list is expected as ajena then propia,
		// the reverse of the order they were created.
		assertEquals(Arrays.asList(propia), claves(fachada.consultaHistorialBusquedasAutonomicasCandidatosOferta(isu, "07", "2026", "15", "MOD", "PRO")));
		List autonomicas = fachada.consultaHistorialBusquedasAutonomicasCandidatosOferta(global, "07", "2026", "15", "MOD", "PRO");
		assertEquals(Arrays.asList(ajena, propia), claves(autonomicas));
		assertEquals("4", ((Map) autonomicas.get(0)).get("CAM_SOL_SOL_ESTADO"));

		// Las solicitudes sin resultados de sondeo también salen en el historial estatal
		List estatales = fachada.consultaHistorialBusquedasEstatalesCandidatosOferta(global, "07", "2026", "15", "MOD", "PRO");
		// ajena has no probe row, so its total key reads null, while propia carries the "42"
		// stored above.
		assertEquals(Arrays.asList(ajena, propia), claves(estatales));
		assertNull(((Map) estatales.get(0)).get("CAM_SREST_NUM_TOT"));
		assertEquals("42", ((Map) estatales.get(1)).get("CAM_SREST_NUM_TOT"));
		// The isu session again narrows the state-level history to the entity-10 request.
		assertEquals(Arrays.asList(propia), claves(fachada.consultaHistorialBusquedasEstatalesCandidatosOferta(isu, "07", "2026", "15", "MOD", "PRO")));

		try
		{
			// Offer number "99" does not exist, and the query raises DatosException with message
			// OFE0002 rather than returning an empty list.
			fachada.consultaHistorialBusquedasAutonomicasCandidatosOferta(isu, "07", "2026", "99", "MOD", "PRO");
			fail("Oferta inexistente");
		}
		catch (DatosException de)
		{
			assertEquals("OFE0002", de.getMessage());
		}
	}

	@Test
	public void solicitudesFiltradasPorFechasOcupacionCandidatosEstadosTiposYEntidades() throws Exception
	{
		// Three OCU20 requests dated 01/10, 15/10 and 31/10/2026. The first two are entity 10 and
		// type 1; the third is entity 20, type 2 and has CAM_SOL_ENV_MAS "S".
		String primera = alta(isu, "CAM_SOL_OCU_COD", "OCU20", "CAM_SOL_SOL_FEC_INI_PROC", "01/10/2026", "CAM_SOL_SOL_CAN_CON", "2",
			"CAM_SOL_SOL_ESTADO", "2", "CAM_SOL_SOL_TIP_PROC", "1", "CAM_SOL_SOL_ENT", "10");
		String segunda = alta(isu, "CAM_SOL_OCU_COD", "OCU20", "CAM_SOL_SOL_FEC_INI_PROC", "15/10/2026", "CAM_SOL_SOL_CAN_CON", "5",
			"CAM_SOL_SOL_ESTADO", "3", "CAM_SOL_SOL_TIP_PROC", "1", "CAM_SOL_SOL_ENT", "10");
		String otraEntidad = alta(isu, "CAM_SOL_OCU_COD", "OCU20", "CAM_SOL_SOL_FEC_INI_PROC", "31/10/2026", "CAM_SOL_SOL_CAN_CON", "8",
			"CAM_SOL_SOL_ESTADO", "2", "CAM_SOL_SOL_TIP_PROC", "2", "CAM_SOL_SOL_ENT", "20", "CAM_SOL_ENV_MAS", "S");

		// In this nine-argument form the positions used here are key, from date, to date and
		// occupation, then two more values, a state list and a type list. Both date ends match,
		// since 01/10 and 31/10 are included.
		List todas = fachada.consultaSoliParam(isu, null, "01/10/2026", "31/10/2026", "OCU20", null, null, null, null);
		// Without module and process, the entity-20 request is returned even for isu.
		assertEquals(Arrays.asList(primera, segunda, otraEntidad), claves(todas));
		assertEquals("S", ((Map) todas.get(2)).get("CAM_SOL_ENV_MAS"));
		assertEquals("31/10/2026", ((Map) todas.get(2)).get("CAM_SOL_SOL_FEC_INI_PROC"));
		// A to date of 30/10/2026 alone drops otraEntidad, dated 31/10.
		assertEquals(Arrays.asList(primera, segunda), claves(fachada.consultaSoliParam(isu, null, null, "30/10/2026", "OCU20", null, null, null, null)));
		assertEquals(Arrays.asList(primera, otraEntidad), claves(fachada.consultaSoliParam(isu, null, null, null, "OCU20", null, null, textos("2"), null)));
		// With "3" and "6" in the fifth and sixth places and type 1, only segunda
		// (CAM_SOL_SOL_CAN_CON 5) is kept. primera, with 2, is dropped.
		assertEquals(Arrays.asList(segunda), claves(fachada.consultaSoliParam(isu, null, null, null, "OCU20", "3", "6", null, textos("1"))));
		// A key with every other filter null returns just that request.
		assertEquals(Arrays.asList(segunda), claves(fachada.consultaSoliParam(isu, segunda, null, null, null, null, null, null, null)));

		// Con módulo y proceso, sólo las entidades de la sesión salvo en los ámbitos G y H
		assertEquals(Arrays.asList(primera, segunda), claves(fachada.consultaSoliParam(isu, null, null, null, "OCU20", null, null, null, null, "MOD", "PRO")));
		// Only the count is checked, so the order of the global result is not fixed by this test.
		assertEquals(3, fachada.consultaSoliParam(global, null, null, null, "OCU20", null, null, null, null, "MOD", "PRO").size());
	}

	@Test
	public void busquedasEstatalesAbiertasConResultadosDeSondeo() throws Exception
	{
		// Four type-8 requests in state 4 for OCU22. Three are entity 10 and one is entity 20; the
		// third entity-10 request gets no probe result.
		String muchos = alta(isu, "CAM_SOL_OCU_COD", "OCU22", "CAM_SOL_SOL_TIP_PROC", "8", "CAM_SOL_SOL_ENT", "10", "CAM_SOL_SOL_ESTADO", "4");
		String pocos = alta(isu, "CAM_SOL_OCU_COD", "OCU22", "CAM_SOL_SOL_TIP_PROC", "8", "CAM_SOL_SOL_ENT", "10", "CAM_SOL_SOL_ESTADO", "4");
		alta(isu, "CAM_SOL_OCU_COD", "OCU22", "CAM_SOL_SOL_TIP_PROC", "8", "CAM_SOL_SOL_ENT", "10", "CAM_SOL_SOL_ESTADO", "4");
		String ajena = alta(isu, "CAM_SOL_OCU_COD", "OCU22", "CAM_SOL_SOL_TIP_PROC", "8", "CAM_SOL_SOL_ENT", "20", "CAM_SOL_SOL_ESTADO", "4");
		insertaResultadoSondeo(muchos, "30");
		insertaResultadoSondeo(pocos, "5");
		insertaResultadoSondeo(ajena, "50");

		// For isu, the request without a probe row and the entity-20 request are left out. muchos
		// (30) is expected before pocos (5).
		List abiertas = fachada.consultaHistorialBusquedasEstatalesAbiertaCandidatos(isu, null, null, null, "OCU22", null, null, null, textos("8"), "MOD", "PRO");
		assertEquals(Arrays.asList(muchos, pocos), claves(abiertas));
		assertEquals("30", ((Map) abiertas.get(0)).get("CAM_SREST_NUM_TOT"));
		// Para el tipo 8 el mínimo de candidatos se compara con el total del sondeo
		assertEquals(Arrays.asList(muchos, ajena),
			claves(fachada.consultaHistorialBusquedasEstatalesAbiertaCandidatos(global, null, null, null, "OCU22", "10", null, textos("4"), textos("8"), "MOD", "PRO")));
		// Sin ningún filtro, y por la clave de la solicitud
		assertTrue(claves(fachada.consultaHistorialBusquedasEstatalesAbiertaCandidatos(global, null, null, null, null, null, null, null, null, "MOD", "PRO"))
			.containsAll(Arrays.asList(muchos, pocos, ajena)));
		// Passing pocos's key as the only filter returns just that request.
		assertEquals(Arrays.asList(pocos), claves(fachada.consultaHistorialBusquedasEstatalesAbiertaCandidatos(isu, pocos, null, null, null, null, null, null, null, "MOD", "PRO")));
	}

	@Test
	public void numeroDeSolicitudesEstatalesDeUnaOferta() throws Exception
	{
		// Types 6 and 7 are counted and type 1 is not, so offer 1300 gives "2". The count comes
		// back as a String.
		alta(isu, "CAM_SOL_OFE_SEC", "1300", "CAM_SOL_SOL_TIP_PROC", "6");
		alta(isu, "CAM_SOL_OFE_SEC", "1300", "CAM_SOL_SOL_TIP_PROC", "7");
		alta(isu, "CAM_SOL_OFE_SEC", "1300", "CAM_SOL_SOL_TIP_PROC", "1");

		assertEquals("2", fachada.getNumSolicitudesEstatales(isu, "1300"));
		// An offer with no requests gives "0", while a non-numeric offer number raises
		// DatosException naming the value.
		assertEquals("0", fachada.getNumSolicitudesEstatales(isu, "1301"));
		try
		{
			fachada.getNumSolicitudesEstatales(isu, "abc");
			fail("Número de oferta no válido");
		}
		catch (DatosException de)
		{
			assertEquals("Valor numerico no valido: abc", de.getMessage());
		}
	}

	@Test
	public void numeroDeSolicitudesDelUsuarioPorEstadosYFechas() throws Exception
	{
		// A separate user, USU30, so only the three requests made here count for it. It has scope
		// E and a null entity list.
		InterfaceSesionUsuario usuario = new SesionUsuarioLocal("USU30", "07", "10", "E", null);
		alta(usuario, "CAM_SOL_SOL_FEC_INI_PROC", "01/09/2026", "CAM_SOL_SOL_ESTADO", "2");
		alta(usuario, "CAM_SOL_SOL_FEC_INI_PROC", "15/09/2026", "CAM_SOL_SOL_ESTADO", "3");
		alta(usuario, "CAM_SOL_SOL_FEC_INI_PROC", "30/09/2026", "CAM_SOL_SOL_ESTADO", "2");

		// Empty lists apply no filter. With states 2 and 3 and the window 01/09 to 20/09, the
		// 01/09 and 15/09 requests match, giving 2.
		assertEquals(3, fachada.getNumSolicitudesPorUsuarioTiempo(usuario, textos(), textos()));
		assertEquals(2, fachada.getNumSolicitudesPorUsuarioTiempo(usuario, textos("2"), textos()));
		assertEquals(2, fachada.getNumSolicitudesPorUsuarioTiempo(usuario, textos("2", "3"), textos("01/09/2026", "20/09/2026")));
		try
		{
			// A date list with one value is refused with DatosException.
			fachada.getNumSolicitudesPorUsuarioTiempo(usuario, textos(), textos("01/09/2026"));
			fail("Una sola fecha");
		}
		catch (DatosException de)
		{
			assertEquals("Rango de fechas incorrecto.", de.getMessage());
		}
	}

	@Test
	public void numeroDeSolicitudesDeLaEntidadParaUnaOfertaPorTiposYEstados() throws Exception
	{
		// The entity-20 request on offer 1310 is not counted for isu, so the count with null
		// filters is 2.
		alta(isu, "CAM_SOL_OFE_SEC", "1310", "CAM_SOL_SOL_ENT", "10", "CAM_SOL_SOL_TIP_PROC", "1", "CAM_SOL_SOL_ESTADO", "2");
		alta(isu, "CAM_SOL_OFE_SEC", "1310", "CAM_SOL_SOL_ENT", "10", "CAM_SOL_SOL_TIP_PROC", "6", "CAM_SOL_SOL_ESTADO", "4");
		alta(isu, "CAM_SOL_OFE_SEC", "1310", "CAM_SOL_SOL_ENT", "20", "CAM_SOL_SOL_TIP_PROC", "1", "CAM_SOL_SOL_ESTADO", "2");

		assertEquals(2, fachada.getNumSolicitudesParam(isu, "1310", null, null));
		// Type 1 with state 2 keeps only the first request. Types 1 and 6 with state 4 keep only
		// the second.
		assertEquals(1, fachada.getNumSolicitudesParam(isu, "1310", textos("1"), textos("2")));
		assertEquals(1, fachada.getNumSolicitudesParam(isu, "1310", textos("1", "6"), textos("4")));
	}
}
