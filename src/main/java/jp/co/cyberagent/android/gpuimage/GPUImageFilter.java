/*
 * Single-pass filter: compiles its vertex and fragment shaders in init, which the first draw
 * triggers, and renders a four-vertex quad that samples the input framebuffer's texture into an
 * output framebuffer taken from FramebufferCache. A frame flows in two calls. First, an upstream
 * source hands over its framebuffer through setInputFramebuffer, which adds a reference, and
 * drawFrame renders it and then releases it. Next, renderFrame passes this filter's output and
 * rotated size to each target, draws them, drops its own reference unless it is the last filter,
 * and recurses into the targets' renderFrame. Uniform setters only queue Runnables, which run
 * inside the next draw once the program is in use.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

import jp.co.cyberagent.android.gpuimage.framebuffer.FrameSize;
import jp.co.cyberagent.android.gpuimage.rotation.GPUImageRotation;
import jp.co.cyberagent.android.gpuimage.rotation.TextureCoordinates;

/**
 * 滤镜基本类
 */
@SuppressWarnings("unused")
public class GPUImageFilter extends GPUImageOutput implements GPUImageInput{

    /**
     * GL 顶点着色器
     */
    private final String vertexShader;

    /**
     * GL 像素着色器
     */
    private final String fragmentShader;

    /**
     * GL 程式
     */
    protected int program;

    /**
     * GL 属性
     */
    protected int attributePosition;

    /**
     * 输入图像的纹理属性
     */
    protected int attributeTextureCoordinate;

    /**
     * 输入图像的纹理均匀属性（uniform）
     */
    protected int uniformInputTexture;

    /**
     * 输入的图片尺寸
     */
    protected Point inputSize;

    /**
     * 旋转后的图片尺寸
     */
    protected Point rotatedSize;

    /**
     * 标记滤镜是否已经初始化
     */
    private boolean initialized;

    /**
     * 输入的图片旋转角度
     */
    protected GPUImageRotation rotation;

    /**
     * 清屏颜色
     */
    protected float clearRed, clearGreen, clearBlue, clearAlpha;

    /**
     * 输入纹理的帧缓存区
     */
    private GPUFramebuffer inputFramebuffer;

    /**
     * 是否为当前操作滤镜链中最后一个滤镜
     */
    protected boolean lastFilter;

    /**
     * 事件队列
     */
    private final LinkedList<Runnable> pendingRunnables = new LinkedList<>();

    /**
     * 构造方法
     *
     */
    public GPUImageFilter() {
        // The default shaders pass the quad position through and copy the input texture unchanged;
        // their attribute and uniform names are the ones onInit looks up.
        this("attribute vec4 position;\n"
                        + "attribute vec4 inputTextureCoordinate;\n"
                        + " \n"
                        + "varying vec2 textureCoordinate;\n"
                        + " \n"
                        + "void main()\n"
                        + "{\n"
                        + "    gl_Position = position;\n"
                        + "    textureCoordinate = inputTextureCoordinate.xy;\n"
                        + "}",
                "varying highp vec2 textureCoordinate;\n"
                        + " \n"
                        + "uniform sampler2D inputImageTexture;\n"
                        + " \n"
                        + "void main()\n"
                        + "{\n"
                        + "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
                        + "}");
    }

    /**
     * 使用指定的顶点着色器与像素着色器初始化滤镜
     *
     * @param vertexShader
     * @param fragmentShader
     */
    public GPUImageFilter(final String vertexShader, final String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;

        // No rotation by default, so the output size equals the input size.
        rotation = GPUImageRotation.GPUImageNoRotation;
        lastFilter = false;
        clearRed = 0;
        clearGreen = 0;
        clearBlue = 0;
        // The clear color defaults to opaque black.
        clearAlpha = 1;
    }

    /**
     * 获取默认的纹理坐标
     *
     * @param rot 旋转参数
     *
     * @return
     */
    public static FloatBuffer createTextureBuffer(final GPUImageRotation rot){
        FloatBuffer quadTextureBuffer;
        FloatBuffer rectTextureBuffer;
        // Direct, native-order memory of 4 bytes per float, which glVertexAttribPointer can read
        // as a client array.
        quadTextureBuffer = ByteBuffer.allocateDirect(TextureCoordinates.TEXTURE_COORDINATES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        quadTextureBuffer.put(TextureCoordinates.TEXTURE_COORDINATES).position(0);

        float[] rotatedCoord = null;
        // Each case passes a rotation mode and two flags to getRotatedCoordinates; judging by the
        // flip cases, the second flag flips horizontally and the third vertically.
        switch (rot){

            case GPUImageRotateLeft:
                rotatedCoord = TextureCoordinates.getRotatedCoordinates(GPUImageRotationMode.ROTATION_270, false, false);
                break;
            case GPUImageRotateRight:
                rotatedCoord = TextureCoordinates.getRotatedCoordinates(GPUImageRotationMode.ROTATION_90, false, false);
                break;
            case GPUImageFlipVertical:
                rotatedCoord = TextureCoordinates.getRotatedCoordinates(GPUImageRotationMode.NORMAL, false, true);
                break;
            case GPUImageFlipHorizonal:
                rotatedCoord = TextureCoordinates.getRotatedCoordinates(GPUImageRotationMode.NORMAL, true, false);
                break;
            case GPUImageRotateRightFlipVertical:
                rotatedCoord = TextureCoordinates.getRotatedCoordinates(GPUImageRotationMode.ROTATION_90, false, true);
                break;
            case GPUImageRotateRightFlipHorizontal:
                rotatedCoord = TextureCoordinates.getRotatedCoordinates(GPUImageRotationMode.ROTATION_90, true, false);
                break;
            case GPUImageRotate180:
                rotatedCoord = TextureCoordinates.getRotatedCoordinates(GPUImageRotationMode.ROTATION_180, false, false);
                break;
            case GPUImageNoRotation:
            default:
                break;
        }

        // No rotation, and any value without a case, returns the unrotated coordinates.
        if(rotatedCoord != null){
            rectTextureBuffer = ByteBuffer
                    .allocateDirect(rotatedCoord.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            rectTextureBuffer.put(rotatedCoord).position(0);
        }else {
            rectTextureBuffer = quadTextureBuffer;
        }

        return rectTextureBuffer;
    }

    /**
     * 初始化滤镜
     */
    public void onInit(){
        // Subclass shaders must use these exact names, because glGetAttribLocation and
        // glGetUniformLocation return -1 for a name they do not find.
        program = OpenGlShaderUtils.loadProgram(vertexShader, fragmentShader);
        attributePosition = GLES20.glGetAttribLocation(program, "position");
        uniformInputTexture = GLES20.glGetUniformLocation(program, "inputImageTexture");
        attributeTextureCoordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        initialized = true;
    }

    /**
     * 修改GL程式的浮点数索引的值
     *
     * @param location
     * @param floatValue
     */
    protected void setFloat(final int location, final float floatValue) {
        // The value is queued, not applied now: glUniform acts on the program in use, and the
        // queue runs after glUseProgram in drawWithBuffers.
        runOnDraw(new FloatUniformTask(location, floatValue));
    }

    /**
     * 修改GL程式的PointF索引的值
     *
     * @param location
     * @param point
     */
    protected void setPoint(final int location, final PointF point){
        runOnDraw(new Vec2UniformTask(point, location));
    }

    /**
     * 修改GL程式的Vec3索引的值
     *
     * @param location
     * @param array
     */
    protected void setFloatVec3(final int location, final float[] array) {
        runOnDraw(new Vec3UniformTask(location, array));
    }

    @Override
    public void renderFrame(long presentationTimeUs) {
        // 获取渲染结果的尺寸
        FrameSize currentFrameSize = new FrameSize(getOutputSize().x, getOutputSize().y);

        // 通知接收者帧缓存区创建了,并提供参照对象
        notifyTargets();

        // 通知接收者输入完成
        for (int i = 0; i < targets.size(); i++) {
            GPUImageInput nextTarget = targets.get(i);
            int textureIndex = targetTextureIndices.get(i);
            // Each target gets its size before it draws, because its drawWithBuffers sizes its own
            // output from getOutputSize.
            nextTarget.setInputSize(currentFrameSize, textureIndex);
            nextTarget.drawFrame(presentationTimeUs, textureIndex);
        }

        // 释放缓存区引用
        if(!this.lastFilter && outputFramebuffer != null){
            outputFramebuffer.releaseReference();
            outputFramebuffer = null;
        }

        // 通知下一个滤镜
        for (int i = 0; i < targets.size(); i++) {
            GPUImageInput nextTarget = targets.get(i);
            // Rendering recurses down the chain only after every direct target has drawn.
            nextTarget.renderFrame(presentationTimeUs);
        }
    }

    @Override
    public void drawFrame(long presentationTimeUs, int textureIndex){
        // 创建公共顶点缓存区
        FloatBuffer squareVertices = ByteBuffer.allocateDirect(ImageVertices.VERTICES.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        squareVertices.put(ImageVertices.VERTICES).position(0);

        // Vertices and texture coordinates are rebuilt every frame, the coordinates from the
        // current rotation.
        drawWithBuffers(presentationTimeUs, textureIndex, squareVertices, createTextureBuffer(this.rotation));
    }

    protected void drawWithBuffers(long presentationTimeUs, int textureIndex,
                                  FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // Compiles the program on the first draw, which must therefore run on the GL thread; init
        // also runs whenever no input framebuffer has been set.
        if (!initialized || inputFramebuffer == null) {
            init();
        }
        GLES20.glUseProgram(program);

        // 获取渲染并设置视角
        outputFramebuffer = FramebufferCache.getFramebuffer(
                new FrameSize(this.getOutputSize().x, this.getOutputSize().y));
        outputFramebuffer.activate();
        outputFramebuffer.addReference();

        // Queued uniform changes and target additions run here: after glUseProgram, so uniforms
        // land in this program, and after the output exists, so a new target receives it.
        runOnDrawTasks();
        runPreDrawTasks();

        // 绑定渲染结果
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputFramebuffer.getTextureId());

        // 清空缓存区并设置清屏颜色
        GLES20.glClearColor(clearRed, clearGreen, clearBlue, clearAlpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // 设置顶点坐标
        GLES20.glVertexAttribPointer(attributePosition, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(attributePosition);

        // 设置纹理坐标
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(
                attributeTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(attributeTextureCoordinate);

        // 绑定输入的帧缓存
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Unit 0 matches the value 0 given to the sampler uniform below.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputFramebuffer.getTextureId());

        // 设置输入纹理
        GLES20.glUniform1i(uniformInputTexture, 0);

        // 渲染多边形
        onDrawArraysPre();
        // A four-vertex triangle strip forms two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // 解绑
        GLES20.glDisableVertexAttribArray(attributePosition);
        GLES20.glDisableVertexAttribArray(attributeTextureCoordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // 释放缓存给下一个滤镜使用
        inputFramebuffer.releaseReference();
        inputFramebuffer = null;
    }


    public void setInputSize(Point newSize, int textureIndex) {
        inputSize = newSize;

        // 计算输出尺寸
        if(rotation == GPUImageRotation.GPUImageRotateRight
                || rotation == GPUImageRotation.GPUImageRotateLeft
                || rotation == GPUImageRotation.GPUImageRotateRightFlipHorizontal
                || rotation == GPUImageRotation.GPUImageRotateRightFlipVertical){
            // Quarter-turn rotations swap width and height, e.g. 1280x720 rotated right gives
            // 720x1280; 180 degrees and plain flips keep the size and share the same Point.
            rotatedSize = new Point(inputSize.y,inputSize.x);
        }else{
            rotatedSize = inputSize;
        }
    }

    @Override
    public void setInputSize(FrameSize newSize, int textureIndex){
        // Fractional frame sizes are truncated to ints.
        setInputSize(new Point((int)newSize.getWidth(), (int)newSize.getHeight()), textureIndex);
    }

    public void setRotation(final GPUImageRotation newRotation, int textureIndex) {
        rotation = newRotation;

    }

    @Override
    public void setInputFramebuffer(GPUFramebuffer newInputFramebuffer, int textureIndex) {
        // 释放帧缓存引用
        if (inputFramebuffer != null) {
            // Releasing the previous buffer first keeps each filter holding at most one input
            // reference; passing null just clears it.
            inputFramebuffer.releaseReference();
        }

        inputFramebuffer = newInputFramebuffer;

        if(inputFramebuffer != null){
            inputFramebuffer.addReference();
        }
    }

    /**
     * GL发送数据时求情绘制界面，最后执行
     */
    protected void onDrawArraysPre() {

    }

    /**
     * 修改GL程式的4x4矩阵索引的值
     *
     * @param location
     * @param matrix
     */
    protected void setUniformMatrix4f(final int location, final float[] matrix) {
        runOnDraw(new MatrixUniformTask(location, matrix));
    }

    /**
     * 滤镜初始化
     */
    public final void init(){
        // onInit runs before onInitialized, so subclasses can use uniform locations in
        // onInitialized.
        onInit();
        initialized = true;
        onInitialized();
    }

    /**
     * 初始化结束
     */
    public void onInitialized() {

    }

    /**
     * 滤镜销毁
     */
    public final void destroy() {
        // Clearing initialized makes the next draw compile the program again through init.
        initialized = false;
        if (program > 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        onDestroy();

        // Destruction cascades to downstream targets that are filters; other targets are left
        // alone.
        for (int i = 0; i < targets.size(); i++) {
            GPUImageInput nextTarget = targets.get(i);
            if(nextTarget instanceof GPUImageFilter){
                ((GPUImageFilter)nextTarget).destroy();
            }
        }
    }

    /**
     * 滤镜销毁后
     */
    public void onDestroy() {

    }

    /**
     * 判断滤镜是否已经初始化
     *
     * @return
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 获取GL程式索引
     *
     * @return
     */
    public int getProgram() {
        return program;
    }

    /**
     * 获取索引
     *
     * @return
     */
    @Override
    public int getTextureIndex(){
        return 0;
    }

    @Override
    public void markAsLastFilter() {
        lastFilter = true;
    }

    @Override
    public boolean isLastFilter() {
        return this.lastFilter;
    }

    /**
     * 获取旋转模式
     *
     * @return
     */
    public GPUImageRotation getRotation() {
        return rotation;
    }

    public Point getInputSize() {
        return inputSize;
    }

    @Override
    public Point getOutputSize(){
        // Returns (0, 0) until setInputSize has run.
        return (rotatedSize != null)?this.rotatedSize:new Point(0, 0);
    }

    /**
     * 绘制时修改Float的值
     */
    class FloatUniformTask implements Runnable {
        final int location;
        final float floatValue;

        FloatUniformTask(int location, final float floatValue) {
            this.location = location;
            this.floatValue = floatValue;
        }

        @Override
        public void run() {
            GLES20.glUniform1f(location, floatValue);
        }
    }

    /**
     * 绘制时修改PointF的值
     */
    class Vec2UniformTask implements Runnable {
        final int location;
        final PointF point;

        Vec2UniformTask(final PointF newPoint, int location) {
            this.location = location;
            this.point = newPoint;
        }

        @Override
        public void run() {
            // Reads the point when the task runs, so changes made to the same PointF before the
            // draw are applied.
            final float[] array = {point.x, point.y};
            GLES20.glUniform2fv(location, 1, array, 0);
        }
    }

    /**
     * 绘制时修改Vec3的值
     */
    class Vec3UniformTask implements Runnable {
        final int location;
        final float[] array;

        Vec3UniformTask(int location, final float[] newArray) {
            this.location = location;
            this.array = newArray;
        }

        @Override
        public void run() {
            // The array reference is kept, so GL receives its contents as they are at draw time.
            GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(array));
        }
    }

    /**
     * 绘制时修改Matrix的值
     */
    class MatrixUniformTask implements Runnable {
        final int location;
        final float[] matrix;

        MatrixUniformTask(int location, final float[] matrix) {
            this.location = location;
            this.matrix = matrix;
        }

        @Override
        public void run() {
            // GL ES 2.0 requires transpose to be false, so the matrix is read in column-major
            // order.
            GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
        }
    }
}
