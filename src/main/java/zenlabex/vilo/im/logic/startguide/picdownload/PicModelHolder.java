package zenlabex.vilo.im.logic.startguide.picdownload;

/**
 * Mutable box for one PicModel; the model is null until setModel is called.
 */
public class PicModelHolder {
    private PicModel model;
    /** Failed downloads of this holder's task so far; PicDownloadCallback stops queueing at 5. */
    public int retryCount;

    public PicModel getModel() {
        return model;
    }

    public void setModel(PicModel model) {
        this.model = model;
    }
}
