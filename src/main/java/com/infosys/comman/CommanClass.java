/*
 * Process-wide static fields through which screens hand a picture, file name or launch code to the
 * next screen.
 */
package com.infosys.comman;

import android.graphics.Bitmap;

public class CommanClass {
public static String API_URL="http://192.168.0.170/SFourWebService/Service/";
public static int _id=0;
public static Bitmap _bitmap;
public static String _filename;
public static String _Desc="";
public static String _Location="";
public static int _selected=0;
public static int _counter=0;
}
