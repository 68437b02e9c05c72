/*
 * Drives OpenGL ES 2.0 drawing through a GLSurfaceView. The constructor sets up the view and the
 * per-unit state arrays. onSurfaceCreated compiles four shader programs on each new context and
 * makes programId current through initProgram. Most setters compare against a cached value or flag
 * before calling GL, so these fields must track the real GL state, and initState and dispose reset
 * the caches. View and projection matrices come from engine.scratchMatrix and engine.matrixOut and
 * are sent only while dirty; whichever method sends one clears the flag for the others. Quads are
 * drawn from client-side arrays, six indices per draw.
 */
package app.game;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.widget.RelativeLayout;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Objects;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GlRenderer extends GameRenderer
{		
	/**
	 * Cleared for every unit each time initProgram does its work.
	 */
	private boolean [] unitBound;
	 
    /**
     * boundArrayBuffer and boundElementBuffer hold the last name bound to GL_ARRAY_BUFFER and
     * GL_ELEMENT_ARRAY_BUFFER; -1 means unknown, so the next client-array call binds 0 instead of
     * trusting the cache.
     */
    int boundArrayBuffer = -1;
    int boundElementBuffer = -1;
    /**
     * activeTexUnit is the unit last passed to glActiveTexture, while clientTexUnit is the last
     * unit a caller selected. setActiveTexture records clientTexUnit even when no GL call is made,
     * so the two can differ: with attribCount 1, selecting unit 1 sets clientTexUnit to 1 while
     * activeTexUnit stays 0.
     */
    public int activeTexUnit = 0;
	public int clientTexUnit = 0;

	/**
	 * Loop bound for the per-unit arrays below, all allocated with length 3 in the constructor;
	 * raising it alone would index past their ends.
	 */
	int             unitCount = 3;
    int[]           unitTextures;
    
    private boolean[] unitEnabled;
    int[]           unitWrapS;
    int[]           unitWrapT;
    int[]           unitMinFilter;
    int[]           unitMagFilter;
    
    int[]           unitEnvMode;
    
    int[]           unitCombine;
    int[]           unitAlpha;
    int[]           unitScale;
    int[]           unitOffsetX;
    int[]           unitOffsetY;
    int[]           unitRotation;
	/**
	 * Guards initProgram; onSurfaceCreated sets it false again so a new context repeats the setup.
	 */
	boolean         initialized = false;	
    
	GlRenderer(Game app) 
	{		
		super(app);
		nearestFilter = GL10.GL_NEAREST;
		linearFilter = GL10.GL_LINEAR;
		clampToEdge = GLES20.GL_CLAMP_TO_EDGE;
		// setEGLContextClientVersion(2) asks for the ES 2.0 context the GLES20 calls need, and
		// setEGLConfigChooser(true) asks for a config with a depth buffer. Both must come before
		// setRenderer, which starts the render thread that later calls onSurfaceCreated.
		this.surfaceView = new GLSurfaceView(engine);
		surfaceView.setEGLContextClientVersion(2);
		surfaceView.setEGLConfigChooser(true);
		surfaceView.setRenderer(this);
			    
        ActivityManager activityManager
        = (ActivityManager) engine.getSystemService(engine.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo
         = activityManager.getDeviceConfigurationInfo();
     
        int glEsVersion = configurationInfo.reqGlEsVersion;
        
        // noGlEsSupport is set only when the reported version value is exactly 0.
        engine.noGlEsSupport = glEsVersion == 0;
        
        // The view is added and made the content view only when no overlay layout exists yet; if
        // one already exists, this surfaceView is not added to it here.
        if (engine.overlayLayout==null)
        {
        	engine.overlayLayout = new RelativeLayout(engine);
        	engine.overlayLayout.addView(surfaceView);
    		engine.setContentView(engine.overlayLayout);
        }
        
		surfaceView.setOnTouchListener(this);
		
		unitEnabled = new boolean[3];
		unitBound = new boolean[3];
		unitTextures = new int[3];
        unitWrapS = new int[3];
        unitWrapT = new int[3];
        unitMinFilter = new int[3];        
        unitMagFilter = new int[3];        
        unitEnvMode = new int[3];        
        
        unitCombine = new int[3];        
        unitAlpha = new int[3];
        unitScale = new int[3];
        unitOffsetX = new int[3];
        unitOffsetY = new int[3];
        unitRotation = new int[3];

		// Every slot starts at -1 and every unit disabled, so the first real value written always
		// differs from the stored one.
		for (int i =0; i < unitCount;i++)
		{				
			unitTextures[i] = -1;       
			unitEnabled[i] = false;
	        unitWrapS[i] = -1;
	        unitWrapT[i] = -1;
	        unitMinFilter[i] = -1;        
	        unitMagFilter[i] = -1;
	        unitEnvMode[i] = -1;        	        
	        unitCombine[i] = -1;        
	        unitAlpha[i] = -1;
	        unitScale[i] = -1;
	        unitOffsetX[i] = -1;
	        unitOffsetY[i] = -1;
	        unitRotation[i] = -1;
		}
		
		// onSurfaceCreated and beginFrame set the clear color again from offsetX, offsetY, offsetZ
		// and scale once the render thread's context exists.
		GLES10.glClearColor(0f, 0f, 0f, 1f);	
		
	}	
	
	/**
	 * Built from the first shader pair; it is the only program whose locations initProgram looks
	 * up and the one it makes current.
	 */
	private int programId;
		
	/**
	 * Runs on the render thread whenever a new EGL context is created, so every program id from an
	 * earlier context is replaced here. The first pair multiplies the texel by the sColor uniform,
	 * and its vertex shader applies uPMatrix * uVMatrix * uMMatrix, so the model matrix acts on
	 * the vertex first.
	 */
	@Override
	public void onSurfaceCreated(javax.microedition.khronos.opengles.GL10 gl, EGLConfig config) 
	{	
		String vertexShaderStr =
		    "#version 100\n"
		    + "attribute   vec3 vPosition;\n"
	        + "attribute   vec2 vTexCoord;\n"
		    + "uniform mat4 uMMatrix;\n"
	        + "uniform mat4 uVMatrix;\n"
	        + "uniform mat4 uPMatrix;\n"
		    + "varying   vec2 tex_coord;\n"
		    + "void main() {\n"
		    + "tex_coord = vTexCoord;\n"
		    + "vec4 viewPos = (uPMatrix * uVMatrix* uMMatrix* vec4(vPosition, 1.0));\n"
		    + "gl_Position = viewPos;\n"
		    + "}\n";

		String fragmentShaderStr =
		    "#version 100\n"
		    + "precision mediump float;\n"
		    + "uniform vec4 sColor;\n"
		    + "uniform sampler2D textureUnit0;\n"
		    + "varying   vec2 tex_coord;\n"
		    + "void main() {\n"
		    + "vec4 texCol = texture2D(textureUnit0, tex_coord);"
		    + "gl_FragColor  = sColor*texCol;\n"
		    + "}\n";
		 
		programId = createProgram(vertexShaderStr, fragmentShaderStr);	
		
		// Second pair, stored in programs[0]: the texel times the per-vertex color, with optional
		// fog.
		vertexShaderStr =
		    "#version 100\n"
		    + "attribute   vec3 vPosition;\n"
	        + "attribute   vec2 vTexCoord;\n"
	        + "attribute   vec4 vColor;\n"
	        + "attribute   vec2 vTexCoord2;\n"
		    + "uniform mat4 uMMatrix;\n"
	        + "uniform mat4 uVMatrix;\n"
	        + "uniform mat4 uPMatrix;\n"
		    + "varying   vec2 tex_coord;\n"
		    + "varying   vec4 color;\n"
		    + "varying   vec4 viewSpace;\n"
		    + "void main() {\n"
		    + "tex_coord = vTexCoord;\n"
		    + "color = vColor;\n"
		    + "viewSpace = uMMatrix * vec4(vPosition, 1.0);\n"
		    + "viewSpace = uVMatrix * viewSpace;\n"
		    + "gl_Position = uPMatrix * viewSpace;\n"		    
		    + "}\n";

		// Fog is linear in view-space depth between 12 and 70: fogFactor = (70 - |z|) / 58,
		// clamped to 0..1, where 1 keeps the shaded color and 0 gives the fog color. For example,
		// z = -41 gives (70 - 41) / 58 = 0.5, an even mix. The fog color is first scaled by the
		// texel alpha, so at alpha 0 the fog term is zero.
		fragmentShaderStr =
		    "#version 100\n"
		    + "precision mediump float;\n"
		    + "uniform sampler2D textureUnit0;\n"
		    + "uniform sampler2D textureUnit1;\n"
		    + "uniform int fogEnabled;\n"
		    + "varying   vec2 tex_coord;\n"
		    + "varying   vec2 tex_coord2;\n"
		    + "varying   vec4 color;\n"
		    + "varying   vec4 viewSpace;\n"
		    
		    + "void main() {\n"
		    + "vec4 texCol = texture2D(textureUnit0, tex_coord);"		   
		    + "if (fogEnabled==1)\n"
		    + "{\n"
		    + "float dist = 0.0;\n"
		    + "float start = 12.0;\n"
		    + "float end = 70.0;\n"
		    + "dist = abs(viewSpace.z);\n"
		    + "vec3 fogColor = vec3(0.35, 0.78, 1.0);\n"
			+	"float fogFactor = (end - dist)/(end - start);\n"
			+	"fogFactor = clamp( fogFactor, 0.0, 1.0 );\n"
		    + "gl_FragColor  = texCol * color;\n"
		    + "fogColor.rgb*=texCol.a;\n"
		    + "gl_FragColor.rgb = mix(fogColor, gl_FragColor.rgb, fogFactor);\n"
		    + "}\n"
		    + "else\n"
		    + "gl_FragColor  = texCol * color;\n"
		    + "}\n";
		
		programs[0] = createProgram(vertexShaderStr, fragmentShaderStr);
		
		// Third pair, stored in programs[1]: flat sColor, with no texture or vertex color.
		vertexShaderStr =
		    "#version 100\n"
		    + "attribute   vec3 vPosition;\n"			    
		    + "uniform mat4 uMMatrix;\n"
	        + "uniform mat4 uVMatrix;\n"
	        + "uniform mat4 uPMatrix;\n"
		    + "varying   vec4 viewSpace;\n"
		    + "void main() {\n"
		    + "viewSpace = uMMatrix * vec4(vPosition, 1.0);\n"
		    + "viewSpace = uVMatrix * viewSpace;\n"
		    + "gl_Position = uPMatrix * viewSpace;\n"	
		    + "}\n";

		fragmentShaderStr =
		    "#version 100\n"
		    + "precision mediump float;\n"
		    + "uniform vec4 sColor;\n"		    
		    + "void main() {\n"	
		    + "gl_FragColor  = sColor;\n"
		    + "}\n";
		
		programs[1] = createProgram(vertexShaderStr, fragmentShaderStr);	
		
		// Fourth pair, stored in programs[2]: like programs[0], but the texel is first multiplied
		// by a second texture on textureUnit1, sampled at vTexCoord2.
		vertexShaderStr =
		    "#version 100\n"
		    + "attribute   vec3 vPosition;\n"
	        + "attribute   vec2 vTexCoord;\n"
	        + "attribute   vec4 vColor;\n"
	        + "attribute   vec2 vTexCoord2;\n"
		    + "uniform mat4 uMMatrix;\n"
	        + "uniform mat4 uVMatrix;\n"
	        + "uniform mat4 uPMatrix;\n"
		    + "varying   vec2 tex_coord;\n"
		    + "varying   vec2 tex_coord2;\n"
		    + "varying   vec4 color;\n"
		    + "varying   vec4 viewSpace;\n"
		    + "void main() {\n"
		    + "tex_coord = vTexCoord;\n"
		    + "tex_coord2 = vTexCoord2;\n"
		    + "color = vColor;\n"
		    + "viewSpace = uMMatrix * vec4(vPosition, 1.0);\n"
		    + "viewSpace = uVMatrix * viewSpace;\n"
		    + "gl_Position = uPMatrix * viewSpace;\n"		    
		    + "}\n";

		fragmentShaderStr =
		    "#version 100\n"
		    + "precision mediump float;\n"
		    + "uniform sampler2D textureUnit0;\n"
		    + "uniform sampler2D textureUnit1;\n"
		    + "uniform int fogEnabled;\n"
		    + "varying   vec2 tex_coord;\n"
		    + "varying   vec2 tex_coord2;\n"		    		    
		    + "varying   vec4 viewSpace;\n"
		    + "varying   vec4 color;\n"
		    + "void main() {\n"
		    + "vec4 texCol = texture2D(textureUnit0, tex_coord);"
		    + "texCol *= texture2D(textureUnit1, tex_coord2);\n"
		    + "if (fogEnabled==1)\n"
		    + "{\n"
		    + "float dist = 0.0;\n"
		    + "float start = 12.0;\n"
		    + "float end = 70.0;\n"
		    + "dist = abs(viewSpace.z);\n"
		    + "vec3 fogColor = vec3(0.35, 0.78, 1.0);\n"
			+	"float fogFactor = (end - dist)/(end - start);\n"
			+	"fogFactor = clamp( fogFactor, 0.0, 1.0 );\n"
		    + "gl_FragColor  = texCol * color;\n"
		    + "fogColor.rgb*=texCol.a;\n"
		    + "gl_FragColor.rgb = mix(fogColor, gl_FragColor.rgb, fogFactor);\n"
		    + "}\n"
		    + "else\n"
		    + "gl_FragColor  = texCol * color;\n"
		    + "}\n";
		
		programs[2] = createProgram(vertexShaderStr, fragmentShaderStr);	 
		
		// initProgram only does work while initialized is false. The new context holds a new
		// program, so its locations are looked up again and its sColor is sent again.
		initialized = false;
		locationsResolved = false;
		// Any real alpha differs from -1, so the next setClearColor call passes its equality check
		// and uploads sColor.
		clearAlpha = -1f;
		// Must follow createProgram, because it reads locations from programId and calls
		// glUseProgram on it.
		initProgram();
		super.onSurfaceCreated(gl, config);		
		// Restores the background stored by setBackgroundColor, since a new context starts with
		// the default clear color.
		GLES20.glClearColor(offsetX,offsetY,offsetZ,scale);
					 
	}
	
	/**
	 * Locations read from programId, kept across initProgram calls and read again only after
	 * onSurfaceCreated clears locationsResolved. GL gives -1 for a name the linked program does
	 * not have.
	 */
	int vPositionLoc = -1;
    int vTexCoordLoc = -1;
    int sColorLoc = -1;
    int uVMatrixLoc = -1;
    int uMMatrixLoc = -1;    
    int uPMatrixLoc = -1;
	boolean locationsResolved = false;
    
	/**
	 * Rebuilds this class's bookkeeping for programId. Every handle is reset to -1 and every unit
	 * is marked unbound. Then only the position, texture-coordinate, sColor and three matrix
	 * handles are filled from the cached locations; the rest stay -1. Calls after the first setup
	 * do nothing until initialized is cleared.
	 */
	public void initProgram()
	{		
		if (!initialized)
		{			
			super.resetState();	
		
			sColorHandle = -1;
			textureUnitHandle = -1;
		
			uVMatrixHandle = -1;
			uMMatrixHandle = -1;
			uPMatrixHandle = -1;	
			positionHandle = -1;
			colorAttribHandle = -1;
			color2Handle = -1;
			texCoordHandle = -1;
			texCoord2Handle = -1;
			
			textureUnit1Handle = -1;
			fogEnabledHandle = -1;
			
			initialized = false;
			
			for (int u = 0; u < unitCount; u++)
				unitBound[u] = false;
					
			// attribute and uniform locations are looked up once and reused
			if (!locationsResolved)
			{
			    vPositionLoc = GLES20.glGetAttribLocation(programId, "vPosition");
			    vTexCoordLoc = GLES20.glGetAttribLocation(programId, "vTexCoord");
			    sColorLoc = GLES20.glGetUniformLocation(programId, "sColor");
			    uVMatrixLoc = GLES20.glGetUniformLocation(programId, "uVMatrix");
			    uMMatrixLoc = GLES20.glGetUniformLocation(programId, "uMMatrix");    
			    uPMatrixLoc = GLES20.glGetUniformLocation(programId, "uPMatrix");
			    GLES20.glGetUniformLocation(programId, "textureUnit0");	
			    locationsResolved = true;
			}
			  			
			positionHandle = vPositionLoc;
			texCoordHandle = vTexCoordLoc;
			sColorHandle = sColorLoc;
			uVMatrixHandle = uVMatrixLoc;
			uMMatrixHandle  = uMMatrixLoc;
			uPMatrixHandle = uPMatrixLoc;			
		
			initialized = true;
			
			// Must precede the glUniform1i calls, because uniforms are written to whichever
			// program is current.
			GLES20.glUseProgram(programId);
			
			GLES20.glUniform1i(textureUnit1Handle, 0);

			GLES20.glUniform1i(textureUnit0Handle,0);
			
			
		}		
		
	}
	
	/**
	 * Adds nothing to GameRenderer.resetState; unlike initProgram, it leaves this class's handles
	 * and caches untouched.
	 */
	@Override
	public void resetState()
	{
		super.resetState();
	}
	
	/**
	 * Stores the background as offsetX = red, offsetY = green, offsetZ = blue and scale = 1 for
	 * alpha, and calls glClearColor only when one of them changed. Calling it twice with (0.2,
	 * 0.3, 0.4) makes one GL call. beginFrame and onSurfaceCreated read the stored values.
	 */
	@Override
	public void setBackgroundColor(float red,float green,float blue)
	{
		if (this.scale != 1f ||
			this.offsetZ != blue ||
			this.offsetY != green ||
			this.offsetX != red)
		{
			this.offsetX = red;
			this.offsetZ = blue;
			this.offsetY = green;
			this.scale = 1f;
			
			GLES10.glClearColor(red, green, blue, 1f);
		}
	}
	
	// caches the value of the sColor uniform
	@Override
	public void setClearColor(float red,float green,float blue,float alpha)
	{	
		// Uses exact float comparison. The upload goes to sColorHandle of the program current at
		// call time, so it must run on the render thread after initProgram.
		if (this.clearAlpha != alpha ||
			this.clearBlue != blue ||
			this.clearGreen != green ||
			this.clearRed != red)
		{
			this.clearRed = red;
			this.clearGreen = green;
			this.clearBlue = blue;
			this.clearAlpha = alpha;		
		
			GLES20.glUniform4f(sColorHandle, red,green,blue,alpha);
			
		}	
	}
	
	/**
	 * Filled in onSurfaceCreated: [0] textured with vertex color and fog, [1] flat sColor, [2] two
	 * textures with vertex color and fog.
	 */
	private int[]             programs = new int[3];
	/**
	 * Marks both buffer caches unknown, empties the eight renderItems slots and sets disposed.
	 * Once disposed is set, dispose skips its reset, and initPrograms, clearCache, endFrame and
	 * setTextureEnabled no longer touch colorMask.
	 */
	@Override
	public void initState()
	{
		boundArrayBuffer = -1;
		boundElementBuffer = -1;
		
		for (int i = 0; i < 8; i++)
			renderItems[i] = null;
		
		disposed = true;
	}	
	
	/**
	 * While not yet disposed, it reapplies initProgram (no work once initialized), marks both
	 * buffer caches unknown and selects unit 0, all before GameRenderer.dispose runs.
	 */
	@Override
	public void dispose()
	{
		if (!disposed)
		{
			initProgram();
			boundElementBuffer = -1;
			boundArrayBuffer = -1;
			this.setActiveTexture(0);
		}
		
		super.dispose();
	}
	
	/**
	 * Resets per-frame GL state after GameRenderer.beginFrame. It clears to the stored background
	 * and leaves depth testing off, with GL_LEQUAL ready for when it is enabled. It blends with
	 * GL_ONE, GL_ONE_MINUS_SRC_ALPHA, which expects colors premultiplied by alpha.
	 */
	@Override
	public void beginFrame()
	{
		super.beginFrame();
		
		GLES20.glClearColor(offsetX,offsetY,offsetZ,scale);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
		GLES20.glEnable(GLES20.GL_TEXTURE_2D);
		GLES20.glEnable(GLES20.GL_BLEND);
		
		if (engine.ditherEnabled)
			GLES20.glEnable(GLES20.GL_DITHER);
		
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		Transform view = engine.scratchMatrix;
		
		// Clearing the dirty flag here means setIndexBuffer and setMatrices skip this matrix until
		// a Transform helper sets the flag again.
		if (view.dirty)
		{
			GLES20.glUniformMatrix4fv(uVMatrixHandle, 1, false, view.matrix, 0);
			engine.scratchMatrix.dirty = false;
		}
		
		Transform proj = engine.matrixOut;
		
		if (proj.dirty)
		{
			GLES20.glUniformMatrix4fv(uPMatrixHandle, 1, false, proj.matrix, 0);
			engine.matrixOut.dirty = false;
		}
	}
	
	/**
	 * cullFace records that the position array is enabled, so the enable runs once. Later calls
	 * only repeat the colorMask check, which throws NullPointerException when colorMask is null
	 * and disposed is false.
	 */
	@Override
	public void initPrograms()
	{		
		if (!cullFace)
		GLES20.glEnableVertexAttribArray(this.positionHandle);
		
		cullFace = true;
		
		if (!disposed)
			Objects.requireNonNull(this.colorMask);
	}	
	
	/**
	 * Selects unit 0, then marks attribDirty[0]. The glEnable branch runs only when attribDirty[0]
	 * was false and attribCount is negative. Since attribDirty[0] is then true, later calls skip
	 * the branch until something clears it.
	 */
	@Override
	public void initBuffers()
	{
		this.setActiveTexture(0);
			
		if (!attribDirty[0] && attribCount < 0 )
		{
			GLES20.glEnable(GLES20.GL_TEXTURE_2D);
			
			
		}
		
		attribDirty[0] = true;
	}
	
	/**
	 * The dither flag makes disabling the color2Handle array happen once each time dither is set;
	 * the flag ends false either way.
	 */
	@Override
	public void clearCache()
	{
		if (dither)
			GLES20.glDisableVertexAttribArray(this.color2Handle);
		
		dither = false;	
		
		if (!disposed)
			Objects.requireNonNull(this.colorMask);
	}
	
    /**
     * depthTest guards a one-time disable of the colorAttribHandle array and a reset of
     * textureUnitHandle to unit 0; the flag ends false either way.
     */
    @Override
	public void releaseTextures()
	{
		if (depthTest)
		{
		GLES20.glDisableVertexAttribArray(colorAttribHandle);	
		GLES20.glUniform1i(textureUnitHandle, 0);
		}
		
		depthTest = false;	
	}
   
    /**
     * Reserves one texture name; storage exists only after the name is bound and loaded. Needs the
     * render thread's context.
     */
    @Override
	public int generateTextureId()
	{
    	int [] textures = new int[1];
		GLES20.glGenTextures (1, textures, 0);
	    return textures[0];
	}
	
	/**
	 * Clears color only, with whatever clear color was last set; depth is left as is.
	 */
	public void clearScreen()
	{
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}
	
	/**
	 * colorEnabled guards a one-time disable of depth testing; the colorMask check is the same one
	 * initPrograms does.
	 */
	@Override
	public void endFrame()
	{
		if (colorEnabled)GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		colorEnabled = false;		
		
		if (!disposed)
			Objects.requireNonNull(this.colorMask);
	}
    
    @Override
    public void setVertexBuffer(FloatBuffer arrayBuffer)
    {
    	// With a buffer bound to GL_ARRAY_BUFFER, GL would take the Buffer argument as an offset
    	// into that buffer. So 0 is bound first, and the cache skips the bind after the first
    	// time.
    	if (this.boundArrayBuffer != 0)
		{
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			boundArrayBuffer = 0;					
		}
    	
    	// Three floats per vertex, tightly packed (stride 0), read from the FloatBuffer's current
    	// position.
    	GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, arrayBuffer);
    	
    }
    
    @Override
    public void drawElements(ShortBuffer archetypes)
    {    
    	if (this.boundElementBuffer != 0)
		{
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
			boundElementBuffer = 0;					
		}
    	
    	// Six unsigned-short indices make two triangles, one quad; the ShortBuffer must hold at
    	// least six from its position.
    	GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, archetypes);

    }
	
	/**
	 * Sends the matrices, then draws like drawElements. The model matrix from engine.matrixTarget
	 * is sent on every call; view and projection are sent only when dirty.
	 */
	@Override
	public void setIndexBuffer(ShortBuffer archetypes)
	{    
		if (this.boundElementBuffer != 0)
		{
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
			boundElementBuffer = 0;					
		}
	    
		Transform model = engine.matrixTarget;
	    Transform view = engine.scratchMatrix;
	    Transform proj = engine.matrixOut;
	     
	    if (view.dirty)
	    {	    		    	
	    	GLES20.glUniformMatrix4fv(uVMatrixHandle, 1, false, view.matrix, 0);	    	
	        view.dirty = false;	    	
	    }
	    
	    GLES20.glUniformMatrix4fv(uMMatrixHandle, 1, false, model.matrix, 0);	
	    
	    if (proj.dirty)
	    {
	    	proj.dirty = false;
	    	GLES20.glUniformMatrix4fv(uPMatrixHandle, 1, false, proj.matrix, 0);
	    }
	    
    	GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, archetypes);

    }
	
	/**
	 * Applies to the texture bound on the active unit, so bind it first; GL enum values pass
	 * through float unchanged.
	 */
	@Override	
	public void setTextureWrap(int wrapS,int wrapT)
	{
		GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, wrapS);
		GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, wrapT);
	}
		
	@Override	
	public void setTextureFilter(int minFilter,int magFilter)
	{		
		GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, minFilter);
		GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, magFilter);	
	}
	
	/**
	 * x2 and y2 are passed to GL as the viewport width and height, not as corner coordinates.
	 */
	@Override
	public void setViewport(int x, int y, int x2, int y2)
	{		             
        GLES20.glViewport( x, y, x2, y2);   
	}
	

	 /**
	  * Only a change from the cached blendMode reaches GL. Additive adds source to destination.
	  * Multiply gives source times destination, so 0.5 over 0.8 gives 0.4. Any other mode,
	  * including null, uses the premultiplied-alpha function from beginFrame.
	  */
	 @Override
    public void setBlendMode(BlendMode mode)
    {
        if (mode != this.blendMode)
        {
        	if (mode == BlendMode.Additive)
        	{
        		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);	
        		
        	}
        	else if (mode == BlendMode.Multiply)
        	{
        		GLES20.glBlendFunc(GLES20.GL_DST_COLOR, GLES20.GL_ZERO);	
        		
        	}
        	else
        	{
        		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);	
        		
        	}
        	
        	
            this.blendMode = mode;            
        }
    }

	/**
	 * Makes unit current, then enables or disables its texture-coordinate array only when the
	 * request differs from attribEnabled[unit]. Unit 0 uses texCoordHandle. Unit 1 uses
	 * texCoord2Handle only when attribCount is above 1. Other units just record the flag. unit
	 * must be a valid index of attribEnabled and, unless disposed, of colorMask.mask.
	 */
	@Override
	public void setTextureEnabled(int unit, boolean enable)
    {		
		setActiveTexture (unit);
		boolean status = this.attribEnabled[unit];
		
		if (enable)
		{
			if (status != true)
			{				
				if (unit==0)
				{		
					GLES20.glEnableVertexAttribArray(texCoordHandle);
				}
				else if (unit==1 && attribCount > 1)
				{					
				
				GLES20.glEnableVertexAttribArray(texCoord2Handle);
			
				}				
			}		
		}
		else
		{
			if (status != false)
			{				
				if (unit==0)
				{	
					GLES20.glDisableVertexAttribArray(texCoordHandle);
				}
				else if (unit==1 && attribCount > 1)
				{
				
				GLES20.glDisableVertexAttribArray(texCoord2Handle);				
				}		
				
			}
		}
		
		this.attribEnabled[unit] = enable;
		
		if (!disposed)
			this.colorMask.mask[unit] = enable;
    }
	
	
	/**
	 * clientTexUnit is updated on every change. glActiveTexture is called only for a unit below
	 * attribCount that differs from activeTexUnit. With attribCount 1, setActiveTexture(1) records
	 * unit 1 and returns without a GL call, and bindTexCoords then treats unit 1 as selected.
	 */
	public void setActiveTexture(int u)
	{				
		if (this.clientTexUnit != u)
		{
			clientTexUnit = u;						
			
			if (u >= this.attribCount)
				return;
			
			if (activeTexUnit != u)
			{
				GLES20.glActiveTexture(GLES10.GL_TEXTURE0 + u);		
				 activeTexUnit = u;
			}
		}
	}
	
	/**
	 * Game.sharedData holds the last texture bound here, so binding the same object again skips
	 * glBindTexture. Unit 0 is selected before binding. The filter mode from Game.fastMode is
	 * applied on every call, even when the bind is skipped. A null texture changes nothing.
	 */
	@Override
	public void bindRegion(Texture texture)
	{
		if (texture == null)
			return;
		
		if (Game.sharedData != texture)
		{
			setActiveTexture(0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureId);
		}
		
		texture.setLinearFilter(Game.fastMode);
		Game.sharedData = texture;
	}

	/**
	 * Picks the attribute from clientTexUnit, so setActiveTexture or setTextureEnabled must select
	 * the unit first. Unit 0 feeds texCoordHandle; unit 1 feeds texCoord2Handle only when
	 * attribCount is above 1; any other unit sets nothing. Each vertex has two floats.
	 */
	@Override
    public void bindTexCoords(FloatBuffer value)
    {	
		if (this.boundArrayBuffer != 0)
		{
			
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);	
			boundArrayBuffer = 0;	
	    
		}
		
		int unit = clientTexUnit;	
		     
		if (unit==0)
		{
			GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, value);
		}
		else if (unit==1)
		{
			if (this.attribCount > 1)
				GLES20.glVertexAttribPointer(this.texCoord2Handle, 2, GLES20.GL_FLOAT, false, 0, value);
		}
    }
	
	/**
	 * Sends model.matrix on every call. The view uniform takes engine.scratchMatrix and the
	 * projection uniform takes engine.matrixOut, each only while dirty.
	 */
	@Override
	public void	setMatrices(Transform model,Transform view)
	{
		Transform proj = engine.scratchMatrix;
		
		if (proj.dirty)
	    {	    		    	
	    	GLES20.glUniformMatrix4fv(uVMatrixHandle, 1, false, proj.matrix, 0);	
	    	
	    	engine.scratchMatrix.dirty = false;
	    }
		
		GLES20.glUniformMatrix4fv(uMMatrixHandle, 1, false, model.matrix, 0);	
	    
	    proj = engine.matrixOut;
	    
	    if (proj.dirty)
	    {	    		    		    	
	    	GLES20.glUniformMatrix4fv(uPMatrixHandle, 1, false, proj.matrix, 0);	    	
		    engine.matrixOut.dirty = false;
	    }
	}
	
	@Override
	public void	setProjection(Transform projection)
	{
		engine.setCurrentMatrix(projection,true);
	}
	
	/**
	 * Compiles both shaders and links them. A shader that fails to compile is logged, deleted and
	 * replaced by 0 before attaching. A link failure is only logged, and the program name is still
	 * returned. The short message goes to Log.e and the info log to Log.v.
	 */
	int createProgram (String vertexShaderStr, String fragmentShaderStr) 
	{
		int vshader;
        int fshader;
        vshader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        fshader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);

        GLES20.glShaderSource(vshader, vertexShaderStr);
        GLES20.glCompileShader(vshader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(vshader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) 
        {
                Log.e("Shader", "Could not compile vshader");
                Log.v("Shader",
                            "Could not compile vshader:"
                                        + GLES20.glGetShaderInfoLog(vshader));
                GLES20.glDeleteShader(vshader);
                vshader = 0;
        }

        GLES20.glShaderSource(fshader, fragmentShaderStr);
        GLES20.glCompileShader(fshader);
        GLES20.glGetShaderiv(fshader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
                Log.e("Shader", "Could not compile fshader");
                Log.v("Shader",
                            "Could not compile fshader:"
                                        + GLES20.glGetShaderInfoLog(fshader));
                GLES20.glDeleteShader(fshader);
                fshader = 0;
        }

        int program = GLES20.glCreateProgram();

        GLES20.glAttachShader(program, vshader);
        GLES20.glAttachShader(program, fshader);
        GLES20.glLinkProgram(program);

        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0)
        {
                Log.e("Shader", "Could not link shader");
                Log.v("Shader",
                            "Could not link shader:"
                                        + GLES20.glGetProgramInfoLog(program));
        }  
        
        return program;
	}
	
    /**
     * Attribute and uniform locations, with -1 meaning not set; GL ignores glUniform calls made
     * with location -1. initProgram fills only some of them.
     */
    public int uVMatrixHandle = -1;
    public int uMMatrixHandle = -1;
    public int uPMatrixHandle = -1;
	
    public int texCoordHandle = -1;
    public int texCoord2Handle = -1;
    public int positionHandle = -1;
    public int colorAttribHandle = -1;
    public int color2Handle = -1;
    private int textureUnitHandle = -1;
    public int textureUnit0Handle = -1;
    public int textureUnit1Handle = -1;
    
	public int fogEnabledHandle = -1;
   
	private int sColorHandle = -1;
    
    /**
     * textureEnabled guards a single reset of the fogEnabled uniform to 0; the flag ends false
     * either way.
     */
    @Override
    public void resetBuffers()
    {    	
    	if (textureEnabled)    		
    		GLES20.glUniform1i(fogEnabledHandle, 0);
    	
    	textureEnabled = false;
    }
    

}
