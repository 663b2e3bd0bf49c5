/*
 * Static bridge from the native engine to Android. setActivity stores the activity that the
 * package, metadata and copy methods read, and it builds the shared VideoPlayer, so it must run
 * before them. Other methods read manifest metadata, report storage sizes, keep the final data
 * path, turn raw accelerometer samples into differences, and post video playback to the main
 * thread. needCopyData uses the stored version code and preferences to decide whether the packed
 * resource must be copied and where to put it, and it records that choice for later launches.
 */
package org.cocos2dx.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AndroidClientTool {
	/**
	 * Set by needCopyData, either from preferences or from the storage it picks; it stays empty
	 * until then.
	 */
	public static String strFinalDataPath = ""; // 最终数据的路径

	private static Activity mCurrentActivity = null;

	// sensor
	private static float m_sensorX = 0.0f;
	private static float m_sensorY = 0.0f;
	private static float m_sensorZ = 0.0f;
	/**
	 * The last and cur triples hold the two newest raw samples, and the m_sensor values returned
	 * by the getters are their difference. All start at zero, so the first sample is reported
	 * unchanged.
	 */
	private static float m_lastSensorX = 0.0f;
	private static float m_lastSensorY = 0.0f;
	private static float m_lastSensorZ = 0.0f;
	private static float m_curSensorX = 0.0f;
	private static float m_curSensorY = 0.0f;
	private static float m_curSensorZ = 0.0f;

	/**
	 * Created only in setActivity; resumeVideo, pauseVideo and playVideo use it without a null
	 * check, so they need setActivity first.
	 */
	private static VideoPlayer viewplayer = null;

	public static void setActivity(Activity activity) {
		mCurrentActivity = activity;

		viewplayer = new VideoPlayer();
		viewplayer.setActivity(mCurrentActivity);
	}

	public static void resumeVideo() {
		viewplayer.resume();
	}

	public static void pauseVideo() {
		viewplayer.pause();
	}

	/**
	 * Reports true without checking anything.
	 */
	public static Boolean checkCopyResource() {
        return true;
	}

	/**
	 * 获取applicationinfo 获取version
	 * 
	 * @return
	 */
	public static String getVersion() {
		ApplicationInfo appInfo;
		String version = "";
		try {
			appInfo = mCurrentActivity.getPackageManager()
					.getApplicationInfo(mCurrentActivity.getPackageName(),
							PackageManager.GET_META_DATA);
			// Reads the application meta-data entry "version"; if the package lookup throws, the
			// initial empty string is returned.
			version = appInfo.metaData.getString("version");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 获取软件的包名
	 * 
	 * @return
	 */
	public static String getPackageName() {
		return mCurrentActivity.getPackageName();
	}

	/**
	 * 获取软件的名字
	 * 
	 * @return
	 */
	public static String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = mCurrentActivity.getApplicationContext()
					.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String applicationName = (String) packageManager
				.getApplicationLabel(applicationInfo);
		return applicationName;
	}
	
	/**
	 * 获取当前系统时间
	 */
	public static String getCurrentTime(){
		
	    //取得当前毫秒数
		long currentMillis=System.currentTimeMillis();
		// Uses the default time zone and 24-hour HH, so three in the afternoon prints as 15:00:00.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(currentMillis));
	}

	/**
	 * 获取local version version code
	 * 
	 * @return
	 */
	public static String getVerCode() {
		String verCode = "";
		try {
			// The int versionCode is turned into text; on any exception it is logged and the empty
			// initial value is returned.
			verCode = String.valueOf(mCurrentActivity.getPackageManager()
					.getPackageInfo(mCurrentActivity.getPackageName(), 0).versionCode);
			if (verCode != null && verCode.length() > 0) {
				return verCode;
			}
			verCode = null;
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return verCode;
	}
	
	public static String getOldVersion(){
		return "";
	}

	/**
	 * 
	 * * @Title: getDictionary
	 * * @Description: TODO(获取SDK资源)
	 * * @param @param key
	 * * @param @return
	 * * @return String
	 * * @throws
	 */
	public static String getDictionary(String key) {
		ApplicationInfo appInfo;
		String value = "";
		try {
			appInfo = mCurrentActivity.getPackageManager()
					.getApplicationInfo(mCurrentActivity.getPackageName(),
							PackageManager.GET_META_DATA);
			// Returns the meta-data string stored under key, or the empty initial value if the
			// package lookup throws.
			value = appInfo.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 判断外部存储器状态
	 * 
	 * @return
	 */
	public static boolean externalMemoryAvailable() {
		// Only the fully mounted state counts, so read-only media report false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取内存存储器状态
	 * 
	 * @return long
	 */
	public static long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		// Both values are widened to long before multiplying, so 4096-byte blocks times 1,000,000
		// blocks gives 4,096,000,000 bytes without int overflow.
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/**
	 * 获取外部存储器状态
	 * 
	 * @return long
	 */
	public static long getAvailableExternalMemorySize() {
		// Returns 0 when external storage is not mounted.
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			// Uses the available block count, not the total count that the total-size methods use.
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		} else {
			return 0;
		}
	}

	/**
	 * 获取外部存储器状态
	 * 
	 * @return long
	 */
	public static long getTotalExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		} else {
			return 0;
		}
	}

	/**
	 * 
	 * * @Title: getAvailbleMemorySize
	 * * @Description: TODO(获取路径所在存储器的空间)
	 * * @param @param path
	 * * @param @return
	 * * @return long
	 * * @throws
	 */
	public static long getAvailbleMemorySize(String path) {
		if (path == "") {
			return 0;
		} else {
			StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Free space of the volume holding the path (available blocks × block size).
			return availableBlocks * blockSize;
		}
	}

	/**
	 * Has an empty body; the argument is ignored.
	 */
	public static void AutoCopyAssetData(String resuore) {
	}
	public static void setFinalDataPath(String strPath) {
					
		strFinalDataPath = strPath;
	}

	public static String getFinalDataPath() {
		return strFinalDataPath;
	}
	public static String getUpdateUrl() {
		ApplicationInfo appInfo;
		String updateUrl = "";
		try {
			appInfo = mCurrentActivity.getPackageManager()
					.getApplicationInfo(mCurrentActivity.getPackageName(),
							PackageManager.GET_META_DATA);
			// Meta-data key updateUrl; empty if the package lookup throws.
			updateUrl = appInfo.metaData.getString("updateUrl");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return updateUrl;
	}
	
	public static String getDownloadUrl() {
		ApplicationInfo appInfo;
		String downloadUrl = "";
		try {
			appInfo = mCurrentActivity.getPackageManager()
					.getApplicationInfo(mCurrentActivity.getPackageName(),
							PackageManager.GET_META_DATA);
			// Meta-data key downloadUrl; empty if the package lookup throws.
			downloadUrl = appInfo.metaData.getString("downloadUrl");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return downloadUrl;
	}

	public static float getAccelerometerX()
	{
		return m_sensorX;
	}
	
	public static float getAccelerometerY()
	{
		return m_sensorY;
	}
	
	public static float getAccelerometerZ()
	{
		return m_sensorZ;
	}
	
	public static void setAccelerometer( float x,float y,float z)
	{
		// Reports the newest sample less the one before it. Feeding x = 1, 3, 6 from zero gives
		// 1, 2, then 3.
		m_lastSensorX = m_curSensorX;
		m_lastSensorY = m_curSensorY;
		m_lastSensorZ = m_curSensorZ;
		
		m_curSensorX = x;
		m_curSensorY = y;
		m_curSensorZ = z;
		
		m_sensorX = m_curSensorX - m_lastSensorX;
		m_sensorY = m_curSensorY - m_lastSensorY;
		m_sensorZ = m_curSensorZ - m_lastSensorZ;
	}
	
	public static void playVideo(final String file, final boolean closebtn, final int luafun) {
        // Views may only be touched on the UI thread, so playback is posted to the main looper and
        // the caller returns at once.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
            	viewplayer.playVideo(file, closebtn, luafun);
            }
        });
	}

	/**
	 * Returns -1 when neither storage has room, after showing a dialog that exits the process.
	 * Returns 1 when the resource must be copied or an earlier copy is missing or unfinished.
	 * Returns 0 when a recorded copy exists and its write flag is set.
	 */
	public static int needCopyData() throws PackageManager.NameNotFoundException
	{
		Context context = AndroidClientTool.mCurrentActivity;
		int versionCode = context.getPackageManager().
				getPackageInfo(context.getPackageName(), 0).versionCode;
				
		boolean needCopy = false;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The key is the package name plus "versionCode". A first install reads 0, so any positive
		// version code starts a copy.
		int oldVersionCode = sp.getInt(context.getPackageName()+"versionCode", 0);
		if(versionCode > oldVersionCode) {
			needCopy = true;
			// The new version is stored before the copy is known to fit; the -1 branch writes the
			// old code back so the next launch tries again.
			sp.edit().putInt(context.getPackageName()+"versionCode",versionCode).commit();
		} else {
		
			String key = "CopyDataFilePath";
			// FileNotExist is the default that stands for no recorded copy path.
			String drivedata = sp.getString(key, "FileNotExist");
			if(drivedata != "FileNotExist") {
				needCopy = false;
				setFinalDataPath( drivedata);
			}
			else
			{
				needCopy = true;
			}
		}
		
		if (needCopy) {
		    //先检查手机存储，手机存储空间不足的情况下检查扩展存储空间是否充足，如果充足，copy到扩展存储空间，否则提示用户出错退出。
		    String strdrivein = context.getFilesDir().getAbsolutePath();
		    String strdriveout = Cocos2dxHelper.getExternStorgePath();
		    long needSize = 0;
	        try {
	        	InputStream resource = context.getAssets().open("Resource.ccp");
	        	// The asset stream's available() is taken as the number of bytes the copy needs.
	        	// If opening fails, needSize stays 0 and any storage with free space is accepted.
	        	needSize = resource.available();
	        	resource.close();
	        } catch (IOException e) {
				e.printStackTrace();
			}
		    long inspace = AndroidClientTool.getAvailbleMemorySize(strdrivein);
		    long outspace = AndroidClientTool.getAvailbleMemorySize(strdriveout);
		    // Internal storage is chosen when its free bytes strictly exceed the need. For
		    // example, a 50 MB need with 40 MB internal and 200 MB external picks the external
		    // ComeonHeroData folder.
		    if (needSize < inspace)
		    {
		    	// The path is stored with a trailing separator so a file name can be appended
		    	// directly.
		    	strdrivein += '/';
		    	setFinalDataPath( strdrivein);
		    	sp.edit().putString("CopyDataFilePath",strdrivein).commit();
		    }
		    else if (needSize < outspace)
		    {
		    	strdriveout += '/';
		    	strdriveout += "ComeonHeroData";
		    	strdriveout += '/';
		    	setFinalDataPath( strdriveout);
		    	sp.edit().putString("CopyDataFilePath", strdriveout).commit();
		    } else {
		    	
				// The dialog is only shown here. The -1 return happens right away, and the process
				// ends when the button is tapped.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						AndroidClientTool.mCurrentActivity).setTitle("警告");
				alertDialog.setMessage("存储空间不足， 请清理存储空间，游戏即将退出").setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								System.exit(0);
							}
						});

				alertDialog.create().show();
				sp.edit().putInt(context.getPackageName()+"versionCode",oldVersionCode).commit();
	            return -1;
		    }

			return 1;
		}
		else{
		
		
			// When no copy is needed, the data counts as ready only if Resource.ccp exists under
			// the recorded path and the WriteSuccessful preference (false by default) is set.
			File file = new File(AndroidClientTool.getFinalDataPath(),"Resource.ccp");
			if(file.exists() == false)
			{
				return 1;
			}
		
			if(sp.getBoolean("WriteSuccessful", false) == false)
			{
				return 1;
			}
		}

		return 0;
	}
	
};
