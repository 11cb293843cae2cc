package examples;

import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The custom runner lets the plugin's native methods reach the loaded library instead of being
 * turned into no-ops.
 */
@RunWith(StartUnreal.NativeMethodsRunner.class)
public class StartUnreal extends EngineStart {
    @Override
    protected Class<UnrealGameActivity> gameActivity() {
        return UnrealGameActivity.class;
    }

    /** Robolectric would turn the plugin's native methods into no-ops; here they reach the game's library. */
    public static class NativeMethodsRunner extends RobolectricTestRunner {
        public NativeMethodsRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Only UjMarsUnrealPlugin is left uninstrumented; every other class keeps
            // Robolectric's configuration for this method.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotInstrumentClass("com.pribevan.mars.unreal.UjMarsUnrealPlugin")
                    .build();
        }
    }
}
