/*
 * Resolves an anchor's position before the linear solver runs, whenever that position can be fixed
 * from anchors that are already resolved. Each node stores a target node and an offset, and
 * registers itself as a dependent of that target. When a node becomes resolved, didResolve asks
 * each dependent to resolve, so positions spread outward through the dependency graph. Center and
 * match nodes are paired with an opposite node and fix both ends at once, after both targets are
 * resolved. addResolvedValue then writes the results into a LinearSystem as equalities.
 */
package android.support.constraint.solver.widgets;

import android.support.constraint.solver.LinearSystem;
import android.support.constraint.solver.SolverVariable;
import android.support.constraint.solver.widgets.ConstraintAnchor.Type;

import java.util.HashSet;
import java.util.Iterator;

public class ResolutionNode {
    public static final int BARRIER_CONNECTION = 5;
    public static final int CENTER_CONNECTION = 2;
    public static final int CHAIN_CONNECTION = 4;
    public static final int DIRECT_CONNECTION = 1;
    public static final int MATCH_CONNECTION = 3;
    /**
     * A node counts as resolved only when state equals RESOLVED (1). UNRESOLVED and UNCONNECTED
     * are both 0: one applies to state, the other to type.
     */
    public static final int RESOLVED = 1;
    public static final int UNCONNECTED = 0;
    public static final int UNRESOLVED = 0;
    /**
     * Within this class computedValue is only cleared, in reset.
     */
    float computedValue;
    /**
     * Holds the nodes that named this one as their target. Because it is a set, a node added twice
     * is kept once, and the iteration order is unspecified.
     */
    HashSet<ResolutionNode> dependents = new HashSet(4);
    ConstraintAnchor myAnchor;
    float offset;
    /**
     * The paired node for CENTER and MATCH resolution. The sign of oppositeOffset decides which
     * end of the pair this node is.
     */
    private ResolutionNode opposite;
    private float oppositeOffset;
    /**
     * The resolved position is resolvedOffset measured from resolvedTarget's anchor variable, or a
     * fixed value when resolvedTarget is null.
     */
    float resolvedOffset;
    ResolutionNode resolvedTarget;
    int state = 0;
    ResolutionNode target;
    int type = 0;

    public ResolutionNode(ConstraintAnchor anchor) {
        this.myAnchor = anchor;
    }

    public String toString() {
        if (this.state == 1) {
            if (this.resolvedTarget == this) {
                return "[" + this.myAnchor + ", RESOLVED: " + this.resolvedOffset + "]";
            }
            return "[" + this.myAnchor + ", RESOLVED: " + this.resolvedTarget + ":" + this.resolvedOffset + "]";
        }
        return "{ " + this.myAnchor + " UNRESOLVED}";
    }

    /**
     * state is set before any dependent is notified. A dependency cycle that leads back here
     * therefore stops at resolve's early return instead of recursing forever.
     */
    public void didResolve() {
        this.state = 1;
        Iterator it = this.dependents.iterator();
        while (it.hasNext()) {
            ((ResolutionNode) it.next()).resolve();
        }
    }

    /**
     * Marks the node resolved with a target and offset supplied by the caller, then notifies
     * dependents.
     */
    public void resolve(ResolutionNode resolutionNode, float f) {
        this.resolvedTarget = resolutionNode;
        this.resolvedOffset = f;
        didResolve();
    }

    /**
     * Returns at once if the node is already resolved or is a CHAIN node. Otherwise it succeeds
     * only when every node it reads is already resolved, so it can be called again each time an
     * input arrives.
     */
    public void resolve() {
        if (this.state == 1) {
            return;
        }
        if (this.type == 4) {
            return;
        }
        // DIRECT: with no target the node anchors to itself at offset; otherwise it takes the
        // target's base and adds offset. For example, a target resolved at 40 with offset 8 gives
        // 48.
        if (this.type == 1 && (this.target == null || this.target.state == 1)) {
            if (this.target == null) {
                this.resolvedTarget = this;
                this.resolvedOffset = this.offset;
            } else {
                this.resolvedTarget = this.target.resolvedTarget;
                this.resolvedOffset = this.target.resolvedOffset + this.offset;
            }
            didResolve();
        } else if (this.type == 2 && this.target != null && this.target.state == 1 && this.opposite != null
                && this.opposite.target != null && this.opposite.target.state == 1) {
            // The counters are only bumped when a Metrics object is installed.
            if (LinearSystem.getMetrics() != null) {
                LinearSystem.getMetrics().centerConnectionResolved++;
            }
            this.resolvedTarget = this.target.resolvedTarget;
            this.opposite.resolvedTarget = this.opposite.target.resolvedTarget;
            float distance;
            // oppositeOffset > 0 means this node is the far end, so in both branches distance is
            // the far target minus the near target.
            if (this.oppositeOffset > 0.0f) {
                distance = this.target.resolvedOffset - this.opposite.target.resolvedOffset;
            } else {
                distance = this.opposite.target.resolvedOffset - this.target.resolvedOffset;
            }
            // spread is the room left over after the widget's size along this axis, and bias
            // places the widget within that room.
            float spread;
            float bias;
            if (this.myAnchor.mType != Type.LEFT && this.myAnchor.mType != Type.RIGHT) {
                spread = distance - this.myAnchor.mOwner.getHeight();
                bias = this.myAnchor.mOwner.mVerticalBiasPercent;
            } else {
                spread = distance - this.myAnchor.mOwner.getWidth();
                bias = this.myAnchor.mOwner.mHorizontalBiasPercent;
            }
            int margin = this.myAnchor.getMargin();
            int oppositeMargin = this.opposite.myAnchor.getMargin();
            // both sides point at the same anchor: center without margins
            if (this.myAnchor.getTarget() == this.opposite.myAnchor.getTarget()) {
                bias = 0.5f;
                margin = 0;
                oppositeMargin = 0;
            }
            float marginValue = margin;
            float oppositeMarginValue = oppositeMargin;
            // Example with oppositeOffset <= 0: targets at 0 and 200, width 50, margins 10 and 20,
            // bias 0.5. Then distance is 200, spread 150 and freeSpace 120, so this end lands at
            // 0+10+60=70 and the opposite end at 200-20-60=120, which keeps the width of 50
            // between them.
            float freeSpace = spread - marginValue - oppositeMarginValue;
            if (this.oppositeOffset > 0.0f) {
                this.opposite.resolvedOffset = this.opposite.target.resolvedOffset + oppositeMarginValue + freeSpace * bias;
                this.resolvedOffset = this.target.resolvedOffset - marginValue - freeSpace * (1.0f - bias);
            } else {
                this.resolvedOffset = this.target.resolvedOffset + marginValue + freeSpace * bias;
                this.opposite.resolvedOffset = this.opposite.target.resolvedOffset - oppositeMarginValue - freeSpace * (1.0f - bias);
            }
            // Both ends were fixed together, so both notify their dependents.
            didResolve();
            this.opposite.didResolve();
        } else if (this.type == 3 && this.target != null && this.target.state == 1 && this.opposite != null
                && this.opposite.target != null && this.opposite.target.state == 1) {
            if (LinearSystem.getMetrics() != null) {
                LinearSystem.getMetrics().matchConnectionResolved++;
            }
            // MATCH: each end follows its own target plus its own offset, so the widget's size is
            // whatever lies between the two ends.
            this.resolvedTarget = this.target.resolvedTarget;
            this.opposite.resolvedTarget = this.opposite.target.resolvedTarget;
            this.resolvedOffset = this.target.resolvedOffset + this.offset;
            this.opposite.resolvedOffset = this.opposite.target.resolvedOffset + this.opposite.offset;
            didResolve();
            this.opposite.didResolve();
        } else if (this.type == 5) {
            this.myAnchor.mOwner.resolve();
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void addDependent(ResolutionNode resolutionNode) {
        this.dependents.add(resolutionNode);
    }

    /**
     * Clears only the result. target, type, opposite and dependents are kept, so the same graph
     * can be resolved again.
     */
    public void resetResolution() {
        this.state = 0;
        this.resolvedTarget = null;
        this.resolvedOffset = 0.0f;
    }

    /**
     * Clears the links as well as the result, so update or dependsOn must run again before
     * resolving.
     */
    public void reset() {
        this.target = null;
        this.offset = 0.0f;
        this.dependents.clear();
        this.resolvedTarget = null;
        this.resolvedOffset = 0.0f;
        this.computedValue = 0.0f;
        this.opposite = null;
        this.oppositeOffset = 0.0f;
        this.type = 0;
        this.state = 0;
    }

    /**
     * If the two anchors target each other, both nodes become CHAIN and resolve skips them. The
     * margin is negated on RIGHT and BOTTOM, so a margin of 8 gives offset -8. Otherwise the type
     * set earlier is left as it is.
     */
    public void update() {
        ConstraintAnchor target = this.myAnchor.getTarget();
        if (target != null) {
            if (target.getTarget() == this.myAnchor) {
                this.type = 4;
                target.getResolutionNode().type = 4;
            }
            int margin = this.myAnchor.getMargin();
            if (this.myAnchor.mType == Type.RIGHT || this.myAnchor.mType == Type.BOTTOM) {
                margin = -margin;
            }
            dependsOn(target.getResolutionNode(), margin);
        }
    }

    public void useAnchor(ConstraintAnchor constraintAnchor) {
        constraintAnchor.getResolutionNode();
    }

    /**
     * Also sets the type; the two-argument form keeps the current type.
     */
    public void dependsOn(int i, ResolutionNode resolutionNode, int i2) {
        this.type = i;
        this.target = resolutionNode;
        this.offset = (float) i2;
        this.target.addDependent(this);
    }

    public void dependsOn(ResolutionNode resolutionNode, int i) {
        this.target = resolutionNode;
        this.offset = (float) i;
        this.target.addDependent(this);
    }

    public void setOpposite(ResolutionNode resolutionNode, float f) {
        this.opposite = resolutionNode;
        this.oppositeOffset = f;
    }

    /**
     * The offset is truncated to int, so 12.7 becomes 12. Strength 6 is passed with the relative
     * equality.
     */
    void addResolvedValue(LinearSystem linearSystem) {
        SolverVariable solverVariable = this.myAnchor.getSolverVariable();
        if (this.resolvedTarget == null) {
            linearSystem.addEquality(solverVariable, (int) this.resolvedOffset);
        } else {
            linearSystem.addEquality(solverVariable, linearSystem.createObjectVariable(this.resolvedTarget.myAnchor), (int) this.resolvedOffset, 6);
        }
    }

    /**
     * Any value outside 1..5 reads as UNCONNECTED.
     */
    String sType(int i) {
        if (i == 1) {
            return "DIRECT";
        }
        if (i == 2) {
            return "CENTER";
        }
        if (i == 3) {
            return "MATCH";
        }
        if (i == 4) {
            return "CHAIN";
        }
        return i == 5 ? "BARRIER" : "UNCONNECTED";
    }
}
