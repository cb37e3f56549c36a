/*
 * Gives ObjectBox the database ID of a TietieGroup object, taken from its getGroup_id() value.
 */
package caldaren.vilo.im.tietiedatamodule.db.bean;

final class TietieGroupIdGetter implements io.objectbox.internal.IdGetter<TietieGroup> {

    @Override
    public long getId(TietieGroup object) {
        return object.getGroup_id();
    }
}
