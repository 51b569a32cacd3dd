/*
 * Standalone listener that, for each non-null CldLocation, reads coordinates, accuracy, time and
 * address parts and assembles them into a multi-line text in a StringBuilder.
 */
package com.belbetra.activity;

import com.belbetra.location.CldLocation;
import com.belbetra.location.ICldLocationListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CldLocationListener implements ICldLocationListener {
	
	
	@Override
    public void onReceiveLocation(CldLocation location) {
        // A null location is skipped without any output.
        if (null != location) {
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            float accuracy = location.getAccuracy();
            long time = location.getTime();
            String addr = location.getAddress();
            String adcode = location.getAdCode();
    		String district = location.getDistrict();
            String city = location.getCity();
            String province = location.getProvince();
            
            
            StringBuilder sb = new StringBuilder();
            // Longitude is appended before latitude, inside one pair of parentheses.
            sb.append("定位成功：").append("(").append(lon).append(",").append(lat).append(")").append("\n");
            sb.append("精        度：").append(accuracy).append("\n");
            sb.append("省            ：").append(province).append("\n");
            sb.append("市            ：").append(city).append("\n");
            sb.append("区            ：").append(district).append("\n");
            sb.append("地址        ：").append(addr).append("\n");
            sb.append("地址编码：").append(adcode).append("\n");
            // getTime is used as epoch milliseconds and shown in the device's default time zone.
            sb.append("时间        ：").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time))).append("\n");
        }
    }
}
