/*
 * Wraps the Box of StatisticItem records with single put, removal by the item's id, count, and a
 * read of the first stored item. With a null box, writes do nothing, count returns 0 and findFirst
 * returns null.
 */
package caldaren.vilo.im.tietiedatamodule.objectbox.dao;

import caldaren.vilo.im.statisticsmodule.db.StatisticItem;

import io.objectbox.Box;

import java.util.List;

public class StatisticDao extends BaseDao {

    Box<StatisticItem> box;
    public StatisticDao(Box<StatisticItem> box){
        this.box=box;
    }

    public void put(StatisticItem item){
        if(box!=null){
            box.put(item);
        }

    }

    public void remove(StatisticItem item){
        if(box!=null){
            box.remove(item.getId());
        }

    }

    public long count(){
        if(box!=null){
            return  box.count();
        }
        return  0;
    }


    /**
     * Loads every item and takes the id of element 0, then reads that entity again by id. An empty
     * box yields null, as does a null box.
     */
    public StatisticItem findFirst(){
        if(box!=null){
            List<StatisticItem> list=box.getAll();
            if(list.size()>0){
                return  box.get(list.get(0).getId());

            }
            return  null;
        }
        return  null;
    }
}
