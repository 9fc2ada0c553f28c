/* The host's part (Robolectric is the app's host here), not the app's own code: see README. */
package host;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * The host's part of Apache HttpClient (the avatar upload): on a device the app's httpclient and
 * httpmime classes run as one library; Robolectric's sandbox would take the few org.apache.http
 * classes android-all holds (an older API, e.g. its SSLSocketFactory) before the class path's, and
 * mix them with httpclient 4.5's. So the sandbox leaves that package to the class path, whose
 * httpclient comes first (pom). Set as Robolectric's configurer in
 * META-INF/services/org.robolectric.config.AndroidConfigurer.
 */
public class ApacheHttpFromClassPath extends AndroidConfigurer {

	public ApacheHttpFromClassPath(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
		super.configure(builder, interceptors);
		builder.doNotAcquirePackage("org.apache.http.");
	}
}
