/*
 * Blend filter holding a mix ratio, 0.5 unless one is given, which it sends to the shader's
 * mixturePercent uniform through the inherited setFloat.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

public class GPUImageAlphaBlendFilter extends GPUImageFilterBase{
    private float mixturePercent;
    private int mixturePercentLocation;

    public GPUImageAlphaBlendFilter(String fragmentShaderString){
        this(fragmentShaderString, 0.5f);
    }

    public GPUImageAlphaBlendFilter(String fragmentShaderString, float mixturePercent){
        super(fragmentShaderString);
        this.mixturePercent = mixturePercent;
    }

    @Override
    public void onInit(){
        super.onInit();
        mixturePercentLocation = GLES20.glGetUniformLocation(getProgram(), "mixturePercent");
    }

    public void setMixturePercent(float newValue){
        this.mixturePercent = newValue;
        setFloat(mixturePercentLocation, this.mixturePercent);
    }

    @Override
    public void onInitialized(){
        super.onInitialized();
        // The stored ratio is pushed only here, once onInit has found the uniform location; the
        // constructor does not yet have that location.
        setMixturePercent(this.mixturePercent);
    }
}
