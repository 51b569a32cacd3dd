/*
 * Thin Java bindings over a native GL map engine. Each public method forwards its arguments
 * unchanged to a matching private native method and returns that method's int or void result, with
 * no Java-side state, locking or validation. The nested classes are data holders handed to those
 * calls, and several of them keep struct-like members in Object fields that typed getters cast
 * back. HPGLRecallApi bundles the two callback interfaces at the end, and setReCApi passes that
 * bundle to the engine.
 */
package hmi.packages;

/**********
 * 
 * HDMap GLAPI
 *
 */
public class HPGLAPI{
	
	/**
	 * Set control parameters of the GL engine.
	 */
	public int setContrlParam(HPGLControlParams hpGLControlParams,long textureSizeLimitInKB){
		// The public signature limits Java callers to HPGLControlParams, while the native side
		// receives it as a plain Object together with the texture size limit in kilobytes.
		return hpSetContrlParam(hpGLControlParams, textureSizeLimitInKB);
	}
	private native int hpSetContrlParam(Object hpGLControlParams,long textureSizeLimitInKB);
	
	/**
	 * The texture count travels separately from the array and is not compared with
	 * pTextureArray.length here, so callers must keep the two consistent themselves.
	 */
	public int show3DUIModelAnimation (HPOSALDefine.CNV_GL_3DUIMODELPARAM pParam, HPOSALDefine.CNV_GL_3DUITEXTURE[] pTextureArray, int uiTextureCount, HPOSALDefine.CNV_GL_3DUIFRAMES pFrames){
		 return hpShow3DUIModelAnimation(pParam, pTextureArray, uiTextureCount, pFrames);
	}
	private native int hpShow3DUIModelAnimation (Object pParam, Object pTextureArray, int uiTextureCount, Object pFrames);
	
	/**
	 * interface of get last error in GL.
	 */
	public int getLastError(HPDefine.HPIntResult nErrorType, HPDefine.HPIntResult nError, HPDefine.HPStringResult cFileName, HPDefine.HPStringResult cFuncName, int  nEngineActorID){
		// Rather than returning the error details, this takes result holder objects and passes
		// them through as Objects next to the engine actor ID; only the native int result is
		// returned directly.
		return hpGetLastError(nErrorType, nError, cFileName, cFuncName, nEngineActorID);
	}
	
	private native int hpGetLastError(Object nErrorType, Object nError, Object cFileName, Object cFuncName, int  nEngineActorID);
	
	/*
	 * To get current performance analysis info.
	 */
	public int getPerformaceAnalysis(HPOSALDefine.CNV_GL_PFMINFO pPerformaceAnalysisInfo){
		// The performance-info struct is passed as an Object, and whatever the native call leaves
		// in it is all the caller gets besides the int result.
		return hpGetPerformaceAnalysis(pPerformaceAnalysisInfo);
	}
	
	private native int hpGetPerformaceAnalysis(Object pPerformaceAnalysisInfo);
	
	/*
	 * To draw 2D UI rect in map .
	 */
	public int draw2DUIRect(int nCount, HPOSALDefine.CNV_GL_2DUIRECTATTR[] p2DUIRect){
		// As with show3DUIModelAnimation, nCount is independent of p2DUIRect.length and is
		// forwarded without any check.
		return hpDraw2DUIRect(nCount, p2DUIRect);
	}
	
	private native int hpDraw2DUIRect(int nCount, Object p2DUIRect);
	
	/**
	 * Swap render buffers.
	 * @return
	 */
	public int swapBuffer(){
		// This method and clearBuffer, reEnter, clearTextures and unInit take little or no input
		// and add nothing on the Java side, so their behaviour and call order are set entirely by
		// the native engine.
		return hpSwapBuffer();
	}
	
	/**
	 * Clear render buffer.
	 * @param nBufferType
	 * @return
	 */
	public int clearBuffer(int nBufferType){
		// nBufferType reaches the native call unchanged; no range check happens in Java.
		return hpClearBuffer(nBufferType);
	}
	
	private native int hpClearBuffer(int nBufferType);
	
	/**
	 * Re enter the render thread.
	 * @return
	 */
	public int reEnter(){
		return hpReEnter();
	}
	
	private native int hpReEnter();
	
	private native int hpSwapBuffer();
	
	/**
	 * The array is typed as HPGlOverPass[] for callers but declared Object[] natively; count is
	 * passed separately from the array length.
	 */
	public int getOverPassInfo(HPGlOverPass[] pPassArray, int count){
		return hpGetOverPassInfo(pPassArray, count);
	}
	
	private native int hpGetOverPassInfo(Object[] passArray, int count);
	
	/**
	 * hpGlReC carries the two callback objects that may be invoked through
	 * HPReCGetTexInfoInterface and HPReCUpdateTextureInterface; either field may still be null if
	 * its setter was never called.
	 */
	public int setReCApi(HPGLRecallApi hpGlReC){
		return hpSetReCApi(hpGlReC);
	}
	
	private native int hpSetReCApi(Object hpGlReC);
	
	public int clearTextures(){
		return hpClearTextures();
	}
	
	private native int hpClearTextures();
	
	/**
	 * Get suggest route overpass visible ranges in java viedo mode parameters.
	 * @param hpParam
	 * @return
	 */
	public int getSugRouteOverpassJVParams(HPGlSugRouteOverPassJVParams hpParam){
		// This and the setter share the HPGlSugRouteOverPassJVParams holder, whose constructor
		// pre-sizes the angle and scale arrays to three entries.
		return hpGetSugRouteOverpassJVParams(hpParam);
	}
	
	private native int hpGetSugRouteOverpassJVParams(Object hpParam);
	
	/**
	 * Set suggest route overpass visible ranges in java viedo mode parameters.
	 * @param hpParam
	 * @return
	 */
	public int setSugRouteOverpassJVParams(HPGlSugRouteOverPassJVParams hpParam){
		return hpSetSugRouteOverpassJVParams(hpParam);
	}
	
	private native int hpSetSugRouteOverpassJVParams(Object hpParam);
	
	/**
	 * Clear suggest route overpass visible when play video at java mode.
	 * @return
	 */
	public int clearSugRouteOverpassJVState(){
		return hpClearSugRouteOverpassJVState();
	}
	
	private native int hpClearSugRouteOverpassJVState();
	
	public int unInit(){
		return hpUnInit();
	}
	
	private native int hpUnInit();
	
	/**
	 * Control parameters handed to setContrlParam. Many int setters narrow to byte:
	 * setMapMode(300) stores (byte)300 = 44, and setLighting(200) stores -56, which getLighting
	 * then returns as -56 because byte widens to int with sign extension.
	 */
	public static class HPGLControlParams{
		private byte texEffcet;
		private byte glBufferFmt;
		private int maxDisplayScale;	//maximum of display scale
		private int maxGpuMemSize;		//maximum of gpu memory size
		private int textureStyle;
		/**
		 * These two struct fields are created at declaration, the other struct-like fields in the
		 * constructor, so a new instance starts with none of them null.
		 */
		private Object mipMapsTexs = new HPOSALDefine.CNV_GL_MIPMAPSTEXDIS();
		private Object noDisLayer = new HPOSALDefine.CNV_GL_NODISLAYERID();
		private Object modelDisCtrlArray;
		private byte newTexSpec;
		private byte pfmAnalysis;			//performance analysis switch
		private Object commonTexUnit;
		private byte mapMode;
		private byte lighting;			//lighting mode with night or day
		private Object lightEffect;
		private byte buildingMode;
		private float sugWidthRate;
		private byte useVBO;
		private byte compilerShader;
		private int nearstPixel;
		private int buildNameTopPixel;
		private int maxRenderVerts;
		private float zOffsetUnit;
		private Object poiRadiusArray;
		private Object show3DUINative;
		
		private byte delayDelTextures;
		
		private Object tBPColor;
		
		private boolean roadShadow;
		private byte landmarkAlpha;
		private short fadeOutHeightPixels;
		private short fadeOutStartAngle;
		private byte stencilBits;
		
		/**
		 * Fills the remaining Object fields through setters or direct assignment; setters can
		 * still replace any of them with null later.
		 */
		public HPGLControlParams(){			
			setPoiRadiusArray(new HPOSALDefine.CNV_GL_POIRADIUSARRAY());
			
			modelDisCtrlArray = new HPOSALDefine.CNV_GL_MODELDISCTRLARRAY();
			commonTexUnit = new HPOSALDefine.CNV_GL_COMMONTEXUNIT();
			
			lightEffect = new HPOSALDefine.CNV_GL_LIGHTEFFECT();
			
			setShow3DUINative(new HPOSALDefine.CNV_GL_SHOW3DUINATIVE());
			
			settBPColor(new HPOSALDefine.CNV_GL_BUILDINGPOLYGON_COLOR());
		}
		
		public int getGlBufferFmt() {
			return glBufferFmt;
		}
		
		public void setGlBufferFmt(int glBufferFmt) {
			// The (byte) cast keeps only the low 8 bits, so values outside -128..127 wrap silently
			// instead of failing.
			this.glBufferFmt = (byte)glBufferFmt;
		}
		
		public int getTexEffcet() {
			return texEffcet;
		}
		public void setTexEffcet(int texEffcet) {
			this.texEffcet = (byte)texEffcet;
		}
		public int getMaxDisplayScale() {
			return maxDisplayScale;
		}
		public void setMaxDisplayScale(int maxDisplayScale) {
			this.maxDisplayScale = maxDisplayScale;
		}
		public int getMaxGpuMemSize() {
			return maxGpuMemSize;
		}
		public void setMaxGpuMemSize(int maxGpuMemSize) {
			this.maxGpuMemSize = maxGpuMemSize;
		}
		public int getTextureStyle() {
			return textureStyle;
		}
		public void setTextureStyle(int textureStyle) {
			this.textureStyle = textureStyle;
		}
		/**
		 * The typed setter only stores this class, so the cast in the getter holds unless the
		 * field is reassigned elsewhere.
		 */
		public HPOSALDefine.CNV_GL_MIPMAPSTEXDIS getMipMapsTexs() {
			return (HPOSALDefine.CNV_GL_MIPMAPSTEXDIS)mipMapsTexs;
		}
		public void setMipMapsTexs(HPOSALDefine.CNV_GL_MIPMAPSTEXDIS mipMapsTexs) {
			this.mipMapsTexs = mipMapsTexs;
		}
		public HPOSALDefine.CNV_GL_NODISLAYERID getNoDisLayer() {
			return (HPOSALDefine.CNV_GL_NODISLAYERID)noDisLayer;
		}
		public void setNoDisLayer(HPOSALDefine.CNV_GL_NODISLAYERID noDisLayer) {
			this.noDisLayer = noDisLayer;
		}
		public HPOSALDefine.CNV_GL_MODELDISCTRLARRAY getModelDisCtrlArray() {
			return (HPOSALDefine.CNV_GL_MODELDISCTRLARRAY)modelDisCtrlArray;
		}
		public void setModelDisCtrlArray(HPOSALDefine.CNV_GL_MODELDISCTRLARRAY modelDisCtrlArray) {
			this.modelDisCtrlArray = modelDisCtrlArray;
		}
		public int getNewTexSpec() {
			return newTexSpec;
		}
		public void setNewTexSpec(int newTexSpec) {
			this.newTexSpec = (byte)newTexSpec;
		}
		public int getPfmAnalysis() {
			return pfmAnalysis;
		}
		public void setPfmAnalysis(int pfmAnalysis) {
			this.pfmAnalysis = (byte)pfmAnalysis;
		}
		public HPOSALDefine.CNV_GL_COMMONTEXUNIT getCommonTexUnit() {
			return (HPOSALDefine.CNV_GL_COMMONTEXUNIT)commonTexUnit;
		}
		public void setCommonTexUnit(HPOSALDefine.CNV_GL_COMMONTEXUNIT commonTexUnit) {
			this.commonTexUnit = commonTexUnit;
		}
		public int getMapMode() {
			return mapMode;
		}
		public void setMapMode(int mapMode) {
			this.mapMode = (byte)mapMode;
		}
		public int getLighting() {
			return lighting;
		}
		public void setLighting(int lighting) {
			this.lighting = (byte)lighting;
		}
		public HPOSALDefine.CNV_GL_LIGHTEFFECT getLightEffect() {
			return (HPOSALDefine.CNV_GL_LIGHTEFFECT)lightEffect;
		}
		public void setLightEffect(HPOSALDefine.CNV_GL_LIGHTEFFECT lightEffect) {
			this.lightEffect = lightEffect;
		}
		/**
		 * Unlike the int-based setters above, this and the following byte setters take a byte
		 * directly, so narrowing happens at the caller.
		 */
		public byte getBuildingMode() {
			return buildingMode;
		}
		public void setBuildingMode(byte buildingMode) {
			this.buildingMode = buildingMode;
		}
		public float getSugWidthRate() {
			return sugWidthRate;
		}
		public void setSugWidthRate(float sugWidthRate) {
			this.sugWidthRate = sugWidthRate;
		}
		public byte getUseVBO() {
			return useVBO;
		}
		public void setUseVBO(byte useVBO) {
			this.useVBO = useVBO;
		}
		public byte getCompilerShader() {
			return compilerShader;
		}
		public void setCompilerShader(byte compilerShader) {
			this.compilerShader = compilerShader;
		}
		
		public int getNearstPixel() {
			return nearstPixel;
		}
		
		public void setNearstPixel(int nearstPixel) {
			this.nearstPixel = nearstPixel;
		}
		
		public int getBuildNameTopPixel() {
			return buildNameTopPixel;
		}
		
		public void setBuildNameTopPixel(int buildNameTopPixel) {
			this.buildNameTopPixel = buildNameTopPixel;
		}
		
		public int getMaxRenderVerts() {
			return maxRenderVerts;
		}
		public void setMaxRenderVerts(int maxRenderVerts) {
			this.maxRenderVerts = maxRenderVerts;
		}
		public float getzOffsetUnit() {
			return zOffsetUnit;
		}
		public void setzOffsetUnit(float zOffsetUnit) {
			this.zOffsetUnit = zOffsetUnit;
		}
		/**
		 * poiRadiusArray and show3DUINative are exposed as plain Object both ways, so no cast
		 * guards what is stored; the constructor puts a CNV_GL_POIRADIUSARRAY and a
		 * CNV_GL_SHOW3DUINATIVE here.
		 */
		public Object getPoiRadiusArray() {
			return poiRadiusArray;
		}
		public void setPoiRadiusArray(Object poiRadiusArray) {
			this.poiRadiusArray = poiRadiusArray;
		}
		public Object getShow3DUINative() {
			return show3DUINative;
		}
		public void setShow3DUINative(Object show3DUINative) {
			this.show3DUINative = show3DUINative;
		}
		public byte getDelayDelTextures() {
			return delayDelTextures;
		}
		public void setDelayDelTextures(byte delayDelTextures) {
			this.delayDelTextures = delayDelTextures;
		}
		
		public HPOSALDefine.CNV_GL_BUILDINGPOLYGON_COLOR gettBPColor() {
			return (HPOSALDefine.CNV_GL_BUILDINGPOLYGON_COLOR)tBPColor;
		}
		public void settBPColor(HPOSALDefine.CNV_GL_BUILDINGPOLYGON_COLOR tBPColor) {
			this.tBPColor = tBPColor;
		}
		
		public boolean isRoadShadow() {
			return roadShadow;
		}
		public void setRoadShadow(boolean roadShadow) {
			this.roadShadow = roadShadow;
		}
		public byte getLandmarkAlpha() {
			return landmarkAlpha;
		}
		public void setLandmarkAlpha(byte landmarkAlpha) {
			this.landmarkAlpha = landmarkAlpha;
		}
		public short getFadeOutHeightPixels() {
			return fadeOutHeightPixels;
		}
		public void setFadeOutHeightPixels(short fadeOutHeightPixels) {
			this.fadeOutHeightPixels = fadeOutHeightPixels;
		}
		public short getFadeOutStartAngle() {
			return fadeOutStartAngle;
		}
		public void setFadeOutStartAngle(short fadeOutStartAngle) {
			this.fadeOutStartAngle = fadeOutStartAngle;
		}
		
		public byte getStencilBits() {
			return stencilBits;
		}
		
		public void setStencilBits(byte stencilBits) {
			this.stencilBits = stencilBits;
		}		
		
	};
	
	//texture from cache data struct
	public static class HPGlTexture {
		
		/**
		 * Texture description whose data buffer is kept as an Object and returned through a byte[]
		 * cast.
		 */
		public byte texFormat;		// texture format
		public short width;			// texture width
		public short height;		// texture height
		public byte grade;			// map level
		public short reserved2;		// reserved
		private Object pTexData;	//texture data buffer
		public int textureUId;		//texture id
		public int texDataSize;		//texture data volume
		
		/**
		 * Returns null until setpTexData is called; texDataSize is a separate field and is not
		 * derived from the array length.
		 */
		public byte[] getpTexData() {
			return (byte[])pTexData;
		}
		public void setpTexData(byte[] pTexData) {
			this.pTexData = pTexData;
		}
		
	};
	
	/**
	 * Object attribute record; pEglImage stays an untyped Object with no cast in either accessor.
	 */
	public static class HPGlObjAttr{
		public short layerId; 
		public byte  objType;         
		public byte  texInVBuffer;    
		public short objIdxType;      
		public byte  mipmapsLevel;    
		public byte  reserved;        
		private Object pEglImage;
		public int textureUId; 
		
		public Object getpEglImage() {
			return pEglImage;
		}
		public void setpEglImage(Object pEglImage) {
			this.pEglImage = pEglImage;
		}
		
	};
	
	/**
	 * Element type of the array passed to getOverPassInfo: an origin point, a min/max bounding box
	 * and identifying fields, all public.
	 */
	public static class HPGlOverPass{
		public int originX;
		public int originY;
		public int minX;
		public int minY;
		public int maxX;
		public int maxY;
		public byte type;
		public byte reserved;
		public short layerId;
		public int cellId;
		public int modelId;
	};
	
	public static class HPGlSugRouteOverPassJVParams{
		public String sDataVersion;
		public int aheadDownloadDistance;
		public short beginDistance;
		public short continueDistance;
		public short endDistance;
		public byte eDisplayRouteMode;	//route display mode
		public boolean blHide;
		private short[] iLookDownAngle;
		private int[] lScaleValue;
		
		/**
		 * Starts both arrays at length three, so callers can index 0..2 at once; the setters
		 * accept arrays of any length, or null.
		 */
		public HPGlSugRouteOverPassJVParams(){
			setLookDownAngle(new short[3]);
			setScaleValue(new int[3]);
		}
		
		public short[] getLookDownAngle() {
			return iLookDownAngle;
		}
		//set the look down angles
		public void setLookDownAngle(short[] lookDownAngle) {
			this.iLookDownAngle = lookDownAngle;
		}
		//get the scale values
		public int[] getScaleValue() {
			return lScaleValue;
		}
		//set the scale values
		public void setScaleValue(int[] scaleValue) {
			this.lScaleValue = scaleValue;
		}
	};
	
	/**
	 * Holds the two callbacks as Objects and casts them back in the getters; both are null until
	 * set, and setReCApi passes the whole holder to the native side.
	 */
	public static class HPGLRecallApi{
		private Object mReCGetTexInfo;
		private Object mReCUpdateTexture;
		
		public HPReCGetTexInfoInterface getReCGetTexInfo() {
			return (HPReCGetTexInfoInterface)mReCGetTexInfo;
		}
		public void setReCGetTexInfo(HPReCGetTexInfoInterface reCGetTexInfo) {
			this.mReCGetTexInfo = reCGetTexInfo;
		}
		public HPReCUpdateTextureInterface getReCUpdateTexture() {
			return (HPReCUpdateTextureInterface)mReCUpdateTexture;
		}
		public void setReCUpdateTexture(HPReCUpdateTextureInterface reCUpdateTexture) {
			this.mReCUpdateTexture = reCUpdateTexture;
		}
		 
	};
	
	//map texture manager get texture info api
	public interface HPReCGetTexInfoInterface{
		/**
		 * Both parameters are untyped Objects, so an implementation must know the concrete types
		 * being passed, such as an HPGlObjAttr array and a count holder, before casting.
		 */
		int onReCGetTexInfo(Object hpGlObjArray, Object nTextureCount);
	}
	
	//map texture manager update texture api
	public interface HPReCUpdateTextureInterface{
		/**
		 * The texture array and parameter block arrive as Objects with their count and parameter
		 * size passed separately; the int return value goes back to the caller.
		 */
		int onReCUpdateTexture(Object hpGlTexArray, int nTextureCount, int nTextureParamSize, Object pTextureParam);
	}
}
