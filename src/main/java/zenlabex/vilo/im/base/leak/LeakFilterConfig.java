package zenlabex.vilo.im.base.leak;

/**
 * Leak filter configuration passed to the installer; it adds nothing to its base class.
 */
public class LeakFilterConfig extends com.b.a.a.b { }
