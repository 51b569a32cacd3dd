/*
 * Keeps a process-wide pool of native route buffers, reached through getIns, and allocates every
 * block up front in the private constructor. getBlock wraps a route index into the pool and
 * allocates again any slot it finds empty, so callers share one buffer per slot.
 */
package com.belbetra.nv.hy.main.mgr;

import com.belbetra.nv.hy.base.HyObject;

import hmi.packages.HPDefine;

/*
 * 尽可能预分配启动量的内存数，块为空时在取用时重新分配
 * 
 * */
public class CldByteMem extends HyObject{
	private HPDefine.HPPointer[] buffers;
	private int count = 0;
	private int[] flag;
	private static final int MinBlock = 2;
	public static  final int NAVI_ROUTEBUFFER_SIZE = 1024 * 256 * 10;
	
	private static class CldByteMemHolder {
		private static final CldByteMem mDefalt = new CldByteMem();
	}
	
	public static CldByteMem getIns(){
		return CldByteMemHolder.mDefalt;
	}
	
	private CldByteMem(){
		count = mHyEnv.settings.nSupRoutes;
		// nSupRoutes below two is raised to MinBlock, so the pool always has at least two slots.
		count = count < MinBlock?MinBlock:count;
		flag = new int[count];
		buffers = new HPDefine.HPPointer[count];
		for (int i = 0; i < count; i++) {
			buffers[i] = alloc(NAVI_ROUTEBUFFER_SIZE);
		}
	}
	
	private HPDefine.HPPointer alloc(int size) {
		return sysEnv.getOSEXAPI().malloc(size);
	}

	private boolean valid(int index) {
		return index >= 0 && index < count;
	}

	public HPDefine.HPPointer getBlock(int index) {
		index = index%count;
		if (buffers[index] == null) {
			buffers[index] = alloc(NAVI_ROUTEBUFFER_SIZE);
		}
		return buffers[index];
	}

	public void saveBuffer(int index, String filename){
	}
}
