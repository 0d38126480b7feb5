package br.com.selnoro.alelocar;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import br.com.selnoro.alelocar.view.component.DialogOk;
import standin.gateway.StandInGateway;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: runs the stand-in gateway on the address that the setting
 * alelocar.gateway (set by the pom) gives the app, fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected StandInGateway gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = StandInGateway.start(new URL(String.format(System.getProperty("alelocar.gateway"), "")).getPort());
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /** Lets the main looper run until the condition holds, as replies arrive from the gateway. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the DialogOk the screen shows, or null when it shows none. */
    protected static String dialogOkMessage(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments == null ? Collections.<Fragment>emptyList() : fragments) {
            if (fragment instanceof DialogOk && fragment.getView() != null) {
                return ((TextView) fragment.getView().findViewById(R.id.dialogTextoOk)).getText().toString();
            }
        }
        return null;
    }
}
