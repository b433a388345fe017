// Servidor sustituto (stubs/) de los servidores de la app, que aqui no se pueden tener: el de la
// guia (api.example y agenda-app.example, POST /xJsonApp.php), el de geocodificacion inversa
// (maps.googleapis.com, /maps/api/geocode/json) y las imagenes (GET /imagenes/<nombre>.png).
// Todas las respuestas salen de sus archivos en stubs/datos. Escucha en 127.0.0.1:80; stubs/hosts
// lleva esos nombres a esta maquina. Uso: java stubs/Servidor.java (desde la raiz del proyecto).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Servidor {

	static final Path DATOS = Path.of("stubs", "datos");
	static final String IMAGENES = "http://agenda-app.example/imagenes/";

	public static void main(String[] args) throws IOException {
		HttpServer servidor;
		try {
			servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		} catch (BindException e) {
			System.out.println("El puerto 80 ya esta ocupado: el servidor ya corre");
			return;
		}
		servidor.createContext("/", Servidor::atender);
		servidor.start();
		System.out.println("Servidor sustituto en 127.0.0.1:80");
	}

	static void atender(HttpExchange ex) throws IOException {
		String ruta = ex.getRequestURI().getPath();
		byte[] cuerpo;
		String tipo = "application/json; charset=utf-8";
		int estado = 200;
		try {
			if (ruta.startsWith("/imagenes/")) {
				cuerpo = Files.readAllBytes(DATOS.resolve("imagenes").resolve(Path.of(ruta).getFileName()));
				tipo = "image/png";
			} else if (ruta.equals("/maps/api/geocode/json")) {
				cuerpo = geocodificar(campos(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
			} else if (ruta.equals("/xJsonApp.php")) {
				String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
				cuerpo = guia(campos(form)).getBytes(StandardCharsets.UTF_8);
			} else {
				estado = 404;
				cuerpo = "{}".getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			estado = 404;
			cuerpo = ("{\"error\":" + q(String.valueOf(e.getMessage())) + "}").getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(estado, cuerpo.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(cuerpo);
		}
	}

	// Campos de un formulario o de una consulta; la app los codifica en ISO-8859-1
	static Map<String, String> campos(String texto) {
		Map<String, String> m = new HashMap<>();
		if (texto == null) return m;
		for (String par : texto.split("&")) {
			int i = par.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(par.substring(0, i), StandardCharsets.ISO_8859_1),
					URLDecoder.decode(par.substring(i + 1), StandardCharsets.ISO_8859_1));
		}
		return m;
	}

	// Filas de un archivo de datos separadas por ';', sin comentarios
	static List<String[]> filas(String archivo) throws IOException {
		List<String[]> l = new ArrayList<>();
		for (String linea : Files.readAllLines(DATOS.resolve(archivo), StandardCharsets.UTF_8)) {
			if (!linea.isBlank() && !linea.startsWith("#")) l.add(linea.split(";", -1));
		}
		return l;
	}

	static String guia(Map<String, String> f) throws IOException {
		String nf = f.getOrDefault("Nf", "");
		switch (nf) {
			case "Ciudad": return ciudades();
			case "Categoria": return categorias(f.get("indice"));
			case "Buscar": return buscar(f.get("ciudad"), f.getOrDefault("texto", ""), f.get("Ct"));
			case "MasInformacion": return informacion(f.get("ciudad"), f.get("anuncio"));
			default: throw new IllegalArgumentException("Nf desconocido: " + nf);
		}
	}

	static String ciudades() throws IOException {
		List<String> l = new ArrayList<>();
		for (String[] c : filas("ciudades.txt")) {
			l.add("{\"ciudad\":{\"id\":" + q(c[0]) + ",\"ciudad\":" + q(c[1]) + "}}");
		}
		return "{\"ciudades\":[" + String.join(",", l) + "]}";
	}

	// La ciudad de los datos mas cercana al punto, como componente locality/political
	static String geocodificar(Map<String, String> f) throws IOException {
		// Unlike Google's reverse geocoding, which describes the actual point and can return
		// statuses other than OK, this stub reads only latlng and ignores any other parameter. It
		// always answers status OK with a single result: the row of ciudades.txt nearest by
		// squared degree distance, plus the country Ecuador. For example, a point between two
		// listed cities gets whichever is closer, however far away it is.
		String[] p = f.get("latlng").split(",");
		double lat = Double.parseDouble(p[0]), lon = Double.parseDouble(p[1]);
		String[] mejor = null;
		double menor = Double.MAX_VALUE;
		for (String[] c : filas("ciudades.txt")) {
			double dlat = Double.parseDouble(c[2]) - lat, dlon = Double.parseDouble(c[3]) - lon;
			if (dlat * dlat + dlon * dlon < menor) {
				menor = dlat * dlat + dlon * dlon;
				mejor = c;
			}
		}
		return "{\"results\":[{\"address_components\":["
				+ "{\"long_name\":" + q(mejor[1]) + ",\"short_name\":" + q(mejor[1]) + ",\"types\":[\"locality\",\"political\"]},"
				+ "{\"long_name\":\"Ecuador\",\"short_name\":\"EC\",\"types\":[\"country\",\"political\"]}]}],\"status\":\"OK\"}";
	}

	static String categorias(String indice) throws IOException {
		List<String> l = new ArrayList<>();
		for (String[] c : filas("categorias.txt")) {
			if (c[1].equals(indice)) l.add("{\"Categoria\":" + q(c[2]) + ",\"IdCategoria\":" + q(c[0]) + "}");
		}
		return "{\"resultados\":[" + String.join(",", l) + "]}";
	}

	static Map<String, String> nombresCategoria() throws IOException {
		Map<String, String> m = new HashMap<>();
		for (String[] c : filas("categorias.txt")) m.put(c[0], c[2]);
		return m;
	}

	static String plano(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toUpperCase();
	}

	// Comercios de la ciudad cuyo nombre o categoria contiene el texto (sin mayusculas ni tildes),
	// solo de la categoria Ct cuando Ct nombra una; y los banners de los pagados de la ciudad
	static String buscar(String ciudad, String texto, String ct) throws IOException {
		Map<String, String> cat = nombresCategoria();
		boolean filtra = ct != null && cat.containsKey(ct);
		String t = plano(texto.trim());
		List<String> res = new ArrayList<>(), ban = new ArrayList<>();
		for (String[] c : filas("comercios.txt")) {
			if (!c[1].equals(ciudad)) continue;
			if (!c[12].isEmpty()) {
				String img = IMAGENES + c[12] + ".png";
				ban.add("{\"publicidad\":{\"id_banner\":" + q(c[0]) + ",\"direccion1\":" + q(img) + ",\"direccion2\":" + q(img)
						+ ",\"direccion3\":" + q(img) + ",\"tipo_banner\":" + q(c[5]) + ",\"nombre_anuncio\":" + q(c[3]) + "}}");
			}
			if (filtra && !c[2].equals(ct)) continue;
			if (!plano(c[3]).contains(t) && !plano(cat.get(c[2])).contains(t)) continue;
			res.add("{\"resultado\":{\"id\":" + q(c[0]) + ",\"nombre\":" + q(c[3]) + ",\"direccion\":" + q(c[4])
					+ ",\"espagado\":" + q(c[5]) + ",\"latitud\":" + q(c[6]) + ",\"longitud\":" + q(c[7]) + "}}");
		}
		return "[{\"resultados\":[" + String.join(",", res) + "]},{\"banners\":[" + String.join(",", ban) + "]}]";
	}

	static String informacion(String ciudad, String id) throws IOException {
		Map<String, String> cat = nombresCategoria();
		List<String> res = new ArrayList<>();
		for (String[] c : filas("comercios.txt")) {
			if (!c[0].equals(id) || !c[1].equals(ciudad)) continue;
			List<String> tel = new ArrayList<>(), img = new ArrayList<>();
			for (String t : c[10].split(",")) {
				if (t.isEmpty()) continue;
				String[] p = t.split("-");
				tel.add("{\"telefono\":{\"numero\":" + q(p[2]) + ",\"codarea\":" + q(p[1]) + ",\"codpais\":" + q(p[0]) + "}}");
			}
			for (String i : c[11].split(",")) {
				if (!i.isEmpty()) img.add(q(IMAGENES + i + ".png"));
			}
			res.add("{\"resultado\":{\"descripcion\":" + q(c[8]) + ",\"categoria\":" + q(cat.get(c[2])) + ",\"web\":" + q(c[9])
					+ ",\"url_short\":" + q("http://agenda-app.example/c/" + c[0]) + ",\"telefonos\":"
					+ (tel.isEmpty() ? "null" : "[" + String.join(",", tel) + "]") + ",\"imagenes\":"
					+ (img.isEmpty() ? "null" : "[" + String.join(",", img) + "]") + "}}");
		}
		return "{\"resultados\":[" + String.join(",", res) + "]}";
	}

	// Texto JSON entre comillas
	static String q(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') b.append('\\').append(ch);
			else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
			else b.append(ch);
		}
		return b.append('"').toString();
	}
}
