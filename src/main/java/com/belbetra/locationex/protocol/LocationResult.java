/*
 * Read view of a location answer: coordinates, radius, an integer type and a nested Address with
 * road and POI list. No field has a setter, so none can be changed through these methods. An
 * Address, Road or POI list left unset reads as null, and callers must check for null before going
 * deeper.
 */
package com.belbetra.locationex.protocol;

import java.util.List;

/**
 * 定位应答中的结果
 */
public class LocationResult {
	private double lng;
	private double lat;
	private float radius;
	private int type;
	private Address address;

	public double getLng() {
		return lng;
	}

	public double getLat() {
		return lat;
	}

	public float getRadius() {
		return radius;
	}

	public int getType() {
		return type;
	}

	public Address getAddress() {
		return address;
	}

	/** 逆地理信息 */
	public static class Address {
		private String adcode;
		private String province;
		private String city;
		private String district;
		private String address;
		private Road road;
		private List<PoiInfo> pois;

		public String getAdcode() {
			return adcode;
		}

		public String getProvince() {
			return province;
		}

		public String getCity() {
			return city;
		}

		public String getDistrict() {
			return district;
		}

		public String getAddress() {
			return address;
		}

		public Road getRoad() {
			return road;
		}

		public List<PoiInfo> getPois() {
			return pois;
		}
	}

	/** 所在道路 */
	public static class Road {
		private String name;

		public String getName() {
			return name;
		}
	}
}
