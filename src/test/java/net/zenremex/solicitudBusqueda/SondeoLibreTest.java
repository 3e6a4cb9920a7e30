/*
 * Tests FachadaSondeoLibre, built directly with new, on three free-probe persons of request 901
 * inscribed on 01, 15 and 30/11/2026. The two Fecha arguments bound the inscription date as from
 * and to, and a null bound leaves that side open. A to date of 10/11 keeps only the 01/11 person,
 * a from date of 10/11 keeps two, and 10/11 to 20/11 keeps only the 15/11 person.
 * consultaNumResuSondLibr gives the same count as the unbounded list.
 */
package net.zenremex.solicitudBusqueda;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import net.zenremex.clases.fecha.Fecha;

import org.junit.Test;

/**
 * Personas del sondeo libre de una solicitud, por FachadaSondeoLibre.
 */
public class SondeoLibreTest extends PruebaSolicitudes
{
	@Test
	public void personasDelSondeoLibreConYSinFechasDeInscripcion() throws Exception
	{
		String[] fechas = {"2026-11-01", "2026-11-15", "2026-11-30"};
		// The document numbers become "10000", "10001" and "10002" by string joining. The
		// timestamps are expected back as dd/MM/yyyy inscription dates.
		for (int i = 0; i < fechas.length; i++)
			ejecuta("INSERT INTO API_SOLI_RESU_SOND_PERS_INT VALUES (?,?,?,?,?,?,?,?,?)", 901, "D", "1000" + i, "X", "Nombre" + i, "Ape" + i, null,
				Timestamp.valueOf(fechas[i] + " 10:00:00"), "A");
		FachadaSondeoLibre sondeo = new FachadaSondeoLibre();

		List todas = sondeo.consultaResuSondLibr(isu, "901", null, null);
		assertEquals(3, todas.size());
		assertEquals(3, sondeo.consultaNumResuSondLibr(isu, "901"));
		Map primera = (Map) sondeo.consultaResuSondLibr(isu, "901", null, new Fecha("10/11/2026")).get(0);
		assertEquals("10000", primera.get("CAM_PFS_NUM_DOC"));
		assertEquals("Nombre0", primera.get("CAM_PFS_NOM"));
		assertEquals("01/11/2026", primera.get("CAM_DEM_FEC_INS"));
		assertEquals(2, sondeo.consultaResuSondLibr(isu, "901", new Fecha("10/11/2026"), null).size());
		assertEquals(1, sondeo.consultaResuSondLibr(isu, "901", new Fecha("10/11/2026"), new Fecha("20/11/2026")).size());
		// A request with no person rows gives a count of 0.
		assertEquals(0, sondeo.consultaNumResuSondLibr(isu, "902"));
	}
}
