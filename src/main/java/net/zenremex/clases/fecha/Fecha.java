/*
 * Wraps a Timestamp built either from a non-null Timestamp or from strict dd/MM/yyyy text at
 * midnight. It renders the value back as that text or as Oracle TO_DATE literals for the start or
 * end of the day.
 */
package net.zenremex.clases.fecha;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

/**
 * Fecha de la aplicación. Se escribe y se lee como texto dd/MM/yyyy.
 */
public class Fecha
{
	/**
	 * STRICT resolution rejects impossible dates such as 31/02/2026 instead of moving them; uuuu
	 * is needed because yyyy under STRICT also requires an era.
	 */
	private static final DateTimeFormatter FORMATO = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT);

	private Timestamp fecha;

	public Fecha(Timestamp fecha) throws FechaException
	{
		if (fecha==null)
			throw new FechaException("Fecha nula");
		this.fecha=fecha;
	}

	public Fecha(String fecha) throws FechaException
	{
		try
		{
			this.fecha=Timestamp.valueOf(LocalDate.parse(fecha,FORMATO).atStartOfDay());
		}
		catch (DateTimeParseException | NullPointerException e)
		{
			throw new FechaException("Fecha no valida: "+fecha);
		}
	}

	public String fechaAString()
	{
		return new SimpleDateFormat("dd/MM/yyyy").format(fecha);
	}

	public Timestamp fecha2Timestamp()
	{
		// Returns a new Timestamp, so callers cannot change the stored one; digits below the
		// millisecond are dropped.
		return new Timestamp(fecha.getTime());
	}

	// Literal SQL del día, a las 00:00:00
	public String fecha2Query() throws FechaException
	{
		return "TO_DATE('"+fechaAString()+"','DD/MM/YYYY')";
	}

	// Literal SQL del último segundo del día
	public String fechaFin2Query() throws FechaException
	{
		return "TO_DATE('"+fechaAString()+" 23:59:59','DD/MM/YYYY HH24:MI:SS')";
	}
}
