/*
 * Builds an ad request from a string-array resource of keywords and loads it into a given AdView.
 * Only the Context is kept, to resolve that resource.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.util;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdvertisementManager {
    private Context mContext;

    public AdvertisementManager(Context context) {
        mContext = context;
    }

    /**
     * keywordsForAdvertisement is the resource id of a string array, not a count; each entry of
     * the array becomes one keyword.
     */
    public void apply(AdView adView, int keywordsForAdvertisement) {
        AdRequest.Builder builder = new AdRequest.Builder();

        String[] keywordsForAdvertisements = mContext.getResources().getStringArray(keywordsForAdvertisement);
        for (String keyword : keywordsForAdvertisements) {
            builder.addKeyword(keyword);
        }

        // Requests made from an emulator are marked as coming from a test device.
        builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);

        adView.loadAd(builder.build());
    }
}
