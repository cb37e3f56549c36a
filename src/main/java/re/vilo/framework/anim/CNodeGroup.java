/*
 * Scene node that handles draw, update and touch itself first and then passes each one to its
 * children in list order. Drawing and updating are synchronized on the group. An exception inside
 * a child loop is swallowed and skips the remaining children for that pass. Touch dispatch stops
 * at the first child that consumes the event.
 */
package re.vilo.framework.anim;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import re.vilo.framework.anim.sprite.CNode;

/**
 * 在一个节点内增加N个子节点，不平等的父子关系，只是做一个逻辑树，无坐标计算
 */
public class CNodeGroup extends CNode implements View.OnTouchListener {

    /**
     * Every method treats a null list as having no children.
     */
    private List<CNode> children;

    @Override
    public synchronized void draw(Canvas canvas) {
        super.draw(canvas);
        if (children == null) {
            return;
        }
        try {
            for (CNode node : children) {
                // Null and hidden entries are skipped only when drawing.
                if (node != null && node.isVisible()) {
                    node.draw(canvas);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public synchronized void update(float dt) {
        super.update(dt);
        if (children == null) {
            return;
        }
        try {
            for (CNode node : children) {
                // Hidden children are updated too, so they keep advancing while they are not
                // drawn.
                node.update(dt);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (children == null) {
            return false;
        }
        try {
            for (CNode node : children) {
                // The first child that returns true wins, and later children never see the event.
                if (node.onTouch(v, event)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }
}
