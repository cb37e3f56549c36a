package zenlabex.vilo.im.module.edit.muglife.facemodulation;

/**
 * Hears the face-point editor close: confirm after the corrected points went to the face
 * detector, cancel after the edits were undone.
 */
public interface OnModulationListener {
    void onCancel();

    /**
     * The corrected points are already with the face detector when this runs.
     */
    void onConfirm();
}
