/*
 * RecyclerView adapter that shows one icon per share target and attaches a ThirdPartyClickListener
 * to each icon, which drives the ShareController. It keeps its own copy of the target list and
 * supplies the two margin values that ShareViewHolder applies. It also owns a single reusable
 * error dialog that is shown when a share app is unavailable.
 */
package zenlabex.vilo.im.module.share;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import zenlabex.vilo.im.R;

import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.base.dialog.GiveUpDialog;
import zenlabex.vilo.im.ui.share.model.ShareTarget;

import re.vilo.framework.utils.DensityUtils;

public class ShareAdapter extends RecyclerView.Adapter {
  private ArrayList<ShareTarget> items;
  /**
   * ShareViewHolder uses leftMargin, a resource dimension, as the gap after each item, and
   * rightMargin, 24 dp, at the two outer ends of the row.
   */
  int leftMargin;
  int rightMargin;

  ShareController controller;

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindShareItem((ShareViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemHolder(parent, viewType);
  }

  public ShareAdapter(Context context) {
    leftMargin = context.getResources().getDimensionPixelSize(R.dimen.share_item_padding_LR);
    rightMargin = DensityUtils.dpToPx(24f);

  }

  /**
   * Copies the given targets into the adapter's own list, which ends up empty for a null or
   * invalid argument. No change notification is sent here.
   */
  public void setShareItems(ArrayList<ShareTarget> allItems) {
    if (items == null) {
      items = new ArrayList<ShareTarget>();
    }
    items.clear();
    if (CaldaRenUtil.isValid(allItems)) {
      items.addAll(allItems);
    }
  }


  public void setController(ShareController shareController) {
    controller = shareController;
  }


  public ShareViewHolder createItemHolder(ViewGroup parent, int viewType) {
    final int layout = R.layout.publish_more_third_party_item;
    View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    return new ShareViewHolder(this, view);
  }

  public void bindShareItem(ShareViewHolder holder, int position) {
    // Returns early for a position outside the current list, or before any list has been set.
    if (items == null || position < 0 || position >= items.size()) {
      return;
    }
    final ShareTarget item = items.get(position);
    // Margins depend on the holder's adapter position, so they are recomputed on every bind rather
    // than once when the holder is created.
    holder.updateMargins();
    holder.icon.setImageResource(item.iconRes);
    // A new listener is created on each bind so the click is tied to the target now at this
    // position.
    holder.contentLayout.setOnClickListener(new ThirdPartyClickListener(this, item));
  }

  @Override
  public int getItemCount() {
    if (CaldaRenUtil.isValid(items)) {
      return items.size();
    }
    return 0;
  }

  GiveUpDialog shareAdapterDialog;

  void showErrorDialog(Context context, String message) {
    if (context == null) {
      return;
    }
    // The dialog is created lazily with the first non-null context and reused on later calls, even
    // when those calls pass a different context.
    if (shareAdapterDialog == null) {
      shareAdapterDialog = new GiveUpDialog(context);
    }
    // show() is called before the setters, so the message, button text and listener are applied to
    // a dialog that is already showing.
    shareAdapterDialog.show();
    shareAdapterDialog.setButtonsVisible(false);
    shareAdapterDialog.setSeparatorVisible(true);
    shareAdapterDialog.setMessage(message);
    shareAdapterDialog.setPositiveText(context.getString(R.string.I_know));
    shareAdapterDialog.setListener(new ShareDialogListener(this));
  }
}
