package re.vilo.framework.anim;

import android.content.Context;

/**
 * The view access the scene manager needs: a context for dp conversion and whether the view is
 * shown.
 */
public interface ViewHost {

    Context getContext();

    boolean isShown();
}
