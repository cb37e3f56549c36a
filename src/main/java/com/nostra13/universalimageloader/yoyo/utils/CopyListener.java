package com.nostra13.universalimageloader.yoyo.utils;

/**
 * current counts the bytes copied so far. total may be the 512000 estimate.
 */
public interface CopyListener {

  /**
   * Return false to ask the copy to stop; IoUtils.copyStream honours it only below 75% progress.
   */
  boolean onBytesCopied(int current, int total);
}
