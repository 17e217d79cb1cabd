/*
 * Boots the launcher activity under Robolectric and runs the main looper until the business logic
 * leaves its bootstrap state. It then prints that state, the action bar title and a tree of the
 * visible views.
 */
package com.ralvirex.premiumapp3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvirex.premiumapp3.services.BusinessLogic;
import com.ralvirex.premiumapp3.services.ProcessingService;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as Android does, ApplicationInstance and then the launcher activity, and prints
 * what the screen shows. Run by the README's start command.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // setup drives the activity through its lifecycle up to resumed, so the layout is in place
        // before printing.
        final MapViewActivity activity = Robolectric.buildActivity(MapViewActivity.class).setup().get();
        idleUntil(() -> ProcessingService.getInstance().getBusinessLogic().getUIState() != BusinessLogic.UI_STATE.BOOTSTRAP);
        System.out.println("UI state: " + ProcessingService.getInstance().getBusinessLogic().getUIState());
        System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id print none; others print their resource entry name after a #.
        final String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        final String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            // Each level down adds two spaces of indent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
