/*
 * A publish-progress panel that inflates its own layout on demand. It forwards progress, done and
 * failed states to an inner ProgressView and also shows the formatted percentage in a TextView.
 * initView must be called before the other methods, because the child views stay null until it
 * runs.
 */
package zenlabex.vilo.im.ui.edit.view.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zenlabex.vilo.im.R;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;

public class EditPublishProgressView extends RelativeLayout {

    private RelativeLayout container;
    private ProgressView progressView;
    private TextView percentText;
    private int textResId;
    private int progress;

    public EditPublishProgressView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public void initView() {
        Logger.catchDebug("EditPublishProgressView", "initView");
        // Inflating with this view as the root attaches the layout's children to it; each call to
        // initView adds another copy.
        inflate(getContext(), R.layout.view_edit_publish_progress, this);
        container = (RelativeLayout) findViewById(R.id.progress_Layout);
        progressView = (ProgressView) findViewById(R.id.progress_view);
        progressView.initView();
        percentText = (TextView) findViewById(R.id.text);
        adjustContainerHeight();
    }

    public void setTextResId(int resId) {
        textResId = resId;
    }

    public void setContainerColor(int resId) {
        if (container != null) {
            container.setBackgroundColor(resId);
        }
    }

    public void setProgress(int progress) {
        // The string resource set by setTextResId receives the percentage as its argument, so
        // textResId must be set first; 42 is passed as "42%".
        String content = getContext().getString(textResId, progress + "%");
        percentText.setText(content);
        progressView.setProgress(progress, content);
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void showDone(int resId) {
        progressView.showDone(resId);
    }

    public void showFailed(int resId) {
        progressView.showFailed(resId);
    }

    public void adjustContainerHeight() {
        int height = DensityUtils.dpToPx(184);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // Only the height of the existing params changes, and no layout request is made here, so
        // the new height takes effect on the next layout pass.
        lp.height = height;
    }
}
