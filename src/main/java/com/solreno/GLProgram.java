/*
 * Wraps one OpenGL ES 2.0 program. The constructor compiles and attaches both shaders. link must
 * be called next, and use after that. Every call needs a current GL context on the calling thread.
 */
package com.solreno;

import android.opengl.GLES20;

import java.util.Vector;

public class GLProgram {
    protected Vector<String> attributes = new Vector<String>();

    /**
     * On a failed compile, these hold the GL info log for the shader stage that failed.
     */
    public String vertexShaderLog;
    public String fragmentShaderLog;
    public String infoLog;

    /**
     * Set to true only by a successful link.
     */
    public boolean linked = false;

    protected int vertexShader;
    protected int fragmentShader;
    protected int programId;

    public GLProgram(String vShaderString, String fShaderString) {
        programId = GLES20.glCreateProgram();

        vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vShaderString);
        // Construction goes on after a failed compile, and the failure shows up when link returns
        // false.
        if (vertexShader == 0) {
            GPUImageLogger.logError("Failed to compile vertex shader");
        }

        fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fShaderString);
        if (fragmentShader == 0) {
            GPUImageLogger.logError("Failed to compile fragment shader");
        }

        GLES20.glAttachShader(programId, vertexShader);
        GLES20.glAttachShader(programId, fragmentShader);
    }

    /**
     * Returns the shader handle, or 0 if compilation failed. On failure it stores the info log in
     * the field for that stage.
     */
    private int compileShader(int shaderType, String shaderString) {
        int[] status = new int[1];
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, shaderString);
        GLES20.glCompileShader(shader);

        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            String logString = GLES20.glGetShaderInfoLog(shader);
            if (shaderType == GLES20.GL_VERTEX_SHADER) {
                vertexShaderLog = logString;
            } else if (shaderType == GLES20.GL_FRAGMENT_SHADER) {
                fragmentShaderLog = logString;
            }
            GPUImageLogger.logError("Load Shader Failed: Compilation\n" + logString);
            return 0;
        }

        return shader;
    }

    public int getAttributeLocation(String attributeName) {
        // GL returns -1 for a name that is not an active attribute of the linked program.
        return GLES20.glGetAttribLocation(programId, attributeName);
    }

    public int getUniformLocation(String uniformName) {
        return GLES20.glGetUniformLocation(programId, uniformName);
    }

    public boolean link() {
        int[] status = new int[1];
        GLES20.glLinkProgram(programId);
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, status, 0);
        // On failure the shaders stay attached and their handles are kept.
        if (status[0] == 0) return false;

        // Handles are zeroed after deletion, so a second link does not delete them again. A failed
        // compile left its handle at 0 and is skipped.
        if (vertexShader > 0) {
            GLES20.glDeleteShader(vertexShader);
            vertexShader = 0;
        }
        if (fragmentShader > 0) {
            GLES20.glDeleteShader(fragmentShader);
            fragmentShader = 0;
        }

        linked = true;
        return true;
    }

    public void use() {
        GLES20.glUseProgram(programId);
    }
}
