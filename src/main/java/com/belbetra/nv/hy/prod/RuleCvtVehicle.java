/*
 * Maps vehicle type codes 1 to 4 into two other code sets.
 */
package com.belbetra.nv.hy.prod;

import com.belbetra.nv.hy.listener.ItfSets;

/*
 * 车辆配置解析
 * 
 * */
public class RuleCvtVehicle implements ItfSets.IRuleCvtVehicle{
	
	@Override
	public int getHPType(int type) {
		// Types 1 to 4 give single bits 24 to 27 (1 gives 0x01000000, 4 gives 0x08000000); any
		// other type gives 0.
		int result = 0;
		switch (type) {
		case 1:
			result = 0x01000000;
			break;
		case 2:
			result = 0x02000000;
			break;
		case 3:
			result = 0x04000000;
			break;
		case 4:
			result = 0x08000000;
			break;
		}
		return result;
	}

	@Override
	public int getDTType(int type) {
		// Types 1 to 4 map in reverse order to 8, 7, 6, 5; every other value gives 14.
		switch (type) {
		case 1:
			type = 8;
			break;
		case 2:
			type = 7;
			break;
		case 3:
			type = 6;
			break;
		case 4:
			type = 5;
			break;
		default:
			type = 14;
			break;
		}
		return type;
	}

}
