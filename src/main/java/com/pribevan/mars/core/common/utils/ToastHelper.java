/*
 * Shows toasts through a single cached Toast whose internal handler is swapped for a wrapper that
 * catches exceptions during message dispatch. The swap uses reflection on Toast's mTN and mHandler
 * fields, which the static block resolves once. show creates and patches the toast on first use
 * and afterwards only updates its text and duration.
 */
package com.pribevan.mars.core.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastHelper {
    private static Field tnField;
    private static Field handlerField;
    /**
     * Created from the application context, so it does not hold an activity.
     */
    private static Toast cachedToast;

    static {
        try {
            tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            handlerField = tnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void show(Context context,CharSequence text,int duration){
        if(cachedToast == null) {
            cachedToast = Toast.makeText(context.getApplicationContext(), text, duration);
            // If the static lookup failed, the fields are null and replaceHandler's catch leaves
            // the original handler in place.
            replaceHandler(cachedToast);
        } else {
            cachedToast.setDuration(duration);
            cachedToast.setText(text);
        }
        cachedToast.show();
    }
    private static void replaceHandler(Toast toast) {
        try {
            Object tn = tnField.get(toast);
            Handler preHandler = (Handler) handlerField.get(tn);
            HandlerWrapper wrapper = new HandlerWrapper(preHandler);
            handlerField.set(tn, wrapper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static class HandlerWrapper extends Handler {
        private Handler wrapped;
        public HandlerWrapper (Handler handler) {
            this.wrapped = handler;
        }
        @Override
        public void dispatchMessage(Message msg) {
            try {
                // super.dispatchMessage calls handleMessage, which forwards to the original
                // handler, so a failing message is logged instead of thrown.
                super.dispatchMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void handleMessage(Message msg) {
            wrapped.handleMessage(msg);
        }
    }
}
