package com.unity3d.services.core.misc;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

public class k {
    // Removes the view from its parent, if it has one
    public static void a(View view) {
        if (view != null && view.getParent() != null) {
            // The cast assumes the parent is a ViewGroup. Any failure is logged, not thrown.
            try {
                ((ViewGroup)view.getParent()).removeView(view);
            } catch (Exception e) {
                com.unity3d.services.core.log.a.a("Error while removing view from it's parent", e);
            }
        }

    }

    // Sets the background through reflection, picking the method the API level offers
    public static void a(View view, Drawable drawable) {
        String methodName = "setBackgroundDrawable";
        // setBackground exists only from API 16; earlier versions have setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            methodName = "setBackground";
        }

        try {
            Method method = View.class.getMethod(methodName, Drawable.class);
            method.invoke(view, drawable);
        } catch (Exception e) {
            com.unity3d.services.core.log.a.a("Couldn't run" + methodName, e);
        }

    }

    // Pixels to density-independent pixels
    public static float a(Context context, float pixels) {
        // Example: 300 px at density 2.0 gives 150 dp.
        return pixels / context.getResources().getDisplayMetrics().density;
    }

    // Density-independent pixels to pixels
    public static float b(Context context, float dp) {
        // Example: 48 dp at density 3.0 gives 144 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
