/*
 * Response body holding an integer status code and the LocationResult, each with a getter and a
 * setter.
 */
package com.belbetra.locationex.protocol;

public class LocationResponse {
	private int status;
	private LocationResult result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public LocationResult getResult() {
		return result;
	}

	public void setResult(LocationResult result) {
		this.result = result;
	}

}
