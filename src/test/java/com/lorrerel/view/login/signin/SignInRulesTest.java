/*
 * Checks two rules of sign-in without a running server. A package that looks like a hooking
 * framework stops password sign-in before any login is stored. The presenter's saved login, saved
 * password and biometric flag, kept per server in AppSettings, decide which controls the login
 * screen shows. The activity is a field, so every test gets a fresh one, and the presenter comes
 * from the activity's Koin scope so that it acts on that same screen.
 */
package com.lorrerel.view.login.signin;

import static com.lorrerel.view.login.LoginScreens.awaitMessage;
import static com.lorrerel.view.login.LoginScreens.click;
import static com.lorrerel.view.login.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.lorrerel.brazil.R;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.view.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.android.scope.ScopeExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kotlin.jvm.JvmClassMappingKt;

/** The rules sign-in rests on: the anti-hooking check, and the per-server saved login, password and biometric key. */
@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {
    private final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

    @Test
    public void aHookingFrameworkBlocksPasswordSignIn() throws Exception {
        PackageInfo xposed = new PackageInfo();
        xposed.packageName = "de.robv.android.xposed.installer";
        xposed.applicationInfo = new ApplicationInfo();
        xposed.applicationInfo.packageName = xposed.packageName;
        // The package is installed in the shadow package manager before the click, so the check
        // sees it when sign-in runs.
        shadowOf(activity.getPackageManager()).installPackage(xposed);

        type(activity, R.id.edLogin, "demo");
        type(activity, R.id.edPassword, "demo123");
        click(activity, R.id.btnLogin);

        assertEquals(activity.getString(R.string.secure_warning), awaitMessage());
        // An empty stored login shows that sign-in stopped before the credentials reached the
        // settings manager.
        assertEquals("nothing was sent", "", AppServices.ServerApi.getSettingManager().getLogin());
    }

    @Test
    public void theBiometricKeyStaysOnAndSavingThePasswordKeepsTheLogin() {
        SignInPresenter presenter = ScopeExtKt.getCurrentScope(activity)
                .get(JvmClassMappingKt.getKotlinClass(SignInPresenter.class), null, null);
        // The stored values are keyed by the current server's name.
        String server = AppSettings.INSTANCE.serverSettings().name();
        presenter.setSaveLogin("demo");
        presenter.setSavePassword("first");
        presenter.turnOnBiometricAuth();
        // Login, password and the biometric flag are set first; setupSavedLoginPassword then loads
        // them into the form, and showBiometricOnLogin swaps the login button for the biometric
        // one.
        presenter.setupSavedLoginPassword();
        presenter.showBiometricOnLogin();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtSavedPassword).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnBiometric).getVisibility());

        // Saving another password replaces the stored one, while the key suffix stays the saved
        // login, demo.
        presenter.savePassword("second");
        assertEquals("demo", AppSettings.INSTANCE.keySuffix(server));
        assertEquals("second", AppSettings.INSTANCE.getStoredPassword(server));
    }
}
