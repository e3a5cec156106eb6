package com.renbelor;

/**
 * Projection of a panoramic video: its degrees and, for 3D, how the two eyes are packed.
 */
public enum RenderType {
	TYPE_VIDEO_360,
	TYPE_VIDEO_180,
	TYPE_VIDEO_360_3D_UD,
	TYPE_VIDEO_360_3D_LR,
	TYPE_VIDEO_180_3D_LR
}
