/*
 * Checks LoginActivity on its own, with no server running: the toolbar and language button it
 * starts with, how back behaves with and without an inner screen, and the language picker. Every
 * test builds a fresh activity through start(). The language test also subscribes to the app-wide
 * ChangeLangEvent stream, to count what a pick posts.
 */
package com.lorrerel.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.events.DefaultApiSettings;
import com.lorrerel.core.models.data.ChangeLangEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.android.scope.ScopeExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import kotlin.jvm.JvmClassMappingKt;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * setup() creates, starts and resumes the activity, so its views exist and are shown when the
     * test begins.
     */
    private LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void startsOnTheLoginScreenWithToolbarAndLanguage() {
        LoginActivity activity = start();
        // isShown holds only when the toolbar and every one of its ancestors are visible.
        Toolbar toolbar = activity.findViewById(R.id.include);
        assertTrue(toolbar.isShown());
        // A non-null action bar shows the toolbar was installed as the activity's action bar.
        assertTrue(activity.getActionBar() != null);
        assertEquals("English", ((Button) activity.findViewById(R.id.btnLang)).getText().toString());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        LoginActivity activity = start();
        // The first press only warns with a toast and leaves the activity running.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.login_back_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Moving the main looper's clock 2.1 s on, just past the two-second window, runs whatever
        // the activity scheduled to forget the first press, so the next press counts as a first
        // one again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse("the first press is forgotten after 2 s", activity.isFinishing());

        // This press follows the previous one at once, inside the window, so the activity
        // finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithAnInnerScreenGoesToThePreviousScreen() {
        LoginActivity activity = start();
        // The router comes from the activity's own Koin scope, so navigation acts on this
        // activity's fragment manager.
        LoginRouter router = ScopeExtKt.getCurrentScope(activity)
                .get(JvmClassMappingKt.getKotlinClass(LoginRouter.class), null, null);
        Fragment inner = new Fragment();
        // A bare Fragment serves as the inner screen laid over the login screen in
        // login_container.
        router.navigateTo(inner, "inner", R.id.login_container, true, null, false);

        activity.onBackPressed();

        // Back pops only the inner screen: one entry remains, the login button shows again, and
        // the activity stays open.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(activity.findViewById(R.id.btnLogin).isShown());
        assertFalse(inner.isAdded());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pickingALanguageChangesLocaleButtonAndPostsEvent() {
        LoginActivity activity = start();
        List<Object> events = new ArrayList<>();
        // The subscription is made before the click so the event isn't missed, and disposed of
        // afterwards because DefaultApiSettings.INSTANCE outlives this test.
        Disposable subscription = DefaultApiSettings.INSTANCE.observe(ChangeLangEvent.class).subscribe(events::add);

        activity.findViewById(R.id.btnLang).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        // Two languages are offered; item 1 is the second of them.
        shadowOf(dialog).clickOnItem(1);
        subscription.dispose();

        assertEquals("Português", ((Button) activity.findViewById(R.id.btnLang)).getText().toString());
        // The string resource now resolves in Portuguese, which shows that the locale changed and
        // not only the button label.
        assertEquals("Pressione voltar novamente para sair", activity.getString(R.string.login_back_to_exit));
        // One pick posts exactly one event.
        assertEquals(1, events.size());
    }
}
