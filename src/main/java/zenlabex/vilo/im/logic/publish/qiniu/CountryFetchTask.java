/*
 * Background job that asks the server for the client's country and stores the result in
 * QiniuServerHelper.countryCode, which QiniuServerHelper.getCountryCode schedules and then reads
 * on a later call.
 */
package zenlabex.vilo.im.logic.publish.qiniu;

import com.vallaria.protocol.IntStrStrMessage;

import re.vilo.framework.utils.ui.job.Job;

final class CountryFetchTask extends Job {
    @Override
    protected void doWork() {
        CountryFetcher fetcher = new CountryFetcher<>();
        fetcher.sendRequest();
        BaseAckWrap accessorWrap = fetcher.fetchCountry();
        if (accessorWrap.isAvailable()) {
            String countryName = ((IntStrStrMessage) accessorWrap.ack).getFirstString();
            if (countryName.equalsIgnoreCase("CN")) {
                QiniuServerHelper.countryCode = 1;
            } else {
                QiniuServerHelper.countryCode = 0;
            }
            return;
        }
        // A failed request stores -2 again, so the next getCountryCode call schedules a fresh
        // fetch.
        QiniuServerHelper.countryCode = -2;
    }
}
