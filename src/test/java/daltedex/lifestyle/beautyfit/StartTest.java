package daltedex.lifestyle.beautyfit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void manifestApplicationStartsWithItsContext() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CApplication);
        assertSame(RuntimeEnvironment.getApplication(), CApplication.getAppContext());
    }
}
