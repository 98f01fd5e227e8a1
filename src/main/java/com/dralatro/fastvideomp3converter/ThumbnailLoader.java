/*
 * Loads video thumbnails from the MediaStore one at a time for image views and caches decoded
 * bitmaps by video id. load serves a cached bitmap at once; otherwise it replaces any queued
 * request for the same view (or, with no view, the same id), enqueues a new one and calls
 * processNext. processNext starts a LoaderThread only when no load is running; the thread fetches
 * and scales the bitmap, then posts completion back through its Handler, which caches it, sets the
 * view, clears busy and starts the next request. The static activity must be set before a load
 * begins, since the thread reads display metrics, the content resolver and resources from it.
 */
package com.dralatro.fastvideomp3converter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public final class ThumbnailLoader {
    private static ThumbnailLoader instance;
    public static Activity activity;
    
    private HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
    private Queue<ThumbnailRequest> queue = new LinkedList<ThumbnailRequest>();
    /**
     * True from the moment a request is taken until completion runs, which keeps loads one at a
     * time.
     */
    private boolean busy = false;
    /**
     * completion reads the request from this field rather than from its own thread, then sets it
     * back to null.
     */
    private LoaderThread worker;
	private Bitmap fallbackBitmap;
    
    public static ThumbnailLoader getInstance() {
        if (instance == null) {
            instance = new ThumbnailLoader();
        }
        return instance;
    }
    
    private ThumbnailLoader() { }
    
    public final void load(ImageView imageview, String videoId) {
        if (cache.get(videoId) != null) {
            if (imageview != null) {
                imageview.setImageBitmap(cache.get(videoId));
            }
        } 
        else {
        	imageview.setImageBitmap(null);
            
            // This request has to be loaded (not only from this view),
            // so a possible older request is removed.
            Iterator<ThumbnailRequest> iterator = queue.iterator();
                
            // Only the first match is removed, so a view that was waiting for another id ends up
            // loading only the newest one.
            if (imageview != null) {
                while(iterator.hasNext()){
                        if(iterator.next().view.equals(imageview)){
                                iterator.remove();
                                break;
                        }
                }
            }
            else if (videoId != null) {
                while(iterator.hasNext()){
                        if(iterator.next().videoId.equals(videoId)){
                                iterator.remove();
                                break;
                        }
                }
            }
            
            queue.add(new ThumbnailRequest(imageview, videoId));
            processNext();
        }
    }
    
    /**
     * A thread already running still finishes, and its completion still caches the bitmap and sets
     * its view.
     */
    public final void clearQueue() {

        queue = new LinkedList<ThumbnailRequest>();
    }
    

    public final void clearCache() {
 
        cache = new HashMap<String, Bitmap>();
    }
           
    private final class ThumbnailRequest {
        public Bitmap bitmap;
        public ImageView view;
        public String videoId;
        /**
         * Always true as constructed; completion caches the bitmap only when it is set.
         */
        public boolean cacheable;
        
        public ThumbnailRequest(ImageView imageview, String videoId) {
            this.view = imageview;
            this.videoId = videoId;
            this.bitmap = null;
            this.cacheable = true;
        }
    }
    
    private void processNext() {

        // Takes requests in the order they were queued.
        Iterator<ThumbnailRequest> iterator = queue.iterator();
        
        // Only work if we are not already processing something
        if (!busy && iterator.hasNext()) {
            // Set before the thread starts so a load call made meanwhile only queues its request.
            busy = true;
            ThumbnailRequest request = iterator.next();
            iterator.remove();
            
            // Load using a thread, but check if it is in the cache again,
            // because it could have been loaded after we started.
            if (cache.get(request.videoId) == null) {
                worker = new LoaderThread(request);
                worker.start();
            } 
            else {
            		if (request.view!=null)
            			request.view.setImageBitmap(cache.get(request.videoId));
                busy = false;
                processNext();
            }
        }
    }
    
    
    private final class LoaderThread extends Thread {
        public ThumbnailRequest request;
        /**
         * Created in the constructor, which runs on the thread calling processNext, so completion
         * is posted back to that thread, the UI thread when load comes from a list binder.
         */
        final Handler handler = new Handler();
        final Runnable completion = new Runnable() {
            public void run() {
                    if (worker != null) {
                        ThumbnailRequest request = worker.request;
                        if (request.bitmap != null) {
                            if (request.cacheable) {
                                cache.put(request.videoId,request.bitmap);
                            }
                            if (request.view != null) {
                                request.view.setImageBitmap(request.bitmap);
                            }
                        }
                        else if (fallbackBitmap!=null && request.view!=null) {
                        	 request.view.setImageBitmap(fallbackBitmap);
                        }
                    }
                    worker = null;
                    busy = false;
                    processNext();
            }
        };
        
        public LoaderThread(ThumbnailRequest thumbnailRequest) {
            this.request = thumbnailRequest;
        }
        
        @Override
        public final void run() {
            final BitmapFactory.Options options = new BitmapFactory.Options();        	
    		// Asks the decoder for roughly a third of the width and height.
    		options.inSampleSize = 3;

    		final DisplayMetrics dm = new DisplayMetrics();
    		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

    		// The id string must parse as a long, as the MediaStore _ID values passed by
    		// VideoSelector do.
    		final long videoId= Long.parseLong(request.videoId);
    		
    		Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(activity.getContentResolver(), videoId, MediaStore.Video.Thumbnails.MICRO_KIND, options);
    		if (bitmap != null) {

    			// A square of 80 density-independent pixels: density 1.5 gives 120 by 120 px,
    			// density 2.0 gives 160 by 160.
    			int sizeInPx = (int) (80 * dm.density);
    			request.bitmap = Bitmap.createScaledBitmap(bitmap, sizeInPx, sizeInPx, true);
    		}
    		else {
    			// With no stored thumbnail, the album drawable is scaled to the same size, so
    			// request.bitmap stays null only if that decode also fails.
    			Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.album);
    			if(bm != null) {
    				int sizeInPx = (int) (80 * dm.density);
    				request.bitmap = Bitmap.createScaledBitmap(bm, sizeInPx, sizeInPx, true);
    			}
    		}

            //The Handler posts the ui thread code as a runnable
            handler.post(completion);
        }
    }

}
