package com.solreno;

import com.solreno.geometry.ImageSize;

import java.util.Vector;

/**
 * Several filters wired as one: frames go to the initial filters, and the terminal filter's
 * targets are the group's targets.
 */
public class FilterGroup extends Target {
    protected Vector<Target> filters = new Vector<Target>();
    public Vector<Target> initialFilters = new Vector<Target>();
    public Target terminalFilter;

    /**
     * Only adds to filters. initialFilters and terminalFilter must be set on their own.
     */
    public void addFilter(Target filter) {
        // Null and repeated filters are skipped, so destroy reaches each filter once.
        if (filter != null && !filters.contains(filter)) {
            filters.add(filter);
        }
    }

    public Target getFilter(int index) {
        return filters.get(index);
    }

    public int getFilterCount() {
        return filters.size();
    }

    @Override
    public void addTarget(FrameOutput target, int textureIndex) {
        // Set terminalFilter before adding targets. Without it the call does nothing.
        if (terminalFilter != null) {
            terminalFilter.addTarget(target, textureIndex);
        }
    }

    @Override
    public void removeTarget(FrameOutput target) {
        if (terminalFilter != null) {
            terminalFilter.removeTarget(target);
        }
    }

    @Override
    public void removeAllTargets() {
        if (terminalFilter != null) {
            terminalFilter.removeAllTargets();
        }
    }

    @Override
    public Framebuffer getOutputFramebuffer() {
        // Null while the group has no terminal filter.
        return terminalFilter != null ? terminalFilter.getOutputFramebuffer() : null;
    }

    @Override
    public void setInputFramebuffer(Framebuffer framebuffer, int textureIndex) {
        for (Target filter : initialFilters) {
            filter.setInputFramebuffer(framebuffer, textureIndex);
        }
    }

    @Override
    public void setInputSize(ImageSize size, int textureIndex) {
        for (Target filter : initialFilters) {
            // The frame's extras go with its size: a filter may build on them there (the valley does).
            passFrameInfo(filter);
            filter.setInputSize(size, textureIndex);
        }
    }

    @Override
    public void newFrameReady(double frameTime, int textureIndex) {
        // The callback runs before any initial filter sees the frame.
        if (renderCallback != null) {
            renderCallback.onRender(this, frameTime);
        }
        for (Target filter : initialFilters) {
            passFrameInfo(filter);
            filter.newFrameReady(frameTime, textureIndex);
        }
    }

    public void setInputRotation(GPUImageContext.GPUImageRotationMode rotation, int textureIndex) {
        // Nested groups are followed. Other kinds of Target get no rotation.
        for (Target filter : initialFilters) {
            if (filter instanceof TextureFilter) {
                ((TextureFilter) filter).setInputRotation(rotation, textureIndex);
            } else if (filter instanceof FilterGroup) {
                ((FilterGroup) filter).setInputRotation(rotation, textureIndex);
            }
        }
    }

    /**
     * Forces the processing size of every filter of the group.
     */
    public void forceProcessingAtSize(ImageSize size) {
        // This goes to every filter of the group, not only the initial ones.
        for (Target filter : filters) {
            if (filter instanceof TextureFilter) {
                ((TextureFilter) filter).forceProcessingAtSize(size);
            } else if (filter instanceof FilterGroup) {
                ((FilterGroup) filter).forceProcessingAtSize(size);
            }
        }
    }

    @Override
    public void destroy() {
        // The group's own resources are freed before its filters are destroyed.
        onDestroy();
        for (Target filter : filters) {
            filter.destroy();
        }
    }
}
