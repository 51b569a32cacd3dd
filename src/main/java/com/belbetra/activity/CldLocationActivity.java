/*
 * Demo screen that initialises the Cld base library, starts a CldLocationClient and shows each fix
 * it receives in the ALT text view. onCreate sets up the library and toasts about missing location
 * permissions. It then registers the inner listener, applies options and starts the client. Four
 * buttons share that client field: one fetches a URL on a task, one opens a location URI, one
 * restarts the client with other options, and one stops it while counting quick taps.
 */
package com.belbetra.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.device.CldPhoneManager;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.file.CldIniFile;
import com.belbetra.location.CldLocation;
import com.belbetra.location.CldLocationClient;
import com.belbetra.location.CldLocationManager;
import com.belbetra.location.CldLocationOption;
import com.belbetra.location.ICldLocationListener;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.utils.CldPackage;
import com.belbetra.utils.CldSTConvert;
import com.belbetra.utils.CldTask;
import com.project.vpr.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CldLocationActivity extends Activity {
	private CldLocationClient locationManager = null;
	private TextView tv = null;
	private int clickCount = 0;
	private long clickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cld_demo);

		CldLog.setLogCat(true);
		CldLog.p("onCreate----------------------");

		setTitle("LocationDemo");

		String s = "处理初始化完成前，下载管理获取地图列表版本号，可能闪退的问题。";

		s = CldSTConvert.simplifiedToTraditional(s);
		s = CldSTConvert.traditionalToSimplified(s);
		CldPhoneNet.getDNS();
		// 初始化参数
		CldBaseParam baseParam = new CldBaseParam();
		// ApplicationContext的获取,别忘了
		baseParam.ctx = getApplicationContext();
		// The application context, not the activity, goes into the base parameters, so what the
		// library holds is not tied to this screen's lifetime.
		CldBase.init(baseParam);
		// 初始化导航应该资源目录
		CldBase.setAppPath("/storage/emulated/0/NaviOne.CM");
		long ob = CldIniFile.getValue("searchlog", 0L);
		CldLog.e("devname: " + CldPhoneManager.getDeviceName());
		// The three permission checks only show a toast and nothing returns early, so the client
		// below is created and started whether or not they pass.
		if (!CldPackage
				.checkPermission("android.permission.ACCESS_FINE_LOCATION")) {
			Toast.makeText(CldLocationActivity.this,
					"ACCESS_FINE_LOCATION auth fail!", 3000).show();
		}
		if (!CldPackage
				.checkPermission("android.permission.ACCESS_COARSE_LOCATION")) {
			Toast.makeText(CldLocationActivity.this,
					"ACCESS_COARSE_LOCATION auth fail!", 3000).show();
		}
		if (!CldPackage
				.checkPermission("android.permission.ACCESS_LOCATION_EXTRA_COMMANDS")) {
			Toast.makeText(CldLocationActivity.this,
					"ACCESS_LOCATION_EXTRA_COMMANDS auth fail!", 3000).show();
		}

		// 定位初始化
		locationManager = new CldLocationClient(this);
		// 注册监听函数

		CldLog.setLogFileName(CldLocationManager.getGpsLogFile());
		locationManager.registerLocationListener(new CldLocationListener());
		tv = (TextView) findViewById(R.id.ALT);
		tv.setText("");
		CldLocationOption locationOption = new CldLocationOption();
		// 设置定位模式
		locationOption.setLocationMode(4);
		locationOption.setNetworkScanSpan(1000);
		locationOption.setGpsScanSpan(1000);
		// 设置返回坐标是否为国家安全加密
		locationOption.setCoordType("gcj02");
		
		locationManager.setLocOption(locationOption);
		locationManager.start();

		Button btBlk = (Button) findViewById(R.id.BLOCK);
		btBlk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request is wrapped in a Runnable and handed to CldTask.execute instead of
				// running in onClick; the response is only logged.
				Runnable run = new Runnable() {
					@Override
					public void run() {
						CldLog.e("add");
						String url1 = "http://navi.example/navi2/cgi/vds.ums?&id=3916238&t=24&dist=0&userid=0&duid=893652360&version=4&scode=SCODE_PLACEHOLDER";
						String s = CldHttpClient.get(url1);
						CldLog.e(s);
					}
				};
				CldTask.execute(run);

			}
		});

		Button btFuction = (Button) findViewById(R.id.BOTTOM);
		btFuction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri
						.parse("navihy://www.navi.example/?f=d&saddr=22.536039,114.021344&daddr=22.436039,114.521344&type=wgs84&hl=zh-cn");
				// ACTION_VIEW lets the system choose the activity for this custom-scheme URI with
				// start and destination coordinates; if no activity handles it, startActivity
				// throws ActivityNotFoundException.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		
		Button btCtrl = (Button) findViewById(R.id.CTRL);
		btCtrl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv.setText("");
				// A running client is stopped, given new options and started again. The fresh
				// option object sets only mode 2 and a 5000 network span, so the GPS span and
				// coordinate type from onCreate are not on it.
				if (locationManager.isStarted()) {
					locationManager.stop();
				}
				CldLocationOption option = new CldLocationOption();
				option.setLocationMode(2);
				option.setNetworkScanSpan(5000);
				locationManager.setLocOption(option);
				locationManager.start();
			}
		});

		Button btFuction2 = (Button) findViewById(R.id.FUNCTION);
		btFuction2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv.setText("");
				// more than four quick taps in a row enable the location log
				long l = System.currentTimeMillis();
				// Trace: the first tap finds clickTime at 0 and sets clickCount to 0. Each later
				// tap within 500 ms adds one, so the sixth quick tap reaches 5 and calls
				// enableLog, and every further quick tap calls it again; any slower tap resets the
				// count.
				if (0 != clickTime && (System.currentTimeMillis() - clickTime) < 500) {
					clickCount++;
					if(clickCount > 4)
						locationManager.enableLog(CldLocationActivity.this);
				} else {
					clickCount = 0;
				}
				clickTime = l;
				// Every tap, quick or not, also stops a running client; only the CTRL button
				// starts it again.
				if (locationManager.isStarted())
					locationManager.stop();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// locationManager is null until onCreate reaches its assignment.
		if (locationManager != null)
			locationManager.stop();
	}

	// 返回gps信息
	class CldLocationListener implements ICldLocationListener {
		@Override
		public void onReceiveLocation(CldLocation location) {
			// A null location leaves the old text in place; otherwise the whole text is replaced,
			// with longitude printed before latitude.
			if (null != location) {
				CldLog.d("onReceiveLocation!");
				double lat = location.getLatitude();
				double lon = location.getLongitude();
				float accuracy = location.getAccuracy();
				long time = location.getTime();
				String addr = location.getAddress();
				String adcode = location.getAdCode();
				String district = location.getDistrict();
				String city = location.getCity();
				String province = location.getProvince();
				String provider = location.getProvider();

				StringBuilder sb = new StringBuilder();
				sb.append("定位成功：").append("(").append(lon).append(",")
						.append(lat).append(")").append("\n");
				sb.append("精        度：").append(accuracy).append("\n");
				sb.append("省            ：").append(province).append("\n");
				sb.append("市            ：").append(city).append("\n");
				sb.append("区            ：").append(district).append("\n");
				sb.append("地址        ：").append(addr).append("\n");
				sb.append("地址编码：").append(adcode).append("\n");
				// getTime is read as epoch milliseconds and formatted in the device's default time
				// zone, with a new formatter for each fix.
				sb.append("时间        ：")
						.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date(time))).append("\n");
				sb.append("提供者: ").append(provider);
				tv.setText(sb.toString());
			}
		}
	}
}
