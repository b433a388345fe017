/*
 * Holds a title and a distance, both as text, with plain getters and setters.
 */
package net.velriren.telefonica.busqueda;

/**
 * Entrada de loadMoreListView.
 */
public class ListViewInput {

	private String titulo;
	/**
	 * Distance kept as text, unlike the int metres in ListViewOutput.
	 */
	private String distancia;

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getDistancia() {
		return distancia;
	}

	public void setDistancia(String distancia) {
		this.distancia = distancia;
	}
}
