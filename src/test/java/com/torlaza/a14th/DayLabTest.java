/*
 * Tests DayLab's date arithmetic and its holiday lists under Robolectric. Expected Easter dates
 * come from orthodoxEaster, and are compared with DayLab's encoded dates through encoded.
 * Calendar.getInstance is mocked per year to move "now". Lists are checked for order by month,
 * then day. MainActivity.lang is changed and put back to pick the language.
 */
package com.torlaza.a14th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DayLabTest {
    /**
     * One DayLab serves as the calculator for all tests. year is the real current year, read
     * before any mock.
     */
    final DayLab lab = new DayLab();
    final int year = Calendar.getInstance().get(Calendar.YEAR);

    /** DayLab's encoding of a date: March negative, April plain, May counted on from 30 April. */
    static int encoded(Calendar date) {
        // For example, 28 March gives -28, 12 April gives 12, and 5 May gives 35.
        int day = date.get(Calendar.DAY_OF_MONTH), month = date.get(Calendar.MONTH);
        return month == Calendar.MARCH ? -day : month == Calendar.MAY ? 30 + day : day;
    }

    /** Orthodox Easter by Meeus' Julian rule, moved to the Gregorian calendar through a Julian one. */
    static Calendar orthodoxEaster(int year) {
        // For 2024: a=0, b=2, c=10, d=205%30=25, and e=(0+8-25+34)%7=3.
        int a = year % 4, b = year % 7, c = year % 19, d = (19 * c + 15) % 30, e = (2 * a + 4 * b - d + 34) % 7;
        GregorianCalendar julian = new GregorianCalendar();
        // Moving the Gregorian change to the far future makes this calendar purely Julian.
        julian.setGregorianChange(new Date(Long.MAX_VALUE));
        // Clearing the calendar drops the current time, so the date stands at midnight.
        julian.clear();
        // d+e+114 is 142 for 2024, which gives month index 142/31-1=3 (April) and day 142%31+1=19,
        // so Julian 19 April.
        julian.set(year, (d + e + 114) / 31 - 1, (d + e + 114) % 31 + 1);
        Calendar easter = new GregorianCalendar();
        // The same instant read by a Gregorian calendar gives the civil date: 2 May for 2024.
        easter.setTime(julian.getTime());
        return easter;
    }

    static void assertDateOrder(List<DayLab> list) {
        for (int i = 1; i < list.size(); i++) {
            DayLab p = list.get(i - 1), n = list.get(i);
            // Equal days in the same month may follow each other.
            assertTrue(p.getDayName() + " / " + n.getDayName(), p.getDayMonth() < n.getDayMonth()
                    || p.getDayMonth() == n.getDayMonth() && p.getDayDate() <= n.getDayDate());
        }
    }

    @Test
    public void easterAndPalmSundayOverTheYears() {
        Context context = RuntimeEnvironment.getApplication();
        // 2010: Palm Sunday in March; 2024: Easter in May; 2025: Easter after 12 April
        for (int y : new int[]{2010, 2024, 2025, year})
            try (MockedStatic<Calendar> clock = mockStatic(Calendar.class, CALLS_REAL_METHODS)) {
                // Only getInstance is faked. orthodoxEaster uses the GregorianCalendar
                // constructor, so the expected date is not affected.
                clock.when(Calendar::getInstance).thenAnswer(i -> new GregorianCalendar(y, Calendar.JANUARY, 15));
                Calendar easter = orthodoxEaster(y);
                assertEquals(encoded(easter), lab.getEasterDate());
                List<DayLab> list = lab.createDayList(context);
                // The list must hold "Пасха" on the same date that getEasterDate returns.
                DayLab listed = list.stream().filter(d -> d.getDayName().equals("Пасха")).findFirst().get();
                assertEquals(easter.get(Calendar.DAY_OF_MONTH), listed.getDayDate());
                assertEquals(easter.get(Calendar.MONTH) + 1, listed.getDayMonth());
                assertDateOrder(list);
                // Palm Sunday is the Sunday one week before Easter.
                easter.add(Calendar.DATE, -7);
                assertEquals(encoded(easter), lab.getPalmSunday());
            }
    }

    @Test
    public void onWeekGivesTheNthWeekday() {
        int third = lab.getOnWeek(3, Calendar.SUNDAY, Calendar.JUNE);
        Calendar c = new GregorianCalendar(year, Calendar.JUNE, third);
        assertEquals(Calendar.SUNDAY, c.get(Calendar.DAY_OF_WEEK));
        // The first Sunday falls on day 1 to 7, so the third falls on day 15 to 21.
        assertTrue(third >= 15 && third <= 21);
    }

    @Test
    public void sortListPlacesAnEntryAfterThoseOfItsDay() {
        // The entries are (name, day, month), e.g. "b" on 5 March.
        ArrayList<DayLab> list = new ArrayList<>(List.of(new DayLab("a", 1, 3, null),
                new DayLab("b", 5, 3, null), new DayLab("c", 8, 3, null), new DayLab("d", 1, 4, null)));
        // "new" shares 5 March with "b" and must land after it, before "c".
        lab.sortList(list, new DayLab("new", 5, 3, null));
        // 9 April is later than every entry, so it goes last.
        lab.sortList(list, new DayLab("last", 9, 4, null));
        assertEquals(List.of("a", "b", "new", "c", "d", "last"),
                list.stream().map(DayLab::getDayName).collect(Collectors.toList()));
    }

    @Test
    public void listsFollowTheLanguageAndTheResources() {
        // lang is static and shared by all tests, so it is put back in finally.
        String lang = MainActivity.lang;
        try {
            MainActivity.lang = "ru_RU";
            List<DayLab> ru = lab.createDayList(RuntimeEnvironment.getApplication());
            assertEquals("Новый год", ru.get(0).getDayName());
            assertTrue(ru.stream().anyMatch(d -> d.getDayName().equals("Пасха")));
            assertDateOrder(ru);
            MainActivity.lang = MainActivity.landDe;
            // The German locale string selects the German list.
            assertEquals("glückliches neues Jahr", lab.createDayList(RuntimeEnvironment.getApplication()).get(0).getDayName());
        } finally {
            MainActivity.lang = lang;
        }
        List<DayLab> evs = lab.createEventList(RuntimeEnvironment.getApplication().getResources());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.evs)[0], evs.get(0).getDayName());
        // The first entry has no date: its day and month add up to 0.
        assertEquals(0, evs.get(0).getDayDate() + evs.get(0).getDayMonth());
    }
}
