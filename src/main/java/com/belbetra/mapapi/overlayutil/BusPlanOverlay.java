/*
 * Turns a public-transit TransferPlan with walk and ride segments into map overlays and registers
 * them as one hot-spot group. setData calls removeFromMap, empties the overlay lists and rebuilds
 * them through drawLine and drawBusLine; addToMap then passes all of them to CldHotSpotManager
 * under the key from getKey. drawBusLine places boarding icons with bubbles, intermediate station
 * dots, alighting or transfer icons, and start and destination markers, with bubble views built by
 * makeBubbleLayOut. A single popMarker is shared by every station dot and shows the tapped
 * station's name unless onBusStationClick reports the tap as handled.
 */
package com.belbetra.mapapi.overlayutil;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetra.mapapi.map.Marker;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.mapapi.search.busline.BusStation;
import com.belbetra.mapapi.search.busline.TransferPlan;
import com.belbetra.mapapi.search.busline.TransferSegment;
import com.belbetra.mapapi.search.busline.WalkSegment;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.location.CldCoordUtil;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.overlay.Overlay;
import com.belbetra.nv.map.overlay.impl.CldCustomMarkManager;
import com.belbetra.nv.map.overlay.impl.CldHotSpotManager;
import com.belbetra.nv.map.overlay.impl.MapMarker;
import com.belbetra.nv.map.overlay.impl.MapPolyLine;
import com.belbetra.nv.map.overlay.impl.MarkImageDesc;
import com.belbetra.nv.map.overlay.listener.IOverlayOnClickListener;
import com.belbetra.nv.util.CldNaviUtil;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交换乘方案覆盖物
 */
public class BusPlanOverlay extends OverlayManager {

    /**
     * Polylines built by drawLine, for both walk and ride shapes; all are drawn at z-index
     * BUS_LINE_PRIORITY.
     */
    private List<MapPolyLine> lineMarkers = new ArrayList<MapPolyLine>();
	/**
	 * Bubble markers and the first-walk start icon; in addToMap they are added after the lines and
	 * station markers.
	 */
	private List<MapMarker> textMarkers = new ArrayList<MapMarker>();
	/**
	 * Created on the first setData call and reused after that. It holds boarding icons,
	 * intermediate station dots and alighting or transfer icons. A dot's bundle "index" is its
	 * position in this list.
	 */
	private List<Marker> markers;
	private Marker markersStart;
	private Marker markersStartWalk;
	private Marker markersDes;
	private List<Marker> markersWalk;
	private TransferPlan result;
	private int BUS_LINE_PRIORITY = 10;
	private int BUS_LINE_SPECIEL_MARKER = 11;
	private int BUS_LINE_BUBBLE = 12;
	/**
	 * Zoom thresholds: the alighting bubble needs a level below 6, and intermediate dots need a
	 * level of at most 5. Both checks are skipped when isSDK is true.
	 */
	private int NEED_CHANGE_SHOW_SCAL = 6;
	private int NEED_CHANGE_SHOW_BUS_STATION_SCAL = 5;
	/**
	 * One instance serves every station-dot tap, so at most one name popup exists; each tap moves
	 * it and replaces its image.
	 */
	private MapMarker popMarker = new MapMarker();
	private String BUSLINE_KEY = "CldBusLine_key_busline";
	/**
	 * When true, the zoom thresholds are ignored and all dots and alighting bubbles are drawn.
	 */
	private boolean isSDK = false;
	public BusPlanOverlay () {
		// isSDK is true when the bit with value 4 is set in the engine's enginInitType.
		this.isSDK = (CldEngine.getInstance().enginInitType & 4) > 0;
	}
	public BusPlanOverlay(Context context) {
		this.isSDK = (CldEngine.getInstance().enginInitType & 4) > 0;
	}

	@Override
	public void addToMap() {
		// Null fields are skipped. markersStart and markersDes are set only after a plan that has
		// both a start and a destination location.
		ArrayList<Overlay> tmpList = new ArrayList<Overlay>();
		if (lineMarkers != null) {
			tmpList.addAll(lineMarkers);
		}
		if (markersWalk != null) {
			tmpList.addAll(markersWalk);
		}
		if (markers != null) {
			tmpList.addAll(markers);
		}
		if (textMarkers != null) {
			tmpList.addAll(textMarkers);
		}
		if (markersStart != null) {
			tmpList.add(markersStart);
		}
		if (markersStartWalk != null) {
			tmpList.add(markersStartWalk);
		}
		if (markersDes != null) {
			tmpList.add(markersDes);
		}
		// An empty key from an overriding getKey falls back to "OverLay".
		String key = getKey();
		if (TextUtils.isEmpty(key)) {
			key = "OverLay";
		}
		CldHotSpotManager.getInstatnce().addHotSpotGroup(key, BUS_LINE_PRIORITY, tmpList, true);
	}

	

	/**
	 * 获取 Marker 覆盖物数据
	 * 
	 * @return Marker 覆盖物数据
	 */
	public List<Marker> getMarkers() {
		return markers;
	}

	/**
	 * 覆盖物分组的 key
	 */
	protected String getKey() {
		return BUSLINE_KEY;
	}

	
	/**
	 * 显示公交站信息和路线
	 * @param result
	 */
	public void setData(TransferPlan result) {
		// markersStart and markersDes are not reset here. They are replaced only when the new plan
		// has both locations.
		this.result = result;
		if (markers == null) {
			markers = new ArrayList<Marker>();
		}
		removeFromMap();
		if (markers != null)
			markers.clear();
		if (lineMarkers != null) {
			lineMarkers.clear();
		}
		if (textMarkers != null) {
			textMarkers.clear();
		}
		if (markersWalk != null) {
			markersWalk.clear();
		}
		// A null plan returns after clearing, so addToMap would register only leftover start and
		// destination markers, if any.
		if (this.result == null || this.result == null) {
			return;
		}
		
		//画出行走路线
		if (this.result.walkPlan != null) {
			// Walk segments are drawn here and again inside drawBusLine, so each walk line is
			// added twice when the plan has a non-null ride segment.
			for (WalkSegment walkSegment : this.result.walkPlan) {
				if (walkSegment != null) {
					drawLine(walkSegment.shapeCoords, 2);
				}
			}
		}
		//画出公交路线和上下车站点
		if (this.result.ridePlan != null) {
			for (TransferSegment segment : this.result.ridePlan) {
				// drawBusLine walks the whole plan, not just this segment, so it is called once
				// for the first non-null segment.
				if (segment != null) {
					drawBusLine(segment);
					break;
				}
			}
		}
	}
	/**
	 * 画出公交上线线路经过点和上下车站点
	 * @param segment
	 */
	private void drawBusLine(TransferSegment segment) {
		if (segment == null) {
			return;
		}
		// The zoom level is read once for the whole pass. Dot and bubble visibility does not
		// follow later zoom changes until setData runs again.
		int level = CldMapApi.getZoomLevel();
		popMarker.setVisible(this.isSDK || level <= NEED_CHANGE_SHOW_BUS_STATION_SCAL);
		List<WalkSegment> walkPlan = result.walkPlan;
		List<TransferSegment> ridePlan = result.ridePlan;
		
		
		// Both lists are required. A plan with rides but a null walkPlan draws no ride markers.
		if (walkPlan == null || ridePlan == null ) {
			return;
		}
		//画出行走路线
		for (WalkSegment walkSegment : walkPlan) {
			if (walkSegment != null && walkSegment.shapeCoords != null ) {
				drawLine(walkSegment.shapeCoords, 2);
			}
		}
		//上一段乘车线路，用于换乘提示
		TransferSegment lastTranSegment = null;
		//画出公交行车路线
		for (int i = 0; i < ridePlan.size(); i++) {
			TransferSegment transferSegment =  ridePlan.get(i) ;
			if (transferSegment  == null) {
				continue;
			}
			List<LatLng> shapeCoords = transferSegment.shapeCoords;
			//画出每一条公交路线
			if (shapeCoords != null && shapeCoords.size() >= 2 && transferSegment != null && transferSegment.distance > 0) {
				drawLine(shapeCoords, 1);
			} 
			List<BusStation> passStations = transferSegment.passStations;
			if (passStations != null) {
				BusStation busStation;
				for (int j = 0; j < passStations.size(); j++) {
					busStation = passStations.get(j);
					if (busStation == null) {
						continue;
					}
					//是上车点
					if (j == 0) {
						//公交图标标记
						Marker markerBus = new Marker();
						// The icon depends on whether transferSegment.type is 2.
						markerBus.setImageDesc(new MarkImageDesc(2 == transferSegment.type ? 1085000 : 1084000));
						HPDefine.HPWPoint hpWPoint = new HPDefine.HPWPoint();
						// Converted coordinates are stored with longitude as x and latitude as y,
						// truncated to long.
						LatLng newLatLng = SDKInitializer.CoordinateConvert.latLng2Cld(busStation.location);
						hpWPoint.x = (long) newLatLng.longitude;
						hpWPoint.y = (long) newLatLng.latitude;
						markerBus.setPosition(hpWPoint);
						markerBus.setzIndex(BUS_LINE_SPECIEL_MARKER);
						markers.add(markerBus);
						
                        // kind picks the bubble side. The first and last shape points are
                        // projected to screen, and the start-minus-end delta on the axis with the
                        // larger magnitude decides the kind. For start (300,200) and end
                        // (100,250), x=200 and y=-50, so tk=x>0 and kind is 2. A tie uses y. The
                        // result depends on the map's current projection when setData runs.
                        int kind = 1;
                        if ((null != shapeCoords) && (shapeCoords.size() > 1)) {
                            HPDefine.HPPoint startPoint = CldCoordUtil.world2Screen((long) shapeCoords.get(0).longitude, (long) shapeCoords.get(0).latitude);
                            HPDefine.HPPoint endPoint = CldCoordUtil.world2Screen((long) shapeCoords.get(shapeCoords.size() - 1).longitude, (long) shapeCoords.get(shapeCoords.size() - 1).latitude);
                            if (startPoint != null && endPoint != null) {
                                int x = startPoint.x - endPoint.x;
                                int y = startPoint.y - endPoint.y;
                                int tk = Math.abs(x) > Math.abs(y) ? x : y;
                                if (tk == x ? x > 0 : y > 0) {
                                    kind = 2;
                                } else {
                                    kind = 1;
                                }
                            } 
                        }
						//显示公交站信息气泡
                        int bubbleKind = 1;
						// A zero-distance walk before a later ride means a transfer with no
						// walking. bubbleKind 3 then gives the "换乘" text, but only if a previous
						// ride name exists.
						if (i > 0 && walkPlan.size() > i && walkPlan.get(i).distance == 0) {
							bubbleKind = 3;
						}
						//从第二段乘车线路开始，取上一段的线路名称用于换乘提示
                        Marker markerBubble = new Marker();
                        String stationName = null;
                        // lastTranSegment is the previous non-null ride, because null entries hit
                        // continue before it is updated.
                        if (null != lastTranSegment) {
                            stationName = lastTranSegment.pathLineName;
                        }
		                markerBubble.setImageDesc(new MarkImageDesc(makeBubbleLayOut(
		                        busStation.name, transferSegment.pathLineName, stationName, kind, bubbleKind)));
						markerBubble.setzIndex(BUS_LINE_BUBBLE);
						markerBubble.setPosition(hpWPoint);
						// The alignment follows kind, so the bubble sits on the side chosen above.
						markerBubble.setAlignType(kind == 1 ? 1024 : 1);
						textMarkers.add(markerBubble);
					} else if (passStations.size() - 1 == j || (!this.isSDK && level > NEED_CHANGE_SHOW_BUS_STATION_SCAL)) {
						//最后一个点或缩放级别过大时，不显示经过站点的小点
						continue;
					} else {
						//经过站点的小点
						Marker marker = new Marker();
						HPDefine.HPWPoint hpWPoint = new HPDefine.HPWPoint();
						LatLng newLatLng = SDKInitializer.CoordinateConvert.latLng2Cld(busStation.location);
						hpWPoint.x = (long) newLatLng.longitude;
						hpWPoint.y = (long) newLatLng.latitude;
						marker.setAlignType(32);
						marker.setPosition(hpWPoint);
						marker.setzIndex(BUS_LINE_SPECIEL_MARKER);
						Bundle bundle = new Bundle();
						bundle.putParcelable("busStation", busStation);
						// markers.size() is read before the add, so the index equals this dot's
						// position in markers.
						bundle.putInt("index", markers.size());
						bundle.putString("busStationName", busStation.name);
						marker.setBundle(bundle);
						marker.setImageDesc(new MarkImageDesc(1848000));
						//监听事件，显示气泡
                        marker.setOnClickListener(new IOverlayOnClickListener() {
                            @Override
                            public boolean onClick(Overlay overlay, int index) {
                                boolean consumed = false;
                                Bundle bundle = overlay.getBundle();
                                if(bundle != null) {
                                    BusStation busStation = bundle.getParcelable("busStation");
                                    if(busStation != null) {
                                        int index1 = bundle.getInt("index");
                                        consumed = BusPlanOverlay.this.onBusStationClick(busStation, index1);
                                    }
                                }
                                if (!consumed) {
                                	popMarker.setPosition(overlay.getPosition());
                                	popMarker.setAlignType(1024);
                                	popMarker.setCanClick(false);
                                	popMarker.setVisible(true);
            						String bundlePopString = bundle.getString("busStationName");
            						popMarker.setImageDesc(new MarkImageDesc(makeBubbleLayOut(bundlePopString, null, null,
            								1, 4)));
                                	// The same popMarker instance is added again on each unhandled
                                	// tap.
                                	CldCustomMarkManager.getInstatnce().addOverlay(popMarker);
                                	CldMapApi.setBMapCenter(popMarker.getPosition());
                                	CldMapController.getInstatnce().updateMap(true);
                                }
							return true;
                            }
                        });
						markers.add(marker);
					}
				}
			}
			//换乘点  ridePlan最后一个是下车点，同时也是换乘点
			if (i == ridePlan.size() - 1 || walkPlan.size() > (i + 1)
					&& walkPlan.get(i + 1).distance > 0
					) {
				if (passStations != null && passStations.size() > 0) {
					Marker markerTran = new Marker();
					//换乘点和下车点共用的图标
					markerTran.setImageDesc(new MarkImageDesc(1086000));
					HPDefine.HPWPoint hpWPoint = new HPDefine.HPWPoint();
					// The marker goes at the last pass station, which is also where the next
					// boarding happens when there is no walk between them.
					BusStation busStation = passStations.get(passStations.size() - 1);
					LatLng newLatLng = SDKInitializer.CoordinateConvert.latLng2Cld(busStation.location);
					hpWPoint.x = (long) newLatLng.longitude;
					hpWPoint.y = (long) newLatLng.latitude;
					markerTran.setPosition(hpWPoint);
					markerTran.setzIndex(BUS_LINE_SPECIEL_MARKER);
					markers.add(markerTran);
					if (this.isSDK || level < NEED_CHANGE_SHOW_SCAL) {
			            int kind = 1;
			            if ((null != shapeCoords) && (shapeCoords.size() > 1)) {
			                HPDefine.HPPoint startPoint = CldCoordUtil.world2Screen((long) shapeCoords.get(0).longitude,
			                        (long) shapeCoords.get(0).latitude);
			                HPDefine.HPPoint endPoint = CldCoordUtil.world2Screen(
			                        (long) shapeCoords.get(shapeCoords.size() - 1).longitude,
			                        (long) shapeCoords.get(shapeCoords.size() - 1).latitude);
			                if (startPoint != null && endPoint != null) {
			                    int x = startPoint.x - endPoint.x;
			                    int y = startPoint.y - endPoint.y;
			                    int tk = Math.abs(x) > Math.abs(y) ? x : y;
			                    if (tk == x ? x > 0 : y > 0) {
			                        kind = 2;
			                    } else {
			                        kind = 1;
			                    }
			                }
			            }
		                Marker markerBubble = new Marker();
		                // popType 2 gives the "下车" text, and no previous-line name is passed.
		                markerBubble.setImageDesc(new MarkImageDesc(makeBubbleLayOut(busStation.name, transferSegment.pathLineName, null, kind, 2)));
		                markerBubble
		                        .setAlignType(kind == 1 ? 1024 : 1);
		                markerBubble.setzIndex(BUS_LINE_BUBBLE);
						markerBubble.setPosition(hpWPoint);
						textMarkers.add(markerBubble);
					}
				}
			}
			// Updated only for non-null segments, so it feeds the next ride's transfer text.
			lastTranSegment = transferSegment;
		}
		
		
		//起点终点
        if (this.result.startLocation != null && this.result.destLocation != null) {
        	LatLng startLatLng = SDKInitializer.CoordinateConvert.latLng2Cld(this.result.startLocation);
        	LatLng destLatLng = SDKInitializer.CoordinateConvert.latLng2Cld(this.result.destLocation);
        	HPDefine.HPWPoint hpWPoint = new HPDefine.HPWPoint();
        	hpWPoint.x = (long) startLatLng.longitude;
        	hpWPoint.y = (long) startLatLng.latitude;
        	
            // A first walk with a positive distance gets an icon at its first shape point, using
            // the same image id as the transfer markers, and it is stored in textMarkers.
            if (walkPlan.size() > 0) {
            	//先处理首段步行线路的标注 
            	WalkSegment walkSegment = walkPlan.get(0);
            	if (walkSegment != null && walkSegment.distance > 0) {
            		List<LatLng> shapeCoords = walkSegment.shapeCoords;
            		if (shapeCoords != null && shapeCoords.size() > 0) {
            			LatLng startLatLngWalk = SDKInitializer.CoordinateConvert.latLng2Cld(shapeCoords.get(0));
            			if (startLatLngWalk != null) {
            				Marker markerBus = new Marker();
            				markerBus.setImageDesc(new MarkImageDesc(1086000));
            				markerBus.setAlignType(32);
			                HPDefine.HPWPoint walkStartTapLatLng = new HPDefine.HPWPoint();
			                walkStartTapLatLng.x = (long)startLatLngWalk.longitude;
			                walkStartTapLatLng.y = (long)startLatLngWalk.latitude;
			                markerBus.setPosition(walkStartTapLatLng);
			                markerBus.setzIndex(BUS_LINE_SPECIEL_MARKER);
							textMarkers.add(markerBus);
            			}
            		}
            	}
            }
        	//起点
			markersStart = new Marker();
			markersStart.setImageDesc(new MarkImageDesc(1066000));
			markersStart.setAlignType(512);
			markersStart.setPosition(hpWPoint);
			markersStart.setzIndex(BUS_LINE_SPECIEL_MARKER);
			//终点
			markersDes = new Marker();
            HPDefine.HPWPoint destPoint = new HPDefine.HPWPoint();
            destPoint.x = (long) destLatLng.longitude;
            destPoint.y = (long) destLatLng.latitude;
			markersDes.setImageDesc(new MarkImageDesc(1070000));
			markersDes.setAlignType(512);
			markersDes.setzIndex(BUS_LINE_SPECIEL_MARKER);
            markersDes.setPosition(destPoint);
		}
	}
	
	/**
	 * type 1 selects the ride texture and any other value the walk texture. A null or empty list
	 * adds nothing. Unlike the ride check in drawBusLine, a single point still makes a line.
	 */
	private void drawLine (List<LatLng> shapecoords, int type) {
		if (shapecoords == null) {
			return;
		}
		if (shapecoords != null && shapecoords.size() > 0) {
			// 绘制每段线
			MapPolyLine line = new MapPolyLine();
			//如果为行走路线，那么类型为type == 2
			if (type == 1) {
				line.mTexture = 1841000;
			} else {
				line.mTexture = 1089000;
			}
				ArrayList<HPDefine.HPWPoint> latLngList = new ArrayList<HPDefine.HPWPoint>();
				for (LatLng latLng : shapecoords) {
					LatLng newLatLng = SDKInitializer.CoordinateConvert.latLng2Cld(latLng);
					HPDefine.HPWPoint hpWPoint = new HPDefine.HPWPoint();
	                hpWPoint.x = (long) newLatLng.longitude;
	                hpWPoint.y = (long) newLatLng.latitude;
					latLngList.add(hpWPoint);
				}
				line.setCldWorldPoints(latLngList);
			//设置所画线路的zIndex
			line.setzIndex(this.BUS_LINE_PRIORITY);
			//加入线路列表
			lineMarkers.add(line);
		}
	}
	
	//获取气泡布局
	private LinearLayout makeBubbleLayOut(String stationName, String routeName, String switchStationName, int kind,int popType) {
		// Builds an unattached vertical layout that is used as a marker image through
		// MarkImageDesc. kind picks the background image: 1 or anything else.
		LinearLayout linearLayout = new LinearLayout(CldNvBaseEnv.getAppContext());
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setBackgroundDrawable(CldMapApi.getPicDrawable(kind == 1 ? 1081000 : 1083000));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		//只显示站点名称的弹出气泡
		if (4 == popType) {
			TextView textView = new TextView(CldNvBaseEnv.getAppContext());
			textView.setTextColor(Color.parseColor("#212121"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.0F);
			textView.setBackgroundColor(0);
			textView.setGravity(Gravity.CENTER);
			textView.setText(TextUtils.isEmpty(stationName) ? "未知站点" : stationName);
			if (kind != 1) {
				textView.setPadding(20, 20, 20, 20 - 20);
			} else {
				textView.setPadding(20 , 5, 20 , 20);
			}
			linearLayout.addView(textView);
			return linearLayout;
		}
		//去掉站名中的站点类型后缀
		String dest = null;
		// Only the first matching suffix is removed. For example, "中山路公交站(南)" becomes "中山路".
		String[] stations = new String[]{"地铁站", "公交站(东)", "公交站(南)", "公交站(西)", "公交站(北)",
				};
		for (String st : stations) {
			if (null != stationName && stationName.endsWith(st)) {
				dest = st;
				break;
			}
		}
		if (null != dest) {
			String of = stationName.substring(0, stationName.length() - dest.length());
			stationName = of;
		}
		TextView textView = new TextView(CldNvBaseEnv.getAppContext());
		textView.setTextColor(Color.parseColor("#212121"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CldNaviUtil.dip2px(12));
		textView.setBackgroundColor(0);
		ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		textView.setLayoutParams(layoutParams2);
		// "上车" is the default. popType 2 shows "下车", and popType 3 shows "换乘" only with a non-null
		// switchStationName; otherwise it keeps "上车".
		textView.setText(stationName + "  上车");
		if (popType == 2) {
			textView.setText(stationName + "  下车");
		} else if (popType == 3 && switchStationName != null) {
			textView.setText(stationName + "  换乘");
		}
		textView.setGravity(Gravity.CENTER);
		if (1 == kind) {
			textView.setPadding(CldNaviUtil.dip2px(10), CldNaviUtil.dip2px(3), CldNaviUtil.dip2px(10), 0);
		} else {
			textView.setPadding(CldNaviUtil.dip2px(10), CldNaviUtil.dip2px(10), CldNaviUtil.dip2px(10), 0);
		}
		linearLayout.addView(textView);
		
		// A 1dp divider with 10dp side margins between the two text lines.
		View v = new View(CldNvBaseEnv.getAppContext());
		v.setBackgroundColor(Color.parseColor("#757575"));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CldNaviUtil.dip2px(CldNvBaseEnv.getAppContext(), 1));
        params.leftMargin = CldNaviUtil.dip2px(10);
        params.rightMargin = CldNaviUtil.dip2px(10);
		v.setLayoutParams(params);
		linearLayout.addView(v);
		
		TextView textView2 = new TextView(CldNvBaseEnv.getAppContext());
		textView2.setTextColor(Color.parseColor("#757575"));
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, CldNaviUtil.dip2px(10));
		textView2.setBackgroundColor(0);
		ViewGroup.LayoutParams layoutParams3 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		textView2.setLayoutParams(layoutParams3);
		textView2.setText(routeName);
		// For a transfer, the second line reads previous line, "  换 ", new line, with the
		// connector coloured blue. With "1路" and "2路", indexOf returns 2 and the span covers
		// characters 2 to 6.
		if (popType == 3 && switchStationName != null) {
			String SWITCH_TXT = "  换 ";
			String label = switchStationName + SWITCH_TXT + routeName;
			SpannableStringBuilder style = new SpannableStringBuilder(label);
			int switchStart = label.indexOf(SWITCH_TXT);
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#2962ff")), switchStart, switchStart + SWITCH_TXT.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView2.setText(style);
		}
		textView2.setGravity(Gravity.CENTER);
		if (1 == kind) {
			textView2.setPadding(CldNaviUtil.dip2px(10), CldNaviUtil.dip2px(2), CldNaviUtil.dip2px(10), CldNaviUtil.dip2px(10));
		} else {
			textView2.setPadding(CldNaviUtil.dip2px(10), CldNaviUtil.dip2px(2), CldNaviUtil.dip2px(10), CldNaviUtil.dip2px(3));
		}
		linearLayout.addView(textView2);
		return linearLayout;
	}
	/**
     * 删除气泡
     */
	public void removePopOverlay() {
        if ( popMarker != null) {
      	  // The marker is removed and the map redrawn; setPopOverlayVisible only changes the flag
      	  // and does not redraw.
      	  CldCustomMarkManager.getInstatnce().remove(popMarker);
      	  CldMapController.getInstatnce().updateMap(true);
        }
  }
	/**
	 * 是否展示气泡
	 * @param isvisable
	 */
	public void setPopOverlayVisible(boolean isvisable) {
		popMarker.setVisible(isvisable);
    }
    public boolean onMarkerClick (Marker marker) {
        return false;
    }
	
    /*
     * 公交站点点击回调，返回 true 表示已处理
     */
	public boolean onBusStationClick(BusStation busStation,int index) {
		// The default false lets the station-dot listener show popMarker; returning true
		// suppresses the popup.
		return false;
    }
}
