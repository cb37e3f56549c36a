/*
 * Gives ObjectBox the database ID of a TieTieItem2 object, taken from its getItem_id() value.
 */
package caldaren.vilo.im.tietiedatamodule.db.bean;

final class TieTieItem2IdGetter implements io.objectbox.internal.IdGetter<TieTieItem2> {

    @Override
    public long getId(TieTieItem2 object) {
        return object.getItem_id();
    }
}
