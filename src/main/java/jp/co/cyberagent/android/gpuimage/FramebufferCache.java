/*
 * Pools GPUFramebuffer objects by FrameSize so that render passes reuse GL framebuffers instead of
 * creating new ones. getFramebuffer takes a pooled buffer of the requested size or builds a
 * CachedFramebuffer. When releaseReference drops a CachedFramebuffer's count below 1, its
 * deleteGlObjects records it in usedFramebuffers and puts it back in the pool instead of deleting
 * anything. Only purgeCache sets the shared purging flag, so these buffers lose their GL objects
 * only during a purge. The map, the used list and the flag are static and shared by every caller.
 */
package jp.co.cyberagent.android.gpuimage;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.framebuffer.FrameSize;

public class FramebufferCache {

    /**
     * The pool is a HashMap keyed by FrameSize, so two sizes share a list only when FrameSize's
     * equals and hashCode match; getFramebuffer creates it on first use.
     */
    private static Map<FrameSize, LinkedList<GPUFramebuffer>> cachedFramebuffers;
    private static LinkedList<GPUFramebuffer> usedFramebuffers;
    private static boolean purging = false;

    public static GPUFramebuffer getFramebuffer(FrameSize size){
        GPUFramebuffer framebuffer = null;

        if(cachedFramebuffers == null){
            cachedFramebuffers = new HashMap<>();
            usedFramebuffers = new LinkedList<>();
        }else{
            synchronized(cachedFramebuffers){
                LinkedList<GPUFramebuffer> framebufferList = cachedFramebuffers.get(size);
                if(framebufferList != null && !framebufferList.isEmpty()){
                    // pollFirst hands out the oldest returned buffer; a size with no pooled entry
                    // falls through to creation.
                    framebuffer = framebufferList.pollFirst();
                }
            }
        }

        if(framebuffer == null){

            framebuffer = createFramebuffer(size);
        }

        return framebuffer;
    }

    private static GPUFramebuffer createFramebuffer(FrameSize size){

        return new CachedFramebuffer(size);
    }

    public static void returnFramebuffer(GPUFramebuffer framebuffer){
        // Resetting to 0 lets the next user's addReference start the count at 1.
        framebuffer.resetReference();

        if(cachedFramebuffers == null){
            cachedFramebuffers = new HashMap<>();
        }

        synchronized(cachedFramebuffers){
            LinkedList<GPUFramebuffer> framebufferList = cachedFramebuffers.get(framebuffer.getSize());
            if(framebufferList == null){
                framebufferList = new LinkedList<>();
                cachedFramebuffers.put(framebuffer.getSize(), framebufferList);
            }
            framebufferList.add(framebuffer);
        }
    }

    public static void purgeCache(boolean purgeUsedBuffer){
        if(cachedFramebuffers == null || usedFramebuffers == null){
            return;
        }
        purging = true;
        synchronized(cachedFramebuffers){
            for(Map.Entry<FrameSize, LinkedList<GPUFramebuffer>>entry : cachedFramebuffers.entrySet()){
                LinkedList<GPUFramebuffer> framebuffers = entry.getValue();
                LinkedList<GPUFramebuffer> purgeList = new LinkedList<>();
                for(GPUFramebuffer framebuffer: framebuffers){
                    // The count was reset to 0 on return, so releaseReference drops it to -1 and,
                    // because purging is true, deletes the GL objects.
                    if(purgeUsedBuffer || !usedFramebuffers.contains(framebuffer)){
                        framebuffer.releaseReference();
                        usedFramebuffers.remove(framebuffer);
                        purgeList.add(framebuffer);
                    }
                }
                // Removals are collected and done after the loop, because removing from the list
                // while iterating it would throw ConcurrentModificationException.
                framebuffers.removeAll(purgeList);

            }
        }
        purging = false;
    }

    public static void purgeUnused(){
        purgeCache(false);
    }

    public static void clearUsedFramebuffers() {
        if (usedFramebuffers != null){
            Log.d("!!!Test", "resetUsedStatus " + usedFramebuffers.size());
            usedFramebuffers.clear();
        }
    }

    static class CachedFramebuffer extends GPUFramebuffer{
        CachedFramebuffer(FrameSize size){
            super(size);
        }

        @Override
        protected  void deleteGlObjects(){
            if(purging){
                super.deleteGlObjects();
            }else{
                usedFramebuffers.add(this);
                returnFramebuffer(this);
            }
        }
    }
}
