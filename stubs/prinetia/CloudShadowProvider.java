// Stand-in glue for the prinetia client library under Robolectric: registers ShadowClient for prinetia.Client and runs its @Resetter after every test.
package prinetia;

import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Found through META-INF/services/org.robolectric.internal.ShadowProvider. Robolectric calls the
 * resetters of the shadows its providers name; a shadow listed only in robolectric.properties
 * would be used but never reset.
 */
@DoNotInstrument
public class CloudShadowProvider implements ShadowProvider {
    @Override
    public void reset(ClassTracker classTracker) {
        ShadowClient.reset();
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[] {"prinetia"};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.<Map.Entry<String, String>>singletonList(
                new AbstractMap.SimpleImmutableEntry<>("prinetia.Client", "prinetia.ShadowClient"));
    }
}
