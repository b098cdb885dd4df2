/*
 * Shows a full-screen camera preview with controls for flash, zoom, capture, cancel and send. The
 * camera is opened in surfaceCreated and released in surfaceDestroyed, so every listener that uses
 * mCamera depends on the preview surface existing. The listeners share one Camera.Parameters
 * object, p, along with the zoom and flash state. A capture decodes the JPEG, scales it to
 * 500x400, stores it in CommanClass._bitmap and opens s4_Send_Details. Cancel clears the
 * description, location and selection held in CommanClass.
 */
package com.infosys.mta4s;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.infosys.comman.CommanClass;
import com.infosys.gps.GPSTracker;

import java.io.IOException;

/**
 * The surface callbacks are registered in onCreate; the class-level onClick is empty because each
 * button has its own listener.
 */
public class S4_Take_Photo extends Activity implements SurfaceHolder.Callback,View.OnClickListener
{
	Button btn_take_photo,btn_send,btn_cancel;
	LinearLayout ly_flash;
	Button tb_flash;
	 GPSTracker gps;
	Typeface Font_Hel;
	int width,height;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    ZoomControls zoomControls;
    Camera mCamera;
    /**
     * Shared parameters: zoom and flash-on listeners fetch fresh ones, while flash-off, capture
     * and back reuse the last object fetched.
     */
    Camera.Parameters p;
 /**
  * The zoom level is reset to 0 in surfaceCreated; maxZoomLevel is set only by zoom-in, so before
  * any zoom-in it is 0.
  */
 int currentZoomLevel = 0, maxZoomLevel;
    boolean mPreviewRunning = false;
    static final int FOTO_MODE = 0;   
    private Context mContext = S4_Take_Photo.this;
    /**
     * Toggled by the flash button; when true, capture switches the flash to ON just before taking
     * the picture.
     */
    Boolean Flash_selected = false;
   Bitmap original,resized;
    /**
     * Set true right after takePicture and not reset in this class, so repeated presses start at
     * most one capture per screen.
     */
    boolean isTakingPicture = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Window features and flags are set before setContentView, as requestWindowFeature must
		// precede it.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);						
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.s4_take_photo);
		
		mSurfaceView 	= (SurfaceView) findViewById(R.id.surface_camera);
		ly_flash		=(LinearLayout)findViewById(R.id.ly_flash_light);
		tb_flash		=(Button)findViewById(R.id.toggle_flash);
		btn_send		=(Button)findViewById(R.id.btn_send);
		btn_take_photo	=(Button)findViewById(R.id.btn_take_photo);
		btn_cancel		=(Button)findViewById(R.id.btn_cancel);
		zoomControls	=(ZoomControls)findViewById(R.id.zoomControls);
		
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		// Push-buffer type is required for camera preview surfaces on older Android versions.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		
		PackageManager pm = getPackageManager();
		
		DisplayMetrics dm = new DisplayMetrics();     
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		width = dm.widthPixels;   
		height = dm.heightPixels; 
		Log.i("width", ""+width);
		Log.i("height", ""+height);
		
		// Without a camera only the toast appears and no button listeners are attached.
		if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) 
		{
			  Log.e("err", "Device has no camera!");
			  Toast.makeText(S4_Take_Photo.this, "Device has no camera", Toast.LENGTH_SHORT).show();
		}else
		{
			if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) 
			{
			    // this device has a flash
				Log.i("if", "available");
				ly_flash.setVisibility(View.VISIBLE);
			   
			}
			else 
			{
			    // this device has no flash
				Log.i("else", "Not available");
				ly_flash.setVisibility(View.INVISIBLE);
			}
			
			tb_flash.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					
					// The first press fetches fresh parameters, marks flash as auto and starts
					// autofocus; the second press sets flash off on the held parameters and
					// applies them.
					if(!Flash_selected)
					{ 	Log.i("if", "asdad");
						p = mCamera.getParameters();
						p.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
						mCamera.autoFocus(new Camera.AutoFocusCallback() {
							
							@Override
							public void onAutoFocus(boolean success, Camera camera) {
								
								
							}
						});
						Flash_selected = true;
						tb_flash.setBackgroundResource(R.drawable.flashon);
					}else
					{
						Log.i("else", "asdad");
						p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						mCamera.setParameters(p);
						mCamera.autoFocus(new Camera.AutoFocusCallback() {
							
							@Override
							public void onAutoFocus(boolean success, Camera camera) {
								
							}
						});
						Flash_selected = false;
						tb_flash.setBackgroundResource(R.drawable.flashoff);
					}
					
				}
			});
			
			
			 zoomControls.setOnZoomInClickListener(new View.OnClickListener() 
			 {
				public void onClick(View v)
				{
					 p = mCamera.getParameters();
					 maxZoomLevel = p.getMaxZoom();
					 Log.i("maxZoomLevel", ""+maxZoomLevel);
					 // Zoom-in steps by one up to getMaxZoom, so with a maximum of 30 a level of
					 // 29 becomes 30 and further presses keep 30; the parameters are applied and
					 // the preview display is set again, with any exception ignored.
					 if (p.isZoomSupported())
					 {
						 Log.i("Zoome Support", "zoome Support");
						 if (currentZoomLevel < maxZoomLevel) 
						 {
							currentZoomLevel = currentZoomLevel+1;
							p.setZoom(currentZoomLevel);
							Log.i("currentZoomLevel", ""+currentZoomLevel);
						 }
					 }
					 mCamera.setParameters(p);
					 try {	mCamera.setPreviewDisplay(mSurfaceHolder);	 } catch (Exception e){}

				}
			});
			 
			 zoomControls.setOnZoomOutClickListener(new View.OnClickListener() 
			 {
				public void onClick(View v)
				{
					 p = mCamera.getParameters();
					 Log.i("maxZoomLevel", ""+maxZoomLevel);
					 if (p.isZoomSupported())
					 {
						 Log.i("currentZoomLevel", ""+currentZoomLevel);
						 // Steps down only while the level is above 0 and not above the last known
						 // maximum.
						 if ((currentZoomLevel > 0)&&(currentZoomLevel <= maxZoomLevel))
						 {			
							currentZoomLevel = currentZoomLevel-1;
							p.setZoom(currentZoomLevel);
						 }				    
					 }
							    	
					 mCamera.setParameters(p);

					try
					{	
						mCamera.setPreviewDisplay(mSurfaceHolder);
					}
					 catch (Exception e)
					 {	}
				}
			 });
			 
			 
			 btn_take_photo.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					// Applies the toggled flash only at capture time, just before takePicture.
					if(Flash_selected)
					{
						p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
						mCamera.setParameters(p);
					}
					
					if(!isTakingPicture)
					{
						System.gc();
						mCamera.takePicture(null, null,mPictureCallback);
						isTakingPicture=true;
					}
					
				}
			});
			
			 btn_cancel.setOnClickListener(new View.OnClickListener() 
			{
			
				@Override
				public void onClick(View v) 
				{
					// Besides finishing, resets the shared description, location and selection in
					// CommanClass.
					finish();
					CommanClass._Desc = "";
					CommanClass._Location = "";
					CommanClass._selected=0;
				}
			});
			 
			 btn_send.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					// Opens the details screen without a new capture; CommanClass._bitmap keeps
					// whatever it held before.
					Intent intent = new Intent(S4_Take_Photo.this, s4_Send_Details.class);
					startActivity(intent);
					finish();
					
					
				}
			});
			
			
		}
	
	}
	
	/**
	 * Null data does nothing and leaves isTakingPicture true. Otherwise the full JPEG is decoded
	 * into original, and the nophoto drawable is decoded at one eighth scale and its size logged.
	 * resized is then replaced by original scaled to a fixed 500x400 regardless of aspect ratio,
	 * so a 3264x2448 (4:3) photo becomes 5:4.
	 */
	Camera.PictureCallback mPictureCallback=new Camera.PictureCallback() 
	{
		 @Override
         public void onPictureTaken(byte[] imageData, Camera c)
		 {

             if (imageData != null) 
             {

            	     original =BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            	             BitmapFactory.Options o = new BitmapFactory.Options();
            	             o.inTargetDensity =DisplayMetrics.DENSITY_DEFAULT;
            	             o.inSampleSize = 8; 
            	             resized= BitmapFactory.decodeResource(getResources(),R.drawable.nophoto, o);

            	             int w = resized.getWidth();
            	              int h = resized.getHeight();
            	              
            	              Log.i("w", ""+w);
            	              Log.i("h", ""+h);

            	            resized= Bitmap.createScaledBitmap(original, 500, 400, true);
	            	            CommanClass._bitmap = resized;
            	              Intent intent = new Intent(S4_Take_Photo.this, s4_Send_Details.class);
            	              // The details screen receives _id 0 together with the new bitmap.
            	              CommanClass._id=0;
            	              startActivity(intent);
            	              finish();
		
			        } 
		   }    
    };
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Opens the default back camera, rotates the preview 90 degrees for portrait, and resets
		// zoom to level 0 both on the camera and in currentZoomLevel.
		mCamera =  Camera.open();
		mCamera.setDisplayOrientation(90);
		p = mCamera.getParameters();
		p.setZoom(0);
		currentZoomLevel = 0;
		mCamera.setParameters(p);
		Log.i("surfaceCreated", "Creaated");
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height)
	{
		Log.e("==>","surfaceChanged");
		// The preview is stopped before being pointed at the new surface; a stop failure is
		// ignored because the preview may not be running yet.
		if (holder.getSurface() == null)
		{
			return; // preview surface does not exist
		}
	
		try
		{
			mCamera.stopPreview();
		}
		catch (Exception e){ }

		try
		{
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {e.printStackTrace();}

		mPreviewRunning = true;
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		Log.e("==>","surfaceDestroyed");
		// Surface will be destroyed when we return, so stop the preview.
		// Because the CameraDevice object is not a shared resource, it's very
		// important to release it when the activity is paused.
		mCamera.stopPreview();
		mPreviewRunning = false;
		
		
		 mCamera.release();
	}

	@Override
	public void onClick(View v) 
	{
	
	}
	protected void onResume() 
	{
		super.onResume();
		Log.i("OnResume", "Resume");
		
				
		
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{

		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onStop() 
	{
		super.onStop();
	}


	@Override
protected void onPause() 
	{
		super.onPause();
	
		Log.i("onPause", "onPause");
		
	
	}
	@Override
	public void onBackPressed(){
	super.onBackPressed();
	p = mCamera.getParameters();
	p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	Log.d("Camera", "Back Pressed");
	} 
	
	@Override
	protected void onDestroy()
	{
		
		// After a capture, CommanClass._bitmap and resized refer to the same bitmap, which
		// s4_Send_Details shows and recycles, so it is not recycled here.
		if(CommanClass._bitmap != null && CommanClass._bitmap != resized)
			CommanClass._bitmap.recycle();
		
		// original is always recycled; resized only when it is not the bitmap handed over in
		// CommanClass.
		if(original != null)
			original.recycle();
		
		if(resized != null && resized != CommanClass._bitmap)
			resized.recycle();
		
		
		// Runs finalization and garbage collection after the bitmaps are recycled.
		System.runFinalization();
	    Runtime.getRuntime().gc();
	    System.gc();
		Log.i("S4_Take_Picture", "Destroy");
		
		super.onDestroy();
	}
	
}
