package net.velriren.telefonica.extras;

public class Distancia {

	// Radio medio de la Tierra en km
	private static final double RADIO = 6371.0;

	/**
	 * Distancia en km sobre la esfera (haversine) entre dos puntos en grados.
	 */
	public double getDistance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return RADIO * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
