/*
 * Wraps the Box of TietieGroup entities with bulk put, clear, count, read-all and removal by
 * primary key. With a null box, each method does nothing or returns 0 or an empty list.
 */
package caldaren.vilo.im.tietiedatamodule.objectbox.dao;

import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

public class TietieGroupDao extends BaseDao {

    Box<TietieGroup> box;
    public TietieGroupDao(Box<TietieGroup> box){
        this.box=box;
    }

    public void putAll(List<TietieGroup> items){
        if(box!=null){
            box.put(items);
        }

    }


    public void clear(){
        if(box!=null){
            box.removeAll();
        }

    }


    public long count(){
        if(box!=null){
            return  box.count();
        }
        return  0;
    }


    /**
     * Every string is parsed with Long.valueOf before any removal, so a single non-numeric or null
     * id throws NumberFormatException and nothing is deleted.
     */
    public void removeByStringIds(List<String> ids){
        List<Long> longIds=new ArrayList<>();
        for(String id:ids){
            longIds.add(Long.valueOf(id));
        }
        removeByIds(longIds);
    }
    public void removeByIds(List<Long> ids){
        if(box!=null){
            box.removeByKeys(ids);
        }
    }


    public List<TietieGroup> getAll(){
        if(box!=null){
            return  box.getAll();
        }
        return new ArrayList<>();
    }



}
