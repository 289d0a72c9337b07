/*
 * Callback interface that hands its implementer a List of Pupil objects through onPupilsUpdated.
 */
package com.baidu.components.monitor.data.callback;

import com.baidu.components.monitor.model.Pupil;

import java.util.List;

public interface PupilUpdateCallback {
    void onPupilsUpdated(List<Pupil> pupilList);
}
