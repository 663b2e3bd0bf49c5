/*
 * Static helpers that derive a device identifier and the Wi-Fi address from a context stored with
 * setContext, fetch JSON from a URL, and read manifest meta-data. The methods that read m_ctx
 * throw a NullPointerException until setContext has run. doGet, which the async HTTP tasks call,
 * and getMetadata do not use the stored context.
 */
package welriRen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class welriRenHelper
{
	private static Context m_ctx = null;
	public static void setContext(Context ctx){
	        m_ctx = ctx;
	}
	
	public static String getUUID(){   
    	TelephonyManager tm = (TelephonyManager) m_ctx.getSystemService(Context.TELEPHONY_SERVICE);  
        // Concatenating with "" turns a null result into the string "null", so hashCode is never
        // called on null.
        String tmDevice = "" + tm.getDeviceId();  
        String tmSerial = "" + tm.getSimSerialNumber();  
        
        String androidId = "" + android.provider.Settings.Secure.getString(m_ctx.getContentResolver(),  
                 android.provider.Settings.Secure.ANDROID_ID);  
   
        // The high 64 bits come from the ANDROID_ID hash. The device id hash fills the upper half
        // of the low 64 bits and the SIM serial hash, taken unsigned, the lower half.
        UUID deviceUuid = new UUID(androidId.hashCode(), (((long)tmDevice.hashCode() << 32)  | (tmSerial.hashCode() & 0xffffffffL)));  
        return deviceUuid.toString();  
    } 
	
	private static final String TAG = "FlyerSDK";
	
	public static String getIp() {
        WifiManager wifiManager = (WifiManager) m_ctx
                .getSystemService(Context.WIFI_SERVICE);
        // Check if wifi is enabled
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Android returns the IPv4 address as an int holding its first octet in the lowest
            // byte.
            int ipAddress = wifiInfo.getIpAddress();
            return intToIp(ipAddress);
        } else {
            // Returned whenever Wi-Fi is disabled, whatever other network may be up.
            return "127.0.0.1";
        }
    }
    
    /**
     * Reads bytes from lowest to highest. For example, 0x0100A8C0 gives 192.168.0.1. The final &
     * 0xFF drops the sign bits that >> copies down.
     */
    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }
    
    /**
     * Returns the parsed object, or null if the request, the body read or the JSON parse fails,
     * since every exception is caught. The finally block shuts down the connection manager either
     * way, so each call uses a fresh client.
     */
    public static JSONObject doGet(String url){
        HttpResponse response; 
        HttpClient httpclient = null;
        JSONObject jsonData = null;
        try {
            httpclient = new DefaultHttpClient(); 
            response = httpclient.execute( new HttpGet(url));
            String jsonStr = EntityUtils.toString(response.getEntity());
           
            jsonData = new JSONObject(jsonStr);
            
        } catch (Exception e) {
        } finally {
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
        return jsonData;
       
    }
    
    /**
     * A missing package gives "" after the stack trace is printed, while a key that is absent from
     * the meta-data gives null.
     */
    public static String getMetadata(Activity context, String name) {     
        try {     
            ApplicationInfo appInfo = context.getPackageManager()     
                   .getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);     
            return appInfo.metaData.getString(name); 
        } catch (PackageManager.NameNotFoundException e) {     
            e.printStackTrace();
            return "";
        }
    }
}
