package net.zenremex.solicitudBusqueda;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;

import local.seguridad.InterfaceSesionUsuario;

import net.zenremex.clases.DatosException;
import net.zenremex.solicitudBusqueda.local.SolicitudNoExisteException;
import net.obj.InfoSoli;

/**
 * Remote business interface of the search-request bean; every call goes through RMI, so arguments
 * and results must be serializable and any call can fail with RemoteException.
 */
public interface FachadaSolicitudBusqueda extends EJBObject
{
	/**
	 * Overload without privilege check; the four-argument form below refuses a request outside
	 * the session's entities for modulo and proceso.
	 */
	public InfoSoli consultaSolicitudBusquedaCandidatos(InterfaceSesionUsuario isu,InfoSoli solicitud)throws DatosException,RemoteException;

	public InfoSoli consultaSolicitudBusquedaCandidatos(InterfaceSesionUsuario isu,InfoSoli solicitud,String modulo, String proceso)throws DatosException,RemoteException;

	public String insertarSolicitud(InterfaceSesionUsuario interfaceSesionUsuario,InfoSoli datosSolicitud)throws DatosException,RemoteException;

	public String insertarSolicitudCompleta(InterfaceSesionUsuario interfaceSesionUsuario,InfoSoli datosSolicitud)throws DatosException,RemoteException;
	
	public InfoSoli getCritSeleGral(InterfaceSesionUsuario interfaceSesionUsuario) throws DatosException,RemoteException;

	public InfoSoli getCritSeleTipOfer(InterfaceSesionUsuario interfaceSesionUsuario,String cod_ofe_tip)throws DatosException,RemoteException;

	public InfoSoli getCritSeleOferta(InterfaceSesionUsuario interfaceSesionUsuario,String cod_ofe)throws DatosException,RemoteException;

	//este metodo saca la solicitud con el estado pendiente y devuelve todos los datos
	public List getSolicitudPendiente(String ofe_sec)throws DatosException,RemoteException;

	public InfoSoli getOrdenacionGral(InterfaceSesionUsuario interfaceSesionUsuario) throws DatosException,RemoteException;

	public InfoSoli getOrdenacionTipOfer(InterfaceSesionUsuario interfaceSesionUsuario,String cod_ofe_tip)throws DatosException,RemoteException;

	//retorna true o false si se encuentra o no un proceso de búsqueda con la combinacion ofe_sec,ambitoBusqueda y tipoBusqueda similar a la que se indica
	public boolean haParticipadoEnProcesoBusqueda(String ofe_sec, String ambitoBusqueda, String tipoBusqueda)throws DatosException,RemoteException;
	/**
	 * Unlike existeSoliProcesoBusquedaPendiente, this form takes no state, so it asks only whether
	 * a search process exists for ofe_sec.
	 */
	public boolean existeSoliProcesoBusqueda(InterfaceSesionUsuario interfaceSesionUsuario, String ofe_sec) throws DatosException,RemoteException;

	//retorna true si existe un proceso de busqueda con ofe_sec igual y sol_est igual a la que se indica en parametros
	public boolean existeSoliProcesoBusquedaPendiente(InterfaceSesionUsuario interfaceSesionUsuario,String ofe_sec) throws DatosException,RemoteException;
	/**
	 * Counterpart of existeSoliProcesoBusquedaPendiente for the state-level ("Estatal") search
	 * process.
	 */
	public boolean existeSoliProcesoBusquedaEstatalPendiente(InterfaceSesionUsuario interfaceSesionUsuario,String ofe_sec) throws DatosException,RemoteException;

	//retorna true si la existe una solicitud con sol_sec igual a la que se indica en parametros
	public boolean existeSolicitud(InterfaceSesionUsuario interfaceSesionUsuario, String solSec) throws DatosException,RemoteException;

	//true si proceso de busqueda es pendiente
	public boolean isSoliProcesoBusquedaPendiente(InterfaceSesionUsuario interfaceSesionUsuario, String solSec) throws DatosException,RemoteException;

	public InfoSoli consultarSolicitudResultados(InterfaceSesionUsuario interfaceSesionUsuario,InfoSoli solicitud)throws DatosException,RemoteException;

	public List consultaHistorialBusquedasAutonomicasCandidatosOferta(InterfaceSesionUsuario interfaceSesionUsuario,String comunidad, String ano, String numero, String modulo, String proceso)throws DatosException,RemoteException;

	public List consultaHistorialBusquedasEstatalesCandidatosOferta(InterfaceSesionUsuario interfaceSesionUsuario,String comunidad, String ano, String numero, String modulo, String proceso)throws DatosException,RemoteException;

	/**
	 * This overload filters by no entity; the one further down adds modulo and proceso and keeps
	 * only the session's entities.
	 */
	public List consultaSoliParam(InterfaceSesionUsuario interfaceSesionUsuario,String solSec, String fecDesde, String fecHasta, String ocupacion, String numCanConMin, String numCanConMax,ArrayList estados,ArrayList tiposSolicitud)throws DatosException,RemoteException;

	public List consultaHistorialBusquedasEstatalesAbiertaCandidatos(InterfaceSesionUsuario interfaceSesionUsuario,String solSec, String fecDesde, String fecHasta, String ocupacion, String numCanConMin,String numCanConMax,ArrayList estados,ArrayList tiposSolicitud, String modulo, String proceso)throws DatosException,RemoteException;

	public List consultaSoliParam(InterfaceSesionUsuario interfaceSesionUsuario,String solSec, String fecDesde, String fecHasta, String ocupacion, String numCanConMin,String numCanConMax,ArrayList estados,ArrayList tiposSolicitud, String modulo, String proceso)throws DatosException,RemoteException;
	/**
	 * The three methods below each return an InfoSoli rather than void, so callers should use the
	 * returned object.
	 */
	public InfoSoli modificarEstadoSolicitud(InterfaceSesionUsuario interfaceSesionUsuario,InfoSoli solicitud)throws DatosException,RemoteException;
	public InfoSoli insertaResultadosEmparejamientoEstatal(InterfaceSesionUsuario interfaceSesionUsuario,InfoSoli solicitud)throws DatosException,RemoteException;
	public InfoSoli insertaResultadosSondeoEstatal(InterfaceSesionUsuario interfaceSesionUsuario,InfoSoli solicitud)throws DatosException,RemoteException;

	public InfoSoli peticionSondeoEmparejamientoEstatal(InterfaceSesionUsuario interfaceSesionUsuario,InfoSoli solicitud,String modulo, String proceso)throws DatosException,RemoteException;

	public String getNumSolicitudesEstatales(InterfaceSesionUsuario interfaceSesionUsuario,String ofeSec)throws DatosException,RemoteException;

	public void borraResultadoEmparejamientoEstatal(InterfaceSesionUsuario interfaceSesionUsuario,InfoSoli soli)throws DatosException,RemoteException;

	public void modificaResultadoEmparejamientoEstatal(InterfaceSesionUsuario interfaceSesionUsuario,InfoSoli soli)throws DatosException,RemoteException;

	
	/**
	 * Declares plain Exception as well, so callers must catch Exception and not just
	 * DatosException.
	 */
	public int getNumSolicitudesPorUsuarioTiempo(InterfaceSesionUsuario interfaceSesionUsuario,ArrayList estados, ArrayList intervalo)throws DatosException,Exception,RemoteException;

	public int getNumSolicitudesParam(InterfaceSesionUsuario interfaceSesionUsuario,String ofeSec, ArrayList tiposProceso,ArrayList estados) throws DatosException,Exception,RemoteException;//Numero de solicitudes de una oferta por tipos de proceso y estados
	/**
	 * RemoteException is not listed here; it is still covered by the broader Exception in the
	 * throws clause.
	 */
	public List consultaResultadosBusquedaEstatal(InterfaceSesionUsuario interfaceSesionUsuario,String solSec) throws DatosException,Exception;
	public void borraSolicitud(InterfaceSesionUsuario interfaceSesionUsuario,String solSec)throws DatosException,RemoteException;

	public HashMap consHabilitadoEnvMas(InterfaceSesionUsuario interfaceSesionUsuario,String solSec) throws DatosException,Exception,RemoteException;
	
	public List getPerCodsSondeig(InterfaceSesionUsuario interfaceSesionUsuario, Map datos) throws DatosException,Exception,RemoteException;
	/**
	 * perCods is passed to the database as one array, so every listed person gets nuevoEstado in a
	 * single call; SolicitudNoExisteException is declared separately from DatosException.
	 */
	public void modificarEstadoDemandaSondeo(InterfaceSesionUsuario interfaceSesionUsuario, String solSec,Integer[] perCods, String nuevoEstado)throws DatosException,SolicitudNoExisteException,RemoteException;
}
