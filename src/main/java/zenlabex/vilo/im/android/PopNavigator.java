package zenlabex.vilo.im.android;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import re.vilo.framework.logging.Logger;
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
     * Adds the page on top; the pages under it stay, so back returns to them. The page it covers
     * is paused, as the page under the one that leaves is resumed (see remove).
     */
    public void push(NavigationFragment fragment) {
        // Taken before the add, so this is the previous top page, not the new one.
        NavigationFragment covered = getTopFragment();
        FragmentManager manager = activity.getSupportFragmentManager();
        fragment.setCloseListener(this);
        fragment.setBackListener(backListener);
        FragmentTransaction transaction = manager.beginTransaction();
        // The tag is the simple class name that find matches; two pages of one class share it, and
        // find returns the upper one.
        transaction.add(containerId, fragment, fragment.getClass().getSimpleName());
        // The stack changes at once, while the commit is only scheduled, so the stack can lead the
        // FragmentManager.
        stack.add(fragment);
        // Allowing state loss keeps a push after onSaveInstanceState from throwing; such a page
        // may be missing after a restore.
        transaction.commitAllowingStateLoss();
        // Called directly, and only when the covered page is resumed, so it is not paused twice.
        if (covered != null && covered.isResumed()) {
            covered.onPause();
        }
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
        remove(fragment, true);
    }

    /**
     * Closes the page with the given class name, wherever it is in the stack.
     */
    public void pop(String name) {
        // An unknown name finds null, and remove then does nothing.
        remove(find(name), true);
    }

    /**
     * Removes the page with the given class name at once.
     */
    public void removeFragment(String name) {
        remove(find(name), true);
    }

    /**
     * Closes every page above the one with the given class name, and resumes that page alone;
     * nothing happens if it is not in the stack.
     */
    public void popTo(String name) {
        NavigationFragment target = find(name);
        if (target == null) {
            return;
        }
        while (getTopFragment() != target) {
            // Resume is passed only for the page directly above target, so target resumes once, at
            // the last step; target sits below the top, so size is at least 2.
            remove(getTopFragment(), stack.get(stack.size() - 2) == target);
        }
    }

    /**
     * Closes the page with the given class name and every page above it, and resumes the page
     * beneath alone; nothing happens if it is not in the stack.
     */
    public void popBackTo(String name) {
        NavigationFragment target = find(name);
        while (target != null && stack.contains(target)) {
            // Resume is passed only when target itself leaves, so only the page beneath resumes;
            // if target was the bottom page, none does.
            remove(getTopFragment(), getTopFragment() == target);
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
            // No resume while clearing, so no page comes back on top in between.
            remove(getTopFragment(), false);
        }
        // Released after every page is gone, since each page was given this listener.
        backListener.release();
    }

    private NavigationFragment find(String name) {
        // Searched from the top, so the uppermost page of a name wins.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).getClass().getSimpleName().equals(name)) {
                return stack.get(i);
            }
        }
        return null;
    }

    /**
     * When the page was on top and resume is true, the page that comes back on top is resumed, as
     * ResumeCallback does for the camera; a page the activity does not show resumed is left to
     * the activity's own resume.
     */
    private void remove(NavigationFragment fragment, boolean resume) {
        // Taken before the removal, which changes the top.
        boolean wasTop = fragment == getTopFragment();
        // A page not in the stack, or a second close of the same page, does nothing.
        if (fragment == null || !stack.remove(fragment)) {
            return;
        }
        try {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // The page is already off the stack, so the stack stays consistent even if the
            // transaction fails.
            Logger.catchException(TAG, e);
        }
        NavigationFragment top = getTopFragment();
        // Only a page the activity shows resumed is resumed here; another is left to the
        // activity's own onResume.
        if (wasTop && resume && top != null && top.isResumed()) {
            top.onResume();
        }
    }
}
