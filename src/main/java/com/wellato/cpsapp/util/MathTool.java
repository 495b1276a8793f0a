/*
 * Computes ground distance with the haversine formula on a sphere of radius 6378137 m. Inputs are
 * integer microdegrees, so a latitude difference of 1000 gives 0.001° × π/180 × 6378137 ≈ 111.3 m.
 */
package com.wellato.cpsapp.util;

public class MathTool {
	private static final double EARTH_RADIUS = 6378137.0;	// 地球半径(米)
	
	/**
	 * 两点间的地面距离(米)，坐标单位为百万分之一度
	 */
	public static double DistanceOfTwoPoints(int iLat1, int iLon1, int iLat2, int iLon2) {
		double dLat1 = Math.toRadians(iLat1 / 1E6);
		double dLat2 = Math.toRadians(iLat2 / 1E6);
		double dLatDiff = dLat1 - dLat2;
		double dLonDiff = Math.toRadians(iLon1 / 1E6) - Math.toRadians(iLon2 / 1E6);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLatDiff / 2), 2)
				+ Math.cos(dLat1) * Math.cos(dLat2) * Math.pow(Math.sin(dLonDiff / 2), 2)));
		return s * EARTH_RADIUS;
	}
}
