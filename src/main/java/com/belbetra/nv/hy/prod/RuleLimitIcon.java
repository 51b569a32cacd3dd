/*
 * Maps a restriction mode and level to a fixed icon id, with 0 meaning no icon.
 */
package com.belbetra.nv.hy.prod;

import com.belbetra.nv.hy.listener.ItfSets;

/*
 * 图标解析
 * 规则：
 * level=0:不能走、1限行 3放射红
 * 
 * */
public class RuleLimitIcon implements ItfSets.IGetIconListener{
	@Override
	public int getIcon(int mode, int level,String prefix,int mask) {
		// Several modes share one icon set, such as 4, 5, 9 and 10; an unlisted mode, or a level
		// its case does not test, leaves the switch and returns 0.
		switch(mode){
		case 1:
			if(level == 0){
				return 49630;
			}else if(level == 1){
				return 49810;
			}else if(level == 3){
				return 49990;
			}
			break;
		// For modes 1 to 10, 19 and 22 level 2 is not matched, so mode 1 with level 2 returns 0.
		case 2:
			if(level == 0){
				return 49620;
			}else if(level == 1){
				return 49800;
			}else if(level == 3){
				return 49980;
			}
			break;
		case 3:
		case 8:
			if(level == 0){
				return 49650;
			}else if(level == 1){
				return 49830;
			}else if(level == 3){
				return 50010;
			}
			break;
		case 4:
		case 5:
		case 9:
		case 10:
			if(level == 0){
				return 49610;
			}else if(level == 1){
				return 49790;
			}else if(level == 3){
				return 49970;
			}
			break;
		case 6:
		case 7:
			if(level == 0){
				return 49640;
			}else if(level == 1){
				return 49820;
			}else if(level == 3){
				return 50000;
			}
			break;
		// For modes 11 to 18 only levels 0 and 3 are tested; any other level, not just 1, gets the
		// level-1 icon, so mode 12 with level 2 returns 49770.
		case 11:
		case 17:
			if(level == 0){
				return 49600;
			}else if(level == 3){
				return 49960;
			}
			return 49780;
		case 12:
			if(level == 0){
				return 49590;
			}else if(level == 3){
				return 49950;
			}
			return 49770;
		case 13:
			if(level == 0){
				return 49570;
			}else if(level == 3){
				return 49930;
			}
			return 49750;
		case 14:
			if(level == 0){
				return 49560;
			}else if(level == 3){
				return 49920;
			}
			return 49740;
		case 15:
			if(level == 0){
				return 49580;
			}else if(level == 3){
				return 49940;
			}
			return 49760;
		case 16:
			if(level == 0){
				return 49690;
			}else if(level == 3){
				return 50040;
			}
			return 49870;
		case 18:
			if(level == 0){
				return 49720;
			}else if(level == 3){
				return 50060;
			}
			return 49900;
		case 19:
			if(level == 0){
				return 49710;
			}else if(level == 1){
				return 49890;
			}else if(level == 3){
				return 50050;
			}
			break;
		case 22:
			if(level == 0){
				return 49660;
			}else if(level == 1){
				return 49840;
			}else if(level == 3){
				return 50020;
			}
			break;
		// Modes 101 to 104 have no level-3 icon, so level 3 returns 0 for them.
		case 101:
			if (level == 1) {
				return 49850;
			} else if (level == 0) {
				return 49670;
			}
			break;
		case 102:
			if(level == 1){
				return 50130;
			} else if(level == 0){
				return 50120;
			}
			break;
		case 103:
			if(level == 1){
				return 50110;
			} else if(level == 0){
				return 50100;
			}
			break;
		case 104:
			// Mode 104 uses one icon for both level 0 and level 1.
			if(level == 1 || level == 0){
				return 50090;
			}
			break;
		}
		return 0;
	}
}
