/*
 * Gson target for a gallery response: one Index plus a list of MatchDetails.
 */
package com.alsara.rocks.dataapi;

import com.google.gson.annotations.SerializedName;
import com.alsara.rocks.models.Index;
import com.alsara.rocks.models.MatchDetails;

import java.util.ArrayList;
import java.util.List;

public class GalleryApi {
    private Index Index;

    /**
     * Binds a JSON key that contains a space; an absent key leaves the initial empty list in
     * place, not null.
     */
    @SerializedName("Match Details")
    private List<MatchDetails> matchDetailsList = new ArrayList<>();

    public Index getIndex() {
        return Index;
    }

    public List<MatchDetails> getMatchDetailsList() {
        return matchDetailsList;
    }
}
