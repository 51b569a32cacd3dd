package com.belbetra.nv.map;

/**
 * 3D路名重命名回调，设置到引擎的3D路名参数中
 */
public class Cld3DRoadNameRenameListener {
}
