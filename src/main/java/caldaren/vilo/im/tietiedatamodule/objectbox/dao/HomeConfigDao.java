/*
 * Thin wrapper over the Box of HomeConfigInfo entities that ObjectBoxManager hands in. It offers
 * bulk put, remove-all and read-all. With a null box, each write does nothing and a read returns
 * an empty list.
 */
package caldaren.vilo.im.tietiedatamodule.objectbox.dao;

import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.ArrayList;
import java.util.List;

public class HomeConfigDao extends BaseDao {

    Box<HomeConfigInfo> box;
    public HomeConfigDao(Box<HomeConfigInfo> box){
        this.box=box;
    }

    public void putAll(List<HomeConfigInfo> items){
        if(box!=null){
            box.put(items);
        }

    }


    public void clear(){
        if(box!=null){
            box.removeAll();
        }

    }

    public List<HomeConfigInfo> getAll(){
        if(box!=null){
            return  box.getAll();
        }
        return new ArrayList<>();
    }

    /**
     * Calls BoxStore's static unaligned-memory test and never touches this DAO's box.
     */
    public void checkUnalignedMemoryAccess(){
        BoxStore.testUnalignedMemoryAccess();

    }
}
