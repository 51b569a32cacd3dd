/*
 * A demo Activity whose onCreate runs calls into helper libraries: number parsing, byte
 * serialization, CRC and MD5, storage queries, network-flow logging and location start-up. It also
 * wires four buttons, for permission checks, two downloads and opening the location screen.
 * Location callbacks go to a static nested listener that writes through the static TextView field,
 * so they reach the last view assigned in onCreate. A single receiver logs Bluetooth adapter and
 * ACL broadcasts. onDestroy stops location before the framework teardown.
 */
package com.belbetra.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.device.CldPhoneStorage;
import com.belbetra.location.CldLocationClient;
import com.belbetra.location.CldLocationManager;
import com.belbetra.location.ICldLocationChangeListener;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldFileBpDownloader;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.belbetra.net.ICldFileDownloadCallBack;
import com.belbetra.utils.CldAlg;
import com.belbetra.utils.CldNumber;
import com.belbetra.utils.CldPackage;
import com.belbetra.utils.CldSerializer;
import com.project.vpr.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CldBaseActivity extends Activity {
    private CldLocationClient          locationManager = null;
    /**
     * Static timer base. It is reset before location start-up and again after the elapsed time is
     * logged.
     */
    private static long startMs;
    private boolean                    bStart = true;

    /**
     * Static, so the static nested location listener can reach it without holding an Activity
     * reference. It is assigned only in onCreate, after location has already been started.
     */
    private static   TextView tv;
    /**
     * Error-carrying base type. errcode starts at -1 and errmsg at an empty string until a setter
     * runs.
     */
    public static class ProtBase {
      
        
        public int getErrcode() {
            return errcode;
        }
        public void setErrcode(int errcode) {
            this.errcode = errcode;
        }
        public String getErrmsg() {
            return errmsg;
        }
        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }
        private int errcode = -1;
        private String errmsg = "";
    }
  
    /**
     * Adds an integer kbeans count to the error fields, with a default of 0.
     */
    public static class ProtKbean extends ProtBase {

        public int getKbeans() {
            return kbeans;
        }

        public void setKbeans(int kbeans) {
            this.kbeans = kbeans;
        }

        private int  kbeans;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Turns logcat output on before any helper call that may log.
        CldLog.setLogCat(true);
        
        double dv = CldNumber.parseDouble("12.2t");
        dv = CldNumber.parseDouble("ddd", 10);
        dv = CldNumber.parseFloat("12.2");
        dv = CldNumber.parseFloat("", 10);
        dv = CldNumber.parseInt("12.2");
        int vv = CldNumber.parseInt("12.2", 10);
        int ov = CldNumber.parseIntByRadix("12d", 16);
        vv = CldNumber.parseIntByRadix("12", 10, 16);
        dv = CldNumber.parseInt("122");
        dv = CldNumber.parseInt("df122d0f0");
        double dovv  = CldNumber.parseDouble("df122.98d0f0");
        
        // Repeats the parse calls with a leading minus sign. This includes a lone "-", "-0", and
        // at 219 a minus inside the text. Int results are widened into the double dv.
        dv = CldNumber.parseDouble("-12.2t");
        dv = CldNumber.parseDouble("-ddd", 10);
        dv = CldNumber.parseFloat("-12.2");
        dv = CldNumber.parseFloat("-", 10);
        dv = CldNumber.parseFloat("-0", 10);
        dv = CldNumber.parseInt("-12.2");
        vv = CldNumber.parseInt("-12.2", 10);
        ov = CldNumber.parseIntByRadix("-12d", 16);
        vv = CldNumber.parseIntByRadix("-12", 10,16);
        dv = CldNumber.parseInt("-122");
        dv = CldNumber.parseInt("-df122d0f0");
        dovv  = CldNumber.parseDouble("df-122.98d0f0");
        
        Date date = Calendar.getInstance().getTime();
        CldLog.e("time: " + date.getTime());
        
        // Runs after the parsing checks. setContentView must come before the findViewById calls
        // below, or they would find no views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cld_demo);
        registerBoradcastReceiver();
        
        // Initialises the base library with the application context before the location manager is
        // configured.
        CldBaseParam baP = new CldBaseParam();
        baP.ctx = this.getApplicationContext();
        CldBase.init(baP);
        
        startMs = System.currentTimeMillis();
        CldLocationManager elm = CldLocationManager.getInstance();
        elm.setInnerLocUrl("http://loc.mapservice.example/loc");
        // The listener is set to null, then the context is set, and only then the real listener is
        // set, just before startLocation.
        elm.setLocationListener(null);
        elm.setContext(this.getApplicationContext());
        elm.setLocationListener(new CldLocationChangeListener());
        elm.startLocation();
        // Logs how many milliseconds the location set-up took, then restarts the timer for any
        // later measurement.
        CldLog.e("time: " + (System.currentTimeMillis() - startMs));
        startMs = System.currentTimeMillis();

        String address = CldPhoneNet.getBluetoothAddress();
        // Four bytes, with only the first set to 0x31 and the rest zero. The CRC at 257 covers
        // just that first byte.
        byte[] testCRC = new byte[4];
        testCRC[0] = 0x31;
        // Serializes 1, then at 251 serializes -1, and reads each back as short, unsigned short,
        // int, unsigned int and long. The unsigned readers return the next wider type, int and
        // long, so the -1 pattern can come back as a positive value.
        byte[] testBs = CldSerializer.longToBytes(1);
        short ds  = CldSerializer.bytesToShort(testBs);
        int ds1 = CldSerializer.bytesToUshort(testBs);
        long lds = CldSerializer.bytesToInt(testBs);
        lds = CldSerializer.bytesToUint(testBs);
        lds = CldSerializer.bytesToLong(testBs);
        testBs = CldSerializer.longToBytes(-1);
        ds  = CldSerializer.bytesToShort(testBs);
        ds1 = CldSerializer.bytesToUshort(testBs);
        lds = CldSerializer.bytesToInt(testBs);
        lds = CldSerializer.bytesToUint(testBs);
        lds = CldSerializer.bytesToLong(testBs);
        CldLog.d("crc: " + CldAlg.getCrcValue(testCRC, 1));
        // The CRC here covers only the first 4 bytes of the -1 serialization.
        CldLog.d("crc: " + CldAlg.getCrcValue(testBs, 4));
       
        // storage.get(0) throws IndexOutOfBoundsException if no storage path is returned.
        List<String> storage = CldPhoneStorage.getInstance().getStorageCardPaths();
        
        String testPath  = storage.get(0) + "/NaviOne.CM/NaviDBuf.CDT";
        String testPath3 = storage.get(0) + "/NaviOne.CM/commdata.ndz";
        
        long testFreeSize = CldPhoneStorage.getInstance().getFreeSize(storage.get(0));
        // Overwrites the free size of the first card with element [1] of the system size array.
        testFreeSize =CldPhoneStorage.getInstance().getSystemSize()[1];
        CldLog.e("crc: 111");
        CldLog.e("crc: " + CldAlg.getCrcValue(testPath));
        CldLog.e("md5: " + CldAlg.getMd5(testPath3));
        
        // A process-wide hook that logs bytes sent, bytes received, elapsed ms and the URL for
        // each HTTP response.
        CldHttpClient.setFlowListener(new CldResponse.ICldNetworkFlow() {
            @Override
            public void onResponse(long sendBytes, long recvBytes, long elapsedMs, String url) {
                CldLog.i("send:" + sendBytes + ",recv:" + recvBytes + ",ms:" + elapsedMs + ",url:" + url);
                
            }
            
        });
        Button testBLE = (Button)findViewById(R.id.BLOCK);
       
        tv = (TextView)findViewById(R.id.ALT);
        
        // The three checks are independent, so one click can show up to three toasts, one for each
        // missing permission.
        View.OnClickListener sBtnLis = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CldPackage.checkPermission("android.permission.BLUETOOTH"))
                {
                    Toast.makeText(CldBaseActivity.this, "BLUETOOTH auth fail!", 3000).show();
                }
                if (!CldPackage.checkPermission("android.permission.ACCESS_WIFI_STATE"))
                {
                    Toast.makeText(CldBaseActivity.this, "ACCESS_WIFI_STATE auth fail!", 3000).show();
                }
                if (!CldPackage.checkPermission("android.permission.WRITE_SETTINGS"))
                {
                    Toast.makeText(CldBaseActivity.this, "WRITE_SETTINGS auth fail!", 3000).show();
                }
                
            }
        };
        testBLE.setOnClickListener(sBtnLis);
        
        Button testBtn = (Button)findViewById(R.id.BOTTOM);
        // Starts a download with a null callback, so no progress or outcome is reported to this
        // screen.
        testBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
           
                CldFileBpDownloader dl = new CldFileBpDownloader();
                dl.downloadFile("http://testdown.mapservice.example/testdown1/app/oem/201606/3615_C7M11.zip",
                        "/storage/emulated/0/NaviOne.CM/download", null);
                
            }
        });
        Button testCtl = (Button)findViewById(R.id.CTRL);
        testCtl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final, so the anonymous callback below can capture the downloader and URL.
                final CldFileBpDownloader dl = new CldFileBpDownloader();
                final String fUrl = "http://download.mapservice.example/data/3923j0s/data_3923j0s/data1.ndz";
                
                CldFileBpDownloader.BreakInfo info = dl.getDownloadInfo(fUrl, "/storage/emulated/0/NaviOne.CM/download");
                
                // If resume info exists, the downloaded and total sizes are read into locals. The
                // following braces are a plain block, not an else, so downloadFile runs in both
                // cases.
                if (info != null)
                {  //断点续传
                    
                    long bpLen = info.downSize;
                    long fileSize = info.fileSize;
                }
                {
             
                    // Each callback only logs: progress with the rate, final size with elapsed ms,
                    // failure text, reconnect state, or cancellation.
                    dl.downloadFile(fUrl, "/storage/emulated/0/NaviOne.CM/download", new ICldFileDownloadCallBack() {

                        @Override
                        public void updateProgress(long downSize, long totalSize, long rate) {
                            CldLog.i("down: " + downSize + ", total: " + totalSize + ", rate: " + rate);
                            
                        }

                        @Override
                        public void onSuccess(long size, long elapseMs) {
                            CldLog.i("size: " + size + ", elapseMs: " + elapseMs);
                            
                        }

                        @Override
                        public void onFailure(String message) {
                            CldLog.e(message);
                            
                        }

                        @Override
                        public void onConnecting(boolean reconnect, String message) {
                            CldLog.i("bReconnect: " + reconnect + ", " + message);
                            
                        }

                        @Override
                        public void onCancel() {
                            CldLog.w("onCancel!");
                            
                        }
                        
                    });
                }
            }
        });
        
        Button funcBnt = (Button)findViewById(R.id.FUNCTION);
        // Opens the location demo screen. This Activity stays on the back stack.
        funcBnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CldBaseActivity.this, CldLocationActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Static nested class, so it holds no reference to the Activity. Screen updates go through the
     * static tv field.
     */
    private static class CldLocationChangeListener implements ICldLocationChangeListener {
        
        @Override
        public void onLocationChange(int locType, double latitude, double longitude, int accuracy, double altitude, float speed, long timeMs, float bearing) {
            
            CldLocationManager elm = CldLocationManager.getInstance();
           
            // type 2: position from the inner location service
            if (locType == CldLocationManager.CldLocType.NLP)
            {
                // For this type the city from the location manager is shown as well. Other fixes
                // are shown and logged only when the manager reports GPS as valid.
                String ss = "lat:" + latitude + ",lon:" + longitude + ",city:" + elm.getLocationCity();
                CldBaseActivity.tv.setText(ss);
                
            }
            else if (elm.isGpsValid())
            {
                String ss = "lat:" + latitude + ",lon:" + longitude;
                CldLog.d(ss);
                CldBaseActivity.tv.setText(ss);
            }
        }

        @Override
        public void onSatelliteStatusChange(int svCount, int[] prnArray, float[] snrArray, float[] arElevations,
                float[] arAzimuths) {
           
            CldLog.i("mSvCount: " + svCount);
            String  ss = "";
            // Assumes all four arrays have at least 32 elements, and fewer would throw
            // ArrayIndexOutOfBoundsException. Only entries with a positive PRN are appended. For
            // example, prn 5, snr 30.0, elevation 45.0 and azimuth 120.0 give
            // "5:30.0:45.0:120.0;".
            for (int i=0; i<32; ++i ) {
                if (prnArray[i] > 0)
                ss += (prnArray[i] + ":" + snrArray[i] + ":" + arElevations[i] +":" + arAzimuths[i] + ";");
            }
        }

        @Override
        public void onOutputNmeaData(long time, String nmea) {
          
            
            
        }
    }
    
    /**
     * The same receiver instance is registered once for each of the three filters, so each listed
     * action reaches onReceive.
     */
    private void registerBoradcastReceiver(){
        IntentFilter stateChangeFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        IntentFilter intentFilter1  = new IntentFilter("android.bluetooth.device.action.ACL_CONNECTED");
        IntentFilter intentFilter2  = new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECTED");
        registerReceiver(stateChangeReceiver,stateChangeFilter); 
        registerReceiver(stateChangeReceiver,intentFilter1); 
        registerReceiver(stateChangeReceiver,intentFilter2);
    }
    
    private BroadcastReceiver stateChangeReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            String  action=intent.getAction();
            CldLog.e("action:"+action);
            // The three action strings differ, so each broadcast matches at most one of these
            // tests after the raw action is logged.
            if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)){
                CldLog.e("action: ACTION_ACL_CONNECTED"); 
            }
            if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)){
                CldLog.e("action: ACTION_ACL_DISCONNECTED"); 
            }
            if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
                CldLog.e("action: ACTION_STATE_CHANGED");
            }
            
        }
        
    };

    private void onEvent(String string, String string2) {

    }

    @Override
    protected void onResume() {
        super.onResume();
       

    }
    
    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Location is stopped before super.onDestroy runs.
        CldLocationManager.getInstance().stopLocation();
        super.onDestroy();
    }
}
