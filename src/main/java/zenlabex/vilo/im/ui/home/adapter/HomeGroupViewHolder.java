/*
 * Holds and fills one home group card. bind shows a red-dot count of reminder items for the
 * config's sticker type, tints the name's background and loads the cover image. It also attaches
 * fresh click and touch listeners bound to that config. The holder keeps its adapter so those
 * listeners can read clickable, the selection listener and the RecyclerView.
 */
package zenlabex.vilo.im.ui.home.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import caldaren.vilo.im.editmodule.sticker.RoundCornerImageView20;
import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;
import caldaren.vilo.im.tietiedatamodule.filter.ReminderManager;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;

import java.util.ArrayList;

import zenlabex.vilo.im.R;

import re.vilo.framework.logging.Logger;

public class HomeGroupViewHolder extends RecyclerView.ViewHolder {
    final HomeListAdapter adapter;

    private RoundCornerImageView20 topImage;
    private  TextView name,redDot;
    /**
     * Package-visible so GroupTouchListener can hide it.
     */
    ImageView maskView;

    public HomeGroupViewHolder(HomeListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        topImage=(RoundCornerImageView20)itemView.findViewById(R.id.top_image);
        name=(TextView)itemView.findViewById(R.id.name);
        maskView=(ImageView)itemView.findViewById(R.id.mask_view);
        redDot=(TextView)itemView.findViewById(R.id.red);

    }

    public void bind(HomeConfigInfo data) {
        if (data == null) {
            return;
        }

        // The dot shows the item count, so three reminder ids give "3"; a null or empty list hides
        // it.
        ArrayList<?> items=ReminderManager.getInstance().getItemIds(data.getStickerType());
        if(items!=null&&items.size()!=0){
            redDot.setVisibility(View.VISIBLE);
            redDot.setText(""+items.size());
        }else{
            redDot.setVisibility(View.GONE);
        }


        itemView.setTag(data);


        try{
            // A colour string that Color.parseColor rejects is logged, and the existing background
            // colour stays.
            setBackgroundColor(name,Color.parseColor(data.getBackgroundColor()));
        }catch(Exception ex){
            Logger.catchError("HomeMenuListAdapter","group_color_error=="+data.getBackgroundColor());
        }

        ReImageLoader.getInstance().displayImage(TietieFileSystem.getHomeConfigFile(data.getImgUrl()),topImage, null, true, true, null);
        name.setText(data.getLocalizedName());
        maskView.setVisibility(View.GONE);

        // New listeners are set on every bind so that a recycled view never acts on a stale
        // config.
        itemView.setOnClickListener(new GroupClickListener(this, data));

        itemView.setOnTouchListener(new GroupTouchListener(this));


    }

    private void setBackgroundColor(View view,int color){
        if(view==null){
            return;
        }
        // Only a GradientDrawable background is tinted; any other background is left as it is.
        if(view.getBackground() instanceof GradientDrawable){
            ((GradientDrawable)view.getBackground()).setColor(color);
        }
    }


}
