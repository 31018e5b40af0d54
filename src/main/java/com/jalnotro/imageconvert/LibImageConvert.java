/*
 * Acts as a JNI bridge to a native library called ImageConvert. The class loads that library once,
 * when it is first initialized, and then offers static methods that pass Java arrays and frame
 * dimensions straight to native code. Methods with a dst parameter are given a separate output
 * array allocated by the caller. The in-place conversions and the rotations receive only src. Four
 * private natives take an extra format flag, and the public rgb888 and bgr888 methods at the end
 * fix that flag for the caller. The Java side keeps no state and checks no array lengths or
 * dimensions.
 */
package com.jalnotro.imageconvert;

public class LibImageConvert {
	static {
	    // Runs once during class initialization, so the library is bound before any native method
	    // below can be called. If the library cannot be found, System.loadLibrary throws
	    // UnsatisfiedLinkError and the class fails to initialize.
	    System.loadLibrary("ImageConvert");
	}
	
	/**
	 * Each native here receives the caller's arrays and sizes as given, with no null or length
	 * checks in Java, so dst must already be allocated by the caller.
	 */
	public static native void yuyv_to_rgb565(byte[] src, int width, int height, byte[] dst);
	public static native void yuyv_to_rgba8888(byte[] src, int width, int height, byte[] dst);
	public static native void yvu420p_to_rgb565(byte[] src, int width, int height, byte[] dst);
	public static native void yvu420p_to_rgba8888(byte[] src, int width, int height, byte[] dst);
	public static native void yvu420sp_to_rgb565(byte[] src, int width, int height, byte[] dst);
	public static native void yvu420sp_to_rgba8888(byte[] src, int width, int height, byte[] dst);
	/**
	 * The ARGB sources are passed as an int array rather than bytes, unlike the other converters.
	 */
	public static native void argb8888_to_yuv420p(int[] src, int width, int height, byte[] dst);
	public static native void argb8888_to_yuv420sp(int[] src, int width, int height, byte[] dst);
	public static native void argb8888_to_yvu420p(int[] src, int width, int height, byte[] dst);
	public static native void argb8888_to_yvu420sp(int[] src, int width, int height, byte[] dst);	
	public static native void yuyv_to_yuv420p(byte[] src, int width, int height, byte[] dst);
	public static native void yuyv_to_yuv420sp(byte[] src, int width, int height, byte[] dst);
	public static native void yuyv_to_yvu420p(byte[] src, int width, int height, byte[] dst);
	public static native void yuyv_to_yvu420sp(byte[] src, int width, int height, byte[] dst);

	// format: 1 = RGB byte order, 0 = BGR byte order
	private static native void yuv420p_to_rgb888(byte[] src, int width, int height, byte[] dst, int format);
	private static native void yuv420sp_to_rgb888(byte[] src, int width, int height, byte[] dst, int format);
	private static native void yvu420p_to_rgb888(byte[] src, int width, int height, byte[] dst, int format);
	private static native void yvu420sp_to_rgb888(byte[] src, int width, int height, byte[] dst, int format);

	/**
	 * These and the two rotations return nothing and take no output array, so src is the only
	 * buffer they are given.
	 */
	public static native void yvu420p_to_yuv420p(byte[] src, int width, int height);
	public static native void yuv420p_to_yvu420p(byte[] src, int width, int height);

	public static native void yvu420sp_to_yuv420sp(byte[] src, int width, int height);
	public static native void yuv420sp_to_yvu420sp(byte[] src, int width, int height);

	public static native void yvu420p_to_yuv420sp(byte[] src, int width, int height);
	public static native void yvu420sp_to_yuv420p(byte[] src, int width, int height);


	/**
	 * angle is passed through unchecked, so the native code alone decides which values are
	 * accepted.
	 */
	public static native void y420p_rotate(byte[] src, int width, int height,
			int angle);
	public static native void y420sp_rotate(byte[] src, int width, int height,
			int angle);

	/**
	 * Returns an int computed natively from width and height alone.
	 */
	public static native int get_y_align_offset(int width, int height);
	
	public static native void yuyv_to_yuv420p_align(byte[] src, int width, int height, byte[] dst);
	public static native void yuyv_to_yuv420sp_align(byte[] src, int width, int height, byte[] dst);
	public static native void yuyv_to_yvu420p_align(byte[] src, int width, int height, byte[] dst);
	public static native void yuyv_to_yvu420sp_align(byte[] src, int width, int height, byte[] dst);

	/**
	 * The scalers take separate source and destination dimensions, so the output can differ in
	 * size from the input.
	 */
	public static native void y420p_scale_nearest(byte[] src, int src_w, int src_h, byte[] dst,
			int dst_w, int dst_h);
	public static native void y420p_scale_linear(byte[] src, int src_w, int src_h, byte[] dst, int dst_w,
			int dst_h);
	public static native void y420sp_scale_nearest(byte[] src, int src_w,
			int src_h, byte[] dst, int dst_w, int dst_h);
	public static native void y420sp_scale_linear(byte[] src, int src_w, int src_h,
			byte[] dst, int dst_w, int dst_h);
	
	/**
	 * These overloads differ from the private natives only by the missing format argument, and
	 * they fix it at 1.
	 */
	public static void yuv420p_to_rgb888(byte[] src, int width, int height, byte[] dst){
		yuv420p_to_rgb888(src, width, height, dst, 1);
	}
	public static void yuv420sp_to_rgb888(byte[] src, int width, int height, byte[] dst){
		yuv420sp_to_rgb888(src, width, height, dst, 1);
	}
	public static void yvu420p_to_rgb888(byte[] src, int width, int height, byte[] dst){
		yvu420p_to_rgb888(src, width, height, dst, 1);
	}
	public static void yvu420sp_to_rgb888(byte[] src, int width, int height, byte[] dst){
		yvu420sp_to_rgb888(src, width, height, dst, 1);
	}

	/**
	 * The bgr888 methods have no native of their own. Each one reuses the matching rgb888 native
	 * with flag 0, so both byte orders go through the same native call for each input layout.
	 */
	public static void yuv420p_to_bgr888(byte[] src, int width, int height, byte[] dst){
		yuv420p_to_rgb888(src, width, height, dst, 0);
	}
	public static void yuv420sp_to_bgr888(byte[] src, int width, int height, byte[] dst){
		yuv420sp_to_rgb888(src, width, height, dst, 0);
	}
	public static void yvu420p_to_bgr888(byte[] src, int width, int height, byte[] dst){
		yvu420p_to_rgb888(src, width, height, dst, 0);
	}
	public static void yvu420sp_to_bgr888(byte[] src, int width, int height, byte[] dst){
		yvu420sp_to_rgb888(src, width, height, dst, 0);
	}
}
