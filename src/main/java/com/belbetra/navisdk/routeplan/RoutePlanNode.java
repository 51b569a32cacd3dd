/*
 * A route point set once in the constructor, with latitude, longitude, name, address and a
 * coordinate type that says how to read the pair. No setters exist, so a node never changes after
 * construction.
 */
package com.belbetra.navisdk.routeplan;

/**
 * 算路节点
 */
public class RoutePlanNode {

	/**
	 * 坐标类型
	 */
	public enum CoordinateType {
		CLD, WGS84, GCJ02
	}

	private double latitude;
	private double longitude;
	private String name;
	private String address;
	private CoordinateType coordinateType;

	/**
	 * 坐标类型为 CLD
	 */
	public RoutePlanNode(double latitude, double longitude, String name, String address) {
		this(latitude, longitude, name, address, CoordinateType.CLD);
	}

	public RoutePlanNode(double latitude, double longitude, String name, String address,
			CoordinateType coordinateType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.name = name;
		this.address = address;
		// Not checked for null, so a null type is kept as passed.
		this.coordinateType = coordinateType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	public CoordinateType getCoordinateType() {
		return coordinateType;
	}
}
