/*
 * Reports a 240 by 240 frame and three supported widget types. It records watch-face indexes in a
 * list that add, delete-by-index and delete-all edit and getCurrentList reads. Picture paths,
 * guids and widget configs are accepted but not kept, and every call answers through
 * Delay.oneSecond.
 */
package com.ralledex.wearable.fake.universal;

import android.graphics.Point;

import com.google.common.collect.ImmutableList;
import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.ICustomWatchFaceProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.List;

public class CustomWatchFaceProtocol implements ICustomWatchFaceProtocol {
    /**
     * Indexes of the added faces, in the order they were added.
     */
    private final List<Integer> list = new ArrayList<>();

    @Override
    public Point getFrameSize() {
        return new Point(240, 240);
    }

    @Override
    public List<WidgetType> getSupportedWidget() {
        return ImmutableList.of(WidgetType.BATTERY, WidgetType.CALORIE, WidgetType.TIME);
    }

    @Override
    public void setCustomWatchFace(String picPath, List<WidgetConfig> widgets, SetResultCallback callback) {
        Delay.oneSecond(callback::onSuccess);
    }

    @Override
    public void addCustomWatchFace(String picPath, String guid, List<WidgetConfig> widgets, int index, SetResultCallback callback) {
        // Only the index is kept, and adding the same index twice stores it twice.
        Delay.oneSecond(() -> {
            list.add(index);
            callback.onSuccess();
        });
    }

    @Override
    public void deleteCustomWatchFace(String guid, SetResultCallback callback) {
        // Deleting by guid leaves the index list unchanged.
        Delay.oneSecond(callback::onSuccess);
    }

    @Override
    public void deleteCustomWatchFaceByIndex(int index, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            // Boxing selects remove(Object), which drops the first matching value, whereas
            // remove(int) would remove by position. For [5, 2], deleting index 2 leaves [5], while
            // remove(2) would throw.
            list.remove(Integer.valueOf(index));
            callback.onSuccess();
        });
    }

    @Override
    public void deleteAllCustomWatchFace(SetResultCallback callback) {
        Delay.oneSecond(() -> {
            list.clear();
            callback.onSuccess();
        });
    }

    @Override
    public void getCurrentList(GetResultCallback<List<Integer>> callback) {
        // Hands out a copy, so callers cannot change the stored list.
        Delay.oneSecond(() -> callback.onSuccess(new ArrayList<>(list)));
    }
}
