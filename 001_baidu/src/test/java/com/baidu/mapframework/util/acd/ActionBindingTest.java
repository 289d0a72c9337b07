package com.baidu.mapframework.util.acd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The map buttons' actions are wired to their views through @Binding. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionBindingTest {
    private static final int ZOOM_IN = 101;
    private static final int ZOOM_OUT = 102;
    private static final int ABSENT = 103;
    private static final int OTHER = 104;

    static class ZoomButtons implements Binder {
        final List<Integer> clicked = new ArrayList<>();
        boolean binded;

        @Binding({@Id(ZOOM_IN), @Id(ZOOM_OUT), @Id(ABSENT)})
        private void onZoomClick(View view) {
            clicked.add(view.getId());
        }

        @Override
        public void onBinded() {
            binded = true;
        }
    }

    private static Button button(LinearLayout root, int id) {
        Button button = new Button(RuntimeEnvironment.getApplication());
        button.setId(id);
        root.addView(button);
        return button;
    }

    @Test
    public void clicksOnBoundViewsReachTheAnnotatedMethod() {
        LinearLayout root = new LinearLayout(RuntimeEnvironment.getApplication());
        Button zoomIn = button(root, ZOOM_IN);
        Button zoomOut = button(root, ZOOM_OUT);
        Button other = button(root, OTHER);
        ZoomButtons action = new ZoomButtons();

        new ActionBinding(action, root).startBinding();

        assertTrue(action.binded);
        zoomOut.performClick();
        zoomIn.performClick();
        assertFalse(other.hasOnClickListeners());
        assertEquals(List.of(ZOOM_OUT, ZOOM_IN), action.clicked);
    }
}
