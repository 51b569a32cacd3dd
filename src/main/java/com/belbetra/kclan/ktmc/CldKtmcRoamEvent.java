/*
 * Carries one roaming-broadcast event: position, distance, type, text, road status and congestion
 * data; CldKtmcJni hands arrays of it to the listener through OnUpdateRoamBroadcastResult.
 */
package com.belbetra.kclan.ktmc;

/**
 * 漫游事件信息结构
 * 
 * 
 */
public class CldKtmcRoamEvent {
    public int ID; // ID
    public int StartX; // 视频起始位置X坐标
    public int StartY; // 视频起始位置Y坐标
    public int Distance; // 与当前定位点的距离
    public int SameRoadFlag; // 是否跟随道路, =0跟随道路，=1未找到道路
    public int Type;//事件类型 
    public String wszContent; // 事件信息
    
    public int Status;	//道路状态
    public String RoadName;	//受影响道路名称 
    public int Length;	//道路的拥堵长度，如果没有拥堵信息，则为0 
    public int BlockItemsNum; //拥堵事件数目，指当前漫游点所在道路的拥堵事件个数 
    public int tmctype;		//事件信息，等于当前路况信息的0x7为事件id类型type 
    /**
     * Ten slots, each given a fresh item by the constructor, so a newly built event holds no null
     * entries here.
     */
    private CldKtmcBlockItem BlockItems[] = new CldKtmcBlockItem[10]; //拥堵区域信息，用于上报事件判断

    public CldKtmcRoamEvent() {
		super();
		this.ID = 0;
		this.StartX = 0;
		this.StartY = 0;
		this.Distance = 0;
		this.SameRoadFlag = 0;
		this.Type = 0;
		this.wszContent = null;
        for (int i = 0; i < 10; i++) {
        	BlockItems[i] = new CldKtmcBlockItem();
        }  
		this.BlockItemsNum = 0;
	    this.tmctype = 0;
	    this.Length = 0;
	    this.Status = 0;
	    this.RoadName = "";
	}
	/**
	 * Returns the internal array itself, so writes through it change this event.
	 */
	public CldKtmcBlockItem[] getBlockItems() {
		return BlockItems;
	}
	/**
	 * Keeps the caller's reference, so the ten preallocated slots give way to whatever array, of
	 * any length, is passed.
	 */
	public void setBlockItems(CldKtmcBlockItem BlockItems[]) {
		this.BlockItems = BlockItems;
	}
}
