package com.project.vpr.bean;

/**
 * A car park (tp 3), as cwt/carpark/list gives it.
 */
public class CarParkBean extends StationCarBean {
}
