/*
 * Holds one emergency entry as plain get/set fields.
 */
package net.velriren.telefonica.busqueda;

/**
 * Una institucion de emergencia y su telefono.
 */
public class Emergencia {

	private String institucion;
	private String telefono;
	/**
	 * City id kept as an int, unlike the String id_ciudad that Busqueda passes in Intents.
	 */
	private int id_ciudad;

	public String getInstitucion() {
		return institucion;
	}

	public void setInstitucion(String institucion) {
		this.institucion = institucion;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public int getId_ciudad() {
		return id_ciudad;
	}

	public void setId_ciudad(int id_ciudad) {
		this.id_ciudad = id_ciudad;
	}
}
