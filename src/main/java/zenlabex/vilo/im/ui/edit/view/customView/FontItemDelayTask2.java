package zenlabex.vilo.im.ui.edit.view.customView;

class FontItemDelayTask2 implements Runnable {

  final FontItemView view;

  FontItemDelayTask2(FontItemView view) {
    this.view = view;
  }

  @Override
  public void run() {
    // Re-runs the item refresh after a posted delay.
    view.bindItem();
  }
}
