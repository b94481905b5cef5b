package com.elravo.sdk.business.fetchad.ssp;

import com.elravo.sdk.business.adn.adapter.AdAdapter;

import java.util.List;

public final class AdSorter {
    private AdSorter() {
    }

    /** Best first: by price, highest first; equal prices keep their order. */
    public static void sort(List<AdAdapter> ads) {
        ads.sort((a, b) -> Double.compare(b.getPrice(), a.getPrice()));
    }
}
