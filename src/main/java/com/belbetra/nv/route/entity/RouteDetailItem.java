/*
 * Holds one route-detail entry and orders entries by a grade looked up from its road type, then by
 * road length.
 */
package com.belbetra.nv.route.entity;

import hmi.packages.HPGuidanceAPI;

public class RouteDetailItem implements Comparable<RouteDetailItem>{
	public HPGuidanceAPI.HPGDRDInfo hpRdItem;
	public int orgRdIndex;
	public int roadLen;
	public String roadName;

	
	
	int[] levle = new int[6];
	{
		levle[1] = 2; levle[2] = 6;levle[3] = 5; levle[4] = 4; levle[5] = 3;
	}
	
	@Override
	public int compareTo(RouteDetailItem another) {
		// A null other entry or a higher other grade returns 1; e.g. type 1 (grade 2) against type
		// 2 (grade 6) gives 6 − 2 = 4, so an ascending sort puts higher grades, then longer roads,
		// first.
		if(another==null || roadGradeCompare(hpRdItem.eRoadType, another.hpRdItem.eRoadType)>0){
			return 1;
		}else{
			if(roadGradeCompare(hpRdItem.eRoadType, another.hpRdItem.eRoadType)==0){
				if(roadLen<another.roadLen)
					return 1;
				else if(roadLen==another.roadLen)
					return 0;
			}
			return -1;
		}
	}
	
	/*
	 *  positive when levle[af] is greater than levle[fw]
	 * */
	private int roadGradeCompare(int fw,int af){
		return levle[af] - levle[fw];
	}
}
