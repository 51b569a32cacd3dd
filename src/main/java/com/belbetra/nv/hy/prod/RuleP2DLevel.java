/*
 * Converts a fraction into an integer level by two rules.
 */
package com.belbetra.nv.hy.prod;

import com.belbetra.nv.hy.listener.ItfSets;

/*
 * 能量转换算法
 * 
 * */
public class RuleP2DLevel implements ItfSets.IRuleP2DLevel{
	@Override
	public int rule0(float per) {
		int level ;
		// From 0.3 up the level is ceil(per*10), e.g. 0.72 gives 8; [0, 0.1) gives 1, [0.1, 0.2)
		// gives 2, and the rest, negatives included, give 3.
		if (Float.compare(per, 0.3f) >= 0) {//正常情况下
			level = (int) Math.ceil((per * 10));
		} else if(Float.compare(per, 0f) >= 0 && Float.compare(per, 0.1f) < 0){
			level = 1;
		}else if(Float.compare(per, 0.1f) >= 0 && Float.compare(per, 0.2f) < 0){
			level = 2;
		}else {
			level = 3;
		}
		return level;
	}

	@Override
	public int rule1(float per) {
		int level = 0;
		// Zero or less gives 0; below 10 the level is ceil(per*10), e.g. 2.35 gives 24; from 10 up
		// it is 90 + ceil(per), e.g. 12.3 gives 103.
		if (per > 0) {
			if (per < 10) {
				level = (int) Math.ceil((per * 10));
			} else {
				level = 90 + (int) Math.ceil(per);
			}
		}
		return level;
	}
}
