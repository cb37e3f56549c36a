package re.vilo.framework.network.http.cache;

import re.vilo.framework.network.http.cache.db.CacheDatabase;
import re.vilo.framework.utils.ui.job.Job;

class CacheUpdateJob extends Job {
    final DataCache cache;

    CacheUpdateJob(DataCache cache) {
        super();
        this.cache = cache;
    }

    /**
     * Each collected entry is taken out of the map and then saved again, so the database keeps
     * its last used time. Entries added during the loop may be handled by this run or by the next.
     */
    @Override
    protected void doWork() {
        for (Integer hashCode : cache.entries.keySet()) {
            final CacheEntry updateEntry = cache.entries.remove(hashCode);
            CacheDatabase.getInstance(cache.context).save(updateEntry);
        }
    }
}
