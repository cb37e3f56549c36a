package zenlabex.vilo.im.module.edit.video;

/**
 * Used to keep abstration between presenter and ui.
 */
public interface EditVideoView
{
	/**
	 * Asks the view to generate again when the presenter reloads items.
	 */
	void requestGenerate();

	void onFilterLoadFinish();

	void onFilterShown();

	void showErrorTip(String errorTip);

}
