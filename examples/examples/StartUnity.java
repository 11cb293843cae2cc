package examples;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUnity extends EngineStart {
    /**
     * Runs the start with the Unity example activity.
     */
    @Override
    protected Class<UnityGameActivity> gameActivity() {
        return UnityGameActivity.class;
    }
}
