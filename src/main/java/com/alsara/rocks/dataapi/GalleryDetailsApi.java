/*
 * Gson target for one gallery entry: its event details and the list of images under it.
 */
package com.alsara.rocks.dataapi;

import com.google.gson.annotations.SerializedName;
import com.alsara.rocks.models.EventDetails;
import com.alsara.rocks.models.ImageDetails;

import java.util.ArrayList;
import java.util.List;

public class GalleryDetailsApi {
    @SerializedName("Event Details")
    private EventDetails eventDetails;

    /**
     * Only this annotation links the spaced key; when the key is absent the list stays empty
     * rather than null.
     */
    @SerializedName("Image Details")
    private List<ImageDetails> imageDetailsList = new ArrayList<>();

    public EventDetails getEventDetails() {
        return eventDetails;
    }

    public List<ImageDetails> getImageDetailsList() {
        return imageDetailsList;
    }
}
