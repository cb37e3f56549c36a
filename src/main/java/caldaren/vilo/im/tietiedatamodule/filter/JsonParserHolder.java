package caldaren.vilo.im.tietiedatamodule.filter;

/**
 * Holder class for the singleton
 */
class JsonParserHolder {
    /**
     * Created when this holder class is first loaded.
     */
    static final TietieJsonParser instance = new TietieJsonParser();
}
