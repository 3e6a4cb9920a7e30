package net.zenremex.solicitudBusqueda;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.sql.DataSource;

import local.seguridad.InterfaceSesionUsuario;

import net.zenremex.clases.DatosException;
import net.zenremex.solicitudBusqueda.local.ClaseSolicitudBusquedaAlta;
import net.zenremex.solicitudBusqueda.local.ClaseSolicitudBusquedaBaja;
import net.zenremex.solicitudBusqueda.local.ClaseSolicitudBusquedaConsulta;
import net.zenremex.solicitudBusqueda.local.ClaseSolicitudBusquedaModificacion;
import net.zenremex.solicitudBusqueda.local.SolicitudNoExisteException;
import net.zenremex.solicitudBusqueda.util.CtesSolicitudBusqueda;
import net.zenremex.solicitudBusqueda.util.TransformaDatos;
import net.obj.InfoSoli;

import org.apache.log4j.Logger;

import weblogic.jndi.Environment;

/**
 * Fachada del subsistema de Solicitudes de Búsqueda.
 * 
 */
public class SolicitudBusqueda implements CtesSolicitudBusqueda{
	
	/** Clave de la solicitud con la que se ha creado este objeto */
	private String clave;
	
	/** Para generar logs de depuración */
	static Logger logger = Logger.getLogger(SolicitudBusqueda.class);
	
	/** Almacena datos generales de la solicitud */
	private HashMap datosGeneralesSolicitud;
	
	/** Almacena los datos contenidos en la tabla ambitos_solicitudes */
	private ArrayList ambitosBusqueda;
	
	/** Almacena los datos de las capacidades */
	private ArrayList capacidades;
	
	/** Almacena los datos de carnets y certificados profesionales */
	private ArrayList carnesYCertificadosProfesionales;
	
	/** Almacena los datos de conocimientos específicos */
	private ArrayList conocimientosEspecificos;
	
	/** Almacena los datos de criterios de selección */
	private ArrayList criteriosSeleccion;
	
	/** Almacena los datos de discapacidades */
	private ArrayList discapacidades;
	
	/** Almacena los datos de las especialidades formativas */
	private ArrayList especialidadFormativaFO;
	
	/** Almacena los datos de las formaciones regladas */
	private ArrayList formacionRegladaOferta;
	
	/** Almacena los datos de las formaciones requeridas */
	private ArrayList formacionRequeridaOferta;
	
	/** Almacena los datos de idiomas */
	private ArrayList idiomasOferta;
	
	/** Almacena los datos de conocimientos informáticos */
	private ArrayList conocimentosInformaticos;
	
	/** Almacena los datos de itinerancia */
	private ArrayList itinerancia;
	
	/** Almacena los datos de las ocupaciones alternativas */
	private ArrayList ocupacionesAlternativas;
	
	/** Almacena los datos de colectivos de ordenación */
	private ArrayList colectivosOrdenacion;
	
	/** Almacena los datos de colectivos de ordenación priorizados */
	private ArrayList colectivosOrdenacionPriorizacion;
	
	/** Almacena los datos de los permisos de conducción */
	private ArrayList permisosConduccion;
	
	/** Almacena los datos de las plantillas */
	private ArrayList ofertasPlantilla;
	
	/** Almacena los datos de los servicios ofrecidos */
	private ArrayList serviciosOfrecidos;
	
	/** Almacena los datos de los servicios requeridos */
	private ArrayList serviciosRequeridos;
	
	/** Almacena los datos de los servicios iniciados */
	private ArrayList serviciosIniciados;
	
	/** Almacena los datos de los servicios ofrecidos de la version 2 */
	private ArrayList serveisOferts_2;
	
	/** Almacena los datos de los vehículos con los que se dispone */
	private ArrayList vehiculos;
	
	/** Almacena los criterios del sondeo previo (Consulta Previa) */
	private ArrayList criteriosSondeo;
	
	/** Almacena el resultado del sondeo previo (Consulta Previa) que se ha recibido de otro nodo */
	private ArrayList resultadosSondeoEstatal;
	
	/** Almacena los resultados del emparejamiento que se han recibido de otros nodos */
	private ArrayList resultadosEmparejamientoEstatal;

    /** Almacena El Colectivo De Protegidos */
    private ArrayList colProtegido;

    /** Almacena Certificats de professionalitat */
    private ArrayList certificatsProfessionalitat;

    /** Almacena las seves Unitats de Competencia */
    private ArrayList unitatsCompetencia;
    
    /** Almacena los llenguatges de les persones sordes i mutes */
    private ArrayList llenguatgesSordMuts;
    
    /** Almacena los precolectivos Q */
    private ArrayList precolectivosQ;

	/** Indica si se han cargado los datos principales */
	private boolean datosPrincipalesCargados=false;
	
	/** Indica si se han cargado las tablas hijas */
	private boolean tablasHijasCargadas=false;
	
	/** Indica si se han cargado los datos de criterios de sondeo */
	private boolean criteriosSondeoCargados=false;
	
	/** Indica si se han cargado los resultados de sondeo estatal */
	private boolean resultadosSondeoCargados=false;
	
	/** Indica si se han cargado los resultados de emparejamiento estatal */
	private boolean resultadosEmparejamientoCargados=false;
	
	/**
     * Constructor por defecto
     */
	public SolicitudBusqueda() {
	}
	
	/**
     * Carga los datos generales de la solicitud en la clase.
	 * 
     * @param clave clave de la nueva solicitud.
	 * @throws SolicitudNoExisteException cuando no se localiza la solicitud
	 * @throws DatosException cuando hay errores del acceso a BBDD
     */
	public SolicitudBusqueda(String clave) 
		throws SolicitudNoExisteException, DatosException {
		// Only the general data are loaded here. Child tables, sondeo criteria and state results
		// wait until getSolicitud asks for them.
		Connection con=null;
		try {
			con=getConnectionTx();
			
			cargaDatosPrincipales(clave, con);
		}
		finally {
			if (con!=null)
			try {
				con.close();
			} catch (Exception e) {
				// An error while closing is only reported at debug level, so the loaded data are
				// kept and no exception reaches the caller.
				Logger l=Logger.getLogger(getClass().getName());
				if (l.isDebugEnabled()) {
					l.debug(SolicitudBusqueda.class.getName()+"| "+ e.getMessage());
				}
			}
		}
	}
	
	/**
     * Añade a la clase los datos necesarios para insertar una nueva solicitud
	 * 
     * @param isu El interface con los datos del usuario activo
     * @param infoSolicitud Todos los datos de la solicitud.
	 * @param datosReplicados indica si la solicitud se ha recibido de otro nodo
     * @throws DatosException indica si se produce algún error de base de datos.
     */
	public void create(InterfaceSesionUsuario isu, InfoSoli infoSolicitud, boolean datosReplicados) throws
		DatosException {
		
		// Clearing also resets every loaded flag to false. After an alta, a later getSolicitud
		// therefore reloads everything from the database by the new key instead of reusing the
		// lists kept for the insert.
		limpiarClase();
		Connection con=null;
        try {
            // Carga solamente los datos necesarios para el alta en la clase.
            cargaDatosAlta(infoSolicitud, datosReplicados);
            // Abre la conexión
            con = getConnectionTx();
            // Inserta la solicitud y obtiene la clave generada.
			ClaseSolicitudBusquedaAlta claseAlta=new ClaseSolicitudBusquedaAlta(con);
			// The key is generated by this insert, and every child insert below uses it, so this
			// call must stay first.
			clave=claseAlta.insertaSolicitudBusqueda(datosGeneralesSolicitud, fechaAhora(),
				getUsuarioAuditoria(isu), datosReplicados);
			if (logger.isDebugEnabled())
				logger.debug("El id generado de la nueva solicitud es "+clave);
			claseAlta.insertaAmbitosBusqueda(clave, ambitosBusqueda);
			claseAlta.insertaCriteriosSeleccion(clave, criteriosSeleccion);
			claseAlta.insertaColectivosOrdenacion(clave, colectivosOrdenacion);
			claseAlta.insertaColectivosOrdPrio(clave, colectivosOrdenacionPriorizacion);
			claseAlta.insertaOfertasPlantilla(clave, ofertasPlantilla);
			// A request received from another node only stores its general data and the five
			// groups above. The groups below are filled by cargaDatosAlta only when the request is
			// not replicated, so they must be inserted under the same condition.
			if (!datosReplicados) {
				claseAlta.insertaCapacidades(clave, capacidades);
				claseAlta.insertaCarnesYCertificadosProfesionales(clave, carnesYCertificadosProfesionales);
				claseAlta.insertaConocimientosEspecificos(clave, conocimientosEspecificos);
				claseAlta.insertaDiscapacidades(clave, discapacidades);
				claseAlta.insertaEspecialidadesFormativasFO(clave, especialidadFormativaFO);
				claseAlta.insertaFormacionesRegladasOferta(clave, formacionRegladaOferta);
				claseAlta.insertaFormacionesRequeridasOferta(clave, formacionRequeridaOferta);
				claseAlta.insertaIdiomasOferta(clave, idiomasOferta);
				claseAlta.insertaConocimentosInformaticos(clave, conocimentosInformaticos);
				claseAlta.insertaItinerancias(clave, itinerancia);
				claseAlta.insertaOcupacionesAlternativas(clave, ocupacionesAlternativas);
				claseAlta.insertaPermisosConduccion(clave, permisosConduccion);
				claseAlta.insertaServiciosOfrecidos(clave, serviciosOfrecidos);
				claseAlta.insertaServiciosRequeridos(clave, serviciosRequeridos);
				claseAlta.insertaServiciosIniciados(clave, serviciosIniciados);
				claseAlta.insertaServeisOferts_2(clave, serveisOferts_2);
				claseAlta.insertaVehiculos(clave, vehiculos);
				claseAlta.insertaCriteriosSondeo(clave, criteriosSondeo);
				claseAlta.insertaColectivosProtegidos(clave, colProtegido);
				claseAlta.insertaCertificatsProfessionalitat(clave, certificatsProfessionalitat);
				claseAlta.insertaUnitatsCompetencia(clave, unitatsCompetencia);
				claseAlta.insertaPrecolectivosQ(clave, precolectivosQ);
				claseAlta.insertaLlenguatges(clave, llenguatgesSordMuts);
			}
        } catch (DatosException de) {
            throw de;
		} finally {
			try {
				con.close();
			} catch (Exception e) {
                if (logger.isDebugEnabled()) {
					logger.debug(getClass().getName()+"| "+e.getMessage());
				}
			}
		}
	}

	/** 
	 * Devuelve la clave de la solicitud con la que se creó este objeto
     * 
	 * @return la clave de la solicitud con la que se ha creado este objeto
	 */
	public String getClave() {
		return clave;
	}

	/** 
	 * Devuelve todos los datos de la solicitud almacenados en la clase.
     * Si no están cargados los datos del resto de tablas de base de datos,
     * los irá cargando según vayan siendo necesarios.
	 * 
     * @param isu el objeto con los datos del usuario en sesión
     * @return todos los datos de la solicitud
	 * @throws DatosException indica si se produce algún error de base de datos
     * @throws SolicitudNoExisteException si no existe la solicitud consultada
	 */
	public InfoSoli getSolicitud(InterfaceSesionUsuario isu) 
		throws SolicitudNoExisteException, DatosException{
		
		InfoSoli infoSoli=new InfoSoli();
		infoSoli.setInterfaceTV(isu);
		Connection con=null;
		try {
			// Each part is loaded only if it is not in memory yet. The connection is opened at the
			// first missing part and shared by the rest, so on a fully loaded object no connection
			// is opened at all.
			if (!datosPrincipalesCargados) {
				con=(con==null)?getConnectionTx():con;
				cargaDatosPrincipales(clave, con);
			}
			if (!tablasHijasCargadas) {
				con=(con==null)?getConnectionTx():con;
				cargaDatosTablasHijas(clave, con);
			}
			if (!criteriosSondeoCargados) {
				con=(con==null)?getConnectionTx():con;
				cargaDatosSondeo(clave, con);
			}
			if (!resultadosSondeoCargados) {
				con=(con==null)?getConnectionTx():con;
				cargaResultadosSondeo(clave, con);
			}
			if (!resultadosEmparejamientoCargados) {
				con=(con==null)?getConnectionTx():con;
				cargaResultadosEmparejamiento(clave, con);
			}
		}
		finally {
			try {
				// The connection stays null when every part was already cached.
				if (con!=null) con.close();
			} catch (Exception e) {
				logger.error("Error al cerrar la conexión",e);
			}
		}
		infoSoli.putAll(datosGeneralesSolicitud);
		infoSoli.setAmbitoBusqueda(ambitosBusqueda);
		infoSoli.setCapacidades(capacidades);
		infoSoli.setCertificadosProfesionales(carnesYCertificadosProfesionales);
		infoSoli.setConocimientosEspecificos(conocimientosEspecificos);
		infoSoli.setCriteriosSeleccion(criteriosSeleccion);
		infoSoli.setDiscapacidades(discapacidades);
		infoSoli.setEspecialidadFormativa(especialidadFormativaFO);
		infoSoli.setFormacionReglada(formacionRegladaOferta);
		infoSoli.setFormacionRequerida(formacionRequeridaOferta);
		infoSoli.setIdiomas(idiomasOferta);
		infoSoli.setConocimientosInformaticos(conocimentosInformaticos);
		infoSoli.setItinerancia(itinerancia);
		infoSoli.setOcupacionesAlternativas(ocupacionesAlternativas);
		infoSoli.setColectivosOrdenacion(colectivosOrdenacion);
		infoSoli.setColectivosPriorizacion(colectivosOrdenacionPriorizacion);
		infoSoli.setPermisosConducir(permisosConduccion);
		infoSoli.setPlantillas(ofertasPlantilla);
		infoSoli.setServiciosOfrecidos(serviciosOfrecidos);
		infoSoli.setServiciosRecibidos(serviciosRequeridos);
		infoSoli.setServiciosIniciados(serviciosIniciados);
		infoSoli.setServeisOferts_2(serveisOferts_2);
		infoSoli.setVehiculosDisponibles(vehiculos);
		infoSoli.setCriteriosConsultaPrevia(criteriosSondeo);
		infoSoli.setResultadosSondeoEstatal(resultadosSondeoEstatal);
		infoSoli.setResultadosEmparejamientoEstatal(resultadosEmparejamientoEstatal);
		infoSoli.setColectivosProtegidos(colProtegido); // Colectivos Protegidos
		infoSoli.setCertificatsProfessionalitat(certificatsProfessionalitat); // Certificados
		infoSoli.setUnitatsCompetencia(unitatsCompetencia); //unidades competencia
		infoSoli.setLlenguatges(llenguatgesSordMuts); //llenguatge personas sordas/mudas
		return infoSoli;
	}

	/** 
	 * Devuelve los datos de la solicitud que se usan en el proceso de consulta previa.
	 * 
     * @param isu el objeto con los datos del usuario en sesión
     * @return las cantidades de la solicitud y los criterios de consulta previa
	 * @throws DatosException si se produce algún error de base de datos
	 */
	public InfoSoli getNumCanReservaConvYPond(InterfaceSesionUsuario isu) 
		throws DatosException{
		
		// This method does not load the general data. They must already be in memory, as after the
		// constructor that takes a key.
		InfoSoli infoSoli=new InfoSoli();
		infoSoli.setInterfaceTV(isu);
		infoSoli.put("CAM_SOL_SOL_CAN_RES",datosGeneralesSolicitud.get("CAM_SOL_SOL_CAN_RES"));
		infoSoli.put("CAM_SOL_SOL_CAN_CON",datosGeneralesSolicitud.get("CAM_SOL_SOL_CAN_CON"));
		infoSoli.put("CAM_SOL_SOL_CAN_PON",datosGeneralesSolicitud.get("CAM_SOL_SOL_CAN_PON"));
		infoSoli.put("CAM_SOL_SOL_CAN_OBL_VIN",datosGeneralesSolicitud.get("CAM_SOL_SOL_CAN_OBL_VIN"));
		Connection con=null;
		// Carga de base de datos los criterios de sondeo
		if (!criteriosSondeoCargados) {
			try {
				con=getConnectionTx();
				cargaDatosSondeo(clave, con);
			}
			finally {
				try {
					con.close();
				} catch (Exception e) {
					logger.error("Error al cerrar la conexión",e);
				}
			}
		}
		infoSoli.setCriteriosConsultaPrevia(criteriosSondeo);

		return infoSoli;
	}
	
	/** 
	 * Añade a la base de datos y a la clase los resultados del emparejamiento
	 * estatal contenidos en AGR_SOLI_RES_EMP_EST.
	 * 
	 * @param isu los datos de la sesión
	 * @param infoSoli la solicitud con los resultados
	 * @throws DatosException si se produce algún error de base de datos
	 */
	public void insertaResultadosEmparejamientoEstatal(InterfaceSesionUsuario isu, InfoSoli infoSoli) throws DatosException {
		Connection con=null;
		try {
			// The key comes from the incoming request and replaces the key this object held.
			clave=(String)infoSoli.get("CAM_SOL_SEC");
			// Pongo todos los resultados del emparejamiento.
			resultadosEmparejamientoEstatal=(ArrayList)infoSoli.get("AGR_SOLI_RES_EMP_EST");
			con=getConnectionTx();
			ClaseSolicitudBusquedaAlta claseAlta=new ClaseSolicitudBusquedaAlta(con);
			// Audit data are the current time and the session user's id.
			claseAlta.insertaResultadosEmparejamientoEstatal(clave, resultadosEmparejamientoEstatal, fechaAhora(), isu.getIdUsuario());
		}
        catch (DatosException de) {
			logger.error("Ha habido un error en la inserción de resultados de emparejamiento estatal.", de);
            throw de;
        } finally {
			try {
				con.close();
			} catch (Exception e) {
				logger.error("Error al cerrar la conexión",e);
			}
		}
	}
	
	/**
	 * Adds to the database and to this object the state sondeo results carried in
	 * AGR_SOLI_RES_SON_EST, taking the key from CAM_SOL_SEC.
	 */
	public void insertaResultadosSondeoEstatal(InterfaceSesionUsuario isu, InfoSoli infoSoli) throws DatosException {
		Connection con=null;
		try {
			clave=(String)infoSoli.get("CAM_SOL_SEC");
			// Pongo todos los resultados del sondeo.
			resultadosSondeoEstatal=(ArrayList)infoSoli.get("AGR_SOLI_RES_SON_EST");
			con=getConnectionTx();
			ClaseSolicitudBusquedaAlta claseAlta=new ClaseSolicitudBusquedaAlta(con);
			claseAlta.insertaResultadosSondeoEstatal(clave, resultadosSondeoEstatal, fechaAhora(), isu.getIdUsuario());
		}
        catch (DatosException de) {
			logger.error("Ha habido un error en la inserción de resultados de emparejamiento estatal.", de);
            throw de;
        } finally {
			try {
				con.close();
			} catch (Exception e) {
				logger.error("Error al cerrar la conexión",e);
			}
		}
	}
	
	/** 
	 * Modifica el estado de una solicitud (aceptar,anular,...).
	 * 
	 * @param isu la interfaz de sesión del usuario
	 * @param oInfoSoli la solicitud con los resultados
	 * @throws DatosException la excepción que indica problemas de acceso a la BBDD
	 */
	public void modificaEstadoSolicitud(InterfaceSesionUsuario isu, InfoSoli oInfoSoli) throws DatosException {
		Connection con=null;
		try {
			// The key comes from the incoming request and replaces the key this object held.
			clave=(String)oInfoSoli.get("CAM_SOL_SEC");
			// The cached general data take the new state so later reads through this object see it
			// without a reload. The general data must already be in memory.
			datosGeneralesSolicitud.put("CAM_SOL_SOL_ESTADO",oInfoSoli.get("CAM_SOL_SOL_ESTADO"));
			con=getConnectionTx();
			ClaseSolicitudBusquedaModificacion claseModifica=new ClaseSolicitudBusquedaModificacion(con);
			// The whole incoming request is passed on, and the modification class reads the key
			// and state from it.
			claseModifica.modificaEstadoSolicitud(oInfoSoli, fechaAhora(),isu.getIdUsuario());
		}
		catch (DatosException de) {
			logger.error("Ha habido un error en la inserción de resultados de emparejamiento estatal.", de);
            throw de;
        } finally {
			try {
				con.close();
			} catch (Exception e) {
				logger.error("Error al cerrar la conexión",e);
			}
		}
	}
	
	
	/** Elimina un resultado de emparejamiento.
	 * 
	 * @param isu Información de la sesión de usuario
	 * @param infoSoli Información de la solicitud con el resultado a eliminar.
	 * @throws DatosException si se produce algún error en la base de datos
	 */
	public void borraResultadoEmparejamientoEstatal(InterfaceSesionUsuario isu, InfoSoli infoSoli) throws
			DatosException {
		// Se usa el primer resultado de emparejamiento de infoSoli. Si los resultados no están
		// cargados se cargan, y luego se borra el resultado de la base de datos.
		Connection con=null;
		try {
			// Only the first result in the incoming list is used, so the list must hold at least
			// one entry.
			List listResuEmparejamientos=(ArrayList)infoSoli.get("AGR_SOLI_RES_EMP_EST");
			Map resultadoEmparejamiento=(HashMap)listResuEmparejamientos.get(0);
			// CAM_SEMP_ORD_DEM identifies the result to delete within this request's results.
			String ordenResultadoABorrar=(String)resultadoEmparejamiento.get("CAM_SEMP_ORD_DEM");
			con=getConnectionTx();
			if (!resultadosEmparejamientoCargados) {
				ClaseSolicitudBusquedaConsulta claseConsulta=new ClaseSolicitudBusquedaConsulta(con);
				clave=(String)infoSoli.get("CAM_SOL_SEC");
				resultadosEmparejamientoEstatal=(ArrayList)claseConsulta.consultaResultadosEmparejamientoEstatal(clave);
			}
			// The result is looked up in the loaded list first. If it is not found, the
			// DatosException is thrown before any row is touched.
			int indiceEnList=getIndiceResultadoEmparejamientoEnList(ordenResultadoABorrar);
			if (indiceEnList==-1) throw new DatosException("No se ha encontrado el resultado a eliminar");
			// The in-memory list is updated before the database row is deleted.
			resultadosEmparejamientoEstatal.remove(indiceEnList);
			ClaseSolicitudBusquedaBaja claseBaja=new ClaseSolicitudBusquedaBaja(con);
			claseBaja.borraResultadoEmparejamiento(clave, ordenResultadoABorrar);
		}
        catch (DatosException de) {
            throw de;
		} finally {
			try {
				con.close();
			} catch (Exception e) {
			    logger.error("Error al cerrar la conexión",e);
			}
		}
	}
	
	/** Modifica un resultado de emparejamiento.
	 * 
	 * @param isu Información de la sesión de usuario
	 * @param infoSoli Información de la solicitud con el resultado enviado.
	 * @throws DatosException si se produce algún error en la base de datos
	 */
	public void modificaResultadoEmparejamientoEstatal(InterfaceSesionUsuario isu, InfoSoli infoSoli) throws
			DatosException {
		Connection con=null;
		try {
			List listResuEmparejamientos=(ArrayList)infoSoli.get("AGR_SOLI_RES_EMP_EST");
			// As in the delete, only the first incoming result is used. It supplies both the order
			// that identifies the target and the new state.
			Map resultadoEmparejamiento=(HashMap)listResuEmparejamientos.get(0);
			// Se modifica con el estado que trae el resultado.
			String ordenResultadoAModificar=(String)resultadoEmparejamiento.get("CAM_SEMP_ORD_DEM");
			String nuevoEstado=(String)resultadoEmparejamiento.get("CAM_SEMP_EST");
			con=getConnectionTx();
			if (!resultadosEmparejamientoCargados) {
				ClaseSolicitudBusquedaConsulta claseConsulta=new ClaseSolicitudBusquedaConsulta(con);
				clave=(String)infoSoli.get("CAM_SOL_SEC");
				resultadosEmparejamientoEstatal=(ArrayList)claseConsulta.consultaResultadosEmparejamientoEstatal(clave);
			}
			// The target must already be among the cached results. A -1 stops the change before
			// any row is changed.
			int indiceEnList=getIndiceResultadoEmparejamientoEnList(ordenResultadoAModificar);
			if (indiceEnList==-1) throw new DatosException("No se ha encontrado el resultado a eliminar");
			Map resultadoAModificar=(HashMap)resultadosEmparejamientoEstatal.get(indiceEnList);
			// Only CAM_SEMP_EST of the cached entry is changed, so memory matches the state
			// written below.
			resultadoAModificar.put("CAM_SEMP_EST", nuevoEstado);
			ClaseSolicitudBusquedaModificacion claseModifica=new ClaseSolicitudBusquedaModificacion(con);
			claseModifica.modificaEstadoResultadoEmparejamiento(clave, ordenResultadoAModificar,
				nuevoEstado, fechaAhora(), isu.getIdUsuario());
		}
        catch (DatosException de) {
            throw de;
		} finally {
			try {
				con.close();
			} catch (Exception e) {
                logger.error("Error al cerrar la conexión",e);
			}
		}
	}

	/**
	 * Devuelve un objeto conexión con los datos de acceso al datasource obtenido de las
	 * propiedades, sin autocommit.
	 * 
	 * @return la conexión con la base de datos
	 * @throws DatosException cuando se produce algún error en la obtención de conexión con la base
	 *	  de datos
	 */
	private Connection getConnectionTx() throws DatosException {
		// The named property must hold the JNDI name of the transactional datasource.
		return getDatasourceConnection(PROPERTY_DATASOURCE_TX);
	}

	/**
	 * Obtiene una conexión con el datasource cuyo nombre se obtiene de la propiedad datasourceProperty
	 * del entorno.
	 * 
	 * @param datasourceProperty nombre de la propiedad de la que se obtiene el nombre del datasource
	 * @return un objeto conexión, sin autocommit 
	 * @throws DatosException cuando se produce algún error en la obtención de conexión con la base
	 *	  de datos
	 */
	private Connection getDatasourceConnection(String datasourceProperty) throws DatosException {
		Context context = null;
		try {
			// The initial context comes from WebLogic's Environment, so the lookup resolves names
			// in the server's JNDI tree. It is closed once the datasource has given the connection.
			context = (new Environment()).getInitialContext();
			// The system property holds the JNDI name of the datasource, not the datasource
			// itself.
			String datasourceName=System.getProperty(datasourceProperty);
 			if (logger.isDebugEnabled()) {
				logger.debug("Propiedad "+datasourceProperty+" = "+datasourceName);
			}
		
			DataSource ds = (DataSource)context.lookup(datasourceName);
			Connection conexionBD = ds.getConnection();
			// With autocommit off, every statement on this connection belongs to one transaction
			// until it is committed or rolled back.
			conexionBD.setAutoCommit(false);
			return conexionBD;
		}
		catch(NamingException ne) {
			// Both naming and SQL errors reach the caller as a DatosException that carries only
			// the original message. The original exception is logged here.
			logger.error(ne);
			throw new DatosException(ne.getMessage());
		} catch (SQLException sqle) {
			logger.error(sqle);
			throw new DatosException(sqle.getMessage());
		} finally {
			try {
				if (context != null) context.close();
			} catch (NamingException ne) {
				logger.error(ne);
			}
		}
	}

	/**
	 * Limpia los objetos de la clase (tablas hijas de la solicitud)
	 */
	private void limpiarClase() {
		// The loaded flags are reset together with the data, so each part is read again the next
		// time it is needed.
		clave=null;
		datosGeneralesSolicitud=null;
		ambitosBusqueda=null;
		capacidades=null;
		carnesYCertificadosProfesionales=null;
		conocimientosEspecificos=null;
		criteriosSeleccion=null;
		discapacidades=null;
		especialidadFormativaFO=null;
		formacionRegladaOferta=null;
		formacionRequeridaOferta=null;
		idiomasOferta=null;
		conocimentosInformaticos=null;
		itinerancia=null;
		ocupacionesAlternativas=null;
		colectivosOrdenacion=null;
		colectivosOrdenacionPriorizacion=null;
		permisosConduccion=null;
		ofertasPlantilla=null;
		serviciosOfrecidos=null;
		serviciosRequeridos=null;
		serviciosIniciados=null;
		serveisOferts_2=null;
		vehiculos=null;
		criteriosSondeo=null;
		resultadosSondeoEstatal=null;
		resultadosEmparejamientoEstatal=null;
		colProtegido=null;
		certificatsProfessionalitat=null;
		unitatsCompetencia=null;
		datosPrincipalesCargados=false;
		tablasHijasCargadas=false;
		criteriosSondeoCargados=false;
		resultadosSondeoCargados=false;
		resultadosEmparejamientoCargados=false;
	}
	
	/**
	 * Carga en la clase los datos contenidos en la hoja infoSoli necesarios
	 * para el alta de una solicitud en base de datos.
	 * 
	 * @param infoSolicitud la información a cargar en la clase.
	 * @param replicado indica si la solicitud ha sido enviada por otro nodo
	 */
	private void cargaDatosAlta(InfoSoli infoSolicitud, boolean replicado) {
		// HashMap.clone is a shallow copy, so this object gets its own map of general data while
		// sharing the value objects.
		datosGeneralesSolicitud=(HashMap)TransformaDatos.obtenDatosGeneralesAltaSoli(infoSolicitud).clone();
		// Entries marked deleted are dropped before the insert.
		ambitosBusqueda=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_AMB_BUS_DEM"));
		criteriosSeleccion=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_CRI_SEL"));
		colectivosOrdenacion=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_ORD_COLE"));
		colectivosOrdenacionPriorizacion=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_ORD_COLE_PRIO"));
		ofertasPlantilla=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_PLAN_GRUP"));
		if (!replicado) {
			capacidades=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_CAPA"));
			carnesYCertificadosProfesionales=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_CARN")); /*Carnets y certificados*/
			conocimientosEspecificos=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_CONO_ESPE"));
			discapacidades=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_DISC"));
			especialidadFormativaFO=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_ESPE_FORM")); /*Especialidades*/
			formacionRegladaOferta=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_FORM_REGL"));
			formacionRequeridaOferta=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_FORM_REQU"));
			idiomasOferta=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_IDIO"));
			conocimentosInformaticos=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_INFO")); /*C.informatico*/
			itinerancia=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_ITIN"));
			ocupacionesAlternativas=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_OCUP_ALTE"));
			permisosConduccion=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_PERM_COND"));
			serviciosOfrecidos=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_SERV_OFRE")); /*Servicios ofrecidos*/
			serviciosRequeridos=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_SERV_REQU")); /*Servicios requeridos*/
			serviciosIniciados=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_SERV_INIC")); /*servicios iniciados*/
			serveisOferts_2=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_SERV_OFER2")); /*Servicios ofrecidos v2*/
			vehiculos=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_VEHI"));
			criteriosSondeo=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_CRIT_SOND"));
			colProtegido=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_CAN_COL_PRO"));
            certificatsProfessionalitat=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_CER_PRO"));
            unitatsCompetencia=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_SOLI_UNI_COM"));
            // Precolectivos Q are read through their own getter rather than by key.
            precolectivosQ=obtenerNoBorrados((ArrayList)infoSolicitud.getPrecolectiusQ());
            llenguatgesSordMuts=obtenerNoBorrados((ArrayList)infoSolicitud.get("AGR_PFS_SORD_MUTS"));
		}
	}

	/** 
	 * Carga los datos generales de la solicitud en un objeto HashMap.
     * 
     * @param clave el id de la solicitud
     * @param con la conexion BD
     * @throws SolicitudNoExisteException si no existe una solicitud con ese id	
	 * @throws DatosException cuando hay algún error accediendo a la BBDD
	 */
	private void cargaDatosPrincipales(String clave, Connection con)
			throws SolicitudNoExisteException, DatosException {
		try {
            ClaseSolicitudBusquedaConsulta claseConsulta =
                    new ClaseSolicitudBusquedaConsulta(con);
            // The key is recorded before the query runs, so it is set even if the query fails.
            this.clave=clave;
			datosGeneralesSolicitud =
                    claseConsulta.consultaDatosGenerales(clave);
			// The flag is set only after the query returns. If it throws, the flag stays false and
			// the next getSolicitud tries again.
			datosPrincipalesCargados=true;
		} catch (DatosException de) {
			throw de;
        } catch (SolicitudNoExisteException dnee) {
            throw dnee;
        }
	}

	/** 
	 * Carga los resultados del sondeo previo (Consulta Previa) ya hechos.
	 * 
	 * @param clave la clave de la solicitud
	 * @param con la conexión BBDD
	 * @throws DatosException  cuando hay algún problema accediendo a la BBDD
	 */
	private void cargaResultadosSondeo(String clave, Connection con)
			throws DatosException{
		try {
			ClaseSolicitudBusquedaConsulta claseConsulta=new ClaseSolicitudBusquedaConsulta(con);
			// Every loader records the key it used, keeping this object tied to the request whose
			// data it holds.
			this.clave=clave;
			resultadosSondeoEstatal=(ArrayList)claseConsulta.consultaResultadosSondeoEstatal(clave);
			resultadosSondeoCargados=true;
		}
		catch (DatosException de) {
			throw de;
		}
	}

	/** 
	 * Carga los resultados del emparejamiento recibidos desde el estatal ya hechos.
	 * 
	 * @param clave la clave de la solicitud
	 * @param con la conexión BBDD
	 * @throws DatosException  cuando hay algún problema accediendo a la BBDD
	 */
	private void cargaResultadosEmparejamiento(String clave, Connection con)
			throws DatosException{
		try {
			ClaseSolicitudBusquedaConsulta claseConsulta=new ClaseSolicitudBusquedaConsulta(con);
			this.clave=clave;
			resultadosEmparejamientoEstatal=(ArrayList)claseConsulta.consultaResultadosEmparejamientoEstatal(clave);
			resultadosEmparejamientoCargados=true;
		}
		catch (DatosException de) {
			throw de;
		}
	}
    
	/** Carga los datos de las tablas hijas de la solicitud de búsqueda.
	 * 
	 * @param clave clave de la solicitud de búsqueda
	 * @param con conexión base de datos
	 * @throws DatosException si existe algún error
	 */
	private void cargaDatosTablasHijas(String clave, Connection con) 
			throws DatosException {
		try {
			ClaseSolicitudBusquedaConsulta claseConsulta=new ClaseSolicitudBusquedaConsulta(con);
			this.clave=clave;
      ambitosBusqueda=claseConsulta.consultaAmbitosBusqueda(clave);
      capacidades=claseConsulta.consultaCapacidades(clave);
      carnesYCertificadosProfesionales=claseConsulta.consultaCarnesYCert(clave);
      conocimientosEspecificos=claseConsulta.consultaConocimientos(clave);
      criteriosSeleccion=claseConsulta.consultaCriterioSeleccion(clave);
      discapacidades=claseConsulta.consultaDiscapacidades(clave);
      especialidadFormativaFO=claseConsulta.consultaEspecialidad(clave);
      formacionRegladaOferta=claseConsulta.consultaFormacionReglada(clave);
      formacionRequeridaOferta=claseConsulta.consultaFormacionRequerida(clave);
      idiomasOferta=claseConsulta.consultaIdiomas(clave);
      conocimentosInformaticos=claseConsulta.consultaInformaticos(clave);
      itinerancia=claseConsulta.consultaItinerancia(clave);
      ocupacionesAlternativas=claseConsulta.consultaOcupAlternativas(clave);
      colectivosOrdenacion=claseConsulta.consultaColectivosOrdenacion(clave);
      colectivosOrdenacionPriorizacion=claseConsulta.consultaColectivosOrdenPrio(clave);
      permisosConduccion=claseConsulta.consultaPermisosConduccion(clave);
      ofertasPlantilla=claseConsulta.consultaOfertasPlantilla(clave);
      serviciosOfrecidos=claseConsulta.consultaServiciosOfrecidos(clave);
      serviciosRequeridos=claseConsulta.consultaServiciosReq(clave);
      serviciosIniciados=claseConsulta.consultaServiciosIni(clave);
      serveisOferts_2=claseConsulta.consultaServeisOfe_2(clave);
      vehiculos=claseConsulta.consultaVehiculos(clave);
      colProtegido=claseConsulta.consultaColectivosProtegidos(clave);
      certificatsProfessionalitat=claseConsulta.consultaCertificatsProfessionalitat(clave);
      unitatsCompetencia=claseConsulta.consultaUnitatsCompetencia(clave);
      llenguatgesSordMuts=claseConsulta.consultaLlenguatges(clave);
			// The flag is set only when all child queries succeed. A failure part way leaves some
			// lists already replaced but the flag false, so the next getSolicitud reloads every
			// child table.
			tablasHijasCargadas=true;
		}
		catch (DatosException de) {
			throw de;
		}
	}
    
	/** Carga en memoria los criterios de consulta de sondeo previo.
	 * 
	 * @param clave clave de la solicitud
	 * @param con Conexión a la base de datos
	 * @throws DatosException si existe algún error accediendo a la BBDD
	 */
	private void cargaDatosSondeo(String clave, Connection con) 
			throws DatosException {
		try {
			ClaseSolicitudBusquedaConsulta claseConsulta=new ClaseSolicitudBusquedaConsulta(con);
			this.clave=clave;
			criteriosSondeo=claseConsulta.consultaCriteriosSondeo(clave);
			criteriosSondeoCargados=true;
		}
		catch (DatosException de) {
			throw de;
		}
	}
    
	/** Obtiene un índice donde se encuentra la información de un resultado de
	 * emparejamiento a partir del orden de demanda.
	 * 
	 * @param sol_ord es el valor del campo CAM_SEMP_ORD_DEM del resultado de emparejamiento.
	 * @return el indice del resultado, -1 si no está encontrado.
	 */
	private int getIndiceResultadoEmparejamientoEnList(String sol_ord) {
		// No loaded list means nothing can match.
		if (resultadosEmparejamientoEstatal==null) return -1;
		int indice=-1;
		for (int i=0; i<resultadosEmparejamientoEstatal.size();  i++) {
			Map resultadoActual=(HashMap)resultadosEmparejamientoEstatal.get(i);
			String ordenResultadoActual=(String)resultadoActual.get("CAM_SEMP_ORD_DEM");
			// The first entry with the same order wins. Any later duplicates are never reached.
			if (ordenResultadoActual.equals(sol_ord)) {
				indice=i;
				break;
			}
		}
		return indice;
	}
    
	/** Obtiene los datos de las tablas hijas que no hayan sido borrados (con estado=2)
	 * 
	 * @param datosHijos el conjunto total de datos recuperados de la BBDD
	 * @return los datos de las tablas hijas con estado distinto de "2", o null si no hay datos
	 */
	private ArrayList obtenerNoBorrados(ArrayList datosHijos) {
		// A null group gives null, not an empty list, so the insert methods receive null for
		// groups the request does not carry. For example, entries with CAM_ESTADO null, "1" and
		// "2" give a list holding the first two.
		if (null==datosHijos) return null;
		ArrayList noBorrados=new ArrayList();
		for (int i=0; i<datosHijos.size(); i++) {
			Map datoHijo=(Map)datosHijos.get(i);
			String estadoHijo=(String)datoHijo.get("CAM_ESTADO");
			// An entry without a state counts as not deleted. Only the exact string "2" is
			// dropped.
			if (estadoHijo==null || !estadoHijo.equals("2"))
				noBorrados.add(datoHijo);
		}
		return noBorrados;
	}
	
	/** Obtiene el identificador de usuario para auditoría.
	 * 
	 * @param isu contiene la información del usuario en sesión.
	 * @return el identificador del usuario en sesión.
	 */
	private String getUsuarioAuditoria(InterfaceSesionUsuario isu) {
		// Auditing uses the session user's id as it stands.
		return isu.getIdUsuario();
	}
	
	/**
	 * The timestamp has millisecond precision and is used as the audit date on inserts and
	 * modifications.
	 */
	private Timestamp fechaAhora() {
		Date fechaSistema=new Date();
		return new Timestamp(fechaSistema.getTime());
	}
	
	/**
	 * Modifica el estado de las demandas indicadas del sondeo de una solicitud.
	 * Los errores de base de datos no se propagan.
	 */
	public void modificarEstadoDemandaSondeo(InterfaceSesionUsuario isu, String solSec, Integer[] perCods, String estado) throws 
	DatosException {
		Connection con=null;
		try {
			// The given sequence becomes this object's key for later calls.
			clave=solSec;
			con=getConnectionTx();
			ClaseSolicitudBusquedaModificacion claseModifica=new ClaseSolicitudBusquedaModificacion(con);
			claseModifica.modificarEstadoDemandaSondeo(solSec, perCods, estado);
		}
		catch (DatosException de) {
			// El error se ignora.
		} finally {
			if (con!=null)
			try {
				con.close();
			} catch (Exception e) {
				logger.error("Error al cerrar la conexión",e);
			}
		}
	}
}
