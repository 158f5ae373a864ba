/*
 * Manages an image cache under the app's external files directory. getAvailableMainPath makes sure
 * the nested cache directories exist, and imageDownload saves a URL's file there through
 * downloadTask and reports the local path. getImagePathFromSD, ImageFile, deleteFile and
 * imageErrorDeleteFile find or remove files in that directory by name. Local paths are built as
 * the external root plus PATH_MAIN plus the text after the last slash of the URL.
 */
package com.rentebex.sdk.util;

import com.rentebex.sdk.analyse.CCLog;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ImageUtils {

	public static final String IMAGE_PATH = "/sdk"+"/image";//本地文件存放位置
	/**
	 * Resolves to "/joyCache/sdk/image".
	 */
	public static final String PATH_MAIN = "/joyCache"+ IMAGE_PATH;
	/**
	 * The entries are listed parent first, in the order checkAppDataDir creates them.
	 */
	private static final String[] strPaths = { "/joyCache" ,"/joyCache/sdk" , PATH_MAIN};

	public static ICKSDKImageListener ImageListener;
	public interface ICKSDKImageListener {
		public void onComplete(int res, String msg);
	}
	
	public static String getAvailableMainPath(Context activity) {
		// Returns the external files root only after the cache tree is confirmed or created;
		// otherwise it returns null.
		return checkAppDataDir(activity) ? activity.getExternalFilesDir(null).getAbsolutePath(): null;
	}
	private static boolean checkAppDataDir(Context activity) {
		try {
			String root = activity.getExternalFilesDir(null).getAbsolutePath();
			
			File parent = new File(root + "/joyCache" +"/sdk");
			File dst = new File(root + PATH_MAIN);
			// If both directories already exist, nothing is created. Otherwise each missing level
			// is created in order, and the first failed mkdirs returns false. A null external
			// directory throws inside the try, which also returns false.
			if (parent.exists() && dst.exists()) {
				return true;
			} else {
				for (int i = 0; i < strPaths.length; i++) {
					File path = new File(root + strPaths[i]);
					if (!path.exists()) {
						boolean need = path.mkdirs();
						if (!need) {
							return false;
						}
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static File getImagePathFromSD(Context activity) {
        // If mainPath is null, the path starts with "null", listFiles finds no directory and the
        // method returns null.
        String mainPath = getAvailableMainPath(activity); 
        CCLog.i("getImagePathFromSDAAA:" + mainPath);
        File file = new File(mainPath + PATH_MAIN);
        File imageFile = null;
        File[] files=file.listFiles();
        if(files == null || files.length == 0){
        	    return imageFile;
        }
        // imageFile is overwritten on each match, so the last image file in listFiles order wins,
        // and that order is not specified.
        for(int i=0;i<files.length;i++){
        	File file2 = files[i];
        	CCLog.i("getImagePathFromSDBBB:" + file2.getPath());
            if(checkIsImageFile(file2.getPath())){
            	imageFile = new File(file2.getPath());
            	CCLog.i("getImagePathFromSDCCC:" + imageFile);
            }
        }
        
        return imageFile;
    }
	
	public static void imageDownload(Context activity, String path,  final ICKSDKImageListener imageListener){
		// The file name is the text after the last slash, so ".../a/pic.png" gives "pic.png". A
		// path without a slash gives the whole string.
		final String fileName =  path.substring(path.lastIndexOf("/") + 1, path.length());
		String imagePath = getAvailableMainPath(activity);
		
		final String filepath = imagePath + PATH_MAIN + "/" +  fileName;
		CCLog.i("download file  path:"+filepath);
		CCLog.i("download file  fileName:"+fileName);
		
		downloadTask.ICKSDKdownloadListener downloadListener = new downloadTask.ICKSDKdownloadListener() {		
			@Override
			public void onComplete(int res, String msg) {
				CCLog.i(res+"..."+msg);
				// A downloadTask result of 0 reports success with the local filepath; any other
				// result reports 1 with "".
				if(res == 0){
					imageListener.onComplete(0,filepath);
				}else{
					imageListener.onComplete(1,"");
				}
			}
		};
		
		// The context is cast to Activity, so a non-Activity context throws ClassCastException.
		final downloadTask task = new downloadTask((Activity) activity, path, 5, filepath, downloadListener);
		task.start();
	}
  
	
    private static boolean checkIsImageFile(String fileName) {    
    	
    			boolean isImageFile = false;    
		    	   // The extension is the text after the last dot, lowercased, so "A.JPG" gives
		    	   // "jpg" and is accepted. A name without a dot compares the whole name.
		    	   String fileEnd = fileName.substring(fileName.lastIndexOf(".") + 1,  fileName.length()).toLowerCase();    
		    	   if (fileEnd.equals("jpg") || fileEnd.equals("png") || fileEnd.equals("gif")    
		    	           || fileEnd.equals("jpeg")||fileEnd.equals("bmp")) {    
		    	     isImageFile = true;    
		    	           } else {    
		    	     isImageFile = false;    
		    	   }    
		    	   return isImageFile;    
    }
    
    public static Bitmap getLocalBitmap(String url) {
         try {
              FileInputStream fis = new FileInputStream(url);
              return BitmapFactory.decodeStream(fis);

        } catch (FileNotFoundException e) {
              e.printStackTrace();
              return null;
       }
   }
    
    /**
     * Returns strings rather than booleans. "null" means a null file or a name without a dot, and
     * "true" means an exact .png or .jpg. Any other extension gives "gif", so "x.jpeg" returns
     * "gif".
     */
    public static String lastName(File file){
		if( file == null){
			return "null";
		}
		
	    String fileName = file.getName();
	    if (fileName.lastIndexOf(".") == -1) {
	        return "null";
	    }
		if(fileName.substring(fileName.lastIndexOf(".")).equals(".png")){
			return "true";
		}else if (fileName.substring(fileName.lastIndexOf(".")).equals(".jpg")) {
			return "true";
		}else {
			return "gif";
		}
	}
    
    public static  File ImageFile(File file, String path){
    	// Matches by exact name, keeping the last match. If listFiles returns null, the resulting
    	// exception is caught and null is returned.
    	String fileName =  path.substring(path.lastIndexOf("/") + 1, path.length());
    	File result = null;
    	try { 
    		File[] files=file.listFiles();
    		for(int i=0;i<files.length;i++){
    				File file2 = files[i];
					String name = file2.getName();
					if(name.equals(fileName)){
						result = file2;
					}
				}
		} catch (Exception e) { 
			return result;
		}
    	
    	return result;
    }
    
    /**
     * Deletes every entry except those named like the last segment of path, recursing into
     * subdirectories with the same name to keep. Directories themselves are not deleted, and a
     * failed File.delete goes unnoticed. The method returns false only on an exception, such as
     * when listFiles returns null.
     */
    public static boolean deleteFile(File file, String path){
    	boolean result = true;
    	int begin = path.lastIndexOf("/");
		
		String fileName =  path.substring(begin + 1, path.length());
    	try {
		        File[] files=file.listFiles();
		        for(int i=0;i<files.length;i++){
		        	File file2 = files[i];
					String name = file2.getName();
					System.out.println(name);
					if(!name.equals(fileName)){
						if(file2.isDirectory()) {
							deleteFile(file2,path); 
						} else { 
							file2.delete();
						}
					}
		        }
			} catch (Exception e) { 
				result = false;
			}
    	return result;
    }
    
    /**
     * Deletes only entries whose name matches the last segment of path. A matching directory is
     * passed to deleteFile, which empties it of every file except ones with that same name.
     */
    public static boolean imageErrorDeleteFile(File file, String path){
    	boolean result = true;
    	int begin = path.lastIndexOf("/");
		
		String fileName =  path.substring(begin + 1, path.length());
    	try {
		        File[] files=file.listFiles();
		        for(int i=0;i<files.length;i++){
		        	File file2 = files[i];
					String name = file2.getName();
					System.out.println(name);
					if(name.equals(fileName)){
						if(file2.isDirectory()) {
							deleteFile(file2,path); 
						} else { 
							file2.delete();
						}
					}
		        }
			} catch (Exception e) { 
				result = false;
			}
    	return result;
    }
}
