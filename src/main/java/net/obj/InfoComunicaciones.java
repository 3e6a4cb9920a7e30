package net.obj;

import java.util.HashMap;

/**
 * Mensaje que se entrega a la capa de comunicaciones y que ésta devuelve como respuesta.
 */
public class InfoComunicaciones extends HashMap
{
}
