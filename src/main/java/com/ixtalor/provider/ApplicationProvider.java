/*
 * Gives SDK code one process-wide Context and one thread pool, each held in a static
 * AtomicReference. It also reaches the running Application and its activities through reflection
 * into android.app.ActivityThread and private framework fields. register fills both references up
 * front; otherwise context() and getDefaultPoolExecutor() fill them lazily on first use.
 * getActivitiesByApplication feeds findActivityByClass and exitProgress, and its reflective
 * failures yield null or an empty list, while context() throws instead.
 */
package com.ixtalor.provider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.ixtalor.paysdk.thread.DefaultPoolExecutor;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class ApplicationProvider {

    /**
     * Used as the log tag for reflection errors and as the prefix of the exception message thrown
     * by context().
     */
    public final static String TAG = "XTSDK-v2.0.6";

    private final static AtomicReference<Context> CONTEXT_PROVIDER = new AtomicReference<>();
    private final static AtomicReference<DefaultPoolExecutor> DEFAULT_POOL_EXECUTOR = new AtomicReference<>();

    /**
     * 注册Context
     * @param context Context
     */
    public static void register(Context context){
        // A null argument is ignored and neither reference changes; a non-null Context is stored
        // as given, not converted to its application context.
        if (null!=context){
            CONTEXT_PROVIDER.set(context);
            DEFAULT_POOL_EXECUTOR.set(DefaultPoolExecutor.getDefault());
        }
    }

    /**
     * 获取Application Context
     * @return Context
     */
    public static Context context(){
        if (CONTEXT_PROVIDER.get() !=null){
            return CONTEXT_PROVIDER.get();
        }else {
            // Fallback when nothing was registered: the Application found by reflection is cached
            // through getApplicationContext(), so later calls skip reflection.
            Application context = getApplicationByReflect();
            if (null!=context){
                CONTEXT_PROVIDER.set(context.getApplicationContext());
            }else {
                // Reflection found no Application, so callers get an unchecked exception rather
                // than a null Context.
                throw new NullPointerException(TAG+"获取到的Context为空!");
            }
            return CONTEXT_PROVIDER.get();
        }
    }

    /**
     * 获取默认线程池
     * @return DefaultPoolExecutor
     */
    public static DefaultPoolExecutor getDefaultPoolExecutor(){
        // Lazy fill for callers that never called register; later calls return the cached value.
        if (DEFAULT_POOL_EXECUTOR.get()!=null){
            return DEFAULT_POOL_EXECUTOR.get();
        }else{
            DEFAULT_POOL_EXECUTOR.set(DefaultPoolExecutor.getDefault());
            return DEFAULT_POOL_EXECUTOR.get();
        }

    }

    /**
     * 退出当前进程
     */
    public static void exitProgress(){
        Application app = getApplicationByReflect();
        if (app!=null){
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            // FLAG_ACTIVITY_NEW_TASK is needed because the home intent is started from an
            // application Context rather than an Activity.
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.getApplicationContext().startActivity(home);
        }

        // If the reflective lookup fails, the list is empty and no activity is finished before the
        // process is killed.
        List<Activity> activityList = getActivitiesByApplication();
        for (Activity activity : activityList) {
            activity.finish();
        }

        //杀死该应用进程
        Process.killProcess(Process.myPid());

        System.exit(0);
    }

    /**
     * 使用Android隐藏Api获取
     */
    @SuppressLint("PrivateApi")
    public static Application getApplicationByReflect() {
        Application _project = null;
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread");

            // currentActivityThread is static, so it is invoked with a null receiver; its result
            // is the receiver for getApplication.
            Method currentActivityThread = activityThread.getMethod("currentActivityThread");
            Object _activityThread = currentActivityThread.invoke(null);

            Method getApplication = activityThread.getMethod("getApplication");
            _project = (Application) getApplication.invoke(_activityThread);
        } catch (
                NoSuchMethodException | IllegalAccessException |
                        InvocationTargetException | ClassNotFoundException e) {
            // Reflective failures are logged and null is returned, so every caller must handle a
            // null Application.
            Log.e(TAG,e.getMessage());
        }
        return _project;
    }

    /**
     * SDK内寻找指定Activity
     * @param tClass Activity的Class
     * @return Activity实例
     */
    public static Activity findActivityByClass(Class<?> tClass){
        for (Activity activity : getActivitiesByApplication()) {
            // Compares classes with ==, so only an exact class matches, not a subclass; the first
            // match wins and null means none was found.
            if (activity.getClass() == tClass){ return activity; }
        }
        return null;
    }

    /**
     * 获取当前进程中所有Activity
     * @return List<Activity>
     */
    public static List<Activity> getActivitiesByApplication() {
        //Activity队列
        List<Activity> mActivities = new ArrayList<>();

        Application application = getApplicationByReflect();

        if (null == application) {
            return mActivities;
        }

        try {
            // 获取 mLoadedApk 的变量名
            Field mLoadedApkField = Application.class.getDeclaredField("mLoadedApk");
            mLoadedApkField.setAccessible(true);
            Object mLoadedApk = mLoadedApkField.get(application);

            // 获取 mActivityThread 的变量名
            Field mActivityThreadField = mLoadedApk.getClass().getDeclaredField("mActivityThread");
            mActivityThreadField.setAccessible(true);
            Object mActivityThread = mActivityThreadField.get(mLoadedApk);

            // 获取 mActivities 的变量名
            Field mActivitiesField = mActivityThread.getClass().getDeclaredField("mActivities");
            mActivitiesField.setAccessible(true);
            Object activityMap = mActivitiesField.get(mActivityThread);

            if (activityMap instanceof Map<?, ?>) {
                @SuppressWarnings("unchecked") Map<Object, Object> arrayMapObjects = (Map<Object, Object>) activityMap;
                for (Map.Entry<Object, Object> entry : arrayMapObjects.entrySet()) {
                    Object record = entry.getValue();

                    Field activityField = record.getClass().getDeclaredField("activity");
                    activityField.setAccessible(true);

                    Object activity = activityField.get(record);
                    mActivities.add((Activity) activity);
                }
            }

        } catch (Exception e) {
            // A missing private field or other failure is printed, and the activities collected so
            // far are still returned.
            System.out.println("获取当前进程中Activity栈异常" + e.getMessage());
        }
        return mActivities;
    }
}
