/*
 * Wrapper holding a single long road identifier.
 */
package com.belbetra.kclan.ktmc;

/**
 * 道路UID
 */
public class CldRoadUID {

    public long mUID;
}
