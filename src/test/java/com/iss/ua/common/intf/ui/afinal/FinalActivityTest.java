/*
 * Checks that FinalActivity's setContentView fills @ViewInject fields with the views of the given
 * ids and wires the click attribute to the named method. The inner activity builds its layout in
 * code with fixed ids and keeps its own references to the views. The test can then compare those
 * references with the injected fields by identity.
 */
package com.iss.ua.common.intf.ui.afinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {

    public static class ScreenActivity extends FinalActivity {
        /**
         * Ids assigned by hand with setId rather than resource ids; they only have to match
         * between the annotations and the views.
         */
        static final int TITLE_ID = 0x0b000001;
        static final int BUTTON_ID = 0x0b000002;

        @ViewInject(id = TITLE_ID)
        private TextView title;
        /**
         * click names a public method taking a View; tapping the injected button must call onOk
         * with that button.
         */
        @ViewInject(id = BUTTON_ID, click = "onOk")
        private Button okButton;
        TextView titleView;
        Button buttonView;
        View clicked;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            titleView = new TextView(this);
            titleView.setId(TITLE_ID);
            buttonView = new Button(this);
            buttonView.setId(BUTTON_ID);
            root.addView(titleView);
            root.addView(buttonView);
            // The views must carry their ids and be inside root before this call, because the
            // injected fields are expected to hold exactly these views.
            setContentView(root);
        }

        public void onOk(View view) {
            clicked = view;
        }
    }

    @Test
    public void setContentViewBindsFieldsAndClickHandlers() {
        // setup() runs onCreate, and with it the injection.
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();

        assertSame(activity.titleView, activity.title);
        assertSame(activity.buttonView, activity.okButton);
        // The click goes through the listener the injection installed, which stores the view in
        // clicked.
        activity.okButton.performClick();
        assertEquals(activity.buttonView, activity.clicked);
    }
}
