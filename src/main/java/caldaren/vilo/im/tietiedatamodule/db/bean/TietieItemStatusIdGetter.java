/*
 * Gives ObjectBox the ID of a TietieItemStatus by reading its itemId field.
 */
package caldaren.vilo.im.tietiedatamodule.db.bean;

final class TietieItemStatusIdGetter implements io.objectbox.internal.IdGetter<TietieItemStatus> {

    @Override
    public long getId(TietieItemStatus object) {
        return object.itemId;
    }
}
