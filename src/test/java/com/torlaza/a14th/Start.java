package com.torlaza.a14th;

import org.junit.Test;

/**
 * The app's start on this machine (README): `mvn -q test -Dtest=Start`. AppTest starts the events
 * server stand-in on 127.0.0.1 and points the JVM's proxy setting at it; this builds MainActivity
 * under Robolectric, waits for the holiday list and prints the rows it shows.
 */
public class Start extends AppTest {
    @Test
    public void run() {
        for (String row : rows(list(start()))) System.out.println(row);
    }
}
