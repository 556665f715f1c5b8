package com.torvetra.settings.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.bean.AppInformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 1. Tools for screen informaton <br />
 * 2. Tools for converting a bitmap or an input stream into a drawable<br />
 * 3. Read and write a serialized Object in a file of the app's files directory<br />
 * 4. Medium of the string replaced by characters<br />
 * 5. The date format processing class<br />
 * 6. Tool to determine whether the string is a number<br />
 * 7. Package information<br />
 * 
 */
public class SettingsUtils {

    private static final String TAG = "Utils";

    /**
     * Shared by every caller, so one click window applies across the whole process.
     */
    private static long lastClickTime;

    /**
     * The PRIVACY_ACCOUNT key of the "first-run guide still to show" flag, one per app version, so
     * the guide shows again after an update.
     */
    public static String getGuideKey(Context context) {
        return "SHOW_GUIDE_" + app.core.AppUtils2.getVersionCode(context);
    }

    /** 
     * Based on the resolution of the mobile phone from dp unit is converted to px (pixels) 
     * @param context
     * @param dpValue 
     * @return 
     */  
    public static int dip2px(Context context, float dpValue) {  
        // Adding 0.5 before the cast rounds to nearest for non-negative input: 11dp at density 1.5
        // is 16.5, which becomes 17px. Negative values are truncated toward zero instead.
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }
	
    /**
     * Wraps a Bitmap in a Drawable
     */
    public static Drawable toDrawable(Bitmap bitmap) {
		// Built without Resources, so no target density is set on the drawable.
		return new BitmapDrawable(bitmap);
	}
    
    /**
     * Will be InputStream converted into Drawable
     */
	public static Drawable streamToDrawable(InputStream is) {
		return toDrawable(decodeBitmap(is));
	}
	
	/**
	 * Get application information (program name, package name, icon)
	 */
	public static AppInformation getAppInformation(String packageName, int flag) {
		AppInformation appInformation = null;
		try {
			PackageManager pm = SettingsApplication.getInstance().getPackageManager();
			PackageInfo packageInfo = null;
			// Flag 1 also matches packages that were uninstalled but kept their data. Any other
			// flag matches installed packages only.
			if(flag == 1) {
				packageInfo = SettingsApplication.getInstance().getPackageManager().getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			} else {
				packageInfo = SettingsApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
			}
			String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
			String packageNames = packageInfo.packageName;
			Drawable icon = packageInfo.applicationInfo.loadIcon(pm);
			appInformation = new AppInformation();
			appInformation.setAppName(appName);
			appInformation.setPackageName(packageNames);
			appInformation.setDrawable(icon);
		} catch (Exception e) {
			e.printStackTrace();
			appInformation = null;
		}
		return appInformation;
	}
	
	/**
	 * Reads a serialized object from a file in the app's files directory
	 */
	public static Object readObject(Context ctx, String filename) {
		try {
			Log.d(TAG, ctx.getFilesDir().getAbsolutePath());
			// Missing file, read error or class mismatch all return null, the same as a stored
			// null.
			File file = new File(ctx.getFilesDir().getAbsolutePath(), filename);
			FileInputStream input = new FileInputStream(file);
			ObjectInputStream in = new ObjectInputStream(input);
			Object object = in.readObject();
			input.close();
			in.close();
			return object;
		} catch (Exception e) {
			return null;
		}
	}
	
	 /**
     * Intercept string index intermediate replacement function
     * 截取字符串index中间替换函数
     */
	public static String replaceMiddle(int start, int end, String str, String middleReplace) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
            // Indexes up to and including start, and from end on, are kept. Each index in between
            // becomes one copy of middleReplace: "abcdefgh", 2, 6, "*" gives "abc***gh".
            if (i < start + 1 || i > end - 1) {
                sb.append(str.charAt(i));
            } else {
            	sb.append(middleReplace);
            }
        }
		return sb.toString();
	}
	
	/**
     * Date format class
     * 日期格式类
     */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static String formatDate(String param,String format){
        String ret = param;
        if(!"".equals(param)&&param!=null){
            String oldFormat = null;
            // The source pattern is picked by length alone: 19 chars means date-time, 10 means
            // date.
            if(param.length()==DATE_TIME_FORMAT.length()){
                oldFormat = DATE_TIME_FORMAT;
            }else if(param.length()==DATE_FORMAT.length()){
                oldFormat = DATE_FORMAT;
            }
            // Built outside the try, so an invalid target pattern throws to the caller.
            SimpleDateFormat formatter  = new SimpleDateFormat(format);
            try {
                SimpleDateFormat paramform = new SimpleDateFormat(oldFormat);
                Date date = paramform.parse(param);
                ret = formatter.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    } 
	
	/**
	 * 将对象序列化写入应用files目录下的文件
	 */
	public static void writeObject(Context ctx, Object object, String filename) {
		try {
			// The object is fully serialized in memory before the file is opened, so a
			// serialization failure leaves the old file untouched.
			ByteArrayOutputStream bao = new ByteArrayOutputStream();  
            ObjectOutputStream oos = new ObjectOutputStream(bao);  
            oos.writeObject(object);  
            oos.flush();
            oos.close();
            bao.close();
			byte[] data = bao.toByteArray();
			File file = new File(ctx.getFilesDir().getAbsolutePath(), filename);
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.flush();
			out.close();
		} catch (Exception e) {
		}
	}
	
	 /**
     * 防止出现快速点击事件会触发多次点击等相关操作
     * @return
     */
    public  synchronized static boolean isFastClick() {
      long time = System.currentTimeMillis();
      // The window is measured from the last accepted click, because lastClickTime only moves when
      // false is returned. A clock that went backwards counts as a new click.
      if ( time > lastClickTime && time - lastClickTime < 1000) {
             return true;
         }
         lastClickTime = time;
         return false;
    }
    
    /**
     * 判断字符串是否全为数字
     */
    public static boolean isNumeric(String str){
    	// Only ASCII digits are accepted, with no sign or decimal point. The star also lets the
    	// empty string return true.
    	Pattern pattern = Pattern.compile("[0-9]*");
    	return pattern.matcher(str).matches();   
   	}
    
    /**
     * Package information
     * 
     * @param pkgname package name
     */
	public static PackageInfo getPackageInfo4(String pkgname, int flag) {
		PackageInfo info = null;
		try {
			// Flag 1 includes uninstalled packages that kept their data. Returns null when the
			// package is not found.
			if(flag == 1) {
				info = SettingsApplication.getInstance().getPackageManager().getPackageInfo(pkgname, PackageManager.GET_UNINSTALLED_PACKAGES);
				if (null != info) {
					return info;
				}
			} else {
				info = SettingsApplication.getInstance().getPackageManager().getPackageInfo(pkgname, 0);
				if (null != info) {
					return info;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
     * Will like stream is converted to Bitmap Bitmap can return a picture
     */
    public static Bitmap decodeBitmap(InputStream is) {
        // Returns null when the stream cannot be decoded.
        return BitmapFactory.decodeStream(is);
    }
    
    /**
     * 获取日期
     * 
     * @param param
     * @return
     */
    public static Date parseDate(String param) {
    	 Date date = null;
    	 if(!"".equals(param)&&param!=null){
             String oldFormat = null;
             // Uses the same length rule as formatDate. Returns null for empty, null, unmatched or
             // unparseable input.
             if(param.length()==DATE_TIME_FORMAT.length()){
                 oldFormat = DATE_TIME_FORMAT;
             }else if(param.length()==DATE_FORMAT.length()){
                 oldFormat = DATE_FORMAT;
             }
             try {
            	 System.out.println("-------getDate---------" + param);
                 SimpleDateFormat paramform = new SimpleDateFormat(oldFormat);
                 date = paramform.parse(param);
             } catch (Exception e) {
            	 System.out.println("-------getDate Exception---------");
                 e.printStackTrace();
             }
         }
         return date;
	}
	
	/**
	 * according to the package name to determine whether an application installed <br/> packageName包名
	 * @return true 安装  isAppInstalled，反之不安装
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		PackageInfo packageInfo = null;
		try {
			// Any lookup failure is treated as not installed.
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (Exception e) {
		}
		return packageInfo != null;
	}
	
	 /**
     * 获取应用程序信息 (程序名称,包名,图标)
     */
	public static AppInformation getInstalledAppInformation(Context context, String packageName) {
		AppInformation appInformation = null;
		try {
			PackageManager pm = context.getPackageManager();
			// Only installed packages are looked up. Any failure returns null.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
			String packageNames = packageInfo.packageName;
			Drawable icon = packageInfo.applicationInfo.loadIcon(pm);
			appInformation = new AppInformation();
			appInformation.setAppName(appName);
			appInformation.setPackageName(packageNames);
			appInformation.setDrawable(icon);
		} catch (Exception e) {
			e.printStackTrace();
			appInformation = null;
		}
		return appInformation;
	}
}
