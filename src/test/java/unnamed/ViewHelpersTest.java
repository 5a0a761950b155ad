/*
 * Robolectric tests of small helpers the app uses around views and menus. ViewValueProperty is
 * expected to write and read values on a plain View and to judge when two values differ.
 * LocaleListHolder is built from comma-separated language tags, and ActionProviderListener marks a
 * menu stale through a VisibilityCallback. LifecycleReporter is expected to log each MainActivity
 * lifecycle step under its TAG.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.View;
import com.belnenex.cokecloud.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ViewHelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void viewValues() {
        View v = new View(app);
        ViewValueProperty focusable = new ViewValueProperty(1, Boolean.class, 28, 0, 0);
        ViewValueProperty title = new ViewValueProperty(2, CharSequence.class, 28, 0, 1);
        ViewValueProperty heading = new ViewValueProperty(3, Boolean.class, 28, 0, 9);
        focusable.setValue(v, true);
        title.setValue(v, "Pane");
        heading.setValue(v, true);
        assertEquals(true, focusable.getValue(v));
        assertEquals("Pane", title.getValue(v).toString());
        assertEquals(true, heading.getValue(v));
        // For the Boolean properties, null is expected to count as false: null against false is no
        // change, null against true is one. For the text property, two nulls are expected equal.
        assertFalse(focusable.valuesDiffer(null, false));
        assertTrue(heading.valuesDiffer(null, true));
        assertFalse(title.valuesDiffer(null, null));
        assertTrue(title.valuesDiffer("a", "b"));
    }

    @Test
    public void localeLists() {
        // Both null and the empty string are expected to give the shared EMPTY instance, not a new
        // list.
        assertSame(LocaleListHolder.EMPTY, LocaleListHolder.forLanguageTags(null));
        assertSame(LocaleListHolder.EMPTY, LocaleListHolder.forLanguageTags(""));
        LocaleListHolder list = LocaleListHolder.forLanguageTags("en-US,fr");
        LocaleListHolder same = LocaleListHolder.forLanguageTags("en-US,fr");
        assertEquals(list, same);
        assertEquals(list.hashCode(), same.hashCode());
        // Order counts, so the same tags reversed are expected unequal.
        assertNotEquals(list, LocaleListHolder.forLanguageTags("fr,en-US"));
        assertEquals("[en_US,fr]", list.toString());
        // The empty tag after the trailing comma is expected to count as an entry, giving 2.
        assertEquals(2, LocaleListHolder.forLanguageTags("en,").delegate.localeList.size());
    }

    @Test
    public void menuRefresh() {
        MenuModel menu = new MenuModel();
        List<Boolean> told = new ArrayList<>();
        menu.listener = told::add;
        ActionProviderListener listener = new ActionProviderListener(null, null);
        // With no callback set, a visibility change is expected to leave the menu as it was.
        listener.onActionProviderVisibilityChanged(true);
        assertFalse(menu.itemsStale);
        listener.listener = new VisibilityCallback(new MenuItemModel(menu));
        // Once a VisibilityCallback wraps an item of the menu, a change is expected to mark its
        // items stale and tell the menu's listener once, with true, although false was passed.
        listener.onActionProviderVisibilityChanged(false);
        assertTrue(menu.itemsStale);
        assertEquals(List.of(true), told);
    }

    @Test
    public void activityReporter() {
        // As at a fresh start of the app, which registers the callbacks once.
        ReflectionHelpers.setStaticField(MainActivity.class, "callbacksRegistered", false);
        // setup logs created, started and resumed. recreate then logs paused, stopped and
        // destroyed, followed by created, started and resumed again. pause, stop and destroy end
        // the run, so the six steps are expected twice, in order.
        Robolectric.buildActivity(MainActivity.class).setup().recreate().pause().stop().destroy();
        StringBuilder steps = new StringBuilder();
        ShadowLog.getLogsForTag(LifecycleReporter.TAG)
                .forEach(item -> steps.append(item.msg.substring(13)).append(','));
        String once = "created,started,resumed,paused,stopped,destroyed,";
        assertEquals(once + once, steps.toString());
    }
}
