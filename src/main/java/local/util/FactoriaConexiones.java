/*
 * Opens JDBC connections from data sources whose JNDI names are read from system properties: one
 * property names the transactional source and another the non-transactional one. Each public
 * method only picks the property and passes on the autoCommit flag, and the shared private method
 * does the lookup.
 */
package local.util;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.sql.DataSource;

import local.seguridad.InterfaceSesionUsuario;

import net.zenremex.solicitudBusqueda.util.CtesSolicitudBusqueda;

import weblogic.jndi.Environment;

/**
 * Conexiones de los datasources cuyos nombres JNDI están en las propiedades del sistema.
 */
public class FactoriaConexiones implements CtesSolicitudBusqueda
{
	/**
	 * The session argument is not read, so the connection is the same one any caller would get.
	 */
	public static Connection getConnection(boolean autoCommit, InterfaceSesionUsuario isu) throws SQLException, NamingException
	{
		return getDatasourceConnection(PROPERTY_DATASOURCE_NO_TX, autoCommit);
	}

	public static Connection getConnectionJTA(boolean autoCommit) throws SQLException, NamingException
	{
		return getDatasourceConnection(PROPERTY_DATASOURCE_TX, autoCommit);
	}

	public static Connection getConnectionJTA(boolean autoCommit, InterfaceSesionUsuario isu) throws SQLException, NamingException
	{
		return getDatasourceConnection(PROPERTY_DATASOURCE_TX, autoCommit);
	}

	private static Connection getDatasourceConnection(String datasourceProperty, boolean autoCommit) throws SQLException, NamingException
	{
		Context context=new Environment().getInitialContext();
		try
		{
			DataSource ds=(DataSource)context.lookup(System.getProperty(datasourceProperty));
			Connection conexionBD=ds.getConnection();
			conexionBD.setAutoCommit(autoCommit);
			return conexionBD;
		}
		finally
		{
			// Only the naming context is closed here; the connection is returned open and the
			// caller must close it.
			context.close();
		}
	}
}
