/*
 * An event object that carries one TieTieItem2; the item stays null until setItem stores one.
 */
package zenlabex.vilo.im.module.edit.item;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import re.vilo.framework.event.BaseEvent;

public class TieTieItemHolder extends BaseEvent {

    private TieTieItem2 item;


    public TieTieItem2 getItem() {
        return item;
    }

    public void setItem(TieTieItem2 item) {
        this.item = item;
    }

}
