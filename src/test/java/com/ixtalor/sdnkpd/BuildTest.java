/*
 * Builds the About Us screen from the packaged resources and manifest. It checks that the title
 * text resolves and that clicking the back button finishes the activity.
 */
package com.ixtalor.sdnkpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import com.ixtalor.zsnk.R;

/** 构建：资源、public.xml 和清单连在一起 */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {

	@Test
	public void aboutUsOpensFromPackagedResourcesAndBackCloses() {
		AboutUsDetail activity = Robolectric.buildActivity(AboutUsDetail.class).setup().get();
		assertEquals("关于我们", ((TextView) activity.findViewById(R.id.about_us_title_text)).getText().toString());
		// performClick runs the listener at once, so isFinishing already reflects the finish call.
		activity.findViewById(R.id.about_us_title_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
