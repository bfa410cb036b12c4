/*
 * Opens nine screens in turn and checks that each one's screen text contains its own title. It
 * then opens the area chooser again, on its own, to check that it lists the provinces the server
 * returns.
 */
package com.valbenex.superbaby.mobile.homepage;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alritro.mmhelper.AppTest;
import com.alritro.mmhelper.Host;
import com.valbenex.superbaby.mobile.goods.Activity_Commodity_Mesage;
import com.valbenex.superbaby.mobile.personalcenter.GiftTicketActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older placeholder screens: each opens and shows its title (their rows are the code's own samples). */
@RunWith(RobolectricTestRunner.class)
public class PlaceholderScreensTest extends AppTest {

    @Test
    public void eachPlaceholderOpensWithItsTitle() {
        Class<?>[] screens = {ChildRearingActivity.class, ChildBuyDetailActivity.class, FreeActivity.class,
                PointShopActivity.class, GiftTicketActivity.class, RemindInfoActivity.class, RemindDetailActivity.class,
                Activity_Commodity_Mesage.class, ChooseAreaActivity.class};
        // titles[i] belongs to screens[i], so both arrays must keep the same length (nine) and the
        // same order.
        String[] titles = {"育儿必买", "育儿必买", "免费试用", "积分商城", "礼券领取", "提醒信息", "提醒信息", "商品评价", "选择区域"};
        for (int i = 0; i < screens.length; i++) {
            // asSubclass throws ClassCastException for any entry that is not an Activity.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            String shown = Host.screenText(screen);
            // The failure message names the screen and quotes everything it showed.
            assertTrue(screens[i].getSimpleName() + " shows " + shown, shown.contains(titles[i]));
        }
        // The area chooser lists the server's provinces (area.qryArea).
        Activity areas = Robolectric.buildActivity(ChooseAreaActivity.class).setup().get();
        Host.waitFor(() -> Host.screenText(areas).contains("重庆市\n贵州省"));
    }
}
