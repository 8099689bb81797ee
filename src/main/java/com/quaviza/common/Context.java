/*
 * Holds the per-session environment that the rest of the program reads: the host activity and its
 * application context, the working, resource and temp directory paths, a drawing scale, and
 * helpers that are created on first use. Resources come from the archive "docxRes.apk" in the
 * resource directory, loaded by loadResources. getAssets prefers that archive and otherwise uses
 * the application's own assets, and both loadBitmap and loadTypeface read through it. setActivity
 * must run before loadResources, getAssets, getDensity or loadTypeface can do anything useful, and
 * setResourceDir must run before loadResources. Rendered bitmaps are stored in and fetched from
 * the PageRenderer by file name and rectangle.
 */
package com.quaviza.common;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.quaviza.cache.ShapeCache;
import com.quaviza.synedor.shapes.PageRenderer;
import com.quaviza.drawing3.FontLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import com.quaviza.comath.core.FormulaContext;

public class Context {

    /**
     * Set only through setActivity, which also fills appContext; every platform lookup below goes
     * through appContext.
     */
    private Activity activity = null;
    private android.content.Context appContext = null;

    private String workDir = "";
    private String resourceDir = "";
    private String tempDir = "";
    
    private int scale = 1;

    /**
     * Stays null until loadResources finds the archive and one of the two load paths succeeds;
     * getAssets checks it first.
     */
    private Resources docxResources = null;

    private PageRenderer renderer = new PageRenderer();

    private HashMap cache = new HashMap();

    /**
     * A value of 0 means the density has not been read yet; getDensity fills it on first call.
     */
    private float density = 0.f;

    private FormulaContext helper = null;
    
    private FontLoader fontLoader = null;
    
    /**
     * Guards both the lazy creation of fontLoader and each getTypeface call, so concurrent callers
     * share one loader.
     */
    private Object lock = new Object();
    
    /**
     * Initialised after every other field, so the ShapeCache receives this instance with those
     * fields already set.
     */
    private ShapeCache registry = new ShapeCache(this);
    

    public String getTempDir() {
        return tempDir;
    }

    public void setTempDir(String tempDir) {
        this.tempDir = tempDir;
    }

    /**
     * A null activity throws at the getApplicationContext call.
     */
    public final void setActivity(Activity activity) {
        this.activity = activity;
        appContext = this.activity.getApplicationContext();
    }

    public final Activity getActivity() {
        return activity;
    }

    public final android.content.Context getApplicationContext() {
        return appContext;
    }

    /**
     * Creates the whole directory chain when the path is missing. If a plain file sits at the
     * path, it is deleted and a single directory is made there; mkdir is enough because the parent
     * already held the file. The path is stored whatever these calls return.
     */
    public void setWorkDir(String dir) {
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        } else {
            if (f.isFile()) {
                f.delete();
                f.mkdir();
            }
        }
        workDir = dir;
    }

    public final String getWorkDir() {
        return workDir;
    }

    public final void setResourceDir(String resDir) {
        resourceDir = resDir;
    }
    
    public final ShapeCache getRegistry() {
		return registry;
	}

    /**
     * Needs setResourceDir and setActivity first. If the file is absent or both load paths fail,
     * docxResources stays null and getAssets falls back to the application assets.
     */
    public final void loadResources() {
        docxResources = loadApkResources("docxRes.apk");
    }

    /**
     * Returns null when the file does not exist. Otherwise it first lets the PackageManager parse
     * the archive and build Resources for it, and only if that yields nothing does it try the
     * reflective AssetManager route.
     */
    private Resources loadApkResources(String filename) {

        Resources apkRes = null;
        File pathFile = new File(resourceDir, filename);
        if (!pathFile.exists()) {
            return null;
        }
        String absPath = pathFile.getAbsolutePath();

        PackageInfo pInfo = null;
        try {
            pInfo = appContext.getPackageManager().getPackageArchiveInfo(absPath, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ApplicationInfo appInfo = null;
        if (pInfo != null) {
            appInfo = pInfo.applicationInfo;
        }
        if (appInfo != null) {
            // getResourcesForApplication loads from these directories, so both point at the
            // archive rather than at an installed package.
            appInfo.sourceDir = absPath;
            appInfo.publicSourceDir = absPath;

            try {
                apkRes = appContext.getPackageManager().getResourcesForApplication(appInfo);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        if (apkRes == null)
            apkRes = loadAssetsFromPath(absPath);
        return apkRes;
    }

    private Resources loadAssetsFromPath(String apkPath) {

        android.content.Context context = appContext;
        Method addMethod = null;
        try {
            addMethod = AssetManager.class.getDeclaredMethod("addAssetPath", new Class[] { String.class });
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // addAssetPath is not part of the public SDK, hence the reflection. If the method lookup
        // above failed, addMethod is null and invoke throws; the Throwable handler catches that
        // and the method returns null. The new Resources uses the application's current display
        // metrics and configuration.
        try {
            AssetManager asset = AssetManager.class.newInstance();
            addMethod.invoke(asset, new Object[] { apkPath });
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            Configuration cnf = context.getResources().getConfiguration();
            return new Resources(asset, metrics, cnf);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public final AssetManager getAssets() {
        if (docxResources != null) {
            return docxResources.getAssets();
        }
        if (appContext != null) {
            return appContext.getAssets();
        }
        return null;
    }

    /**
     * Paths are relative to "drawable/" in the chosen assets, so "icon.png" opens
     * "drawable/icon.png". Returns null for an empty path, when no assets are available, or on an
     * open or decode failure; the stream is closed in every case.
     */
    public final Bitmap loadBitmap(String localPath) {

        if (TextUtils.isEmpty(localPath)) {
            return null;
        }
        AssetManager assets = getAssets();
        if (assets == null) {
            return null;
        }
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = assets.open("drawable/" + localPath);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    public final float getDensity() {
        // "window" is the window service name. A density of 0 from the metrics is not cached, so
        // the next call reads again.
        if (density == 0) {
            android.content.Context context = appContext;
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(metrics);
            density = metrics.density;
        }
        return density;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive input: 3 dp at density
     * 1.5 gives 4.5 + 0.5 = 5. Negative values truncate toward zero instead.
     */
    public final int dpToPx(float dp) {
        float f = getDensity();
        int i = (int) (dp * f + 0.5F);
        return i;
    }

    public final FormulaContext getHelper() {
        // Created lazily without locking, unlike fontLoader.
        if (helper == null) {
            helper = new FormulaContext(this);
        }
        return helper;
    }
    
    /**
     * getAssets is read on every call, so fonts come from the loaded archive once loadResources
     * has succeeded.
     */
    public final Typeface loadTypeface(String fontName){
    	synchronized (lock) {
    		if(fontLoader == null)
    			fontLoader = new FontLoader();
    		
    		return fontLoader.getTypeface(fontName, getAssets());
		}
    }
    
    public final String getPlaceholder() {
    	if (registry != null) {
    	}
		return null;
	}


    public final void reset() {
		ShapeCache current = registry;
	}

    public final int getScale() {
        return scale;
    }

    public final void setScale(int scale) {
        this.scale = scale;
    }

	/**
	 * This overload stores a bitmap in the renderer; the one below fetches it by the same file
	 * name and rectangle.
	 */
	public final void renderBitmap(String fileName, RectF rect, Bitmap bitmap) {
		renderer.putBitmap(fileName, rect, bitmap);
	}
	
	public final Bitmap renderBitmap(String fileName, RectF rect) {
		return renderer.getBitmap(fileName, rect);
	}

}
