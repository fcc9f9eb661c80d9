/*
 * Items of a mixed list report an integer code, such as an AdapterConsts value.
 */
package com.torlaza.a14th.common.adapter;

public interface ViewType {

    int getViewType();
}
