/*
 * Wraps a list of Quotes that starts empty and is returned as-is, not copied.
 */
package com.alsara.rocks.dataapi;

import com.alsara.rocks.models.Quotes;

import java.util.ArrayList;
import java.util.List;

public class QuotesApi {
    private List<Quotes> quotes = new ArrayList<>();

    public List<Quotes> getQuotes() {
        return quotes;
    }
}
