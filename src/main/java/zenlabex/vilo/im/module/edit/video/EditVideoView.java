package zenlabex.vilo.im.module.edit.video;

/**
 * Used to keep abstration between presenter and ui.
 */
public interface EditVideoView
{
	/**
	 * Shows the note that the content can't be shared, after the upload was refused.
	 */
	void showRiskyContentNote();

	void onFilterLoadFinish();

	void onFilterShown();

	void showErrorTip(String errorTip);

}
