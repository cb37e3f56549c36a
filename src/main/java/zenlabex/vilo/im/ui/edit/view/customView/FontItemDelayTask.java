/*
 * Runnable that calls bindItem on a font row, so binding can be posted or delayed.
 */
package zenlabex.vilo.im.ui.edit.view.customView;

class FontItemDelayTask implements Runnable {

  final FontItemView view;

  FontItemDelayTask(FontItemView view) {
    this.view = view;
  }

  @Override
  public void run() {
    view.bindItem();
  }
}
