/*
 * Bridge called from the floor-plan page's script: returns the booths string, echoes a type number
 * and shows toasts.
 */
package com.prinera.floorplan;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class JSInterface
{
    private Context context;
    /**
     * Static, so every instance shares one value and the latest setBooths call wins.
     */
    private static String booths="";
    public JSInterface(Context context)
    {
        this.context=context;
    }
    @JavascriptInterface
    public String sendInfo()
    {
       return booths;
    }
    public void setBooths(String val)
    {
        booths = val;
    }
    @JavascriptInterface
    public int sendType(int type)
    {
    	return type;
    }
    @JavascriptInterface
    public void toast(String s)
    {
       Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }



}
