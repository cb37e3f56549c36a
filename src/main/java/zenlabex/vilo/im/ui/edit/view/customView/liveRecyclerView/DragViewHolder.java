package zenlabex.vilo.im.ui.edit.view.customView.liveRecyclerView;

/**
 * Implemented by view holders that want to be notified as a drag starts, moves and ends.
 */
public interface DragViewHolder {

	/**
	 * Called when {@link ItemTouchCallback} has selected a view.
	 */
	void onDragSelected();

	/**
	 * Called when the interaction with a view is over.
	 *
	 * @param from     The start adapter position of the move, or -1 if the view didn't move.
	 * @param to       The final adapter position of the move, or -1 if the view didn't move.
	 */
	boolean onDragMoved(int from, int to);

	/**
	 * Called when {@link ItemTouchCallback} has cleared a view.
	 */
	void onDragCleared();
}
