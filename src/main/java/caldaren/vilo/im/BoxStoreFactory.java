package caldaren.vilo.im;

import caldaren.vilo.database.ObjectBoxModel;

import io.objectbox.BoxStoreBuilder;

/**
 * Starts the store builder with the app's ObjectBox model and its five entities.
 */
public class BoxStoreFactory {

    /**
     * Only starts the builder; the caller still has to build the store from it.
     */
    public static BoxStoreBuilder builder() {
        return ObjectBoxModel.buildModel();
    }
}
