package net.velriren.proto1telefonica;

/**
 * Una ciudad de la lista del servidor: su id y su nombre.
 */
public class Ciudad {

	private int id;
	private String descripcion;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
