/*
 * Robolectric tests of the Hongbao screens, using helpers inherited from AppTest: open starts an
 * activity, next gives the intent an activity started, and rows, waitFor and toast wait for list
 * rows or a toast. The web page's JavaScript bridge opens HongbaoInfoActivity for argument 1 and
 * GiftActivity for 2. The gift list shows one card per gift. An empty or refused gift answer is
 * toasted, and the info page's back button finishes it.
 */
package com.telsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsadex.activity.GiftActivity;
import com.telsadex.activity.HongbaoActivity;
import com.telsadex.activity.HongbaoInfoActivity;

import java.lang.reflect.Method;

import org.junit.Test;

public class HongbaoTest extends AppTest {

	@Test
	public void pageBridgeOpensInfoAndGifts() throws Exception {
		Activity hongbao = open(HongbaoActivity.class);
		WebView page = (WebView) hongbao.findViewById(R.id.webViewMoney);
		// Only the https scheme of the loaded page is checked, not its host or path.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://"));
		// Robolectric's WebView shadow keeps each object added with addJavascriptInterface under
		// its JavaScript name, so the bridge the page calls as myObj can be fetched and driven
		// from Java.
		Object bridge = shadowOf(page).getJavascriptInterface("myObj");
		Method goInfo = bridge.getClass().getMethod("goInfo", int.class);
		// getMethod finds only public methods, and invoke from another package would still fail if
		// the bridge's own class were not public; setAccessible covers that case.
		goInfo.setAccessible(true);
		goInfo.invoke(bridge, 1);
		assertEquals(HongbaoInfoActivity.class.getName(), next(hongbao).getComponent().getClassName());
		goInfo.invoke(bridge, 2);
		assertEquals(GiftActivity.class.getName(), next(hongbao).getComponent().getClassName());
	}

	@Test
	public void giftsShowAsCardsByTypeAndInfoRowOpensInfo() throws Exception {
		// Gifts belong to a user, so a userkey must exist first; the gift test below opens
		// GiftActivity without one and gets the empty-list toast.
		launchForUserkey();
		Activity gifts = open(GiftActivity.class);
		ListView list = (ListView) gifts.findViewById(R.id.list);
		assertTrue(rows(list, 3));
		// Each row holds the expected type, amount and card number, in the order the server lists
		// the gifts.
		String[][] cards = { { "充值卡", "1", "CZ0001" }, { "流量卡", "20", "LL0020" }, { "充值卡", "50", "CZ0050" } };
		for (int i = 0; i < cards.length; i++) {
			// getView with a null convertView builds a fresh card, so each card is checked
			// independently of recycling.
			View card = list.getAdapter().getView(i, null, list);
			assertEquals(cards[i][0], ((TextView) card.findViewById(R.id.card_type)).getText().toString());
			assertEquals(cards[i][1], ((TextView) card.findViewById(R.id.card_money)).getText().toString());
			assertEquals(cards[i][2], ((TextView) card.findViewById(R.id.card_no)).getText().toString());
		}
		gifts.findViewById(R.id.hongbao_info_layout).performClick();
		assertEquals(HongbaoInfoActivity.class.getName(), next(gifts).getComponent().getClassName());
	}

	@Test
	public void noGiftsOrAServerErrorAreToasted() throws Exception {
		open(GiftActivity.class);
		assertTrue(waitFor(() -> "暂无奖品".equals(toast())));
		// After answerAll, every answer carries result_code 1, so a fresh GiftActivity must toast
		// the server error.
		answerAll("{\"result_code\":1}");
		open(GiftActivity.class);
		assertTrue(waitFor(() -> "服务器异常".equals(toast())));
	}

	@Test
	public void infoPageGoesBack() {
		Activity info = open(HongbaoInfoActivity.class);
		info.findViewById(R.id.ib_back).performClick();
		assertTrue(info.isFinishing());
	}
}
