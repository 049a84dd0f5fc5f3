/*
 * Main Android activity of a Cocos2d-x game. It switches the window to full-screen and notch
 * layout, starts an SDK through SDKHelper, and forwards lifecycle and permission callbacks to it.
 * Its static methods reply through Cocos2dxLuaJavaBridge: each one takes a listener handle, calls
 * it once with a string and then releases it. They share static state: s_instance and context (set
 * in onCreate), plus deviceNo, rid and updateManager. s_instance must be set before any bridge
 * method that reads it, and updateApk must run before getProgress or getApkSize. Notch detection
 * tries vendor reflection probes first and then the platform cutout API.
 */
package com.melvovio.zombie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;

public class Main extends Cocos2dxActivity{
	
	/**
	 * Assigned only after the SDK reports it is initialized, so it stays null if onCreate returns
	 * early; the static bridge methods dereference it.
	 */
	public static Main s_instance;
	/**
	 * Assigned at the very start of onCreate, so it is set even when the SDK check makes onCreate
	 * return early.
	 */
	public static Context context;
	
	/**
	 * Set to true in onResume and to false in onPause, in each case before the SDK and super
	 * calls.
	 */
	public static boolean isForeground = false;

	/**
	 * Stays null until updateApk creates it; each updateApk call replaces the previous instance.
	 */
	private static UpdateManager updateManager;
	
	/**
	 * Nothing in this class assigns it; getPushSerialNumber turns null into "" before replying.
	 */
	public static String rid;
	private static final int REQUEST_PERMISSION = 0;
	
	/**
	 * Written only when a notch is detected, so on devices without a notch it keeps its default of
	 * 0.
	 */
	public static int Phone_statusBarHeight;
	
	/**
	 * Filled in onCreate and, if it is still null or empty, lazily filled again by getUUID.
	 */
	public static String deviceNo;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {

    	// The base Cocos2d-x activity must be created before the window flags and SDK calls that
    	// follow.
    	super.onCreate(savedInstanceState);
    	context = this;
    	
    	// 开启全面屏模式
    	openFullScreenModel();
    	
    	// The activity is registered with the application object before the SDK check, so this
    	// happens even if the game is restarted.
    	MyApplication.getInstance().addActivity(this);
        // ① 入口类内调用SDK的onCreate函数
        SDKHelper.setContext(this);
        
        System.out.println("App onIsSDKInited==="+SDKHelper.isSDKInited);
        SDKHelper.initSDK();
        // When initialization fails, the game is restarted and the rest of setup is skipped: no
        // s_instance, no keep-screen-on flag and no cached device id.
        if (!SDKHelper.isSDKInited) {
        	SDKHelper.restartGame(this);
        	return;
        }
        
        System.out.println("App onCreate");
        s_instance = this;
        
    	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	
    	// 键盘改变view大小，强制全屏
    	AndroidBug5497Workaround.assistActivity(this);

        getPackageManager();
        // Cached here so that getUUID can answer without querying DeviceHelper again.
        deviceNo = DeviceHelper.getDeviceId(Main.context);
    }
    
    
    
    @Override
    public void onAttachedToWindow(){
        super.onAttachedToWindow();
        // Runs here instead of in onCreate because getRootWindowInsets, used by isAndroidP,
        // returns null until the view is attached. The return value is discarded; only the
        // Phone_statusBarHeight side effect is used.
        getStatusBarHeight(this);
    }
    
    
    
    private void requestPermission(String[] permissions) {
        // Results come back with request code 0 to onRequestPermissionsResult, which passes them
        // to SDKHelper.
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
    }
    
    
    public void openFullScreenModel(){
        // All three steps share one try, so an exception in the first step skips the other two.
        // setXiaoMI and setFullScreenHuaWei also catch their own failures.
        try {
            // android9 及以上，开启刘海屏手机全面屏模式(android9官方提供)
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // SHORT_EDGES lets the window draw into the cutout area along the short screen
                // edges.
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                // The changed attributes take effect only once they are written back to the
                // window.
                getWindow().setAttributes(params);
            }
            setXiaoMI();
            setFullScreenHuaWei(getWindow());
        } catch (Exception e) {
            // 捕获异常情况
        }
    }
    
    
    // 读取状态栏高度
	public int getStatusBarHeight(Context context) {
        int result = 0;
    	// getIdentifier returns 0 when the resource is missing, and in that case result stays 0.
    	int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        
        // Example: a 24dp status bar at density 3 gives 72 px, but that value is stored only if a
        // notch probe succeeds.
        boolean hasNotch = hasNotchScreen(this);
        if(hasNotch == true){
        	Phone_statusBarHeight = result;
        }
        
        return result;
	}
    
    
    
    // 获取包名等信息
    public static void getPackageInfo(int listener) {
        // These defaults are used when the package lookup fails, which produces "|0|0.0.0".
        String packageName = "";
        int versionCode = 0;
        String versionName = "0.0.0";

        try {
            PackageManager pm = s_instance.getPackageManager();
            packageName = s_instance.getPackageName();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The result is pipe-separated, for example "name|12|1.3.0", with the version code in the
        // middle.
        String returnValue = packageName + "|" + versionCode + "|" + versionName;

        System.out.println("APK!!!getPackageInfo:" + returnValue);
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, returnValue);
        // Releasing after the single call means the listener handle cannot be reused by a later
        // call.
        Cocos2dxLuaJavaBridge.releaseLuaFunction(listener);
    }
    
    
    
    public static void getUUID(int listener) {
        String deviceId = deviceNo;
        // Covers the case where onCreate exited before caching the id or where the cached id came
        // back empty.
        if (deviceId == null || "".equals(deviceId)) {
        	deviceId = DeviceHelper.getDeviceId(context);
        	deviceNo = deviceId;
        }
        System.out.println("APK!!!deviceNo:" + deviceNo);
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, deviceNo);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(listener);
    }
    
    
    
    public static void getPhoneInfos(int listener) {
    	String deviceInfos = DeviceHelper.getDeviceInfos(context);
        System.out.println("APK!!!getPhoneInfos:" + deviceInfos);
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, deviceInfos);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(listener);
    }
    
    
    
    // 判断是否为刘海屏机型
    public static boolean hasNotchScreen(Activity activity) {
    	
        // The checks short-circuit in order: the Xiaomi property, then Huawei, OPPO and vivo, and
        // finally the platform cutout. The vendor probes use the static context rather than the
        // activity that is passed in.
        return getInt("ro.miui.notch",activity) == 1 || hasNotchInScreenHuawei(context)
                || hasNotchAtOPPO(context) || hasNotchAtVivo(context)
                || isAndroidP(activity) != null;
    }
    
    
    // Android P刘海屏机型检测
    public static DisplayCutout isAndroidP(Activity activity) {
        DisplayCutout displayCutout = null;
        View decorView = activity.getWindow().getDecorView();
        // Returns null below API 28, before the view is attached, or when the display has no
        // cutout.
        if (decorView != null && Build.VERSION.SDK_INT >= 28) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
            	displayCutout = windowInsets.getDisplayCutout();
            }
        }
        return displayCutout;
    }
    
    
    // 判断厂商是否为小米
    public static boolean isXiaomi() {
        return "Xiaomi".equals(android.os.Build.MANUFACTURER);
    }
    
    
    public static int getInt(String key, Activity activity){
        ClassLoader cLoader;
        Class<?> cls;
        // Returned unchanged on non-Xiaomi devices and whenever the reflection fails.
        int ret = 0; //DefaultValue
        if (isXiaomi()) {//判断是否为小米手机
            try {
                cLoader = activity.getClassLoader();
                cls = cLoader.loadClass("android.os.SystemProperties");
                //参数类型
                Class<?>[] typeArgs = new Class[2];
                typeArgs[0] = String.class;
                typeArgs[1] = int.class;
                //参数
                Object[] valueArgs = new Object[2];
                valueArgs[0] = new String(key);
                // The second argument is the default that SystemProperties.getInt returns when the
                // key is not set.
                valueArgs[1] = new Integer(0);
                Method get = cls.getMethod("getInt",typeArgs);//获取静态方法
                // getInt is static, so the receiver passed to invoke is ignored.
                ret = (Integer) get.invoke(cls,valueArgs);//反射获得值
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return ret; //是否为刘海屏 "1"是刘海屏,否则不是刘海屏
    }
    
    
    /**
     * 获取华为是否有刘海屏
     *
     * @param context
     * @return
     */
    public static boolean hasNotchInScreenHuawei(Context context) {
        try {
            // Any failure, including Errors caught by the final Throwable clause, makes the method
            // report no notch.
            Class<?> HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
            return false;
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
            return false;
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
            return false;
        } catch (Throwable e) {
            return false;
        }
    }
    
    
    /**
     * 判断是否OPPO刘海屏
     *
     * @param context
     * @return
     */
    public static boolean hasNotchAtOPPO(Context context) {
        // Only OPPO devices are expected to declare this system feature; elsewhere the call
        // returns false.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
    
    
    /**
     * 判断是否vivo刘海屏
     *
     * @param context
     */
    public static boolean hasNotchAtVivo(Context context) {
        try {
            Class<?> FtFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            //0x00000020 是否有凹槽
            //0x00000008 是否有圆角
            return (boolean) get.invoke(FtFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            Log.e("Vivo", "hasNotchAtVivo ClassNotFoundException");
            return false;
        } catch (NoSuchMethodException e) {
            Log.e("Vivo", "hasNotchAtVivo NoSuchMethodException");
            return false;
        } catch (Exception e) {
            Log.e("Vivo", "hasNotchAtVivo Exception");
            return false;
        } catch (Throwable e) {
            return false;
        }
    }
    
    
    public static final int VIVO_FILLET = 0x00000008;
    public static final int VIVO_NOTCH = 0x00000020;
    
    /**
     * The Huawei notch-support flag that setFullScreenHuaWei passes to addHwFlags.
     */
    final int FLAG_NOTCH_SUPPORT = 0x00010000;

    public String getMeizuFlymeOSFlag() {
        // Returns the system build display id, or "" if it cannot be read.
        return getSystemProperty("ro.build.display.id", "");
    }
    /**
     * 获取系统属性
     * @param key
     * @param defaultValue
     * @return
     */
    private String getSystemProperty(String key, String defaultValue) {
        try {
            // Any reflection failure falls through to return the caller's default value.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class );
            return(String) get.invoke(clz,key,defaultValue);
        } catch (Exception e) {
        }
        return defaultValue;
    }
    private void setXiaoMI(){
        // 必须，由于接口调用属于反射，建议try-catch包裹，保护应用
        try {
            // Looked up by reflection because addExtraFlags is not part of the public Window API;
            // if the method is missing, the call fails and the exception is only logged.
            Method method = Window.class.getMethod("addExtraFlags", int.class);
            method.invoke(getWindow(), 0x00000100 | 0x00000200 | 0x00000400);//小米的刘海及全面屏属性
        } catch (Exception e) {
            // 设备不支持，仅支持绝大多数小米设备，非小米全面屏、部分小米设备不支持
            Log.i(" Method ", "addExtraFlags not found.");
        }
    }
    /**
     * 设置华为的异形屏（刘海屏）全屏模式显示
     * @param window 该设置只针对该activity生效
     */
    public void setFullScreenHuaWei(Window window) {
        // A null window is a no-op.
        if(window == null) {
            return;
        }
        WindowManager.LayoutParams attrs = window.getAttributes();
        try {
            // Huawei's LayoutParamsEx wraps the window's own attributes and adds the notch flag
            // through reflection. On other vendors the class is missing, which ends up in the
            // generic catch.
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con=layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj=con.newInstance(attrs);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
        } catch (InvocationTargetException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }
    
    
    // 二次隐藏
    @Override
    public void secondHide() {  
    	// Hiding the navigation bar works on every supported level; fullscreen and immersive flags
    	// are added only from API 19. Example: on API 18 only the two navigation flags are set.
    	int currentApiVersion = Build.VERSION.SDK_INT;
    	int flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    	
    	// This work only for android 4.4+
    	if(currentApiVersion >= 19)
    	{
    		flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
    	}
    	
        getWindow().getDecorView().setSystemUiVisibility(flags);  
    }
    
    
    
    
    public static void updateApk(String url) {
        System.out.println("APK!!!CALL:" + url);

        // A new manager is created each time, so progress and size queries always refer to the
        // latest download.
        updateManager = new UpdateManager(s_instance);
        updateManager.downloadApk(url);
    }


    public static void getProgress(final int listener) {
        // Requires updateApk to have been called first, because updateManager is null until then.
        int progress = updateManager.getProgress();
        System.out.println("APK!!!getProgress:" + progress);
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, String.valueOf(progress));
        Cocos2dxLuaJavaBridge.releaseLuaFunction(listener);
    }


    public static void getApkSize(int listener) {
        // Has the same precondition as getProgress: updateManager must already be set by
        // updateApk.
        int size = updateManager.getApkSize();
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, String.valueOf(size));
        Cocos2dxLuaJavaBridge.releaseLuaFunction(listener);
    }
    
    
    public static void unzipObbFile(String fileName, String unzipDirName, int listener) {
        boolean result = Cocos2dxHelper.unZipObb(fileName, unzipDirName);
        // The Lua side receives the text "true" or "false".
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, String.valueOf(result));
        Cocos2dxLuaJavaBridge.releaseLuaFunction(listener);
    }
    
    
    public static void joinQQGroup(String url, String key, int listener) {
        boolean result = true;
        Intent intent = new Intent();
        // The key is appended directly to the URL with no separator.
        intent.setData(Uri.parse(url + key));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no activity can handle the URI, or starting it fails, the listener receives
            // "false".
            s_instance.startActivity(intent);
        } catch (Exception e) {
            result = false;
        }
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, String.valueOf(result));
        Cocos2dxLuaJavaBridge.releaseLuaFunction(listener);
    }


    public static void getPushSerialNumber(final int listener) {
        if (rid == null)
            rid = "";

        System.out.println("APK!!!PushSerial:" + rid);
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, rid);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(listener);
    }


    public static String md5(String s) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(s.getBytes("UTF-8"));
        // The digest is 16 bytes and each byte becomes two lowercase hex digits, giving 32
        // characters. Example: byte 0xA3 becomes "a" and then "3".
        byte messageDigest[] = digest.digest();

        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < messageDigest.length; i++) {
            hexString.append(Character.forDigit((messageDigest[i] & 0xf0) >> 4, 16));
            hexString.append(Character.forDigit(messageDigest[i] &  0x0f, 16));
        }

        return hexString.toString();
    }

    public static void generatePushSign(String input, int listener) {
        String result = "";
        try {
            JSONObject json = new JSONObject(input);
            // Expects input such as {"value":["a","b"]}; the entries are joined in order with no
            // separator, so the hash is md5("ab").
            JSONArray jsonArray = json.getJSONArray("value");

            String s = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                s += jsonArray.getString(i);
            }

            result = md5(s);
        } catch (Exception e) {
            result = "";
        }
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, result);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(listener);
    }
    
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The Lua global clickReturn is called on the GL thread rather than the UI thread.
			Main.s_instance.runOnGLThread(new Runnable() {
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("clickReturn", "success");
				}
		    });
			// Returning true consumes the back key, so the default back handling does not run from
			// this path.
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onResume() {
	    isForeground = true;
	    // ② 入口类内调用SDK的onResume函数
	    SDKHelper.onResume();
		super.onResume();
		
		System.out.println("Main onResume");
	}
	
	@Override
    public void onPause() {
		isForeground = false;
		// ② 入口类内调用SDK的onPause函数
        SDKHelper.onPause();
		super.onPause();
		System.out.println("Main onPause");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("Main onStart");
	}
	
	@Override
	protected void onStop() {
    	super.onStop();
    	System.out.println("Main onStop");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("Main onRestart");
	}

	@Override
	protected void onDestroy() {
		// ② 入口类内调用SDK的onDestroy函数
        SDKHelper.onDestroy();
    	super.onDestroy();
    	System.out.println("Main onDestroy");
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The SDK sees the permission results before the base class does.
		SDKHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
}
