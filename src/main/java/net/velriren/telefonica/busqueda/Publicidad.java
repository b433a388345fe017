/*
 * Holds one banner as plain get/set fields. Busqueda downloads only direccion1 for its rotating
 * banner. When the banner is tapped, Busqueda passes id_banner, tipo_banner and nombre_anuncio to
 * DetailComercial.
 */
package net.velriren.telefonica.busqueda;

/**
 * Un banner: el anuncio, sus tres direcciones de imagen y su tipo.
 */
public class Publicidad {

	private String id_banner;
	/**
	 * Busqueda downloads this address for the banner at the same index.
	 */
	private String direccion1;
	private String direccion2;
	private String direccion3;
	/**
	 * Sent as the tipo_banner extra when the banner opens its detail.
	 */
	private String tipo_banner;
	private String nombre_anuncio;

	public String getId_banner() {
		return id_banner;
	}

	public void setId_banner(String id_banner) {
		this.id_banner = id_banner;
	}

	public String getDireccion1() {
		return direccion1;
	}

	public void setDireccion1(String direccion1) {
		this.direccion1 = direccion1;
	}

	public String getDireccion2() {
		return direccion2;
	}

	public void setDireccion2(String direccion2) {
		this.direccion2 = direccion2;
	}

	public String getDireccion3() {
		return direccion3;
	}

	public void setDireccion3(String direccion3) {
		this.direccion3 = direccion3;
	}

	public String getTipo_banner() {
		return tipo_banner;
	}

	public void setTipo_banner(String tipo_banner) {
		this.tipo_banner = tipo_banner;
	}

	public String getNombre_anuncio() {
		return nombre_anuncio;
	}

	public void setNombre_anuncio(String nombre_anuncio) {
		this.nombre_anuncio = nombre_anuncio;
	}
}
