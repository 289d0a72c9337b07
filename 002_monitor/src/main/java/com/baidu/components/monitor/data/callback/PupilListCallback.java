/*
 * Callback interface that hands its implementer a List of Pupil objects.
 */
package com.baidu.components.monitor.data.callback;

import com.baidu.components.monitor.model.Pupil;

import java.util.List;

public interface PupilListCallback {
    void onPupils(List<Pupil> pupilList);
}
