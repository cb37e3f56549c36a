/*
 * Holder for one share icon. It caches the clickable container and the icon view, and sets the
 * item's margins from the adapter's two margin values according to its position in the row.
 */
package zenlabex.vilo.im.module.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import zenlabex.vilo.im.R;

public class ShareViewHolder extends RecyclerView.ViewHolder {
  final ShareAdapter adapter;
  View contentLayout;
  ImageView icon;

  public ShareViewHolder(ShareAdapter shareAdapter, View root) {
    super(root);
    adapter = shareAdapter;
    contentLayout = root.findViewById(R.id.content_layout);
    icon = (ImageView) root.findViewById(R.id.third_party_icon);

  }

  public void updateMargins() {
    final ViewGroup.MarginLayoutParams lp =
        (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
    final int position = getAdapterPosition();
    // The first item gets the outer margin on its left and the gap on its right, middle items get
    // only the gap on their right, and the last item gets the outer margin on its right. A list
    // with a single item takes the first branch.
    if (position == 0) {
      lp.leftMargin = adapter.rightMargin;
      lp.rightMargin = adapter.leftMargin;
    } else if (position < adapter.getItemCount() - 1) {
      lp.leftMargin = 0;
      lp.rightMargin = adapter.leftMargin;
    } else {
      lp.leftMargin = 0;
      lp.rightMargin = adapter.rightMargin;
    }
  }
}
