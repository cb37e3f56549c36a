/*
 * Base presenter that owns the GPU edit pipeline. initGpuPipeline builds the EditManager, keeps
 * its neural bridge and pipeline messenger, and routes messenger messages to handleMessage.
 * Message 99 sets readyToFinish and calls beginGeneration. A later 100 calls finishGeneration and
 * then startGeneration; the first startGeneration call posts an EditEvent and, when sound is off,
 * a silent-mode message. Event-bus handlers forward ToggleEvent text to showMessage and
 * NavigationBase events to onShareRefused. initGpuPipeline must run before renderItem,
 * getGpuRenderer or getGpuOutput are used.
 */
package zenlabex.vilo.im.module.edit.basevideo;

import android.os.Message;

import caldaren.vilo.im.editmodule.event.ToggleEvent;
import caldaren.vilo.im.gpuimagemodule.pipeline.PipelineMessenger;
import caldaren.vilo.im.gpuimagemodule.controller.EditManager;
import caldaren.vilo.im.gpuimagemodule.controller.FilterController;
import caldaren.vilo.im.gpuimagemodule.controller.NeuralNetworkBridge;
import caldaren.vilo.im.tietiedatamodule.TieGroupState;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.module.base.Presenter;
import zenlabex.vilo.im.module.edit.item.TieTieItemHolder;
import zenlabex.vilo.im.module.navigation.NavigationBase;
import zenlabex.vilo.im.ui.edit.event.EditEvent;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;

public abstract class BaseEditVideoPresenter implements Presenter {

  /**
   * Static, so initGpuPipeline's overwrite with the subclass name is shared by all instances.
   */
  protected static String logTag = "BaseEditVideoPresenter";
  public int defaultCode = DensityUtils.DEFAULT_CODE;
  protected EditManager gpuController;
  protected NeuralNetworkBridge gpuRenderer;
  protected PipelineMessenger messageHandler;
  /**
   * True until startGeneration first runs, which makes its notice fire once per presenter.
   */
  protected boolean notifyPending = true;
  /**
   * Set by message 99; until then, message 100 is ignored.
   */
  protected boolean readyToFinish = false;

  /**
   * 创建编辑管理器
   */
  protected void initGpuPipeline() {
    logTag = getClass().getSimpleName();
    gpuController = new EditManager();
    gpuController.applyFirstScene();
    // When the group state reports isFilterType4to12, the filter controller is released right
    // after the first scene is applied.
    if (TieGroupState.getInstance().isFilterType4to12()) {
      gpuController.getFilterController().release();
    }
    gpuRenderer = gpuController.getNeuralBridge();
    gpuRenderer.setNetworkSize(new com.solreno.geometry.ImageSize(1280, 1920));
    messageHandler = gpuController.getPipelineMessenger();
    // Pipeline messages reach handleMessage through this lambda.
    messageHandler.setMessageHandler(msg -> handleMessage(msg));
  }

  /**
   * Logs the item and hands it to the neural bridge. item must be non-null, because
   * toShortShortString is called on it.
   */
  public void renderItem(TieTieItem2 item) {
    Logger.catchInfo(logTag, item.toShortShortString());
    gpuRenderer.setItem(item);
  }

  @Override
  public void destroy() {

  }

  public EditManager getGpuController() {
    return gpuController;
  }

  /**
   * Trace: a 100 that arrives first is dropped. A 99 then sets readyToFinish and calls
   * beginGeneration, and a later 100 calls finishGeneration and then startGeneration. Null
   * messages and other codes are ignored.
   */
  public void handleMessage(Message msg) {
    if (msg == null) {
      return;
    }
    switch (msg.what) {
      case 99: {
        readyToFinish = true;
        beginGeneration();
        break;
      }
      case 100: {
        if (!readyToFinish) {
          break;
        }
        finishGeneration();
        startGeneration();
        break;
      }
    }
  }

  public void onEventMainThread(ToggleEvent event) {
    showMessage(event.text);
  }

  /**
   * Forwards a code and its payload to EditManager.putExtra. The command is dropped if
   * initGpuPipeline has not run yet.
   */
  public void sendGpuCommand(int code, Object extra) {
    if (gpuController != null) {
      gpuController.putExtra(code, extra);
    }
  }

  public NeuralNetworkBridge getGpuRenderer() {
    return gpuRenderer;
  }

  public FilterController getGpuOutput() {
    return gpuController.getFilterController();
  }

  /**
   * Only the first call per presenter has an effect. It posts an EditEvent wrapping a message with
   * what 99, and shows the silent-mode text only if sound is off and a current activity exists to
   * supply the string.
   */
  public void startGeneration() {
    if (notifyPending) {
      EventBus.post(new EditEvent(Message.obtain(null, 99)));
      if (!CaldaRenUtil.isSoundEnabled() && NavigationManager.getCurrentActivity() != null) {
        showMessage(NavigationManager.getCurrentActivity().getString(R.string.Silent_mode));
      }
      notifyPending = false;
    }
  }

  abstract public void beginGeneration();

  abstract public void finishGeneration();

  abstract public void onShareRefused();

  /**
   * Wraps the item in a TieTieItemHolder and posts it on the event bus.
   */
  public static void postEditEvent(TieTieItem2 item) {
    TieTieItemHolder holder = new TieTieItemHolder();
    holder.setItem(item);
    EventBus.post(holder);
  }

  /**
   * Any NavigationBase event, as sent by postShareRefusedEvent, shows the risky-content note.
   */
  public void onEventMainThread(NavigationBase event) {
    onShareRefused();
  }

  /**
   * Posts a bare NavigationBase, which onEventMainThread(NavigationBase) turns into
   * onShareRefused.
   */
  public static void postShareRefusedEvent() {
    EventBus.post(new NavigationBase());
  }

  abstract public void showMessage(String msg);

}
