/*
 * Holds the current start-guide page index, shared through getInstance. The index is -1 until
 * setPageIndex is called.
 */
package zenlabex.vilo.im.logic.startguide;

public class StartGuideState {

    private int pageIndex = -1;

    StartGuideState() {

    }

    public static StartGuideState getInstance() {
        return InstanceHolder.instance;
    }

    public void setPageIndex(int index) {
        this.pageIndex = index;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }
}
