/*
 * Gives ObjectBox the database ID of a HomeConfigInfo object by returning its getId() value.
 */
package caldaren.vilo.im.tietiedatamodule.db.bean;

final class HomeConfigInfoIdGetter implements io.objectbox.internal.IdGetter<HomeConfigInfo> {

    @Override
    public long getId(HomeConfigInfo object) {
        return object.getId();
    }
}
