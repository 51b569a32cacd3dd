/*
 * Decides whether orign_oil reaches a threshold that grows with the distance dist.
 */
package com.belbetra.nv.hy.prod;

import com.belbetra.nv.hy.listener.ItfSets;

/*
 * 按距离分段的绕路判定规则
 * 
 * */
public class RuleRouteDetour implements ItfSets.IRuleRouteDetour{
	@Override
	public boolean getDetour(int orign_oil, int dist) {
		boolean data = false;
		if (dist <= 1000) {// 1000 以内
			data = orign_oil >= 15000 ? true : false;
		} else if (dist <= 10000) {// 10km
			data = orign_oil >= 30000 ? true : false;
		} else if (dist <= 50000) {// 50km
			// Above 10 km the threshold scales with distance, e.g. dist 80000 falls in the 100 km
			// band and needs at least 200000; past 500 km it is 500000 plus dist.
			data = orign_oil >= dist * 3 ? true : false;
		} else if (dist <= 100000) {// 100km
			data = orign_oil >= dist * 2.5 ? true : false;
		} else if (dist <= 200000) {// 200km
			data = orign_oil >= dist * 2 ? true : false;
		} else if (dist <= 500000) {// 500km
			data = orign_oil >= dist * 1.8 ? true : false;
		} else {
			data = orign_oil >= 500000 + dist ? true : false;
		}
		return data;
	}
}
