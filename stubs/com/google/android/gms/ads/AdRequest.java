/*
 * Stand-in for the ads SDK's AdRequest (play-services-ads of this API is not served here): it
 * only carries the keywords that the app sets; with no ad served, test devices change nothing.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    private final List<String> mKeywords;

    private AdRequest(List<String> keywords) {
        mKeywords = keywords;
    }

    public List<String> getKeywords() {
        return mKeywords;
    }

    public static class Builder {
        private final List<String> mKeywords = new ArrayList<>();

        public Builder addKeyword(String keyword) {
            mKeywords.add(keyword);
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<>(mKeywords));
        }
    }
}
