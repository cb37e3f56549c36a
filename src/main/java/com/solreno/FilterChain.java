/*
 * Holds a linear pipeline: a head filter, an ordered list of targets and a final FrameOutput.
 * Every change runs on the shared queue and then calls updateChain, which rewires head → each
 * target → output. A head or output that is replaced is destroyed after the rewiring. Targets stay
 * in the list for the life of the chain.
 */
package com.solreno;

import com.solreno.filter.Filter;

import java.util.Vector;

public class FilterChain {
    /**
     * Order matters here: each target feeds the next one.
     */
    private Vector<Target> targets = new Vector<Target>();
    private Filter head;
    private FrameOutput output;

    public FilterChain(Filter head, FrameOutput output) {
        this.head = head;
        this.output = output;
    }

    public FilterChain() {
        this(null, null);
    }

    public void addTarget(Target target) {
        if (target == null) {
            return;
        }
        // Added on the shared queue, where updateChain walks the targets.
        DispatchQueue.runOnSharedQueueAsync(() -> {
            targets.add(target);
            updateChain();
        });
    }

    public void setFirstFilter(Filter filter) {
        DispatchQueue.runOnSharedQueueAsync(() -> {
            // Setting the same filter again returns early, so the filter in use is not destroyed.
            if (head == filter) {
                return;
            }
            Filter old = head;

            head = filter;
            updateChain();

            // The old head is destroyed only after the chain has been relinked to the new one.
            if (old != null)
                old.destroy();
        });
    }

    public void setOutput(FrameOutput output) {
        DispatchQueue.runOnSharedQueueAsync(() -> {
            if (FilterChain.this.output == output) {
                return;
            }
            FrameOutput old = FilterChain.this.output;

            FilterChain.this.output = output;
            updateChain();

            if (old != null)
                old.destroy();
        });
    }

    /**
     * For example, with head H, targets [A, B] and output O: H resets and gets A as its target, A
     * resets and gets B, then B resets and gets O. With a null head, the first target feeds the
     * next one but nothing feeds it.
     */
    private void updateChain() {
        DispatchQueue.runOnSharedQueueAsync(() -> {
            Filter input = head;
            for (Target target : targets) {
                if (input != null) {
                    input.reset();
                    input.addTarget(target);
                }
                input = target;
            }
            // With no head and no targets, the output is left unattached.
            if (input != null) {
                input.reset();

                if (output != null)
                    input.setOutput(output);
            }
        });
    }

    /**
     * Detaches every link; the next change of head, target or output wires the chain again.
     */
    public void reset() {
        DispatchQueue.runOnSharedQueueAsync(() -> {
            if (head != null) {
                head.reset();
            }
            for (Target target : targets) {
                target.reset();
            }
        });
    }

    /**
     * Tears down the head, each target and the output, but leaves the references in place.
     */
    public void destroy() {
        DispatchQueue.runOnSharedQueueAsync(() -> {
            if (head != null) {
                head.destroy();
            }
            for (Target tgt : targets) {
                tgt.destroy();
            }
            if (output != null) {
                output.destroy();
            }
        });
    }
}
