package listener;

import com.mibetro.midrive.base.map.model.PoiEntity;

import java.util.List;

/**
 * Receives the places a search found, or its error code, with the tag of the search.
 */
public interface PoiCallback {
    void onSuccess(String tag, List<PoiEntity> pois);

    void onError(String tag, int code);
}
