package gpucompat;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES20;
import android.os.Build;

/**
 * Tells whether the phone's GPU is a PowerVR one, on which the Flutter engine's Impeller renderer
 * misdraws.
 */
public final class GpuDetector {
    private GpuDetector() {
    }

    /** By the SoC's name (PowerVR GPUs come with some MediaTek and Unisoc chips). */
    public static boolean isPowerVrGpu(Application application) {
        String hardware = (Build.HARDWARE + " " + Build.BOARD).toLowerCase();
        return hardware.contains("powervr") || hardware.contains("sgx") || hardware.contains("rogue");
    }

    /** By the OpenGL renderer's name, when a GL context is current. */
    public static boolean isPowerVrRenderer() {
        String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
        return renderer != null && renderer.toLowerCase().contains("powervr");
    }

    public static String getGpuInfo() {
        return "renderer=" + GLES20.glGetString(GLES20.GL_RENDERER) + " vendor=" + GLES20.glGetString(GLES20.GL_VENDOR)
                + " hardware=" + Build.HARDWARE;
    }
}
