package zenlabex.vilo.im.android;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import re.vilo.framework.logging.Logger2;
import re.vilo.framework.ui.BackListener;
import re.vilo.framework.ui.NavigationController;
import re.vilo.framework.ui.NavigationFragment;

/**
 * The back stack of the pages shown in MainActivity's container: each page is added on top under
 * its class name, and leaves the stack when its panel closes, when it is popped or removed.
 */
public class PopNavigator implements NavigationController {

    private static final String TAG = "PopNavigator";

    private final FragmentActivity activity;
    private final int containerId;
    private final BackListener backListener;
    private final List<NavigationFragment> stack = new ArrayList<>();

    PopNavigator(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
        this.backListener = new BackListener(activity);
    }

    /**
     * Adds the page on top; the pages under it stay, so back returns to them.
     */
    public void push(NavigationFragment fragment) {
        FragmentManager manager = activity.getSupportFragmentManager();
        fragment.setCloseListener(this);
        fragment.setBackListener(backListener);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(containerId, fragment, fragment.getClass().getSimpleName());
        stack.add(fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public NavigationFragment getTopFragment() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public int size() {
        return stack.size();
    }

    public boolean contains(String name) {
        return find(name) != null;
    }

    /**
     * Called when a page's panel has closed (back, slideBack): it leaves the stack.
     */
    @Override
    public void finishFragment(NavigationFragment fragment) {
        remove(fragment);
    }

    /**
     * Closes the page with the given class name, wherever it is in the stack.
     */
    public void pop(String name) {
        remove(find(name));
    }

    /**
     * Removes the page with the given class name at once.
     */
    public void removeFragment(String name) {
        remove(find(name));
    }

    /**
     * Closes every page above the one with the given class name; nothing happens if it is not
     * in the stack.
     */
    public void popTo(String name) {
        NavigationFragment target = find(name);
        if (target == null) {
            return;
        }
        while (getTopFragment() != target) {
            remove(getTopFragment());
        }
    }

    /**
     * The back key goes to the top page; true when that page consumed it.
     */
    public boolean dispatchBackKey(int keyCode) {
        NavigationFragment top = getTopFragment();
        return top != null && top.onKeyDown(keyCode);
    }

    /**
     * Removes every page and stops the listeners the pages were given.
     */
    public void clear() {
        while (!stack.isEmpty()) {
            remove(getTopFragment());
        }
        backListener.release();
    }

    private NavigationFragment find(String name) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).getClass().getSimpleName().equals(name)) {
                return stack.get(i);
            }
        }
        return null;
    }

    private void remove(NavigationFragment fragment) {
        if (fragment == null || !stack.remove(fragment)) {
            return;
        }
        try {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Logger2.catchException(TAG, e);
        }
    }
}
