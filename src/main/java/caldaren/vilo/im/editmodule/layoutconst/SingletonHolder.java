/*
 * Holds the single CropLayoutHelper instance, created when this class initializes.
 */
package caldaren.vilo.im.editmodule.layoutconst;

class SingletonHolder {
    static final CropLayoutHelper INSTANCE = new CropLayoutHelper();
}
