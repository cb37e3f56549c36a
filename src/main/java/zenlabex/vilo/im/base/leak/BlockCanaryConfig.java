package zenlabex.vilo.im.base.leak;

import com.github.moduth.blockcanary.BlockCanaryContext;

/**
 * BlockCanary's settings passed to the installer; it adds nothing to its base class.
 */
public class BlockCanaryConfig extends BlockCanaryContext { }
