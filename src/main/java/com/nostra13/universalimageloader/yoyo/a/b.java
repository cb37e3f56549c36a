package com.nostra13.universalimageloader.yoyo.a;

public interface b {

  /**
   * Return false to ask the copy to stop; a.a honours it only below 75% progress.
   */
  boolean a(int current, int total);
}
