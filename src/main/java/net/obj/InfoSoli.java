/*
 * Holds one search request as a raw map: general values sit under CAM_ keys, and each child group
 * sits as a List under a fixed AGR_ key, written by the setters and read back by the few getters.
 * Errors collected with addError live in the map under ERRORES. The user session is kept in a
 * field instead, so map copies such as putAll do not carry it.
 */
package net.obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import local.seguridad.InterfaceSesionUsuario;

/**
 * Datos de una solicitud de búsqueda: sus datos generales bajo claves CAM_ y cada grupo de
 * datos hijos como lista bajo su clave AGR_, la misma que lee SolicitudBusqueda al dar de alta.
 * Los errores se guardan en el propio mapa, así que viajan con él al copiarlo con putAll.
 */
public class InfoSoli extends HashMap
{
	/**
	 * ERRORES does not start with CAM_, so TransformaDatos.obtenDatosGeneralesAltaSoli leaves the
	 * errors out of the general data.
	 */
	private static final String ERRORES="ERRORES";

	private InterfaceSesionUsuario interfaceTV;

	public void setInterfaceTV(InterfaceSesionUsuario isu) { interfaceTV=isu; }

	public void setAmbitoBusqueda(List datos) { put("AGR_SOLI_AMB_BUS_DEM",datos); }
	public void setCriteriosSeleccion(List datos) { put("AGR_SOLI_CRI_SEL",datos); }
	public void setColectivosOrdenacion(List datos) { put("AGR_SOLI_ORD_COLE",datos); }
	public void setColectivosPriorizacion(List datos) { put("AGR_SOLI_ORD_COLE_PRIO",datos); }
	public void setPlantillas(List datos) { put("AGR_SOLI_PLAN_GRUP",datos); }
	public void setCapacidades(List datos) { put("AGR_SOLI_CAPA",datos); }
	public void setCertificadosProfesionales(List datos) { put("AGR_SOLI_CARN",datos); }
	public void setConocimientosEspecificos(List datos) { put("AGR_SOLI_CONO_ESPE",datos); }
	public void setDiscapacidades(List datos) { put("AGR_SOLI_DISC",datos); }
	public void setEspecialidadFormativa(List datos) { put("AGR_SOLI_ESPE_FORM",datos); }
	public void setFormacionReglada(List datos) { put("AGR_SOLI_FORM_REGL",datos); }
	public void setFormacionRequerida(List datos) { put("AGR_SOLI_FORM_REQU",datos); }
	public void setIdiomas(List datos) { put("AGR_SOLI_IDIO",datos); }
	public void setConocimientosInformaticos(List datos) { put("AGR_SOLI_INFO",datos); }
	public void setItinerancia(List datos) { put("AGR_SOLI_ITIN",datos); }
	public void setOcupacionesAlternativas(List datos) { put("AGR_SOLI_OCUP_ALTE",datos); }
	public void setPermisosConducir(List datos) { put("AGR_SOLI_PERM_COND",datos); }
	public void setServiciosOfrecidos(List datos) { put("AGR_SOLI_SERV_OFRE",datos); }
	public void setServiciosRecibidos(List datos) { put("AGR_SOLI_SERV_REQU",datos); }
	public void setServiciosIniciados(List datos) { put("AGR_SOLI_SERV_INIC",datos); }
	public void setServeisOferts_2(List datos) { put("AGR_SOLI_SERV_OFER2",datos); }
	public void setVehiculosDisponibles(List datos) { put("AGR_SOLI_VEHI",datos); }
	public void setCriteriosConsultaPrevia(List datos) { put("AGR_SOLI_CRIT_SOND",datos); }
	public void setColectivosProtegidos(List datos) { put("AGR_CAN_COL_PRO",datos); }
	public void setCertificatsProfessionalitat(List datos) { put("AGR_SOLI_CER_PRO",datos); }
	public void setUnitatsCompetencia(List datos) { put("AGR_SOLI_UNI_COM",datos); }
	public void setLlenguatges(List datos) { put("AGR_PFS_SORD_MUTS",datos); }
	public void setResultadosSondeoEstatal(List datos) { put("AGR_SOLI_RES_SON_EST",datos); }
	public List getResultadosSondeoEstatal() { return (List)get("AGR_SOLI_RES_SON_EST"); }
	public void setResultadosEmparejamientoEstatal(List datos) { put("AGR_SOLI_RES_EMP_EST",datos); }
	/**
	 * No setter writes AGR_SOLI_Q_COLE, so callers must put that list directly; a missing key
	 * gives null here, as it does in getResultadosSondeoEstatal.
	 */
	public List getPrecolectiusQ() { return (List)get("AGR_SOLI_Q_COLE"); }

	/**
	 * Copies the current list, appends to the copy and stores it, so a list obtained earlier from
	 * getErrores does not see the new error. Example: with ["A"] stored, addError("B") stores a
	 * new list ["A","B"].
	 */
	public void addError(String error)
	{
		List errores=new ArrayList(getErrores());
		errores.add(error);
		put(ERRORES,errores);
	}

	/**
	 * When there are no errors, the empty list returned is not stored, so adding to it records
	 * nothing; otherwise the stored list itself is returned.
	 */
	public List getErrores()
	{
		List errores=(List)get(ERRORES);
		return errores==null?new ArrayList():errores;
	}
}
