package com.torlaza.a14th;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DayLabTest {
    final DayLab lab = new DayLab();
    final int year = Calendar.getInstance().get(Calendar.YEAR);

    /** A day from DayLab's encoding (negative: March) as a date of the current year. */
    Calendar date(int encoded) {
        return new GregorianCalendar(year, encoded < 0 ? Calendar.MARCH : Calendar.APRIL, Math.abs(encoded));
    }

    @Test
    public void easterAndPalmSundayOfTheCurrentYear() {
        // Orthodox Easter by Meeus' Julian rule, moved to the Gregorian calendar through a Julian one
        int a = year % 4, b = year % 7, c = year % 19, d = (19 * c + 15) % 30, e = (2 * a + 4 * b - d + 34) % 7;
        GregorianCalendar julian = new GregorianCalendar();
        julian.setGregorianChange(new Date(Long.MAX_VALUE));
        julian.clear();
        julian.set(year, (d + e + 114) / 31 - 1, (d + e + 114) % 31 + 1);
        Calendar easter = Calendar.getInstance();
        easter.setTime(julian.getTime());

        assertEquals(easter.get(Calendar.DAY_OF_MONTH), Math.abs(lab.getEasterDate()));
        assertEquals(easter.get(Calendar.MONTH) == Calendar.MARCH, lab.getEasterDate() < 0);
        easter.add(Calendar.DATE, -7);
        assertEquals(easter.get(Calendar.DAY_OF_MONTH), Math.abs(lab.getPalmSunday()));
        assertEquals(easter.get(Calendar.MONTH) == Calendar.MARCH, lab.getPalmSunday() < 0);
    }

    @Test
    public void onWeekGivesTheNthWeekday() {
        int third = lab.getOnWeek(3, Calendar.SUNDAY, Calendar.JUNE);
        Calendar c = new GregorianCalendar(year, Calendar.JUNE, third);
        assertEquals(Calendar.SUNDAY, c.get(Calendar.DAY_OF_WEEK));
        assertTrue(third >= 15 && third <= 21);
    }

    @Test
    public void sortListPlacesAnEntryAfterThoseOfItsDay() {
        ArrayList<DayLab> list = new ArrayList<>(List.of(new DayLab("a", 1, 3, null),
                new DayLab("b", 5, 3, null), new DayLab("c", 8, 3, null), new DayLab("d", 1, 4, null)));
        lab.sortList(list, new DayLab("new", 5, 3, null));
        lab.sortList(list, new DayLab("last", 9, 4, null));
        assertEquals(List.of("a", "b", "new", "c", "d", "last"),
                list.stream().map(DayLab::getDayName).collect(Collectors.toList()));
    }

    @Test
    public void listsFollowTheLanguageAndTheResources() {
        String lang = MainActivity.lang;
        try {
            MainActivity.lang = "ru_RU";
            List<DayLab> ru = lab.createDayList(RuntimeEnvironment.getApplication());
            assertEquals("Новый год", ru.get(0).getDayName());
            assertTrue(ru.stream().anyMatch(d -> d.getDayName().equals("Пасха")));
            for (int i = 1; i < ru.size(); i++) {
                DayLab p = ru.get(i - 1), n = ru.get(i);
                assertTrue(p.getDayMonth() < n.getDayMonth()
                        || p.getDayMonth() == n.getDayMonth() && p.getDayDate() <= n.getDayDate());
            }
            MainActivity.lang = MainActivity.landDe;
            assertEquals("glückliches neues Jahr", lab.createDayList(RuntimeEnvironment.getApplication()).get(0).getDayName());
        } finally {
            MainActivity.lang = lang;
        }
        List<DayLab> evs = lab.createEventList(RuntimeEnvironment.getApplication().getResources());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.evs)[0], evs.get(0).getDayName());
        assertEquals(0, evs.get(0).getDayDate() + evs.get(0).getDayMonth());
    }
}
