package examples;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAndroid extends EngineStart {
    /**
     * Runs the start with the plain Android example activity.
     */
    @Override
    protected Class<AndroidGameActivity> gameActivity() {
        return AndroidGameActivity.class;
    }
}
