/*
 * Sending side of a filter chain: keeps the targets with a parallel list of texture indices, the
 * current output framebuffer, and two queues of Runnables that subclasses drain during a draw.
 * Adding a target is itself queued, so the target lists change only while drawing. captureBitmap
 * reads the final output back as a bitmap.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GPUImageOutput {

    /**
     * 输入的目标
     */
    protected List<GPUImageInput> targets = new ArrayList<>();

    /**
     * 纹理序号
     */
    protected List<Integer> targetTextureIndices = new ArrayList<>();

    /**
     * 输出的帧缓存区
     */
    protected GPUFramebuffer outputFramebuffer;

    /**
     * 绘制队列
     */
    private final LinkedList<Runnable> runOnDrawQueue = new LinkedList<>();

    /**
     * 绘制之前进行操作的队列
     */
    private final LinkedList<Runnable> runPreDrawQueue = new LinkedList<>();

    /**
     * 添加GL绘图回调
     *
     * @param runnable
     */
    protected void runOnDraw(final Runnable runnable) {
        synchronized (runOnDrawQueue) {
            runOnDrawQueue.add(runnable);
        }
    }

    /**
     * 添加目标
     *
     * @param newTarget
     */
    public void addTarget(GPUImageInput newTarget){
        addTarget(newTarget, newTarget.getTextureIndex());
    }

    /**
     * 添加目标
     *
     * @param newTarget
     * @param textureIndex
     */
    public void addTarget(GPUImageInput newTarget, int textureIndex){
        // contains sees only targets already applied, so two calls before the next draw both queue
        // an add.
        if(!this.targets.contains(newTarget)){
            runOnDraw(new AddTargetTask(newTarget, textureIndex));
        }
    }

    /**
     * GL绘图回调，添加目标
     *
     */
    class AddTargetTask implements Runnable{
        final GPUImageInput target;
        final int textureIndex;

        AddTargetTask(GPUImageInput newTarget, int textureIndex){
            this.target = newTarget;
            this.textureIndex = textureIndex;
        }

        @Override
        public void run(){
            // The target first gets the current output framebuffer, which may be null before any
            // draw.
            notifyTarget(target, textureIndex);
            targets.add(target);
            targetTextureIndices.add(textureIndex);
        }
    };

    /**
     * 通知目标输出结果的帧缓存对象
     *
     * @param target 接收输出结果的对象
     */
    public void notifyTarget(GPUImageInput target, int textureIndex){
        target.setInputFramebuffer(getOutputFramebuffer(), textureIndex);
    }

    /**
     * 标记当前滤镜为最后一个滤镜
     */
    public void markAsLastFilter(){

    }

    /**
     * 判断是否为当前操作滤镜链中最后一个滤镜
     */
    public boolean isLastFilter(){
        return false;
    }

    /**
     * 获取图片尺寸
     *
     * @return
     */
    public Point getOutputSize(){
        // Subclasses override this; the base returns null.
        return null;
    }

    /**
     * 获取处理后的图片
     * @return
     */
    public Bitmap captureBitmap(){
        // After renderFrame, only a filter marked last still holds its output, so capturing from
        // any other GPUImageFilter throws here.
        if(this.outputFramebuffer == null){
            throw new IllegalStateException("bitmapFromCurrentFramebuffer: outputFramebuffer == null");
        }

        Bitmap image;
        image = this.outputFramebuffer.toBitmap();
        this.outputFramebuffer.releaseReference();
        this.outputFramebuffer = null;
        // purgeCache(true) deletes the GL objects of every pooled framebuffer, including those
        // marked as used.
        FramebufferCache.purgeCache(true);

        return image;
    }

    /**
     * 获取当前目标
     *
     * @return
     */
    public List<GPUImageInput> getTargets() {
        // Returns the live list, not a copy.
        return targets;
    }

    /**
     * 中间缓存区的输出缓存区
     *
     * @return 输出的帧缓存
     */
    public GPUFramebuffer getOutputFramebuffer(){
        return outputFramebuffer;
    }

    /**
     * 通知所有指定目标帧缓存创建完成
     */
    public void notifyTargets(){
        for(int i = 0; i < targets.size(); i++){
            notifyTarget(targets.get(i), targetTextureIndices.get(i));
        }
    }

    /**
     * 运行GL绘图回调
     */
    protected void runOnDrawTasks(){
        // The emptiness check is repeated under the lock, and tasks queued while draining run in
        // the same pass.
        while(!runOnDrawQueue.isEmpty()){
            synchronized (runOnDrawQueue) {
                if (!runOnDrawQueue.isEmpty()) {
                    runOnDrawQueue.removeFirst().run();
                }
            }
        }
    }

    /**
     * 运行GL绘图之前操作的指令
     */
    protected void runPreDrawTasks(){
        // Same draining pattern; drawWithBuffers runs this queue right after the draw queue.
        while(!runPreDrawQueue.isEmpty()){
            synchronized (runPreDrawQueue) {
                if (!runPreDrawQueue.isEmpty()) {
                    runPreDrawQueue.removeFirst().run();
                }
            }
        }
    }



}
