/*
 * Process-wide holder shared by the search screens and the download tasks. It keeps references to
 * the current Busqueda, BusquedaPersonas, Contactos and DetailComercial objects, along with
 * location strings, flags, bitmaps and the last ListViewOutput. It also offers helpers for a wait
 * dialog and a connection-failure alert. getInstance creates the object lazily without locking.
 * setInstance can replace it: later getInstance calls return the replacement, while fields that
 * captured the instance earlier still hold the old one.
 */
package net.velriren.telefonica.busqueda;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.Vector;

import net.velriren.telefonica.detail_comercial.DetailComercial;

public class ClassicSingleton {

    private static ClassicSingleton instance = null;
    private Busqueda busqueda;
    private BusquedaPersonas busqueda_personas;
    private Contactos contactos;
    private DetailComercial dc;

    private Vector<String> t1;
    private Vector<String> t2;

    public Bitmap[] bit;
    private String latitud, longitud, indice_banner;
    private boolean banderin, referencia;

    private ListViewOutput lvo;

	/**
	 * Handler() binds to the Looper of the thread that constructs the singleton and throws
	 * RuntimeException if that thread has none.
	 */
	public Handler handler = new Handler();
	public boolean flag = false;
	public boolean band_dismiss = false;

    public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public boolean getReferencia() {
        return referencia;
    }

    public void setReferencia(boolean referencia) {
        this.referencia = referencia;
    }

    public boolean getBanderin() {
        return banderin;
    }

    public void setBanderin(boolean bandera) {
        this.banderin = bandera;
    }

    public String getIndice_banner() {
        return indice_banner;
    }

    public void setIndice_banner(String indice_banner) {
        this.indice_banner = indice_banner;
    }

    public Contactos getContactos() {
        return contactos;
    }

    public void setContactos(Contactos contactos) {
        this.contactos = contactos;
    }

    public AlertDialog builder;
    public Vector<Bitmap> vb;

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

    public Vector<String> getT1() {
        return t1;
    }

    public void setT1(Vector<String> t1) {
        this.t1 = t1;
    }

    public Vector<String> getT2() {
        return t2;
    }

    public void setT2(Vector<String> t2) {
        this.t2 = t2;
    }

    public Bitmap[] getBit() {
        return bit;
    }

    public void setBit(Bitmap[] bit) {
        this.bit = bit;
    }


    public DetailComercial getDc() {
        return dc;
    }

    public void setDc(DetailComercial dc) {
        this.dc = dc;
    }

    /**
     * Being protected, the constructor can also be called from subclasses and from this package,
     * not only through getInstance.
     */
    protected ClassicSingleton() {

    }

    public BusquedaPersonas getBusqueda_personas() {
        return busqueda_personas;
    }

    public void setBusqueda_personas(BusquedaPersonas busqueda_personas) {
        this.busqueda_personas = busqueda_personas;
    }


    /*BUSQUEDA PERSONA*/
    public ListViewOutput getLvo() {

        return lvo;

    }

    public void setLvo(ListViewOutput lvo) {

        this.lvo = lvo;

    }

    /*FIN BUSQUEDA PERSONA*/

    public static void setInstance(ClassicSingleton instance) {
        ClassicSingleton.instance = instance;
    }

    public Busqueda getBusqueda() {
        return busqueda;
    }

    public void setBusqueda(Busqueda busqueda) {
        this.busqueda = busqueda;
    }



    
    /*VARIABLES Y METODOS DE DIALOGO*/
    public ProgressDialog Dialog;  
    //METODO PARA MOSTRAR DIALOGO DE ESPERA EN PANTALLA
    public void showDialogo(Context ctx) {

        // Each call creates a new dialog and overwrites Dialog, so dismissDialogo closes only the
        // one shown last.
        Dialog = new ProgressDialog(ctx);
        Dialog.setMessage("Por favor espere...");
        Dialog.setCanceledOnTouchOutside(false);
        Dialog.show();

    }    

    //METODO PARA CERRAR DIALOGO EN PANTALLA
    public void dismissDialogo() {

        // Dialog stays null until showDialogo has run; calling this first throws
        // NullPointerException.
        Dialog.dismiss();  

    }

    public void showAlertDialogo(Context context) {


       // Overwritten on each call, like Dialog, so builder refers only to the latest alert.
       builder = new AlertDialog.Builder(context).create();

        builder.setTitle("Importante");
        builder.setMessage("No se puede conectar al servidor. Compruebe su conexión de internet e inténtelo de nuevo");
        builder.show();
    }
    //FIN DE VARIABLES Y ALERTAS

    public static ClassicSingleton getInstance() {

        // Check-then-create without locking; two threads arriving together could each build an
        // instance.
        if (instance == null) {
            instance = new ClassicSingleton();
        }

        return instance;

    }


}
