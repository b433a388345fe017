package net.velriren.telefonica.extras;

/**
 * DetailComercial solo la declara como tipo de un campo; compartir lo hace ShareAll.
 */
public class Share {
}
