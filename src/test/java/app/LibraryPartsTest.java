/*
 * Robolectric tests that check supporting classes one by one against the application context: the
 * telemetry client and its service client, the delayed-work runnable, the input-method content
 * listener, the Material check box tint and FieldDescriptor equality. Where work is queued on the
 * main looper, the test runs it explicitly, so queued work happens only at the point the test
 * chooses.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.work.impl.background.greedy.GreedyScheduler;
import androidx.work.impl.model.WorkSpec;

import app.encoding.FieldDescriptor;
import app.ime.CommitContentListener;
import app.material.MaterialCheckBox;
import app.scheduling.DelayedWorkTracker;
import app.scheduling.ScheduleWorkRunnable;
import app.telemetry.TelemetryClient;
import app.telemetry.TelemetryServiceClient;
import app.telemetry.TelemetryServiceProxy;

import com.google.android.gms.common.internal.e_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import results.CallResult;

import telemetryapi.TelemetryOptions;

import zenbetix.binyamin.R;

/** The library parts. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    /**
     * Robolectric creates the application for each test, so state does not carry over between
     * tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void telemetryCompletesOnceTheMainLooperRunsTheCall() {
        TelemetryOptions options = new TelemetryOptions();
        options.api = "reports";
        TelemetryClient client = new TelemetryClient(context, options);
        e_2 data = new e_2();
        CallResult<Void> result = client.logTelemetry(data);
        // Before the main looper runs, the result is still incomplete. This shows the logging is
        // posted, not done inside the call.
        assertFalse(result.complete);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result.complete);
        // After idle, the logged list holds exactly the one data object that was passed in.
        assertEquals(Collections.singletonList(data), client.i.service.logged);
    }

    @Test
    public void telemetryServiceClientWrapsBindersAndSendsTheApiOnlyWhenSet() {
        TelemetryOptions options = new TelemetryOptions();
        TelemetryServiceClient client = new TelemetryServiceClient(context, Looper.getMainLooper(), null, options, null, null);
        assertNull(client.v(null));
        Binder binder = new Binder();
        assertSame(binder, client.v(binder).asBinder());
        TelemetryServiceProxy proxy = new TelemetryServiceProxy(binder);
        // attachInterface registers the proxy under the string that client.C() returns. A local
        // lookup on this binder with that string then gives back the same proxy, which the next
        // assert expects.
        binder.attachInterface(proxy, client.C());
        assertSame(proxy, client.v(binder));
        assertFalse(client.z().containsKey("api"));
        options.api = "reports";
        assertEquals("reports", client.z().getString("api"));
    }

    @Test
    public void delayedWorkHandsItsWorkSpecToTheGreedyScheduler() {
        List<WorkSpec> scheduled = new ArrayList<>();
        // The anonymous subclass only records what reaches schedule, so the test sees exactly the
        // specs that were handed over.
        GreedyScheduler scheduler = new GreedyScheduler(context, null, null) {
            @Override
            public void schedule(WorkSpec... workSpecs) {
                Collections.addAll(scheduled, workSpecs);
            }
        };
        WorkSpec spec = new WorkSpec("work-1", "app.Worker");
        // run is called directly on the test thread, so the hand-off is synchronous and the list
        // can be checked straight away: one spec, the same object.
        new ScheduleWorkRunnable(new DelayedWorkTracker(scheduler, null), spec).run();
        assertEquals(Collections.singletonList(spec), scheduled);
    }

    @Test
    public void imeContentReachesTheViewsReceiveContentListener() {
        View view = new View(context);
        List<ContentInfoCompat> received = new ArrayList<>();
        InputContentInfoCompat content = new InputContentInfoCompat(Uri.parse("content://ime/1"),
                new ClipDescription("gif", new String[]{"image/gif"}), Uri.parse("https://gifs.example/1"));
        // With no receive-content listener on the view yet, the commit is refused and returns
        // false.
        assertFalse(new CommitContentListener(view).onCommitContent(content, 0, null));

        ViewCompat.setOnReceiveContentListener(view, new String[]{"image/*"}, (v, payload) -> {
            received.add(payload);
            return null;
        });
        assertTrue(new CommitContentListener(view).onCommitContent(content, 1, null));
        ContentInfoCompat payload = received.get(0);
        // The delivered payload keeps the content URI as the clip's first item, the link URI, the
        // input-method source and the original content info in its extras.
        assertEquals(Uri.parse("content://ime/1"), payload.getClip().getItemAt(0).getUri());
        assertEquals(Uri.parse("https://gifs.example/1"), payload.getLinkUri());
        assertEquals(ContentInfoCompat.SOURCE_INPUT_METHOD, payload.getSource());
        assertNotNull(payload.getExtras().getParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO"));
    }

    /**
     * Builds a MaterialCheckBox under a MaterialComponents theme with useMaterialThemeColors on
     * and an optional buttonTint. It attaches the box to a set-up activity and idles the looper,
     * so attach-time work is done before the caller reads the tint.
     */
    private MaterialCheckBox attachedCheckBox(String buttonTint) {
        Context themed = new ContextThemeWrapper(context, R.style.Theme_MaterialComponents_Light);
        Robolectric.AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.useMaterialThemeColors, "true");
        if (buttonTint != null) {
            attrs.addAttribute(R.attr.buttonTint, buttonTint);
        }
        MaterialCheckBox box = new MaterialCheckBox(themed, attrs.build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(box);
        shadowOf(Looper.getMainLooper()).idle();
        return box;
    }

    @Test
    public void materialCheckBoxTakesThemeColorsUnlessTintedAndOffClearsThem() {
        // Without an explicit tint, the checked color differs from the unchecked one and the
        // unchecked from the disabled one. An empty state set falls back to the disabled color.
        MaterialCheckBox box = attachedCheckBox(null);
        ColorStateList tint = CompoundButtonCompat.getButtonTintList(box);
        int checked = tint.getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, 0);
        int unchecked = tint.getColorForState(new int[]{android.R.attr.state_enabled}, 0);
        int disabled = tint.getColorForState(new int[]{android.R.attr.state_checked}, 0);
        assertNotEquals(checked, unchecked);
        assertNotEquals(unchecked, disabled);
        assertEquals(disabled, tint.getColorForState(new int[]{}, 0));
        // Turning theme colors off removes the tint list completely instead of putting another
        // list in its place.
        box.setUseMaterialThemeColors(false);
        assertNull(CompoundButtonCompat.getButtonTintList(box));

        // An explicit buttonTint wins over theme colors, even though useMaterialThemeColors is set
        // to true.
        MaterialCheckBox tinted = attachedCheckBox("@android:color/holo_red_light");
        assertEquals(context.getColor(android.R.color.holo_red_light), CompoundButtonCompat.getButtonTintList(tinted).getDefaultColor());
    }

    @Test
    public void fieldDescriptorsAreEqualByNameAndProperties() {
        // of("name") is equal to a descriptor built with an empty property map, and their hash
        // codes match. A property or a different name breaks equality, and a String with the same
        // text is not equal.
        FieldDescriptor plain = FieldDescriptor.of("name");
        FieldDescriptor same = new FieldDescriptor("name", Collections.emptyMap());
        FieldDescriptor tagged = new FieldDescriptor("name", Collections.singletonMap(String.class, "tag"));
        assertEquals(plain, same);
        assertEquals(plain.hashCode(), same.hashCode());
        assertNotEquals(plain, tagged);
        assertNotEquals(plain, FieldDescriptor.of("other"));
        assertNotEquals(plain, "name");
        // toString lists only the property values, not their class keys, so String.class → "tag"
        // prints as [tag].
        assertEquals("FieldDescriptor{name=name, properties=[tag]}", tagged.toString());
    }
}
