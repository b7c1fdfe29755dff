/*
 * Robolectric tests of the common screen, CommonBaseActivity, and the helpers of
 * BaseProjectActivity: hosting a page named by class or by ARouter path, closing screens by name,
 * select mode, the error page, and the loading, toast and progress dialogs. open() builds an
 * intent with the page extra and a bundle under fragment_param_data, then drives the activity
 * through setup; the pages read that bundle as their arguments. texts and clickText walk a view
 * tree recursively to collect visible texts and to click a labelled view, so the tests need no ids
 * from inside the error page or dialog layouts.
 */
package com.mibetro.midrive.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mibetro.midrive.base.R;
import com.mibetro.midrive.base.ui.BaseProjectActivity;
import com.mibetro.midrive.base.ui.CommonBaseActivity;
import com.mibetro.midrive.base.ui.CommonBaseFragment;
import com.mibetro.midrive.base.ui.helper.SelectModeCallback;
import com.mibetro.midrive.base.ui.view.LoadingDialog;
import com.mibetro.midrive.base.ui.view.LoadingDialog2;
import com.mibetro.midrive.base.ui.view.ToastDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {
    @Rule
    public final AppStatics statics = new AppStatics();

    /**
     * Each test gets a new instance of this class, so this is the Application Robolectric made for
     * that test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** A page other modules open in a CommonBaseActivity. */
    public static class TripPage extends CommonBaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            TextView view = new TextView(inflater.getContext());
            view.setText(getArguments() != null ? getArguments().getString("trip") : null);
            return view;
        }

        @Override
        public String getTitle() {
            return "Trip";
        }
    }

    /**
     * A second page class with no overrides, so finishActivities has two screens to tell apart by
     * page class.
     */
    public static class NoticePage extends CommonBaseFragment {
    }

    /**
     * The extra is either fragment_param_class with a class name or fragment_param_path with a
     * route path; every screen gets the same "trip" data.
     */
    private CommonBaseActivity open(String extra, String value) {
        Bundle data = new Bundle();
        data.putString("trip", "Home to work");
        Intent intent = new Intent(app, CommonBaseActivity.class).putExtra(extra, value).putExtra("fragment_param_data", data);
        // setup() runs the activity through create, start and resume, so its views exist when this
        // returns.
        return Robolectric.buildActivity(CommonBaseActivity.class, intent).setup().get();
    }

    /**
     * The cast assumes the view with this id is a TextView.
     */
    private static String text(BaseProjectActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aScreenHostsThePageGivenByClassOrPath() {
        CommonBaseActivity byClass = open("fragment_param_class", TripPage.class.getName());
        assertEquals("Trip", text(byClass, R.id.title_bar_title));
        // The page's root view is the first child of base_content.
        TextView page = (TextView) ((ViewGroup) byClass.findViewById(R.id.base_content)).getChildAt(0);
        assertEquals("Home to work", page.getText().toString());

        // Registers /trips/page on ARouter as a FRAGMENT route to TripPage, so the screen can
        // resolve the page by its path.
        ARouter.getInstance().addRouteGroup(routes -> routes.put("/trips/page",
                RouteMeta.build(RouteType.FRAGMENT, TripPage.class, "/trips/page", "trips", null, -1, 0)));
        CommonBaseActivity byPath = open("fragment_param_path", "/trips/page");
        assertNotNull(byPath.findFragment(TripPage.class));
        assertEquals("Trip", text(byPath, R.id.title_bar_title));
        page = (TextView) ((ViewGroup) byPath.findViewById(R.id.base_content)).getChildAt(0);
        assertEquals("the page gets its data by path too", "Home to work", page.getText().toString());

        // A path with no route gives the screen no page, and it finishes at once.
        assertTrue("an unknown page closes the screen", open("fragment_param_path", "/trips/none").isFinishing());
    }

    @Test
    public void finishActivitiesClosesTheScreensItNames() {
        CommonBaseActivity trip = open("fragment_param_class", TripPage.class.getName());
        CommonBaseActivity notice = open("fragment_param_class", NoticePage.class.getName());
        // With false, the named screens are spared and every other screen is closed; with true,
        // the named ones are closed. The closing is posted, so the looper is idled before
        // checking.
        BaseProjectActivity.finishActivities(app, false, TripPage.class.getName());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(trip.isFinishing());
        assertTrue(notice.isFinishing());

        BaseProjectActivity.finishActivities(app, true, TripPage.class.getName());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(trip.isFinishing());
    }

    @Test
    public void selectModeShowsItsBarAndBackLeavesItFirst() {
        CommonBaseActivity screen = open("fragment_param_class", TripPage.class.getName());
        List<String> events = new ArrayList<>();
        // The arguments are the bar title, the callback for the option and for leaving, a setup
        // for the option view, and a setup that is called for each action view with the view, its
        // icon and its title.
        screen.startSelectMode("2 selected", new SelectModeCallback() {
            @Override
            public void onOptionClick() {
                events.add("all");
            }

            @Override
            public void onExit() {
                events.add("exit");
            }
        }, option -> option.setContentDescription("select all"), (view, icon, title) -> {
            title.setText("Delete");
            view.setOnClickListener(v -> events.add("delete"));
        });
        assertTrue(screen.isSelectModeShowing());
        assertEquals("2 selected", text(screen, R.id.select_mode_title_bar_title));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.select_mode_container).getVisibility());
        ViewGroup actions = screen.findViewById(R.id.select_mode_action_container);
        // There are three action views, and each gets the "Delete" title and the same listener, so
        // clicking the middle one records a single "delete".
        assertEquals(3, actions.getChildCount());
        actions.getChildAt(1).performClick();
        screen.findViewById(R.id.select_mode_title_bar_option).performClick();

        // The first back press leaves select mode and calls onExit; only the second one finishes
        // the screen.
        screen.onBackPressed();
        assertFalse(screen.isSelectModeShowing());
        assertEquals(View.GONE, screen.findViewById(R.id.select_mode_container).getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // The order is the click order: the action, then the option, then the exit caused by back.
        assertEquals(List.of("delete", "all", "exit"), events);
    }

    @Test
    public void theErrorPageShowsAndItsRetryButtonCallsBack() {
        CommonBaseActivity screen = open("fragment_param_class", TripPage.class.getName());
        // With state 0, the full-screen error page shows the net_error string.
        screen.showNetworkState(0);
        View page = screen.findViewById(R.id.fullscreen_error_root);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertTrue(texts(page).contains(app.getString(R.string.net_error)));

        List<String> retried = new ArrayList<>();
        // The arguments after the null are the title, the message, the button text and the retry
        // listener.
        screen.showErrorView(null, "No connection", "Check the camera's WiFi", "Retry", v -> retried.add("retry"));
        assertTrue(texts(page).containsAll(List.of("No connection", "Check the camera's WiFi", "Retry")));
        // clickText clicks every view labelled "Retry"; only one is expected, since retried must
        // hold a single entry.
        clickText(page, "Retry");
        assertEquals(List.of("retry"), retried);
        screen.hideErrorView();
        assertEquals(View.GONE, page.getVisibility());
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only each TextView's own visibility is checked, so a visible text inside a hidden parent
        // still counts.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void clickText(View view, String text) {
        // The walk goes on after a match, so every view with this text is clicked.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void loadingAndToastDialogsShowAndGo() {
        CommonBaseActivity screen = open("fragment_param_class", TripPage.class.getName());
        screen.showLoadingDialog();
        // getLatestDialog returns the dialog shown most recently, so each check follows the call
        // that showed it.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        screen.dismissLoadingDialog();
        assertFalse(loading.isShowing());

        screen.showToast("Saved to the album");
        Dialog toast = ShadowDialog.getLatestDialog();
        assertTrue(toast instanceof ToastDialog && toast.isShowing());
        assertTrue(texts(toast.getWindow().getDecorView()).contains("Saved to the album"));
        // Advancing the main looper by 1.5 s is enough for the toast to dismiss itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(toast.isShowing());

        screen.showProgress("Uploading");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof LoadingDialog2 && screen.isProgressShowing());
        assertTrue(texts(progress.getWindow().getDecorView()).contains("Uploading"));
        // Cancelling the progress dialog also finishes the screen, once the looper has run.
        progress.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("cancelling the progress leaves the screen", screen.isFinishing());
    }
}
