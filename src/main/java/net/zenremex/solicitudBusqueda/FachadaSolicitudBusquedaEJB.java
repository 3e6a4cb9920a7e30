/*
 * Exposes search-request operations as an EJB session facade that hands the work to other classes
 * and turns their failures into DatosException. Most lookups open a connection through
 * getConnectionNoTx, which finds a DataSource by the JNDI name held in a system property, pass it
 * to ClaseSolicitudBusquedaMasivas and close it in finally. Later methods take connections from
 * FactoriaConexiones.getConnectionJTA for ClaseSolicitudBusquedaConsulta or
 * ClaseSolicitudBusquedaBaja. Single-request operations build a SolicitudBusqueda from the
 * CAM_SOL_SEC key and usually answer null when no such request exists. The remote state
 * probe/match call goes out only when a system property enables it and the watchdog reports the
 * service up.
 */
package net.zenremex.solicitudBusqueda;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.sql.DataSource;

import local.seguridad.InterfaceSesionUsuario;
import local.util.FactoriaConexiones;

import net.zenremex.clases.DatosException;
import net.zenremex.comunicaciones.InterfaceServicioComunicaciones;
import net.zenremex.comunicaciones.SicasWatchDog;
import net.zenremex.solicitudBusqueda.local.ClaseSolicitudBusquedaBaja;
import net.zenremex.solicitudBusqueda.local.ClaseSolicitudBusquedaConsulta;
import net.zenremex.solicitudBusqueda.local.ClaseSolicitudBusquedaMasivas;
import net.zenremex.solicitudBusqueda.local.SolicitudNoExisteException;
import net.zenremex.solicitudBusqueda.util.CtesSolicitudBusqueda;
import net.obj.InfoComunicaciones;
import net.obj.InfoSoli;
import net.util.StringUtils;

import org.apache.log4j.Logger;

import weblogic.jndi.Environment;

/**
 * Bean implementation class for the search request facade session bean.
 */
public class FachadaSolicitudBusquedaEJB implements SessionBean, CtesSolicitudBusqueda {

    /**
     * Session context supplied by the container through setSessionContext. The business methods
     * keep no other instance state, so calls do not depend on one another or on their order.
     */
    private SessionContext ctx;
    /**
     * One static log4j logger shared by all instances. Most debug calls sit behind isDebugEnabled,
     * so their string concatenation is skipped when debug output is off.
     */
    static Logger logger = Logger.getLogger(FachadaSolicitudBusquedaEJB.class);

    /**
     * ejbCreate
     */
    public void ejbCreate() throws RemoteException, DatosException {
    }

    /**
     * ejbActivate
     */
    public void ejbActivate() {
    }

    /**
     * ejbPassivate
     */
    public void ejbPassivate() {
    }

    /**
     * ejbRemove
     */
    public void ejbRemove() {
    }

    /**
     * setSessionContext
     */
    public void setSessionContext(SessionContext ctx) {
        // The container calls this before any business method, and the reference is kept for the
        // life of the bean instance.
        this.ctx = ctx;
    }

    /**
     * Inserta una SOLICITUD de BUSQUEDA en la BBDD y devuelve su clave. Si no
     * viene el usuario receptor, se toma el de la sesion.
     *
     */
    public String insertarSolicitud(InterfaceSesionUsuario isu, InfoSoli infoSolicitud) throws DatosException {
        try {
            // The receiving user is filled in from the session only when StringUtils.isEmpty
            // reports the field empty. This writes into the caller's InfoSoli, so the caller sees
            // the added key after the call. A non-String value under that key fails the cast.
            if (StringUtils.isEmpty((String) infoSolicitud.get("CAM_SOL_USU_ID_REC_TUT"))) {
                infoSolicitud.put("CAM_SOL_USU_ID_REC_TUT", isu.getIdUsuario());
            }
            SolicitudBusqueda ejbSolicitudBusqueda = new SolicitudBusqueda();
            // The true flag is the only difference from insertarSolicitudCompleta, which passes
            // false. getClave is read from the same object once create has stored the request, so
            // it must come after create.
            ejbSolicitudBusqueda.create(isu, infoSolicitud, true);
            return ejbSolicitudBusqueda.getClave();
        } catch (DatosException fe) {
            throw fe;
        }
    }

    /**
     * Inserta una SOLICITUD de BUSQUEDA completa en la BBDD y devuelve su
     * clave. Si no viene el usuario receptor, se toma el de la sesion.
     *
     */
    public String insertarSolicitudCompleta(InterfaceSesionUsuario isu, InfoSoli infoSolicitud) throws DatosException {
        try {
            if (StringUtils.isEmpty((String) infoSolicitud.get("CAM_SOL_USU_ID_REC_TUT"))) {
                infoSolicitud.put("CAM_SOL_USU_ID_REC_TUT", isu.getIdUsuario());
            }
            SolicitudBusqueda ejbSolicitudBusqueda = new SolicitudBusqueda();
            // Same flow as insertarSolicitud, except that create receives false as its third
            // argument.
            ejbSolicitudBusqueda.create(isu, infoSolicitud, false);
            return ejbSolicitudBusqueda.getClave();
        } catch (DatosException fe) {
            throw fe;
        }
    }

    /**
     * Devuelve los criterios de selección generales.
     */
    public InfoSoli getCritSeleGral(InterfaceSesionUsuario isu) throws DatosException {
        ClaseSolicitudBusquedaMasivas claseConsulta = null;
        Connection con = null;
        try {
            // A fresh non-transactional connection is opened on each call. The query object only
            // borrows it, and this method owns closing it.
            con = getConnectionNoTx();
            claseConsulta = new ClaseSolicitudBusquedaMasivas(con);
            InfoSoli infoSolicitud = claseConsulta.getCriteriosSeleccion(isu);
            // Closing here before the return and again in finally does no harm, because JDBC
            // defines close on an already closed Connection as a no-op. The finally call also
            // covers the paths where the query throws.
            con.close();
            return infoSolicitud;
        } catch (DatosException fe) {
            throw fe;
        } catch (SQLException sqle) {
            logger.error("getCritSeleGral", sqle);
            // An SQLException from the query or from the close above is logged and rewrapped with
            // only its message, so the SQL state and cause do not reach the caller.
            throw new DatosException(sqle.getMessage());
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    // A failure while closing is logged only at debug level. It never replaces the
                    // result or the exception already on its way out.
                    if (logger.isDebugEnabled()) {
                        logger.debug(this.getClass().getName() + "| " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Returns the selection criteria for one offer type, using the same open, delegate and close
     * steps as getCritSeleGral. tipoOferta is passed to the query unchanged.
     */
    public InfoSoli getCritSeleTipOfer(InterfaceSesionUsuario isu, String tipoOferta) throws DatosException {
        ClaseSolicitudBusquedaMasivas claseConsulta = null;
        Connection con = null;
        try {
            con = getConnectionNoTx();
            claseConsulta = new ClaseSolicitudBusquedaMasivas(con);
            InfoSoli infoSolicitud = claseConsulta.getCriteriosSeleccionTipoOferta(isu, tipoOferta);
            con.close();
            return infoSolicitud;
        } catch (DatosException fe) {
            throw fe;
        } catch (SQLException sqle) {
            logger.error("getCritSeleTipOfer", sqle);
            throw new DatosException(sqle.getMessage());
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(this.getClass().getName() + "| " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Devuelve los criterios de selección de una oferta.
     *
     */
    public InfoSoli getCritSeleOferta(InterfaceSesionUsuario isu, String ofe_sec) throws DatosException {
        ClaseSolicitudBusquedaMasivas claseConsulta = null;
        Connection con = null;
        try {
            con = getConnectionNoTx();
            claseConsulta = new ClaseSolicitudBusquedaMasivas(con);
            // ofe_sec goes to the query unchanged; this method makes no check for a null or empty
            // key.
            InfoSoli infoSolicitud = claseConsulta.getCriteriosSeleccionOferta(isu, ofe_sec);
            con.close();
            return infoSolicitud;
        } catch (DatosException fe) {
            throw fe;
        } catch (SQLException sqle) {
            logger.error("getCritSeleOferta", sqle);
            throw new DatosException(sqle.getMessage());
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(this.getClass().getName() + "| " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Devuelve las SOLICITUDES pendientes de procesar de una oferta.
     *
     */
    public List getSolicitudPendiente(String ofe_sec) throws DatosException, RemoteException {
        ClaseSolicitudBusquedaMasivas claseConsulta = null;
        // The empty list set here is always overwritten by the query's result or skipped by an
        // exception, so the caller gets exactly what getInfoSoliPendiente returns, including a
        // null.
        List infoSolis = new ArrayList();
        Connection con = null;
        try {
            con = getConnectionNoTx();
            claseConsulta = new ClaseSolicitudBusquedaMasivas(con);
            infoSolis = claseConsulta.getInfoSoliPendiente(ofe_sec);
            con.close();
        } catch (DatosException fe) {
            throw fe;
        } catch (SQLException sqle) {
            logger.error("getSolicitudPendiente", sqle);
            throw new DatosException(sqle.getMessage());
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(this.getClass().getName() + "| " + e.getMessage());
                    }
                }
            }

        }
        // The list is returned only after finally has closed the connection. Exceptions raised
        // before the assignment propagate, so the initial empty list is never what the caller
        // receives.
        return infoSolis;
    }

    /**
     * Devuelve los criterios de ordenación generales.
     *
     */
    public InfoSoli getOrdenacionGral(InterfaceSesionUsuario isu) throws DatosException {
        ClaseSolicitudBusquedaMasivas claseConsulta = null;
        Connection con = null;
        try {
            con = getConnectionNoTx();
            claseConsulta = new ClaseSolicitudBusquedaMasivas(con);
            // Sorting criteria that do not depend on an offer, read through the same query class
            // as the selection criteria.
            InfoSoli infoSolicitud = claseConsulta.getCriteriosOrdenacionGral(isu);
            con.close();
            return infoSolicitud;
        } catch (DatosException fe) {
            throw fe;
        } catch (SQLException sqle) {
            logger.error("getOrdenacionGral", sqle);
            throw new DatosException(sqle.getMessage());
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(this.getClass().getName() + "| " + e.getMessage());
                    }
                }
            }
        }

    }

    /**
     * Sorting criteria for one offer type; this is the sorting counterpart of getCritSeleTipOfer
     * and follows the same connection handling.
     */
    public InfoSoli getOrdenacionTipOfer(InterfaceSesionUsuario isu, String tipoOferta)
            throws DatosException {
        ClaseSolicitudBusquedaMasivas claseConsulta = null;
        Connection con = null;
        try {
            con = getConnectionNoTx();
            claseConsulta = new ClaseSolicitudBusquedaMasivas(con);
            InfoSoli infoSolicitud = claseConsulta.getOrdenacionTipOferta(isu, tipoOferta);
            con.close();
            return infoSolicitud;
        } catch (DatosException fe) {
            throw fe;
        } catch (SQLException sqle) {
            logger.error("getOrdenacionTipOfer", sqle);
            throw new DatosException(sqle.getMessage());
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(this.getClass().getName() + "| " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Dispatches on the search scope to the regional participation check. A value matching neither
     * constant takes that same regional path. A null ambitoBusqueda raises NullPointerException,
     * because equals is called on it.
     */
    public boolean haParticipadoEnProcesoBusqueda(String ofe_sec,
            String ambitoBusqueda, String tipoBusqueda)
            throws DatosException {
        if (ambitoBusqueda.equals(AMBITO_BUSQUEDA_SEPE_A)) { // autonomica
            return haParticipadoEnBusquedaAutonomica(ofe_sec, tipoBusqueda);
        } else if (ambitoBusqueda.equals(AMBITO_BUSQUEDA_SEPE_E)) { // estatal
            throw new DatosException("NO ESTA IMPLEMENTADA LA COMPROBACION PARA ESTATAL");
        } else { // mixta
            //hacemos como si sea autonoma (por defecto)
            return haParticipadoEnBusquedaAutonomica(ofe_sec, tipoBusqueda);
        }
    }

    /**
     * Reports whether the query class finds a request in the search process for the offer. The
     * boolean comes straight from existeSoliProcesoBusqueda, and the connection is closed before
     * the value is returned.
     */
    public boolean existeSoliProcesoBusqueda(
            InterfaceSesionUsuario isu,
            String ofe_sec)
            throws DatosException {
        ClaseSolicitudBusquedaMasivas claseConsulta = null;
        Connection con = null;

        try {
            con = getConnectionNoTx();
            claseConsulta = new ClaseSolicitudBusquedaMasivas(con);
            boolean existen = claseConsulta.existeSoliProcesoBusqueda(ofe_sec);
            con.close();
            return existen;
        } catch (DatosException fe) {
            throw fe;
        } catch (SQLException sqle) {
            logger.error("existeSoliProcesoBusqueda", sqle);
            throw new DatosException(sqle.getMessage());
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(this.getClass().getName() + "| " + e.getMessage());
                    }
                }
            }
        }

    }

    /**
     * Same as existeSoliProcesoBusqueda, but restricted by the query class to requests still
     * pending.
     */
    public boolean existeSoliProcesoBusquedaPendiente(
            InterfaceSesionUsuario isu,
            String ofe_sec)
            throws DatosException {
        ClaseSolicitudBusquedaMasivas claseConsulta = null;
        Connection con = null;

        try {
            con = getConnectionNoTx();
            claseConsulta = new ClaseSolicitudBusquedaMasivas(con);
            boolean existen = claseConsulta.existeSoliProcesoBusquedaPendiente(ofe_sec);
            con.close();
            return existen;
        } catch (DatosException fe) {
            throw fe;
        } catch (SQLException sqle) {
            logger.error("existeSoliProcesoBusquedaPendiente", sqle);
            throw new DatosException(sqle.getMessage());
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(this.getClass().getName() + "| " + e.getMessage());
                    }
                }
            }
        }

    }

    /**
     * Pending check for state-level requests of the offer, delegated to
     * existeSoliProcesoBusquedaEstatalPendiente.
     */
    public boolean existeSoliProcesoBusquedaEstatalPendiente(InterfaceSesionUsuario isu,
            String ofe_sec)
            throws DatosException {
        ClaseSolicitudBusquedaMasivas claseConsulta = null;
        Connection con = null;

        try {
            con = getConnectionNoTx();
            claseConsulta = new ClaseSolicitudBusquedaMasivas(con);
            boolean existen = claseConsulta.existeSoliProcesoBusquedaEstatalPendiente(ofe_sec);
            con.close();
            return existen;
        } catch (DatosException fe) {
            throw fe;
        } catch (SQLException sqle) {
            logger.error("existeSoliProcesoBusquedaEstatalPendiente", sqle);
            throw new DatosException(sqle.getMessage());
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(this.getClass().getName() + "| " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Existence check keyed by the request's own sequence number rather than by the offer.
     */
    public boolean existeSolicitud(
            InterfaceSesionUsuario isu,
            String solSec)
            throws DatosException {
        ClaseSolicitudBusquedaMasivas claseConsulta = null;
        Connection con = null;

        try {
            con = getConnectionNoTx();
            claseConsulta = new ClaseSolicitudBusquedaMasivas(con);
            boolean existen = claseConsulta.existeSolicitud(solSec);
            con.close();
            return existen;
        } catch (DatosException fe) {
            throw fe;
        } catch (SQLException sqle) {
            logger.error("existeSolicitud", sqle);
            throw new DatosException(sqle.getMessage());
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(this.getClass().getName() + "| " + e.getMessage());
                    }
                }
            }
        }

    }

    public boolean isSoliProcesoBusquedaPendiente(
            InterfaceSesionUsuario isu,
            String sol_sec)
            throws DatosException, RemoteException {
        ClaseSolicitudBusquedaMasivas claseConsulta = null;
        Connection con = null;
        try {

            // A null or empty key is rejected before any connection is opened. The DatosException
            // thrown here passes through the catch below unchanged, so callers see the generic
            // message.
            if (sol_sec == null || "".equals(sol_sec)) {
                throw new DatosException("ERROR GENERAL DATOS");
            }
            con = getConnectionNoTx();
            claseConsulta = new ClaseSolicitudBusquedaMasivas(con);
            boolean existen = claseConsulta.isSoliProcesoBusquedaPendiente(sol_sec);
            con.close();
            return existen;

        } catch (DatosException fe) {
            throw fe;
        } catch (SQLException sqle) {
            logger.error("isSoliProcesoBusquedaPendiente", sqle);
            throw new DatosException(sqle.getMessage());
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(this.getClass().getName() + "| " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Loads the request named by CAM_SOL_SEC and returns what getNumCanReservaConvYPond builds for
     * the session. A nonexistent request is logged as a warning and yields null, so callers must
     * handle null.
     */
    public InfoSoli consultarSolicitudResultados(InterfaceSesionUsuario isu, InfoSoli infoSoli) throws DatosException {
        try {
            SolicitudBusqueda solicitud
                    = new SolicitudBusqueda((String) infoSoli.get("CAM_SOL_SEC"));
            return solicitud.getNumCanReservaConvYPond(isu);

        } catch (DatosException fe) {
            throw fe;
        } catch (SolicitudNoExisteException fe) {
            logger.warn("consultarSolicitudResultados - No existe la solicitud", fe);
            return null;
        }
    }

    public List consultaHistorialBusquedasAutonomicasCandidatosOferta(
            InterfaceSesionUsuario isu,
            String comunidad,
            String ano,
            String numero,
            String modulo,
            String proceso) throws DatosException {
        ClaseSolicitudBusquedaMasivas claseConsulta = null;
        Connection con = null;
        try {
            con = getConnectionNoTx();
            claseConsulta = new ClaseSolicitudBusquedaMasivas(con);
            // The offer is identified by comunidad, ano and numero, and the history query needs
            // its internal ofe_sec, so that key is resolved first on the same connection.
            String ofe_sec = claseConsulta.getOfeSec(comunidad, ano, numero);
            // lanzamos la consulta de HISTORIAL
            String ambitoTratamiento = isu.getAmbitoTratamientoRegistros(modulo, proceso);

            List entidadesAccesibles = null;
            // For "G" or "H", entidadesAccesibles stays null and is passed to the query that way.
            // Any other scope, including a null one, fetches the list of accessible entities.
            if ("G".equals(ambitoTratamiento) || "H".equals(ambitoTratamiento)) {
                // no nos hace falta hacer esta búsqueda
            } else {
                entidadesAccesibles = isu.getEntidadesSegunAmbito(modulo, proceso);
            }

            List solicitudes = claseConsulta.getSolicitudesHistBusqAutoOferta(ofe_sec, entidadesAccesibles);

            con.close();
            return solicitudes;
        } catch (DatosException fe) {
            throw fe;
        } catch (SQLException sqle) {
            logger.error("consultaHistorialBusquedasAutonomicasCandidatosOferta", sqle);
            throw new DatosException(sqle.getMessage());
        } catch (Exception e) {
            logger.error("consultaHistorialBusquedasAutonomicasCandidatosOferta", e);
            throw new DatosException(e.getMessage());
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(this.getClass().getName() + "| " + e.getMessage());
                    }
                }
            }
        }

    }

    /**
     * Same steps as the regional history query, but state-level history is read through
     * getSolicitudesHistBusqEstatOferta.
     */
    public List consultaHistorialBusquedasEstatalesCandidatosOferta(
            InterfaceSesionUsuario isu,
            String comunidad,
            String ano,
            String numero,
            String modulo,
            String proceso) throws DatosException, RemoteException {
        ClaseSolicitudBusquedaMasivas claseConsulta = null;
        Connection con = null;
        try {
            con = getConnectionNoTx();
            claseConsulta = new ClaseSolicitudBusquedaMasivas(con);
            String ofe_sec = claseConsulta.getOfeSec(comunidad, ano, numero);
            // lanzamos la consulta de HISTORIAL
            String ambitoTratamiento = isu.getAmbitoTratamientoRegistros(modulo, proceso);

            List entidadesAccesibles = null;
            if ("G".equals(ambitoTratamiento) || "H".equals(ambitoTratamiento)) {
                // no nos hace falta hacer esta búsqueda
            } else {
                entidadesAccesibles = isu.getEntidadesSegunAmbito(modulo, proceso);
            }

            List solicitudes = claseConsulta.getSolicitudesHistBusqEstatOferta(ofe_sec, entidadesAccesibles);

            con.close();
            return solicitudes;
        } catch (DatosException fe) {
            throw fe;
        } catch (SQLException sqle) {
            logger.error("consultaHistorialBusquedasEstatalesCandidatosOferta", sqle);
            throw new DatosException(sqle.getMessage());
        } catch (Exception e) {
            logger.error("consultaHistorialBusquedasEstatalesCandidatosOferta", e);
            throw new DatosException(e.getMessage());
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(this.getClass().getName() + "| " + e.getMessage());
                    }
                }
            }
        }
    }

    public List consultaHistorialBusquedasEstatalesAbiertaCandidatos(
            InterfaceSesionUsuario isu,
            String solSec,
            String fecDesde,
            String fecHasta,
            String ocupacion,
            String numCanConMin,
            String numCanConMax,
            ArrayList estados,
            ArrayList tiposSolicitud,
            String modulo,
            String proceso) throws DatosException, RemoteException {

        ClaseSolicitudBusquedaMasivas claseConsulta = null;
        Connection con = null;

        try {
            con = getConnectionNoTx();
            claseConsulta = new ClaseSolicitudBusquedaMasivas(con);
            // lanzamos la consulta de HISTORIAL

            // si el ámbito es global o de usuario no se filtra por entidades
            String ambitoTratamiento = isu.getAmbitoTratamientoRegistros(modulo, proceso);
            List entidadesAccesibles = null;
            if ("G".equals(ambitoTratamiento) || "H".equals(ambitoTratamiento)) {
                // no nos hace falta hacer este filtro de entidades
            } else {
                // vamos a hacer la consulta con entidad
                entidadesAccesibles = isu.getEntidadesSegunAmbito(modulo, proceso);
            }

            // Each filter argument goes to the query unchanged, with the entity list, possibly
            // null, appended last.
            List solicitudes = claseConsulta.getSolicitudesFiltradasEstaAbie(
                    solSec,
                    fecDesde,
                    fecHasta,
                    ocupacion,
                    numCanConMin,
                    numCanConMax,
                    estados,
                    tiposSolicitud,
                    entidadesAccesibles);

            con.close();
            return solicitudes;
        } catch (DatosException fe) {
            throw fe;
        } catch (SQLException sqle) {
            logger.error("consultaHistorialBusquedasEstatalesAbiertaCandidatos", sqle);
            throw new DatosException(sqle.getMessage());
        } catch (Exception e) {
            // Unlike the SQLException branch, other exceptions are rewrapped without being logged,
            // and only their message is kept.
            throw new DatosException(e.getMessage());
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    // Close failures here are logged through a logger looked up by the runtime
                    // class name instead of the static one.
                    Logger l =
                            Logger.getLogger(this.getClass().getName());
                    if (l.isDebugEnabled()) {
                        l.debug(FachadaSolicitudBusquedaEJB.class.getName()
                                + "| " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * This overload takes no modulo or proceso and always passes null as the entity list, so its
     * results are never limited by the session's accessible entities.
     */
    public List consultaSoliParam(
            InterfaceSesionUsuario isu,
            String solSec,
            String fecDesde,
            String fecHasta,
            String ocupacion,
            String numCanConMin,
            String numCanConMax,
            ArrayList estados,
            ArrayList tiposSolicitud)
            throws DatosException {
        ClaseSolicitudBusquedaMasivas claseConsulta = null;
        Connection con = null;
        try {
            con = getConnectionNoTx();
            claseConsulta = new ClaseSolicitudBusquedaMasivas(con);
            List solicitudes = claseConsulta.getSolicitudesFiltradas(solSec,
                    fecDesde,
                    fecHasta,
                    ocupacion,
                    numCanConMin,
                    numCanConMax,
                    estados,
                    tiposSolicitud,
                    null);
            con.close();
            return solicitudes;
        } catch (DatosException fe) {
            throw fe;
        } catch (SQLException sqle) {
            logger.error("consultaSoliParam", sqle);
            throw new DatosException(sqle.getMessage());
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    Logger l =
                            Logger.getLogger(this.getClass().getName());
                    if (l.isDebugEnabled()) {
                        l.debug(FachadaSolicitudBusquedaEJB.class.getName()
                                + "| " + e.getMessage());
                    }
                }
            }
        }

    }

    /**
     * This overload applies the session's treatment scope. When the scope is "G" or "H", it
     * returns the same rows as the nine-argument version for the same filters, because both then
     * pass null.
     */
    public List consultaSoliParam(
            InterfaceSesionUsuario isu,
            String solSec,
            String fecDesde,
            String fecHasta,
            String ocupacion,
            String numCanConMin,
            String numCanConMax,
            ArrayList estados,
            ArrayList tiposSolicitud,
            String modulo, String proceso) throws DatosException {
        ClaseSolicitudBusquedaMasivas claseConsulta = null;
        Connection con = null;
        try {
            con = getConnectionNoTx();
            claseConsulta = new ClaseSolicitudBusquedaMasivas(con);
            // lanzamos la consulta de HISTORIAL

            // si el ámbito es global o de usuario no se filtra por entidades
            String ambitoTratamiento = isu.getAmbitoTratamientoRegistros(modulo, proceso);
            List entidadesAccesibles = null;
            if ("G".equals(ambitoTratamiento) || "H".equals(ambitoTratamiento)) {
                // no nos hace falta hacer este filtro de entidades
            } else {
                // vamos a hacer la consulta con entidad
                entidadesAccesibles = isu.getEntidadesSegunAmbito(modulo, proceso);

            }

            List solicitudes = claseConsulta.getSolicitudesFiltradas(solSec,
                    fecDesde,
                    fecHasta,
                    ocupacion,
                    numCanConMin,
                    numCanConMax,
                    estados,
                    tiposSolicitud,
                    entidadesAccesibles);
            con.close();
            return solicitudes;
        } catch (DatosException fe) {
            throw fe;
        } catch (SQLException sqle) {
            logger.error("consultaSoliParam", sqle);
            throw new DatosException(sqle.getMessage());
        } catch (Exception e) {
            throw new DatosException(e.getMessage());
        } finally {
            // This close has no null check. If getConnectionNoTx failed, con is still null, the
            // close throws NullPointerException, and the catch below only debug-logs it, so the
            // original DatosException still propagates.
            try {
                con.close();
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug(this.getClass().getName() + "| " + e.getMessage());
                }
            }
        }

    }

    /**
     * Returns the full request for CAM_SOL_SEC without any scope check, or null when the request
     * does not exist.
     */
    public InfoSoli consultaSolicitudBusquedaCandidatos(
            InterfaceSesionUsuario isu,
            InfoSoli infoSoli)
            throws DatosException {
        try {
            SolicitudBusqueda solicitud
                    = new SolicitudBusqueda(
                            (String) infoSoli.get("CAM_SOL_SEC"));
            return solicitud.getSolicitud(isu);
        } catch (DatosException fe) {
            throw fe;
        } catch (SolicitudNoExisteException snee) {
            logger.warn("No existe la solicitud", snee);
            return null;
        }
    }

    public InfoSoli consultaSolicitudBusquedaCandidatos(
            InterfaceSesionUsuario isu,
            InfoSoli infoSoli, String modulo, String proceso)
            throws DatosException {
        try {
            SolicitudBusqueda solicitud
                    = new SolicitudBusqueda(
                            (String) infoSoli.get("CAM_SOL_SEC"));
            InfoSoli soli = solicitud.getSolicitud(isu);
            // The request's CAM_SOL_SOL_ENT entity is compared with the session's accessible
            // entities for modulo and proceso. A null modulo or proceso makes isAmbitoAccesible
            // return true, which skips the restriction.
            if (!isAmbitoAccesible(isu, modulo, proceso, (String) soli.get("CAM_SOL_SOL_ENT"))) {
                // A request outside the scope raises DatosException rather than returning null, so
                // callers can tell "not allowed" apart from "not found".
                throw new DatosException("NO HAY PRIVILEGIOS");
            } else {
                return soli;
            }
        } catch (DatosException fe) {
            throw fe;
        } catch (SolicitudNoExisteException snee) {
            logger.warn("No existe la solicitud", snee);
            return null;
        }
    }

    public InfoSoli modificarEstadoSolicitud(
            InterfaceSesionUsuario isu,
            InfoSoli oInfoSoli)
            throws DatosException {
        try {
            SolicitudBusqueda solicitud
                    = new SolicitudBusqueda(
                            (String) oInfoSoli.get("CAM_SOL_SEC"));

            // The state change is written first and the request is read back afterwards, so the
            // returned InfoSoli reflects the stored state rather than echoing the input.
            solicitud.modificaEstadoSolicitud(isu, oInfoSoli);
            return solicitud.getSolicitud(isu);
        } catch (DatosException fe) {
            throw fe;
        } catch (SolicitudNoExisteException snee) {
            logger.warn("No existe la solicitud", snee);
            return null;
        }

    }

    public InfoSoli insertaResultadosEmparejamientoEstatal(
            InterfaceSesionUsuario isu,
            InfoSoli infoSoli)
            throws DatosException {
        try {
            SolicitudBusqueda solicitud
                    = new SolicitudBusqueda(
                            (String) infoSoli.get("CAM_SOL_SEC"));
            // State-level matching results are stored, then the request is reloaded, so the caller
            // receives it with those results applied.
            solicitud.insertaResultadosEmparejamientoEstatal(isu, infoSoli);
            return solicitud.getSolicitud(isu);
        } catch (DatosException fe) {
            throw fe;
        } catch (SolicitudNoExisteException snee) {
            logger.warn("No existe la solicitud", snee);
            return null;
        }

    }

    public InfoSoli insertaResultadosSondeoEstatal(
            InterfaceSesionUsuario isu,
            InfoSoli infoSoli)
            throws DatosException {
        try {
            SolicitudBusqueda solicitud
                    = new SolicitudBusqueda(
                            (String) infoSoli.get("CAM_SOL_SEC"));
            // Same store-then-reload order as for matching, here for state-level probe results.
            solicitud.insertaResultadosSondeoEstatal(isu, infoSoli);
            return solicitud.getSolicitud(isu);
        } catch (DatosException fe) {
            throw fe;
        } catch (SolicitudNoExisteException snee) {
            logger.warn("No existe la solicitud", snee);
            return null;
        }
    }

    public InfoSoli peticionSondeoEmparejamientoEstatal(
            InterfaceSesionUsuario isu,
            InfoSoli solicitud, String modulo, String proceso)
            throws DatosException {
        if (logger.isDebugEnabled()) {
            logger.debug("Vamos a pedir el sondeo/emparejamiento estatal con : " + solicitud);
        }
        // The reply starts as a fresh InfoSoli bound to the session. The input is copied into it
        // in both branches, so the caller always gets its own fields back plus either the remote
        // answer or an error.
        InfoSoli retorno = new InfoSoli();
        retorno.setInterfaceTV(isu);

        try {

            // The remote path is on only when the system property sicas.factoria.dao.tuxedo equals
            // "activa", ignoring case. An unset property counts as off.
            boolean conexionTuxedo = System.getProperty("sicas.factoria.dao.tuxedo") != null
                    ? System.getProperty("sicas.factoria.dao.tuxedo").equalsIgnoreCase("activa") : false;

            if (conexionTuxedo) {
                InfoComunicaciones infoCom = new InfoComunicaciones();
                // The request fields are copied into an InfoComunicaciones, because that is the
                // type the communications service call takes and returns.
                infoCom.putAll(solicitud);
                InterfaceServicioComunicaciones servCom = new InterfaceServicioComunicaciones();
                //miramos si el TUXEDO está vivo
                if (!SicasWatchDog.servicioDisponible(SONDEO_EMPAREJAMIENTO_ESTATAL)) {
                    // This DatosException is caught by the catch (Exception) below. The caller
                    // therefore receives "ERROR GENERAL REMOTO", and this specific message reaches
                    // only the log.
                    throw new DatosException("NO HAY CONEXION CON TUXEDO");
                }

                infoCom = servCom.solicitudSondeoEmparejamientoEstatal(isu, infoCom);

                // Order matters here: the input is merged first and the reply second, so for any
                // key present in both, the remote value wins.
                retorno.putAll(solicitud);
                retorno.putAll(infoCom);

                // The total is copied only when the merged reply carries no errors.
                if (retorno.getErrores().isEmpty()) {
                    //rescatamos el número total de sondeo/emparejamiento
                    ArrayList resultadosSondeo = (ArrayList) retorno.get("AGR_SOLI_RES_SON_EST");
                    if (null != resultadosSondeo) {
                        // CAM_SREST_NUM_TOT is copied from the top level into the first result
                        // row. An empty result list makes get(0) throw, and the catch below turns
                        // that into the generic remote error.
                        HashMap result = (HashMap) resultadosSondeo.get(0);
                        result.put("CAM_SREST_NUM_TOT", retorno.get("CAM_SREST_NUM_TOT"));
                        //lo metemos de nuevo
                        resultadosSondeo.set(0, result);
                    }
                }

            } else {
                retorno.putAll(solicitud);
                // With the remote path off, the call does not fail. The reply is the input plus an
                // error entry, which the caller has to inspect.
                retorno.addError("TUXEDO DESACTIVADO");
            }
        } catch (Exception e) {
            // Every failure in the block, checked or unchecked, is logged and replaced by one
            // generic DatosException without its cause.
            logger.error("Error en la consula remota", e);
            throw new DatosException("ERROR GENERAL REMOTO");
        }
        if (logger.isDebugEnabled()) {
            logger.debug("La consulta remota devuelve " + retorno);
        }
        return retorno;
    }

    public String getNumSolicitudesEstatales(InterfaceSesionUsuario isu, String ofeSec) throws DatosException {
        String numSolicitudes = null;
        Connection con = null;
        try {
            con = getConnectionNoTx();
            ClaseSolicitudBusquedaMasivas consulta = new ClaseSolicitudBusquedaMasivas(con);
            List tiposSolicitudesEstatales = new ArrayList();
            // The count covers the offer's requests whose type is one of the two codes added here.
            // The query returns it as a String, which stays null only if the query yields null.
            tiposSolicitudesEstatales.add("6");
            tiposSolicitudesEstatales.add("7");
            numSolicitudes = consulta.getNumSoliConTiposSolicitud(ofeSec, tiposSolicitudesEstatales);
            con.close();
        } catch (Exception e) {
            logger.error("Error en la consulta de solicitudes estatales", e);
            // All failures, including a DatosException from getConnectionNoTx, are rewrapped with
            // only their message.
            throw new DatosException(e.getMessage());
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(this.getClass().getName() + "| " + e.getMessage());
                    }
                }
            }
        }
        return numSolicitudes;
    }

    public void borraResultadoEmparejamientoEstatal(InterfaceSesionUsuario isu, InfoSoli infoSoli) throws DatosException {
        try {
            SolicitudBusqueda solicitud
                    = new SolicitudBusqueda();
            // The no-argument constructor and this call throw no SolicitudNoExisteException,
            // unlike the keyed constructor used elsewhere, so only DatosException is handled.
            // Everything the deletion needs arrives in infoSoli.
            solicitud.borraResultadoEmparejamientoEstatal(isu, infoSoli);
        } catch (DatosException fe) {
            throw fe;
        }
    }

    public void modificaResultadoEmparejamientoEstatal(InterfaceSesionUsuario isu, InfoSoli infoSoli) throws DatosException {
        try {
            SolicitudBusqueda solicitud
                    = new SolicitudBusqueda();
            // Same shape as borraResultadoEmparejamientoEstatal, but the matching result in
            // infoSoli is modified instead of deleted.
            solicitud.modificaResultadoEmparejamientoEstatal(isu, infoSoli);
        } catch (DatosException fe) {
            throw fe;
        }
    }

    //PRIVADOS!!!!!
    private boolean haParticipadoEnBusquedaAutonomica(String ofe_sec, String tipoBusqueda) throws DatosException {
        Connection con = null;
        ClaseSolicitudBusquedaMasivas claseConsulta = null;
        boolean haParticipado = false;
        try {
            con = getConnectionNoTx();
            claseConsulta = new ClaseSolicitudBusquedaMasivas(con);
            // TIPO_BUSQUEDA_EMPAREJAMIENTO checks only matches, and TIPO_BUSQUEDA_SONDEO checks
            // only probes. Any other type checks both, and || skips the probe query once a match
            // is found. A null tipoBusqueda raises NullPointerException.
            if (tipoBusqueda.equals(TIPO_BUSQUEDA_EMPAREJAMIENTO)) {
                haParticipado = claseConsulta.existeSoliConEmparejamiento(ofe_sec);
            } else if (tipoBusqueda.equals(TIPO_BUSQUEDA_SONDEO)) {
                haParticipado = claseConsulta.existeSoliConSondeoOferta(ofe_sec);
            } else {
                haParticipado = claseConsulta.existeSoliConEmparejamiento(ofe_sec) || claseConsulta.existeSoliConSondeoOferta(ofe_sec);
            }
            con.close();
            return haParticipado;
        } catch (DatosException fe) {
            throw fe;
        } catch (SQLException sqle) {
            logger.error("haParticipadoEnBusquedaAutonomica", sqle);
            throw new DatosException(sqle.getMessage());
        } finally {
            try {
                // This close has no null guard either; if the connection was never obtained, the
                // resulting exception is only debug-logged.
                con.close();
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug(this.getClass().getName() + "| " + e.getMessage());
                }
            }
        }
    }

    // CONECTARSE A LA BASE DE DATOS
    private Connection getConnectionNoTx() throws DatosException {
        // Every connection for the ClaseSolicitudBusquedaMasivas-based methods comes through here,
        // from the data source named by the PROPERTY_DATASOURCE_NO_TX system property.
        return getDatasourceConnection(PROPERTY_DATASOURCE_NO_TX);
    }

    private Connection getDatasourceConnection(String datasourceProperty) throws DatosException {
        Context context = null;
        String datasourceName = null;
        DataSource ds = null;
        Connection conexionBD = null;
        try {
            // A new JNDI initial context is created, and closed, on every call, and the data
            // source name is read from the system property each time. A change to the property
            // takes effect on the next connection without a redeploy.
            context = new Environment().getInitialContext();
            datasourceName = System.getProperty(datasourceProperty);
            if (logger.isDebugEnabled()) {
                logger.debug("Propiedad " + datasourceProperty + " = " + datasourceName);
            }
            ds = (DataSource) context.lookup(datasourceName);
            conexionBD = ds.getConnection();
            // Every connection handed out has auto-commit turned off. The read-only callers in
            // this class close it without committing.
            conexionBD.setAutoCommit(false);

        } catch (NamingException ne) {
            logger.error("getDatasourceConnection", ne);
            // Lookup and connection failures both reach callers as DatosException carrying only
            // the message.
            throw new DatosException(ne.getMessage());
        } catch (SQLException sqle) {
            logger.error("getDatasourceConnection", sqle);
            throw new DatosException(sqle.getMessage());
        } finally {
            // The naming context is closed even when the lookup fails. The connection itself stays
            // open, and closing it is the caller's job.
            if (context != null) {
                try {
                    context.close();
                } catch (NamingException ne) {
                    logger.error("getDatasourceConnection", ne);
                }
            }
        }
        return conexionBD;
    }

    private boolean isAmbitoAccesible(InterfaceSesionUsuario iiu, String modulo, String proceso, String entidad) throws DatosException {
        try {
            boolean resultado = false;
            // Access is granted when either modulo or proceso is null. Otherwise it is granted
            // only when the session's entity list for that pair contains the entity by equals. For
            // example, a list holding the entity gives true, while a null list gives false.
            if ((modulo == null) || (proceso == null)) {
                resultado = true;
            } else {
                List alEntidades = iiu.getEntidadesSegunAmbito(modulo, proceso);

                if (logger.isDebugEnabled()) {
                    logger.debug(":isAmbitoAccesible -> Las entidades del ambito de tratamiento es: " + alEntidades);
                }
                if (logger.isDebugEnabled()) {
                    logger.debug(":isAmbitoAccesible -> La entidad es: " + entidad);
                }

                if ((alEntidades != null) && (alEntidades.contains(entidad))) {
                    resultado = true;
                } else {
                    resultado = false;
                }
            }

            return resultado;
        } catch (Exception e) {
            // Any failure, including one from the session object, becomes the generic "ERROR
            // GENERAL DATOS".
            logger.error("isAmbitoAccesible", e);
            throw new DatosException("ERROR GENERAL DATOS");
        }
    }

    /**
     * Obtiene el número de solicitudes de un determinado usuario según el
     * intervalo de fechas
     *
     * @param isu un objeto que representa la fachada de sesión usuario
     * @param estados un array con los estados de las solicitudes
     * @param intervalo un array con las fechas del intervalo
     * @return numSolicitudes un entero con la cuantía de solicitudes
     */
    public int getNumSolicitudesPorUsuarioTiempo(InterfaceSesionUsuario isu, ArrayList estados, ArrayList intervalo) throws DatosException, Exception {
        Connection conn = null;
        try {
            // The interval must have zero or two entries. Two entries give the from and to dates,
            // zero means no date limits, and one or three or more are rejected before a connection
            // is opened.
            if (intervalo.size() > 2 || intervalo.size() == 1) {
                throw new DatosException("Rango de fechas incorrecto.");
            }
            // Unlike the earlier lookups, this method takes its connection from
            // FactoriaConexiones, passing false.
            conn = FactoriaConexiones.getConnectionJTA(false);
            ClaseSolicitudBusquedaConsulta consulta = new ClaseSolicitudBusquedaConsulta(conn);

            String fechaDesde, fechaHasta;
            if (intervalo.size() == 2) {
                fechaDesde = (String) intervalo.get(0);
                fechaHasta = (String) intervalo.get(1);
            } else {
                fechaDesde = null;
                fechaHasta = null;
            }
            // The count is filtered by the session user's id rather than by entity.
            return consulta.getNumSolicitudesPorUsuarioTiempo(isu.getIdUsuario(), estados, fechaDesde, fechaHasta);
            
        } catch (DatosException de) {
            logger.error("getNumSolicitudesPorUsuarioTiempo", de);
            throw de;
        } catch (Exception e) {
            logger.error("getNumSolicitudesPorUsuarioTiempo", e);
            // Any failure other than DatosException, including a NullPointerException from a null
            // intervalo, is logged and rethrown as an SQLException with a fixed message. The
            // declared throws Exception lets it out.
            throw new SQLException("Se ha producido una excepción: SQLException en FachadaSolicitudBusquedaEJB.getNumSolicitudesPorUsuarioTiempo");
        } finally {
            try {
                // This close has no null guard. When the interval check throws, conn is still null
                // and the close fails, which is only debug-logged.
                conn.close();
            } catch (Exception e) {
                Logger l = Logger.getLogger(this.getClass().getName());
                if (l.isDebugEnabled()) {
                    l.debug(FachadaSolicitudBusquedaEJB.class.getName()
                            + "| " + e.getMessage());
                }
            }
        }
    }

    /**
     * Obtiene el número de solicitudes de una determinada oferta según tipo de
     * proceso y estado
     *
     * @param isu un objeto que representa la fachada de sesión usuario
     * @param ofeSec número de secuencia de la oferta
     * @param tiposProceso un array con los tipos de proceso de las solicitudes
     * @param estados un array con los estados de las solicitudes
     * @return numSolicitudes un entero con la cuantía de solicitudes
     */
    public int getNumSolicitudesParam(InterfaceSesionUsuario isu, String ofeSec, ArrayList tiposProceso, ArrayList estados) throws DatosException, Exception {
        Connection conn = null;
        try {
            conn = FactoriaConexiones.getConnectionJTA(false);
            ClaseSolicitudBusquedaConsulta consulta = new ClaseSolicitudBusquedaConsulta(conn);
            // The count is scoped to the session's managing entity, whereas
            // getNumSolicitudesPorUsuarioTiempo scopes by the user.
            return consulta.getNumSolicitudesParam(isu.getIdEntidadGestora(), ofeSec, tiposProceso, estados);
        } catch (DatosException de) {
            logger.error("getNumSolicitudesParam", de);
            throw de;
        } catch (Exception e) {
            logger.error("getNumSolicitudesParam", e);
            // Other exceptions propagate unchanged after logging, as the method declares throws
            // Exception.
            throw e;
        } finally {
            try {
                conn.close();
            } catch (Exception e) {
                Logger l = Logger.getLogger(this.getClass().getName());
                if (l.isDebugEnabled()) {
                    l.debug(FachadaSolicitudBusquedaEJB.class.getName()
                            + "| " + e.getMessage());
                }
            }
        }
    }

    public List consultaResultadosBusquedaEstatal(InterfaceSesionUsuario isu, String idSoli) throws DatosException, Exception {
        Connection conn = null;
        List retorno = new ArrayList();
        try {
            conn = FactoriaConexiones.getConnectionJTA(false);
            ClaseSolicitudBusquedaConsulta consulta = new ClaseSolicitudBusquedaConsulta(conn);
            // The initial empty list is replaced by whatever consultaResultadosSondeoEstatal
            // returns for idSoli.
            retorno = consulta.consultaResultadosSondeoEstatal(idSoli);
        } catch (DatosException de) {
            logger.error("consultaResultadosBusquedaEstatal", de);
            throw de;
        } catch (Exception e) {
            logger.error("consultaResultadosBusquedaEstatal", e);
            throw e;
        } finally {
            try {
                conn.close();
            } catch (Exception e) {
                Logger l = Logger.getLogger(this.getClass().getName());
                if (l.isDebugEnabled()) {
                    l.debug(FachadaSolicitudBusquedaEJB.class.getName()
                            + "| " + e.getMessage());
                }
            }
        }
        return retorno;
    }

    /*
     * Borra una solicitud
     * @param isu Un objeto de tipo InterfaceSesionUsuario, con la información de la sesión
     * @param solSec Número de secuencia de la solicitud.
     */
    public void borraSolicitud(InterfaceSesionUsuario isu, String solSec) throws DatosException {
        Connection conn = null;

        try {
            // Uses the session-aware overload of getConnectionJTA. The same connection goes both
            // to the ClaseSolicitudBusquedaBaja constructor and to borraSolicitud.
            conn = FactoriaConexiones.getConnectionJTA(false, isu);
            ClaseSolicitudBusquedaBaja baja = new ClaseSolicitudBusquedaBaja(conn);
            baja.borraSolicitud(conn, solSec, isu);
        } catch (DatosException de) {
            logger.error("borraSolicitud", de);
            throw de;
        } catch (Exception e) {
            logger.error("borraSolicitud", e);
            DatosException de = new DatosException("ERROR GENERAL DATOS");
            // Failures other than DatosException get the generic message. The original stack trace
            // is copied onto the new exception, so logs still show where the failure happened.
            de.setStackTrace(e.getStackTrace());
            throw de;
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                    Logger l = Logger.getLogger(this.getClass().getName());
                    if (l.isDebugEnabled()) {
                        l.debug(FachadaSolicitudBusquedaEJB.class.getName()
                                + "| " + e.getMessage());
                    }
                }
            }
        }

    }

    public HashMap consHabilitadoEnvMas(InterfaceSesionUsuario isu, String solSec) throws DatosException, Exception {
        HashMap resp = new HashMap();
        // try-with-resources closes the connection on every path, so no finally block is needed.
        // If the factory returned null, the automatic close would simply be skipped.
        try (Connection conn = FactoriaConexiones.getConnectionJTA(false, isu)) {
            ClaseSolicitudBusquedaConsulta consulta = new ClaseSolicitudBusquedaConsulta(conn);
            resp = consulta.consultaHabilitadoEnvMas(solSec);
        } catch (DatosException de) {
            logger.error("consHabilitadoEnvMas", de);
            throw de;
        } catch (Exception e) {
            logger.error("consHabilitadoEnvMas", e);
            throw e;
        }
        return resp;
    }

    public List getPerCodsSondeig(InterfaceSesionUsuario isu, Map filtro) throws DatosException, Exception {
        List resp = null;
        try (Connection conn = FactoriaConexiones.getConnectionJTA(false, isu)) {
            ClaseSolicitudBusquedaConsulta consulta = new ClaseSolicitudBusquedaConsulta(conn);
            // The filtro map goes to the query unchanged, and resp stays null only if the query
            // returns null.
            resp = consulta.consultaPerCodsSondeig(filtro);
        } catch (DatosException de) {
            logger.error("getPerCodsSondeig", de);
            throw de;
        } catch (Exception e) {
            logger.error("getPerCodsSondeig", e);
            throw e;
        }
        return resp;
    }

    public void modificarEstadoDemandaSondeo(InterfaceSesionUsuario isu, String solSec, Integer[] perCods, String estado)
            throws DatosException, SolicitudNoExisteException {
        try {
            SolicitudBusqueda solicitud
                    = new SolicitudBusqueda(solSec);

            // The request key is passed both to the constructor and to the state-change call.
            solicitud.modificarEstadoDemandaSondeo(isu, solSec, perCods, estado);
        } catch (DatosException de) {
            throw de;
        } catch (SolicitudNoExisteException snee) {
            // Although the method declares SolicitudNoExisteException, a nonexistent request is
            // only logged as a warning and the method returns normally. Callers therefore cannot
            // tell that case from success.
            logger.warn("No existe la solicitud", snee);
        }
    }
}
