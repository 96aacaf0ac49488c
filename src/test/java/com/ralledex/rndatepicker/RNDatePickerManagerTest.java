/*
 * Tests drive the date picker the way React Native does and check what it shows and which events
 * it sends. picker() builds a resumed activity and a JsHost. It also builds a ThemedReactContext
 * whose native-module lookup returns a UIManagerModule, and that module's event dispatcher is a
 * proxy that copies each dispatched event into the events list. The view is then created and given
 * its props through the manager. Tests read the date text of the centred calendar item and the
 * date of the newest event with a given name. Every action is followed by idling the main looper,
 * so layout, scrolling and event posting have finished before an assert runs.
 */
package com.ralledex.rndatepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.obmedex.app.universal.JsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.HorizontalCalendarView;

@RunWith(RobolectricTestRunner.class)
public class RNDatePickerManagerTest {
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in every
     * test and collects only that test's events.
     */
    private final List<Event<?>> events = new ArrayList<>();

    /** The picker as React Native drives it: created by its manager, given its props, laid out on a screen. */
    private RNDatePicker picker(RNDatePickerManager manager, int type) {
        // setup() takes the activity through create, start and resume, so it can hold views and
        // lay them out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsHost js = new JsHost(activity.getApplication());
        // The proxy answers every EventDispatcher method with null. For dispatchEvent, the
        // conditional is evaluated only so that events.add records the event; both branches give
        // null.
        EventDispatcher dispatcher = (EventDispatcher) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{EventDispatcher.class},
                (proxy, method, args) -> method.getName().equals("dispatchEvent") && events.add((Event<?>) args[0]) ? null : null);
        // Overriding getEventDispatcher sends every event the view emits through this module to
        // the recording proxy.
        UIManagerModule uiManager = new UIManagerModule(js, Collections.emptyList(), 0) {
            @Override
            public EventDispatcher getEventDispatcher() {
                return dispatcher;
            }
        };
        // Class.cast hands back uiManager for any requested type it is an instance of. A request
        // for any other module type throws ClassCastException.
        ThemedReactContext context = new ThemedReactContext(js, activity) {
            @Override
            public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
                return nativeModuleInterface.cast(uiManager);
            }
        };
        RNDatePicker view = manager.createViewInstance(context);
        // A fixed 500 by 200 size gives the calendar a width, so it can lay out its items and pick
        // a centre one.
        activity.setContentView(view, new ViewGroup.LayoutParams(500, 200));
        // Props arrive as JavaScript would send them: range 2024-01-01 to 2024-03-31, selection
        // 2024-01-10, red selection colour, five items visible. The mode comes from type, where 0
        // shows days and 1 shows weeks.
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("dateRange", JavaOnlyArray.of("2024-01-01", "2024-03-31"),
                "selectedDate", "2024-01-10", "selectedColor", "#ff0000", "numberOfItems", 5, "type", type)));
        // Idling runs the posted layout and the scroll to the selected date before the view is
        // returned.
        ShadowLooper.idleMainLooper();
        return view;
    }

    /**
     * Finds the laid-out view at the centre position and reads its middle text; in day mode,
     * 2024-01-10 gives "10". If the centre item is not laid out, item is null and this throws.
     */
    private static String centre(HorizontalCalendarView calendar) {
        View item = calendar.getLayoutManager().findViewByPosition(calendar.getPositionOfCenterItem());
        return ((TextView) item.findViewById(devs.mulham.horizontalcalendar.R.id.hc_text_middle)).getText().toString();
    }

    /**
     * Scans from newest to oldest, so the latest event of that name wins. Each of the three event
     * classes has its own serializeEventData, so the cast is chosen by class before reading
     * "date". Returns null when no event has the name.
     */
    private String lastDate(String eventName) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).getEventName().equals(eventName)) {
                return ((DateChangeEvent.class.isInstance(events.get(i)) ? ((DateChangeEvent) events.get(i)).serializeEventData()
                        : DateItemSnapEvent.class.isInstance(events.get(i)) ? ((DateItemSnapEvent) events.get(i)).serializeEventData()
                        : ((DateScrolledEvent) events.get(i)).serializeEventData())).getString("date");
            }
        }
        return null;
    }

    @Test
    public void showsTheDaysAndReportsWhatIsSelected() {
        RNDatePickerManager manager = new RNDatePickerManager();
        RNDatePicker view = picker(manager, 0);
        HorizontalCalendarView calendar = view.findViewById(R.id.calendarView);
        assertEquals("10", centre(calendar));

        // Command 1 with a date string selects and centres that date: 2024-02-15 centres "15" and
        // emits a change event for it.
        manager.receiveCommand(view, 1, JavaOnlyArray.of("2024-02-15"));
        ShadowLooper.idleMainLooper();
        assertEquals("15", centre(calendar));
        assertEquals("2024-02-15", lastDate("EVENT_CHANGE"));

        // Scrolling two item widths moves the centre two days, from 15 to 17. Two virtual seconds
        // let the smooth scroll and the snap settle, and a scroll event and a change event then
        // both report 2024-02-17.
        calendar.smoothScrollBy(calendar.getChildAt(0).getWidth() * 2, 0);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("2024-02-17", lastDate("EVENT_SCROLL"));
        assertEquals("2024-02-17", lastDate("EVENT_CHANGE"));

        // Clicking the item just right of the centre, 2024-02-18, snaps to it and reports it
        // through both a snap event and a change event.
        View right = calendar.getLayoutManager().findViewByPosition(calendar.getPositionOfCenterItem() + 1);
        right.performClick();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("2024-02-18", lastDate("EVENT_SNAP"));
        assertEquals("2024-02-18", lastDate("EVENT_CHANGE"));

        // Command 2 with false disables the picker view.
        manager.receiveCommand(view, 2, JavaOnlyArray.of(false));
        assertFalse(view.isEnabled());
    }

    @Test
    public void aRangeChangeKeepsTheSelectedDate() {
        RNDatePickerManager manager = new RNDatePickerManager();
        RNDatePicker view = picker(manager, 0);
        HorizontalCalendarView calendar = view.findViewById(R.id.calendarView);
        // The new start, 2023-12-25, adds seven earlier days, so every position shifts by seven.
        // The selected date stays 2024-01-10, stays centred, keeps its selector visible and is
        // reported again in a change event.
        manager.setDateRange(view, JavaOnlyArray.of("2023-12-25", "2024-03-31"));
        ShadowLooper.idleMainLooper();
        assertEquals("10", centre(calendar));
        View centre = calendar.getLayoutManager().findViewByPosition(calendar.getPositionOfCenterItem());
        assertEquals(View.VISIBLE, centre.findViewById(devs.mulham.horizontalcalendar.R.id.hc_selector).getVisibility());
        assertEquals("2024-01-10", lastDate("EVENT_CHANGE"));
    }

    @Test
    public void aSelectorColourInTheConfigMarksTheSelectedDay() {
        // Builds HorizontalCalendar directly from the groupview_calendar layout, without the
        // manager, to check the library's selector colour alone.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.groupview_calendar, null, false);
        activity.setContentView(root, new ViewGroup.LayoutParams(500, 200));
        Calendar start = Calendar.getInstance();
        start.set(2024, Calendar.JANUARY, 1);
        Calendar end = (Calendar) start.clone();
        // The range runs from 2024-01-01 to 30 days later, 2024-01-31, and the first day is
        // selected.
        end.add(Calendar.DAY_OF_MONTH, 30);
        HorizontalCalendar calendar = new HorizontalCalendar.Builder(root, R.id.calendarView).range(start, end).defaultSelectedDate(start).build();
        // refresh() rebinds the items, so the new selector colour reaches the selected item's
        // hc_selector, whose background must be a ColorDrawable in blue.
        calendar.getConfig().setSelectorColor(Color.BLUE);
        calendar.refresh();
        ShadowLooper.idleMainLooper();
        View selected = calendar.getCalendarView().getLayoutManager().findViewByPosition(calendar.getSelectedDatePosition());
        assertEquals(Color.BLUE, ((ColorDrawable) selected.findViewById(devs.mulham.horizontalcalendar.R.id.hc_selector).getBackground()).getColor());
    }

    @Test
    public void weeksModeShowsWeekNumbers() {
        RNDatePicker view = picker(new RNDatePickerManager(), 1);
        HorizontalCalendarView calendar = view.findViewById(R.id.calendarView);
        // 2024-01-10 lies in the week from Sunday January 7th, the second of the year
        assertEquals("2", centre(calendar));
        // Checks that week mode still fills the adapter over the Jan 1 to Mar 31 range.
        assertTrue(calendar.getAdapter().getItemCount() > 0);
    }
}
