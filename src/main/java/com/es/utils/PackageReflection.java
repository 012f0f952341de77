/*
 * Holds a weak reference to the Application and its package name, and uses them to resolve
 * resources by name; it also calls static methods on the running Cocos2d-x activity through
 * reflection. setApplication, or the lazy fill in getApplication, must run before the resource
 * lookups, because those read the stored reference directly and never fill it themselves.
 */
package com.es.utils;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxHelper;

public class PackageReflection {

    private static String m_pkg;
    private static WeakReference<Application> applicationWeakReference;

    public static void setApplication(Application app) {
        applicationWeakReference = new WeakReference<>(app);
        m_pkg = app.getPackageName();
    }

    public static Application getApplication() {

        if (PackageReflection.applicationWeakReference == null) {

            if (Cocos2dxHelper.getActivity() != null) {
                setApplication(Cocos2dxHelper.getActivity().getApplication());
            }
        }
        // The reference is weak, so this can return null after the Application is collected even
        // when one was set.
        return applicationWeakReference != null ? applicationWeakReference.get() : null;
    }

    public static String getRClassStringRes(String name) {

        if (applicationWeakReference == null) {
            return "";
        }

        Resources resources = applicationWeakReference.get().getResources();

        // The id is resolved by name in the stored package; an unknown name gives id 0, which
        // getString rejects with Resources.NotFoundException.
        return resources.getString(resources.getIdentifier(name, "string", m_pkg));
    }

    public static String[] getRClassStringArrayRes(String name) {

        if (applicationWeakReference == null) {
            return new String[0];
        }
        Resources resources = applicationWeakReference.get().getResources();

        return resources.getStringArray(resources.getIdentifier(name, "array", m_pkg));

    }

    public static int getRClassMipmapRes(String name) {

        if (applicationWeakReference == null) {
            return 0;
        }
        Resources resources = applicationWeakReference.get().getResources();

        // Returns 0 both when no Application was stored and when getIdentifier finds no mipmap of
        // that name.
        return resources.getIdentifier(name, "mipmap", m_pkg);
    }

    public static Object invokeAppStaticMethod(String methodName) {

        Activity activity = Cocos2dxHelper.getActivity();
        if (activity == null) {
            return null;
        }
        Class cls = activity.getClass();

        Object result = null;
        try {
            // getMethod finds only public methods with no parameters, inherited ones included, and
            // invoking with a null receiver suits only a static method; the four caught exceptions
            // are printed and leave null as the result, as does a void method.
            final Method method = cls.getMethod(methodName);
            result = method.invoke(null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }
}
