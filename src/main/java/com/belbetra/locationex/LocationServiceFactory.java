package com.belbetra.locationex;

public class LocationServiceFactory {
	private static ILocationService ILocationService;

	private LocationServiceFactory() {
	}

	/**
	 * Lazily creates the one shared service under the class lock.
	 */
	public static ILocationService getInstance() {
		synchronized (LocationServiceFactory.class) {
			if (ILocationService == null ) {
				ILocationService = LocationService.getInstance();
			}
		}
		return ILocationService;
	}
}
