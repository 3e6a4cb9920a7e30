/*
 * SUSTITUTO del driver y del dialecto de Oracle y de la confirmación de transacciones del
 * contenedor: las conexiones de H2 se entregan como oracle.jdbc.OracleConnection, cuyo
 * createOracleArray devuelve un OracleArray respaldado por un array de H2; antes de que H2 vea
 * una sentencia (prepareStatement y Statement.executeQuery) la marca de outer join de Oracle
 * "x.c = y.c (+)" pasa a ser "LEFT JOIN <tabla de y> y ON x.c = y.c" en la lista FROM; y, como el
 * código del bean nunca confirma, la conexión se confirma al cerrarla.
 */
package local.servidor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Array;
import java.sql.Connection;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import oracle.jdbc.OracleArray;
import oracle.jdbc.OracleConnection;

public class ConexionOracle
{
	private static final Pattern OUTER_JOIN = Pattern.compile("(\\w+\\.\\w+)\\s*=\\s*(\\w+)(\\.\\w+)\\s*\\(\\+\\)");

	// Data source cuyas conexiones son las de h2 envueltas como OracleConnection
	static DataSource dataSource(DataSource h2)
	{
		return (DataSource) proxy(DataSource.class, (p, m, a) -> {
			Object resultado = delega(h2, DataSource.class, m, a);
			return m.getName().equals("getConnection") ? envuelve((Connection) resultado) : resultado;
		});
	}

	private static OracleConnection envuelve(Connection h2)
	{
		return (OracleConnection) proxy(OracleConnection.class, (p, m, a) -> {
			switch (m.getName())
			{
				case "createOracleArray":
					Array array = h2.createArrayOf("NUMERIC", (Object[]) a[1]);
					return proxy(OracleArray.class, (p2, m2, a2) -> delega(array, Array.class, m2, a2));
				case "prepareStatement":
					a[0] = traduce((String) a[0]);
					break;
				case "createStatement":
					Statement st = (Statement) delega(h2, Connection.class, m, a);
					return proxy(Statement.class, (p2, m2, a2) -> {
						if (m2.getName().equals("executeQuery"))
							a2[0] = traduce((String) a2[0]);
						return delega(st, Statement.class, m2, a2);
					});
				case "close":
					if (!h2.isClosed() && !h2.getAutoCommit())
						h2.commit();
					break;
			}
			return delega(h2, Connection.class, m, a);
		});
	}

	// Sustituye cada "x.c = y.c (+)" por un LEFT JOIN de la tabla de alias y
	static String traduce(String sql)
	{
		for (Matcher m = OUTER_JOIN.matcher(sql); m.find(); m = OUTER_JOIN.matcher(sql))
		{
			String alias = m.group(2);
			String condicion = m.group(1) + " = " + alias + m.group(3);
			sql = sql.replace(m.group(), "1=1").replaceFirst(",\\s*(\\w+)\\s+" + alias + "\\b", " LEFT JOIN $1 " + alias + " ON " + condicion);
		}
		return sql;
	}

	private static Object proxy(Class tipo, java.lang.reflect.InvocationHandler manejador)
	{
		return Proxy.newProxyInstance(ConexionOracle.class.getClassLoader(), new Class[] {tipo}, manejador);
	}

	// Llama en el objeto de H2 al método del mismo nombre y parámetros del tipo JDBC estándar
	private static Object delega(Object destino, Class tipo, Method m, Object[] a) throws Throwable
	{
		try
		{
			if (m.getDeclaringClass() == Object.class)
				return m.invoke(destino, a);
			return tipo.getMethod(m.getName(), m.getParameterTypes()).invoke(destino, a);
		}
		catch (NoSuchMethodException e)
		{
			throw new SQLFeatureNotSupportedException(m.getName());
		}
		catch (InvocationTargetException e)
		{
			throw e.getCause();
		}
	}
}
