/*
 * Tests the school search screen. open() turns the GPS provider on or off through the
 * LocationManager shadow, launches SearchActivity and, with GPS on, feeds in a fix. It then caches
 * the fragment's root view and school list in fields that the helpers and assertions read. lists()
 * checks the title city together with the row count, and pickCity() opens the city drop-down from
 * the title and clicks the named city. The tests cover the located city's schools, paging another
 * city to its end, opening a school's bus companies, and the failure text shown without GPS.
 */
package com.prideren.leparent.module.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prideren.leparent.AppDriver;
import com.prideren.leparent.R;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.entity.BCity;
import com.prideren.leparent.module.my.SearchSchoolBusListFragment;
import com.prideren.leparent.module.parent.Home;
import com.prideren.leparent.widget.dropdownmenu.DropDownMenu;
import com.prideren.leparent.widget.dropdownmenu.typeview.DoubleListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The school search: the located city's schools, paged; another city from the drop-down; a school's bus companies. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private AppDriver app;
    /**
     * Both fields are set by open(), so every test must call it before using lists() or
     * pickCity().
     */
    private View screen;
    private RecyclerView schools;

    @Before
    public void setUp() throws Exception {
        AccountHelper.clearUserInfo();
        app = new AppDriver().withServer().grantAll();
        Home.loginParent();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** With GPS on, the device finds itself in Shenzhen. */
    private void open(boolean gps) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider state is set before the launch so the screen finds GPS on or off when it
        // starts locating.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        app.launch(SearchActivity.class);
        if (gps) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(22.54);
            fix.setLongitude(113.93);
            fix.setTime(System.currentTimeMillis());
            // Simulated after the launch, so the fix reaches the location listeners the screen
            // registered.
            shadowOf(lm).simulateLocation(fix);
        }
        screen = Home.fragment(app, SearchFragment.class).getView();
        schools = screen.findViewById(R.id.recyclerView);
    }

    /**
     * Both must hold at once; a matching count under the wrong city title does not pass.
     */
    private boolean lists(String city, int count) {
        return city.equals(((TextView) screen.findViewById(R.id.title)).getText().toString())
                && schools.getAdapter().getItemCount() == count;
    }

    /** Opens the city menu from the title and picks a city of the first province. */
    private void pickCity(String name) {
        app.click(screen.findViewById(R.id.title));
        // Position 0 of the drop-down is a DoubleListView, and its right-hand list holds the
        // cities of the selected province.
        ListView cities = ((DoubleListView<?, ?>) ((DropDownMenu) screen.findViewById(R.id.dropdown_menu))
                .findViewAtPosition(0)).getRightListView();
        // The cities arrive from the server, so the adapter may still be missing or empty when the
        // menu opens.
        assertTrue(app.runUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0, 10000));
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            // Every matching city is clicked, with its position also used as its id; if no name
            // matches, nothing is clicked and the caller's wait times out.
            if (name.equals(((BCity) cities.getAdapter().getItem(i)).areaName)) {
                cities.performItemClick(cities.getChildAt(i), i, i);
            }
        }
        app.run(100);
    }

    @Test
    public void theLocatedCitysSchoolsAnotherCitysPagesAndASchoolsBusCompanies() {
        open(true);
        assertTrue(app.runUntil(() -> lists("深圳市", 3), 10000));

        // another city: its first page, then the next one, though the located city's list ran out
        pickCity("广州市");
        // The first page of the other city holds 20 schools.
        assertTrue(app.runUntil(() -> lists("广州市", 20), 10000));
        View refresh = screen.findViewById(R.id.refreshLayout);
        Home.pull(app, refresh, schools, -400);
        // Loading more adds the 2 remaining schools, for 22, even though the located city's list
        // had already reached its end.
        assertTrue(app.runUntil(() -> lists("广州市", 22), 10000));
        Home.pull(app, refresh, schools, -400);
        app.run(1000);
        // A further pull adds nothing, and the count must still be 22 after a second.
        assertEquals(22, schools.getAdapter().getItemCount());

        // Scrolls back to the top so the school's row is laid out before it is clicked by its
        // text.
        schools.scrollToPosition(0);
        app.run(200);
        Home.click(app, schools, "北苑小学");
        assertTrue(app.runUntil(() -> app.top() instanceof SearchSchoolBusListFragment
                && AppDriver.findText(app.top().getView(), "北苑小学") != null, 10000));
    }

    @Test
    public void withoutGpsTheLocationFailsAndACityIsPickedFromTheMenu() {
        open(false);
        // With GPS off, no fix arrives and the screen shows the location-failure text instead of a
        // city.
        assertTrue(app.runUntil(() -> AppDriver.findText(screen, "定位失败,请选择城市查询") != null, 10000));
        pickCity("深圳市");
        assertTrue(app.runUntil(() -> lists("深圳市", 3), 10000));
    }
}
