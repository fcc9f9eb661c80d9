/*
 * View-type codes from getViewType: Event returns EVENTS and Ad returns AD.
 */
package com.torlaza.a14th.common.adapter;

public class AdapterConsts {
    public static int EVENTS = 1;
    public static int LOADING = 2;
    public static int AD = 3;
}
