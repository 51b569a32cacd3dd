package com.project.vpr.bean;

/**
 * A charging station (tp 1), as cwt/charge/list gives it.
 */
public class ChargingStationBean extends StationCarBean {
}
