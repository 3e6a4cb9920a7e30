/*
 * SUSTITUTO del cliente JNDI de WebLogic (weblogic.jndi.Environment): no hay servidor WebLogic en
 * estas máquinas. getInitialContext() devuelve un único contexto de nombres en memoria,
 * compartido por toda la JVM (bind, rebind, unbind y lookup por nombre).
 */
package weblogic.jndi;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

public class Environment
{
	private static final Map NOMBRES = new ConcurrentHashMap();

	private static final Context CONTEXTO = (Context) Proxy.newProxyInstance(Environment.class.getClassLoader(),
		new Class[] {Context.class}, (proxy, metodo, args) -> {
			String nombre = args != null && args.length > 0 ? String.valueOf(args[0]) : null;
			switch (metodo.getName())
			{
				case "lookup":
					if (!NOMBRES.containsKey(nombre))
						throw new NameNotFoundException(nombre);
					return NOMBRES.get(nombre);
				case "bind":
					if (NOMBRES.putIfAbsent(nombre, args[1]) != null)
						throw new NamingException("Nombre ya enlazado: " + nombre);
					return null;
				case "rebind":
					NOMBRES.put(nombre, args[1]);
					return null;
				case "unbind":
					NOMBRES.remove(nombre);
					return null;
				case "getEnvironment":
					return new Hashtable();
				case "close":
					return null;
				case "toString":
					return "Contexto JNDI en memoria";
				case "hashCode":
					return System.identityHashCode(proxy);
				case "equals":
					return proxy == args[0];
				default:
					throw new OperationNotSupportedException(metodo.getName());
			}
		});

	public Context getInitialContext() throws NamingException
	{
		return CONTEXTO;
	}
}
