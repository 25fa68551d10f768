/*
 * Installs itself as the process-wide default uncaught-exception handler, keeping the previous
 * one. On a crash it collects device model, SDK level, device id, message and stack trace into a
 * map, then appends them as one timestamped block to a text file. Control flows from
 * uncaughtException to isHandleCrash to saveCrashLog, then deleteFile and writerErrorLogToFile.
 * initCrash must run before any crash so that context is set and the directory exists. Because
 * isHandleCrash returns true for every non-null throwable, the previous handler only ever sees a
 * null throwable, and all other crashes end the process after a three-second pause.
 */
package com.Mibetix.idealoa.utils.errorUpload;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.Mibetix.idealoa.utils.CloseUtils;
import com.Mibetix.idealoa.utils.LogUtil;
import com.Mibetix.idealoa.utils.PermissionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>CrashHandle: 全局异常捕捉，用于打印自定义错误日志</p>
 * <p>1.在Application里面初始化：</p>
 * <p>  CrashHandle cringHandler = CrashHandle.getInstance();
 cringHandler.initCrash(this);</p>
 */


public class CrashHandle implements Thread.UncaughtExceptionHandler{

    /**
     * The one shared instance, created on first call to getInstance.
     */
    private static CrashHandle crashHandle;
    /**
     * The default handler captured in initCrash, which receives crashes this class declines.
     */
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
    /**
     * Set by initCrash and used for the toast, the device id lookup and, when it is an Activity,
     * the permission request.
     */
    private Context context;

    /**
     * Relative directory path, created in initCrash so the log file can be opened later.
     */
    private String saveFile = "sdcard/error_log/catchLog";
    private String saveName = "crashError.txt";
    /**
     * Size limit in bytes checked by fileMoreMaxSize: once the log exceeds 1024 bytes it is
     * deleted before the next block is appended.
     */
    private long maxSize = 1024;


    /**
     * Rebuilt for each crash, and its keys carry their own trailing "=" because
     * writerErrorLogToFile joins key and value directly.
     */
    private Map<String, String> crashMap;

    /**
     * The second null check inside the lock stops two concurrent first callers from each creating
     * an instance.
     */
    public static CrashHandle getInstance(){
        if (crashHandle == null){
            synchronized(CrashHandle.class){
                if(crashHandle == null){
                    crashHandle = new CrashHandle();
                }
            }
        }
        return crashHandle;
    }


    private CrashHandle() {

    }


    /**
     * The previous default must be read before this object replaces it, otherwise the saved
     * handler would be this object itself.
     */
    public void initCrash(Context context){
        this.context = context;
        //1.获取系统默认的异常处理器
        uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        //2.将当前异常处理器，设置为 程序的默认异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);

        File file = new File(saveFile);
        if (!file.exists()){
            file.mkdirs();
        }

    }

    /**
     * Method that is called when a thread exits because of an uncaught exception.
     * 当异常出现时会调度用该方法
     * @param t The thread
     * @param e The exception
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The previous handler is reached only when isHandleCrash returns false, which happens
        // only for a null throwable.
        if(!isHandleCrash(e) && uncaughtExceptionHandler != null){
            // 如果自定义的没有处理异常，则交给系统默认的异常处理器来处理
            uncaughtExceptionHandler.uncaughtException(t, e);

        }else{
            // Sleep一会后结束程序
            SystemClock.sleep(3000);
            android.os.Process.myPid();
            System.exit(1);
        }
    }

    /**
     * 自定义异常处理:可以获取异常日志信息，保存到本地。
     * @param throwable
     * @return 是否处理了异常：false没有处理异常，true处理了异常
     */
    private boolean isHandleCrash(Throwable throwable){
        // A null throwable is the only case reported as unhandled.
        if(throwable == null){
            return false;
        }
        // The runtime permission is requested only on API 23 and above, and only when the stored
        // context is an Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context instanceof Activity) {
            PermissionUtil permissionUtil = PermissionUtil.with((Activity) context);
            permissionUtil.addPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }

        crashMap = new HashMap<>();

        // A toast needs a thread with a Looper, so a new thread prepares one, and Looper.loop
        // keeps that thread running until the process exits.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(context, "网络环境不好，请稍等！", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();

        // 获取手机相关信息
        String phoneName = Build.MODEL;
        int phoneVersion = Build.VERSION.SDK_INT;

        // The file lists entries in HashMap iteration order, not the order they are put here.
        crashMap.put("a-phoneName=", phoneName);
        crashMap.put("a-phoneVersion=", "" + phoneVersion);

        // 保存log到本地
        saveCrashLog(throwable);

        return true;
    }

    private void saveCrashLog(Throwable throwable){
        // This text stays in the log if the device id lookup throws.
        String deviceId = "获取设备id错误！";
        try {
            // 获取设备ID:
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        }catch (Exception e){
        }
        // Concatenating with "" turns a null id or message into the text "null".
        crashMap.put("a-deviceId=", "" + deviceId);
        crashMap.put("a-errorMsg=", "" + throwable.getMessage());

        // 保存APP错误日志相关信息到Log日志
        Writer writer = new StringWriter();
        try {
            PrintWriter printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);

            printWriter.flush();
            CloseUtils.close(printWriter);


            String crashError = writer.toString();
            LogUtil.logE("============================ crashError " + crashError);
            crashMap.put("errorDetail=", crashError);
            // Deleting first means an oversized log is discarded and this block starts a new file.
            deleteFile();                   // 日誌超過大小限制時先刪除以前的錯誤日誌
            writerErrorLogToFile();
        } catch (Exception e) {
            // If capturing or writing fails, the process is ended here directly after the same
            // pause.
            SystemClock.sleep(3000);
            android.os.Process.myPid();
            System.exit(1);
        }
    }

    private void writerErrorLogToFile(){

        StringBuilder sb = new StringBuilder();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sb.append("\n =======================" + sdf.format(new Date()) + " 错误日志 ============================= \n");

        Iterator<String> iter = crashMap.keySet().iterator();
        while (iter.hasNext()){
            String key = iter.next();
            sb.append(key + crashMap.get(key) + "\n");
        }
        sb.append("========================================================= \n");

        try {
            // The second argument opens in append mode, so each crash adds a block after earlier
            // ones.
            FileOutputStream fos = new FileOutputStream(new File(saveFile, saveName), true);
            //                参数     指定写到文件里面的内容
            fos.write(sb.toString().getBytes());
            fos.flush();
            CloseUtils.close(fos);
            LogUtil.logE("写入成功！");
        }catch (IOException e) {
            LogUtil.logE("写入失败！：" + e.getMessage());
        }
    }

    //判斷文件大小
    private boolean fileMoreMaxSize(File file){
        if (file != null){
            // The comparison is strict, so a file of exactly 1024 bytes is kept.
            if (file.length() > maxSize){
                return true;
            }
        }
        return false;
    }

    public void deleteFile(){
        File file = new File(saveFile, saveName);
        if (fileMoreMaxSize(file)){
            file.delete();
            Log.e("CrashHandle -deleteFile", "delete OK");
        }
    }

}
