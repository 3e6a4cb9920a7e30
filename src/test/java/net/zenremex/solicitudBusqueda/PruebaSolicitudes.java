package net.zenremex.solicitudBusqueda;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import local.seguridad.InterfaceSesionUsuario;
import local.seguridad.SesionUsuarioLocal;
import local.servidor.ServidorLocal;

import net.obj.InfoSoli;

import org.junit.BeforeClass;

/**
 * Base de las pruebas: arranca el servidor sustituto y da la fachada como la piden los
 * llamantes del módulo, una sesión de usuario y el alta de filas de referencia.
 */
public abstract class PruebaSolicitudes
{
	protected static DataSource ds;
	protected static FachadaSolicitudBusqueda fachada;
	/** Usuario USU01 de la entidad 10, con ámbito de tratamiento por entidades */
	protected static final InterfaceSesionUsuario isu = new SesionUsuarioLocal("USU01", "07", "10", "E", Arrays.asList(new String[] {"10"}));

	@BeforeClass
	public static void arranca() throws Exception
	{
		ds = ServidorLocal.arrancar();
		fachada = FactoriaSoliBus.getFachadaSolBus();
	}

	/** Ejecuta una sentencia con parámetros enlazados sobre el data source enlazado */
	protected static void ejecuta(String sql, Object... valores) throws Exception
	{
		try (Connection con = ds.getConnection(); PreparedStatement ps = con.prepareStatement(sql))
		{
			for (int i = 0; i < valores.length; i++)
				ps.setObject(i + 1, valores[i]);
			ps.executeUpdate();
		}
	}

	/** Primer valor de la consulta con parámetros enlazados, o null si no hay filas */
	protected static Object valor(String sql, Object... valores) throws Exception
	{
		try (Connection con = ds.getConnection(); PreparedStatement ps = con.prepareStatement(sql))
		{
			for (int i = 0; i < valores.length; i++)
				ps.setObject(i + 1, valores[i]);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	protected static Map entrada(String... clavesYValores)
	{
		Map entrada = new HashMap();
		for (int i = 0; i < clavesYValores.length; i += 2)
			entrada.put(clavesYValores[i], clavesYValores[i + 1]);
		return entrada;
	}

	protected static ArrayList lista(Map... entradas)
	{
		return new ArrayList(Arrays.asList(entradas));
	}

	/** Da de alta una solicitud completa de la oferta con el estado y el tipo de proceso dados */
	protected static String altaSolicitud(String ofeSec, String estado, String tipoProceso) throws Exception
	{
		InfoSoli soli = new InfoSoli();
		soli.put("CAM_SOL_OFE_SEC", ofeSec);
		soli.put("CAM_SOL_SOL_ESTADO", estado);
		soli.put("CAM_SOL_SOL_TIP_PROC", tipoProceso);
		soli.put("CAM_SOL_SOL_ENT", "10");
		soli.put("CAM_SOL_CCAA_OFE_ETG_GES", "10");
		soli.put("CAM_SOL_SOL_FEC_INI_PROC", "10/12/2026");
		return fachada.insertarSolicitudCompleta(isu, soli);
	}

	protected static InfoSoli consulta(String clave) throws Exception
	{
		InfoSoli soli = new InfoSoli();
		soli.put("CAM_SOL_SEC", clave);
		return fachada.consultaSolicitudBusquedaCandidatos(isu, soli);
	}

	protected static List claves(List solicitudes)
	{
		List claves = new ArrayList();
		for (int i = 0; i < solicitudes.size(); i++)
			claves.add(((Map) solicitudes.get(i)).get("CAM_SOL_SEC"));
		return claves;
	}
}
