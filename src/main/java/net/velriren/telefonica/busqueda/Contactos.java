/*
 * Holds one business as plain get/set pairs with no logic of its own. Scalar values, including the
 * coordinates and the paid and favourite marks, are kept as text. The array getters return the
 * stored arrays themselves, not copies, so a caller's changes to them show up here.
 */
package net.velriren.telefonica.busqueda;

import android.graphics.Bitmap;

/**
 * Un establecimiento: datos del servidor o de SQLite, sus telefonos, imagenes y fila (rowid).
 */
public class Contactos {

	private String id;
	private String nombre;
	private String direccion;
	private String descripcion;
	private String categoria;
	private String web;
	private String shot_url;
	/**
	 * Paid mark as text; Busqueda treats only "1" as paid, so null or any other value means
	 * unpaid.
	 */
	private String espagado;
	private String esfavorito;
	private String ciudad;
	private String ciudaddes;
	/**
	 * Latitude in degrees as text; Busqueda treats an empty string as no coordinates and then
	 * shows no distance.
	 */
	private String latitud;
	/**
	 * Longitude as text; Busqueda parses it only when latitud is not empty.
	 */
	private String longitud;
	/**
	 * Phone numbers as strings; the getter hands back this same array.
	 */
	private String[] telefono;
	/**
	 * Area codes as strings, kept in their own array next to telefono.
	 */
	private String[] codarea;
	/**
	 * Country codes as strings, kept in a third array.
	 */
	private String[] codpais;
	/**
	 * Image addresses as text, separate from the decoded bitmap array below.
	 */
	private String[] imagenes;
	/**
	 * Decoded images, held in memory for as long as this object is referenced.
	 */
	private Bitmap[] bitmap;
	private int rowid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public String getShot_url() {
		return shot_url;
	}

	public void setShot_url(String shot_url) {
		this.shot_url = shot_url;
	}

	public String getEspagado() {
		return espagado;
	}

	public void setEspagado(String espagado) {
		this.espagado = espagado;
	}

	public String getEsfavorito() {
		return esfavorito;
	}

	public void setEsfavorito(String esfavorito) {
		this.esfavorito = esfavorito;
	}

	public String getCiudad() {
		return ciudad;
	}

	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}

	public String getCiudaddes() {
		return ciudaddes;
	}

	public void setCiudaddes(String ciudaddes) {
		this.ciudaddes = ciudaddes;
	}

	public String getLatitud() {
		return latitud;
	}

	public void setLatitud(String latitud) {
		this.latitud = latitud;
	}

	public String getLongitud() {
		return longitud;
	}

	public void setLongitud(String longitud) {
		this.longitud = longitud;
	}

	public String[] getTelefono() {
		return telefono;
	}

	public void setTelefono(String[] telefono) {
		this.telefono = telefono;
	}

	public String[] getCodarea() {
		return codarea;
	}

	public void setCodarea(String[] codarea) {
		this.codarea = codarea;
	}

	public String[] getCodpais() {
		return codpais;
	}

	public void setCodpais(String[] codpais) {
		this.codpais = codpais;
	}

	public String[] getImagenes() {
		return imagenes;
	}

	public void setImagenes(String[] imagenes) {
		this.imagenes = imagenes;
	}

	public Bitmap[] getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap[] bitmap) {
		this.bitmap = bitmap;
	}

	public int getRowid() {
		return rowid;
	}

	public void setRowid(int rowid) {
		this.rowid = rowid;
	}
}
