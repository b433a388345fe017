/*
 * Stores and reads a phone directory's saved search entries in SQLite: each entry goes in
 * MisBusquedas, its phone numbers in Telefonos and its image paths in Imagenes, and emergency
 * contacts go in their own table. The Parsing* methods turn Contactos or Emergencia objects into
 * ContentValues for insertSQLite. Each select method runs its query in a transaction and passes
 * the cursor to a setresultado* method, which rebuilds objects by column position or by column
 * name. Phone and image rows point back to their entry's row id through the misbusquedas column,
 * and SelectComplete uses that link to join the three tables. SQLite failures are logged, and the
 * caller gets back null or 0, or the write simply does not happen.
 */
package net.velriren.telefonica.favoritos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Vector;

import net.velriren.telefonica.busqueda.Contactos;
import net.velriren.telefonica.busqueda.Emergencia;

/**
 * Helper for the MisBusquedas, Telefonos, Imagenes and Emergencias tables. Every public query,
 * insert and delete opens the writable database and closes it in finally, so the next call always
 * reopens it.
 */
public class DB extends SQLiteOpenHelper{
	
	/*Atributos Misbusquedas*/
	private String table1 = "CREATE TABLE MisBusquedas (id INTEGER PRIMARY KEY AUTOINCREMENT, id_busqueda INTEGER NOT NULL, nombre VARCHAR, descripcion VARCHAR," +
			" direccion VARCHAR, latitud VARCHAR, longitud VARCHAR, web VARCHAR, espagado INTEGER, categoria VARCHAR, esfavorito INTEGER, ciudad VARCHAR, ciudad_des VARCHAR, short_url VARCHAR);";
	
	/*Atributos Telefonos*/
	private String table2 = "CREATE TABLE Telefonos(id_telefono INTEGER PRIMARY KEY AUTOINCREMENT, id_busqueda INTEGER NOT NULL, ciudad VARCHAR, numero VARCHAR, codarea VARCHAR, codpais VARCHAR, misbusquedas INTEGER);";
	
	/*Atributos Imagenes*/
	private String table3 = "CREATE TABLE Imagenes(id_imagen INTEGER PRIMARY KEY AUTOINCREMENT, id_busqueda INTEGER NOT NULL, ciudad VARCHAR, path VARCHAR, misbusquedas INTEGER);";
	
	/*Atributos Emergencias*/ 
	private String table4 = "CREATE TABLE Emergencias(id INTEGER PRIMARY KEY AUTOINCREMENT, instituciones VARCHAR, telefonos VARCHAR, id_ciudad INTEGER)";
	
	/*Contactos*/
	private Contactos contactos;

	/**
	 * Keeps the given Contactos in the contactos field; the other constructor leaves that field
	 * null.
	 */
	public DB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, Contactos contactos) {
		super(context, name, factory, version);
		this.contactos = contactos;
	}
	
	public DB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate only when the database file is first created, so all four
		// tables are built together in that one pass.
		db.execSQL(table1);
		db.execSQL(table2);
		db.execSQL(table3);
		db.execSQL(table4);
		
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
	}
	
	/**
	 * tableName and nuevoRegistro go straight to SQLiteDatabase.insert, so the keys must be column
	 * names of that table, as the Parsing* methods below produce.
	 */
	public void insertSQLite(String tableName, ContentValues nuevoRegistro){
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			db = this.getWritableDatabase();
			
			// Insertamos los datos en la tabla indicada
			if (db.isOpen()){
				db.beginTransaction();
				db.insert(tableName, null, nuevoRegistro);
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}catch(SQLiteException e){
			Log.e("DBUsuarios", e.getMessage());
		}finally{
			db.close();
		}
	}
	
	//Funcion Para Parsear Emergencias
		public ContentValues ParsingEmergencias(Emergencia emergencia){
			// The keys match the Emergencias columns; id is left out so AUTOINCREMENT assigns it.
			ContentValues nuevoRegistro = new ContentValues();
			nuevoRegistro.put("instituciones", emergencia.getInstitucion());
			nuevoRegistro.put("telefonos", emergencia.getTelefono());
			nuevoRegistro.put("id_ciudad", emergencia.getId_ciudad());
			return nuevoRegistro;
		}
	
	
	/**
	 * The contact's getId value is stored as id_busqueda, not as id; the id primary key is left to
	 * AUTOINCREMENT. The resulting row id is what phone and image rows later reference through
	 * misbusquedas.
	 */
	public ContentValues ParsingSqlite(Contactos contactos){
		ContentValues nuevoRegistro = new ContentValues();
		nuevoRegistro.put("id_busqueda", contactos.getId());
		nuevoRegistro.put("nombre", contactos.getNombre());
		nuevoRegistro.put("descripcion", contactos.getDescripcion());
		nuevoRegistro.put("direccion", contactos.getDireccion());
		nuevoRegistro.put("categoria", contactos.getCategoria());
		nuevoRegistro.put("latitud", contactos.getLatitud());
		nuevoRegistro.put("longitud", contactos.getLongitud());
		nuevoRegistro.put("web", contactos.getWeb());
		nuevoRegistro.put("espagado", contactos.getEspagado());
		nuevoRegistro.put("ciudad", contactos.getCiudad());
		nuevoRegistro.put("esfavorito", contactos.getEsfavorito());
		nuevoRegistro.put("ciudad_des", contactos.getCiudaddes());
		nuevoRegistro.put("short_url", contactos.getShot_url());
		return nuevoRegistro;
	}
	
	/**
	 * indice picks the same position in three parallel arrays, so it must be valid for the number,
	 * area-code and country-code arrays alike. For example, indice 1 stores the second number with
	 * the second area and country codes. The misbusquedas value links the row to its MisBusquedas
	 * entry through getRowid.
	 */
	public ContentValues ParsingTelefono(Contactos contactos,int indice){
		/*Arreglos de Telefonos*/
		String[] ar = contactos.getTelefono();
		String[] codpais = contactos.getCodpais();
		String[] codarea = contactos.getCodarea();
		
		
		ContentValues nuevoRegistro = new ContentValues();
		nuevoRegistro.put("id_busqueda", contactos.getId());
		nuevoRegistro.put("ciudad", contactos.getCiudad());
		nuevoRegistro.put("numero", ar[indice]);
		nuevoRegistro.put("codarea", codarea[indice]);
		nuevoRegistro.put("codpais", codpais[indice]);
		nuevoRegistro.put("misbusquedas", contactos.getRowid());
		return nuevoRegistro;
	}
	
	/**
	 * Builds one Imagenes row per call, so a contact with several images needs one call and one
	 * insert per path.
	 */
	public ContentValues ParsingImagenes(Contactos contactos,String name){
		String id = contactos.getId();
		String idciudad = contactos.getCiudad();
		ContentValues nuevoRegistro = new ContentValues();
		nuevoRegistro.put("id_busqueda", id);
		nuevoRegistro.put("ciudad", idciudad);
		nuevoRegistro.put("path", name);
		nuevoRegistro.put("misbusquedas", contactos.getRowid());
		return nuevoRegistro;
	}
	
	/*Funcion Parsear para obtener al IdBusqueda*/
	public ContentValues ParsingIdBusqueda(String id_busqueda){
		// The value is stored under the key "id", which is the primary key column of MisBusquedas
		// and Emergencias.
		ContentValues nuevoRegistro = new ContentValues();
		nuevoRegistro.put("id", id_busqueda);
		return nuevoRegistro;
	}
	
	public Vector setresultadoSelectImagenes(Cursor result){
		Vector<Contactos> contacts = new Vector<Contactos>();
		if (result.moveToFirst()){
			do{
			}while(result.moveToNext());
		}
		return contacts;
	}
	
	// Arma los contactos con sus telefonos e imagenes
	public Vector setresultadoComplete(Cursor cursorBusquedas, Cursor cursorTelefonos, Cursor cursorImagenes){
		Vector<Contactos> contacts = new Vector<Contactos>();
		if (cursorBusquedas.moveToFirst()){
			do{
				Contactos contact = new Contactos();
				contact.setId(cursorBusquedas.getString(0));
				contact.setNombre(cursorBusquedas.getString(1));
				contact.setDireccion(cursorBusquedas.getString(2));
				contact.setCategoria(cursorBusquedas.getString(3));
				contact.setEspagado(cursorBusquedas.getString(4));
				contact.setCiudad(cursorBusquedas.getString(5));
				contact.setCiudaddes(cursorBusquedas.getString(6));
				contact.setEsfavorito(cursorBusquedas.getString(7));
				contact.setLatitud(cursorBusquedas.getString(8));
				contact.setLongitud(cursorBusquedas.getString(9));
				contact.setWeb(cursorBusquedas.getString(10));
				contact.setDescripcion(cursorBusquedas.getString(11));
				contact.setRowid(cursorBusquedas.getInt(12));
				contact.setShot_url(cursorBusquedas.getString(13));
				//Para Telefonos
				if(cursorTelefonos.moveToFirst()){
					int cont = 0;
					// The arrays are sized from getCount, so cont stays in bounds. Phone cursor
					// columns are expected in the order number, area code, country code.
					String[] ar1 = new String[cursorTelefonos.getCount()];
					String[] ar2 = new String[cursorTelefonos.getCount()];
					String[] ar3 = new String[cursorTelefonos.getCount()];
					do{
						ar1[cont] = cursorTelefonos.getString(0);
						ar2[cont] = cursorTelefonos.getString(1);
						ar3[cont] = cursorTelefonos.getString(2);
						cont++;
					}while(cursorTelefonos.moveToNext());
					contact.setTelefono(ar1);
					contact.setCodarea(ar2);
					contact.setCodpais(ar3);
				}
				//Para Imagenes
				if(cursorImagenes.moveToFirst()){
					int cont = 0;
					String[] ar1 = new String[cursorImagenes.getCount()];
					do{
						ar1[cont] = cursorImagenes.getString(0);
						cont++;
					}while(cursorImagenes.moveToNext());
					contact.setImagenes(ar1);
				}
				contacts.addElement(contact);
			}while(cursorBusquedas.moveToNext());
		}
		return contacts;
	}
		
	//Trae los resultados
	public Vector setresultadoSelect(Cursor result){
		Vector<Contactos> contacts = new Vector<Contactos>();
		if (result.moveToFirst()){
			do{
				Contactos contact = new Contactos();
				contact.setId(result.getString(0));
				contact.setNombre(result.getString(1));
				contact.setDireccion(result.getString(2));
				contact.setCategoria(result.getString(3));
				contact.setEspagado(result.getString(4));
				contact.setCiudad(result.getString(5));
				contact.setCiudaddes(result.getString(6));
				contact.setEsfavorito(result.getString(7));
				contact.setLatitud(result.getString(8));
				contact.setLongitud(result.getString(9));
				contact.setWeb(result.getString(10));
				contact.setDescripcion(result.getString(11));
				contact.setRowid(result.getInt(12));
				contact.setShot_url(result.getString(13));
				contacts.add(contact);
			}while(result.moveToNext());
		}
		return contacts;
	}
	
	//Trae las emergencias
	public Vector<Emergencia> setresultadoEmergencias(Cursor result){
		Vector<Emergencia> emergencias = new Vector<Emergencia>();
		if (result.moveToFirst()){
			do{
				Emergencia emergencia = new Emergencia();
				emergencia.setInstitucion(result.getString(result.getColumnIndex("instituciones")));
				emergencia.setTelefono(result.getString(result.getColumnIndex("telefonos")));
				emergencia.setId_ciudad(result.getInt(result.getColumnIndex("id_ciudad")));
				emergencias.add(emergencia);
			}while(result.moveToNext());
		}
		return emergencias;
	}

	/**
	 * Takes only the first column of each row. An empty cursor yields a zero-length array rather
	 * than null.
	 */
	public String[] setresultadoCategoria(Cursor result){
		String[] contact = new String[result.getCount()];
		int contador = 0;
		if (result.moveToFirst()){
			do{
				contact[contador] = result.getString(0);
				contador++;
			}while(result.moveToNext());
		}
		return contact;
	}
	
	/*Para Ver si la Base de Datos Existe*/
	public boolean CheckDB(){
		
		SQLiteDatabase checkDB = null;
		try{
		    String myPath = "//data/data/net.velriren.proto1telefonica/databases/DBTelefonica";
		    checkDB = SQLiteDatabase.openDatabase(myPath, null,
		            SQLiteDatabase.OPEN_READONLY);
		    checkDB.close();
		    
		}catch(SQLiteException e){
			Log.e("ERROR CHECKDB!!!!", e.getMessage());
		}

		return checkDB != null;
		
	}

	/*Eliminar de SqLite*/
	public void deleteSQLite(String tableName, String condicion){
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			db = this.getWritableDatabase();
			
			// Eliminamos los registros que cumplen la condicion
			if (db.isOpen()){
				db.beginTransaction();
				db.delete(tableName, condicion, null);
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}catch(SQLiteException e){
			Log.e("ERROR DELETESQLITE!!!!", e.getMessage());
		}finally{
			db.close();
		}
	}
	
	/*Query para sacar el IDBUSQUEDA*/
	public int SelectIdBusqueda(String tableName, String columnas[], String condicion){
		int resultado = 0;
		Cursor select = null;		
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			db = this.getWritableDatabase();
			if (db.isOpen()){
				db.beginTransaction();
				select = db.query(tableName, columnas, condicion, null, null, null, null);
				resultado = setIdBusqueda(select);
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}catch(SQLiteException e){
			Log.e("ERROR SELECTIDBUSQUEDA!!!!", e.getMessage());
		}finally{
			if (select != null)
				select.close();
			db.close();
		}
		return resultado; 
	}

	/**
	 * Overwrites id on every row, so the last row wins: rows 4 then 9 give 9, and an empty cursor
	 * gives 0.
	 */
	public int setIdBusqueda(Cursor result){
		int id = 0;
		if (result.moveToFirst()){
			do{
				id = result.getInt(0);
			}while(result.moveToNext());
		}
		return id;
	}
	
	//Query para sacar un registro completo
	public Vector<Contactos> SelectComplete(String columna1[], String columna2[], String columna3[], String condicion){
		int add_condition = 0;
		Cursor select1 = null;
		Cursor select2 = null;
		Cursor select3 = null;
		Vector<Contactos> usuarios = null;
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			db = this.getWritableDatabase();
			if (db.isOpen()){
				db.beginTransaction();
				select1 = db.query("MisBusquedas", columna1, condicion, null, null, null, null);
				if(select1.moveToFirst()){
					// Index 12 of columna1 must be the MisBusquedas row id. If no entry matches,
					// add_condition stays 0, and the phone and image queries then filter on
					// misbusquedas = 0.
					add_condition = select1.getInt(12);
				}
				/*Query Para Telefonos*/
				select2 = db.query("Telefonos", columna2, condicion + " AND misbusquedas = "+ add_condition, null, null, null, null);
				/*Query Para Imagenes*/
				select3 = db.query("Imagenes", columna3, condicion + " AND misbusquedas = " + add_condition, null, null, null, null);
				usuarios = setresultadoComplete(select1, select2, select3);
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}catch(Exception e){
			Log.e("ERROR SELECTSQLITE!!!!", e.getMessage());
		}finally{
			if (select1 != null)
				select1.close();
			if (select2 != null)
				select2.close();
			if (select3 != null)
				select3.close();
			db.close();
		}
		return usuarios;
	}
	
	/**
	 * Returns null if the query fails, and an empty Vector when no rows match.
	 */
	public Vector<Contactos> selectSQLite(String tableName, String columnas[], String condicion){
		Cursor select = null;
		Vector<Contactos> usuarios = null; 
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			db = this.getWritableDatabase();
			if (db.isOpen()){
				db.beginTransaction();
				select = db.query(tableName, columnas, condicion, null, null, null, null);
				usuarios = setresultadoSelect(select);
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}catch(SQLiteException e){
			Log.e("ERROR SELECTSQLITE!!!!", e.getMessage());
		}finally{
			if (select != null)
				select.close();
			db.close();
		}
		return usuarios;
	}
	
	/*Count Rows*/
	public int SelectCountRows(String tableName, String columnas[], String condicion){
		Cursor select = null;
		int resultado = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			db = this.getWritableDatabase();
			if (db.isOpen()){
				db.beginTransaction();
				select = db.query(tableName, columnas, condicion, null, null, null, null);
				// The count comes from the cursor's getCount, not from a COUNT query, so every
				// matching row is read. The method returns 0 on failure.
				resultado = select.getCount();
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}catch(SQLiteException e){
			Log.e("ERROR SELECTCOUNTROWS!!!!", e.getMessage());
		}finally{
			if (select != null)
				select.close();
			db.close();
		}
		return resultado;
	}
	
	public String[] selectCategoria(String tableName, String columnas[], String condicion){
		Cursor select = null;
		String categoria[] = null;
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			db = this.getWritableDatabase();
			if (db.isOpen()){
				db.beginTransaction();
				// Grouping by categoria yields one row per distinct category, and rows with a null
				// category form a group of their own. The first projected column should therefore
				// be categoria. The method returns null on failure.
				select = db.query(tableName, columnas, condicion, null, "categoria", null, null);
				categoria = setresultadoCategoria(select);
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}catch(SQLiteException e){
			Log.e("ERROR SELECTCATAEGORIA!!!!", e.getMessage());
		}finally{
			if (select != null)
				select.close();
			db.close();
		}
		return categoria;
	}
	
	public Vector<Emergencia> selectEmergencias(String tableName, String columnas[], String condicion){
		Cursor select = null;
		Vector<Emergencia> emergencia; 
		SQLiteDatabase db = this.getWritableDatabase();
		try{
			db = this.getWritableDatabase();
			if (db.isOpen()){
				db.beginTransaction();
				select = db.query(tableName, columnas, condicion, null, null, null, null);
				emergencia = setresultadoEmergencias(select);
				db.setTransactionSuccessful();
				db.endTransaction();
				
			}else{
				// Returns null when the database is not open. The finally block still runs, so the
				// handle is closed on this path too.
				return null;
			}
		}catch(SQLiteException e){
			Log.e("ERROR SELECTCATAEGORIA!!!!", e.getMessage());
			return null;
		}finally{
			if (select != null)
				select.close();
			db.close();
		}
		return emergencia;
	}

}
