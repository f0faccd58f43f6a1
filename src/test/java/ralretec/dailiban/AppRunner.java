package ralretec.dailiban;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.io.UncheckedIOException;

import stubserver.StubServer;

/**
 * Runs the app in Robolectric against one server replacement on 127.0.0.1 for the whole JVM: the
 * server starts before the first test and the setting dailiban.base_url points the app at it. The
 * server and this class stay outside Robolectric's sandbox, so tests reach the same instance.
 */
public class AppRunner extends RobolectricTestRunner {
    public static final StubServer SERVER = startServer();

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    private static StubServer startServer() {
        try {
            StubServer server = StubServer.start(0);
            System.setProperty("dailiban.base_url", server.baseUrl());
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .doNotAcquireClass(AppRunner.class.getName())
                .build();
    }
}
