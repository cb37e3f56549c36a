/*
 * An ObjectBox entity keyed by itemId that holds one item's group and its status values:
 * mDownStatus, progress, expiry, the delete flag and a sequence number. The same state also
 * round-trips through a JSON string in itemConten. getItemContenForDB and generateJsonContent
 * serialize the whole object into that field with Gson. setItemContenForDB parses such a string
 * and copies its status fields back. Equality and hashing use itemId alone.
 */
package caldaren.vilo.im.tietiedatamodule.db.bean;

import android.support.annotation.Keep;

import caldaren.vilo.im.tietiedatamodule.filter.TietieJsonParser;

import io.objectbox.annotation.Entity;

import re.vilo.framework.logging.Logger;

@Entity
@Keep
public class TietieItemStatus extends TietieBaseBean {

    private static final String TAG = "TietieItemStatus";

    public long itemId;

    public int groupId;

    /**
     * Defaults to 2, and isStatusOK counts only the value 1 as OK.
     */
    public int mDownStatus = 2;


    public long getItemId() {
        return itemId;
    }

    /**
     * The int overload widens to long, so callers can pass either type.
     */
    public void setItemId(int itemId) {
        this.itemId = itemId;
    }


    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public int isSaveAsset = 1;
    /**
     * Expiry in seconds since the epoch. Zero or a negative value means the item never expires in
     * isExpired.
     */
    public int mExpired;

    public void setGroupID(int group_id) {
        this.groupId = group_id;
    }

    public int getGroupID() {
        return this.groupId;
    }

    public float mDownloadProgress;

    public boolean mDelete;

    public long mDownLoadSeq;

    // JSON snapshot of this status as stored in the database
    @re.vilo.framework.serialization.ExcludeField
    private String itemConten = "";

    public TietieItemStatus() {
    }

    public TietieItemStatus(final int _group_id, final int _item_id) {
        this.groupId = _group_id;
        this.itemId = _item_id;
    }

    public String getItemConten() {

        return itemConten;
    }

    public String getItemContenForDB() {

        // Rebuilds the JSON from the current fields and caches it in itemConten before returning
        // it. The cursor's put stores only this cached string.
        itemConten = TietieJsonParser.getInstance().getGson().toJson(this);

        return itemConten;
    }

    /**
     * Returns the cached string as it is. It is stale if any field changed since the last
     * generation.
     */
    public String getItemContenForDBWithoutGenerateJson() {

        return itemConten;
    }

    public void generateJsonContent() {

        itemConten = TietieJsonParser.getInstance().getGson().toJson(this);
    }

    public void setItemContenForDB(String _itemConten) {
        // The raw string is kept even if parsing throws. Exceptions are logged, not rethrown.
        try {
            this.itemConten = _itemConten;

            TietieItemStatus item_status = TietieJsonParser.getInstance().getGson().fromJson(itemConten, TietieItemStatus.class);

            // A null parse result, for example from an empty string, leaves every field unchanged.
            // groupId and itemId are never taken from the JSON, so the row's own key and group are
            // kept.
            if (item_status != null) {
                mDownStatus = item_status.mDownStatus;
                isSaveAsset = item_status.isSaveAsset;
                mExpired = item_status.mExpired;
                mDelete = item_status.mDelete;
                mDownloadProgress = item_status.mDownloadProgress;
                mDownLoadSeq = item_status.mDownLoadSeq;
            }
        } catch (Exception e) {
            Logger.catchException(TAG, e);
        }
    }

    public void setItemConten(String item) {
        this.itemConten = item;
    }

    public boolean isStatusOK() {
        return mDownStatus == 1;
    }

    public boolean isDelete() {
        // True when the item is flagged deleted or isExpired reports it as expired.
        return mDelete || isExpired();
    }

    public boolean isExpired() {
        // The 1000L forces long arithmetic, so large second values don't overflow int. For
        // example, mExpired = 1700000000 becomes 1700000000000 ms before the comparison.
        if (mExpired > 0 && System.currentTimeMillis() > mExpired * 1000L) {
            Logger.catchVerbose(TAG,
                    "tietie item " + getItemId() + "'s expire is " + mExpired + " is 过期, so 从内存中移除item!");
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return "TietieItemStatus{ " +
                " mGroupId=" + groupId +
                ", mItemId=" + itemId +
                ", mDownStatus=" + mDownStatus +
                ", mDownloadProgress=" + mDownloadProgress +
                ", mExpired=" + mExpired +
                ", mDelete=" + mDelete +
                ", isSaveAsset=" + isSaveAsset +
                ", mItemConten='" + itemConten +
                ", mDownLoadSeq=" + mDownLoadSeq +
                '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The exact class check means a subclass instance never equals a TietieItemStatus.
        if (getClass() != obj.getClass()) {
            return false;
        }
        TietieItemStatus other = (TietieItemStatus) obj;
        if (itemId != other.itemId) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Truncates the long ID to int. This stays consistent with equals, because equal IDs give
        // equal hashes.
        return (int) itemId;
    }

    /**
     * Copies the ID, status, cached JSON, save flag, expiry and sequence. groupId, mDelete and
     * mDownloadProgress keep their current values.
     */
    public void valueCopy(TietieItemStatus other) {
        mDownStatus = other.mDownStatus;
        itemConten = other.itemConten;
        isSaveAsset = other.isSaveAsset;
        itemId = other.itemId;
        mExpired = other.mExpired;
        mDownLoadSeq = other.mDownLoadSeq;
    }
}
