/*
 * Translates restriction types between internal type codes and single-bit API flags, and gives the
 * display text for a type.
 */
package com.belbetra.nv.hy.prod;

import com.belbetra.nv.hy.base.HyDefineT;
import com.belbetra.nv.hy.listener.ItfSets;

/*
 * 内部类型与API类型互换
 * */
public class TranLimitType implements ItfSets.ITranLimitType{
	
	@Override
	public int getHyType(int hpType, int extendType){
		int type = 0;
		switch(hpType){
			case 1:
				type = 102;
				break;
			case 2:
				type = 6;
				break;
			case 4:
				type = 21;
				break;
			case 8:
				type = 3;
				break;
			case 16:
				type = 5;
				break;
			case 32:
				type = 4;
				break;
			case 64:
				type = 9;
				break;
			case 128:
				type = 1;
				break;
			case 256:
				type = 2;
				break;
			case 512:
				type = 7;
				break;
			case 1024:
				type = 19;
				break;
			case 0x10000000:
				type = 20;
				break;
			case 0x20000000:
				type = 8;
		}
		return type;
	}
	
	@Override
	public int getHpType(int hyType, int extendType) {
		int type = 0;
		// Codes 9 to 18 all map to flag 64, which getHyType turns back into 9 only, so 12 goes to
		// 64 and back to 9; unmapped codes give 0.
		switch(hyType){
			case 102:
				type = 1;
				break;
			case 1:
				type = 128;
				break;
			case 2:
				type = 256;
				break;
			case 3:
				type = 8;
				break;
			case 4:
				type = 32;
				break;
			case 5:
				type = 16;
				break;
			case 6:
				type = 2;
				break;
			case 7:
				type = 512;
				break;
			case 8:
				type = 0x20000000;
				break;
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
				type = 64;
				break;
			case 19:
				type = 1024;
				break;
			case 20:
				type = 0x10000000;
				break;
			case 21:
				type = 4;
		}
		return type;
	}
	
	@Override
	public String getTypeText(int type, int hpType) {
		String typeName = "";
		String[] names = HyDefineT.HyLimitType.szText;
		// Inside the bounds of szText the default is names[0], and both internal codes and flags
		// are matched, though a flag such as 128 reaches the switch only when szText has more than
		// 128 entries.
		if(type >= 0 && type < names.length){
			typeName = names[0];
			switch(type){
				case 1:
				case 128:
					typeName = names[1];
					break;
				case 2:
				case 256:
					typeName = names[2];
					break;
				case 3:
					typeName = names[3];
					break;
				case 4:
				case 32:
					typeName = names[4];
					break;
				case 5:
				case 16:
					typeName = names[5];
					break;
				case 6:
					typeName = names[6];
					break;
				case 7:
				case 512:
					typeName = names[7];
					break;
				case 8:
				case 0x20000000:
					typeName = names[8];
					break;
				case 9:
				case 64:
					typeName = names[9];
					break;
				case 19:
				case 1024:
					typeName = names[19];
					break;
				case 20:
				case 0x10000000:
					typeName = names[20];
					break;
				case 21:
					typeName = names[21];
					break;
				case 22:
					typeName = names[22];
					break;
				case 102:
					typeName = names[102];
					break;
			}
		} else if (type == 102) {
			typeName = "检查站";
		} else if (type == 101) {
			typeName = "窄路";
		} else if (type == 103) {
			typeName = "收费站";
		} else if (type == 104) {
			typeName = "省界收费站";
		}
		return typeName;
	}
}
