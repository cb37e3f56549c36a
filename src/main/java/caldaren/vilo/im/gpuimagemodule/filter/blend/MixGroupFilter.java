/*
 * Mixes a source filter's output with the unfiltered input through a MixBlendFilter. Both paths
 * pass through FrameBackupFilters, so a new mix value can be shown at once by replaying the last
 * frames. The group input enters both the primary backup and the source, and the source feeds the
 * secondary backup. The secondary backup feeds mix input 0 and the primary backup feeds mix input
 * 1.
 */
package caldaren.vilo.im.gpuimagemodule.filter.blend;

import com.solreno.FilterGroup;
import com.solreno.Target;
import com.solreno.filters.MixBlendFilter;

import java.util.Vector;

import re.vilo.framework.logging.Logger;

public class MixGroupFilter extends FilterGroup {
    protected static final String logTag = "c";

    private MixBlendFilter mixFilter;
    private FrameBackupFilter primaryBackup;    //unfiltered input
    private FrameBackupFilter secondaryBackup;  //output of the source filter


    private Target sourceFilter = null;

    public MixGroupFilter(Target source) {
        initFilters(source);
    }

    private void initFilters(Target source) {
        sourceFilter = source;
        addFilter(sourceFilter);

        primaryBackup = new FrameBackupFilter();
        addFilter(primaryBackup);

        secondaryBackup = new FrameBackupFilter();
        addFilter(secondaryBackup);

        mixFilter = new MixBlendFilter();
        addFilter(mixFilter);

        initialFilters = new Vector<>(2);
        initialFilters.add(primaryBackup);
        initialFilters.add(sourceFilter);

        sourceFilter.addTarget(secondaryBackup);
        secondaryBackup.addTarget(mixFilter, 0);
        primaryBackup.addTarget(mixFilter, 1);

        terminalFilter = mixFilter;
    }

    public void setMix(float mix) {
        setMixAndUpdate(mix, false);
    }

    public void setMixAndUpdate(float mix, boolean isUpdate) {
        // The value is inverted before it reaches the blend; for example, setMix(0.3) passes 0.7.
        mixFilter.setMix(1.0f - mix);
        Logger.catchInfo(logTag, "mix=" + mix + " update=" + isUpdate);
        // With isUpdate, both backups resend their last frame, so the blend redraws with the new
        // value without waiting for new input.
        if (isUpdate) {
            primaryBackup.resendBackup();
            secondaryBackup.resendBackup();
        }
    }

    public Target getSourceFilter() {
        return sourceFilter;
    }

    @Override
    public void onDestroy() {
        // Destroys the source and both backups.
        sourceFilter.onDestroy();
        primaryBackup.onDestroy();
        secondaryBackup.onDestroy();
    }
}
