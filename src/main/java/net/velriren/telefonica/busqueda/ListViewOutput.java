package net.velriren.telefonica.busqueda;

/**
 * Filas de una lista: titulos, datos y distancias en el mismo orden.
 */
public class ListViewOutput {

	private String[] titulo;
	private String[] datos;
	private int[] distancia;

	public String[] getTitulo() {
		return titulo;
	}

	public void setTitulo(String[] titulo) {
		this.titulo = titulo;
	}

	public String[] getDatos() {
		return datos;
	}

	public void setDatos(String[] datos) {
		this.datos = datos;
	}

	public int[] getDistancia() {
		return distancia;
	}

	public void setDistancia(int[] distancia) {
		this.distancia = distancia;
	}
}
