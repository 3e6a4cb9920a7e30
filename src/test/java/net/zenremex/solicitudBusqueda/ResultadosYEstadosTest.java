/*
 * Tests the facade's write operations on stored requests, each checked by reading storage back. It
 * covers changing the state, saving and reading state-level matching and probe results, and
 * editing or deleting one matching result by its order. It also covers the request to the
 * state-level node, the mass-send flag with its audit date, the probe send queue, and deleting a
 * request. conClave gives a map holding only CAM_SOL_SEC, and conResultado adds one matching row
 * to it. Reads go through the base class's consulta or the facade's own readers.
 */
package net.zenremex.solicitudBusqueda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obj.InfoSoli;
import net.zenremex.clases.DatosException;

import org.junit.Test;

/**
 * Cambios de estado, resultados estatales, petición al nodo estatal, cola del sondeo y baja.
 */
public class ResultadosYEstadosTest extends PruebaSolicitudes
{
	private static InfoSoli conClave(String clave)
	{
		InfoSoli soli = new InfoSoli();
		soli.put("CAM_SOL_SEC", clave);
		return soli;
	}

	@Test
	public void cambioDeEstadoDeUnaSolicitud() throws Exception
	{
		// modificarEstadoSolicitud returns the updated request. A fresh consulta then confirms
		// that state 4 was stored.
		InfoSoli soli = conClave(altaSolicitud("1400", "2", "1"));
		soli.put("CAM_SOL_SOL_ESTADO", "4");

		assertEquals("4", fachada.modificarEstadoSolicitud(isu, soli).get("CAM_SOL_SOL_ESTADO"));
		assertEquals("4", consulta((String) soli.get("CAM_SOL_SEC")).get("CAM_SOL_SOL_ESTADO"));
		// An unknown key gives null rather than an exception.
		soli.put("CAM_SOL_SEC", "999999");
		assertNull(fachada.modificarEstadoSolicitud(isu, soli));
	}

	@Test
	public void resultadosEstatalesSeGuardanYSeLeen() throws Exception
	{
		String clave = altaSolicitud("1410", "4", "6");
		InfoSoli emparejamiento = conClave(clave);
		emparejamiento.setResultadosEmparejamientoEstatal(lista(
			entrada("CAM_SEMP_ORD_DEM", "1", "CAM_SEMP_TIP_DOC", "D", "CAM_SEMP_NUM_DOC", "111", "CAM_SEMP_LET_DOC", "A", "CAM_SEMP_EST", "P")));
		List leidos = (List) fachada.insertaResultadosEmparejamientoEstatal(isu, emparejamiento).get("AGR_SOLI_RES_EMP_EST");
		// The rows read back also carry CAM_SOL_SEC, so the expected map includes the key next to
		// the fields sent.
		Map esperado = entrada("CAM_SOL_SEC", clave, "CAM_SEMP_ORD_DEM", "1", "CAM_SEMP_TIP_DOC", "D", "CAM_SEMP_NUM_DOC", "111", "CAM_SEMP_LET_DOC", "A", "CAM_SEMP_EST", "P");
		assertEquals(Arrays.asList(esperado), leidos);

		InfoSoli sondeo = conClave(clave);
		sondeo.setResultadosSondeoEstatal(lista(entrada("CAM_SREST_COD_RES", "R1", "CAM_SREST_NUM_TOT", "25", "CAM_SREST_NUM_CAN_EDA", "7", "CAM_SREST_NUM_CAN_VEH_DIS", "3")));
		// The returned map's probe list holds the single row just written.
		assertEquals(1, fachada.insertaResultadosSondeoEstatal(isu, sondeo).getResultadosSondeoEstatal().size());
		Map resultado = (Map) fachada.consultaResultadosBusquedaEstatal(isu, clave).get(0);
		assertEquals("R1", resultado.get("CAM_SREST_COD_RES"));
		assertEquals("25", resultado.get("CAM_SREST_NUM_TOT"));
		assertEquals("7", resultado.get("CAM_SREST_NUM_CAN_EDA"));
		assertEquals("3", resultado.get("CAM_SREST_NUM_CAN_VEH_DIS"));
		// consulta exposes the same probe row that consultaResultadosBusquedaEstatal returns.
		assertEquals(resultado, consulta(clave).getResultadosSondeoEstatal().get(0));
	}

	@Test
	public void resultadoDeEmparejamientoSeCambiaYSeBorraPorSuOrden() throws Exception
	{
		String clave = altaSolicitud("1420", "4", "6");
		InfoSoli soli = conClave(clave);
		// Two matching rows, orders "1" and "2", both in state "P".
		soli.setResultadosEmparejamientoEstatal(lista(entrada("CAM_SEMP_ORD_DEM", "1", "CAM_SEMP_EST", "P"), entrada("CAM_SEMP_ORD_DEM", "2", "CAM_SEMP_EST", "P")));
		fachada.insertaResultadosEmparejamientoEstatal(isu, soli);

		// Row 2 changes to state "A" and row 1 is deleted, leaving only row 2 in state "A". The
		// delete only needs the order, so its state is null.
		fachada.modificaResultadoEmparejamientoEstatal(isu, conResultado(clave, "2", "A"));
		fachada.borraResultadoEmparejamientoEstatal(isu, conResultado(clave, "1", null));
		List restantes = (List) consulta(clave).get("AGR_SOLI_RES_EMP_EST");
		assertEquals(1, restantes.size());
		assertEquals("2", ((Map) restantes.get(0)).get("CAM_SEMP_ORD_DEM"));
		assertEquals("A", ((Map) restantes.get(0)).get("CAM_SEMP_EST"));

		// Deleting and updating an order that does not exist ("9") both raise the same message,
		// the one worded for deletion.
		for (int i = 0; i < 2; i++)
		{
			try
			{
				if (i == 0)
					fachada.borraResultadoEmparejamientoEstatal(isu, conResultado(clave, "9", null));
				else
					fachada.modificaResultadoEmparejamientoEstatal(isu, conResultado(clave, "9", "A"));
				fail("Orden inexistente");
			}
			catch (DatosException de)
			{
				assertEquals("No se ha encontrado el resultado a eliminar", de.getMessage());
			}
		}
	}

	private static InfoSoli conResultado(String clave, String orden, String estado)
	{
		InfoSoli soli = conClave(clave);
		soli.setResultadosEmparejamientoEstatal(lista(entrada("CAM_SEMP_ORD_DEM", orden, "CAM_SEMP_EST", estado)));
		return soli;
	}

	@Test
	public void peticionAlNodoEstatalSoloConTuxedoActivo() throws Exception
	{
		// The key "1430" is only placed in the map and is never saved. Two scope rows, 01 and 02,
		// go with it.
		InfoSoli soli = conClave("1430");
		soli.setAmbitoBusqueda(lista(entrada("CAM_SABD_AMBI_BUS_COD", "01"), entrada("CAM_SABD_AMBI_BUS_COD", "02")));

		// With the tuxedo property unset, the reply holds one error text and still carries the
		// request key "1430".
		InfoSoli desactivado = fachada.peticionSondeoEmparejamientoEstatal(isu, soli, "MOD", "PRO");
		assertEquals(Arrays.asList("TUXEDO DESACTIVADO"), desactivado.getErrores());
		assertEquals("1430", desactivado.get("CAM_SOL_SEC"));

		// The property is set only for this test. The finally block clears it, so later tests see
		// it unset.
		System.setProperty("sicas.factoria.dao.tuxedo", "activa");
		try
		{
			// With the property set, two scope rows give two probe rows. The second is coded "02"
			// and the first has total "2".
			InfoSoli respuesta = fachada.peticionSondeoEmparejamientoEstatal(isu, soli, "MOD", "PRO");
			assertTrue(respuesta.getErrores().isEmpty());
			List filas = respuesta.getResultadosSondeoEstatal();
			assertEquals(2, filas.size());
			assertEquals("02", ((Map) filas.get(1)).get("CAM_SREST_COD_RES"));
			assertEquals("2", ((Map) filas.get(0)).get("CAM_SREST_NUM_TOT"));

			// Una respuesta con error deja las filas como llegan, sin el total
			soli.remove("CAM_SOL_SEC");
			// Here the missing key is what makes the reply carry errors.
			respuesta = fachada.peticionSondeoEmparejamientoEstatal(isu, soli, "MOD", "PRO");
			assertFalse(respuesta.getErrores().isEmpty());
			assertFalse(((Map) respuesta.getResultadosSondeoEstatal().get(0)).containsKey("CAM_SREST_NUM_TOT"));
		}
		finally
		{
			System.clearProperty("sicas.factoria.dao.tuxedo");
		}
	}

	@Test
	public void envioMasivoEstadoYFechaDeAuditoria() throws Exception
	{
		// A request saved with only the mass-send flag "S" and state "3".
		InfoSoli soli = new InfoSoli();
		soli.put("CAM_SOL_ENV_MAS", "S");
		soli.put("CAM_SOL_SOL_ESTADO", "3");
		String clave = fachada.insertarSolicitudCompleta(isu, soli);

		Map esperado = new HashMap(entrada("CAM_SOL_ENV_MAS", "S", "CAM_SOL_SOL_ESTADO", "3"));
		// AUD_FEC is expected as today's date in dd/MM/yyyy, taken when the test runs.
		esperado.put("AUD_FEC", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
		// Equality with this HashMap fails on any extra or missing key, so the result must hold
		// exactly these three entries.
		assertEquals(esperado, fachada.consHabilitadoEnvMas(isu, clave));
	}

	@Test
	public void colaDelSondeoPorEstadoYCambioDeEstadoDePersonas() throws Exception
	{
		String clave = altaSolicitud("1440", "4", "2");
		// Persons 1 to 3 are queued for the request, each in state "P".
		for (int perCod = 1; perCod <= 3; perCod++)
			ejecuta("INSERT INTO API_GES_COMU_COLA_ENV_SOND_INT VALUES (?,?,?)", clave, perCod, "P");

		Map filtro = entrada("CAM_SOL_SEC", clave);
		// With no CAM_ESTADO in the filter, all three codes come back as strings in ascending
		// order.
		assertEquals(Arrays.asList("1", "2", "3"), fachada.getPerCodsSondeig(isu, filtro));
		// Persons 1 and 3 move to "E". The same filter map is then reused with CAM_ESTADO "E" and
		// then "P", which splits the queue into 1 and 3 against 2.
		fachada.modificarEstadoDemandaSondeo(isu, clave, new Integer[] {1, 3}, "E");
		filtro.put("CAM_ESTADO", "E");
		assertEquals(Arrays.asList("1", "3"), fachada.getPerCodsSondeig(isu, filtro));
		filtro.put("CAM_ESTADO", "P");
		assertEquals(Arrays.asList("2"), fachada.getPerCodsSondeig(isu, filtro));
	}

	@Test
	public void bajaDeUnaSolicitudConSusDatos() throws Exception
	{
		// The request has one language row and one probe result, so deleting it must clear more
		// than one table.
		InfoSoli soli = new InfoSoli();
		soli.setIdiomas(lista(entrada("CAM_SIDI_IDI_COD", "EN")));
		String clave = fachada.insertarSolicitudCompleta(isu, soli);
		InfoSoli sondeo = conClave(clave);
		sondeo.setResultadosSondeoEstatal(lista(entrada("CAM_SREST_COD_RES", "R1")));
		fachada.insertaResultadosSondeoEstatal(isu, sondeo);

		fachada.borraSolicitud(isu, clave);
		// After borraSolicitud, consulta gives null, no language row remains for the key, and the
		// probe list is empty rather than null.
		assertNull(consulta(clave));
		assertEquals(0L, ((Number) valor("SELECT COUNT(*) FROM API_SOLI_IDIO_INT WHERE SOL_SEC = ?", clave)).longValue());
		assertEquals(0, fachada.consultaResultadosBusquedaEstatal(isu, clave).size());
	}
}
