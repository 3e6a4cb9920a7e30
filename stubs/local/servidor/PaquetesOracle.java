/*
 * SUSTITUTO de los paquetes PL/SQL PKG_SOLI y PKG_OFER de la base de datos Oracle, que estas
 * máquinas no tienen: cada rutina que llama el módulo es aquí una función Java de H2 que hace el
 * trabajo real con parámetros enlazados. registrar() da de alta cada método público como
 * PKG_SOLI.<NOMBRE> (altaSoliCapa es PKG_SOLI.ALTA_SOLI_CAPA; getOferPk es PKG_OFER.GET_OFER_PK).
 */
package local.servidor;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

public class PaquetesOracle
{
	static void registrar(Statement st) throws SQLException
	{
		st.execute("CREATE SCHEMA PKG_SOLI");
		st.execute("CREATE SCHEMA PKG_OFER");
		for (Method metodo : PaquetesOracle.class.getDeclaredMethods())
		{
			if (!Modifier.isPublic(metodo.getModifiers()))
				continue;
			String nombre = metodo.getName().replaceAll("(?<=[a-z0-9])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])", "_").toUpperCase();
			String paquete = nombre.equals("GET_OFER_PK") ? "PKG_OFER" : "PKG_SOLI";
			// Each routine is an H2 alias in a schema named after the package, not an Oracle
			// package routine. H2 fills a leading Connection parameter with the calling
			// connection, so SQL callers pass one argument fewer than the Java signature shows,
			// while every Oracle parameter comes from the caller.
			st.execute("CREATE ALIAS " + paquete + "." + nombre + " FOR \"" + PaquetesOracle.class.getName() + "." + metodo.getName() + "\"");
		}
	}

	// Alta de los datos generales bajo una clave nueva, que se devuelve
	public static long altaSoli(Connection con, String... valores) throws SQLException
	{
		return altaSolicitud(con, valores);
	}

	public static long altaSoliTodo(Connection con, String... valores) throws SQLException
	{
		return altaSolicitud(con, valores);
	}

	public static int altaSoliAmbBusDem(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_AMBI_BUSQ_DEMA_INT", v); }
	public static int altaSoliCriSel(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_CRIT_SELE_INT", v); }
	public static int altaSoliOrdCole(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_ORDE_COLE_INT", v); }
	public static int altaSoliOrdColePrio(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_ORDE_COLE_PRIO_INT", v); }
	public static int altaSoliPlanGrup(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_PLAN_GRUP_INT", v); }
	public static int altaSoliCapa(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_CAPA_INT", v); }
	public static int altaSoliCarn(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_CARN_INT", v); }
	public static int altaSoliConoEspe(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_CONO_ESPE_INT", v); }
	public static int altaSoliDisc(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_DISC_INT", v); }
	public static int altaSoliEspeForm(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_ESPE_FORM_INT", v); }
	public static int altaSoliFormRegl(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_FORM_REGL_INT", v); }
	public static int altaSoliFormRequ(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_FORM_REQU_INT", v); }
	public static int altaSoliIdio(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_IDIO_INT", v); }
	public static int altaSoliInfo(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_INFO_INT", v); }
	public static int altaSoliItin(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_ITIN_INT", v); }
	public static int altaSoliOcupAlte(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_OCUP_ALTE_INT", v); }
	public static int altaSoliPermCond(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_PERM_COND_INT", v); }
	public static int altaSoliServOfre(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_SERV_OFRE_INT", v); }
	public static int altaSoliServRequ(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_SERV_REQU_INT", v); }
	public static int altaSoliServInic(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_SERV_INIC_INT", v); }
	public static int altaSoliServOfer2(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_SERV_OFER2_INT", v); }
	public static int altaSoliVehi(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_VEHI_INT", v); }
	public static int altaSoliCritSond(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_CRIT_SOND_INT", v); }
	public static int altaSoliColeProt(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_COLE_PROT_INT", v); }
	public static int altaSoliCertProf(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_CERT_PROF_INT", v); }
	public static int altaSoliUnitComp(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_UNIT_COMP_INT", v); }
	public static int altaSoliQCole(Connection con, String... v) throws SQLException { return inserta(con, "SI_SOLI_Q_COLE", v); }
	public static int altaSoliLleng(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_LLENG", v); }
	// Resultados del sondeo estatal y del emparejamiento estatal, con fecha y usuario de auditoría
	public static int altaSoliResuEmpa(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_RESU_EMPA_INT", v); }
	public static int altaSoliResuEmpaEstaMult(Connection con, String... v) throws SQLException { return inserta(con, "API_SOLI_RESU_EMPA_ESTA_INT", v); }

	// Cambia el estado de la solicitud; -1 si no existe
	public static int modiSoliEsta(Connection con, String solSec, String estado, Timestamp fecha, String usuario) throws SQLException
	{
		int filas = ejecuta(con, "UPDATE SI_SOLI SET SOL_ESTADO=?, AUD_FEC=?, AUD_USR_ID=? WHERE SOL_SEC=?", estado, fecha, usuario, solSec);
		return filas == 0 ? -1 : filas;
	}

	public static int modiSoliResuEmpaEstaEsta(Connection con, String solSec, String solOrd, String estado, Timestamp fecha, String usuario) throws SQLException
	{
		return ejecuta(con, "UPDATE API_SOLI_RESU_EMPA_ESTA_INT SET SOL_EST=?, AUD_FEC=?, AUD_USR_ID=? WHERE SOL_SEC=? AND SOL_ORD=?", estado, fecha, usuario, solSec, solOrd);
	}

	public static int borrSoliResuEmpaEsta(Connection con, String solSec, String solOrd) throws SQLException
	{
		return ejecuta(con, "DELETE FROM API_SOLI_RESU_EMPA_ESTA_INT WHERE SOL_SEC=? AND SOL_ORD=?", solSec, solOrd);
	}

	// Borra la solicitud con las filas de todas las tablas que la referencian; devuelve cuántas
	public static int borrSoli(Connection con, String solSec) throws SQLException
	{
		int filas = 0;
		try (ResultSet tablas = con.createStatement().executeQuery("SELECT c.TABLE_NAME FROM INFORMATION_SCHEMA.COLUMNS c, INFORMATION_SCHEMA.TABLES t"
			+ " WHERE c.TABLE_NAME = t.TABLE_NAME AND c.TABLE_SCHEMA = t.TABLE_SCHEMA AND t.TABLE_SCHEMA = 'PUBLIC' AND t.TABLE_TYPE = 'BASE TABLE' AND c.COLUMN_NAME = 'SOL_SEC'"))
		{
			while (tablas.next())
				filas += ejecuta(con, "DELETE FROM " + tablas.getString(1) + " WHERE SOL_SEC=?", solSec);
		}
		return filas;
	}

	// Cambia el estado de las personas indicadas en la cola de envío del sondeo
	public static int modiEstaGesComuSond(Connection con, String solSec, Integer[] perCods, String estado) throws SQLException
	{
		return ejecuta(con, "UPDATE API_GES_COMU_COLA_ENV_SOND_INT SET ESTADO=? WHERE SOL_SEC=? AND PER_COD = ANY(?)", estado, solSec, perCods);
	}

	// Clave de la oferta; como Oracle, el error 1403 (no data found) si no existe
	public static long getOferPk(Connection con, String comunidad, String anyo, String numero) throws SQLException
	{
		try (PreparedStatement ps = con.prepareStatement("SELECT OFE_SEC FROM SI_OFER WHERE COM_COD=? AND OFE_ANO=? AND OFE_NUM=?"))
		{
			ps.setString(1, comunidad);
			ps.setString(2, anyo);
			ps.setString(3, numero);
			ResultSet rs = ps.executeQuery();
			if (!rs.next())
				throw new SQLException("ORA-01403: no data found", "02000", 1403);
			return rs.getLong(1);
		}
	}

	private static long altaSolicitud(Connection con, String[] valores) throws SQLException
	{
		ResultSet rs = con.createStatement().executeQuery("SELECT SI_SOLI_SEQ.NEXTVAL FROM DUAL");
		rs.next();
		long clave = rs.getLong(1);
		Object[] fila = new Object[valores.length + 1];
		fila[0] = clave;
		System.arraycopy(valores, 0, fila, 1, valores.length);
		inserta(con, "SI_SOLI", fila);
		return clave;
	}

	// Inserta los valores en las primeras columnas de la tabla, en su orden
	private static int inserta(Connection con, String tabla, Object... valores) throws SQLException
	{
		StringBuilder columnas = new StringBuilder();
		StringBuilder parametros = new StringBuilder();
		try (ResultSet rs = con.createStatement().executeQuery("SELECT * FROM " + tabla + " WHERE 1=0"))
		{
			ResultSetMetaData md = rs.getMetaData();
			for (int i = 1; i <= valores.length; i++)
			{
				columnas.append(i > 1 ? "," : "").append(md.getColumnName(i));
				parametros.append(i > 1 ? ",?" : "?");
			}
		}
		return ejecuta(con, "INSERT INTO " + tabla + " (" + columnas + ") VALUES (" + parametros + ")", valores);
	}

	private static int ejecuta(Connection con, String sql, Object... valores) throws SQLException
	{
		try (PreparedStatement ps = con.prepareStatement(sql))
		{
			for (int i = 0; i < valores.length; i++)
				ps.setObject(i + 1, valores[i]);
			return ps.executeUpdate();
		}
	}
}
