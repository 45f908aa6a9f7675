/*
 * Extends the Unity player activity with helpers that Unity scripts can call on the device, the
 * app's files and the process. onCreate must run first, because it sets the static context and
 * activity that the static helpers use, and the asset manager that the asset lookups use.
 * LoadDataFromFile opens an asset and hands the stream to readTextbytes, which turns it into a
 * byte array. FileIsExists lists an asset folder instead of opening the file. Other helpers read
 * settings.xml into a Bundle, hash the end of a file with MD5, and restart or end the process.
 */
package com.telveno.lea;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.IntentCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class mainActivity extends UnityPlayerActivity {
	
    protected AssetManager mAssetMgr;
    /**
     * Static so that the static methods called from Unity can reach resources; null until onCreate
     * runs.
     */
    private static Context mContext = null;
    private static Activity m_active;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

	    mContext = this;
	    m_active = this;
	    mAssetMgr = getAssets();
    }
	
	public void InvokeUnity(String mstr){
        UnityPlayer.UnitySendMessage("vabile","","");
    }

    public boolean getObbExit(){
        String obbPath = getObbPath(mContext);
        // getObbPath returns an empty string when no file is found, so any non-empty path means
        // the main expansion file exists.
        if(obbPath.length() > 1){
            return true;
        }else{
            return false;
        }
    }

    private String getObbPath(Context context) {
        String packageName = context.getPackageName();
        String obbPath = "";

        try {
            int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                File externalDir = Environment.getExternalStorageDirectory();
                File obb = new File(externalDir.toString() + "/Android/obb/" + packageName);

                if (obb.exists()) {
                    String obbSuffix = versionCode + "." + packageName + ".obb";
                    // For versionCode 12 and package com.telveno.lea this builds <external
                    // storage>/Android/obb/com.telveno.lea/main.12.com.telveno.lea.obb.
                    String mainObbPath = obb + File.separator + "main." + obbSuffix;

                    File obbFile = new File(mainObbPath);
                    // Only a regular file counts; a directory with that name leaves the result
                    // empty.
                    if (obbFile.isFile()) {
                        obbPath = mainObbPath;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // An unknown package name, unmounted storage, or a missing folder or file all fall through
        // to the empty string.
        return obbPath;
    }

    //获取当前国家
    public static String getCountry()
    {
        Locale locale;
        // From API 24 the configuration holds a locale list, whose first entry is the primary
        // locale; older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            locale = mContext.getResources().getConfiguration().getLocales().get(0);
        }
        else{
            locale = mContext.getResources().getConfiguration().locale;
        }
        String country = locale.getCountry();
        // Country comes first, then language: a United States English locale gives US-en, and a
        // locale without a country gives a string starting with a dash, such as -en.
        return country + "-" + locale.getLanguage();
    }

    //重启
    public static void doRestart(){
        PackageManager pm = m_active.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(m_active.getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(m_active, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)m_active.getSystemService(Context.ALARM_SERVICE);
        // The launch intent is scheduled one second ahead on the wall clock, so it can still start
        // the app after this process is killed below.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
        m_active.finish();
        // Killing the process after finish ends the app at once instead of leaving it in the
        // background.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    //关闭游戏
    public static void closeGame()
    {
        m_active.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    //获取手机型号
    public static String getAndroidId() {
        return Build.MODEL;
    }

    /** 计算文件末尾至多65558字节的MD5值 */
    public String getMd5(String path)
    {
        byte[] md5;
        Log.d("WARX", "path = " + path);
        try (FileInputStream fis = new FileInputStream(path))
        {
            MessageDigest md5er = MessageDigest.getInstance("MD5");

            long length = new File(path).length();

            // Positions the stream at the last 65558 bytes: a 100000-byte file skips 34442 bytes,
            // while a 1000-byte file skips nothing and is hashed whole.
            fis.skip(length - Math.min(length, 65558));

            byte[] buffer = new byte[1024];
            int read = 0;
            // read starts at 0 so the loop is entered, and it runs until read returns -1 at end of
            // file.
            while( (read != -1) ){
                read = fis.read(buffer);
                if (read > 0)
                    md5er.update(buffer, 0, read);
            }
            md5 = md5er.digest();

            // Signum 1 makes the digest a positive number; its hex form drops leading zeros, so
            // the result can be shorter than 32 characters.
            BigInteger bi = new BigInteger(1, md5);
            Log.d("WARX", "md5 = " + bi.toString(16));
            return bi.toString(16);


        }
        catch (FileNotFoundException e)
        {
        }
        catch (IOException e)
        {
        }
        catch (NoSuchAlgorithmException e)
        {
        }
        // Reached when the file cannot be opened or read, or when MD5 is not available.
        return null;
    }

    // 获取配置文件.
    private static Bundle getXml(Context context) {

        Bundle bundle = new Bundle();
        InputStream dis = null;

        try {

            // A settings.xml under the package code path is read if it exists; otherwise the copy
            // in the assets is opened.
            File xmlfile = new File(context.getPackageCodePath(), "assets/bin/Data/settings.xml");
            if (xmlfile.exists()) {
                dis = new FileInputStream(xmlfile);

            } else {
                dis = context.getAssets().open("bin/Data/settings.xml");
            }

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);

            XmlPullParser parser = factory.newPullParser();
            parser.setInput(dis, null);

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.getAttributeCount() == 0) {
                            break;
                        }

                        String tag = parser.getName();
                        // Only tags whose first attribute is name are stored, and the tag name
                        // picks the value type.
                        if (!parser.getAttributeName(0).equals("name")) {
                            break;
                        }
                        String name = parser.getAttributeValue(0);

                        if (tag.equalsIgnoreCase("integer")) {
                            // For example, <integer name="level">5</integer> stores 5 under the
                            // key level; a body that is not a number throws and ends parsing.
                            int value = Integer.parseInt(parser.nextText());
                            bundle.putInt(name, value);
                        } else if (tag.equalsIgnoreCase("string")) {
                            String value = parser.nextText();
                            bundle.putString(name, value);
                        } else if (tag.equalsIgnoreCase("bool")) {
                            boolean value = Boolean.parseBoolean(parser.nextText());
                            bundle.putBoolean(name, value);
                        } else if (tag.equalsIgnoreCase("float")) {
                            float value = Float.parseFloat(parser.nextText());
                            bundle.putFloat(name, value);
                        }

                        break;
                    default:
                        break;
                }

                eventType = parser.next();
            }
        } catch (Exception e) {
            // Any parse or I/O error stops the loop, so the Bundle keeps only the entries read
            // before the error.
            e.printStackTrace();
        } finally {
            try {
                if (dis != null) dis.close();
            } catch (IOException e) {
            }
        }

        return bundle;
    }

    //重启应用
    public static void restartApplication() {
        final PackageManager pm = m_active.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(m_active.getPackageName());
        ComponentName componentName = intent.getComponent();
        // makeRestartActivityTask clears the existing task and starts the launcher activity as its
        // new root, and System.exit then ends the current process.
        Intent mainIntent = IntentCompat.makeRestartActivityTask(componentName);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        m_active.startActivity(mainIntent);
        System.exit(0);
    }
	
	public byte[] LoadDataFromFile(String strPath)
	{
		InputStream kInputStream = null;
        try
        {
            kInputStream = mAssetMgr.open(strPath);
        }
        catch(IOException e)
        {
            Log.v("Unity",e.getMessage());    
            // A missing or unreadable asset gives null, which callers must check.
            return null;
        }
        return readTextbytes(kInputStream);        
	}

    protected byte[] readTextbytes(InputStream kInputStream)
    {
        ByteArrayOutputStream kOutputStream = new ByteArrayOutputStream();        
        byte[] kBuffer = new byte[1024];
        int iLen = 0;
        // The stream passed in is closed when this block ends, so callers must not use it
        // afterwards.
        try (kInputStream)
        {
            while (true)
            {
                // Reads to end of stream in 1024-byte chunks. On an IOException the bytes read so
                // far are returned and the stream is still closed.
                iLen = kInputStream.read(kBuffer);
                if (-1 == iLen)
                    break;


                kOutputStream.write(kBuffer, 0, iLen);
            }
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns every
            // byte written.
            kOutputStream.close();
        } catch (IOException e)
        {
        	 
        }

        return kOutputStream.toByteArray();
    }

    public boolean FileIsExists(String strFullPath)
    {
        String[] strNames = null;
        String strPath = null;
        String strFileName = null;
        // Backslashes become slashes, so Data\cfg.txt turns into Data/cfg.txt, which lists the
        // asset folder Data and looks for cfg.txt.
        String strFile = strFullPath.replace("\\", "/");
        boolean bFlag = false;
        int iIdx = strFile.lastIndexOf("/");
        // Without a slash the name is searched for in the asset root.
        if (-1 == iIdx)
        {
        	strPath = strFile;
        	strFileName = strFullPath;
        	try
            {
                strNames = mAssetMgr.list("");
            } catch (IOException e)
            {
                e.printStackTrace();
                Log.v("Unity",e.getMessage());
                // A failed listing counts as not found.
                return bFlag;
            }
        }
        else
        {
            strFileName = strFile.substring(iIdx + 1, strFile.length());
        	strPath = strFile.substring(0, iIdx);
        	try
            {
                strNames = mAssetMgr.list(strPath);
            } catch (IOException e)
            {
                e.printStackTrace();
                Log.v("Unity",e.getMessage());
                return bFlag;
            }
        }
        
        Log.v("Unity",strPath);
        Log.v("Unity",strFileName);
        for (int i = 0; i < strNames.length; i++)
        {
            // Only the requested name is trimmed, so an entry in the asset listing must match it
            // exactly.
            if (strNames[i].equals(strFileName.trim()))
            {
                bFlag = true;
                break;
            }
        }
        return bFlag;
    }
		
}
