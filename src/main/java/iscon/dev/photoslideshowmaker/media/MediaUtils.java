/*
 * Static helpers for the slideshow: capturing a layout as a bitmap, formatting durations, finding
 * .mp3 and .mp4 files, saving numbered JPEG frames, running an ffmpeg binary to turn an image
 * sequence, with or without audio, into a video, and deleting files or folders. Most paths are
 * built from the external storage root plus the public folder-name fields. The ffmpeg methods
 * block the calling thread until the process closes its output. deleteTracked adds to a private
 * byte total kept across calls.
 */
package iscon.dev.photoslideshowmaker.media;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.FrameLayout;

import iscon.dev.photoslideshowmaker.filters.EditorState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MediaUtils {
	public static EditorState selectedSong;
	public static String appName = "Funny Photo Video Maker";
	    public static String tempFolder = "temp";
	    public static String imagesFolder = "Images";
	    private static String logTag = "Utils";
	    public static String videosFolder = "Videos";
	    /**
	     * Read once when the class loads; a later change of storage root is not picked up.
	     */
	    public static String storageRoot = Environment.getExternalStorageDirectory().getPath();
	    public static String musicPath = null;
	    public static String videoPath = null; 
	    public static String outputPath = null;
	    public static String storageAbsolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
	    /**
	     * Running sum of file lengths added by deleteTracked.
	     */
	    private static long deletedBytes = 0;
  
	    public static Bitmap captureLayoutBitmap(FrameLayout frameLayout) {
	        frameLayout.setDrawingCacheEnabled(true);
	        // The cache is copied before drawing cache is turned off, because turning it off
	        // releases the cache bitmap.
	        Bitmap bitmap = Bitmap.createBitmap(frameLayout.getDrawingCache());
	        // Bitmap.setConfig exists only from KitKat on, hence the version check.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	            bitmap.setConfig(Bitmap.Config.ARGB_8888);
	        }
	        frameLayout.setDrawingCacheEnabled(false);
	        int height = bitmap.getHeight();
	        int width = bitmap.getWidth();
	        // Margins start at the full size; a fully transparent bitmap keeps them. For a 100x100
	        // bitmap whose only opaque pixel is at (10,20): left 10, right 90, top 20, bottom 80.
	        int bottom = height;
	        int top = height;
	        int right = width;
	        int left = width;
	        // Finds the margins around non-transparent pixels; they are only logged.
	        for (int x = 0; x < width; x++) {
	            for (int y = 0; y < height; y++) {
	                if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
	                    if (x < left) {
	                        left = x;
	                    }
	                    if (width - x < right) {
	                        right = width - x;
	                    }
	                    if (y < top) {
	                        top = y;
	                    }
	                    if (height - y < bottom) {
	                        bottom = height - y;
	                    }
	                }
	            }
	        }
	        Log.d("Trimed bitmap", "left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);
	        return bitmap;
	    }
	
	    public static String formatMinutesSeconds(long millis) {
		        // Minutes are not capped at 59: 125000 ms gives "02:05", and 3725000 ms gives
		        // "62:05".
		        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
	    }

    public static String formatHourMinuteSecond(long millis) {
        // 3725000 ms gives 1 hour, 125000 ms left, 2 minutes and 5 seconds, so "1:02:05"; under an
        // hour the hour part is dropped, as in "02:05".
        int hours = (int) (millis / 3600000);
        int minutes = (int) (millis % 3600000 / 60000);
        int seconds = (int) (millis % 3600000 % 60000 / 1000 % 60);
        String minuteText = minutes < 10 ? "0" + minutes : "" + minutes;
        return (hours > 0 ? hours + ":" : "") + minuteText + ":" + (seconds < 10 ? "0" + seconds : "" + seconds);
    }
    
    /**
     * Lists media files in the given directory and its subdirectories.
     * @param file the directory to search
     * @param fileType "music" for .mp3 files or "video" for .mp4 files
     * @return the paths of the matching files, in reverse order.
     */
    public static ArrayList<String> listMediaFiles(File file, String fileType){
    	ArrayList<String> arrayList = new ArrayList<String>();
    	
    	// listFiles gives null for a non-directory or unreadable path, and the empty list is
    	// returned.
    	File file_lists[] = file.listFiles();
    	
    	if(file_lists != null && file_lists.length > 0){
    		
	    	for (int i = 0; i < file_lists.length; i++) {
				if(file_lists[i].isDirectory() ){
					// Subfolders are searched to any depth; an unknown fileType matches no files.
					arrayList.addAll(listMediaFiles(file_lists[i], fileType));
				}else{
					
					if("music".equals(fileType)){
						if(file_lists[i].getName().endsWith(".mp3"))
							arrayList.add(file_lists[i].toString());
					}else if("video".equals(fileType)){
						if(file_lists[i].getName().endsWith(".mp4"))
							arrayList.add(file_lists[i].toString());
					}
					
				}
			}
    	
    	// Each level re-sorts what its subfolders returned, so the top call yields all paths in
    	// descending string order.
    	Collections.sort(arrayList, Collections.reverseOrder());
    	}
    	
    	return arrayList;
    }
    
    
    /**
     * list videos in given subdirectory in external storage.
     */
    public static ArrayList<String> listVideos(String subDirectory ){
    	
    	ArrayList<String> videos = new ArrayList<String>();
    	
    	// Only files directly inside this folder are taken; subfolders are logged but not
    	// searched.
    	File videosDir = new File(Environment.getExternalStorageDirectory(), "/" + subDirectory);
    	
    File[] listFile = videosDir.listFiles();
    
    if (listFile != null && listFile.length > 0) {
        
        for (int i = 0; i < listFile.length; i++) {

            if  (listFile[i].isFile()) {
            	System.out.println("File " + listFile[i].getName());
                
            	// Any name containing ".mp4" matches, and files of 1024 bytes or less are skipped.
            	if(listFile[i].getName().contains(".mp4")){
            	
            	if (listFile[i].length() > 1024)  {
            		videos.add(listFile[i].getPath());
                }
                
            	}
                
            } else if (listFile[i].isDirectory()) {
                
            	System.out.println("Directory " + listFile[i].getName());
                
            }
          }
        
    }

     // listFiles has no guaranteed order, so the reversed list has none either.
     Collections.reverse(videos);
    
    	return videos;
    }

public static void saveImage(Bitmap finalBitmap, int picNum) {
			 
			 String root = Environment.getExternalStorageDirectory().toString();
			 // Frames go to <storage root>/<appName>/<imagesFolder>, created with any missing
			 // parents.
			 File myDir = new File(root + "/" + appName + "/"+imagesFolder+"/");    
			 myDir.mkdirs();
			 Random generator = new Random();
			 int n = 10000;
			 n = generator.nextInt(n);
			 String fname = "image_"+picNum+".jpg";
			 File file = new File (myDir, fname);
			 // An existing frame with the same number is replaced.
			 if (file.exists ()) file.delete (); 
			 try (FileOutputStream out = new FileOutputStream(file)) {
				// JPEG at quality 90; any failure is printed and not passed to the caller.
				finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				     out.flush();
				     out.close();
			 
			 } catch (Exception e) {
			     e.printStackTrace();
			 }
		}
	
 
public static void makeSlideshowWithAudio(String imagesFolderPath, int imageDuration, int audioDuration, String audioPath, String outputVideoPath) {

		String ffmpegLocation = "/data/data/iscon.dev.photoslideshowmaker/ffmpeg";
		
		Process process = null;
		try{
			// A framerate of "1/" + imageDuration shows each image for that many seconds (3 gives
			// "1/3"). "-ss" before the audio input starts the audio at audioDuration seconds,
			// "-shortest" ends at the shorter stream, and output is 30 fps scaled to 320x240.
			String[] ffmpegCommand = {
									ffmpegLocation, 
									"-framerate",
									"1/" + imageDuration,
									"-i",
									imagesFolderPath,     
									"-ss"  ,
									""+audioDuration,
									"-i",
									audioPath,
									"-c:v",
									"libx264",
									"-pix_fmt",
									"yuv420p",
									"-r",
									"30",
									"-vf",
									"scale=320:240",
									"-strict",
									"-2",
									"-shortest",
									outputVideoPath
	        };
	
			// stderr is merged into stdout so one reader drains all ffmpeg output; an undrained
			// pipe could stall the process.
			process = new ProcessBuilder(ffmpegCommand).redirectErrorStream(true).start();
			process.getOutputStream();    
			BufferedReader reader = new BufferedReader (new InputStreamReader(process.getInputStream()));
			
			String line ="";
			Log.v(logTag, "---Starting FFMPEG---");
			// Reading ends when ffmpeg closes its output, normally when it exits.
			while ((line = reader.readLine ()) != null) {Log.v(logTag, "---"+line+"---");}
			Log.v(logTag, "---Ending FFMPEG---");
			
		}
		catch (IOException e){
			e.printStackTrace();
		}
	
		if (process != null) {
		    // Runs after the output is drained or after a start or read error; the exit code is
		    // not checked.
		    process.destroy();
		}
	}
	

public static void makeSlideshow(String imagesFolderPath, int imageDuration, String outputVideoPath) {

	String ffmpegLocation = "/data/data/iscon.dev.photoslideshowmaker/ffmpeg";
	
	Process process = null;
	try{
		// Same encoding settings as makeSlideshowWithAudio, without the audio input or
		// "-shortest".
		String[] ffmpegCommand = {
								ffmpegLocation, 
								"-framerate",
								"1/" + imageDuration,
								"-i",
								imagesFolderPath,   
								"-c:v",
								"libx264",
								"-pix_fmt",
								"yuv420p",
								"-r",
								"30",
								"-vf",
								"scale=320:240",
								outputVideoPath          
        };

		process = new ProcessBuilder(ffmpegCommand).redirectErrorStream(true).start();
		process.getOutputStream();    
		BufferedReader reader = new BufferedReader (new InputStreamReader(process.getInputStream()));
		
		String line ="";
		Log.v(logTag, "dd--") ;
		while ((line = reader.readLine ()) != null) {Log.v(logTag, "---"+line+"---");}
		Log.v(logTag, "dd--");
		
	}
	catch (IOException e){
		e.printStackTrace();
	}

	if (process != null) {
	    process.destroy();
	}
}


public static boolean deleteTracked(File fileOrDirectory) {
	
    boolean isSucess = false;
    // A null or missing path returns false with nothing added to deletedBytes.
    if (fileOrDirectory != null && fileOrDirectory.exists() ) {
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files!=null && files.length > 0) {
                // Children go first because File.delete fails on a non-empty directory; their
                // results are ignored, so only the top item's deletion is returned.
                for (File child : files) {
                    deleteTracked(child);
                }
            }
            deletedBytes += fileOrDirectory.length();
            isSucess = fileOrDirectory.delete();
        } else {
            deletedBytes += fileOrDirectory.length();
            isSucess = fileOrDirectory.delete();
        }
    }
    return isSucess;
}

/**
 * Deletes a directory together with its contents.
 * @param file the directory to delete
 * @return the result of deleting the directory itself, or true if it could not be listed.
 */
public static boolean deleteRecursively(File file) {

    if (file.exists()) {
        File[] files = file.listFiles();
        // listFiles also gives null for a plain file, so a plain file is left in place and true is
        // returned.
        if (files == null) {
            return true;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                deleteRecursively(files[i]);
            } else {
                files[i].delete();
            }
        }
    }
    // A path that does not exist reaches here directly, and delete returns false.
    return file.delete();
}

 
/**
 * Create image/video folder.
 * @param folderName
 */
public static void createFolder(String folderName){
	// The folder is relative to the external storage root; mkdirs also creates missing parents,
	// and its result is not checked.
	File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName );
	 
	if (!file.exists()) {
 			file.mkdirs();
	}
}

}
