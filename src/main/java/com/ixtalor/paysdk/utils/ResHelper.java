/*
 * Resolves Android resource ids from a resource type and a name string, with thin wrappers for
 * layouts, views, strings, colors, drawables, styles and anims. getIdByName runs both
 * Resources.getIdentifier and a reflective read of the app package's R class, prefers the
 * getIdentifier result, and returns -1 when neither finds the name.
 */
package com.ixtalor.paysdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;

import com.ixtalor.provider.ApplicationProvider;
import com.ixtalor.support.ContextCompat;

import org.xutils.common.util.LogUtil;

public class ResHelper {
    /**
     * 根据布局文件名 获取布局文件ID
     *
     * @param context    上下文对象
     * @param layoutName 布局文件名
     */
    public static int getLayout(Context context, String layoutName) {
        return getIdByName(context, "layout", layoutName);
    }

    /**
     * 根据控件资源名 获取控件资源ID
     *
     * @param rootView        根View
     * @param id_controlName 控件资源ID的名字
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View rootView, String id_controlName) {
        // Unchecked cast: a view of another type fails with ClassCastException where the caller
        // assigns it.
        return (T) (rootView.findViewById(getId(rootView.getContext(), id_controlName)));
    }

    /**
     * 根据控件资源名 获取控件资源ID
     *
     * @param context         上下文对象
     * @param id_controlName 控件资源ID的名字
     */
    public static int getId(Context context, String id_controlName) {
        return getIdByName(context, "id", id_controlName);
    }

    public static String getString(String nameString){
      // Uses the application context obtained from ApplicationProvider.
      return   getString(ApplicationProvider.getApplicationByReflect(),nameString);
    }
    /**
     * 根据文字名，原样获取返回该文字资源ID
     *
     * @param context    上下文对象
     * @param nameString 文字名
     */
    public static String getString(Context context, String nameString) {
        String str = "";
        // mcontext only serves as a null check; the string is read through the passed context, and
        // a null context logs and returns "".
        Context mcontext = context != null ? ApplicationProvider.getApplicationByReflect() : null;

        if (mcontext != null) {
            // A missing name yields -1 from getIdByName, for which getString throws
            // Resources.NotFoundException.
            str = context.getResources().getString(getIdByName(context, "string", nameString));
        } else {
            Log.e("XTSDK-v2.0.6","SDK找不到的资源文件"+nameString);
        }

        return str;
    }

    /**
     * 根据颜色名，原样获取返回该颜色资源ID
     *
     * @param context  上下文对象
     * @param animName 颜色名
     */
    public static int getColor(Context context, String animName) {
        // Unlike its neighbours this returns what ContextCompat.getColor gives for the resolved
        // id, not the id itself.
        return ContextCompat.getColor(context,getIdByName(context, "color", animName));
    }

    /**
     * 根据图片文件名，原样获取返回该图片文件资源ID
     *
     * @param context  上下文对象
     * @param animName 图片文件名
     */
    public static int getDrawable(Context context, String animName) {
        return getIdByName(context, "drawable", animName);
    }

    /**
     * 根据style文件名，原样获取返回该style文件资源ID
     *
     * @param context  上下文对象
     * @param animName style文件名
     */
    public static int getStyle(Context context, String animName) {
        return getIdByName(context, "style", animName);
    }

    /**
     * 根据anim文件名，原样获取返回该anim文件资源ID
     *
     * @param context  上下文对象
     * @param animName anim文件名
     */
    public static int getAnim(Context context, String animName) {
        return getIdByName(context, "anim", animName);
    }

    /**
     * 根据资源文件夹以及资源文件名，获取资源ID值
     *
     * @param context   上下文对象
     * @param className 资源文件夹的名字
     * @param name      资源文件的名字
     * @return 资源ID
     */
    public static int getIdByName(Context context, String className, String name) {
        int resultID = -1;
        int id1 = getIdByName1(context, className, name);
        int id2 = getIdByName2(context, className, name);
        // getIdentifier returns 0 for an unknown name, and 1 is treated the same way; then the
        // reflective id is used, and if that is 0 too the result stays -1.
        if (id2 == 1 || id2 == 0) {
            if (id1 != 0) {
                resultID = id1;
            } else {
                LogUtil.e("存在SDK找不到的资源文件：" + name);
            }
        } else {
            resultID = id2;
        }

        return resultID;
    }

    private static int getIdByName1(Context context, String className, String name) {
        int id = 0;
        try {
            String packageName = context.getPackageName();
            // R nested classes are named like "pkg.R$layout", so the part after "$" is matched
            // against className.
            Class<?> r = Class.forName(packageName + ".R");
            Class<?>[] classes = r.getClasses();
            Class<?> desireClass = null;
            for (Class<?> aClass : classes) {
                if (aClass.getName().split("\\$")[1].equals(className)) {
                    desireClass = aClass;
                    break;
                }
            }
            if (desireClass != null)
                id = desireClass.getField(name).getInt(desireClass);
        } catch (ClassNotFoundException e) {
            System.out.println("getIdByName1 ClassNotFoundException");
        } catch (IllegalArgumentException e) {
            System.out.println("getIdByName1 IllegalArgumentException");
        } catch (SecurityException e) {
            System.out.println("getIdByName1 SecurityException");
        } catch (IllegalAccessException e) {
            System.out.println("getIdByName1 IllegalAccessException");
        } catch (NoSuchFieldException e) {
            System.out.println("getIdByName1 NoSuchFieldException");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure is printed and leaves 0, which getIdByName reads as not found.
        return id;
    }

    private static int getIdByName2(Context context, String className, String name) {
        int id = 0;
        try {
            Resources resources = context.getResources();
            // Looks up the name in the context's own package.
            id = resources.getIdentifier(name, className, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

}
