package net.velriren.gps;

/**
 * Main solo la declara como tipo de un campo.
 */
public class Localidad {
}
