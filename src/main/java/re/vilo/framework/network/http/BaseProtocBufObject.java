package re.vilo.framework.network.http;

import java.lang.ref.WeakReference;

import re.vilo.framework.utils.StringUtils;

/**
 * to parse a Protocol Buffer and as the basic of the a.proto object.<br/>
 *
 */
public class BaseProtocBufObject extends BaseObject {

    /**
     * Transient and weak, so the raw text may be gone after parsing. buildCacheData() then returns
     * null and isCacheable() turns false.
     */
    private transient WeakReference<String> mPBReference;

    /**
     * get the parsed a.proto stream.<br/>
     *
     * @return the referenced buffer, or null if it is gone.<br/>
     */
    public String getPbBuf() {
        return mPBReference != null ? mPBReference.get() : null;
    }

    public void setPbBuf(WeakReference<String> pbBuf) {
        this.mPBReference = pbBuf;
    }

    /**
     * to parse the protocol buffer stream and get the error code which is from server side.<br/>
     *
     * @param pb The protocol buffer stream.<br/>
     */
    public void parse(String pb) {

    }

    /**
     * the key of this object in the cache, the class name by default.<br/>
     */
    public String getKey() {
        return this.getClass().getName();
    }

    /**
     * log the current parsing and the available state.<br/>
     * Does nothing by default.<br/>
     */
    public void parseLog() {

    }

    /**
     * create a <i>cache data</i> from basic protocol buffer object.<br/>
     * this will provide the cache operation.<br/>
     *
     * @return A protocol buffer stream.<br/>
     */
    @Override
    public String buildCacheData() {
        return getPbBuf();
    }

    /**
     * parse a protocol buffer stream.<br/>
     * Override a <i>parseCacheData</i> to generate a basic a.proto object.<br/>
     *
     * @param data a input stream which for parsing.<br/>
     * @return    An object of a.proto object.<br/>
     */
    @Override
    public BaseObject parseCacheData(String data) {
        // Set before parse(), so a subclass can read getPbBuf() while parsing cached text.
        mPBReference = new WeakReference<String>(data);
        parse(data);
        return this;
    }

    /**
     * to check whether the cache buffer can be cached.<br/>
     *
     * @return True for being can be cached, or else returns a false.<br/>
     */
    @Override
    public boolean isCacheable() {
        // Needs the OK code and the raw text still being referenced.
        return isAvailable() && !StringUtils.isEmpty(getPbBuf());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [mErrorCode=" + mErrorCode + "]";
    }
}
