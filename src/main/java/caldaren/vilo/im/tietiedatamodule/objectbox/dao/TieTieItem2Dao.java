/*
 * Data access for TieTieItem2 entities: bulk put, clear, count, read-all, a query by group_id, and
 * deletion by entity id or by group id. The String-id variants convert each id with Long.valueOf
 * before delegating to the Long-id method, so a bad id throws NumberFormatException before
 * anything is removed. With a null box, writes do nothing and reads return 0 or an empty list.
 */
package caldaren.vilo.im.tietiedatamodule.objectbox.dao;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2_;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

import re.vilo.framework.logging.Logger;

public class TieTieItem2Dao extends BaseDao {


    Box<TieTieItem2> box;


    public TieTieItem2Dao(Box<TieTieItem2> box){
        this.box=box;
    }


    public void putAll(List<TieTieItem2> items){
        if(box!=null){
            box.put(items);
        }

    }


    public void clear(){
        if(box!=null){
            box.removeAll();
        }

    }


    public void removeByStringIds(List<String> ids){
        List<Long> longIds=new ArrayList<>();
        for(String id:ids){
            longIds.add(Long.valueOf(id));
        }
        removeByIds(longIds);
    }
    /**
     * Logs the whole id list at warn level before the removal, even when the box is null.
     */
    public void removeByIds(List<Long> ids){
        Logger.logWarn("jdoe ids--"+ids.toString());
        if(box!=null){
            box.removeByKeys(ids);
        }
    }




    public void removeByGroupIdStrings(List<String> ids){
        List<Long> longIds=new ArrayList<>();
        for(String id:ids){
            longIds.add(Long.valueOf(id));
        }
        removeByGroupIds(longIds);
    }
    /**
     * Runs one group_id query per id and then removes each match in its own call. For example, ids
     * [3, 7] issue two queries, and an id that matches nothing removes nothing.
     */
    public void removeByGroupIds(List<Long> ids){
        if(box!=null){
           for(Long id:ids){

               List<TieTieItem2> list=box.query().equal(TieTieItem2_.group_id,id).build().find();
               for(TieTieItem2 item:list){
                   box.remove(item);
               }
           }
        }
    }


    public List<TieTieItem2> getAll(){
        if(box!=null){
            return  box.getAll();
        }
        return new ArrayList<>();
    }

    public long count(){
        if(box!=null){
            return  box.count();
        }
        return 0;
    }


    public List<TieTieItem2> getByGroupId(long groupId){
        if(box!=null){
            return box.query().equal(TieTieItem2_.group_id,groupId).build().find();
        }
        return new ArrayList<>();
    }
}
