package com.baidu.mapframework.app.mvc;

import android.os.Bundle;

/**
 * A view's state that can be kept in a Bundle and read back.
 */
public interface ViewModel {
    void saveData(Bundle bundle);

    void restoreData(Bundle bundle);
}
