/*
 * Holds a single static plugin; regist replaces any earlier plugin and unRegist clears it.
 */
package com.belbetra.navisdk;

public class HyPluginManager {
	private static AbsHyPlugin hyPlugins;

	public static void regist(AbsHyPlugin plugins){
		hyPlugins = plugins;
	}
	public static void unRegist(){
		hyPlugins = null;
	}
	public static AbsHyPlugin getHyPlugins(){
		return hyPlugins;
	}
}
