/*
 * Builds a ListViewOutput off the UI thread and hands it to a screen held by the ClassicSingleton
 * in onPostExecute. param and indice pick what Fill builds: param 1 fills sample business rows
 * with random distances, param 2 fills sample person rows, and indice 3 builds label/value rows
 * from a Contactos. The matching target receives the result: getBusqueda(), getBusqueda_personas()
 * or getDc(). The constructor used decides which fields are set, so it decides the branch.
 */
package net.velriren.telefonica.busqueda;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.Random;
import java.util.Vector;

public class loadMoreListView extends AsyncTask<ListViewInput, Void, ListViewOutput> {

	private  Activity actividad;	
	ClassicSingleton singleton = ClassicSingleton.getInstance();	
	Activity activity;
	ListViewOutput lvo;
	ProgressDialog pd;
	Busqueda busq;
	int param;
	int indice;
	int precio;
	Context context;
	Vector<String> vec;
	private Contactos contactos;
				
	/**
	 * For the list screens: param picks the sample set (1 or 2) and indice is the row count;
	 * contactos stays null, so Fill skips the contact branch and the dialog checks.
	 */
	public loadMoreListView(int param, int indice) 
	{
		this.param = param;
		this.indice = indice;
		
	}
	
	/**
	 * For the detail screen with indice 3; param stays 0, so only the contact branch of Fill runs.
	 */
	public  loadMoreListView(Context c,Contactos contactos,int indice)
	{
		this.context = c;
		this.indice = indice;
		this.contactos = contactos;
	}
	
	
	public  loadMoreListView(Contactos contactos,int indice)
	{
		this.indice = indice;
		this.contactos = contactos;
	}
	
	
	@Override
	protected void onPreExecute() 										
	{
		// Solo el detalle (constructor con Context) muestra y cierra el dialogo de espera
		if(context!=null)
			singleton.showDialogo(context);
	}
	
	@Override
	protected ListViewOutput doInBackground(ListViewInput... params) {
		return Fill();
	}

	@Override
	protected void onPostExecute(ListViewOutput result) 
	{
		// These are separate ifs, so a task with param 1 or 2 and indice 3 delivers the same
		// result to two targets.
		if(param==1)
		{	
			singleton.getBusqueda().setLvo(result);
			
		}
		
		if(param==2 && singleton.getBusqueda_personas()!=null)
		{
			singleton.getBusqueda_personas().setLvo(result);
		}
				
		
		if(indice==3)
		{
			singleton.getDc().setLvo(result);
		}
	}
	
	
	public ListViewOutput Fill()
	{										
		ListViewOutput lo = new ListViewOutput();
		// indice sizes every array: zero gives empty rows and a negative value throws
		// NegativeArraySizeException.
		int d[] = new int[indice];
			
		Random rand = new Random();
		
		String agr1[] = new String[indice];
		String agr2[] = new String[indice];		
						
		if(param==1)
		{
		
		
		for(int i=0;i<indice;i++)
		{
			// Even rows get the bank; odd multiples of 3 (3, 9, 15) get the clinic; other odd rows
			// (1, 5, 7) get the fritadas. Even rows keep distance 0, the rest get 0 to 599.
			if(i%2==0)
			{
			 agr1[i]="Banco Bolivariano";
			 agr2[i]="Este es el banco mas banco más banco que hay en el Ecuador";		
			}
			else  if(i%3==0)
			{
				agr1[i]="Clinica y Maternidad \"LR\" Dr. Pedro Lara Rivas/Dra. Ana Rivas de Lara/ Dr. Pedro Lara Rivas";
				agr2[i]="Friadas con el toque de Guaranda";
				d[i] = rand.nextInt(600);				
			}
			else
			{
				agr1[i]="Fritadas Guaranda";
				agr2[i]="Friatas con el toque de Guaranda";
				d[i] = rand.nextInt(600);
			}
			
		}
		
		lo.setTitulo(agr1);		
		lo.setDatos(agr2);
		lo.setDistancia(d);
		
		}
		
								
		if(param==2)
		{
		 for(int i=0;i<indice;i++)
		 {
		  agr1[i] = "Carlos Ramirez";
		  agr2[i] = "(0990000000)";
		 }	
		
		
		 lo.setTitulo(agr1);
		 lo.setDatos(agr2);
		}
		
		// Collects label/value pairs in the order description, address, web, then each phone,
		// skipping null or empty values; cont counts them so the arrays are sized exactly.
		// Example: empty description, an address, no web and phones {"1", ""} give cont 2.
		if(indice==3)
		{
			
		  int cont = 0;
		  
		  Vector<String> v1 = new Vector<String>();
		  Vector<String> v2 = new Vector<String>();
		  
		  String pivote = "";
		  
		  pivote = contactos.getDescripcion();
		  if(pivote==null)pivote="";
		  
		  if(!pivote.equals(""))
		  {
		   cont+=1;
		   v1.addElement("Descripción");
		   v2.addElement(contactos.getDescripcion());
		  }		  
		  
		  
		  pivote = contactos.getDireccion();
		  if(pivote==null)pivote="";
		  
		  if(!pivote.equals(""))
		  {
		   cont+=1;
		   v1.addElement("Dirección");
		   v2.addElement(contactos.getDireccion());
		  }	
		  
				  
		  
		  pivote = contactos.getWeb();
		  if(pivote==null)pivote="";
		  if(!pivote.equals(""))
		  {
		   cont+=1;
		   v1.addElement("Web");
		   v2.addElement(contactos.getWeb());
		  }
		  
		  
		  
		  String ar[] = contactos.getTelefono();
		   
		  if(ar!=null && ar.length!=0)
		  {  
		   for(int k=0;k<ar.length;k++)
		   {			     
			     pivote = ar[k];
			     if(pivote==null)pivote="";
			     if(!pivote.equals(""))
			     {
				cont+=1;
			    	v1.addElement("Teléfono");
			        v2.addElement(ar[k]);
			     }  
		   }
		  }
		  
		  
		  String a1[]= new String[cont];
		  String a2[]= new String[cont];
		  
		  for(int i=0;i<cont;i++)
		  {		 		   
		   a1[i] = v1.elementAt(i);
		   a2[i] = v2.elementAt(i);
		  }
		  
		  lo.setTitulo(a1);
		  lo.setDatos(a2);		  		  
		}
		
		// Sin contacto (constructor por parametro) no hay datos de pago ni imagenes
		if(contactos!=null)
		{
		// The dialog is dismissed when Espagado is anything other than "1" or when there are no
		// images; a paid contact with images leaves it open.
		if(contactos.getEspagado()!=null)
		{
			if(!contactos.getEspagado().equals("1"))
			{
				singleton.dismissDialogo();
			}	
		}		
		
		
		if(contactos.getImagenes()==null)
		{
			singleton.dismissDialogo();
		}
		}
		
		return lo;
	}
	
	
}
