/*
 * SUSTITUTO del servidor WebLogic (árbol JNDI, data sources y contenedor EJB) y de la base de
 * datos Oracle, que estas máquinas no tienen. arrancar(), una vez por JVM: crea la base de datos
 * H2 en memoria (modo Oracle, abierta mientras viva la JVM) con el esquema del módulo y las
 * rutinas de PaquetesOracle; enlaza el data source con los nombres de las propiedades
 * sicas.factoria.dao.datasource y sicas.factoria.dao.txdatasource (les da valor si no lo tienen);
 * y, leyendo META-INF/ejb-jar.xml y META-INF/weblogic-ejb-jar.xml, enlaza en el jndi-name de cada
 * bean un home cuyo create() devuelve un objeto remoto que pasa cada llamada al método del mismo
 * nombre y parámetros de una instancia del bean (con setSessionContext y ejbCreate hechos). Una
 * excepción comprobada llega al llamante tal cual; una de ejecución, como RemoteException.
 */
package local.servidor;

import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.zenremex.solicitudBusqueda.util.CtesSolicitudBusqueda;

import org.h2.jdbcx.JdbcDataSource;
import org.h2.tools.RunScript;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import weblogic.jndi.Environment;

public class ServidorLocal implements CtesSolicitudBusqueda
{
	private static DataSource dataSource;

	public static synchronized DataSource arrancar() throws Exception
	{
		if (dataSource != null)
			return dataSource;
		JdbcDataSource h2 = new JdbcDataSource();
		h2.setURL("jdbc:h2:mem:sicas;MODE=Oracle;DB_CLOSE_DELAY=-1");
		try (Connection con = h2.getConnection())
		{
			RunScript.execute(con, new InputStreamReader(ServidorLocal.class.getResourceAsStream("/sql/solicitud_busqueda.sql"), StandardCharsets.UTF_8));
			PaquetesOracle.registrar(con.createStatement());
		}
		DataSource ds = ConexionOracle.dataSource(h2);
		Context ctx = new Environment().getInitialContext();
		if (System.getProperty(PROPERTY_DATASOURCE_NO_TX) == null)
			System.setProperty(PROPERTY_DATASOURCE_NO_TX, "jdbc/SicasDS");
		if (System.getProperty(PROPERTY_DATASOURCE_TX) == null)
			System.setProperty(PROPERTY_DATASOURCE_TX, "jdbc/SicasTxDS");
		ctx.rebind(System.getProperty(PROPERTY_DATASOURCE_NO_TX), ds);
		ctx.rebind(System.getProperty(PROPERTY_DATASOURCE_TX), ds);
		desplegar(ctx);
		dataSource = ds;
		return ds;
	}

	private static void desplegar(Context ctx) throws Exception
	{
		DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		NodeList weblogic = db.parse(ServidorLocal.class.getResourceAsStream("/META-INF/weblogic-ejb-jar.xml")).getElementsByTagName("weblogic-enterprise-bean");
		Map jndi = new HashMap();
		for (int i = 0; i < weblogic.getLength(); i++)
			jndi.put(texto(weblogic.item(i), "ejb-name"), texto(weblogic.item(i), "jndi-name"));
		NodeList sesiones = db.parse(ServidorLocal.class.getResourceAsStream("/META-INF/ejb-jar.xml")).getElementsByTagName("session");
		for (int i = 0; i < sesiones.getLength(); i++)
		{
			Object sesion = sesiones.item(i);
			Class home = Class.forName(texto(sesion, "home"));
			Class remota = Class.forName(texto(sesion, "remote"));
			Class claseBean = Class.forName(texto(sesion, "ejb-class"));
			String nombre = (String) jndi.get(texto(sesion, "ejb-name"));
			ctx.rebind(nombre, Proxy.newProxyInstance(home.getClassLoader(), new Class[] {home}, (p, m, a) -> {
				// Del home sólo se sirve create(); los métodos de Object se responden con el nombre JNDI
				if (!m.getName().equals("create"))
					return delega(nombre, m, a);
				SessionBean bean = (SessionBean) claseBean.getConstructor().newInstance();
				bean.setSessionContext((SessionContext) Proxy.newProxyInstance(home.getClassLoader(), new Class[] {SessionContext.class}, (p2, m2, a2) -> {
					throw new IllegalStateException(m2.getName() + " no disponible");
				}));
				delega(bean, claseBean.getMethod("ejbCreate"), null);
				return Proxy.newProxyInstance(home.getClassLoader(), new Class[] {remota}, (p2, m2, a2) -> delega(bean, m2, a2));
			}));
		}
	}

	private static String texto(Object elemento, String etiqueta)
	{
		return ((Element) elemento).getElementsByTagName(etiqueta).item(0).getTextContent().trim();
	}

	// Llama al método del mismo nombre y parámetros del bean, como el contenedor
	private static Object delega(Object bean, Method m, Object[] a) throws Throwable
	{
		try
		{
			return bean.getClass().getMethod(m.getName(), m.getParameterTypes()).invoke(bean, a);
		}
		catch (NoSuchMethodException e)
		{
			throw new RemoteException("Operación no soportada: " + m.getName());
		}
		catch (InvocationTargetException e)
		{
			Throwable causa = e.getCause();
			throw causa instanceof RuntimeException || causa instanceof Error ? new RemoteException(causa.toString(), causa) : causa;
		}
	}
}
