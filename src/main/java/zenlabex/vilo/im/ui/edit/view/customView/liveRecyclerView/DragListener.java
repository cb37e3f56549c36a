package zenlabex.vilo.im.ui.edit.view.customView.liveRecyclerView;

/**
 * Receives the adapter-position callbacks that ItemTouchCallback sends during drag, drop and
 * removal.
 */
public interface DragListener {

	/**
	 * Called when a dragged item moves over another one.
	 *
	 * @param from     The adapter position the item moves from.
	 * @param to       The adapter position the item moves to.
	 */
	boolean onItemMoved(int from, int to);

	/**
	 *  Called when {@link ItemTouchCallback} has selected a view.
	 */
	void onItemSelected(int position);

	/**
	 *  Called when a dragged view has been dropped at a new position.
	 */
	boolean onItemDropped(int from, int to);

	/**
	 * Called when {@link ItemTouchCallback} has cleared a view.
	 */
	void onItemCleared(int position);

	/**
	 * Called when a view has been dropped on the remove area and removed.
	 */
    void onItemRemoved(int position);
}
