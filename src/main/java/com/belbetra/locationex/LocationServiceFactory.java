package com.belbetra.locationex;

public class LocationServiceFactory {
	private static ILocationService ILocationService;

	private LocationServiceFactory() {
	}

	/**
	 * Hands out LocationService's shared instance under the class lock; after destroy() that is
	 * a new one.
	 */
	public static ILocationService getInstance() {
		synchronized (LocationServiceFactory.class) {
			if (ILocationService != LocationService.getInstance()) {
				ILocationService = LocationService.getInstance();
			}
		}
		return ILocationService;
	}
}
