/*
 * Provides one shared Google login object. getInstance loads the Play Games implementation by
 * class name, and if that fails it uses this class, whose methods do nothing and whose player id
 * is empty.
 */
package com.es.login;

import android.app.Activity;
import android.content.Context;

public class LoginGoogle {
    private static LoginGoogle instance;

    /**
     * Double-checked locking lets only one thread create the instance. If the implementation
     * cannot be loaded or constructed, the error is printed and the base class is used instead.
     */
    public static LoginGoogle getInstance() {
        if (instance == null) {
            synchronized (LoginGoogle.class) {
                if (instance == null) {
                    try {
                        Class<?> clazz = Class.forName("com.es.login.LoginGoogleImpl");
                        instance = (LoginGoogle) clazz.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                        instance = new LoginGoogle();
                    }
                }
            }
        }
        return instance;
    }

    public void setActivity(Activity activity){ }
    public String getPlayid(){
        return  "";
    }
    public void checkLogin(){

    }

    public void init(Context context){

    }

    public void login(){

    }

    /**
     * The base class has no sign-in state to check, so it runs the callback at once.
     */
    public void waitCheck(Activity activity, Runnable runnable){
        runnable.run();
    }
}
