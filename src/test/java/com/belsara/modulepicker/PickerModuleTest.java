/*
 * Tests PickerModule's day, hour and minute picker by setting local time through the default time
 * zone. clockAt shifts the zone, openPicker opens the wheels, and j_btnSubmit reports the chosen
 * values as opt1 to opt3 in host.out. The original zone is restored after each test.
 */
package com.belsara.modulepicker;

import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import host.ModuleHost;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PickerModuleTest {
    private final ModuleHost host = new ModuleHost();
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void open() {
        host.open();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Moves the local clock to hour:minute (and 30 s) by choosing the time zone. */
    private static void clockAt(int hour, int minute) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Current UTC time of day in milliseconds, which is subtracted from the target to get the
        // zone offset; at 14:00:00 UTC, a target of 8:20 plus 30 s gives 30,030,000 minus
        // 50,400,000, an offset of -20,370,000.
        long now = utc.get(Calendar.HOUR_OF_DAY) * 3600000L + utc.get(Calendar.MINUTE) * 60000L
                + utc.get(Calendar.SECOND) * 1000L;
        // The extra 30 seconds leaves room for the clock to tick between reading UTC and opening
        // the picker without changing the local minute.
        TimeZone.setDefault(new SimpleTimeZone((int) (hour * 3600000L + minute * 60000L + 30000L - now), "test"));
    }

    /**
     * Confirms the preselected choice without touching any wheel and returns its ret object.
     */
    private JSONObject openAndConfirm() throws Exception {
        host.call(PickerModule.class.getName(), "openPicker", null);
        host.click("j_btnSubmit", 0);
        return host.out.get(host.out.size() - 1).getJSONObject("ret");
    }

    @Test
    public void openPickerReportsTheConfirmedChoiceAndCancelReportsNothing() throws Exception {
        clockAt(8, 20);
        host.call(PickerModule.class.getName(), "openPicker", null);
        for (int i = 1; i <= 3; i++) {
            View wheel = host.find("j_options" + i).get(0);
            // Per the expected result, each drag of a fifth of the wheel height moves one step, so
            // from the 8:30 preselection the choice becomes tomorrow, hour 9, minute 45.
            host.drag(wheel, -wheel.getHeight() / 5);
        }
        host.click("j_btnSubmit", 0);
        assertEquals("{\"opt1\":\"明天\",\"opt2\":\"9\",\"opt3\":\"45\"}", host.out.get(0).getString("ret"));

        host.call(PickerModule.class.getName(), "openPicker", null);
        host.click("j_btnCancel", 0);
        // Cancel must add no event and close the picker, leaving no submit button.
        assertEquals(1, host.out.size());
        assertEquals(0, host.find("j_btnSubmit").size());
    }

    @Test
    public void preselectionRoundsUpToAQuarterAndRollsOver() throws Exception {
        int[][] cases = {
                // hour, minute -> day (0 今天, 1 明天), hour, minute
                {9, 0, 0, 9, 0},
                {9, 1, 0, 9, 15},
                {9, 15, 0, 9, 15},
                {9, 16, 0, 9, 30},
                {9, 31, 0, 9, 45},
                {9, 46, 0, 10, 0},
                {23, 50, 1, 0, 0},
        };
        // Each case sets the clock, then opens and confirms; a clock 30 seconds past the minute
        // still counts as that exact minute, so 9:00 stays 9:00, while 23:50 rolls to tomorrow at
        // 0:00.
        for (int[] c : cases) {
            clockAt(c[0], c[1]);
            JSONObject ret = openAndConfirm();
            // Labels a failing case with its clock time.
            String at = c[0] + ":" + c[1];
            assertEquals(at, c[2] == 0 ? "今天" : "明天", ret.getString("opt1"));
            assertEquals(at, String.valueOf(c[3]), ret.getString("opt2"));
            assertEquals(at, String.valueOf(c[4]), ret.getString("opt3"));
        }
    }
}
