/*
 * Drives the home screen by listening on the event bus after register() and pushing results to the
 * HomeView. An EventTietieItemState with a valid group list fills the group list, sets loaded and
 * loads picture ads. After that, each StartGuideEvent only reloads the ads. Each ad's url is
 * parsed to attach a copy of a stored group and a tietie id to that PicModel. Notifications sent
 * through postNotify come back to registered presenters and reach the view.
 */
package zenlabex.vilo.im.ui.home;

import android.text.TextUtils;

import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.filter.TieTieFilterManager;
import caldaren.vilo.im.tietiedatamodule.filter.EventTietieItemShowIcon;
import caldaren.vilo.im.tietiedatamodule.filter.EventTietieItemState;
import caldaren.vilo.im.tietiedatamodule.filter.TietieDownloadManager;
import caldaren.vilo.im.tietiedatamodule.prefs.Prefs;
import caldaren.vilo.im.util.CaldaRenUtil;

import java.util.ArrayList;
import java.util.List;

import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.logic.effects.UpdateRemindController;
import zenlabex.vilo.im.logic.startguide.SplashPageInfo;
import zenlabex.vilo.im.logic.startguide.picdownload.PicModel;
import zenlabex.vilo.im.module.bean.NotifyBean;
import zenlabex.vilo.im.module.notify.NotifyData;
import zenlabex.vilo.im.ui.startguide.event.StartGuideEvent;
import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;

public class HomePresenter {
    private HomeView view;
    private List<TietieGroup> groups;
    private List<List<TietieGroup>> groupLists=new ArrayList<List<TietieGroup>>();
    /**
     * Source of both the group list and the home config list handed out by getConfigs.
     */
    private HomeDataSource configManager=new HomeDataSource();
    private List<PicModel> picModels=new ArrayList<>();
    /**
     * Holds the url of the ad parsed most recently; each loadPicGroup call overwrites it.
     */
    private String url;
    private boolean loaded=false;
    public HomePresenter(HomeView view) {
        this.view = view;
        groups=new ArrayList<>();
    }

    public List<HomeConfigInfo> getConfigs(){
        return configManager.getHomeConfigList();
    }

    /**
     * The onEventMainThread handlers receive events only after this call; unregister stops them.
     */
    public void register(){
        EventBus.register(this);
    }

    public void unregister(){
        EventBus.unregister(this);
    }

    private void loadPicAds(){
        // The list is rebuilt on each load, so models from an earlier load are dropped before the
        // fresh ones are parsed.
        picModels.clear();
        List<PicModel> picAdModels = SplashPageInfo.getHomePicAdModel();
        if (picAdModels != null) {
            picModels.addAll(picAdModels);
        }
        for(PicModel m : picModels){
            loadPicGroup(m);
        }
    }

    private void loadPicGroup(PicModel picModel){
        if(picModel==null){
            return;
        }
        url=picModel.getUrl();
        if(TextUtils.isEmpty(url)){
            return;
        }

        // Both a comma and a colon are needed before any split. For example, "a,b:12,c:34" splits
        // into three items: the second gives group id 12 and the third gives tietie id 34.
        if(!url.contains(",") || !url.contains(":")){
            return;
        }
        String[] items=url.split(",");
        if(items!=null&&items.length>=2){
            if(!TextUtils.isEmpty(items[1])){
                String[] strings=items[1].split(":");
                // The segment must split into exactly two parts with a non-empty second part,
                // which must parse as an int group id. A parse failure or lookup error lands in
                // the catch and is only logged.
                if(strings!=null&&strings.length==2&&!TextUtils.isEmpty(strings[1])){
                    try{
                        TietieGroup tietie_grout=TieDataStore.getInstance().getGroup(Integer.parseInt(strings[1]));
                        if(tietie_grout==null){
                            Logger.catchWarn("HomePresenter","tietie_grout==null");
                            return;
                        }
                        Logger.catchWarn("HomePresenter","tietie_grout_id=="+tietie_grout.getGroup_id()+"tietie_group_name=="+tietie_grout.getGroupName());

                        // The ad image is written onto the copy after copying, so the stored
                        // group keeps its own top image.
                        if(picModel.getmGroup()==null){
                            picModel.setmGroup(new TietieGroup());
                        }
                        picModel.getmGroup().valueDeepCopy(tietie_grout);
                        picModel.getmGroup().setGroup_top_image(picModel.getResource_url());
                    }catch(Exception e){
                        Logger.catchError("homeprensenter1",e.getMessage());
                    }
                }
            }


            // The optional third item carries the tietie id; with a fourth or later item this
            // block is skipped entirely.
            if(items.length==3){
                if(!TextUtils.isEmpty(items[2])){
                    String[] strings=items[2].split(":");
                    if(strings!=null&&strings.length==2&&!TextUtils.isEmpty(strings[1])){
                        try{
                            picModel.setmTietieId(Integer.parseInt(strings[1]));
                        }catch(Exception ex){
                            // an invalid tietie id is ignored
                        }
                    }
                }
            }
        }
    }

    public void refreshHome(){
        NavigationManager.getInstance().showSetting();
    }


    /**
     * Ignored until a group list has been loaded, so ads are not parsed before the first valid
     * EventTietieItemState.
     */
    public void onEventMainThread(StartGuideEvent event) {
        if(!loaded){
            return;
        }
        loadPicAds();
        view.refreshPics();
    }

    public void onEventMainThread(EventTietieItemShowIcon e) {
        Logger.logDebug("devuser onEventMainThread EventFilterTietieUpdate ---eventFilterTietieUpdate.mState  --"+e.state);
        // Only this state is handled. Merged groups whose status string contains "21" go to the
        // update reminder, and the rest count as local.
        if (e.state == 37) {
            List<TietieGroup> localTietieGroups = new ArrayList<TietieGroup>();
            List<TietieGroup> upgradeGroups = new ArrayList<TietieGroup>();
            List<TietieGroup> groups = TieTieFilterManager.getInstance().getMergedGroups();
            for(TietieGroup g : groups){
                if(g.getGroup_status().contains("21")){
                    upgradeGroups.add(g);
                }else{
                    localTietieGroups.add(g);
                }
            }

            // The shop new-icon preference is set only when local groups exist and the event asks
            // for the icon.
            if (localTietieGroups.size() > 0 && e.showUpdateIcon) {
                Prefs.putBoolean("show_shop_new_icon", true);
            }
            if (upgradeGroups.size() > 0) {
                UpdateRemindController.getInstance().addUpdateGroups(upgradeGroups);
                if(CaldaRenUtil.isValid(view)){
                    view.showShopEntry();
                }
            }
        }
    }



    /**
     * On an invalid group list nothing changes and loaded stays false, which keeps StartGuideEvent
     * from refreshing ads.
     */
    public void onEventMainThread(EventTietieItemState eventState) {
        List<TietieGroup> items=configManager.getGroupList();
        if (!CaldaRenUtil.isValid(items)) {
            return;
        }

        // Groups the download manager reports for reminding are queued for update reminders before
        // the list is shown.
        List<TietieGroup> toDownLoadGroups = TietieDownloadManager.getInstance().getRemindGroups();
        if (toDownLoadGroups.size() > 0) {
            UpdateRemindController.getInstance().addUpdateGroups(toDownLoadGroups);
        }

        // Set before ads load, so later StartGuideEvents may refresh them.
        loaded=true;
        // load data to adapters
        groups.clear();
        groups.addAll(items);
        // The presenter's own copy is replaced as a whole, so entries from an earlier event never
        // pile up.
        groupLists.clear();
        view.showGroups(groups);

        loadPicAds();
        view.refreshPics();
    }

    public void onEventMainThread(NotifyData data) {
        if (data != null) {
            view.showNotify(data.getData());
        }
    }

    /**
     * Static so any caller can post. The NotifyData reaches every registered presenter, and even a
     * null data bean is posted and handed on to showNotify.
     */
    public static void postNotify(NotifyBean data) {
        EventBus.post(new NotifyData().setData(data));
    }

}
