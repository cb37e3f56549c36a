/*
 * Data access for TietieItemStatus entities: single and bulk put, clear, count, read-all, a query
 * by groupId, and deletion by id or by group id. The String-id methods convert with Long.valueOf
 * first, so parsing finishes, or throws, before any removal. With a null box, writes do nothing
 * and reads give 0 or an empty list, except getByGroupId, which returns null.
 */
package caldaren.vilo.im.tietiedatamodule.objectbox.dao;

import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus_;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

public class TietieItemStatusDao extends BaseDao {

    Box<TietieItemStatus> box;
    public TietieItemStatusDao(Box<TietieItemStatus> box){
        this.box=box;
    }

    public void putAll(List<TietieItemStatus> items){
        if(box!=null){
            box.put(items);
        }

    }

    public void put(TietieItemStatus items){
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
    public void removeByIds(List<Long> ids){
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
     * Runs one groupId query per id and then one remove call per match. For example, ids [2, 5],
     * where group 2 holds three statuses, remove those three one by one before group 5 is queried.
     */
    public void removeByGroupIds(List<Long> ids){
        if(box!=null){
            for(Long id:ids){

                List<TietieItemStatus> list=box.query().equal(TietieItemStatus_.groupId,id).build().find();
                for(TietieItemStatus item:list){
                    box.remove(item);
                }
            }
        }
    }


    public List<TietieItemStatus> getAll(){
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


    /**
     * Callers must handle null here: a missing box gives null, not an empty list as getAll does.
     */
    public List<TietieItemStatus> getByGroupId(long groupId){
        if(box!=null){
            return box.query().equal(TietieItemStatus_.groupId,groupId).build().find();
        }
        return null;
    }
}
