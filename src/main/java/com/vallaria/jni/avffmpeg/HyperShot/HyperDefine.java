package com.vallaria.jni.avffmpeg.HyperShot;

/**
 * Shared constants for the hyper pipeline. The frame type codes are stored in HyperFrameInfo and
 * HyperFrameIndex.
 */
public class HyperDefine {
    /**
     * Frame infos from versions below this get a default visible region in backwardCompatible.
     */
    public static final int kHyperVersion = 1;
    public static final String ErrorTag = "pancake";
	
	public static final int kHFrameType_Normal = 1;			    // normal frame
	public static final int kHFrameType_Normal_Log = 2;		    // normal frame with large motion on log
	public static final int kHFrameType_Shot = 3;				// shot (still, speedup, slowdown, zigzag)
	public static final int kHFrameType_Tail = 4;				// shot balance frame
	public static final int kHFrameType_Cut = 7;				// cut
	public static final int kHFrameType_Fast2  = 32;			// 2x speedup
	public static final int kHFrameType_Fast3  = 33;			// 3x speedup
	public static final int kHFrameType_Slow2  = 12;			// 2x balance slow
	public static final int kHFrameType_Slow4  = 14;			// 4x balance slow
    public static final int kHFrameType_Slomo1 = 41;            // 1X slomo
    public static final int kHFrameType_Slomo10 = 50;            // 10X slomo
    /**
     * Slomo reference frames (51, 52) sit just after Slomo10 (50) and attach to the previous
     * slomo10 frame.
     */
    public static final int kHFrameType_Insert_SlomoRefF  = 52;	// ref_image_forward (binded to previous shot_slomo10 frame)
    public static final int kHFrameType_Insert_SlomoRefB  = 51;	// ref_image_backward (binded to previous shot_slomo10 frame)
	/**
	 * Shot reference frames (21, 22) attach to the previous shot frame.
	 */
	public static final int kHFrameType_Insert_RefF  = 22;		// ref_image_forward (binded to previous shot frame)
	public static final int kHFrameType_Insert_RefB  = 21;		// ref_image_backward (binded to previous shot frame)
	
	public static final int kHyperFilter_CommonShader        = 0;	// OpenGL_S3_FilterFindFront_CommonShader
	public static final int kHyperFilter_RGB2YUVShader       = 1;	// OpenGL_S3_FilterFindFront_RGB2YUV_ShaderS3
	public static final int kHyperFilter_RGB2YUVDynamicShader= 2;	// OpenGL_S3_FilterFindFront_RGB2YUV_DynamicShader
    public static final int kHyperFilter_BilateralDynamicShader=3;  // OpenGL_S3_FilterLibrary_BilateralDynamicShader
    public static final int kHyperFilter_ChebyshevMaskShader=4;     // OpenGL_S3_FilterLibrary_ChebyshevMaskShader
    public static final int kHyperFilter_XSquareShader=5;           // OpenGL_S3_FilterLibrary_XSquareShader
    public static final int kHyperFilter_XYShader=6;                // OpenGL_S3_FilterLibrary_XYShader
    public static final int kHyperFilter_FastGuidedStepAShader=7;   // OpenGL_S3_FilterLibrary_FastGuidedStepAShader
    public static final int kHyperFilter_FastGuidedStepBShader=8;   // OpenGL_S3_FilterLibrary_FastGuidedStepBShader
    public static final int kHyperFilter_DehazeShader=9;            // OpenGL_S3_FilterLibrary_DehazeShader



    public static final int kHEffectType_Zoom		= 1;
	public static final int kHEffectType_White		= 2;
	public static final int kHEffectType_Rotate		= 3;
	public static final int kHEffectType_Dissolve	= 4;
	
	/**
	 * The ranges are fractions of the transition length. Codes 4 and 5 are not used.
	 */
	public static final int kHTransitionType_Fast			= 1;	// 2x speedup for range(0.3, 0.7)
	public static final int kHTransitionType_White			= 2;
	public static final int kHTransitionType_Rotate			= 3;	// Rotate spin
	public static final int kHTransitionType_FastMoreSlow	= 6;	// More speedup for range(0.3, 0.7)
	
    // DO NOT CHANGE
    public static final int kHyperShot_Count = 3;

    /**
     * These are mutable statics, not constants. Changing them at runtime affects every later call
     * to backwardCompatible.
     */
    public static int kHyperStable_720FullRegion_W = 720;
    public static int kHyperStable_720FullRegion_H = 720;

    /**
     * A 20-pixel border on each side of the 720 region gives 680 = 720 - 2*20. L and T must stay
     * equal to that border for the region to stay centred.
     */
    public static int kHyperStable_720VisibleRegion_W = 680;
    public static int kHyperStable_720VisibleRegion_H = 680;
    public static int kHyperStable_720VisibleRegion_L = 20;
    public static int kHyperStable_720VisibleRegion_T = 20;

    // slow-motion
    public static final float kHyperSampler_CP_T0 = 0.360f;
}
