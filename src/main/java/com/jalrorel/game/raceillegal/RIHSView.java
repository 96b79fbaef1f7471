/*
 * Bridges the Android view and lifecycle layer to the game's native side: touch, surface and
 * lifecycle callbacks are forwarded to the shared GameThread.self instance, and touch data is
 * wrapped in Runnables that call RIHSLib on that thread. The static init reads the GL extension
 * string, screen and device traits, copies the setup assets into the cache folder, then hands
 * paths and capability flags to RIHSLib. init must run before copyCache, because init alone sets
 * textureformat, and copyCache skips all copying while it is still -1. Copy progress and the final
 * result go back to native code through RIHSLib.loaded.
 */
package com.jalrorel.game.raceillegal;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * A SurfaceView that registers itself as its own surface callback, so surface lifecycle events
 * reach the game thread through this class.
 */
public class RIHSView extends SurfaceView implements SurfaceHolder.Callback {
        
    private static boolean handled;
    /**
     * Starts at -1 and is only ever set to 0, by init when the ETC1 extension is present; being
     * static, it keeps that value for later copyCache calls.
     */
    private static int textureformat = -1;

    SurfaceHolder surfaceHolder;
    /**
     * The context is cast to Activity, so this view must be built from an Activity; the game
     * thread only receives it if it already exists.
     */
    public RIHSView(Context context) {
        super(context);
        surfaceHolder = getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
		surfaceHolder.addCallback(this);
		// Requests a 16-bit RGB_565 surface rather than the default pixel format.
		surfaceHolder.setFormat(PixelFormat.RGB_565); 
		
		if(GameThread.self != null)
			GameThread.self.setActivity((Activity)context);
    }
    
    private void processJoystickInput(MotionEvent event, int historyPos) {
    	
    }
    
    // Static so we can just pass the object and don't need an enclosing object
    private static float getCenteredAxis(MotionEvent event, InputDevice device, int axis, int historyPos)
    {
        final InputDevice.MotionRange range = device.getMotionRange(axis, event.getSource());
        if (range != null)
        {
            final float flat = range.getFlat();
            final float value = historyPos < 0? event.getAxisValue(axis): event.getHistoricalAxisValue(axis, historyPos);

            // Ignore axis values that are within the 'flat' region of the Joystick axis centered around zero
            if (Math.abs(value) > flat)
            {
                return value;
            }
        }
        return 0;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
       return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
       return false;
    }
       
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    	if(GameThread.self != null)
    		GameThread.self.onSizeChanged(width, height);
    }

    public void surfaceCreated(SurfaceHolder holder) {
    	if(GameThread.self != null)
    		GameThread.self.surfaceCreated(holder);
    	
    	// Makes the view focusable and takes focus once the surface exists, so key and touch
    	// events go to it.
    	setFocusable(true);
        setFocusableInTouchMode(true);
    	requestFocus();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    	if(GameThread.self != null)
    		GameThread.self.surfaceDestroyed(holder);
    }
    
    public void onPause() {
    	if(GameThread.self != null)
    		GameThread.self.onPause();    
    }
    
    public void onResume() {
    	// Creates the game thread lazily on the first resume; onPause and the other callbacks only
    	// forward when the instance already exists.
    	if(GameThread.self == null)
    		GameThread.self = new GameThread((Activity)getContext()); 
    	
    	GameThread.self.onResume();
    	
    	findGpad();
    }   
    
    void findGpad() {
       
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
       if(GameThread.self != null)
    	   GameThread.self.onWindowFocusChanged(hasFocus);
	    
       super.onWindowFocusChanged(hasFocus);
    }
    
    /**
     * Relies on onResume having created GameThread.self, since every branch calls it without a
     * null check. Pointer id and integer coordinates are copied into final locals before queuing,
     * because the Runnable runs later on the game thread and must not read the MotionEvent.
     */
    @Override 
    public boolean onTouchEvent(MotionEvent ev) {
    	
        final int action = ev.getAction();
        // ACTION_MASK strips the pointer index bits, so pointer-specific actions match their base
        // cases below.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
            	final int ptId = ev.getPointerId(0);
            	final int ptX = (int)ev.getX();
            	final int ptY = (int)ev.getY();
            	
            	GameThread.self.queueEvent(new Runnable(){public void run() {RIHSLib.touchesBegan(ptId, ptX, ptY);}});
                break;
            }
            case MotionEvent.ACTION_MOVE: {
            	// A single move event can carry several pointers, so one touchesMoved is queued
            	// for each pointer.
            	for (int i = 0; i < ev.getPointerCount(); i++) {
            		final int ptId = ev.getPointerId(i);
            		final int ptX = (int)ev.getX(i);
            		final int ptY = (int)ev.getY(i);
            		
            		GameThread.self.queueEvent(new Runnable(){public void run() {RIHSLib.touchesMoved(ptId, ptX, ptY);}});            		
            	}
            	
                break;
            }
            case MotionEvent.ACTION_UP: {
            	// The masked and shifted bits give the pointer index; getPointerId turns that into
            	// the id passed to native code, so one finger keeps the same id from touchesBegan
            	// through touchesEnded.
            	final int id = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            	
            	if(id >= 0){
            		final int ptId = ev.getPointerId(id);
            		final int ptX = (int)ev.getX(id);
            		final int ptY = (int)ev.getY(id);
            		
            		GameThread.self.queueEvent(new Runnable(){public void run() {RIHSLib.touchesEnded(ptId, ptX, ptY);}});
            	}                
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:{
            	int id = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            	            	
            	if(id >= 0){
            		final int ptId = ev.getPointerId(id);
            		final int ptX = (int)ev.getX(id);
            		final int ptY = (int)ev.getY(id);
            	
            		GameThread.self.queueEvent(new Runnable(){public void run() {RIHSLib.touchesBegan(ptId, ptX, ptY);}});
            	}
            	
            	break;
            }
            case MotionEvent.ACTION_POINTER_UP:{
            	int id = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            	
            	if(id >= 0){
            		final int ptId = ev.getPointerId(id);
            		final int ptX = (int)ev.getX(id);
            		final int ptY = (int)ev.getY(id);
            		
            		GameThread.self.queueEvent(new Runnable(){public void run() {RIHSLib.touchesEnded(ptId, ptX, ptY);}});
            	}
            	
            	break;
            }
        }
        
        // Always claims the event, so touches never fall through to other handlers.
        return true;
    }

    /**
     * Copies the "ati" asset folder to cacheDir() on a background thread and reports progress
     * through RIHSLib.loaded.
     */
    public static void copyCache(){
		// Work runs on its own maximum-priority thread; each file triggers a progress report, e.g.
		// with 4 files, after 3 copies the value is 3 * 100 / 4 = 75.
		Thread start = new Thread() {
	        public void run() {
	        	File cache = cacheDir();
	            
	    		AssetManager assets = RIHSActivity.mainapp.getResources().getAssets();
	    		
	    		int total = 0, copied = 0;
	    		if(textureformat >= 0){
	    			try{
	    				String[] files = assets.list("ati");
	    				
	    				// The loop body runs only when total > 0, so the percentage never divides
	    				// by zero.
	    				total = files.length;
	    				
	    				for(String file: files){
	    					// copy returns true for a file already in the cache, so files kept
	    					// from an earlier run still count toward copied.
	    					if(copy(cache, assets, "ati", file))
	    						copied++;
	    					
	    					RIHSLib.loaded(copied * 100 / total);
	    				}
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
	    		}

	    		// Success needs at least one file and no failed copy. An empty folder, any failed
	    		// file, an exception or a negative textureformat all report the other code.
	    		if(total > 0 && copied == total){
	        		RIHSLib.loaded(2222);
	    		}
	    		else
	    			RIHSLib.loaded(3333);
	        }
	    };
	    
	    start.setPriority(Thread.MAX_PRIORITY);
	    start.start();
    }
    
    /**
     * The folder for the cached asset files: the external cache, or the internal one without
     * mounted external storage.
     */
    private static File cacheDir() {
    	File cache = RIHSActivity.mainapp.getExternalCacheDir();
    	return cache != null ? cache : RIHSActivity.mainapp.getCacheDir();
    }

    /**
     * Copies one asset to a file, silently dropping any error; a partly written file is deleted, so
     * a later init copies it again.
     */
    private static void copyFdToFile(String name, File save) {
    	AssetManager manager = RIHSActivity.mainapp.getAssets();
        
        InputStream stream = null;
        OutputStream fileOut = null;
        
    	try {
    		stream = manager.open(name);
    		fileOut = new FileOutputStream(save);

    		byte[] buffer = new byte[1024];
    		int len;
    		while ((len = stream.read(buffer)) != -1) {
    			fileOut.write(buffer, 0, len);
    		}
    	} catch (Exception e) {
    		// Only deletes once the output stream was opened, because before that no file was
    		// created at this path.
    		if(fileOut != null)
    			save.delete();
    	} finally {    		
    		try {
				if(stream != null)
					stream.close();
			} catch (Exception e) {
			}
			
			try {
				if(fileOut != null)
					fileOut.close();
	        } catch (Exception e) {
	        }
    	}    	    	
    }
        
    /**
     * Checks only that the target exists, not its size or content; an existing file returns true
     * with no copy. A failed copy deletes the partial file and returns false, so the next run
     * tries again.
     */
    private static boolean copy(File tofolder, AssetManager assets, String folder, String filename){
    	
    	File out = new File(tofolder, filename);
		if(!out.exists()){
			InputStream stream = null;
	    	OutputStream fileOut = null;
	    	
	    	try {
	    		stream = assets.open(folder + File.separator + filename);
	    		fileOut = new FileOutputStream(out);
	
	    		byte[] buffer = new byte[1024];
	    		int len;
	    		while ((len = stream.read(buffer)) != -1) {
	    			fileOut.write(buffer, 0, len);
	    		}
	    		
	    		return true;
	    	}
	    	catch (Exception e) 
	    	{
	    		e.printStackTrace();
	    		out.delete();
	    		return false;
	    	}
	    	finally
	    	{
	    		try
	    		{
	    			if(stream != null)
	    				stream.close();
	    		}
	    		catch (Exception e) 
	    		{
	    		}
	    		
	    		try
	    		{
	    			if(fileOut != null)
	    				fileOut.close();
		        }
	    		catch (Exception e) 
	    		{
		        }
	    	}    	
    	}
    	
    	return true;
    }
    
    public static boolean init(int width, int height){        
    	
    	// Runs the activity's initAll before any file or GL work here.
    	RIHSActivity.mainapp.initAll();
		
		// For a 1024x600 screen on models matching the listed name strings, the size becomes
		// 1024x580 whatever the orientation; a 600x1024 report also becomes width 1024, height
		// 580.
		if(Math.max(width, height) == 1024 && Math.min(width, height) == 600){
			String device = android.os.Build.MODEL.toLowerCase(Locale.ENGLISH);
			
			if(device.contains("kfot") || device.contains("kindle fire")){
				width = 1024;
				height = 580;
			}
		}

		String glexcode = RIHSLib.getGLEX(RIHSActivity.mainapp.getApplicationContext()).toLowerCase(Locale.ENGLISH);
		
		Log.v("MAT", "MAT viewInit");
		
		// first stays true only when the "vers226" marker was missing, which forces every setup
		// file below to be copied again.
		boolean first = false;
		File assets = cacheDir();
		assets.mkdirs();
		
		File file = new File(assets, "vers226");
		if(!file.exists()){
			first = true;
			
			copyFdToFile("vers226", file);
		}
		
		String[] setup_files = new String[] {
				"@qq", "@jhhjgu", "q$mcuffq$m", "sdoc2s", "xitc21x", "xitc22x", "yjuc34y", "tepc4t", "ufqc6u", "vgrc8v",
				"xitc5x", "xitc6x", "yjuc8y", "zkvc0z",
				
				"#lwc2",
				
				"$mxc4$", "hq$e", "ygyyd", "yn#tfc4cfg$el",
				"zo$ugc6cgh@fm", "#p@vhc8chidgn", "$qdwic0cijeho", "@rexjc2cjkfip", "dsfykc4cklgjq", "etgzlc6clmhkr", 
				"fuh#mc9cmnils", "gvi$nc0cnojmt", "ixkdpc43cpqlov", "m$ohtc21cgagou", "zo$ugc54cxdt@$h", 
				"hwj@oc32cwqpd", "#p@vhc65cqjn", "rgtmyc76crgtm", "shunzc87cz#y7", "tivo#c98c#$z9", "ujwp$c09c$@#1",
				
				"zo$ugc54ch5", "#p@vhc65ci7", "$qdwic76cj9","@rexjc87ck1", "dsfykc98cl3", "etgzlc09cm5", "fuh#mc21cn8", "gvi$nc21co9", "hwj@oc32cp1", "hwj@oc32cp32",
				
				"ixkdpc43cq44", "jyleqc54cr56", "kzmfrc65cs68", "m$ohtc21cu25", "m$ohtc21cu26", "n@piuc32cv38", "odqjvc43cw40", "perkwc54cx52", "qfslxc65cy64",
				"ixkdpc43cq53", "jyleqc54cr65", "kzmfrc65cs77", "m$ohtc21cu34", "m$ohtc21cu35", "n@piuc32cv47", "odqjvc43cw59", "perkwc54cx61", "qfslxc65cy73", "rgtmyc76cz85",
				"jyleqc54cr74", "kzmfrc65cs86", "m$ohtc21cu43", "m$ohtc21cu44", 
				
				"edf98", "uvhk",
				
				"@rexjc5ck1", "#p@vhc3ci7", "$qdwic4cj9", "dsfykc6cl3", "etgzlc7cm5", "fuh#mc9cmnils", "fuh#mc9cn8", "fuh#mc9cuon$", "gvi$nc9co9", "gvi$nc9co21", 
				"hwj@oc0cp1", "hwj@oc0cp33", "hwj@oc0cp42", "ixkdpc1cq45", "ixkdpc1cq54", "ixkdpc1cq63", 
				"jyleqc2cr57", "jyleqc2cr66", "jyleqc2cr75", "kzmfrc3cs69", "kzmfrc3cs78", "kzmfrc3cs87",
				"m$ohtc9cu44", "m$ohtc9cu26", "m$ohtc9cu27", "m$ohtc9cu35", "m$ohtc9cu36", "n@piuc0cv39", "n@piuc0cv48",
				"odqjvc1cw41", "odqjvc1cw50", "perkwc2cperk", "perkwc2cx53", "perkwc2cx62", 
				"qfslxc3cxyw5", "qfslxc3cy74", "rgtmyc4cyzx7", "shunzc5cz#y9", "zo$ugc2ch5", "zo$ugc2cpim", 
				"jyleqc3cdadlr",
				
				"@rexjc6ck0", "#p@vhc4ci6", "#p@vhc4cqjn", "$qdwic5cj8", "dsfykc7cl2", "etgzlc8cm4", "fuh#mc0cn7", "gvi$nc0co8", "gvi$nc0cvpo@",
				"hwj@oc1cp0", "hwj@oc1cp32", "ixkdpc2cq2", "ixkdpc2cq44", "ixkdpc2cq53", 
				"jyleqc3cr56", "jyleqc3cr65", "jyleqc3cr74", "kzmfrc4cs68", "kzmfrc4cs77", "kzmfrc4cs86",
				"m$ohtc0cu44", "m$ohtc0cu25", "m$ohtc0cu26", "m$ohtc0cu34", "m$ohtc0cu35", "m$ohtc0cu43",
				"n@piuc1cv38", "n@piuc1cv47", "odqjvc2cw40", "odqjvc2cw59", "perkwc3cx52", "perkwc3cx61",
				"qfslxc4cqfsl", "qfslxc4cy64", "qfslxc4cy73", "rgtmyc5cyzx6", "rgtmyc5cz85", "shunzc6cz#y8", "tivo#c7c#$z0",								
				
				"wlyrdc0cu#qzye",
				
				"kxw0", "lyx3", "mzy4", "yu", "kmjhj", "qwlrb@", "isgv", "@tlhwde", "xyfw", "szxjkri", "shunzc8ci$f", "tivo#c0cj@g", 
				"ujwp$c2ckdh", "vkxq@c5clei", "wlyrdc6cmfj", "xmzsec8cngk", "yn#tfc0cohl", "@rexjc2crlky", "#p@vhc8cpjiw", 
				"$qdwic0cqkjx", "dsfykc4csmlz", "etgzlc6ctnm#", "yn#tfc4cnhgu", "zo$ugc6coihv", "gfhp7bu", "ihjr9by", "mp$ebqaqwsud", "qtfiau#wyh", "utvd1", "rok6", "tqm3",			
				
				"ixkdpc4cixkd", "jyleqc6cjyle", "kzmfrc8ckzmf", "m$ohtc5cm$oh", "m$ohtc6cm$oh", "n@piuc8cn@pi", "odqjvc0codqj", "ox##"
				};
		
		// Each listed asset is copied into the cache folder under its own name when first is set,
		// the cached file is missing, or it is under 100 bytes; for example, a 40-byte leftover is
		// overwritten.
		for(int i=0; i<setup_files.length; i++){

			// This one asset is stored under a name with an extra trailing '#', so it needs its
			// own target path.
			if(setup_files[i].equals("#lwc2")){
				File current = new File(assets, "#lwc2#");
				Log.v("Cache", current+" "+current.exists()+" "+current.length());
				{
					if(first || !current.exists() || current.length() < 100)
						copyFdToFile(setup_files[i], current);
				}
									
				continue;
			}
			
			File current = new File(assets, setup_files[i]);
			Log.v("Cache", current+" "+current.exists()+" "+current.length());
			{
				if(first || !current.exists() || current.length() < 100)
					copyFdToFile(setup_files[i], current);
			}
		}
		
		String path = assets.getPath();
		File data = RIHSActivity.mainapp.getDir("rihsrms", Context.MODE_PRIVATE);
		
		// Saves go to the private "rihsrms" directory; assets are read from cacheDir().
		RIHSLib.setPaths(data.getPath(), path);
		
		// Only this extension sets textureformat; without it the value stays -1 and copyCache
		// reports failure without copying.
		if(glexcode.contains("compressed_etc1_rgb8_texture"))
			textureformat = 0;
		
		int depthbuffer = 0; //0-off 1-24 2-32
		boolean depth24 = glexcode.contains("depth24");
		boolean depth32 = glexcode.contains("depth32");
		
		// When both depth extensions are listed, 32-bit wins over 24-bit.
		if(depth32)
			depthbuffer = 2;
		else
			if(depth24)
				depthbuffer = 1;
		
		boolean vbo = glexcode.contains("vertex_buffer_object");
		boolean blendsubtract = glexcode.contains("blend_subtract");
		// Any one of the three non-power-of-two extension names turns npot support on.
		boolean npot = glexcode.contains("texture_2d_limited_npot") || glexcode.contains("texture_npot") || glexcode.contains("texture_non_power_of_two");
		
		boolean texturelod = glexcode.contains("texture_lod_bias");

		boolean drawtexture = glexcode.contains("draw_texture");
		boolean framebuffer = glexcode.contains("framebuffer_object");
		
		// The camera flag reads the system feature, then is forced off below for one exact model
		// string.
		boolean camera = RIHSActivity.mainapp.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
		
		if(android.os.Build.MODEL.equals("MI PAD"))
			camera = false;

		Log.v("Device name", android.os.Build.MODEL);
		
		// Framebuffer support is dropped for brands matching the listed strings. For the first
		// brand this only happens on screens of at most 960x540 in either orientation: 960x540
		// turns it off, while 1280x720 keeps it.
		if(framebuffer){
			String brand = android.os.Build.BRAND.toLowerCase(Locale.ENGLISH);
			
			if(brand.contains("samsung") ){
				if( (width > height && width <= 960 && height <= 540) || (width <= height && height <= 960 && width <= 540))
					framebuffer = false;
			}
			else
				if(brand.contains("gsmart") || brand.contains("lenovo"))
					framebuffer = false;
		}		
		
		boolean ipad = false;
		
		int orient = Configuration.ORIENTATION_PORTRAIT;
		
        int screenLayout = RIHSActivity.mainapp.getResources().getConfiguration().screenLayout;
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
        // Large and extra-large screen layouts count as ipad. Otherwise a dp width-to-height ratio
        // above 1.8 does too, e.g. 800/360 = 2.22 qualifies, while a portrait ratio below 1 never
        // does.
        if(screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE){
        	ipad = true;
        	
        	RIHSActivity.IPAD = true;
        }
        else{
        	float ratio = RIHSActivity.mainapp.getResources().getConfiguration().screenWidthDp / (float) RIHSActivity.mainapp.getResources().getConfiguration().screenHeightDp;

        	if(ratio > 1.8f){
        		ipad = true;
        		
        		RIHSActivity.IPAD = true;
        	}
        }
        
        DisplayMetrics metrics = new DisplayMetrics();
        RIHSActivity.mainapp.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                
        int densityDPI = metrics.densityDpi;
                
        float density = metrics.density;
        
        // The high-density bucket and anything denser counts as retina.
        boolean retina = densityDPI >= DisplayMetrics.DENSITY_HIGH;

		Display display = ((WindowManager) RIHSActivity.mainapp.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        
        // Orientation comes from the current display width and height, with ORIENTATION_SQUARE
        // when they are equal.
        if(display.getWidth() < display.getHeight())
        	orient = Configuration.ORIENTATION_PORTRAIT;
        else
	        if(display.getWidth() > display.getHeight())
	        	orient = Configuration.ORIENTATION_LANDSCAPE;
	        else
	        	orient = Configuration.ORIENTATION_SQUARE;
        
        int rotation = display.getRotation();
        
		// revert is true when the current orientation does not match what the rotation implies for
		// a portrait-natural device, e.g. landscape at ROTATION_0. That means the device's natural
		// orientation is landscape.
		boolean revert = (orient == Configuration.ORIENTATION_LANDSCAPE && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)) ||
	              (orient == Configuration.ORIENTATION_PORTRAIT && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270));
        
        // Passes all the gathered flags in one call; camera goes across as 1 or 0, and the
        // possibly adjusted width and height are used.
        RIHSLib.init(RIHSActivity.emulator, width, height, textureformat, framebuffer, npot, ipad, retina, vbo, blendsubtract, drawtexture, camera ? 1 : 0, texturelod, revert, RIHSActivity.mainapp.getApplicationContext(), depthbuffer, density, RIHSActivity.givePushBonus);
                
    	return true;
    }
}
