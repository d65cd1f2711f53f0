package monsters.zmq.wzg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import monsters.zmq.wzg.Await;
import monsters.zmq.wzg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void mainActivityStartsTheSdkAndOpensTheHomeWithItsMenu() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent[] next = new Intent[1];
		Await.until(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(IndexActivity.class.getName(), next[0].getComponent().getClassName());
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, next[0]).setup().get();
		Await.idle();
		ListView menu = (ListView) index.findViewById(R.id.menubut_list);
		assertEquals(6, menu.getAdapter().getCount());
		assertNotNull(index.findViewById(R.id.index_turn));
		assertTrue(index.sideMenuLayout.nowShow == index.indexFr);
	}
}
