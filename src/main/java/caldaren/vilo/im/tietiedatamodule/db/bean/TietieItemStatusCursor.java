/*
 * Writes TietieItemStatus objects into ObjectBox. put hands each field to the native collect call
 * under the property IDs read from TietieItemStatus_, then writes the returned ID back into
 * itemId.
 */
package caldaren.vilo.im.tietiedatamodule.db.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class TietieItemStatusCursor extends Cursor<TietieItemStatus> {
    private static final TietieItemStatusIdGetter idGetter = TietieItemStatus_.__ID_GETTER;

    /**
     * Property IDs are resolved once at class load from the entity metadata and reused by every
     * put.
     */
    private final static int downStatusId = TietieItemStatus_.mDownStatus.id;
    private final static int saveAssetId = TietieItemStatus_.isSaveAsset.id;
    private final static int expiredId = TietieItemStatus_.mExpired.id;
    private final static int deleteId = TietieItemStatus_.mDelete.id;
    private final static int downloadProgressId = TietieItemStatus_.mDownloadProgress.id;
    private final static int downLoadSeqId = TietieItemStatus_.mDownLoadSeq.id;
    private final static int itemContenId = TietieItemStatus_.itemConten.id;
    private final static int groupIdPropId = TietieItemStatus_.groupId.id;

    public TietieItemStatusCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TietieItemStatus_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(TietieItemStatus entity) {
        return idGetter.getId(entity);
    }

    /**
     * @return The ID of the modified object. Might change if a unique ID has been assigned to the object and inserted.
     */
    @Override
    public final long put(TietieItemStatus entity) {
        // Stores itemConten as cached. It is not regenerated here, so callers must generate the
        // JSON first if they want the current snapshot saved.
        String itemConten = entity.getItemConten();
        // A null string passes property ID 0, so that string slot is skipped.
        int itemContenPropId = itemConten != null ? itemContenId : 0;

        // Slots with property ID 0 are unused. mDelete is stored as 1 or 0. The returned ID is
        // assigned to entity.itemId and returned.
        long __assignedId = entity.itemId = collect313311(cursor, entity.itemId, 3, itemContenPropId, itemConten, 0, null, 0, null,
                0, null,
                downLoadSeqId, entity.mDownLoadSeq,
                downStatusId, entity.mDownStatus,
                saveAssetId, entity.isSaveAsset,
                expiredId, entity.mExpired,
                groupIdPropId, entity.groupId,
                deleteId, (entity.mDelete) ? 1 : 0,
                downloadProgressId, entity.mDownloadProgress,
                0, 0.0
        );

        return __assignedId;
    }
}
