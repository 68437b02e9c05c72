/*
 * Holds a 4x4 matrix in the column-major float[16] layout of android.opengl.Matrix, plus a dirty
 * flag. The static helpers change the matrix in place and set dirty; GlRenderer uploads dirty
 * matrices and clears the flag.
 */
package app.game;

import android.opengl.Matrix;

public final class Transform 
{
    public float[] matrix;
    public boolean dirty = true; // transform was updated
    
    public Transform()
    {    		
        matrix = new float[16];        
        Matrix.setIdentityM(matrix, 0);  
        dirty = true;
    }
    
    public static void scale(Transform properties, float scaleX, float scaleY, float scaleZ)
    {
        Matrix.scaleM(properties.matrix, 0, scaleX, scaleY, scaleZ);
        properties.dirty = true;
    }
    
    /**
     * translateM post-multiplies, so the offset is applied in the matrix's current local space.
     */
    public static void translate(Transform properties, float offsetX, float offsetY)
    {
        Matrix.translateM(properties.matrix, 0, offsetX, offsetY, 0f);
        properties.dirty = true;
    }
    
    /**
     * result must be a different Transform from lhs and rhs, because multiplyMM's output must not
     * overlap its inputs.
     */
    public static void multiply(Transform result, Transform lhs, Transform rhs)
    {
        Matrix.multiplyMM(result.matrix, 0, lhs.matrix, 0, rhs.matrix, 0);
        result.dirty = true;
    }
    
    /**
     * 32 floats, room for two 4x4 matrices.
     */
    static float[] scratch;
    
    static
    {
        new Transform();
        scratch = new float[32];
    }
  
}
