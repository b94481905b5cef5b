/*
 * Converts sizes between dp, sp and pixel units, reads screen dimensions from display metrics, and
 * offers two small random-number helpers. Each method is a standalone static call with no shared
 * state. Some read metrics through a WindowManager fetched as a system service, others from the
 * context's resources or the system resources. getWindowWidthAndHeight and getTotalHeightDp cast
 * the context to Activity.
 */
package com.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.unity3d.player.StringFog;

import java.util.Random;

/**
 * Description :界面尺寸工具类
 */
public class
DimenUtil {
    /**
     * Returns a value in [0, num). nextInt throws if num is not positive, and a new Random is
     * created on each call.
     */
    public static int getRandomInt(int num){
        Random rand = new Random();
        return rand.nextInt(num);
    }

    /**
     * The result is always a whole number in [0, num), widened to float, never a fraction.
     */
    public static float getRandomFloat(int num){
        Random rand = new Random();
        return rand.nextInt(num);
    }

    /**
     * Uses the system resources' density rather than a context's; for example, 16 dp at density
     * 2.0 gives 32.0.
     */
    public static float dpToPixel(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return dp * metrics.density;
    }

    public static int getScreenWidth(Context context) {
       WindowManager manager= (WindowManager)context.getSystemService(StringFog.decrypt(new byte[]{}, new byte[]{}));
       DisplayMetrics displayMetrics=new DisplayMetrics();
       manager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context)
    {
        WindowManager manager= (WindowManager)context.getSystemService(StringFog.decrypt(new byte[]{}, new byte[]{}));
        DisplayMetrics displayMetrics=new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * A non-Activity context throws ClassCastException here. Width and height come from the
     * Display's own getters, not DisplayMetrics.
     */
    public static int[] getWindowWidthAndHeight(Context context) {
        WindowManager wm = ((Activity)context).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        return new int[]{width,height};
    }

    /**
     * Despite its name, returns width and height in dp, as pixels divided by density and
     * truncated; for example, 1080x2340 at density 3.0 gives {360, 780}.
     */
    public static int[] getScreenHeightDp(Context context){
        WindowManager manager= (WindowManager)context.getSystemService(StringFog.decrypt(new byte[]{}, new byte[]{}));
        DisplayMetrics displayMetrics=new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displayMetrics);
        int width=displayMetrics.widthPixels;
        int height=displayMetrics.heightPixels;
        float density = displayMetrics.density;
        int densityDpi = displayMetrics.densityDpi;
        width = (int) (width/density);
        height = (int) (height/density);
        return new int[]{width,height};
    }

    public static int dp2px(Context context, float dipValue)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value for non-negative input; for
        // example, 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int)(dipValue * scale + 0.5F);
    }
    public static float px2dp(Context context, int pxValue)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Not rounded; for example, 100 px at density 2.0 gives 50.0.
        return pxValue / scale;
    }
    public static int sp2px(Context context, float spValue)
    {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity also includes the user's font scale, so the result tracks text-size
        // settings.
        return (int)(spValue * fontScale + 0.5F);
    }



    /**
     * Adds the visible frame's top offset to the pixel height and converts to dp; for example,
     * (2280 + 60) / 3.0 gives 780. Returns 0 for a null context or any exception, including the
     * cast failure for a non-Activity context.
     */
    public static int getTotalHeightDp(Context context){
        if(context == null){
            return 0;
        }
        try{
            int top;
            int heightPixels;
            float density;
            {
                Rect localRect = new Rect();
                // If this check fails, localRect stays empty and top is 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                    ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
                }
                top = localRect.top;
                heightPixels = context.getResources().getDisplayMetrics().heightPixels;
                density = context.getResources().getDisplayMetrics().density;
            }
            return (int) (( heightPixels + top)/ density);
        }catch (Exception E){
            return 0;
        }

    }

    public static float getScreenWidthDp(Context context) {
        if (context == null) {
            return 0.0f;
        }
        float f = context.getResources().getDisplayMetrics().density;
        // Falls back to a density of 1 so the division never uses zero or a negative value.
        if (f <= 0.0f) {
            f = 1.0f;
        }
        // The 0.5 is added but the float is never truncated, so 1080 / 3.0 yields 360.5, not 360.
        return ((context.getResources().getDisplayMetrics().widthPixels) / f) + 0.5f;
    }


}
