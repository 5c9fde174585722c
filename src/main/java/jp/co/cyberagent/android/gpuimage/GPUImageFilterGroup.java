/*
 * Composite filter that forwards its input side to a set of entry filters (mergedFilters) and its
 * output side to terminalFilter. Input size, rotation, framebuffer, drawFrame and renderFrame go
 * to each entry filter, which then drives the chain inside the group. Targets, the last-filter
 * flag, capture and getTargets come from the terminal filter. The filters list serves lookup,
 * counting and destruction. Only the three-argument constructor here sets mergedFilters and
 * terminalFilter, and both must be set before frames flow.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.framebuffer.FrameSize;
import jp.co.cyberagent.android.gpuimage.rotation.GPUImageRotation;

public class GPUImageFilterGroup extends GPUImageFilter{
    /**
     * 滤镜链
     */
    protected List<GPUImageFilter> filters;

    /**
     * 合并结果的滤镜链
     */
    protected List<GPUImageFilter> mergedFilters;

    /**
     * 末端滤镜
     */
    protected GPUImageFilter terminalFilter;

    /**
     * 构造方法
     */
    public GPUImageFilterGroup(){
        this(null);
    }

    /**
     * 构造方法
     * @param filters 组合的滤镜
     */
    public GPUImageFilterGroup(List<GPUImageFilter> filters){
        this.filters = filters;
        if(this.filters == null){
            this.filters = new ArrayList<>();
        }
    }

    /**
     * 构造方法
     *
     * @param filters
     * @param mergedFilters
     * @param terminalFilter
     */
    public GPUImageFilterGroup(List<GPUImageFilter> filters, List<GPUImageFilter> mergedFilters,
                               GPUImageFilter terminalFilter){

        this.filters = filters;
        this.mergedFilters = mergedFilters;
        this.terminalFilter = terminalFilter;
        if(this.filters == null){
            this.filters = new ArrayList<>();
        }
    }

    /**
     * 根据索引获取滤镜
     *
     * @param index
     * @return
     */
    public GPUImageFilter getFilter(int index) {
        if(index < 0 || index >= this.filters.size()){
            // An out-of-range index, e.g. 3 in a list of 3, throws ArrayIndexOutOfBoundsException.
            throw new ArrayIndexOutOfBoundsException();
        }
        return filters.get(index);
    }

    @Override
    public void renderFrame(long presentationTimeUs) {
        // Only the entry filters are called; each one's renderFrame carries the frame on to its
        // own targets.
        for(GPUImageFilter filter : mergedFilters){
            filter.renderFrame(presentationTimeUs);
        }
    }

    @Override
    public void drawFrame(long presentationTimeUs, int textureIndex){
        // Subclasses adjust filters in onPrepareFilters, which runs before the group's own queued
        // tasks and the entry filters' draws.
        onPrepareFilters();
        runOnDrawTasks();

        for (GPUImageFilter filter : mergedFilters){
            filter.drawFrame(presentationTimeUs, textureIndex);
        }
    }

    @Override
    public void setInputSize(FrameSize newSize, int textureIndex){
        // The group keeps the size itself too, so its own getOutputSize reflects the input.
        setInputSize(new Point((int)newSize.getWidth(), (int)newSize.getHeight()), textureIndex);

        for(GPUImageFilter filter : mergedFilters){
            filter.setInputSize(newSize, textureIndex);
        }
    }

    @Override
    public void setRotation(GPUImageRotation newRotation, int textureIndex){
        // The group's own rotation is left unchanged; only the entry filters rotate.
        for(GPUImageFilter filter : mergedFilters){
            filter.setRotation(newRotation, textureIndex);
        }
    }

    /**
     * 添加一个滤镜
     *
     * @param filter 滤镜
     */
    public void addFilter(GPUImageFilter filter){
        if(filter != null){
            // Adds only to filters, not to mergedFilters, so this does not wire the filter into
            // drawing.
            this.filters.add(filter);
        }
    }

    @Override
    public void setInputFramebuffer(GPUFramebuffer newInputFramebuffer, int textureIndex){
        for(GPUImageFilter filter : mergedFilters){
            filter.setInputFramebuffer(newInputFramebuffer, textureIndex);
        }
    }

    @Override
    public void addTarget(GPUImageInput newTarget, int textureIndex){
        // The one-argument addTarget in GPUImageOutput dispatches here too, so every target
        // attaches to the terminal filter.
        terminalFilter.addTarget(newTarget, textureIndex);
    }

    @Override
    public void onDestroy(){
        for (GPUImageFilter filter : filters){
            // Each member's destroy also destroys its downstream filter targets.
            filter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public int getTextureIndex(){
        return 0;
    }

    @Override
    public void markAsLastFilter(){
        this.terminalFilter.markAsLastFilter();
    }

    @Override
    public boolean isLastFilter(){
        return this.terminalFilter.isLastFilter();
    }

    /**
     * 准备应用的滤镜
     */
    protected  void onPrepareFilters(){

    }

    /**
     * 滤镜数量
     *
     * @return
     */
    public int getFilterCount(){
        return filters.size();
    }

    /**
     * 获取绘图
     *
     * @return
     */
    @Override
    public Bitmap captureBitmap(){
        return this.terminalFilter.captureBitmap();
    }

    @Override
    public List<GPUImageInput> getTargets() {
        return this.terminalFilter.getTargets();
    }
}
